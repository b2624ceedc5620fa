// Stand-in for the cinema API server's app downloads (not available): the update package that a
// version of the seed names, made up in code. It is no real APK (no manifest, no signature), so the
// app's package and signature check refuses it.
package cinemapos.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * GET /apk/&lt;name&gt;: 256 KiB for every package a version's apk_download_url names, else 404.
 */
final class Packages {

    private Packages() {
    }

    static void serve(Store store, HttpExchange ex, String name) throws IOException {
        boolean known = false;
        synchronized (store) {
            for (JsonElement e : store.seed.getAsJsonArray("versions")) {
                known |= e.getAsJsonObject().get("apk_download_url").getAsString().endsWith("/apk/" + name);
            }
        }
        if (!known) {
            ApiServer.send(ex, 404, "text/plain; charset=utf-8", ("no such package: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] head = ("stand-in update package " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[256 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = i < head.length ? head[i] : (byte) i;
        }
        ApiServer.send(ex, 200, "application/vnd.android.package-archive", data);
    }
}
