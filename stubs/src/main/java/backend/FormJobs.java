// Stands in for the missing back end: the account-opening forms (fetch and save per PAN), the
// pincode, IFSC and DP-id look-ups, and the bank account verification over HTTP.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backend.MsgHandler.status;
import static backend.MsgHandler.str;

/**
 * Each form of formstore.json has a fetch code, a save code and the values a fetch answers with
 * before anything is saved (lists, flags). A save stores the request per PAN under its "id" and
 * answers with the next form of the form list (forms.json rows by sequence), skipping the
 * permanent address when it is the correspondence address, the guardian form unless a nominee is
 * a minor, and the additional bank unless one was asked for. A fetch answers the defaults with the
 * saved request laid over them, in the shape the form reads.
 */
public class FormJobs {

    private static final String[] REQUEST_ONLY = {"pan", "roid", "imei", "holder", "id"};

    private final DataStore store;
    private final JsonObject formStore;
    private final JsonObject pincodes;
    private final JsonArray ifscs;
    private final JsonObject dpIds;

    private FormJobs(DataStore store, File dataDir) throws IOException {
        this.store = store;
        formStore = read(new File(dataDir, "formstore.json")).getAsJsonObject();
        pincodes = read(new File(dataDir, "pincodes.json")).getAsJsonObject();
        ifscs = read(new File(dataDir, "ifsc.json")).getAsJsonArray();
        dpIds = read(new File(dataDir, "dpids.json")).getAsJsonObject();
    }

    private static JsonElement read(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    public static FormJobs register(Map<Integer, MsgHandler> handlers, Map<String, HttpHandler> httpHandlers, DataStore store) {
        FormJobs jobs;
        try {
            jobs = new FormJobs(store, store.dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : jobs.formStore.getAsJsonArray("forms")) {
            JsonObject form = e.getAsJsonObject();
            int formId = form.get("id").getAsInt();
            if (form.get("fetch").getAsInt() > 0) {
                handlers.put(form.get("fetch").getAsInt(), (session, req) -> jobs.fetch(formId, req));
            }
            for (JsonElement save : form.getAsJsonArray("save")) {
                handlers.put(save.getAsInt(), (session, req) -> jobs.save(req));
            }
        }
        handlers.put(125, (session, req) -> jobs.deleteNominee(req));
        handlers.put(201, (session, req) -> jobs.pincode(req));
        handlers.put(202, (session, req) -> jobs.ifsc(req));
        handlers.put(203, (session, req) -> jobs.dpName(req));
        for (String path : new String[]{"digiobank", "accuauthBankAPI", "surepassBankAPI", "razorpayBankAPI"}) {
            httpHandlers.put(path, jobs::verifyBank);
        }
        return jobs;
    }

    private JsonObject form(int formId) {
        for (JsonElement e : formStore.getAsJsonArray("forms")) {
            if (e.getAsJsonObject().get("id").getAsInt() == formId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject saved(String pan, int formId) {
        return store.savedForms(pan).get(formId);
    }

    private static String pan(JsonObject req) {
        return req.get("pan").getAsString();
    }

    private static JsonArray rows(JsonObject... rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /**
     * Per KYC mode (msg 107) the application's record of that KYC source and its keys for the
     * father, mother, gender and marital status ("" where the source has none).
     */
    private static final Map<Integer, String[]> KYC_SOURCES = Map.of(
            1, new String[]{"aadhaarkyc", "", "", "gender", ""},
            2, new String[]{"aadhaarkyc", "", "", "gender", ""},
            3, new String[]{"kradata", "APP_F_NAME", "", "APP_GEN", ""},
            5, new String[]{"kradata", "APP_F_NAME", "", "APP_GEN", ""},
            6, new String[]{"aadhaarkyc", "", "", "gender", ""},
            8, new String[]{"ckycdata", "fathername", "mothername", "gender", "materialstatus"},
            10, new String[]{"qrdata", "", "", "gender", ""});

    /**
     * "A B C" in the forms' name layout "prefix|A|B|C", with no prefix; "" stays "".
     */
    private static String name(String full) {
        return full.isBlank() ? "" : "|" + String.join("|", full.trim().split(" +", 3));
    }

    /**
     * Personal Details from what the application holds: the lead's mobile and email, the name on
     * the PAN, the KYC step's mode, DOB and Aadhaar, and what the KYC record of that mode gives,
     * which then stays locked (ismanual 1).
     */
    private void personal(String pan, JsonObject row) {
        JsonObject application = store.applications.get(pan);
        if (application == null) {
            return;
        }
        for (String key : new String[]{"mobile", "email", "dob", "aadhar", "kycmode"}) {
            if (application.has(key)) {
                row.add(key, application.get(key).deepCopy());
            }
        }
        row.addProperty("name", name(str(application, application.has("nameonpan") ? "nameonpan" : "name")));
        String[] source = KYC_SOURCES.get(application.has("kycmode") ? application.get("kycmode").getAsInt() : 4);
        if (source != null && application.has(source[0])) {
            JsonObject data = application.getAsJsonObject(source[0]);
            row.addProperty("father", name(str(data, source[1])));
            row.addProperty("mothername", name(str(data, source[2])));
            String gender = str(data, source[3]);
            row.addProperty("gender", gender.startsWith("F") ? "FEMALE" : gender.startsWith("M") ? "MALE" : "");
            row.addProperty("maritalstatus", str(data, source[4]));
            row.addProperty("ismanual", 1);
        }
    }

    /**
     * The form's defaults with what was saved for it laid over them, and status 1; for Personal
     * Details what the application holds comes between the two.
     */
    private JsonObject filled(String pan, int formId) {
        JsonObject row = status(1, "");
        JsonObject form = form(formId);
        if (form != null && form.has("defaults")) {
            for (Map.Entry<String, JsonElement> e : form.getAsJsonObject("defaults").entrySet()) {
                row.add(e.getKey(), store.linked(e.getValue()));
            }
        }
        if (formId == 1) {
            personal(pan, row);
        }
        JsonObject saved = saved(pan, formId);
        if (saved != null) {
            for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
                if (!List.of(REQUEST_ONLY).contains(e.getKey())) {
                    row.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
        return row;
    }

    private JsonElement fetch(int formId, JsonObject req) {
        String pan = pan(req);
        if (formId == 4) {
            return tradingPreferences(pan);
        }
        if (formId == 5) {
            return req.has("dajingtype") && req.get("dajingtype").getAsInt() == 6 ? guardians(pan)
                    : nominees(pan, req.has("dajingtype"));
        }
        if (formId == 16) {
            return questions(pan);
        }
        JsonObject row = filled(pan, formId);
        if ((formId == 8 || formId == 9) && store.settings().has("verifybank")) {
            // the broker's account verification provider (1 digio, 3 accuauth, 5 surepass)
            row.add("verifybank", store.settings().get("verifybank"));
        }
        if (formId == 3) {
            // whether the permanent address is the correspondence address was answered there
            JsonObject corr = saved(pan, 2);
            if (corr != null && corr.has("ispermaddrcorradrr")) {
                row.add("ispermaddrcorradrr", corr.get("ispermaddrcorradrr"));
            }
        }
        return rows(row);
    }

    private JsonElement save(JsonObject req) {
        String pan = pan(req);
        int formId = req.get("id").getAsInt();
        store.saveForm(pan, formId, req.deepCopy());
        int next = nextForm(pan, formId);
        JsonObject application = store.applications.get(pan);
        if (application != null) {
            application.addProperty("nextform", next);
        }
        JsonObject row = status(1, label(formId) + " saved successfully.");
        row.addProperty("nextform", next);
        return rows(row);
    }

    private String label(int formId) {
        for (JsonElement e : store.formRows()) {
            if (e.getAsJsonObject().get("id").getAsInt() == formId) {
                return e.getAsJsonObject().get("formlabel").getAsString();
            }
        }
        JsonObject form = form(formId);
        return form != null && form.has("label") ? form.get("label").getAsString() : "Details";
    }

    /**
     * The form after this one in the form list; a form not in the list takes the place of the
     * form its "after" names.
     */
    int nextForm(String pan, int formId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.formRows()) {
            if (e.getAsJsonObject().get("id").getAsInt() > 0) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Integer.compare(a.get("sequence").getAsInt(), b.get("sequence").getAsInt()));
        int place = formId;
        JsonObject form = form(formId);
        if (form != null && form.has("after") && list.stream().noneMatch(row -> row.get("id").getAsInt() == formId)) {
            place = form.get("after").getAsInt();
        }
        int i = 0;
        while (i < list.size() && list.get(i).get("id").getAsInt() != place) {
            i++;
        }
        for (i++; i < list.size(); i++) {
            int id = list.get(i).get("id").getAsInt();
            if (!skipped(pan, id)) {
                return id;
            }
        }
        return 0;
    }

    /**
     * The application's progress, from its saved forms: addbankyn as form 8 saved it (0 before),
     * guardian_req 1 when a nominee is a minor, formcomplete 1 when every form to fill (all but
     * Review and eSign, and those skipped) is saved, and formstatus, the percent of them saved
     * ("100" = all). A form missing from the list counts for the form its "after" names, a
     * brokerage variant for form 13.
     */
    void progress(String pan, JsonObject row) {
        JsonObject bank = saved(pan, 8);
        row.addProperty("addbankyn", bank != null && bank.has("addbankyn") ? bank.get("addbankyn").getAsInt() : 0);
        row.addProperty("guardian_req", skipped(pan, 6) ? 0 : 1);
        Set<Integer> listed = new HashSet<>(), filled = new HashSet<>(store.savedForms(pan).keySet());
        store.formRows().forEach(e -> listed.add(e.getAsJsonObject().get("id").getAsInt()));
        for (int id : store.savedForms(pan).keySet()) {
            JsonObject form = form(id);
            if (!listed.contains(id) && form != null && form.has("after")) {
                filled.add(form.get("after").getAsInt());
            }
        }
        if (BrokerageJobs.saved(store, pan) != null) {
            filled.add(13);
        }
        int forms = 0, done = 0;
        for (int id : listed) {
            if (id > 0 && id != 14 && id != 15 && !skipped(pan, id)) {
                forms++;
                done += filled.contains(id) ? 1 : 0;
            }
        }
        row.addProperty("formcomplete", done == forms ? 1 : 0);
        row.addProperty("formstatus", String.valueOf(done * 100 / Math.max(forms, 1)));
    }

    private boolean skipped(String pan, int formId) {
        if (formId == 3) {
            JsonObject corr = saved(pan, 2);
            return corr != null && corr.has("ispermaddrcorradrr") && corr.get("ispermaddrcorradrr").getAsInt() == 1;
        }
        if (formId == 6) {
            return minors(pan).isEmpty();
        }
        if (formId == 9) {
            JsonObject bank = saved(pan, 8);
            return bank == null || !bank.has("addbankyn") || bank.get("addbankyn").getAsInt() != 1;
        }
        return false;
    }

    // ---- trading preferences (117): one row of segments, or one row per exchange segment

    private JsonElement tradingPreferences(String pan) {
        JsonObject settings = store.settings();
        boolean perExchange = settings.has("tradeprefrows") && settings.get("tradeprefrows").getAsInt() == 1;
        JsonObject saved = saved(pan, 4);
        if (!perExchange) {
            JsonObject row = filled(pan, 4);
            if (saved != null) {
                // per segment tag ("f&o") the saved value under its key ("fno")
                List<String> selections = new ArrayList<>();
                for (String tag : row.get("segmenttags").getAsString().split(",")) {
                    String key = tag.replace("&", "n").toLowerCase();
                    selections.add(saved.has(key) ? saved.get(key).getAsString() : "");
                }
                row.addProperty("exchselections", String.join(",", selections));
            }
            return rows(row);
        }
        JsonArray reply = new JsonArray();
        for (JsonElement e : formStore.getAsJsonArray("tradeprefrows")) {
            reply.add(e.deepCopy());
        }
        JsonObject first = reply.get(0).getAsJsonObject();
        JsonObject header = filled(pan, 4);
        for (Map.Entry<String, JsonElement> e : header.entrySet()) {
            if (!first.has(e.getKey())) {
                first.add(e.getKey(), e.getValue());
            }
        }
        if (saved != null) {
            // every segment id saved under any segment key
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().contains("|")) {
                    for (String id : e.getValue().getAsString().split("\\|")) {
                        if (!id.isEmpty()) {
                            ids.add(id);
                        }
                    }
                }
            }
            first.addProperty("exchselections", String.join(",", ids));
        }
        return reply;
    }

    // ---- nominees (123 / 124 / 125) and their guardians (123 with dajingtype 6)

    /**
     * Row 0 the form's flags; with blocks (dajingtype 5) every saved nominee a row (a blank one when
     * none is saved), each with the applicant's correspondence and permanent address.
     */
    private JsonElement nominees(String pan, boolean blocks) {
        JsonObject head = filled(pan, 5);
        JsonArray data = head.has("data") && head.get("data").isJsonArray() ? head.remove("data").getAsJsonArray() : new JsonArray();
        if (!blocks) {
            return rows(head);
        }
        JsonArray reply = new JsonArray();
        String corr = address(pan, 2, "corraddr");
        String perm = skipped(pan, 3) ? corr : address(pan, 3, "permaddr");
        if (data.size() == 0) {
            // none saved: row 0 a blank nominee 1
            data.add(JsonParser.parseString("{name:'', relation:'0', dob:'', pan:'', aadhar:'', mobile:'', email:'', shareper:'', ressec:'1', addrtype:'0'}"));
        }
        for (int i = 0; i < data.size(); i++) {
            JsonObject nominee = data.get(i).getAsJsonObject().deepCopy();
            JsonObject row = i == 0 ? head : new JsonObject();
            for (Map.Entry<String, JsonElement> e : nominee.entrySet()) {
                row.add(e.getKey(), e.getValue());
            }
            if (!row.has("nomineeid")) {
                row.addProperty("nomineeid", String.valueOf(i + 1));
            }
            row.addProperty("corraddr", corr);
            row.addProperty("permaddr", perm);
            row.addProperty("otheraddr", nominee.has("commaddr") ? nominee.get("commaddr").getAsString() : "");
            reply.add(row);
        }
        return reply;
    }

    private String address(String pan, int formId, String key) {
        JsonObject form = saved(pan, formId);
        return form != null && form.has(key) ? form.get(key).getAsString() : "";
    }

    /**
     * The saved nominees under 18 today.
     */
    private List<JsonObject> minors(String pan) {
        List<JsonObject> minors = new ArrayList<>();
        JsonObject nominee = saved(pan, 5);
        if (nominee == null || !nominee.has("data") || !nominee.get("data").isJsonArray()
                || (nominee.has("addnominee") && nominee.get("addnominee").getAsInt() != 1)) {
            return minors;
        }
        for (JsonElement e : nominee.getAsJsonArray("data")) {
            JsonObject row = e.getAsJsonObject();
            LocalDate dob = date(row.has("dob") ? row.get("dob").getAsString() : "");
            if (dob != null && dob.plusYears(18).isAfter(LocalDate.now())) {
                minors.add(row);
            }
        }
        return minors;
    }

    private static final DateTimeFormatter[] DATES = {
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("dd MMM yyyy").toFormatter(Locale.ENGLISH),
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("dd/MM/yyyy").toFormatter(Locale.ENGLISH),
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("dd-MM-yyyy").toFormatter(Locale.ENGLISH),
            DateTimeFormatter.ISO_LOCAL_DATE};

    private static LocalDate date(String text) {
        for (DateTimeFormatter format : DATES) {
            try {
                return LocalDate.parse(text.trim(), format);
            } catch (Exception e) {
                // next format
            }
        }
        return null;
    }

    /**
     * One row per minor nominee (its id and PAN), with the guardian saved for it, if any.
     */
    private JsonElement guardians(String pan) {
        JsonObject head = filled(pan, 6);
        JsonObject saved = saved(pan, 6);
        Map<String, JsonObject> byNominee = new HashMap<>();
        if (saved != null && saved.has("data") && saved.get("data").isJsonArray()) {
            for (JsonElement e : saved.getAsJsonArray("data")) {
                byNominee.put(e.getAsJsonObject().get("nomineeid").getAsString(), e.getAsJsonObject());
            }
        }
        head.remove("data");
        String corr = address(pan, 2, "corraddr");
        String perm = skipped(pan, 3) ? corr : address(pan, 3, "permaddr");
        JsonArray reply = new JsonArray();
        List<JsonObject> minors = minors(pan);
        for (int i = 0; i < minors.size(); i++) {
            JsonObject nominee = minors.get(i);
            String nomineeId = nominee.has("nomineeid") ? nominee.get("nomineeid").getAsString() : String.valueOf(i + 1);
            JsonObject row = i == 0 ? head : new JsonObject();
            JsonObject guardian = byNominee.get(nomineeId);
            for (String key : new String[]{"name", "relation", "relationother", "dob", "pan", "aadhar", "mobile", "email", "addrtype"}) {
                // relation 0: none chosen yet
                row.addProperty(key, guardian != null && guardian.has(key) ? guardian.get(key).getAsString() : key.equals("relation") ? "0" : "");
            }
            row.addProperty("nomineeid", nomineeId);
            row.addProperty("nompan", nominee.has("pan") ? nominee.get("pan").getAsString() : "");
            row.addProperty("corraddr", corr);
            row.addProperty("permaddr", perm);
            row.addProperty("otheraddr", guardian != null && guardian.has("commaddr") ? guardian.get("commaddr").getAsString() : "");
            reply.add(row);
        }
        if (reply.size() == 0) {
            reply.add(head);
        }
        return reply;
    }

    /**
     * 125 {pan, nomineeid}: drops that nominee from the saved ones.
     */
    private JsonElement deleteNominee(JsonObject req) {
        JsonObject saved = saved(pan(req), 5);
        if (saved != null && saved.has("data") && saved.get("data").isJsonArray()) {
            JsonArray kept = new JsonArray();
            JsonArray data = saved.getAsJsonArray("data");
            for (int i = 0; i < data.size(); i++) {
                JsonObject row = data.get(i).getAsJsonObject();
                String id = row.has("nomineeid") ? row.get("nomineeid").getAsString() : String.valueOf(i + 1);
                if (!id.equals(req.get("nomineeid").getAsString())) {
                    kept.add(row);
                }
            }
            saved.add("data", kept);
        }
        return rows(status(1, "Nominee deleted."));
    }

    // ---- standard questions (138): the questions with the saved answers

    private JsonElement questions(String pan) {
        JsonObject head = filled(pan, 16);
        Map<String, JsonObject> answers = new HashMap<>();
        if (head.has("data")) {
            // saved as the text of a JSON array
            JsonElement data = head.remove("data");
            JsonArray array = data.isJsonArray() ? data.getAsJsonArray() : JsonParser.parseString(data.getAsString()).getAsJsonArray();
            for (JsonElement e : array) {
                answers.put(e.getAsJsonObject().get("sqno").getAsString(), e.getAsJsonObject());
            }
        }
        head.remove("questions");
        JsonArray reply = new JsonArray();
        for (JsonElement e : form(16).getAsJsonArray("questions")) {
            JsonObject row = reply.size() == 0 ? head : new JsonObject();
            for (Map.Entry<String, JsonElement> q : e.getAsJsonObject().entrySet()) {
                row.add(q.getKey(), q.getValue().deepCopy());
            }
            JsonObject answer = answers.get(row.get("sqno").getAsString());
            row.addProperty("optionselected", answer != null ? answer.get("optionselected").getAsString() : "");
            row.addProperty("optiondetail", answer != null ? answer.get("optiondetail").getAsString() : "");
            reply.add(row);
        }
        return reply;
    }

    // ---- look-ups

    /**
     * 201 {pincode}: [] when unknown, else its state, cities and districts.
     */
    private JsonElement pincode(JsonObject req) {
        String pincode = req.get("pincode").getAsString().trim();
        if (!pincodes.has(pincode)) {
            return new JsonArray();
        }
        JsonObject row = status(1, "");
        for (Map.Entry<String, JsonElement> e : pincodes.getAsJsonObject(pincode).entrySet()) {
            row.add(e.getKey(), e.getValue().deepCopy());
        }
        return rows(row);
    }

    /**
     * 202 {pan, ifsc}: [] when unknown; one row per MICR of the branch, a single row with the
     * primary bank saved for the PAN (the additional bank must differ).
     */
    private JsonElement ifsc(JsonObject req) {
        String ifsc = req.get("ifsc").getAsString().trim();
        JsonArray reply = new JsonArray();
        for (JsonElement e : ifscs) {
            if (e.getAsJsonObject().get("ifsc").getAsString().equalsIgnoreCase(ifsc)) {
                JsonObject row = status(1, "");
                for (Map.Entry<String, JsonElement> b : e.getAsJsonObject().entrySet()) {
                    row.add(b.getKey(), b.getValue().deepCopy());
                }
                reply.add(row);
            }
        }
        if (reply.size() == 1 && req.has("pan")) {
            JsonObject primary = saved(pan(req), 8);
            if (primary != null) {
                reply.get(0).getAsJsonObject().addProperty("primaryifsc", primary.get("ifsc").getAsString());
                reply.get(0).getAsJsonObject().addProperty("primarybankaccount", primary.get("accnumber").getAsString());
            }
        }
        return reply;
    }

    /**
     * 203 {dpid}: the DP's name, or status 0.
     */
    private JsonElement dpName(JsonObject req) {
        String dpId = req.get("dpid").getAsString().trim();
        if (!dpIds.has(dpId)) {
            return rows(status(0, "Invalid DP ID"));
        }
        JsonObject row = status(1, "");
        row.addProperty("dpname", dpIds.get(dpId).getAsString());
        return rows(row);
    }

    /**
     * POST {pan, ifsc, accno, tag}: the account is taken as verified when the IFSC is a known
     * branch and the account number is 9 to 18 digits, not all zero. Reply {status, msg}.
     */
    private void verifyBank(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String ifsc = form.getOrDefault("ifsc", "").trim();
        String accNo = form.getOrDefault("accno", "").trim();
        boolean knownBranch = false;
        for (JsonElement e : ifscs) {
            knownBranch |= e.getAsJsonObject().get("ifsc").getAsString().equalsIgnoreCase(ifsc);
        }
        boolean verified = knownBranch && accNo.matches("\\d{9,18}") && !accNo.matches("0+");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", verified ? 1 : 0);
        reply.addProperty("msg", verified ? "" : "Bank account could not be verified.");
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
