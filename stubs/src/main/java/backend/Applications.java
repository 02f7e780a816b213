// Stands in for the missing back end: the leads and account applications it keeps, one per PAN.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts from applications.json in the data folder (when there is one) and keeps what the app adds.
 * Each application is a JSON object keyed by its PAN (in capitals), or by its mobile number while it
 * is a lead whose PAN is not yet known (remove that key when putting it under the PAN). Fields the
 * replies read: pan, mobile, mobrelation, email, roid (the RM), date, veristatus, cate4code,
 * nextform (0 = PAN screen), aadhar, reason (why it is on hold). "forms", the forms it saved by form
 * id, go to the DataStore's saved forms.
 */
public class Applications {

    private final Map<String, JsonObject> byPan = new LinkedHashMap<>();

    public Applications(File dataDir) throws IOException {
        File file = new File(dataDir, "applications.json");
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("applications")) {
                    JsonObject application = e.getAsJsonObject();
                    String pan = application.has("pan") ? application.get("pan").getAsString() : "";
                    put(pan.isEmpty() ? application.get("mobile").getAsString() : pan, application);
                }
            }
        }
    }

    /**
     * The application under this PAN (or lead's mobile number), or null.
     */
    public synchronized JsonObject get(String key) {
        return byPan.get(key.toUpperCase());
    }

    /**
     * Stores the application under this PAN (or lead's mobile number), replacing any before.
     */
    public synchronized void put(String key, JsonObject application) {
        byPan.put(key.toUpperCase(), application);
    }

    public synchronized JsonObject remove(String key) {
        return byPan.remove(key.toUpperCase());
    }

    /**
     * Every application, in the order stored.
     */
    public synchronized List<JsonObject> all() {
        return new ArrayList<>(byPan.values());
    }
}
