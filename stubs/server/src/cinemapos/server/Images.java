// Stand-in for the cinema API server's image storage (not available): placeholder PNGs drawn in
// code for every image the seed names, and uploaded images kept in memory.
package cinemapos.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * GET /img/&lt;name&gt; and POST /api/upload.
 */
final class Images {

    private Images() {
    }

    /** Uploaded bytes first, then a placeholder for names the seed uses, else 404. */
    static void serve(Store store, HttpExchange ex, String name) throws IOException {
        Store.Upload up;
        boolean known;
        synchronized (store) {
            up = store.uploads.get(name);
            known = store.imageNames.contains(name);
        }
        if (up != null) {
            ApiServer.send(ex, 200, up.type, up.bytes);
        } else if (known) {
            ApiServer.send(ex, 200, "image/png", placeholder(name));
        } else {
            ApiServer.send(ex, 404, "text/plain; charset=utf-8", ("no such image: " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Multipart upload (utils/OSSDoctorUtils, fields "key" and "file"): the first part with a file
     * name or an image type is stored under the key, or u&lt;n&gt;.&lt;ext&gt; when the key is empty; the
     * reply carries its absolute URL.
     */
    static ApiServer.Handler upload(final Store store) {
        return r -> {
            JsonObject res = new JsonObject();
            int b = r.contentType.indexOf("boundary=");
            byte[] data = null;
            String type = null;
            String key = "";
            if (b >= 0) {
                String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
                String all = new String(r.body, StandardCharsets.ISO_8859_1);
                for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                    int head = part.indexOf("\r\n\r\n");
                    if (head < 0) continue;
                    String headers = part.substring(0, head).toLowerCase();
                    String content = part.substring(head + 4);
                    if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                    if (headers.contains("name=\"key\"")) {
                        key = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
                    }
                    if (data != null || !headers.contains("filename=") && !headers.contains("content-type: image/")) continue;
                    data = content.getBytes(StandardCharsets.ISO_8859_1);
                    int t = headers.indexOf("content-type:");
                    type = t < 0 ? "image/png" : headers.substring(t + 13).split("\r\n")[0].trim();
                }
            }
            if (data == null || data.length == 0) {
                res.addProperty("status_code", 400);
                res.addProperty("message", "没有收到图片");
                return res;
            }
            String ext = type.contains("jpeg") || type.contains("jpg") ? "jpg" : type.contains("gif") ? "gif" : "png";
            Store.Upload up = new Store.Upload();
            up.type = type;
            up.bytes = data;
            // The client's key names the image when it is a plain file name; otherwise u<n>.<ext>.
            String name = key.matches("[A-Za-z0-9_-]+") ? key + "." + ext
                    : key.matches("[A-Za-z0-9_-]+\\.[A-Za-z0-9]+") ? key : "u" + (++store.seq) + "." + ext;
            store.uploads.put(name, up);
            JsonObject d = new JsonObject();
            d.addProperty("url", "http://{host}/img/" + name);
            d.addProperty("key", name);
            res.addProperty("status_code", 200);
            res.addProperty("message", "上传成功");
            res.add("data", d);
            return res;
        };
    }

    /** A flat colour PNG; the size follows the name prefix, the colour the name. */
    static byte[] placeholder(String name) throws IOException {
        int w = 200, h = 200;
        if (name.startsWith("poster")) { w = 240; h = 336; }
        else if (name.startsWith("banner")) { w = 750; h = 300; }
        else if (name.startsWith("ad")) { w = 690; h = 200; }
        else if (name.startsWith("splash")) { w = 360; h = 640; }
        else if (name.startsWith("still") || name.startsWith("video")) { w = 320; h = 180; }
        else if (name.startsWith("info")) { w = 240; h = 160; }
        else if (name.startsWith("head")) { w = 96; h = 96; }
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
