// Stands in for the missing back end: the review (135, 204, 207, 144) and e-sign jobs (305/306/308
// for Quatalor, 411/412 for the e-sign SDK, the ESignerWeb signing pages, EsignSDKResponse and
// PostEsign for the NSDL/CDSL paths; 136 Aadhaar check, 109 e-sign OTP, 142 physical signing), with
// the account forms as PDFs it writes and serves.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.MsgHandler.str;

/**
 * Builds the review from the forms saved for the PAN; the application's veristatus (Applications)
 * is its approval status (0 new, -1 sent, 2 on hold, 3 sent again, 1 approved, 8 signed). The form
 * is one PDF, two when the commodity segment is chosen (the second named _C) unless the vendor signs
 * one document; a client not fetched from the KRA first signs a KRA form (_KRA); a signed segment
 * gets a signed copy, and the application is signed once every form it was given is. The saved nominees make a nomination form (_N). Files are served at /esign/<name>.
 */
public class EsignJobs {

    private static final String[][] SEGMENTS = {{"equity", "EQUITY"}, {"fno", "F&O"}, {"currency", "CURRENCY"},
            {"commodity", "COMMODITY"}, {"mfss", "MF"}, {"commoditynb", "COMMODITY NB"}, {"slbmnse", "SLB"}};

    private final DataStore store;
    private final Map<String, HttpHandler> httpHandlers;
    private final JsonObject settings;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> approval = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> signed = new ConcurrentHashMap<>();
    private final Map<String, String> pendingApp = new ConcurrentHashMap<>();
    private final Map<String, String[]> documents = new ConcurrentHashMap<>();
    /** E-sign OTPs (msg 109 from the e-sign screen) not yet used, by PAN; the signing page asks for them. */
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> logs = new ArrayList<>();
    /** The DP form's fetch (127, FormJobs): the review shows the scheme list that form was offered. */
    private MsgHandler dpForm;

    private EsignJobs(DataStore store, Map<String, HttpHandler> httpHandlers) throws IOException {
        this.store = store;
        this.httpHandlers = httpHandlers;
        try (Reader reader = Files.newBufferedReader(new File(store.dataDir, "esign.json").toPath(), StandardCharsets.UTF_8)) {
            settings = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static void register(Map<Integer, MsgHandler> handlers, Map<String, HttpHandler> httpHandlers,
                                DataStore store) {
        EsignJobs jobs;
        try {
            jobs = new EsignJobs(store, httpHandlers);
        } catch (IOException e) {
            throw new IllegalStateException("esign.json: " + e, e);
        }
        jobs.dpForm = handlers.get(127);
        // an application the data gives as e-signed (cate4code 2 or 3) has its signed copies
        for (JsonObject application : store.applications.all()) {
            String pan = str(application, "pan");
            if (jobs.approvalStatus(pan) >= 8 && application.has("cate4code") && application.get("cate4code").getAsInt() >= 2) {
                for (String doc : jobs.documents(pan)) {
                    jobs.signedCopy(pan, doc);
                }
            }
        }
        // 205 (AccountJobs, registered before) names the vendor the application signs with, as 135 does
        MsgHandler lookUp = handlers.get(205);
        handlers.put(205, (session, req) -> {
            JsonElement reply = lookUp.handle(session, req);
            reply.getAsJsonArray().get(0).getAsJsonObject().addProperty("esignvendor", jobs.setting("esignvendor"));
            return reply;
        });
        handlers.put(135, (session, req) -> {
            // the PAN under review on this connection: its own client code is no duplicate (407)
            session.setAttribute("reviewpan", str(req, "pan"));
            return jobs.review(req);
        });
        handlers.put(204, (session, req) -> jobs.generatePdf(req));
        handlers.put(207, (session, req) -> jobs.sendForApproval(req));
        handlers.put(144, (session, req) -> jobs.mailSignedPdf(req));
        handlers.put(305, (session, req) -> jobs.quatalorRequest(req));
        handlers.put(306, (session, req) -> jobs.saveLog(req));
        handlers.put(308, (session, req) -> {
            jobs.sign(str(req, "pan"), str(req, "segment"));
            return jobs.row(1, "");
        });
        handlers.put(136, (session, req) -> jobs.verifyAadhaar(req));
        // 109 is also the e-KYC OTP (KycJobs, registered before), whose requests carry otpbio.
        MsgHandler kycOtp = handlers.get(109);
        handlers.put(109, (session, req) -> req.has("otpbio") ? kycOtp.handle(session, req) : jobs.esignOtp(req));
        handlers.put(142, (session, req) -> jobs.physicalSign(req));
        handlers.put(411, (session, req) -> jobs.sdkRequest(req));
        handlers.put(412, (session, req) -> jobs.sdkResponse(req));
        httpHandlers.put("ESignerWeb", jobs::esignerWeb);
        httpHandlers.put("EsignSDKResponse", jobs::esignSdkResponse);
        httpHandlers.put("PostEsign", jobs::postEsign);
        httpHandlers.put("QuatalorSign", jobs::quatalorPage);
        httpHandlers.put("IPV", jobs::ipv);
    }

    // ---- data of the PAN ----

    private JsonObject form(String pan, int id) {
        JsonObject form = store.savedForms(pan).get(id);
        return form != null ? form : new JsonObject();
    }

    private String setting(String key) {
        if (store.settings().has(key)) {
            return store.settings().get(key).getAsString();
        }
        return str(settings, key);
    }

    private String base() {
        return store.httpBase;
    }

    /** "prefix~first~middle~last" (as the forms save names) to "first|middle|last". */
    private static String name(String saved) {
        String[] parts = saved.split("~", -1);
        if (parts.length < 4) {
            return saved;
        }
        return parts[1] + "|" + parts[2] + "|" + parts[3];
    }

    private String displayName(String pan) {
        return name(str(form(pan, 1), "name")).replace("|", " ").replaceAll(" +", " ").trim();
    }

    private String email(String pan) {
        String email = str(form(pan, 1), "email");
        return email.isEmpty() ? str(store.applications.get(pan), "email") : email;
    }

    private String mobile(String pan) {
        String mobile = str(form(pan, 1), "mobile");
        return mobile.isEmpty() ? str(store.applications.get(pan), "mobile") : mobile;
    }

    private String segmentNames(String pan) {
        JsonObject trading = form(pan, 4);
        List<String> names = new ArrayList<>();
        for (String[] segment : SEGMENTS) {
            if (!str(trading, segment[0]).replace("|", "").isEmpty()) {
                names.add(segment[1]);
            }
        }
        return String.join(",", names);
    }

    private int approvalStatus(String pan) {
        JsonObject application = store.applications.get(pan);
        if (application != null) {
            return application.has("veristatus") ? application.get("veristatus").getAsInt() : 0;
        }
        return approval.getOrDefault(pan.toUpperCase(), 0);
    }

    private void setApprovalStatus(String pan, int status) {
        JsonObject application = store.applications.get(pan);
        if (application != null) {
            application.addProperty("veristatus", status);
        }
        approval.put(pan.toUpperCase(), status);
    }

    /** The e-sign SDK (vendor TORVENOR, 411/412) and Quatalor (ESIGNAPI, 305/306/308) sign one document and end. */
    private boolean signsOneDocument() {
        return setting("esignvendor").toUpperCase().matches("TORVENOR|ESIGNAPI");
    }

    /**
     * The unsigned form names: <PAN>.pdf, and <PAN>_C.pdf when the commodity segment is chosen
     * (unless the vendor signs one document).
     */
    private String[] documents(String pan) {
        String p = pan.toUpperCase();
        if (signsOneDocument() || str(form(pan, 4), "commodity").replace("|", "").isEmpty()) {
            return new String[]{p + ".pdf"};
        }
        return new String[]{p + ".pdf", p + "_C.pdf"};
    }

    /** The form signed for this segment: COMM the commodity form, KRA the KRA form (<PAN>_KRA.pdf), any other the main one. */
    private static String documentOf(String pan, String segment) {
        return pan.toUpperCase() + (segment.equalsIgnoreCase("COMM") ? "_C" : segment.equalsIgnoreCase("KRA") ? "_KRA" : "") + ".pdf";
    }

    private Map<String, String> signedOf(String pan) {
        return signed.computeIfAbsent(pan.toUpperCase(), k -> new ConcurrentHashMap<>());
    }

    /** Each form's URL: the signed copy once signed. */
    private String pdfUrls(String pan) {
        List<String> urls = new ArrayList<>();
        for (String doc : documents(pan)) {
            String signedDoc = signedOf(pan).get(doc);
            urls.add(base() + "esign/" + (signedDoc != null ? signedDoc : doc));
        }
        return String.join(",", urls);
    }

    /** 1 when every form is signed (and the KRA form, if 204 gave it), 2 when only the commodity form is, else 0. */
    private int formComplete(String pan) {
        String[] docs = documents(pan);
        Map<String, String> done = signedOf(pan);
        int count = 0;
        for (String doc : docs) {
            count += done.containsKey(doc) ? 1 : 0;
        }
        String kra = documentOf(pan, "KRA");
        if (count == docs.length && (done.containsKey(kra) || !files.containsKey(kra))) {
            return 1;
        }
        return docs.length == 2 && done.containsKey(docs[1]) ? 2 : 0;
    }

    private JsonArray row(int status, String message) {
        return MsgHandler.one(MsgHandler.status(status, message));
    }

    // ---- 135 ----

    private JsonElement review(JsonObject req) throws Exception {
        String pan = str(req, "pan");
        JsonObject personal = form(pan, 1);
        JsonObject corr = form(pan, 2);
        JsonObject perm = form(pan, 3);
        JsonObject r = new JsonObject();
        if (store.savedForms(pan).isEmpty() && store.applications.get(pan) == null) {
            return row(0, "No application found for PAN " + pan);
        }
        r.addProperty("status", 1);
        r.addProperty("message", "");
        String aadhar = str(personal, "aadhar");
        r.addProperty("aadharavailable", aadhaarOf(pan).isEmpty() ? 0 : 1);
        int status = approvalStatus(pan);
        r.addProperty("formcomplete", status >= 8 ? 1 : formComplete(pan));
        r.addProperty("approval", settings.get("approval").getAsInt());
        r.addProperty("approvalstatus", status);
        if (status == 2) {
            r.addProperty("reason", str(store.applications.get(pan), "reason"));
        }
        r.addProperty("esignvendor", setting("esignvendor"));
        Map<String, JsonObject> ipv = store.documents.ipv(pan);
        r.addProperty("ipv", ipv.containsKey("video") ? 1 : 0);
        if (ipv.containsKey("video")) {
            r.addProperty("viewipvlink", base() + "IPV?pan=" + pan.toUpperCase() + "&kind=video");
        }
        if (ipv.containsKey("image")) {
            r.addProperty("livephotourl", base() + "IPV?pan=" + pan.toUpperCase() + "&kind=image");
        }
        r.addProperty("pdfurl", pdfUrls(pan));
        r.addProperty("esignurl", base() + "ESignerWeb?pan=" + pan.toUpperCase());

        r.addProperty("name", name(str(personal, "name")));
        r.addProperty("maritalstatus", str(personal, "maritalstatus"));
        r.addProperty("emailid", email(pan));
        r.addProperty("mobile", mobile(pan));
        r.addProperty("gender", str(personal, "gender"));
        r.addProperty("birthcity", str(perm, "birthplace"));
        r.addProperty("father", name(str(personal, "father")));
        r.addProperty("birthcountry", str(perm, "birthcountry"));
        r.addProperty("mothersname", name(str(personal, "mothername")));
        r.addProperty("mothersmaidenname", name(str(personal, "mothermaidenname")));
        r.addProperty("birthdate", str(personal, "dob"));
        r.addProperty("panno", pan.toUpperCase());
        r.addProperty("aadharno", aadhar.isEmpty() ? "" : "XXXXXXXX" + aadhar.substring(Math.max(0, aadhar.length() - 4)));
        r.addProperty("preclientcode", str(settings, "clientprefix"));
        clientCode(r, pan);

        String corrAddress = str(corr, "corraddr");
        r.addProperty("corraddress", corrAddress);
        r.addProperty("restype", "1".equals(str(corr, "resownershiptype")) ? "OWNED" : "2".equals(str(corr, "resownershiptype")) ? "RENTED" : "");
        r.addProperty("resphone", str(corr, "phoneres"));
        r.addProperty("officephone", str(corr, "phoneoff"));
        r.addProperty("permaddress", "1".equals(str(corr, "ispermaddrcorradrr")) ? corrAddress : str(perm, "permaddr"));

        JsonObject nominee = firstOf(form(pan, 5));
        r.addProperty("nname", name(str(nominee, "name")));
        r.addProperty("nbirthdate", str(nominee, "dob"));
        r.addProperty("npan", str(nominee, "pan"));
        r.addProperty("ndajingrelation", str(nominee, "relation"));
        r.addProperty("naddrress", str(nominee, "commaddr"));
        JsonObject guardian = firstOf(form(pan, 6));
        r.addProperty("gname", name(str(guardian, "name")));
        r.addProperty("gbirthdate", str(guardian, "dob"));
        r.addProperty("gpan", str(guardian, "pan"));
        r.addProperty("gdajingrelation", str(guardian, "relation"));
        r.addProperty("gaddrress", str(guardian, "commaddr"));

        bank(r, "p", form(pan, 8));
        bank(r, "a", form(pan, 9));

        r.addProperty("segmentnames", segmentNames(pan));
        r.addProperty("branchcity", str(store.applications.get(pan), "city"));
        JsonObject brokerage = BrokerageJobs.saved(store, pan);
        String paymentMode = str(brokerage, "payment_mode");
        r.addProperty("paymentmode", "1".equals(paymentMode) ? "ONLINE" : "2".equals(paymentMode) ? "CHEQUE" : "");
        r.addProperty("investamt", str(brokerage, "margin"));
        r.addProperty("cheque", str(brokerage, "bank_det"));

        JsonObject dp = form(pan, 7);
        r.addProperty("dpname", str(dp, "dpname"));
        r.addProperty("boclientid", str(dp, "dpbenid"));
        r.addProperty("dpid", str(dp, "dpid"));
        if (dp.has("dpschemeselected")) {
            r.addProperty("dpscheme", dp.get("dpschemeselected").getAsInt());
        }
        r.addProperty("dpschemeslist", str(dpForm.handle(null, req).getAsJsonArray().get(0).getAsJsonObject(), "dpschemes"));
        JsonArray rows = new JsonArray();
        rows.add(r);
        return rows;
    }

    /** The nominees/guardians of a saved form 5/6 ("data", an array or its text). */
    private static JsonArray listOf(JsonObject form) {
        JsonElement data = form.get("data");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        return data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
    }

    /** The first nominee/guardian of a saved form 5/6. */
    private static JsonObject firstOf(JsonObject form) {
        JsonArray list = listOf(form);
        return list.size() > 0 ? list.get(0).getAsJsonObject() : new JsonObject();
    }

    /**
     * When the application holds a client code (sent with 207 or 142): preclientcode, esign.json's
     * clientprefix; clientcode, the code without it; tradingid, esign.json's tradingidprefix and the
     * whole code (none when that prefix is "").
     */
    private void clientCode(JsonObject r, String pan) {
        String code = str(store.applications.get(pan), "clientcode");
        String prefix = str(settings, "clientprefix");
        if (!code.isEmpty()) {
            r.addProperty("preclientcode", prefix);
            r.addProperty("clientcode", code.startsWith(prefix) ? code.substring(prefix.length()) : code);
            if (!str(settings, "tradingidprefix").isEmpty()) {
                r.addProperty("tradingid", str(settings, "tradingidprefix") + code);
            }
        }
    }

    private static void bank(JsonObject r, String prefix, JsonObject bank) {
        r.addProperty(prefix + "ifsc", str(bank, "ifsc"));
        r.addProperty(prefix + "micr", str(bank, "micr"));
        r.addProperty(prefix + "bankname", str(bank, "bankname"));
        r.addProperty(prefix + "bankaddress", str(bank, "bankbranchaddr"));
        String type = str(bank, "acctype");
        r.addProperty(prefix + "bankacctype", "1".equals(type) ? "SAVINGS" : "2".equals(type) ? "CURRENT" : "");
        r.addProperty(prefix + "bankactno", str(bank, "accnumber"));
    }

    // ---- 204, the PDFs ----

    private JsonElement generatePdf(JsonObject req) {
        String pan = str(req, "pan");
        if (store.savedForms(pan).isEmpty()) {
            JsonArray refused = row(0, "Please fill the forms before generating the PDF.");
            refused.get(0).getAsJsonObject().addProperty("consent", str(settings, "consent"));
            return refused;
        }
        String[] docs = documents(pan);
        for (String doc : docs) {
            if (!signedOf(pan).containsKey(doc)) {
                putFile(doc, pdf(formLines(pan, doc, null)));
            }
        }
        JsonObject application = store.applications.get(pan);
        JsonArray rows = row(1, "");
        JsonObject r = rows.get(0).getAsJsonObject();
        r.addProperty("consent", str(settings, "consent"));
        r.addProperty("formcomplete", approvalStatus(pan) >= 8 ? 1 : formComplete(pan));
        r.addProperty("pdfurl", pdfUrls(pan));
        r.addProperty("name", displayName(pan));
        r.addProperty("mobile", mobile(pan));
        r.addProperty("esignenv", str(settings, "esignenv"));
        r.addProperty("biometricenv", str(settings, "biometricenv"));
        r.addProperty("physicalsign", Integer.parseInt(setting("physicalsign")));
        // the Aadhaar the KYC step stored (filled in and locked); a client whose KYC (107) was not
        // fetched from the KRA (no kradata, 106) signs the KRA form first, unless the vendor is the
        // e-sign SDK
        r.addProperty("aadhar", str(application, "aadhar"));
        String kra = documentOf(pan, "KRA");
        boolean signKra = application != null && application.has("kycmode") && !application.has("kradata")
                && !signedOf(pan).containsKey(kra) && !"TORVENOR".equalsIgnoreCase(setting("esignvendor"));
        if (signKra) {
            putFile(kra, pdf(formLines(pan, kra, null)));
        }
        r.addProperty("signkrafile", signKra ? "1" : "2");
        r.addProperty("nomineeform", nomineeForm(pan));
        clientCode(r, pan);
        return rows;
    }

    /** The nomination form <PAN>_N.pdf, written from the nominees saved on form 5: its URL, "" with none. */
    private String nomineeForm(String pan) {
        List<String> lines = new ArrayList<>(List.of(str(store.settings(), "companyname") + " - Nomination Form",
                "PAN: " + pan.toUpperCase(), "Name: " + displayName(pan)));
        for (JsonElement e : listOf(form(pan, 5))) {
            JsonObject nominee = e.getAsJsonObject();
            lines.add("Nominee: " + name(str(nominee, "name")).replace("|", " ").replaceAll(" +", " ").trim()
                    + ", born " + str(nominee, "dob") + ", share " + str(nominee, "shareper") + "%");
        }
        if (lines.size() == 3) {
            return "";
        }
        putFile(pan.toUpperCase() + "_N.pdf", pdf(lines));
        return base() + "esign/" + pan.toUpperCase() + "_N.pdf";
    }

    private List<String> formLines(String pan, String doc, String signature) {
        List<String> lines = new ArrayList<>();
        lines.add(str(store.settings(), "companyname") + " - Account Opening Form"
                + (doc.endsWith("_C.pdf") ? " (Commodity)" : doc.endsWith("_KRA.pdf") ? " (KRA)" : ""));
        lines.add("PAN: " + pan.toUpperCase());
        lines.add("Name: " + displayName(pan));
        lines.add("Email: " + email(pan) + "   Mobile: " + mobile(pan));
        lines.add("Address: " + str(form(pan, 2), "corraddr").replace("|", ", "));
        JsonObject bank = form(pan, 8);
        lines.add("Bank: " + str(bank, "bankname") + " A/c " + str(bank, "accnumber") + " IFSC " + str(bank, "ifsc"));
        lines.add("Segments: " + segmentNames(pan));
        if (signature != null) {
            lines.add(signature);
        }
        return lines;
    }

    private void putFile(String name, byte[] data) {
        files.put(name, data);
        httpHandlers.put(name, exchange -> respond(exchange, 200, files.get(name), "application/pdf"));
    }

    /** A one-page PDF with these lines of Helvetica text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 790 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Signs the form of this segment (documentOf): writes its signed copy; when every form is
     * signed the application is e-signed (veristatus 8). Returns {signed URL, transaction id}.
     */
    private synchronized String[] sign(String pan, String segment) {
        String[] signedCopy = signedCopy(pan, documentOf(pan, segment));
        if (formComplete(pan) == 1) {
            setApprovalStatus(pan, 8);
            JsonObject application = store.applications.get(pan);
            if (application != null) {
                application.addProperty("cate4code", 2);
            }
        }
        return signedCopy;
    }

    /** Writes the signed copy of this form (<name>_signed.pdf). Returns {its URL, transaction id}. */
    private String[] signedCopy(String pan, String doc) {
        String transId = "T" + System.currentTimeMillis();
        String signedDoc = doc.replace(".pdf", "_signed.pdf");
        putFile(signedDoc, pdf(formLines(pan, doc,
                "Digitally signed by " + displayName(pan) + " on "
                        + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()) + ", transaction " + transId)));
        signedOf(pan).put(doc, signedDoc);
        return new String[]{base() + "esign/" + signedDoc, transId};
    }

    // ---- 207, 144 ----

    private JsonElement sendForApproval(JsonObject req) {
        String pan = str(req, "pan");
        if (store.savedForms(pan).isEmpty() && store.applications.get(pan) == null) {
            return row(0, "Please fill the forms before sending for approval.");
        }
        int status = req.has("approvalstatus") ? req.get("approvalstatus").getAsInt() : -1;
        setApprovalStatus(pan, status);
        JsonObject application = store.applications.get(pan);
        if (application != null && !str(req, "clientcode").isEmpty()) {
            application.addProperty("clientcode", str(req, "clientcode"));
        }
        if (application != null && status == 3) {
            application.remove("reason");
        }
        return row(1, status == 3 ? "Application sent for approval again." : "Application sent for approval.");
    }

    private JsonElement mailSignedPdf(JsonObject req) {
        String pan = str(req, "pan");
        if (formComplete(pan) != 1) {
            return row(0, "The form is not signed yet.");
        }
        store.outbox.put(email(pan), "From " + str(settings, "mailfrom") + ": your signed account opening form, "
                + pdfUrls(pan));
        return row(1, "Signed PDF sent to " + email(pan));
    }

    // ---- 136, 109: the Aadhaar of the e-sign ----

    /** The Aadhaar number the application holds: from the e-KYC, the personal form, or the Aadhaar register. */
    private String aadhaarOf(String pan) {
        String aadhar = str(store.applications.get(pan), "aadhar");
        if (aadhar.isEmpty()) {
            aadhar = str(form(pan, 1), "aadhar");
        }
        if (aadhar.isEmpty()) {
            aadhar = str(holder("pan", pan), "uid");
        }
        return aadhar;
    }

    private JsonObject holder(String key, String value) {
        for (JsonElement e : store.pans.getAsJsonArray("aadhaar")) {
            if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String checkAadhaar(String pan, String aadhar) {
        String held = aadhaarOf(pan);
        if (held.isEmpty()) {
            return "No Aadhaar number is on record for this application.";
        }
        return held.equals(aadhar) ? "" : "Aadhaar number does not match the one in the application.";
    }

    /** {imei, pan, aadhar, roid}: the typed Aadhaar number against the application's. */
    private JsonElement verifyAadhaar(JsonObject req) {
        String error = checkAadhaar(str(req, "pan"), str(req, "aadhar"));
        return error.isEmpty() ? row(1, "Aadhaar number verified.") : row(0, error);
    }

    /**
     * {imei, pan, aadhar, roid}: the OTP for signing, sent to the mobile number of the Aadhaar
     * holder (else the application's); the signing page asks for it.
     */
    private JsonElement esignOtp(JsonObject req) {
        String pan = str(req, "pan");
        String aadhar = str(req, "aadhar");
        String error = checkAadhaar(pan, aadhar);
        if (!error.isEmpty()) {
            return row(0, error);
        }
        String phone = str(holder("uid", aadhar), "phone");
        if (phone.isEmpty()) {
            phone = mobile(pan);
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(pan.toUpperCase(), otp);
        store.outbox.put(phone, otp + " is your OTP for signing your account opening form.");
        return row(1, "OTP sent to the mobile number XXXXXX" + phone.substring(phone.length() - 4) + ".");
    }

    // ---- 142 ----

    /** {pan, roid, imei, clientcode}: the client signs the printed forms instead; they stay unsigned. */
    private JsonElement physicalSign(JsonObject req) {
        String pan = str(req, "pan");
        JsonObject application = store.applications.get(pan);
        if (application == null) {
            return row(0, "No application found for PAN " + pan);
        }
        application.addProperty("physicalsign", 1);
        String clientCode = str(req, "clientcode");
        if (clientCode.matches("[A-Za-z0-9]+")) {
            application.addProperty("clientcode", clientCode);
        }
        return row(1, "Please print the form(s), sign them and send them to the branch.");
    }

    // ---- Quatalor: 305, 306, 308 ----

    /**
     * A signing request {pan, segment, isotp} of 305 or 411: the PAN's form for that segment kept
     * under a new document id (prefix, PAN, segment, time), and the reply row naming it and its
     * signed copy (isotp, outpdf, outpdfurl, documenturl). Returns the document id.
     */
    private String signingRequest(JsonObject req, String prefix, JsonObject r) {
        String pan = str(req, "pan");
        String segment = str(req, "segment");
        String documentId = prefix + pan.toUpperCase() + segment + System.currentTimeMillis();
        documents.put(documentId, new String[]{pan, segment});
        String doc = documentOf(pan, segment);
        r.addProperty("isotp", req.get("isotp").getAsInt());
        r.addProperty("outpdf", doc.replace(".pdf", "_signed.pdf"));
        r.addProperty("outpdfurl", base() + "esign/" + doc.replace(".pdf", "_signed.pdf"));
        r.addProperty("documenturl", base() + "esign/" + doc);
        return documentId;
    }

    private JsonElement quatalorRequest(JsonObject req) {
        String pan = str(req, "pan");
        JsonArray rows = row(1, "");
        JsonObject r = rows.get(0).getAsJsonObject();
        r.remove("message");
        String documentId = signingRequest(req, "QT", r);
        r.add("messages", new JsonArray());
        JsonObject request = new JsonObject();
        request.addProperty("name", displayName(pan));
        request.addProperty("email", email(pan));
        request.addProperty("signUrl", base() + "QuatalorSign?doc=" + documentId);
        request.addProperty("active", true);
        request.addProperty("signed", false);
        request.addProperty("rejected", false);
        request.addProperty("revoked", false);
        request.addProperty("expired", false);
        request.addProperty("expiryDate", new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 86400000L)));
        JsonArray requests = new JsonArray();
        requests.add(request);
        JsonObject data = new JsonObject();
        data.addProperty("documentId", documentId);
        data.add("requests", requests);
        r.add("data", data);
        return rows;
    }

    /** 306: the outcome of a Quatalor signing, kept as a log row; a failed one is answered with the page's message. */
    private JsonElement saveLog(JsonObject req) {
        synchronized (logs) {
            logs.add(req);
        }
        return req.get("status").getAsInt() == 1 ? row(1, "E-sign log saved.") : row(0, str(req, "message"));
    }

    private void quatalorPage(HttpExchange exchange) throws IOException {
        String page = "<html><body><p>Sign the account opening form</p>"
                + "<button onclick=\"MobileSDK.response('message:Signed')\">Sign</button>"
                + "<button onclick=\"MobileSDK.response('error:Rejected by signer')\">Reject</button></body></html>";
        respond(exchange, 200, page.getBytes(StandardCharsets.UTF_8), "text/html");
    }

    // ---- the e-sign SDK: 411, 412 ----

    private JsonElement sdkRequest(JsonObject req) {
        JsonArray rows = row(1, "");
        JsonObject r = rows.get(0).getAsJsonObject();
        r.addProperty("id", signingRequest(req, "DID", r));
        r.addProperty("email", email(str(req, "pan")));
        return rows;
    }

    private JsonElement sdkResponse(JsonObject req) {
        String[] document = documents.get(str(req, "documentId"));
        if (document == null || req.get("status").getAsInt() != 1) {
            return row(0, "E-sign was not completed.");
        }
        JsonArray rows = row(1, "Document signed successfully");
        rows.get(0).getAsJsonObject().addProperty("pdfurl", sign(document[0], document[1])[0]);
        return rows;
    }

    // ---- HTTP: the NSDL/CDSL signing pages and the NSDL e-sign app ----

    /**
     * The signing page for {pan, segment, isotp, consentyn, esignvendor, nsdlesignapp?}. With the
     * NSDL e-sign app and biometric (isotp 2) the reply is the app's request {status, reqType 1,
     * error, pdfString}; otherwise the form is signed and the page hands the 137-style result to
     * Android.sendData in base64. When the e-sign screen had an OTP sent (109), an OTP signing
     * first asks for that OTP. Opened in a browser (no reqfrom "tab": the review's esignurl) it is
     * a page of its own.
     */
    private void esignerWeb(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String pan = form.getOrDefault("pan", "");
        String segment = form.getOrDefault("segment", "");
        if (!"tab".equals(form.get("reqfrom"))) {
            browserPage(exchange, form);
            return;
        }
        String otp = otps.get(pan.toUpperCase());
        JsonObject result = new JsonObject();
        if ("1".equals(form.get("consentyn")) && "1".equals(form.get("isotp")) && otp != null
                && !otp.equals(form.get("otp"))) {
            String page = "<html><body><p>Enter the OTP sent to your mobile number to sign.</p>"
                    + (form.containsKey("otp") ? "<p>Invalid OTP. Please try again.</p>" : "")
                    + "<form method=\"post\" action=\"ESignerWeb\">" + hidden(form, "otp")
                    + "<input name=\"otp\" placeholder=\"OTP\"><input type=\"submit\" value=\"Sign\"></form></body></html>";
            respond(exchange, 200, page.getBytes(StandardCharsets.UTF_8), "text/html");
            return;
        }
        if (!"1".equals(form.get("consentyn"))) {
            result.addProperty("status", 0);
            result.addProperty("message", "Please tick the consent");
        } else if (!"0".equals(form.getOrDefault("nsdlesignapp", "0")) && "2".equals(form.get("isotp"))) {
            pendingApp.put(pan.toUpperCase(), segment);
            String doc = documentOf(pan, segment);
            if (!files.containsKey(doc)) {
                putFile(doc, pdf(formLines(pan, doc, null)));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 1);
            reply.addProperty("reqType", 1);
            reply.addProperty("error", "");
            reply.addProperty("pdfString", Base64.getEncoder().encodeToString(files.get(doc)));
            respond(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        } else {
            otps.remove(pan.toUpperCase());
            String[] signedDoc = sign(pan, segment);
            result.addProperty("status", 1);
            result.addProperty("message", "");
            result.addProperty("segment", segment);
            result.addProperty("transid", signedDoc[1]);
            result.addProperty("pdfurl", signedDoc[0]);
        }
        JsonArray rows = new JsonArray();
        rows.add(result);
        String page = "<html><body><p>" + form.getOrDefault("esignvendor", "") + " e-sign</p><script>Android.sendData(\""
                + Base64.getEncoder().encodeToString(rows.toString().getBytes(StandardCharsets.UTF_8))
                + "\");</script></body></html>";
        respond(exchange, 200, page.getBytes(StandardCharsets.UTF_8), "text/html");
    }

    /**
     * The browser's signing page for ?pan=: a form with the consent for each unsigned document;
     * posted with the consent ticked it signs that document.
     */
    private void browserPage(HttpExchange exchange, Map<String, String> form) throws IOException {
        String pan = form.getOrDefault("pan", "");
        StringBuilder page = new StringBuilder("<html><body><p>" + setting("esignvendor") + " e-sign of " + pan.toUpperCase() + "</p>");
        if ("1".equals(form.get("consentyn")) && !form.getOrDefault("segment", "").isEmpty()) {
            sign(pan, form.get("segment"));
            page.append("<p>").append(escape(form.get("segment"))).append(" form signed. You may close this page.</p>");
        } else if (form.containsKey("segment")) {
            page.append("<p>Please tick the consent</p>");
        }
        for (String doc : documents(pan)) {
            if (!signedOf(pan).containsKey(doc)) {
                page.append("<form method=\"post\" action=\"ESignerWeb\"><input type=\"hidden\" name=\"pan\" value=\"")
                        .append(escape(pan)).append("\"><input type=\"hidden\" name=\"segment\" value=\"")
                        .append(doc.endsWith("_C.pdf") ? "COMM" : "EQ")
                        .append("\"><label><input type=\"checkbox\" name=\"consentyn\" value=\"1\">")
                        .append(escape(str(settings, "consent"))).append("</label><input type=\"submit\" value=\"Sign ")
                        .append(doc).append("\"></form>");
            }
        }
        respond(exchange, 200, page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html");
    }

    /** The posted fields (but one) again, as hidden inputs of a page's form. */
    private static String hidden(Map<String, String> form, String except) {
        StringBuilder inputs = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().equals(except)) {
                inputs.append("<input type=\"hidden\" name=\"").append(escape(field.getKey())).append("\" value=\"")
                        .append(escape(field.getValue())).append("\">");
            }
        }
        return inputs.toString();
    }

    /** The value of an attribute of the EsignResp element, "" when it has none. */
    private static String attribute(String response, String name) {
        Matcher value = Pattern.compile("<EsignResp[^>]*\\s" + name + "=\"([^\"]*)\"").matcher(response);
        return value.find() ? value.group(1) : "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /**
     * {msg (the NSDL e-sign app's response), obj, pan, roId}: a signed response (EsignResp status
     * "1") signs the pending form; another answers status 0 with its errCode and errMsg.
     */
    private void esignSdkResponse(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String pan = form.getOrDefault("pan", "");
        String segment = pendingApp.remove(pan.toUpperCase());
        String msg = form.getOrDefault("msg", "");
        JsonObject reply = new JsonObject();
        if (segment == null || msg.isEmpty()) {
            reply.addProperty("status", 0);
            reply.addProperty("message", "No e-sign request is pending.");
        } else if (!"1".equals(attribute(msg, "status"))) {
            reply.addProperty("status", 0);
            reply.addProperty("message", ("E-sign failed: " + attribute(msg, "errCode") + " " + attribute(msg, "errMsg")).trim());
        } else {
            String[] signedDoc = sign(pan, segment);
            reply.addProperty("status", 1);
            reply.addProperty("message", "");
            reply.addProperty("segment", segment);
            reply.addProperty("transid", signedDoc[1]);
            reply.addProperty("pdfurl", signedDoc[0]);
        }
        respond(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** {roid, pan, reqfrom, segment, tag Y, transid}: the signing accepted despite a name mismatch. */
    private void postEsign(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String pan = form.getOrDefault("pan", "");
        String segment = form.getOrDefault("segment", "");
        JsonObject reply = new JsonObject();
        String signedDoc = signedOf(pan).get(documentOf(pan, segment));
        if (!"Y".equals(form.get("tag")) || signedDoc == null) {
            reply.addProperty("status", 0);
            reply.addProperty("message", "No signed document for " + segment);
        } else {
            reply.addProperty("status", 1);
            reply.addProperty("message", "");
            reply.addProperty("segment", segment);
            reply.addProperty("transid", form.getOrDefault("transid", ""));
            reply.addProperty("pdfurl", base() + "esign/" + signedDoc);
        }
        respond(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** ?pan=&kind=video|image: the in-person verification upload kept for the PAN. */
    private void ipv(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        JsonObject upload = store.documents.ipv(query.getOrDefault("pan", "")).get(query.getOrDefault("kind", ""));
        if (upload == null) {
            respond(exchange, 404, new byte[0], "text/plain");
            return;
        }
        respond(exchange, 200, Base64.getDecoder().decode(upload.get("data").getAsString()),
                "video".equals(query.get("kind")) ? "video/webm" : "image/jpeg");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        Map<String, String> form = parse(body.toString("UTF-8"));
        form.putAll(parse(exchange.getRequestURI().getRawQuery()));
        return form;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void respond(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
