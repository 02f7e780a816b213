package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.EsignFlow;
import com.bridafen.ekyc_sajag.FormHost;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.StandIn;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.kyc.EsignerNSDLWebView;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalor.quatalor.Quatalor;
import com.quatalor.quatalor.WebAppInterface;
import com.torvenor.in.esign2sdk.TorvenorEsignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.StandInServer;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EsignerTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        GlobalClass.USE_NSDL_ESIGN_APP = 0;
        GlobalClass.AUA_SUBAUA = Consts.AADHAR_BRIDGE;
    }

    @After
    public void tearDown() {
        FormHost.close();
    }

    /** Review of an approved application, then E-Sign: the e-sign form with its consent ticked. */
    private void openEsigner(String pan, String vendor, boolean commodity) throws Exception {
        if (vendor != null)
            StandIn.server.store().settings().addProperty("esignvendor", vendor);
        activity = EsignFlow.review(pan, 1, commodity);
        Button eSign = activity.findViewById(R.id.eSign);
        assertEquals("E-Sign", eSign.getText().toString());
        eSign.performClick();
        FormHost.waitShown(activity, R.id.eSignBtn);
        assertTrue(FormHost.current(activity) instanceof Esigner);
    }

    private void signUsing(int button) throws InterruptedException {
        ((CheckBox) activity.findViewById(R.id.consentCB)).setChecked(true);
        activity.findViewById(R.id.eSignBtn).performClick();
        EsignFlow.press(button);
    }

    private ShadowActivity.IntentForResult started(Class<?> activityClass) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        StandIn.waitFor("an activity started for result", () -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        if (activityClass != null)
            assertEquals(activityClass.getName(), next[0].intent.getComponent().getClassName());
        return next[0];
    }

    /** Download Signed PDF: the signed form is downloaded and mailed (144). */
    private void downloadsSignedForm(String pan) throws Exception {
        FormHost.waitShown(activity, R.id.download);
        assertEquals("Download Signed PDF", FormHost.text(activity, R.id.download));
        StandIn.waitFor("the application e-signed", () -> EsignFlow.application(pan).get("veristatus").getAsInt() == 8);
        int before = EsignFlow.downloads();
        activity.findViewById(R.id.download).performClick();
        String pdf = EsignFlow.fetch(EsignFlow.lastDownload(before), null);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Digitally signed by RAHUL K SHARMA"));
        StandIn.waitFor("the signed PDF mailed", () -> StandIn.server.store().outbox.getOrDefault("rahul@example.com", "")
                .contains("/esign/" + pan + "_signed.pdf"));
    }

    @Test
    public void nsdlSigningPageSignsTheForm() throws Exception {
        openEsigner("ABCPE2001F", null, false);
        activity.findViewById(R.id.eSignBtn).performClick();
        EsignFlow.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please tick the consent", FormHost.alert());

        signUsing(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult sign = started(EsignerNSDLWebView.class);
        String reqData = sign.intent.getStringExtra("reqdata");
        assertTrue(reqData.contains("segment=EQ") && reqData.contains("esignvendor=NSDL") && reqData.contains("isotp=1"));
        EsignerNSDLWebView page = Robolectric.buildActivity(EsignerNSDLWebView.class, sign.intent).setup().get();
        // the signing page (the request posted to it) ends by handing its result to Android.sendData
        Matcher result = Pattern.compile("sendData\\(\"([^\"]+)\"\\)").matcher(EsignFlow.fetch(
                "http://127.0.0.1:" + StandIn.server.httpPort() + "/ESignerWeb", reqData));
        assertTrue(result.find());
        WebView webView = page.findViewById(R.id.webview);
        ((EsignerNSDLWebView.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).sendData(result.group(1));
        assertTrue(page.isFinishing());
        shadowOf(activity).receiveResult(sign.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("EQ Document signed successfully", FormHost.alert());
        downloadsSignedForm("ABCPE2001F");
    }

    @Test
    public void nsdlEsignAppSignsByBiometric() throws Exception {
        GlobalClass.USE_NSDL_ESIGN_APP = 1;
        // a failed signing shows the app's error and signs nothing
        openEsigner("ABCPE2013F", "NSDL", false);
        signUsing(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(activity).receiveResult(started(null).intent, Activity.RESULT_OK,
                new Intent().putExtra("signedResponse", "<EsignResp status=\"0\" errCode=\"ESP-944\"/>"));
        assertEquals("E-sign failed: ESP-944", FormHost.alert());
        assertEquals(1, EsignFlow.application("ABCPE2013F").get("veristatus").getAsInt());

        openEsigner("ABCPE2002F", "NSDL", false);
        signUsing(DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult app = started(null);
        assertEquals("com.nsdl.egov.esign.rdservice.fp.CAPTURE", app.intent.getAction());
        assertTrue(new String(Base64.getDecoder().decode(app.intent.getStringExtra("msg"))).startsWith("%PDF"));
        assertEquals("PREPROD", app.intent.getStringExtra("env"));

        shadowOf(activity).receiveResult(app.intent, Activity.RESULT_OK, new Intent().putExtra("signedResponse", "<EsignResp status=\"1\"/>"));
        downloadsSignedForm("ABCPE2002F");
    }

    /** The Quatalor signing page started for the form of this segment, answered as its button does ("message:Signed"). */
    private void quatalorAnswers(String segment, String answer) throws Exception {
        ShadowActivity.IntentForResult sign = started(Quatalor.class);
        assertTrue(sign.intent.getStringExtra("url").contains("ABCPE2003F" + segment));
        Quatalor quatalor = Robolectric.buildActivity(Quatalor.class, sign.intent).setup().get();
        WebView webView = quatalor.findViewById(com.quatalor.quatalor.R.id.webView);
        assertEquals(sign.intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(EsignFlow.fetch(sign.intent.getStringExtra("url"), null).contains("MobileSDK.response('" + answer + "')"));

        ((WebAppInterface) shadowOf(webView).getJavascriptInterface("MobileSDK")).response(answer);
        shadowOf(activity).receiveResult(sign.intent, shadowOf(quatalor).getResultCode(), shadowOf(quatalor).getResultIntent());
    }

    /** E-Sign on an approved application whose KYC is not from the KRA and that chose commodity, signing by OTP. */
    private void signsNotFromKraWithCommodity(String pan, String vendor) throws Exception {
        StandIn.server.store().settings().addProperty("esignvendor", vendor);
        activity = EsignFlow.review(pan, 1, true);
        EsignFlow.application(pan).addProperty("kycmode", 1);
        FormHost.click(activity, R.id.eSign);
        FormHost.waitShown(activity, R.id.eSignBtn);
        signUsing(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void quatalorSigningPageReportsSignedThenLogsAndUpdates() throws Exception {
        // the KRA form, then one form; a refused KRA form is shown and signing stops there
        signsNotFromKraWithCommodity("ABCPE2003F", Consts.ESIGNAPI);
        quatalorAnswers("KRA", "error:Rejected by signer");
        assertEquals("Rejected by signer", FormHost.alert());
        assertEquals(1, EsignFlow.application("ABCPE2003F").get("veristatus").getAsInt());
        signUsing(DialogInterface.BUTTON_POSITIVE);
        quatalorAnswers("KRA", "message:Signed");
        quatalorAnswers("EQ", "message:Signed");
        assertEquals("Signed", FormHost.alert());
        downloadsSignedForm("ABCPE2003F");
    }

    @Test
    public void torvenorSdkReportsSuccessAndFailureTo412() throws Exception {
        // still one form, signed once
        signsNotFromKraWithCommodity("ABCPE2004F", Consts.TORVENOR);
        ShadowActivity.IntentForResult sign = started(TorvenorEsignActivity.class);
        assertEquals("OTP", sign.intent.getStringExtra("MODE"));
        assertEquals("STAGE", sign.intent.getStringExtra("ENV"));
        assertEquals("rahul@example.com", sign.intent.getStringExtra("EMAIL_ID"));
        String documentId = sign.intent.getStringExtra("DOCUMENT_ID");

        // the gateway page gives up first: 412 with status 0
        TorvenorEsignActivity gateway = Robolectric.buildActivity(TorvenorEsignActivity.class, sign.intent).setup().get();
        gateway.sendFailureEvent("", documentId, "OTP attempts exceeded", "2");
        shadowOf(activity).receiveResult(sign.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        assertEquals("E-sign was not completed.", FormHost.alert());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eSignBtn).getVisibility());

        signUsing(DialogInterface.BUTTON_POSITIVE);
        sign = started(TorvenorEsignActivity.class);
        gateway = Robolectric.buildActivity(TorvenorEsignActivity.class, sign.intent).setup().get();
        gateway.sendEvent("", sign.intent.getStringExtra("DOCUMENT_ID"), "{\"npci_txn_id\":\"N1\"}");
        shadowOf(activity).receiveResult(sign.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        assertEquals("Document signed successfully", FormHost.alert());
        downloadsSignedForm("ABCPE2004F");
    }

    /** Answers the NSDL/CDSL signing page started for result as that page does: Android.sendData. */
    private void signingPageAnswers(ShadowActivity.IntentForResult sign, String postedExtra) throws Exception {
        EsignerNSDLWebView page = Robolectric.buildActivity(EsignerNSDLWebView.class, sign.intent).setup().get();
        Matcher result = Pattern.compile("sendData\\(\"([^\"]+)\"\\)").matcher(EsignFlow.fetch(
                "http://127.0.0.1:" + StandIn.server.httpPort() + "/ESignerWeb", sign.intent.getStringExtra("reqdata") + postedExtra));
        assertTrue(result.find());
        WebView webView = page.findViewById(R.id.webview);
        ((EsignerNSDLWebView.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).sendData(result.group(1));
        shadowOf(activity).receiveResult(sign.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The NSDL signing page started for the form of this segment, answered as the page does. */
    private void signingPageSigns(String segment) throws Exception {
        ShadowActivity.IntentForResult sign = started(EsignerNSDLWebView.class);
        assertEquals(segment, sign.intent.getStringExtra("segment"));
        signingPageAnswers(sign, "");
    }

    @Test
    public void equityAndCommodityFormsAreSignedOneAfterTheOther() throws Exception {
        openEsigner("ABCPE2005F", null, true);
        assertEquals("Sign Commodity PDF", FormHost.text(activity, R.id.eSignBtn));
        signUsing(DialogInterface.BUTTON_POSITIVE);
        signingPageSigns("COMM");

        // the commodity form signed, the equity form's signing page follows at once
        ShadowActivity.IntentForResult equity = started(EsignerNSDLWebView.class);
        assertEquals("EQ", equity.intent.getStringExtra("segment"));
        assertEquals("Sign Non Commodity PDF", FormHost.text(activity, R.id.eSignBtn));
        signingPageAnswers(equity, "");
        assertEquals("EQ Document signed successfully", FormHost.alert());
        StandIn.waitFor("the application e-signed", () -> EsignFlow.application("ABCPE2005F").get("veristatus").getAsInt() == 8);

        // two signed forms: Download asks which one
        activity.findViewById(R.id.download).performClick();
        int before = EsignFlow.downloads();
        EsignFlow.press(DialogInterface.BUTTON_NEGATIVE);
        String url = EsignFlow.lastDownload(before);
        assertTrue(url.endsWith("_C_signed.pdf") && EsignFlow.fetch(url, null).contains("Digitally signed"));
    }

    /** The application's KYC (Aadhaar OTP, not the KRA), client code and nominees shape the e-sign form. */
    @Test
    public void kycAadhaarKraFormClientCodeAndNomineeFormComeFromTheApplication() throws Exception {
        StandIn.server.store().saveForm("ABCPE2012F", 5, JsonParser.parseString(
                "{addnominee:1, data:[{name:'Mrs|ANITA||SHARMA', dob:'01/01/1965', shareper:'100'}]}").getAsJsonObject());
        activity = EsignFlow.review("ABCPE2012F", 1, false);
        JsonObject application = EsignFlow.application("ABCPE2012F");
        application.addProperty("kycmode", 1);
        application.addProperty("aadhar", "123456789012");
        application.addProperty("clientcode", "DS1234");
        FormHost.click(activity, R.id.eSign);
        FormHost.waitShown(activity, R.id.eSignBtn);
        assertEquals("123456789012", FormHost.text(activity, R.id.aadharNumber));
        assertFalse(activity.findViewById(R.id.aadharNumber).isEnabled());
        assertEquals("DS", FormHost.text(activity, R.id.clientprefix));
        assertEquals("1234", FormHost.text(activity, R.id.clientCode));
        assertEquals("TDS1234", FormHost.text(activity, R.id.InstaBO));

        signUsing(DialogInterface.BUTTON_POSITIVE);
        signingPageSigns("KRA");
        signingPageSigns("EQ");
        FormHost.waitShown(activity, R.id.download_nominee);
        int before = EsignFlow.downloads();
        FormHost.click(activity, R.id.download_nominee);
        assertTrue(EsignFlow.fetch(EsignFlow.lastDownload(before), null).contains("Nominee: Mrs ANITA SHARMA, born 01/01/1965, share 100%"));
    }

    private void alertShows(String message) throws InterruptedException {
        StandIn.waitFor("the alert " + message, () -> {
            Dialog dialog = StandIn.showing(R.id.msg1);
            return dialog != null && message.equals(((TextView) dialog.findViewById(R.id.msg1)).getText().toString());
        });
    }

    @Test
    public void typedAadhaarIsCheckedAgainstTheApplicationsAt12Digits() throws Exception {
        openEsigner("ABCPE2006F", null, false);
        FormHost.type(activity, R.id.aadharNumber, "123456789013");
        alertShows("Aadhaar number does not match the one in the application.");
        FormHost.type(activity, R.id.aadharNumber, "123456789012");
        alertShows("Aadhaar number verified.");
    }

    @Test
    public void aadhaarOtpIsAskedForBySigningPage() throws Exception {
        openEsigner("ABCPE2007F", null, false);
        FormHost.click(activity, R.id.getOTP);
        alertShows("Please tick the consent");
        FormHost.type(activity, R.id.aadharNumber, "123456789012");
        // the typed number is checked first (136), and its answer would replace the OTP's
        StandIn.waitFor("the Aadhaar check", () -> !"Please tick the consent".equals(
                ((TextView) StandIn.showing(R.id.msg1).findViewById(R.id.msg1)).getText().toString()));
        ((CheckBox) activity.findViewById(R.id.consentCB)).setChecked(true);
        FormHost.click(activity, R.id.getOTP);
        alertShows("OTP sent to the mobile number XXXXXX3210.");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aadharOTPLayout).getVisibility());
        String otp = StandIn.server.store().outbox.get("9876543210").substring(0, 6);

        signUsing(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult sign = started(EsignerNSDLWebView.class);
        String signingPage = "http://127.0.0.1:" + StandIn.server.httpPort() + "/ESignerWeb";
        String reqData = sign.intent.getStringExtra("reqdata");
        assertTrue(EsignFlow.fetch(signingPage, reqData).contains("name=\"otp\""));
        String retry = EsignFlow.fetch(signingPage, reqData + "&otp=" + otp + "1");
        assertTrue(retry.contains("Invalid OTP") && !retry.contains("sendData"));
        signingPageAnswers(sign, "&otp=" + otp);
        assertEquals("EQ Document signed successfully", FormHost.alert());
        downloadsSignedForm("ABCPE2007F");
    }

    @Test
    public void physicalSigningOffersTheUnsignedFormForDownload() throws Exception {
        StandIn.server.store().settings().addProperty("physicalsign", 1);
        openEsigner("ABCPE2008F", null, false);
        FormHost.click(activity, R.id.physicallySignBtn);
        alertShows("Please print the form(s), sign them and send them to the branch.");
        assertEquals(View.GONE, activity.findViewById(R.id.eSignBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.physicallySignBtn).getVisibility());
        assertEquals(1, EsignFlow.application("ABCPE2008F").get("physicalsign").getAsInt());

        int before = EsignFlow.downloads();
        FormHost.click(activity, R.id.download);
        String url = EsignFlow.lastDownload(before);
        assertTrue(url.endsWith("/ABCPE2008F.pdf") && !EsignFlow.fetch(url, null).contains("Digitally signed"));
    }

    /** No vendor set and an AUA other than the Aadhaar bridge: the CDSL signing page. */
    @Test
    public void cdslSigningPageSignsTheForm() throws Exception {
        GlobalClass.AUA_SUBAUA = "aua";
        openEsigner("ABCPE2009F", "", false);
        signUsing(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult sign = started(EsignerNSDLWebView.class);
        assertTrue(sign.intent.getStringExtra("reqdata").contains("esignvendor=CDSL"));
        signingPageAnswers(sign, "");
        assertEquals("EQ Document signed successfully", FormHost.alert());
        downloadsSignedForm("ABCPE2009F");
    }

    /** Vendor CDSL: the review opens the e-sign page in the browser, where the client signs. */
    @Test
    public void cdslVendorSignsInTheBrowserFromReview() throws Exception {
        StandIn.server.store().settings().addProperty("esignvendor", Consts.CDSL);
        activity = EsignFlow.review("ABCPE2010F", 1, false);
        activity.findViewById(R.id.eSign).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String page = EsignFlow.fetch(browser.getDataString(), null);
        assertTrue(page.contains("CDSL e-sign of ABCPE2010F") && page.contains("name=\"consentyn\""));
        String signingPage = "http://127.0.0.1:" + StandIn.server.httpPort() + "/ESignerWeb";
        assertTrue(EsignFlow.fetch(signingPage, "pan=ABCPE2010F&segment=EQ").contains("Please tick the consent"));
        assertTrue(EsignFlow.fetch(signingPage, "pan=ABCPE2010F&segment=EQ&consentyn=1").contains("EQ form signed"));
        assertEquals(8, EsignFlow.application("ABCPE2010F").get("veristatus").getAsInt());
    }

    /** The NSDL e-sign app is not installed: its link downloads it from the back office (port 51527). */
    @Test
    public void nsdlEsignAppLinkDownloadsTheApp() throws Exception {
        StandInServer apkServer = StandInServer.start(StandInServer.defaultDataDir(), 0, 51527);
        try {
            openEsigner("ABCPE2011F", Consts.NSDL, false);
            int before = EsignFlow.downloads();
            FormHost.click(activity, R.id.nsdlbioapp);
            String url = EsignFlow.lastDownload(before);
            assertEquals("http://" + Config.BC_IP + ":51527/APK/NSDL_eGov_ESP.apk", url);
            assertTrue(EsignFlow.fetch(url, null).startsWith("PK"));
        } finally {
            apkServer.stop();
        }
    }
}
