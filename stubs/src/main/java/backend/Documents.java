// Stands in for the missing back end: the documents it keeps per PAN (form 12 uploads, brokerage
// cheque images, the in-person verification photo and video) and the live location saved with them.
package backend;

import com.google.gson.JsonArray;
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
 * Reads documents.json (the categories' proof rows and the masking service's settings) from the
 * data folder. A document is a JSON object {imgid, catid, proofid, proofname, imagename, image (base64),
 * typetag, imagesize (MB), width, height}, kept under its image name; imgid is given when it is
 * first stored and kept when it is replaced.
 */
public class Documents {

    private final JsonObject config;
    private final Map<String, Map<String, JsonObject>> byPan = new LinkedHashMap<>();
    private final Map<String, JsonObject> locations = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> ipv = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> masked = new LinkedHashMap<>();
    private int lastId;

    public Documents(File dataDir) throws IOException {
        // The file starts with // comments, which the lenient parser skips.
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "documents.json").toPath(), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * One row per proof a category accepts, in the order listed.
     */
    public JsonArray proofs() {
        return config.getAsJsonArray("proofs");
    }

    /**
     * The masking service's settings {status, consent, header}.
     */
    public JsonObject masking() {
        return config.getAsJsonObject("masking");
    }

    private Map<String, JsonObject> docs(String pan) {
        return byPan.computeIfAbsent(pan.toUpperCase(), k -> new LinkedHashMap<>());
    }

    /**
     * Stores the document under its image name, replacing one of the same name, and returns its imgid.
     */
    public synchronized int put(String pan, JsonObject doc) {
        JsonObject old = docs(pan).get(doc.get("imagename").getAsString());
        int imgid = old != null ? old.get("imgid").getAsInt() : ++lastId;
        doc.addProperty("imgid", imgid);
        docs(pan).put(doc.get("imagename").getAsString(), doc);
        return imgid;
    }

    /**
     * The documents of this PAN in the order first stored.
     */
    public synchronized List<JsonObject> list(String pan) {
        return new ArrayList<>(docs(pan).values());
    }

    public synchronized JsonObject get(String pan, String imageName) {
        return docs(pan).get(imageName);
    }

    /**
     * The document of this PAN with this imgid, or null.
     */
    public synchronized JsonObject byId(String pan, int imgid) {
        for (JsonObject doc : docs(pan).values()) {
            if (doc.get("imgid").getAsInt() == imgid) {
                return doc;
            }
        }
        return null;
    }

    public synchronized boolean remove(String pan, String imageName) {
        return docs(pan).remove(imageName) != null;
    }

    /**
     * The live location {latitude, longitude, address, state} last saved for this PAN, or null.
     */
    public synchronized JsonObject location(String pan) {
        return locations.get(pan.toUpperCase());
    }

    public synchronized void putLocation(String pan, JsonObject location) {
        locations.put(pan.toUpperCase(), location);
    }

    /**
     * In-person verification uploads of this PAN by kind ("image", "video"): {filename, data
     * (base64), mlocation, capdate}; empty when none.
     */
    public synchronized Map<String, JsonObject> ipv(String pan) {
        return ipv.computeIfAbsent(pan.toUpperCase(), k -> new LinkedHashMap<>());
    }

    /**
     * Aadhaar images the masking service masked for this PAN (saved by msg 410 tag 1): file name to
     * base64 image; empty when none.
     */
    public synchronized Map<String, String> masked(String pan) {
        return masked.computeIfAbsent(pan.toUpperCase(), k -> new LinkedHashMap<>());
    }
}
