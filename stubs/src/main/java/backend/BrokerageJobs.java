// Stands in for the missing back end: the brokerage forms (13, 131-136: fetch, save, tariff sheet,
// the cheque photo over HTTP UploadSingleDocument) and the online payment records (302 Atom, 408
// Razorpay), answered from stubs/data/brokerage.json and from what the client saved.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.MsgHandler.one;

/**
 * A fetch answers the offer of brokerage.json for its request code, with the client's last saved
 * brokerage form (margin, payment mode, cheque details, scheme, slabs), the cheque's document
 * category, the payment gateway's credentials and whether a payment was received put in. A save
 * keeps the request as the form of its "id" for the PAN and answers the next form of the form list.
 */
public class BrokerageJobs {

    // The brokerage form ids; the variants take form 13's place in the form list.
    private static final int BROKERAGE_FORM = 13;
    private static final int[] FORM_IDS = {13, 131, 132, 133, 134, 135, 136};

    private final DataStore store;
    private final JsonObject data;

    private BrokerageJobs(DataStore store, JsonObject data) {
        this.store = store;
        this.data = data;
    }

    public static void register(Map<Integer, MsgHandler> handlers, Map<String, HttpHandler> httpHandlers, DataStore store) {
        BrokerageJobs jobs;
        try (Reader reader = Files.newBufferedReader(new File(store.dataDir, "brokerage.json").toPath(), StandardCharsets.UTF_8)) {
            jobs = new BrokerageJobs(store, JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int code : new int[]{131, 1311, 147, 1361}) {
            handlers.put(code, (session, req) -> jobs.fetch(code, req));
        }
        handlers.put(1312, (session, req) -> jobs.plans(req));
        for (int code : new int[]{132, 1321, 1322, 1471, 13522, 1362, 402}) {
            handlers.put(code, (session, req) -> jobs.save(req));
        }
        handlers.put(401, (session, req) -> jobs.tariff());
        handlers.put(302, (session, req) -> jobs.atomPayment(req));
        handlers.put(408, (session, req) -> jobs.razorpayPayment(req));
        httpHandlers.put("UploadSingleDocument", jobs::uploadCheque);
    }

    private static String text(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : "";
    }

    /**
     * The brokerage form this PAN saved (one of FORM_IDS), or null.
     */
    static JsonObject saved(DataStore store, String pan) {
        for (int id : FORM_IDS) {
            JsonObject form = store.savedForms(pan).get(id);
            if (form != null) {
                return form;
            }
        }
        return null;
    }

    /**
     * An amount as the screens parse it: whole rupees ("26000.0" -> "26000"); "" stays "".
     */
    private static String rupees(String amount) {
        try {
            return amount.trim().isEmpty() ? "" : String.valueOf((long) Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private boolean paid(String pan) {
        for (JsonObject payment : store.payments(pan)) {
            if (text(payment, "status").equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * What every fetch carries: the cheque's document category and whether its photo is stored, the
     * client's bank name (primary bank form 8), the gateway's credentials, and paymentstatus 1 once
     * a payment was received.
     */
    private void common(JsonObject reply, String pan) {
        JsonObject cheque = data.getAsJsonObject("cheque");
        JsonObject photo = chequePhoto(pan);
        // img_id: the stored photo's id (DocumentMaster imgid), else the cheque's category
        reply.add("img_id", photo != null ? photo.get("imgid") : cheque.get("img_id"));
        reply.add("img_name", cheque.get("img_name"));
        reply.addProperty("imgavailable", photo != null ? 1 : 2);
        JsonObject bank = store.savedForms(pan).get(8);
        reply.addProperty("bankname", bank != null ? text(bank, "bankname") : "");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("gateway").entrySet()) {
            reply.add(e.getKey(), e.getValue().deepCopy());
        }
        reply.addProperty("email", "");
        reply.addProperty("mobile", "");
        reply.addProperty("paymentstatus", paid(pan) ? 1 : 0);
    }

    /**
     * The cheque photo stored for this PAN (a document of the cheque's category), or null.
     */
    private JsonObject chequePhoto(String pan) {
        String category = text(data.getAsJsonObject("cheque"), "img_id");
        for (JsonObject doc : store.documents.list(pan)) {
            if (text(doc, "catid").equals(category)) {
                return doc;
            }
        }
        return null;
    }

    /**
     * HTTP UploadSingleDocument {jsonstring {imagename,image,catid,imgcount,proofcount,proofname,
     * proofid,width,height,formno}, tag, pan, imei}: the brokerage screens' cheque photo, kept as
     * the PAN's document of the cheque's category (replacing the one before). Reply [ {image} ],
     * the photo now kept, as DocumentMaster answers it; [] when none came.
     */
    private void uploadCheque(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String pan = params.getOrDefault("pan", "");
        JsonObject upload = JsonParser.parseString(params.getOrDefault("jsonstring", "{}")).getAsJsonObject();
        JsonArray reply = new JsonArray();
        if (!pan.isEmpty() && !text(upload, "image").isEmpty()) {
            JsonObject old = chequePhoto(pan);
            if (old != null && !text(old, "imagename").equals(text(upload, "imagename"))) {
                store.documents.remove(pan, text(old, "imagename"));
            }
            JsonObject doc = new JsonObject();
            doc.addProperty("catid", text(data.getAsJsonObject("cheque"), "img_id"));
            doc.addProperty("proofid", text(upload, "proofid"));
            doc.addProperty("proofname", text(upload, "proofname"));
            doc.addProperty("imagename", text(upload, "imagename"));
            doc.addProperty("image", text(upload, "image"));
            doc.addProperty("typetag", "cheque");
            doc.addProperty("imagesize", text(upload, "image").length() * 3 / 4 / (1024.0 * 1024.0));
            doc.addProperty("width", text(upload, "width"));
            doc.addProperty("height", text(upload, "height"));
            doc.addProperty("formno", text(upload, "formno"));
            store.documents.put(pan, doc);
            JsonObject row = new JsonObject();
            row.add("image", doc.get("image"));
            reply.add(row);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Slab values of the named scheme, or null.
     */
    private String schemeValue(String name) {
        for (JsonElement e : data.getAsJsonArray("schemes")) {
            if (text(e.getAsJsonObject(), "name").equalsIgnoreCase(name)) {
                return text(e.getAsJsonObject(), "value");
            }
        }
        return null;
    }

    /**
     * The slabs a form 13/131 save sent, in the 131 value layout; null when none were sent.
     */
    private static String savedSlabs(JsonObject saved) {
        if (saved == null || !saved.has("e_intra_perc1") || saved.get("e_intra_perc1").getAsDouble() <= 0) {
            return null;
        }
        return text(saved, "e_intra_perc1") + "," + text(saved, "e_intra_min1") + "|"
                + text(saved, "e_delivery_perc1") + "," + text(saved, "e_delivery_min1") + "<>"
                + text(saved, "df_intra_perc1") + "," + text(saved, "df_intra_min1") + "|" + text(saved, "do_perlot") + "<>"
                + text(saved, "cf_intra_perc1") + "," + text(saved, "cf_intra_min1") + "|" + text(saved, "co_perlot") + "<>"
                + text(saved, "m_perc") + "|" + text(saved, "n_perc");
    }

    /**
     * 131 {pan,roid,imei[,scheme,tag]}, 1311 and 147 {pan,roid,imei[,scheme,tag]}, 1361: one row
     * {status, message, ...offer} (see brokerage.json).
     */
    private JsonElement fetch(int code, JsonObject req) {
        String pan = text(req, "pan");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("message", "");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("offers").getAsJsonObject(String.valueOf(code)).entrySet()) {
            reply.add(e.getKey(), e.getValue().deepCopy());
        }
        common(reply, pan);
        JsonObject saved = saved(store, pan);
        String scheme = text(req, "scheme");

        if (code == 131) {
            // A picked scheme gives its slabs; else the slabs saved last, else the selected scheme's.
            String selected = saved != null && saved.has("scheme") ? text(saved, "scheme") : text(reply, "selectedscheme");
            String value = schemeValue(scheme);
            if (value == null) {
                value = savedSlabs(saved);
            }
            reply.addProperty("value", value != null ? value : schemeValue(selected));
            reply.addProperty("selectedscheme", selected);
        } else if (code == 1311) {
            // One "#" row of slabs per scheme, in the order of the scheme list.
            StringBuilder names = new StringBuilder(), values = new StringBuilder();
            for (JsonElement e : reply.remove("schemes").getAsJsonArray()) {
                names.append(names.length() > 0 ? "," : "").append(text(e.getAsJsonObject(), "name"));
                values.append(values.length() > 0 ? "#" : "").append(text(e.getAsJsonObject(), "value"));
            }
            reply.addProperty("schemes", names.toString());
            reply.addProperty("value", values.toString());
            reply.addProperty("brokschemeselected", saved != null && saved.has("brokschemeselected")
                    ? text(saved, "brokschemeselected") : names.toString().split(",")[0]);
            reply.addProperty("time", System.currentTimeMillis());
        } else if (code == 147 && saved != null && saved.has("scheme")) {
            reply.addProperty("scheme", text(saved, "scheme"));
        } else if (code == 1361 && saved != null) {
            for (String key : new String[]{"eq", "eqopt", "curr", "comm", "fanncycode_check", "fanncycode"}) {
                if (saved.has(key)) {
                    reply.add(key, saved.get(key).deepCopy());
                }
            }
        }
        if (saved != null) {
            reply.addProperty("margin", rupees(text(saved, "margin")));
            reply.add("payment_mode", saved.get("payment_mode").deepCopy());
            reply.addProperty("bank_det", text(saved, "bank_det"));
        }
        return one(reply);
    }

    /**
     * 1312 {pan,roid,imei,scheme,tag}: the plan rows, then {bank_det, schmname (the plan amount
     * saved), paymentmode, img_id, img_name, accesscharges, imgavailable, bankname}.
     */
    private JsonElement plans(JsonObject req) {
        String pan = text(req, "pan");
        JsonObject offer = data.getAsJsonObject("offers").getAsJsonObject("1312");
        JsonArray reply = offer.getAsJsonArray("plans").deepCopy();
        JsonObject last = new JsonObject();
        common(last, pan);
        last.addProperty("img_id", last.get("img_id").getAsString());
        last.addProperty("paymentmode", text(offer, "paymentmode"));
        last.addProperty("accesscharges", text(offer, "accesscharges"));
        last.addProperty("bank_det", text(offer, "bank_det"));
        JsonObject saved = saved(store, pan);
        if (saved != null) {
            last.addProperty("schmname", rupees(text(saved, "margin")));
            last.addProperty("paymentmode", text(saved, "payment_mode"));
            last.addProperty("bank_det", text(saved, "bank_det"));
        }
        reply.add(last);
        return reply;
    }

    /**
     * The form after this one in the form list (by sequence); a brokerage variant missing from the
     * list takes form 13's place. 0 when none follows.
     */
    private int nextForm(int formId) {
        List<JsonObject> forms = new ArrayList<>();
        for (JsonElement e : store.formRows()) {
            if (e.getAsJsonObject().get("id").getAsInt() > 0) {
                forms.add(e.getAsJsonObject());
            }
        }
        forms.sort((a, b) -> Integer.compare(a.get("sequence").getAsInt(), b.get("sequence").getAsInt()));
        int at = -1, brokerageAt = -1;
        for (int i = 0; i < forms.size(); i++) {
            int id = forms.get(i).get("id").getAsInt();
            if (id == formId) {
                at = i;
            }
            for (int brokerage : FORM_IDS) {
                if (id == brokerage && brokerageAt < 0) {
                    brokerageAt = i;
                }
            }
        }
        if (at < 0) {
            at = brokerageAt;
        }
        return at >= 0 && at + 1 < forms.size() ? forms.get(at + 1).get("id").getAsInt() : 0;
    }

    /**
     * 132/1322 (forms 13, 131), 1321 (132), 1471 (133, sent with id 131), 13522 (134), 1362 (136),
     * 402 (13, the tariff accepted): kept as the form of its id. Online payment (payment_mode 1) is
     * refused until a payment was received. Reply [ {status, message, nextform} ].
     */
    private JsonElement save(JsonObject req) {
        String pan = text(req, "pan");
        int formId = req.has("id") ? req.get("id").getAsInt() : BROKERAGE_FORM;
        JsonObject row = new JsonObject();
        if (text(req, "payment_mode").equals("1") && !paid(pan)) {
            row.addProperty("status", 0);
            row.addProperty("message", "Payment not received. Please pay online or choose another payment mode.");
            return one(row);
        }
        store.saveForm(pan, formId, req);
        int next = nextForm(formId);
        JsonObject application = store.applications.get(pan);
        if (application != null) {
            application.addProperty("nextform", next);
        }
        row.addProperty("status", 1);
        row.addProperty("message", "Brokerage details saved successfully.");
        row.addProperty("nextform", next);
        return one(row);
    }

    /**
     * 401 {}: the brokerage sheet [ {image} ].
     */
    private JsonElement tariff() {
        JsonObject row = new JsonObject();
        row.add("image", data.get("tariffimage"));
        return one(row);
    }

    /**
     * 302 {pan,roid,status (1 paid, 2 not),imei,merchantid,clientcode,banktxn,mmptxn,fcode,mertxn,
     * amt,surcharge,prodid,banknameatom,dateatom,message}: the attempt is kept; [ {status 1, message} ].
     */
    private JsonElement atomPayment(JsonObject req) {
        JsonObject payment = req.deepCopy();
        payment.addProperty("gateway", "atom");
        store.payments(text(req, "pan")).add(payment);
        JsonObject row = new JsonObject();
        row.addProperty("status", 1);
        row.addProperty("message", text(req, "status").equals("1") ? "Payment received." : "Payment not received: " + text(req, "message"));
        return one(row);
    }

    /**
     * 408 {pan,roid,imei,data,resultcode,status (1 paid, 0 failed),paymentid,reason,amount}: the
     * attempt is kept; [ {status, message} ], status 1 only for a payment received.
     */
    private JsonElement razorpayPayment(JsonObject req) {
        JsonObject payment = req.deepCopy();
        payment.addProperty("gateway", "razorpay");
        boolean received = text(req, "status").equals("1") && !text(req, "paymentid").isEmpty();
        if (!received) {
            payment.addProperty("status", 0);
        }
        store.payments(text(req, "pan")).add(payment);
        JsonObject row = new JsonObject();
        row.addProperty("status", received ? 1 : 0);
        row.addProperty("message", received ? "Payment received." : "Payment not received: " + text(req, "reason"));
        return one(row);
    }
}
