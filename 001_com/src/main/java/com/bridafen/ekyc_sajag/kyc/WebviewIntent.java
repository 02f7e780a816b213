package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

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
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        webView.setWebChromeClient(new ProgressChromeClient(
                (ProgressBar) findViewById(R.id.progressBar), findViewById(R.id.progressBarLayout)));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The DigiLocker redirects stay in this WebView.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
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
