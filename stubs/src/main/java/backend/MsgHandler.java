// Stands in for the missing back end: one request code of the TCP server.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.mina.core.session.IoSession;

/**
 * Answers one msgCode. A JsonArray reply goes out as rows in packets ending with {"dc":0|1}, a
 * JsonObject as one plain object, null sends nothing.
 */
public interface MsgHandler {

    JsonElement handle(IoSession session, JsonObject req) throws Exception;
}
