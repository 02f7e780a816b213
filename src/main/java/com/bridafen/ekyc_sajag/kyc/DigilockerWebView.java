/*
 * Shows a DigiLocker authorization page in a WebView with JavaScript enabled, and waits for page
 * script to call Android.sendData. That call passes the text through
 * EncodeDecodeImage.base64ToString into GlobalClass.cdslResponse, sets the result code to
 * Consts.UIDAI_SUBAUA_REQCODE.value and closes the activity. The returned intent has no extras, so
 * the response can only be read from GlobalClass.cdslResponse. A progress overlay follows page
 * loading, navigations stay inside the same WebView, and certificate errors only lead to a dialog.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;

import java.net.MalformedURLException;
import java.net.URL;

public class DigilockerWebView extends AppCompatActivity {
    private ProgressBar progressBar;
    private View progressBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digilocker);
        progressBar = findViewById(R.id.progressBar);
        progressBarLayout = findViewById(R.id.progressBarLayout);

        // JavaScript is needed both for the page itself and for the Android bridge that is
        // registered next.
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Add JavaScript Interface
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        webView.loadUrl("https://api.digitallocker.gov.in/public/oauth2/1/authorize?response_type=code&client_id=YOUR_CLIENT_ID&state=YOUR_STATE");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The overlay stays visible while progress is below 100 and hides at 100; a later
                // navigation that reports lower progress shows it again.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBarLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        webView.setWebViewClient(new myWebViewClient());
    }

    // WebView client with error handling and URL loading
    public class myWebViewClient extends WebViewClient {


        /**
         * Turns the primary SSL error into a readable message; any error other than the four
         * listed keeps the generic text.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Loading is never continued on an SSL error; the user is only informed
            AlertDialog.Builder builder = new AlertDialog.Builder(DigilockerWebView.this);
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            // Both the button and a dismissal of the dialog cancel the handler, so the pending
            // load always gets an answer.
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do not proceed with the SSL certificate
                    handler.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Loads each navigated URL in this same WebView and returns true, so no external
            // browser is opened. The Android bridge stays attached to every page loaded this way.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // Only protocol, host and path are printed; a URL that java.net.URL cannot parse
                // just prints a stack trace.
                URL uu = new URL(url);
                // The query may carry the authorization code, so it is not logged
                System.out.println("Current URL : " + uu.getProtocol() + "://" + uu.getHost() + uu.getPath());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    // JavaScript Interface class
    public class WebAppInterface {
        /**
         * Called by page script through the WebView JavaScript bridge, which runs on a background
         * thread rather than the UI thread.
         */
        @JavascriptInterface
        public void sendData(String encryptedText) {
            System.out.println("Data received");
            GlobalClass.cdslResponse = EncodeDecodeImage.base64ToString(encryptedText);

            Intent returnIntent = new Intent();
            // The result code is Consts.UIDAI_SUBAUA_REQCODE.value rather than RESULT_OK, and the
            // intent carries no data.
            setResult(Consts.UIDAI_SUBAUA_REQCODE.value, returnIntent);
            finish();
        }
    }
}
