// Stands in for the missing back end: its data files and what it keeps in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads forms.json (settings and form rows) and users.json (users and login flags) from the data
 * folder, and keeps the saved forms per PAN.
 */
public class DataStore {

    private final JsonObject forms;
    private final JsonObject users;
    private final Map<String, Map<Integer, JsonObject>> savedForms = new ConcurrentHashMap<>();
    public final Applications applications;
    public final Documents documents;
    public final File dataDir;
    /**
     * pans.json: the PAN register, the KRA and CKYC records, Aadhaar holders, back-office clients.
     */
    public final JsonObject pans;
    /**
     * What the stand-in sent by SMS or mail (OTPs, consent mails): the last text per mobile number or
     * email id.
     */
    public final Map<String, String> outbox = new ConcurrentHashMap<>();
    /**
     * The stand-in's own HTTP listener, "http://127.0.0.1:<port>/", once it listens.
     */
    public String httpBase = "http://127.0.0.1/";

    public DataStore(File dataDir) throws IOException {
        this.dataDir = dataDir;
        forms = read(new File(dataDir, "forms.json"));
        users = read(new File(dataDir, "users.json"));
        pans = read(new File(dataDir, "pans.json"));
        applications = new Applications(dataDir);
        documents = new Documents(dataDir);
        for (JsonObject application : applications.all()) {
            JsonElement saved = application.remove("forms");
            if (saved != null) {
                for (Map.Entry<String, JsonElement> form : saved.getAsJsonObject().entrySet()) {
                    saveForm(application.get("pan").getAsString(), Integer.parseInt(form.getKey()), form.getValue().getAsJsonObject());
                }
            }
        }
    }

    private static JsonObject read(File file) throws IOException {
        // The files start with // comments, which the lenient parser skips.
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * A copy of a data value whose links to http://127.0.0.1/ (port 80) go to the stand-in's own
     * HTTP listener, which serves the files of stubs/data/files by name.
     */
    public JsonElement linked(JsonElement value) {
        return JsonParser.parseString(value.toString().replace("http://127.0.0.1/", httpBase));
    }

    public JsonObject settings() {
        return forms.getAsJsonObject("settings");
    }

    public JsonArray formRows() {
        return forms.getAsJsonArray("rows");
    }

    public JsonObject loginFlags() {
        return users.getAsJsonObject("loginflags");
    }

    /**
     * The user with this id (case ignored, as the app types ids in capitals), or null.
     */
    public JsonObject user(String userId) {
        for (JsonElement e : users.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("userid").getAsString().equalsIgnoreCase(userId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Forms saved for this PAN, by form id; empty when none.
     */
    public Map<Integer, JsonObject> savedForms(String pan) {
        return savedForms.computeIfAbsent(pan.toUpperCase(), k -> new ConcurrentHashMap<>());
    }

    public void saveForm(String pan, int formId, JsonObject form) {
        savedForms(pan).put(formId, form);
    }

    /**
     * Online payment attempts recorded for this PAN (msg 302/408), oldest first.
     */
    public java.util.List<JsonObject> payments(String pan) {
        return payments.computeIfAbsent(pan.toUpperCase(), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    private final Map<String, java.util.List<JsonObject>> payments = new ConcurrentHashMap<>();
}
