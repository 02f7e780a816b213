// Stands in for the missing back end: msg 102, RM and client login.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import handler.ImeiHandler;

import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Request {imei, username, password, fcmtoken, appversion}; the client tab adds showbothlogin and
 * roidbyclient, and sends no username unless the RO id is asked for. Reply: one row
 * {status, message} and, on success, the login flags and the user's own keys.
 */
public class Login implements MsgHandler {

    private final DataStore store;
    private final ImeiHandler sessions;

    public Login(DataStore store, ImeiHandler sessions) {
        this.store = store;
        this.sessions = sessions;
    }

    @Override
    public JsonElement handle(IoSession session, JsonObject req) {
        boolean clientLogin = req.has("showbothlogin");
        String userId = req.has("username") ? req.get("username").getAsString().trim() : "";
        String password = req.has("password") ? req.get("password").getAsString() : "";
        if (clientLogin && userId.isEmpty()) {
            userId = store.settings().get("clientaccessroid").getAsString();
        }
        JsonObject user = store.user(userId);

        JsonObject row = new JsonObject();
        if (user == null) {
            row.addProperty("status", 0);
            row.addProperty("message", "Invalid user id.");
        } else if (!user.get("password").getAsString().equals(password)) {
            row.addProperty("status", 0);
            row.addProperty("message", "Invalid password.");
        } else if (!clientLogin && !user.get("type").getAsString().equalsIgnoreCase("RM")) {
            row.addProperty("status", 0);
            row.addProperty("message", "Please use the client login.");
        } else {
            row.addProperty("status", 1);
            row.addProperty("message", "Login successful.");
            for (Map.Entry<String, JsonElement> flag : store.loginFlags().entrySet()) {
                row.add(flag.getKey(), flag.getValue().deepCopy());
            }
            for (Map.Entry<String, JsonElement> key : user.entrySet()) {
                if (!key.getKey().equals("password") && !key.getKey().equals("type")) {
                    row.add(key.getKey(), key.getValue().deepCopy());
                }
            }
            String imei = req.has("imei") ? req.get("imei").getAsString() : String.valueOf(session.getId());
            sessions.setClientImeiAddress(user.get("userid").getAsString(), imei, session);
        }
        JsonArray reply = new JsonArray();
        reply.add(row);
        return reply;
    }
}
