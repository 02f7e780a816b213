package com.bridafen.ekyc_sajag.kyc;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Sets a WebView up for the pages that answer the app through Android.sendData: JavaScript on,
 * the page's "Android" interface, the loading progress shown as DigilockerWebView shows it, and
 * the pages' redirects kept in this WebView.
 */
final class InAppWebPage {

    static void setUp(WebView webView, Object androidInterface, final ProgressBar progressBar, final View progressBarLayout) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(androidInterface, "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                int visibility = progress == 100 ? View.GONE : View.VISIBLE;
                progressBar.setVisibility(visibility);
                progressBarLayout.setVisibility(visibility);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }
}
