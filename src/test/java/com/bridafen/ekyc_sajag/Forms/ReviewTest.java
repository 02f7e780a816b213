package com.bridafen.ekyc_sajag.Forms;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.EsignFlow;
import com.bridafen.ekyc_sajag.FormHost;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.StandIn;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        GlobalClass.isUploadSaveClicked = 1;
        GlobalClass.livephotobtn = 0;
    }

    @After
    public void tearDown() {
        GlobalClass.mobemailpanveriapi = "";
        GlobalClass.clientcodeenterreview = 0;
        FormHost.close();
    }

    @Test
    public void showsSavedFormsSendsForApprovalAndDownloadsTheForm() throws Exception {
        StandIn.server.store().saveForm("ABCPR1234F", 7, JsonParser.parseString("{dpschemeselected:2}").getAsJsonObject());
        // the brokerage as BrokerageDetails_Prithvi saves it, under its own form id
        StandIn.server.store().saveForm("ABCPR1234F", 131, JsonParser.parseString("{payment_mode:'2', margin:'5000', bank_det:'123456|HDFC Bank|01/06/2025'}").getAsJsonObject());
        MainActivity activity = EsignFlow.review("ABCPR1234F", 0, false);
        StandIn.show(activity);
        assertEquals("RAHUL K SHARMA", FormHost.text(activity, R.id.middleName));
        assertEquals("HDFC BANK", ((TextView) activity.findViewById(R.id.pb).findViewById(R.id.bankName)).getText().toString());
        // the scheme chosen from the list the DP form was offered (formstore.json)
        assertEquals("Premium Plan", ((TextView) activity.findViewById(R.id.dpbrk).findViewById(R.id.dpscheme)).getText().toString());
        assertEquals("EQUITY", FormHost.text(activity, R.id.segmentOpted));
        assertEquals("CHEQUE 5000 123456", FormHost.text(activity, R.id.paymentMode) + " " + FormHost.text(activity, R.id.investAmt)
                + " " + FormHost.text(activity, R.id.cheque));
        Button send = activity.findViewById(R.id.eSign);
        assertEquals("Send For Approval", send.getText().toString());

        int before = EsignFlow.downloads();
        send.performClick();
        String url = EsignFlow.lastDownload(before);
        assertEquals(-1, EsignFlow.application("ABCPR1234F").get("veristatus").getAsInt());
        assertFalse(send.isEnabled());
        assertTrue(url.endsWith("/esign/ABCPR1234F.pdf"));
        String pdf = EsignFlow.fetch(url, null);
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf.contains("Name: RAHUL K SHARMA"));
    }

    @Test
    public void applicationOnHoldShowsReasonAndIsSentAgainOnlyAfterDocumentsAreSaved() throws Exception {
        MainActivity activity = reviewOnHold("ABCPR1235F", "Cheque signature does not match");
        assertEquals("Rejected By admin..\n Reason : Cheque signature does not match", FormHost.alert());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eSign).getVisibility());

        activity.findViewById(R.id.eSign).performClick();
        assertEquals("Rejected By admin..\n Reason : Cheque signature does not match", FormHost.alert());
        assertEquals(2, EsignFlow.application("ABCPR1235F").get("veristatus").getAsInt());

        // the document upload's save clears the flag (UploadDocHandler) before the re-send
        GlobalClass.isUploadSaveClicked = 0;
        activity.findViewById(R.id.eSign).performClick();
        StandIn.waitFor("the application sent again",
                () -> EsignFlow.application("ABCPR1235F").get("veristatus").getAsInt() == 3);
        assertFalse(EsignFlow.application("ABCPR1235F").has("reason"));
    }

    @Test
    public void tradeCodeCheckRefusesTakenCodesAndSendsANewOne() throws Exception {
        GlobalClass.mobemailpanveriapi = "http://127.0.0.1/tradecodecheck";
        GlobalClass.clientcodeenterreview = 1;
        MainActivity activity = EsignFlow.review("ABCPR1237F", 0, false);
        assertEquals("DS", FormHost.text(activity, R.id.clientprefix));
        // DS0001 a back-office client's (pans.json), DS1001 an application's (applications.json)
        for (String taken : new String[]{"0001", "1001"}) {
            FormHost.type(activity, R.id.clientCode, taken);
            FormHost.click(activity, R.id.eSign);
            assertTrue(FormHost.alert().startsWith("Trading Code already exists with"));
        }
        assertEquals(0, EsignFlow.application("ABCPR1237F").get("veristatus").getAsInt());
        FormHost.type(activity, R.id.clientCode, "0002");
        FormHost.click(activity, R.id.eSign);
        StandIn.waitFor("the application sent", () -> EsignFlow.application("ABCPR1237F").get("veristatus").getAsInt() == -1);
        assertEquals("DS0002", EsignFlow.application("ABCPR1237F").get("clientcode").getAsString());
    }

    @Test
    public void shownClientCodeLeftEmptyIsAskedForAndNotSent() throws Exception {
        GlobalClass.clientcodeenterreview = 1;
        MainActivity activity = EsignFlow.review("ABCPR1238F", 0, false);
        FormHost.click(activity, R.id.eSign);
        assertEquals("Please Enter ClientCode", FormHost.alert());
        Thread.sleep(1000); // a request would be answered by now
        assertEquals(0, EsignFlow.application("ABCPR1238F").get("veristatus").getAsInt());
        FormHost.type(activity, R.id.clientCode, "0003");
        FormHost.click(activity, R.id.eSign);
        StandIn.waitFor("the application sent", () -> EsignFlow.application("ABCPR1238F").get("veristatus").getAsInt() == -1);
        assertEquals("DS0003", EsignFlow.application("ABCPR1238F").get("clientcode").getAsString());
    }

    private MainActivity reviewOnHold(String pan, String reason) throws Exception {
        JsonObject application = new JsonObject();
        application.addProperty("veristatus", 2);
        application.addProperty("reason", reason);
        application.addProperty("aadhar", "123456789012");
        StandIn.server.store().applications.put(pan, application);
        return FormHost.open("", pan, 14, R.id.btnLayout, 1, "{name:'Mr~RAHUL~K~SHARMA', email:'rahul@example.com', mobile:'9876543210'}");
    }

    @Test
    public void noAadhaarStoredHidesTheButton() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPR1238F", 14, R.id.btnLayout, 1, "{name:'Mr~RAHUL~K~SHARMA', email:'rahul@example.com', mobile:'9876543210'}");
        assertEquals(View.GONE, activity.findViewById(R.id.eSign).getVisibility());
    }

    @Test
    public void opensInPersonVerificationCameraVideoAndLivePhoto() throws Exception {
        JsonObject video = new JsonObject();
        video.addProperty("filename", "ABCPR1236F.mp4");
        video.addProperty("data", Base64.getEncoder().encodeToString("IPV-VIDEO".getBytes()));
        JsonObject photo = new JsonObject();
        photo.addProperty("filename", "ABCPR1236F.jpg");
        photo.addProperty("data", Base64.getEncoder().encodeToString("IPV-PHOTO".getBytes()));
        StandIn.server.store().documents.ipv("ABCPR1236F").put("video", video);
        StandIn.server.store().documents.ipv("ABCPR1236F").put("image", photo);
        GlobalClass.livephotobtn = 1;
        MainActivity activity = EsignFlow.review("ABCPR1236F", 0, false);

        activity.findViewById(R.id.ipvButton).performClick();
        Intent camera = StandIn.nextStarted(activity);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("RAHUL|K|SHARMA", camera.getStringExtra("name"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewipv).getVisibility());
        activity.findViewById(R.id.viewipv).performClick();
        WebView player = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals("IPV-VIDEO", EsignFlow.fetch(shadowOf(player).getLastLoadedUrl(), null));

        activity.findViewById(R.id.livephotobtn).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("IPV-PHOTO", EsignFlow.fetch(browser.getDataString(), null));
    }
}
