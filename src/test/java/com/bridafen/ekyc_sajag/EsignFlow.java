package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;

import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for review and e-sign: a PAN's application with its forms as the form screens save
 * them, the review screen opened on it, the app's two-button dialogs, downloads and served files.
 */
public final class EsignFlow {

    static final String PERSONAL = "{name:'Mr~RAHUL~K~SHARMA', father:'Mr~SURESH~~SHARMA', mothername:'Mrs~ANITA~~SHARMA',"
            + " email:'rahul@example.com', mobile:'9876543210', gender:'MALE', maritalstatus:'SINGLE', aadhar:'123456789012',"
            + " dob:'01/01/1990', residentialstatus:'1', nationality:'1', country:''}";
    static final String CORR = "{corraddr:'12 MG ROAD|ANDHERI EAST||MUMBAI|400069|MAHARASHTRA|INDIA|MUMBAI SUBURBAN',"
            + " phoneres:'||', phoneoff:'||', addrtype:1, resownershiptype:1, ispermaddrcorradrr:1}";
    static final String TRADING = "{equity:'11|12', fno:'', currency:'', commodity:'%s', mfss:'', contractnotesmedium:2}";
    static final String BANK = "{bankname:'HDFC BANK', bankbranchaddr:'ANDHERI|MG ROAD|MUMBAI|MAHARASHTRA', accnumber:'50100012345678',"
            + " acctype:1, ifsc:'HDFC0000123', micr:'400240015', banktype:1}";

    /**
     * Stores the PAN's forms and its application with this approval status (veristatus), then
     * opens the review (form 14).
     */
    public static MainActivity review(String pan, int veristatus, boolean commodity) throws Exception {
        JsonObject application = new JsonObject();
        application.addProperty("mobile", "9876543210");
        application.addProperty("email", "rahul@example.com");
        application.addProperty("roid", "RM01");
        application.addProperty("veristatus", veristatus);
        StandIn.server.store().applications.put(pan, application);
        GlobalClass.cdslResponse = "";
        return FormHost.open("", pan, 14, R.id.btnLayout, 1, PERSONAL, 2, CORR, 4, String.format(TRADING, commodity ? "41|42" : ""), 8, BANK);
    }

    public static JsonObject application(String pan) {
        return StandIn.server.store().applications.get(pan);
    }

    /** Presses a button (BUTTON_POSITIVE / BUTTON_NEGATIVE) of the latest two-button dialog. */
    public static void press(int which) throws InterruptedException {
        StandIn.waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
    }

    /** The URL of the last download handed to DownloadManager, waited for. */
    public static String lastDownload(int before) throws InterruptedException {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        StandIn.waitFor("a download", () -> downloads.getRequestCount() > before);
        DownloadManager.Request last = null;
        for (long id = 0; id <= downloads.getRequestCount() + 1; id++) {
            if (downloads.getRequest(id) != null) {
                last = downloads.getRequest(id);
            }
        }
        return shadowOf(last).getUri().toString();
    }

    public static int downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequestCount();
    }

    /** GET (body null) or form POST of the URL, as a WebView or DownloadManager would fetch it. */
    public static String fetch(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            in.transferTo(data);
            return data.toString(StandardCharsets.ISO_8859_1);
        }
    }
}
