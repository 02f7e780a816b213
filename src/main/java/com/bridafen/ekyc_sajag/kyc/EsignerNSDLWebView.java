package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;

/**
 * Posts the e-sign request ("reqdata", form-encoded) to the server's ESignerWeb page, which leads
 * through the NSDL/CDSL signing pages. The last page calls Android.sendData with the base64 of
 * the 137-style JSON reply; it is kept in GlobalClass.cdslResponse and the result code is
 * UIDAI_SUBAUA_REQCODE, as Esigner and Review read it.
 */
public class EsignerNSDLWebView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esigner_nsdl_webview);
        // The callers treat any non-empty response as this sign request's reply, so an earlier
        // one must not be left behind.
        GlobalClass.cdslResponse = "";

        WebView webView = findViewById(R.id.webview);
        InAppWebPage.setUp(webView, new WebAppInterface(), findViewById(R.id.progressBar),
                findViewById(R.id.progressBarLayout));
        String reqData = getIntent().getStringExtra("reqdata");
        webView.postUrl(Config.WEBAPI_HTTP_URL + "ESignerWeb", reqData.getBytes());
    }

    public class WebAppInterface {
        @JavascriptInterface
        public void sendData(String data) {
            GlobalClass.cdslResponse = EncodeDecodeImage.base64ToString(data);
            Intent returnIntent = new Intent();
            setResult(Consts.UIDAI_SUBAUA_REQCODE.value, returnIntent);
            finish();
        }
    }
}
