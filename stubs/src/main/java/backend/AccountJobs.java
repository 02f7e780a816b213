// Stands in for the missing back end: password change and reset (141), branches (145), the
// dashboard counts (403), the reports (143), the application look-up by mobile, email or PAN (205),
// and the files it serves over HTTP (stubs/data/files). The reject reason the reports ask for
// comes with the review details (135, EsignJobs).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

import static backend.MsgHandler.one;
import static backend.MsgHandler.status;

/**
 * Every answer is computed from users.json, branches.json and the applications store.
 */
public class AccountJobs {

    private static final String PASSWORD_CHARS = "abcdefghjkmnpqrstuvwxyz23456789";

    private final DataStore store;
    private final FormJobs forms;
    private final JsonObject branches;
    private final SecureRandom random = new SecureRandom();

    private AccountJobs(DataStore store, FormJobs forms) {
        this.store = store;
        this.forms = forms;
        File file = new File(store.dataDir, "branches.json");
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            branches = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void register(Map<Integer, MsgHandler> handlers, Map<String, HttpHandler> httpHandlers, DataStore store, FormJobs forms) {
        AccountJobs jobs = new AccountJobs(store, forms);
        handlers.put(141, (session, req) -> jobs.password(req));
        handlers.put(145, (session, req) -> jobs.branches(req));
        handlers.put(403, (session, req) -> jobs.dashboard(req));
        handlers.put(143, (session, req) -> jobs.reports(req));
        handlers.put(205, (session, req) -> jobs.lookUp(req));
        File[] files = new File(store.dataDir, "files").listFiles();
        if (files != null) {
            for (File file : files) {
                httpHandlers.put(file.getName(), exchange -> {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().set("Content-Type",
                            file.getName().endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                });
            }
        }
    }

    private static String text(JsonObject req, String key) {
        return req.has(key) ? req.get(key).getAsString().trim() : "";
    }

    /**
     * Request {imei, roid, currentpass, newpass, tag 1} changes the password; {imei, roid, tag 2}
     * resets it to a new one, sent to the user's mobile number and email id (the outbox).
     */
    private JsonElement password(JsonObject req) {
        JsonObject user = store.user(text(req, "roid"));
        if (user == null || !user.get("type").getAsString().equalsIgnoreCase("RM")) {
            return one(status(0, "Invalid RO Login Id."));
        }
        if (req.get("tag").getAsInt() == 2) {
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
            }
            user.addProperty("password", password.toString());
            for (String to : new String[]{text(user, "mobile"), text(user, "email")}) {
                store.outbox.put(to, "Your new password is " + password + ".");
            }
            return one(status(1, "A new password has been sent to your registered mobile number and email id."));
        }
        if (!user.get("password").getAsString().equals(text(req, "currentpass"))) {
            return one(status(0, "Current password is wrong."));
        }
        user.addProperty("password", text(req, "newpass"));
        return one(status(1, "Password changed successfully."));
    }

    /**
     * Request {username}; reply [{branchlist: "A,B"}], empty for an unknown user.
     */
    private JsonElement branches(JsonObject req) {
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, JsonElement> rm : branches.entrySet()) {
            if (rm.getKey().equalsIgnoreCase(text(req, "username"))) {
                for (JsonElement branch : rm.getValue().getAsJsonArray()) {
                    list.append(list.length() > 0 ? "," : "").append(branch.getAsString());
                }
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("branchlist", list.toString());
        return one(row);
    }

    private boolean ofRm(JsonObject application, JsonObject req) {
        return application.has("roid") && application.get("roid").getAsString().equalsIgnoreCase(text(req, "roid"));
    }

    private static int veristatus(JsonObject application) {
        return application.has("veristatus") ? application.get("veristatus").getAsInt() : 0;
    }

    /**
     * Request {roid, imei}; reply one row counting the RM's applications by verification status.
     */
    private JsonElement dashboard(JsonObject req) {
        int esigned = 0, approved = 0, onhold = 0, rectified = 0, accountopened = 0, approvalpending = 0, incomplete = 0;
        for (JsonObject application : store.applications.all()) {
            if (!ofRm(application, req)) {
                continue;
            }
            switch (veristatus(application)) {
                case 8:
                case 15:
                    esigned++;
                    break;
                case 1:
                    approved++;
                    break;
                case 2:
                    onhold++;
                    break;
                case 3:
                    rectified++;
                    break;
                case 9:
                    accountopened++;
                    break;
                case -1:
                    approvalpending++;
                    break;
                default:
                    incomplete++;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("esigned", esigned);
        row.addProperty("approved", approved);
        row.addProperty("onhold", onhold);
        row.addProperty("rectified", rectified);
        row.addProperty("accountopened", accountopened);
        row.addProperty("approvalpending", approvalpending);
        row.addProperty("incomplete", incomplete);
        return one(row);
    }

    /**
     * Request {roid, imei}; reply one row per application of the RM.
     */
    private JsonElement reports(JsonObject req) {
        JsonArray rows = new JsonArray();
        for (JsonObject application : store.applications.all()) {
            if (!ofRm(application, req)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("pan", text(application, "pan"));
            row.addProperty("mobile", text(application, "mobile"));
            forms.progress(text(application, "pan"), row);
            row.addProperty("mobrelation", application.has("mobrelation") ? text(application, "mobrelation") : "1");
            row.addProperty("date", text(application, "date"));
            row.addProperty("veristatus", veristatus(application));
            for (String key : new String[]{"cate4code", "cate4codetemp", "ipv", "livephoto", "filledfrom"}) {
                if (application.has(key)) {
                    row.add(key, application.get(key).deepCopy());
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Request {mobile (a mobile number, or an email id from the lead screen), relation, roid, imei},
     * or {pan, roid, imei}. An email answers only whether it is taken (verifof "email"); a mobile
     * number or PAN answers the application to resume (nextform 0 = PAN screen, -1 = none yet).
     */
    private JsonElement lookUp(JsonObject req) {
        String key = text(req, "mobile");
        boolean byEmail = key.contains("@");
        if (key.isEmpty()) {
            key = text(req, "pan");
        }
        String field = byEmail ? "email" : req.has("mobile") ? "mobile" : "pan";
        JsonObject found = null;
        for (JsonObject application : store.applications.all()) {
            if (application.has(field) && application.get(field).getAsString().equalsIgnoreCase(key)) {
                found = application;
                break;
            }
        }
        if (byEmail) {
            JsonObject row = status(1, found == null ? "" : "This email id is already used in another application.");
            row.addProperty("verifof", "email");
            row.addProperty("email", key);
            row.addProperty("relation", req.has("relation") ? req.get("relation").getAsInt() : 0);
            return one(row);
        }
        if (found == null) {
            JsonObject row = status(1, "");
            row.addProperty("nextform", -1);
            row.addProperty("auasubaua", text(store.settings(), "auasubaua"));
            row.addProperty("mobile", key);
            row.addProperty("relation", req.has("relation") ? req.get("relation").getAsInt() : 0);
            return one(row);
        }
        if (!ofRm(found, req)) {
            return one(status(0, "This application belongs to another RM."));
        }
        int nextForm = found.has("nextform") ? found.get("nextform").getAsInt() : 0;
        JsonObject row = status(1, nextForm == 0
                ? "An application with this mobile number is waiting for its PAN. Do you want to continue?"
                : "An application with this mobile number already exists. Do you want to continue?");
        row.addProperty("nextform", nextForm);
        row.addProperty("auasubaua", found.has("auasubaua") ? text(found, "auasubaua") : text(store.settings(), "auasubaua"));
        row.addProperty("email", text(found, "email"));
        if (nextForm > 0) {
            row.addProperty("pan", text(found, "pan"));
            row.addProperty("aadhar", text(found, "aadhar"));
            forms.progress(text(found, "pan"), row);
        }
        return one(row);
    }
}
