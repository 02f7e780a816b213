/*
 * Shows a web page in an in-app WebView and reports back to the starting activity through its
 * result Intent. The caller supplies the address as the "url" extra. Page loads show and hide a
 * progress dialog, and a JavaScript bridge is exposed to the page. The back key or a missing url
 * ends the activity through sendResponse, which closes any dialog before finishing.
 */
package com.quatalor.quatalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class Quatalor extends AppCompatActivity {
    Activity activity;
    ProgressDialog progressDialog;
    WebView webView;
    WebAppInterface webAppInterface;

    /**
     * Creates and shows a new non-cancelable dialog only when none is on screen, so repeated page
     * starts do not stack dialogs; a dialog already showing keeps its first message.
     */
    public void showProgress(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.load_view_activity);
        String url = getIntent().getStringExtra("url");
        // An empty or absent url skips WebView setup entirely and finishes at once with an error
        // result.
        if (url != null && url.length() > 0) {
            webView = findViewById(R.id.webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(true);
            webAppInterface = new WebAppInterface(this);
            // Exposes WebAppInterface to page scripts under the name MobileSDK; this works only
            // because JavaScript is enabled above.
            webView.addJavascriptInterface(webAppInterface, "MobileSDK");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // One fixed address is handed to an external app via ACTION_VIEW instead of
                    // loading here; returning false lets every other address load in this WebView.
                    if (url.equals("https://resident.uidai.gov.in/web/resident/vidgeneration")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showProgress("Loading. Please wait...");
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Dismisses the dialog that onPageStarted showed.
                    progressDialog.dismiss();
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // The dialog offers only a cancel path, and both the button and dismissing the
                    // dialog call handler.cancel, so the page with the invalid certificate is not
                    // loaded.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            webView.loadUrl(url);
        } else sendResponse("error", "url is required.");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends the activity with an error result before the default key handling runs.
            sendResponse("error", "Cancelled.");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Puts the message under the status as its key, for example "error" mapped to "Cancelled.",
     * and always returns RESULT_OK, so callers tell success from failure by which extra is
     * present.
     */
    public void sendResponse(String status, String message) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra(status, message);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}
