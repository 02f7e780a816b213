package com.bridafen.ekyc_sajag;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvenor.in.esign2sdk.Torvenor;
import com.torvenor.in.esign2sdk.TorvenorConfig;
import com.torvenor.in.esign2sdk.TorvenorEnvironment;
import com.torvenor.in.esign2sdk.TorvenorEsign2Interface;
import com.torvenor.in.esign2sdk.TorvenorEsignActivity;
import com.torvenor.in.esign2sdk.TorvenorResponseListener;
import com.torvenor.in.esign2sdk.TorvenorServiceMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TorvenorSdkTest {

    private final List<String> results = new ArrayList<>();

    private final TorvenorResponseListener listener = new TorvenorResponseListener() {
        @Override
        public void onSigningSuccess(String documentId, String message) {
            results.add("success " + documentId + " " + message);
        }

        @Override
        public void onSigningFailure(String documentId, int code, String message) {
            results.add("failure " + documentId + " " + code + " " + message);
        }
    };

    /** The host app's activity after init + esign, and the gateway activity it started. */
    private AppCompatActivity host;
    private ShadowActivity.IntentForResult started;

    private TorvenorEsignActivity esign(TorvenorServiceMode mode) {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        host = controller.setup().get();
        TorvenorConfig config = new TorvenorConfig();
        config.setEnvironment(TorvenorEnvironment.PRODUCTION);
        config.setServiceMode(mode);
        config.setLogo("logo.png");
        Torvenor torvenor = new Torvenor();
        torvenor.init(host, config);
        torvenor.esign("DID123", "rahul@example.com", listener);
        started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TorvenorEsignActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(mode.name(), started.intent.getStringExtra("MODE"));
        assertEquals("PRODUCTION", started.intent.getStringExtra("ENV"));
        assertEquals("STANDARD", started.intent.getStringExtra("AUTH_MODE"));
        return Robolectric.buildActivity(TorvenorEsignActivity.class, started.intent).setup().get();
    }

    private void answer(TorvenorEsignActivity gateway) {
        shadowOf(host).receiveResult(started.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    @Test
    public void biometricSigningGoesThroughTheRdServiceAndReportsSuccess() throws Exception {
        TorvenorEsignActivity gateway = esign(TorvenorServiceMode.FP);
        WebView webView = gateway.findViewById(com.torvenor.in.esign2sdk.R.id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(started.intent.getStringExtra("BASE_URL") + "/#/gateway/login/DID123/"));
        assertTrue(url, url.contains("/rahul@example.com?") && url.contains("method=biometric") && url.contains("logo=logo.png"));

        ((TorvenorEsign2Interface) shadowOf(webView).getJavascriptInterface("androidEsignListener"))
                .onEsignEvent("TX9", "DID123", "<Esign/>", "1234", "sign", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult rd = shadowOf(gateway).getNextStartedActivityForResult();
        assertEquals("com.nsdl.egov.esign.rdservice.fp.CAPTURE", rd.intent.getAction());
        assertEquals("PROD", rd.intent.getStringExtra("env"));
        shadowOf(gateway).receiveResult(rd.intent, Activity.RESULT_OK, new Intent().putExtra("signedResponse", "<Signed/>"));
        String complete = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(complete, complete.contains("androidEsignComplete(") && complete.contains("\"msg\":\"<Signed\\/>\"")
                && complete.contains("\"method\":\"FP\""));

        gateway.sendEvent("", "DID123", "Signed");
        answer(gateway);
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("success DID123 {") && results.get(0).contains("\"message\":\"Signed\""));
    }

    @Test
    public void failureCodeOfThePageReachesTheListener() {
        TorvenorEsignActivity gateway = esign(TorvenorServiceMode.OTP);
        gateway.sendFailureEvent("", "DID123", "Invalid OTP", "3");
        answer(gateway);
        assertEquals("failure DID123 3 Invalid OTP", results.get(0));
    }

    @Test
    public void signPinFromSmsIsFilledIntoThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        TorvenorEsignActivity gateway = esign(TorvenorServiceMode.OTP);
        byte[] pdu = deliverPdu("AD-eTORVENOR", "Your signing PIN is 482913");
        gateway.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView webView = gateway.findViewById(com.torvenor.in.esign2sdk.R.id.web_view);
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("input[name=\"securitycode\"]") && js.contains("\"482913\""));
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, 7-bit text, as the radio hands it on. */
    private static byte[] deliverPdu(String sender, String text) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00);                       // no SMSC
        pdu.write(0x04);                       // SMS-DELIVER
        byte[] address = pack(sender);
        pdu.write((sender.length() * 7 + 3) / 4);  // address length in semi-octets
        pdu.write(0xD0);                       // alphanumeric
        pdu.write(address, 0, address.length);
        pdu.write(0x00);                       // PID
        pdu.write(0x00);                       // DCS: 7-bit
        byte[] time = {0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0x00};
        pdu.write(time, 0, time.length);
        byte[] body = pack(text);
        pdu.write(text.length());
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    /** GSM 7-bit packing (the characters used here map to ASCII). */
    private static byte[] pack(String text) {
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        int bit = 0;
        for (char c : text.toCharArray()) {
            int v = c & 0x7F;
            out[bit / 8] |= (byte) (v << (bit % 8));
            if (bit % 8 > 1 && bit / 8 + 1 < out.length) {
                out[bit / 8 + 1] |= (byte) (v >> (8 - bit % 8));
            }
            bit += 7;
        }
        return out;
    }
}
