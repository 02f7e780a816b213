package com.bridafen.ekyc_sajag;

import android.util.Base64;
import android.webkit.WebView;

import com.bridafen.ekyc_sajag.biometric.Preference;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.kyc.DigilockerWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two screens nothing in the app starts, started on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class KycScreensTest {

    @Test
    public void digilockerPageResultGoesBackDecoded() {
        DigilockerWebView screen = Robolectric.buildActivity(DigilockerWebView.class).setup().get();
        WebView webView = screen.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://api.digitallocker.gov.in/"));

        String reply = "[{\"status\":1,\"message\":\"\",\"aadhardata\":{\"name\":\"RAVI KUMAR\"}}]";
        ((DigilockerWebView.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android"))
                .sendData(Base64.encodeToString(reply.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        assertEquals(reply, GlobalClass.cdslResponse);
        assertEquals(Consts.UIDAI_SUBAUA_REQCODE.value, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void biometricPreferenceShowsDeviceMode() {
        Preference screen = Robolectric.buildActivity(Preference.class).setup().get();
        assertEquals("Device mode", screen.getPreferenceScreen().findPreference("DEVICE_MODE").getTitle().toString());
    }
}
