// Stands in for the missing back end: the lead screen's and the PAN screen's requests (msg 104-110,
// 140, 206, 208, 209, 407, 409) and the KYC web paths (NDMLKRAWeb, PanDownloadData, PanVerification,
// ProcessKycRequest, DigiLocker), answered from pans.json and the applications store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.core.session.IoSession;

import static backend.MsgHandler.one;
import static backend.MsgHandler.status;

/**
 * A lead (104 OTP, 105 save) is kept in the applications store under its mobile number until its
 * PAN is verified (108), then under the PAN. The KYC source chosen on the PAN screen leaves its data
 * in the application: "kradata" (106), "aadhaarkyc" (110, the sub-AUA page, DigiLocker), "ckycdata"
 * (209), "qrdata" (208); the save (107) records kycmode, dob, aadhar and the form to resume at.
 * OTPs are made here, sent to the store's outbox (the SMS) and checked once.
 */
public class KycJobs {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");

    private final StandInServer server;
    private final DataStore store;
    private final FormJobs forms;
    /**
     * OTPs made and not yet used, by mobile number (lead) or Aadhaar number (e-KYC).
     */
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private KycJobs(StandInServer server, DataStore store, FormJobs forms) {
        this.server = server;
        this.store = store;
        this.forms = forms;
    }

    public static void register(Map<Integer, MsgHandler> handlers, Map<String, HttpHandler> httpHandlers, DataStore store, StandInServer server, FormJobs forms) {
        KycJobs jobs = new KycJobs(server, store, forms);
        handlers.put(104, (session, req) -> jobs.leadOtp(req));
        handlers.put(105, jobs::saveLead);
        handlers.put(106, (session, req) -> jobs.fetchKra(req));
        handlers.put(107, (session, req) -> jobs.saveKyc(req));
        handlers.put(108, (session, req) -> jobs.verifyPan(req));
        handlers.put(109, (session, req) -> jobs.aadhaarOtp(req));
        handlers.put(110, (session, req) -> jobs.verifyAadhaar(req));
        handlers.put(140, (session, req) -> jobs.aadhaarInUse(req));
        handlers.put(206, (session, req) -> jobs.bridgeParams(req));
        handlers.put(208, (session, req) -> jobs.saveQr(req));
        handlers.put(209, (session, req) -> jobs.saveCkyc(req));
        handlers.put(407, (session, req) -> jobs.duplicateCheck(req, String.valueOf(session.getAttribute("reviewpan", ""))));
        handlers.put(409, (session, req) -> jobs.consentMail(req));
        httpHandlers.put("NDMLKRAWeb", jobs::ndmlKra);
        httpHandlers.put("PanDownloadData", jobs::ckyc);
        httpHandlers.put("PanVerification", jobs::panName);
        httpHandlers.put("ProcessKycRequest", jobs::subAuaPage);
        httpHandlers.put("DigiLocker", jobs::digiLockerPage);
    }

    private static String text(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString().trim() : "";
    }

    private static int number(JsonObject obj, String key) {
        return obj.has(key) ? obj.get(key).getAsInt() : 0;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : store.pans.getAsJsonArray(list)) {
            if (text(e.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The income-tax record of this PAN, or null.
     */
    private JsonObject panRecord(String pan) {
        return find("pans", "pan", pan);
    }

    private String makeOtp(String key, String sendTo, String what) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(key, otp);
        store.outbox.put(sendTo, otp + " is your OTP for " + what + ".");
        return otp;
    }

    private boolean checkOtp(String key, String otp) {
        if (!otp.isEmpty() && otp.equals(otps.get(key))) {
            otps.remove(key);
            return true;
        }
        return false;
    }

    // ---- the lead screen

    /**
     * Request {mobile, email, imei, consentmail}; reply [{otp, message}]: the OTP is also sent to
     * the mobile number (and the consent mail to the email id when consentmail is 1).
     */
    private JsonElement leadOtp(JsonObject req) {
        String mobile = text(req, "mobile");
        JsonObject row = new JsonObject();
        row.addProperty("otp", makeOtp(mobile, mobile, "opening your trading account"));
        if (number(req, "consentmail") == 1) {
            store.outbox.put(text(req, "email"), consentText(mobile));
        }
        row.addProperty("message", "OTP sent to " + mobile);
        return one(row);
    }

    /**
     * Request {mobile, email, name, city, otp, mobrelation, relation, branch, imei}; the OTP must be
     * the one 104 made for this mobile. Reply [{status, message}]; status 1 keeps the lead.
     */
    private JsonElement saveLead(IoSession session, JsonObject req) {
        String mobile = text(req, "mobile");
        if (mobile.length() != 10 || text(req, "name").isEmpty()) {
            return one(status(0, "Mobile number and name are required."));
        }
        if (!checkOtp(mobile, text(req, "otp"))) {
            return one(status(0, "Invalid OTP. Please generate a new OTP."));
        }
        JsonObject lead = store.applications.get(mobile);
        if (lead == null) {
            lead = new JsonObject();
            lead.addProperty("pan", "");
            lead.addProperty("date", LocalDate.now().format(DATE));
            lead.addProperty("veristatus", 0);
            lead.addProperty("nextform", 0);
        }
        // the user logged in on this connection (105 carries no roid)
        String roid = server.sessions().getClientCodeFromSocket(session);
        lead.addProperty("roid", !roid.isEmpty() ? roid : text(lead, "roid"));
        lead.addProperty("mobile", mobile);
        lead.addProperty("mobrelation", number(req, "mobrelation"));
        lead.addProperty("email", text(req, "email"));
        lead.addProperty("emailrelation", number(req, "relation"));
        lead.addProperty("name", text(req, "name"));
        lead.addProperty("city", text(req, "city"));
        lead.addProperty("branch", text(req, "branch"));
        store.applications.put(mobile, lead);
        return one(status(1, "Details saved successfully."));
    }

    /**
     * Request {<pan | mobile | email | tradecode | "">: value, relation, url}: looks the value up
     * among the back-office clients; a trade code also among the client codes of the applications
     * but the one under review on this connection (reviewPan, the PAN of its last 135). Reply
     * [{errorCode, errorMsg, responseDtls: "{duplicate, duplicateCode, duplicateMessage}"}].
     */
    private JsonElement duplicateCheck(JsonObject req, String reviewPan) {
        String value = "";
        for (String key : new String[]{"pan", "mobile", "email", "tradecode", ""}) {
            if (value.isEmpty()) {
                value = text(req, key);
            }
        }
        JsonObject row = new JsonObject();
        if (value.isEmpty()) {
            row.addProperty("errorCode", 1);
            row.addProperty("errorMsg", "Nothing to check.");
            return one(row);
        }
        String field = !text(req, "tradecode").isEmpty() ? "tradecode"
                : PAN.matcher(value.toUpperCase()).matches() ? "pan" : value.contains("@") ? "email" : "mobile";
        JsonObject client = find("clients", field, value);
        for (JsonObject application : store.applications.all()) {
            if (client == null && field.equals("tradecode") && value.equalsIgnoreCase(text(application, "clientcode"))
                    && application != store.applications.get(reviewPan)) {
                client = application;
            }
        }
        JsonObject details = new JsonObject();
        details.addProperty("duplicate", client != null ? "Y" : "N");
        details.addProperty("duplicateCode", client != null ? field.toUpperCase() : "");
        details.addProperty("duplicateMessage", client != null ? (field.equals("pan") ? "PAN" : field.equals("email") ? "Email"
                : field.equals("tradecode") ? "Trade code" : "Mobile") + " already registered" : "");
        row.addProperty("errorCode", 0);
        row.addProperty("errorMsg", "");
        row.addProperty("responseDtls", details.toString());
        return one(row);
    }

    private String consentText(String mobile) {
        return "Consent for opening a trading and demat account with " + text(store.settings(), "companyname")
                + " for mobile number " + mobile + ".";
    }

    /**
     * Request {mobile, email, roid}: mails the client the consent text. Reply [{status, message}].
     */
    private JsonElement consentMail(JsonObject req) {
        String email = text(req, "email");
        if (!email.contains("@")) {
            return one(status(0, "Invalid email id."));
        }
        store.outbox.put(email, consentText(text(req, "mobile")));
        return one(status(1, "Consent mail sent to " + email));
    }

    // ---- the PAN screen

    /**
     * Request {imei, pan, mobile, relation, roid}. A PAN with an application of the same mobile
     * answers paninbd 1 with the form to resume at; of another mobile paninbd 2. Otherwise a PAN not
     * in the register answers status 0; a back-office client paninbd 3; else the lead of this mobile
     * is moved under the PAN (paninbd 0) and the reply carries the name on the PAN.
     */
    private JsonElement verifyPan(JsonObject req) {
        String pan = text(req, "pan").toUpperCase();
        String mobile = text(req, "mobile");
        JsonObject record = panRecord(pan);
        JsonObject application = store.applications.get(pan);
        JsonObject row = status(1, "PAN verified.");
        int panInDb = 0;
        if (application != null) {
            panInDb = text(application, "mobile").equals(mobile) ? 1 : 2;
        } else if (record == null) {
            row = status(0, "PAN not found in the Income Tax records.");
        } else if (find("clients", "pan", pan) != null) {
            panInDb = 3;
        } else {
            application = mobile.isEmpty() ? null : store.applications.remove(mobile);
            if (application == null) {
                application = new JsonObject();
                application.addProperty("mobile", mobile);
                application.addProperty("mobrelation", number(req, "relation"));
                application.addProperty("date", LocalDate.now().format(DATE));
                application.addProperty("veristatus", 0);
                application.addProperty("nextform", 0);
            }
            if (text(application, "roid").isEmpty()) {
                application.addProperty("roid", text(req, "roid"));
            }
            application.addProperty("pan", pan);
            application.addProperty("nameonpan", fullName(record));
            store.applications.put(pan, application);
        }
        // the app reads every one of these whatever the status
        row.addProperty("paninbd", panInDb);
        boolean resume = panInDb == 1;
        row.addProperty("nextform", resume ? number(application, "nextform") : 0);
        forms.progress(resume ? pan : "", row);
        row.addProperty("nameonpan", record != null ? fullName(record) : "");
        return one(row);
    }

    private static String fullName(JsonObject record) {
        String middle = text(record, "middle");
        return text(record, "first") + (middle.isEmpty() ? "" : " " + middle) + " " + text(record, "last");
    }

    /**
     * Request {imei, pan, aadhar, mobile, mobrelation, roid}: status 0 when a full Aadhaar number
     * is already in another PAN's application.
     */
    private JsonElement aadhaarInUse(JsonObject req) {
        String aadhar = text(req, "aadhar");
        String pan = text(req, "pan");
        for (JsonObject application : store.applications.all()) {
            if (aadhar.length() == 12 && aadhar.equals(text(application, "aadhar"))
                    && !pan.equalsIgnoreCase(text(application, "pan"))) {
                return one(status(0, "This Aadhaar number is already registered with another PAN."));
            }
        }
        return one(status(1, ""));
    }

    /**
     * Request {imei, pan, dob "dd/MM/yyyy", kradataautosave}. Reply [{status 1, message, <KRA
     * fields>}] when the KRA holds this PAN with this date of birth, else [{status 0, message}]. The
     * record is kept as the application's kradata (and as its KYC data with kradataautosave 1).
     */
    private JsonElement fetchKra(JsonObject req) {
        String pan = text(req, "pan").toUpperCase();
        JsonObject record = panRecord(pan);
        if (record == null || !record.has("kra")) {
            return one(status(0, "PAN not found in KRA."));
        }
        if (!text(record, "dob").equals(text(req, "dob"))) {
            return one(status(0, "Date of birth does not match the KRA record."));
        }
        JsonObject kra = record.getAsJsonObject("kra");
        JsonObject application = store.applications.get(pan);
        if (application != null) {
            application.add("kradata", kra.deepCopy());
            if (number(req, "kradataautosave") == 1) {
                application.addProperty("kycsource", "KRA");
            }
        }
        JsonObject row = status(1, "");
        for (Map.Entry<String, JsonElement> field : kra.entrySet()) {
            row.add(field.getKey(), field.getValue().deepCopy());
        }
        return one(row);
    }

    /**
     * The e-KYC data UIDAI gives for this Aadhaar holder, in the keys the app's Aadhaar dialog reads
     * (the number masked but for its last 4 digits).
     */
    private static JsonObject ekyc(JsonObject holder) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"name", "gender", "dob", "phone", "co", "house", "street", "lm", "loc", "vtc", "po", "subdist", "dist", "state", "pc", "photo"}) {
            data.addProperty(key, text(holder, key));
        }
        String uid = text(holder, "uid");
        data.addProperty("aadhar", "XXXXXXXX" + uid.substring(uid.length() - 4));
        return data;
    }

    /**
     * Request {imei, pan, aadhar, roid, pkg, otpbio}: for "OTP" sends an OTP to the mobile number
     * of the Aadhaar holder. Reply [{status, message}].
     */
    private JsonElement aadhaarOtp(JsonObject req) {
        String aadhar = text(req, "aadhar");
        JsonObject holder = find("aadhaar", "uid", aadhar);
        if (holder == null) {
            return one(status(0, "Aadhaar number not found with UIDAI."));
        }
        if (!text(req, "otpbio").equalsIgnoreCase("OTP")) {
            return one(status(1, "Place a finger on the biometric device."));
        }
        String phone = text(holder, "phone");
        makeOtp(aadhar, phone, "Aadhaar e-KYC");
        return one(status(1, "OTP sent to the mobile number linked with Aadhaar (XXXXXX" + phone.substring(6) + ")."));
    }

    /**
     * Checks an Aadhaar authentication: the OTP made for this number (isbiometric 0), or the PID
     * block of a fingerprint capture (isbiometric 1) whose Resp has errCode 0 and which carries
     * Data. Reply [{status 1 (the address type), message, aadhardata}] with the e-KYC data, which is
     * kept in the PAN's application; else [{status 0, message}].
     */
    private JsonArray authenticate(String pan, String aadhar, int biometric, String data) {
        JsonObject holder = find("aadhaar", "uid", aadhar);
        if (holder == null) {
            return one(status(0, "Aadhaar number not found with UIDAI."));
        }
        if (biometric == 1) {
            Matcher resp = Pattern.compile("<Resp[^>]*errCode=\"([^\"]*)\"").matcher(data);
            if (!resp.find() || !resp.group(1).equals("0") || !data.contains("<Data")) {
                return one(status(0, "Biometric authentication failed. Please capture again."));
            }
        } else if (!checkOtp(aadhar, data)) {
            return one(status(0, "Invalid OTP."));
        }
        JsonObject ekyc = ekyc(holder);
        JsonObject application = store.applications.get(pan);
        if (application != null) {
            application.add("aadhaarkyc", ekyc.deepCopy());
            application.addProperty("aadhar", aadhar);
        }
        JsonObject row = status(1, "Aadhaar verified.");
        row.add("aadhardata", ekyc);
        return one(row);
    }

    /**
     * Request {imei, pan, aadhar, aadhardata (the OTP or the PID XML), isbiometric, roid}.
     */
    private JsonElement verifyAadhaar(JsonObject req) {
        return authenticate(text(req, "pan").toUpperCase(), text(req, "aadhar"), number(req, "isbiometric"), text(req, "aadhardata"));
    }

    /**
     * The first form of the sequence (forms.json), where a new application starts.
     */
    private int firstForm() {
        int first = 0, sequence = Integer.MAX_VALUE;
        for (JsonElement e : store.formRows()) {
            JsonObject row = e.getAsJsonObject();
            if (number(row, "id") > 0 && number(row, "sequence") < sequence) {
                first = number(row, "id");
                sequence = number(row, "sequence");
            }
        }
        return first;
    }

    /**
     * Request {pan, dob, aadhar, roid, mobile, email, relation, holder, imei, uidaiaddrtype,
     * kycmode, kraeditable}: records the KYC choice in the PAN's application. Reply [{status,
     * message, nextform}] and, for DigiLocker (kycmode 6), the url its page opens at (+ PAN).
     */
    private JsonElement saveKyc(JsonObject req) {
        String pan = text(req, "pan").toUpperCase();
        JsonObject application = store.applications.get(pan);
        if (application == null) {
            return one(status(0, "Please verify the PAN first."));
        }
        int kycMode = number(req, "kycmode");
        application.addProperty("dob", text(req, "dob"));
        application.addProperty("aadhar", text(req, "aadhar"));
        application.addProperty("kycmode", kycMode);
        application.addProperty("uidaiaddrtype", number(req, "uidaiaddrtype"));
        application.addProperty("kraeditable", number(req, "kraeditable"));
        if (text(application, "email").isEmpty()) {
            application.addProperty("email", text(req, "email"));
        }
        if (number(application, "nextform") <= 0) {
            application.addProperty("nextform", firstForm());
        }
        JsonObject row = status(1, "KYC details saved.");
        row.addProperty("nextform", number(application, "nextform"));
        if (kycMode == 6) {
            row.addProperty("url", store.httpBase + "DigiLocker?pan=");
        }
        return one(row);
    }

    /**
     * Request: the CKYC record's fields with pan; kept as the application's ckycdata.
     */
    private JsonElement saveCkyc(JsonObject req) {
        JsonObject application = store.applications.get(text(req, "pan"));
        JsonObject row = new JsonObject();
        if (application != null) {
            JsonObject data = req.deepCopy();
            data.remove("imei");
            application.add("ckycdata", data);
        }
        row.addProperty("success", application != null ? "true" : "false");
        return one(row);
    }

    /**
     * Request: the fields of the Aadhaar QR code with pan; kept as the application's qrdata.
     */
    private JsonElement saveQr(JsonObject req) {
        JsonObject application = store.applications.get(text(req, "pan"));
        if (application == null) {
            return one(status(0, "Please verify the PAN first."));
        }
        application.add("qrdata", req.deepCopy());
        return one(status(1, "Aadhaar QR details saved."));
    }

    /**
     * Request {imei, mobile, relation, roid}; reply the parameters of an Aadhaar bridge KYC request:
     * a new request id and time stamp, and their hash with the sub-AUA's salt.
     */
    private JsonElement bridgeParams(JsonObject req) throws NoSuchAlgorithmException {
        JsonObject bridge = store.pans.getAsJsonObject("bridge");
        String reqId = UUID.randomUUID().toString();
        String timeStamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                (text(bridge, "saCode") + "|" + reqId + "|" + timeStamp + "|" + text(bridge, "salt")).getBytes(StandardCharsets.UTF_8));
        StringBuilder hash = new StringBuilder();
        for (byte b : digest) {
            hash.append(String.format("%02x", b));
        }
        JsonObject row = status(1, "");
        row.addProperty("client_name", text(store.settings(), "companyname"));
        row.addProperty("logo_path", "");
        row.addProperty("env", text(bridge, "env"));
        row.addProperty("saCode", text(bridge, "saCode"));
        row.addProperty("reqId", reqId);
        row.addProperty("hash", hash.toString());
        row.addProperty("salt", text(bridge, "salt"));
        row.addProperty("certId", text(bridge, "certId"));
        row.addProperty("kycURL", store.httpBase + "AadharBridgeReqKYC");
        row.addProperty("timeStamp", timeStamp);
        return one(row);
    }

    // ---- HTTP

    /**
     * The query and the url-encoded form body, decoded.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /**
     * GET ?kratype=NDML&pan=&dob=dd/MM/yyyy&tag=tab: {status, msg, kradata} from the KRA record.
     */
    private void ndmlKra(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        JsonObject record = panRecord(params.getOrDefault("pan", "").toUpperCase());
        JsonObject reply = new JsonObject();
        if (record == null || !record.has("kra") || !text(record, "dob").equals(params.getOrDefault("dob", ""))) {
            reply.addProperty("status", 0);
            reply.addProperty("msg", "Entered PAN is not in KRA");
        } else {
            JsonObject kra = record.getAsJsonObject("kra");
            JsonObject inquiry = new JsonObject();
            inquiry.addProperty("APP_PAN_NO", text(record, "pan"));
            inquiry.addProperty("APP_NAME", text(kra, "APP_NAME"));
            inquiry.addProperty("APP_DOB_DT", text(kra, "APP_DOB_DT"));
            inquiry.addProperty("APP_STATUS", text(kra, "APP_STATUS"));
            JsonObject summary = new JsonObject();
            summary.addProperty("APP_OTHKRA_CODE", text(kra, "APP_OTHKRA_CODE"));
            JsonObject root = new JsonObject();
            root.add("APP_PAN_INQ", inquiry);
            root.add("APP_SUMM_REC", summary);
            JsonObject kradata = new JsonObject();
            kradata.add("APP_RES_ROOT", root);
            reply.addProperty("status", 1);
            reply.addProperty("msg", "PAN found in KRA");
            reply.add("kradata", kradata);
        }
        send(exchange, "application/json", reply.toString());
    }

    /**
     * GET ?pan=&ckycno=&dob=dd-MM-yyyy: {MSG, STATUS "1", DATA {PERSONAL_DETAILS}} from the CKYC
     * record when its date of birth matches, else {MSG, STATUS "0"}.
     */
    private void ckyc(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        JsonObject record = panRecord(params.getOrDefault("pan", "").toUpperCase());
        JsonObject reply = new JsonObject();
        if (record == null || !record.has("ckyc")
                || !text(record.getAsJsonObject("ckyc"), "DOB").equals(params.getOrDefault("dob", ""))) {
            reply.addProperty("MSG", "No CKYC record found for this PAN and date of birth.");
            reply.addProperty("STATUS", "0");
        } else {
            JsonObject data = new JsonObject();
            data.add("PERSONAL_DETAILS", record.getAsJsonObject("ckyc").deepCopy());
            reply.addProperty("MSG", "");
            reply.addProperty("STATUS", "1");
            reply.add("DATA", data);
        }
        send(exchange, "application/json", reply.toString());
    }

    /**
     * GET ?pan=: {pandetails: "status^FIRST^MIDDLE^LAST^title^message"}, "null" for an empty part.
     */
    private void panName(HttpExchange exchange) throws IOException {
        JsonObject record = panRecord(params(exchange).getOrDefault("pan", "").toUpperCase());
        String details = record == null
                ? "N^null^null^null^null^PAN not in the Income Tax database"
                : "E^" + text(record, "first") + "^" + (text(record, "middle").isEmpty() ? "null" : text(record, "middle"))
                + "^" + text(record, "last") + "^null^Existing and valid PAN";
        JsonObject reply = new JsonObject();
        reply.addProperty("pandetails", details);
        send(exchange, "application/json", reply.toString());
    }

    /**
     * The sub-AUA page. POST data=<json {imei, pan, aadhar, roid, pkg, otpbio}> sends the OTP (for
     * "OTP") and answers a form that posts it back with otp= (or pid= with a fingerprint capture).
     * That second post, or a refused OTP request, answers a page handing the 110-shaped reply,
     * base64, to Android.sendData.
     */
    private void subAuaPage(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        JsonObject req = JsonParser.parseString(params.getOrDefault("data", "{}")).getAsJsonObject();
        String aadhar = text(req, "aadhar");
        boolean biometric = text(req, "otpbio").equalsIgnoreCase("BIO");
        String field = biometric ? "pid" : "otp";
        JsonArray sent = params.containsKey(field) ? null : aadhaarOtp(req).getAsJsonArray();
        if (sent == null || number(sent.get(0).getAsJsonObject(), "status") == 0) {
            String reply = (sent != null ? sent : authenticate(text(req, "pan").toUpperCase(), aadhar, biometric ? 1 : 0, params.get(field))).toString();
            String encoded = Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8));
            send(exchange, "text/html", page("Aadhaar e-KYC",
                    "<p>Returning to the app...</p><script>Android.sendData('" + encoded + "');</script>"));
            return;
        }
        String message = sent.get(0).getAsJsonObject().get("message").getAsString();
        send(exchange, "text/html", page("Aadhaar e-KYC", "<p>" + escape(message) + "</p>"
                + "<form method=\"post\" action=\"ProcessKycRequest\">"
                + "<input type=\"hidden\" name=\"data\" value=\"" + escape(params.getOrDefault("data", "")) + "\">"
                + "<input name=\"" + field + "\"" + (biometric ? " type=\"hidden\"" : " placeholder=\"OTP\"") + ">"
                + "<button type=\"submit\">Verify</button></form>"));
    }

    /**
     * The DigiLocker page. GET ?pan= asks for consent; ?pan=&consent=Y fetches the Aadhaar of the
     * holder of this PAN from DigiLocker into the application and hands {"state": "1"} (or "0" when
     * DigiLocker holds none) to Android.sendData.
     */
    private void digiLockerPage(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String pan = params.getOrDefault("pan", "").toUpperCase();
        if (!params.getOrDefault("consent", "").equals("Y")) {
            send(exchange, "text/html", page("DigiLocker", "<p>Share your Aadhaar from DigiLocker for PAN " + escape(pan) + "?</p>"
                    + "<a href=\"DigiLocker?pan=" + escape(pan) + "&amp;consent=Y\">Allow</a>"));
            return;
        }
        JsonObject holder = find("aadhaar", "pan", pan);
        JsonObject application = store.applications.get(pan);
        String state = "0";
        if (holder != null && application != null) {
            application.add("aadhaarkyc", ekyc(holder));
            application.addProperty("aadhar", text(holder, "uid"));
            state = "1";
        }
        send(exchange, "text/html", page("DigiLocker",
                "<p>Returning to the app...</p><script>Android.sendData('{\"state\":\"" + state + "\"}');</script>"));
    }
}
