// Stands in for the missing back end: one request code of the TCP server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.mina.core.session.IoSession;

/**
 * Answers one msgCode. A JsonArray reply goes out as rows in packets ending with {"dc":0|1}, a
 * JsonObject as one plain object, null sends nothing.
 */
public interface MsgHandler {

    JsonElement handle(IoSession session, JsonObject req) throws Exception;

    /** The usual reply row: {status, message}. */
    static JsonObject status(int status, String message) {
        JsonObject row = new JsonObject();
        row.addProperty("status", status);
        row.addProperty("message", message);
        return row;
    }

    /** The value under key as text; "" when the object, the key or its value is missing. */
    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** An array reply of one row. */
    static JsonArray one(JsonObject row) {
        JsonArray reply = new JsonArray();
        reply.add(row);
        return reply;
    }
}
