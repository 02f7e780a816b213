// Stands in for the missing back end: document upload (form 12) over TCP (304, 307, 406, 410) and
// HTTP (DocumentMaster, ProcessDocument, SaveDocDetails), the masking service ("mask"), and the
// in-person verification uploads (uploadimagefile, uploadvideo). Documents are kept per PAN in
// DataStore.documents.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.mina.core.session.IoSession;

public class DocumentJobs {

    // A StructSingleDOC chunk: Pan (10), index (short), total length (long), data (20000), DC (short).
    private static final int CHUNK_DATA = 20000;
    private static final int CHUNK_SIZE = 10 + 2 + 8 + CHUNK_DATA + 2;
    private static final double MB = 1024 * 1024;

    private final DataStore store;
    private final Documents documents;
    /** The forms, whose nextForm names the form after the documents. */
    private final FormJobs forms;

    private DocumentJobs(DataStore store, FormJobs forms) {
        this.store = store;
        this.documents = store.documents;
        this.forms = forms;
    }

    public static void register(Map<Integer, MsgHandler> handlers, Map<String, HttpHandler> httpHandlers,
                                DataStore store, FormJobs forms) {
        DocumentJobs jobs = new DocumentJobs(store, forms);
        handlers.put(304, (session, req) -> jobs.saveSingleImage(req));
        handlers.put(307, (session, req) -> jobs.saveFormNo(req));
        handlers.put(406, (session, req) -> jobs.saveLocation(req));
        handlers.put(410, (session, req) -> jobs.maskingData(req));
        httpHandlers.put("DocumentMaster", jobs::documentMaster);
        httpHandlers.put("ProcessDocument", jobs::processDocument);
        httpHandlers.put("SaveDocDetails", jobs::saveDocDetails);
        httpHandlers.put("mask", jobs::mask);
        httpHandlers.put("uploadimagefile", exchange -> jobs.ipvUpload(exchange, "image"));
        httpHandlers.put("uploadvideo", exchange -> jobs.ipvUpload(exchange, "video"));
    }

    /**
     * A body that is not JSON (it does not start with '{') is a StructSingleDOC chunk of a large
     * payload (304 always, 410 when big). Chunks are joined per session and msgCode: null while
     * more are to come, the whole payload after the chunk with DC 1. JSON bodies come back as they are.
     */
    public static byte[] joinChunks(IoSession session, byte[] body, int msgCode) {
        if (body.length == 0 || body[0] == '{') {
            return body;
        }
        ByteBuffer chunk = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        int index = chunk.getShort(10);
        long total = chunk.getLong(12);
        int dc = chunk.getShort(10 + 2 + 8 + CHUNK_DATA);
        String key = "chunks:" + msgCode;
        ByteArrayOutputStream joined = (ByteArrayOutputStream) session.getAttribute(key);
        if (index == 0 || joined == null) {
            joined = new ByteArrayOutputStream((int) total);
            session.setAttribute(key, joined);
        }
        joined.write(body, 20, (int) Math.min(CHUNK_DATA, total - joined.size()));
        if (dc != 1) {
            return null;
        }
        session.removeAttribute(key);
        return joined.toByteArray();
    }

    // ---- TCP ----

    /**
     * 304 {tag, pan, imei, dc, jsonstring (one image: imagename, image, catid, proofid, proofname,
     * typetag, width, height, ...), imgcountud}: stores the image. Reply {result, msg}.
     */
    private JsonObject saveSingleImage(JsonObject req) {
        String pan = req.get("pan").getAsString();
        JsonObject image = JsonParser.parseString(req.get("jsonstring").getAsString()).getAsJsonObject();
        JsonObject reply = new JsonObject();
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(image.get("image").getAsString());
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        String name = image.get("imagename").getAsString();
        if (bytes.length == 0) {
            reply.addProperty("result", 0);
            reply.addProperty("msg", "No file data received for " + name);
            return reply;
        }
        // PDFs are kept with their extension, which tells the app to open them as PDFs.
        if ("PDF".equalsIgnoreCase(image.get("typetag").getAsString()) && !name.toLowerCase().endsWith(".pdf")) {
            name = name + ".pdf";
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("catid", image.get("catid").getAsString());
        doc.addProperty("proofid", image.get("proofid").getAsString());
        doc.addProperty("proofname", image.get("proofname").getAsString());
        doc.addProperty("imagename", name);
        doc.addProperty("image", image.get("image").getAsString());
        doc.addProperty("typetag", image.get("typetag").getAsString());
        doc.addProperty("imagesize", bytes.length / MB);
        doc.addProperty("width", image.get("width").getAsString());
        doc.addProperty("height", image.get("height").getAsString());
        documents.put(pan, doc);
        reply.addProperty("result", 1);
        reply.addProperty("msg", name + " saved");
        return reply;
    }

    /**
     * 307 {pan, imei, formno "12"}: the upload is done when every category whose proofs are
     * mandatory holds a document; then form 12 is saved and the next form of the form list
     * (FormJobs.nextForm) is named, where the application resumes.
     * Reply {result, nextform, msg} or {result 0, msg}.
     */
    private JsonObject saveFormNo(JsonObject req) {
        String pan = req.get("pan").getAsString();
        int formNo = req.get("formno").getAsInt();
        JsonObject reply = new JsonObject();
        Map<String, String> required = new LinkedHashMap<>();
        for (JsonElement e : documents.proofs()) {
            JsonObject proof = e.getAsJsonObject();
            if (proof.get("mandatory").getAsInt() == 1) {
                required.put(proof.get("catid").getAsString(), proof.get("catname").getAsString().replace("*", "").trim());
            }
        }
        JsonArray files = new JsonArray();
        for (JsonObject doc : documents.list(pan)) {
            required.remove(doc.get("catid").getAsString());
            files.add(doc.get("imagename").getAsString());
        }
        if (!required.isEmpty()) {
            reply.addProperty("result", 0);
            reply.addProperty("msg", required.values().iterator().next() + " proof is missing");
            return reply;
        }
        JsonObject form = new JsonObject();
        form.add("files", files);
        store.saveForm(pan, formNo, form);
        int next = forms.nextForm(pan, formNo);
        JsonObject application = store.applications.get(pan);
        if (application != null) {
            application.addProperty("nextform", next);
        }
        reply.addProperty("result", 1);
        reply.addProperty("nextform", next);
        reply.addProperty("msg", "Documents uploaded successfully");
        return reply;
    }

    /**
     * 406 {pan, latitude, longitude, address, state}. Reply [ {status, msg} ].
     */
    private JsonArray saveLocation(JsonObject req) {
        JsonObject row = new JsonObject();
        if (req.get("latitude").getAsString().isEmpty() || req.get("longitude").getAsString().isEmpty()) {
            row.addProperty("status", 0);
            row.addProperty("msg", "Location not received");
        } else {
            JsonObject location = new JsonObject();
            for (String key : new String[]{"latitude", "longitude", "address", "state"}) {
                location.add(key, req.get(key));
            }
            documents.putLocation(req.get("pan").getAsString(), location);
            row.addProperty("status", 1);
            row.addProperty("msg", "Location saved");
        }
        JsonArray reply = new JsonArray();
        reply.add(row);
        return reply;
    }

    /**
     * 410 tag 0 {pan, roid}: the masking service's settings {status, consent, url, header}, url
     * pointing at this stand-in's "mask" path. Tag 1 {pan, roid, data, file_name}: keeps the masked
     * image. Reply {status}.
     */
    private JsonObject maskingData(JsonObject req) {
        JsonObject reply;
        if (req.get("tag").getAsInt() == 0) {
            reply = documents.masking().deepCopy();
            reply.addProperty("url", store.httpBase + "masking/");
        } else {
            documents.masked(req.get("pan").getAsString()).put(req.get("file_name").getAsString(), req.get("data").getAsString());
            reply = new JsonObject();
            reply.addProperty("status", 1);
        }
        return reply;
    }

    // ---- HTTP ----

    /**
     * {tag 0, pan, imagename, imgid 0}: the proof rows of every category. {imgid, pan}: the image
     * stored with that id, [ {image} ] (empty array when there is none).
     */
    private void documentMaster(HttpExchange exchange) throws IOException {
        Map<String, String> p = formParams(exchange);
        int imgid = p.containsKey("imgid") ? Integer.parseInt(p.get("imgid")) : 0;
        JsonArray reply = new JsonArray();
        if (imgid == 0) {
            reply = documents.proofs().deepCopy();
        } else {
            JsonObject doc = documents.byId(p.get("pan"), imgid);
            if (doc != null) {
                JsonObject row = new JsonObject();
                row.add("image", doc.get("image"));
                reply.add(row);
            }
        }
        respond(exchange, 200, reply.toString());
    }

    /**
     * {tag, pan, imagename, catid}. Tag 1: the PAN's documents without their data
     * [ {catid, proofid, proofname, imagename, image "", imagesize} ]; tag 4: the named document
     * [ {catid, proofid, imagename, image} ]; tag 5: deletes it, [ {status, message} ].
     */
    private void processDocument(HttpExchange exchange) throws IOException {
        Map<String, String> p = formParams(exchange);
        String pan = p.get("pan");
        JsonArray reply = new JsonArray();
        switch (Integer.parseInt(p.get("tag"))) {
            case 1:
                for (JsonObject doc : documents.list(pan)) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"catid", "proofid", "proofname", "imagename"}) {
                        row.add(key, doc.get(key));
                    }
                    row.addProperty("image", "");
                    row.addProperty("imagesize", doc.get("imagesize").getAsString());
                    reply.add(row);
                }
                break;
            case 4:
                JsonObject doc = documents.get(pan, p.get("imagename"));
                if (doc != null) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"catid", "proofid", "imagename", "image"}) {
                        row.add(key, doc.get(key));
                    }
                    reply.add(row);
                }
                break;
            case 5:
                JsonObject row = new JsonObject();
                boolean removed = documents.remove(pan, p.get("imagename"));
                row.addProperty("status", removed ? 1 : 0);
                row.addProperty("message", removed ? "Document deleted" : "No such document");
                reply.add(row);
                break;
        }
        respond(exchange, 200, reply.toString());
    }

    /**
     * {tag 2, pan, imei, dc, jsonstring}: jsonstring lists the documents kept as they are (no
     * image data); their proof, when changed on the screen, is stored. Reply {status, msg}.
     */
    private void saveDocDetails(HttpExchange exchange) throws IOException {
        Map<String, String> p = formParams(exchange);
        String pan = p.get("pan");
        int kept = 0;
        for (JsonElement e : JsonParser.parseString(p.get("jsonstring")).getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject doc = documents.get(pan, entry.get("imagename").getAsString());
            if (doc != null) {
                doc.add("proofid", entry.get("proofid"));
                doc.add("proofname", entry.get("proofname"));
                kept++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("msg", kept + " document(s) kept");
        respond(exchange, 200, reply.toString());
    }

    /**
     * The masking service: POST {consent, file_name, unique_request_id, data (base64 image)} with
     * the Authorization header of documents.json. With no text recognition here it covers the band
     * where an Aadhaar card prints its number (the left two thirds of the lower third), the first
     * eight digits. Reply {data (base64 JPEG), file_name}.
     */
    private void mask(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (!documents.masking().get("header").getAsString().equals(auth)) {
            respond(exchange, 401, "{\"error\":\"unauthorised\"}");
            return;
        }
        JsonObject req = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(req.get("data").getAsString())));
        } catch (IllegalArgumentException e) {
            // not base64: answered below as not an image
        }
        if (image == null || !"Y".equalsIgnoreCase(req.get("consent").getAsString())) {
            respond(exchange, 400, "{\"error\":\"no consent or not an image\"}");
            return;
        }
        BufferedImage masked = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = masked.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.setColor(Color.BLACK);
        g.fillRect(0, image.getHeight() * 2 / 3, image.getWidth() * 2 / 3, image.getHeight() / 3);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(masked, "jpg", jpeg);
        JsonObject reply = new JsonObject();
        reply.addProperty("data", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        reply.add("file_name", req.get("file_name"));
        respond(exchange, 200, reply.toString());
    }

    /**
     * Multipart {image|video: the file, named <PAN>.<ext>; mlocation; capdate}: kept for the PAN
     * the file is named after.
     */
    private void ipvUpload(HttpExchange exchange, String kind) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, Part> parts = multipart(readAll(exchange.getRequestBody()),
                type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        Part file = parts.get(kind);
        if (file == null || file.filename == null || file.data.length == 0) {
            respond(exchange, 400, "{\"status\":0,\"message\":\"No " + kind + " received\"}");
            return;
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("filename", file.filename);
        upload.addProperty("data", Base64.getEncoder().encodeToString(file.data));
        upload.addProperty("mlocation", parts.containsKey("mlocation") ? parts.get("mlocation").text() : "");
        upload.addProperty("capdate", parts.containsKey("capdate") ? parts.get("capdate").text() : "");
        String pan = file.filename.contains(".") ? file.filename.substring(0, file.filename.lastIndexOf('.')) : file.filename;
        documents.ipv(pan).put(kind, upload);
        respond(exchange, 200, "{\"status\":1,\"message\":\"Uploaded\"}");
    }

    private static final class Part {
        String filename;
        String contentType;
        byte[] data;

        /** The text of a field; Retrofit's Gson converter sends a String part as a JSON string. */
        String text() {
            String s = new String(data, StandardCharsets.UTF_8);
            if (contentType != null && contentType.startsWith("application/json")) {
                return JsonParser.parseString(s).getAsString();
            }
            return s;
        }
    }

    private static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int dataStart = headersEnd + 4;
            part.data = new byte[next - 2 - dataStart];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            if (name != null) {
                parts.put(name, part);
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String item : header.split(";")) {
            item = item.trim();
            if (item.startsWith(name + "=")) {
                return item.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> formParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
