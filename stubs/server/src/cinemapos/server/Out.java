// Stand-in for the cinema API server (not available): small JSON building helpers.
package cinemapos.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

final class Out {

    private static final Gson GSON = new Gson();

    private Out() {
    }

    /** Object from key/value pairs; values may be JsonElements, numbers, booleans or text. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** The usual {"status_code":code,"message":message} reply. */
    static JsonObject status(int code, String message) {
        return obj("status_code", code, "message", message);
    }

    /** Adds status_code 200 and message "ok" to a flat reply. */
    static JsonObject ok(JsonObject o) {
        o.addProperty("status_code", 200);
        o.addProperty("message", "ok");
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonArray strings(Collection<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    /** Drops the ".0" of whole amounts so 35.0 prints as 35. */
    static Number money(long cents) {
        return cents % 100 == 0 ? (Number) (cents / 100) : (Number) (cents / 100.0);
    }
}
