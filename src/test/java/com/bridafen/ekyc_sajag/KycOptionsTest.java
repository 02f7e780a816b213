package com.bridafen.ekyc_sajag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.kyc.PanVerfication;
import com.bridafen.ekyc_sajag.kyc.WebResponseReceiver;
import com.bridafen.ekyc_sajag.kyc.WebviewIntent;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.bridafen.ekyc_sajag.KycFlow.application;
import static com.bridafen.ekyc_sajag.KycFlow.choose;
import static com.bridafen.ekyc_sajag.KycFlow.confirm;
import static com.bridafen.ekyc_sajag.EsignFlow.fetch;
import static com.bridafen.ekyc_sajag.KycFlow.field;
import static com.bridafen.ekyc_sajag.KycFlow.message;
import static com.bridafen.ekyc_sajag.KycFlow.panVerified;
import static com.bridafen.ekyc_sajag.KycFlow.startedForResult;
import static com.bridafen.ekyc_sajag.KycFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PAN screen against the stand-in: the PAN check and each KYC option, from the option's submit
 * to the form screen (MainActivity) the save (107) opens.
 */
@RunWith(RobolectricTestRunner.class)
public class KycOptionsTest {

    private static final String RAVI = "AKLPK1234F", RAVI_DOB = "15/08/1985", RAVI_AADHAAR = "234567890124", RAVI_PHONE = "9876543210";
    private static final String RD_DEVICE = "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.WIN.001\" rdsVer=\"1.0.8\" dc=\"dc-1\" mi=\"MFS100\" mc=\"mc-1\">"
            + "<additional_info><Param name=\"srno\" value=\"2541\"/></additional_info></DeviceInfo>";
    private static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"0\" nmPoints=\"30\" qScore=\"70\"/>"
            + RD_DEVICE + "<Skey ci=\"20250101\">c2tleQ==</Skey><Hmac>aG1hYw==</Hmac><Data type=\"X\">ZGF0YQ==</Data></PidData>";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static void submit(Activity screen) throws InterruptedException {
        View button = screen.findViewById(R.id.aadharSubmitBtn);
        StandIn.waitFor("the chosen option's tag on submit", () -> button.getTag() != null);
        button.performClick();
    }

    /** The form screen the save opened, at the stand-in's first form. */
    private static Intent formsOpened(PanVerfication screen) throws InterruptedException {
        Intent next = KycFlow.startedScreen(screen, MainActivity.class);
        assertEquals(1, next.getIntExtra("nextform", -1));
        return next;
    }

    private static int kycMode(String pan) {
        return application(pan).get("kycmode").getAsInt();
    }

    @Test
    public void panInRegisterShowsHolderNameOthersAreRefused() throws Exception {
        KycFlow.loggedIn();
        GlobalClass.AUA_SUBAUA = Consts.AADHAR_BRIDGE; // the screen asks for the bridge parameters (206) too
        PanVerfication screen = panVerified("9811111111", RAVI);
        assertEquals("RAVI KUMAR", ((TextView) screen.findViewById(R.id.clientName)).getText().toString());
        assertTrue(KycFlow.shown(screen, R.id.aadharBtnLayout));
        assertEquals("9811111111", field(application(RAVI), "mobile"));

        text(screen, R.id.panNumber, "AKLPK12345");
        assertEquals("Invalid PAN number", message());
        text(screen, R.id.panNumber, "DDDPD4444D");
        assertEquals("PAN already registered", message());
        text(screen, R.id.panNumber, "ZZZPZ9999Z");
        assertEquals("PAN already exists in Backoffice", message());
        text(screen, R.id.panNumber, "QQQPQ1234Q");
        assertEquals("PAN not found in the Income Tax records.", message());
    }

    @Test
    public void duplicateCheckRefusesBackOfficePan() throws Exception {
        KycFlow.loggedIn("mobemailpanveriapi", "http://127.0.0.1/dedupe");
        PanVerfication screen = Robolectric.buildActivity(PanVerfication.class).setup().get();
        text(screen, R.id.panNumber, "ZZZPZ9999Z");
        assertEquals("You are already client with Demo Securities Ltd", message());
        assertEquals("", ((TextView) screen.findViewById(R.id.panNumber)).getText().toString());
        text(screen, R.id.panNumber, RAVI);
        TextView name = screen.findViewById(R.id.clientName);
        StandIn.waitFor("the name on the PAN", () -> name.getText().toString().equals("RAVI KUMAR"));
    }

    @Test
    public void aadhaarOtpFromUidaiIsCheckedAndSaved() throws Exception {
        KycFlow.loggedIn();
        PanVerfication screen = panVerified("9811111111", RAVI);
        text(screen, R.id.dob, RAVI_DOB);
        choose(screen, "Aadhar OTP");
        text(screen, R.id.aadharNumber, RAVI_AADHAAR);
        submit(screen);
        assertTrue(message().startsWith("OTP sent to the mobile number linked with Aadhaar"));
        assertTrue(KycFlow.shown(screen, R.id.aadharOTPlayout));

        text(screen, R.id.aadharOTP, KycFlow.otpSentTo(RAVI_PHONE));
        screen.findViewById(R.id.validateOTP).performClick();
        Dialog aadhaar = confirm(R.id.aadharname);
        assertEquals("RAVI KUMAR", ((TextView) aadhaar.findViewById(R.id.aadharname)).getText().toString());
        assertTrue(((ImageView) aadhaar.findViewById(R.id.aadharimage)).getDrawable() instanceof BitmapDrawable);
        formsOpened(screen);
        assertEquals(1, kycMode(RAVI));
        assertEquals("RAVI KUMAR", field(application(RAVI).getAsJsonObject("aadhaarkyc"), "name"));
    }

    @Test
    public void subAuaPageResultComesBackThroughWebResponseReceiver() throws Exception {
        KycFlow.loggedIn();
        GlobalClass.AUA_SUBAUA = "subaua";
        PanVerfication screen = panVerified("9811111111", RAVI);
        text(screen, R.id.dob, RAVI_DOB);
        text(screen, R.id.aadharNumber, RAVI_AADHAAR);
        submit(screen);
        Intent request = startedForResult(screen).intent;
        assertEquals(WebResponseReceiver.class.getName(), request.getComponent().getClassName());

        WebResponseReceiver receiver = Robolectric.buildActivity(WebResponseReceiver.class, request).setup().get();
        // the page the WebView posts reqdata to asks for the OTP, then posts it back
        String url = request.getStringExtra("url"), reqData = request.getStringExtra("reqdata");
        // an Aadhaar UIDAI doesn't hold comes straight back refused, and the screen says so
        WebResponseReceiver refused = Robolectric.buildActivity(WebResponseReceiver.class, request).setup().get();
        ((WebResponseReceiver.WebAppInterface) shadowOf((WebView) refused.findViewById(R.id.webview)).getJavascriptInterface("Android"))
                .sendData(KycFlow.sentData(fetch(url, reqData.replace(RAVI_AADHAAR, "999999999999"))));
        shadowOf(screen).receiveResult(request, shadowOf(refused).getResultCode(), shadowOf(refused).getResultIntent());
        assertEquals("Aadhaar number not found with UIDAI.", message());
        assertTrue(fetch(url, reqData).contains("name=\"otp\""));
        String result = fetch(url, reqData + "&otp=" + KycFlow.otpSentTo(RAVI_PHONE));
        WebView webView = receiver.findViewById(R.id.webview);
        ((WebResponseReceiver.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).sendData(KycFlow.sentData(result));
        assertTrue(receiver.isFinishing());

        shadowOf(screen).receiveResult(request, shadowOf(receiver).getResultCode(), shadowOf(receiver).getResultIntent());
        confirm(R.id.aadharname);
        formsOpened(screen);
        assertEquals(RAVI_AADHAAR, field(application(RAVI), "aadhar"));
    }

    @Test
    public void biometricCaptureOfRdServiceIsVerified() throws Exception {
        KycFlow.loggedIn();
        PanVerfication screen = panVerified("9811111111", RAVI);
        text(screen, R.id.dob, RAVI_DOB);
        choose(screen, "Aadhar Biometric");
        ShadowActivity.IntentForResult info = startedForResult(screen);
        assertEquals("in.gov.uidai.rdservice.fp.INFO", info.intent.getAction());
        shadowOf(screen).receiveResult(info.intent, Activity.RESULT_OK, new Intent()
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra\"/>").putExtra("DEVICE_INFO", RD_DEVICE));

        text(screen, R.id.aadharNumber, RAVI_AADHAAR);
        submit(screen);
        ShadowActivity.IntentForResult capture = startedForResult(screen);
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        assertTrue(capture.intent.getStringExtra("PID_OPTIONS").contains("<PidOptions ver=\"2.0\">"));
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", PID));

        confirm(android.R.id.message); // "Finger print captured": Submit
        confirm(R.id.aadharname);
        formsOpened(screen);
        assertEquals(2, kycMode(RAVI));
        assertEquals("MG ROAD", field(application(RAVI).getAsJsonObject("aadhaarkyc"), "street"));
    }

    @Test
    public void kraRecordCheckedOverNdmlThenFetched() throws Exception {
        KycFlow.loggedIn("fetchkrafrom", "NDML");
        PanVerfication screen = panVerified("9811111111", RAVI);
        choose(screen, "KRA");
        text(screen, R.id.dob, RAVI_DOB);
        submit(screen);
        confirm(R.id.kradatalist);
        Intent forms = formsOpened(screen);
        assertEquals(3, kycMode(RAVI));
        assertEquals("CVLKRA", field(application(RAVI).getAsJsonObject("kradata"), "APP_OTHKRA_CODE"));

        // Personal Details: the name on the PAN, the DOB typed here and the KRA record's father, locked
        FormHost.prepare(GlobalClass.pkgName, RAVI);
        MainActivity main = FormHost.start(forms, R.id.personaldetlayout);
        StandIn.waitFor("the name on the PAN", () -> FormHost.text(main, R.id.firstName).equals("RAVI"));
        assertFalse(main.findViewById(R.id.firstName).isEnabled());
        assertEquals(RAVI_DOB, FormHost.text(main, R.id.dob));
        assertFalse(main.findViewById(R.id.dob).isEnabled());
        assertEquals("SURESH", ((TextView) main.findViewById(R.id.fatherName).findViewById(R.id.firstName)).getText().toString());
    }

    @Test
    public void ckycRecordDownloadedAndSaved() throws Exception {
        KycFlow.loggedIn();
        PanVerfication screen = panVerified("9811111112", "BQRPS5678K");
        choose(screen, "CKYC");
        text(screen, R.id.dob, "02/01/1990");
        submit(screen);
        confirm(R.id.kradatalist);
        formsOpened(screen);
        assertEquals(8, kycMode("BQRPS5678K"));
        assertEquals("SUNITA DEVI SHARMA", field(application("BQRPS5678K").getAsJsonObject("ckycdata"), "fullname"));
    }

    @Test
    public void aadhaarQrCodeScannedAndSaved() throws Exception {
        KycFlow.loggedIn();
        PanVerfication screen = panVerified("9811111111", RAVI);
        choose(screen, "Aadhar QR Code");
        text(screen, R.id.dob, RAVI_DOB);
        submit(screen);
        ShadowActivity.IntentForResult scan = startedForResult(screen);
        assertEquals(49374, scan.requestCode);
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT_FORMAT", "QR_CODE")
                .putExtra("SCAN_RESULT", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"234567890124\" name=\"RAVI KUMAR\""
                        + " gender=\"M\" yob=\"1985\" co=\"S/O SURESH KUMAR\" house=\"12\" street=\"MG ROAD\" lm=\"\" loc=\"CAMP\" vtc=\"PUNE\""
                        + " po=\"PUNE CITY\" dist=\"PUNE\" subdist=\"HAVELI\" state=\"MAHARASHTRA\" pc=\"411001\"/>"));
        confirm(R.id.tv_sd_uid);
        formsOpened(screen);
        assertEquals(10, kycMode(RAVI));
        assertEquals("1985", field(application(RAVI).getAsJsonObject("qrdata"), "yearofbirth"));
    }

    @Test
    public void manualEntrySavesStraightAway() throws Exception {
        KycFlow.loggedIn();
        PanVerfication screen = panVerified("9811111113", "CMNPM4321L");
        choose(screen, "Manually");
        text(screen, R.id.dob, "20/11/1978");
        submit(screen);
        formsOpened(screen);
        JsonObject application = application("CMNPM4321L");
        assertEquals(4, application.get("kycmode").getAsInt());
        assertEquals("20/11/1978", field(application, "dob"));
    }

    @Test
    public void digiLockerPageSharesAadhaarThenFormsOpen() throws Exception {
        KycFlow.loggedIn();
        PanVerfication screen = panVerified("9811111111", RAVI);
        choose(screen, "Digilocker");
        text(screen, R.id.dob, RAVI_DOB);
        submit(screen);
        ShadowActivity.IntentForResult opened = startedForResult(screen);
        assertEquals(20, opened.requestCode);
        WebviewIntent web = Robolectric.buildActivity(WebviewIntent.class, opened.intent).setup().get();
        String url = opened.intent.getStringExtra("url");
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(fetch(url, null).contains("consent=Y"));
        String result = fetch(url + "&consent=Y", null); // "Allow"
        WebView webView = web.findViewById(R.id.webview);
        ((WebviewIntent.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).sendData(KycFlow.sentData(result));

        shadowOf(screen).receiveResult(opened.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals("Digilocker Details Saved Successfully  !!!", message());
        formsOpened(screen);
        assertEquals(6, kycMode(RAVI));
        assertEquals(RAVI_AADHAAR, field(application(RAVI), "aadhar"));
    }

    @Test
    public void wsdlPanNameForPackagesThatUseIt() throws Exception {
        KycFlow.loggedIn();
        GlobalClass.pkgName = "com.bridafen.ekyc_iss";
        PanVerfication screen = panVerified("9811111112", "BQRPS5678K");
        assertEquals("SUNITA DEVI SHARMA", ((TextView) screen.findViewById(R.id.clientName)).getText().toString());
    }

    @Test
    public void wrongOtpAndUnknownKraRecordAreRefused() throws Exception {
        KycFlow.loggedIn("fetchkrafrom", "NDML");
        PanVerfication screen = panVerified("9811111111", RAVI);
        text(screen, R.id.dob, RAVI_DOB);
        text(screen, R.id.aadharNumber, RAVI_AADHAAR);
        submit(screen);
        message();
        String otp = KycFlow.otpSentTo(RAVI_PHONE);
        text(screen, R.id.aadharOTP, otp.substring(0, 5) + (otp.charAt(5) == '0' ? '1' : '0'));
        screen.findViewById(R.id.validateOTP).performClick();
        assertEquals("Invalid OTP.", message());

        choose(screen, "KRA");
        text(screen, R.id.dob, "16/08/1985");
        submit(screen);
        assertEquals("Entered PAN is not in KRA", message());
    }
}
