// Stands in for the missing back end: msg 101, the form list and settings sent after connecting.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Request {imei, appversion}. Reply: the rows of forms.json in order, row 0 also carrying the
 * settings.
 */
public class FormSequence implements MsgHandler {

    private final DataStore store;

    public FormSequence(DataStore store) {
        this.store = store;
    }

    @Override
    public JsonElement handle(IoSession session, JsonObject req) {
        JsonArray rows = store.linked(store.formRows()).getAsJsonArray();
        if (rows.size() > 0) {
            JsonObject first = rows.get(0).getAsJsonObject();
            for (Map.Entry<String, JsonElement> setting : store.settings().entrySet()) {
                first.add(setting.getKey(), setting.getValue().deepCopy());
            }
        }
        return rows;
    }
}
