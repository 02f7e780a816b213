package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the DigiLocker page given under "url". When the page is done it calls
 * Android.sendData with a JSON object whose "state" ("1" = details saved) goes back in the
 * "state" extra. The result code is RESULT_FIRST_USER: PanVerfication handles RESULT_OK and
 * UIDAI_SUBAUA_REQCODE results before it looks at request 20.
 */
public class WebviewIntent extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_intent);

        WebView webView = findViewById(R.id.webview);
        InAppWebPage.setUp(webView, new WebAppInterface(), findViewById(R.id.progressBar),
                findViewById(R.id.progressBarLayout));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public class WebAppInterface {
        @JavascriptInterface
        public void sendData(String stringData) {
            String state = "";
            try {
                JSONObject jsonData = new JSONObject(stringData);
                state = jsonData.optString("state");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra("state", state);
            setResult(RESULT_FIRST_USER, returnIntent);
            finish();
        }
    }
}
