package com.bridafen.ekyc_sajag.kyc;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a web page's loading progress, as DigilockerWebView does, and hides the bar when done.
 */
class ProgressChromeClient extends WebChromeClient {
    private final ProgressBar progressBar;
    private final View progressBarLayout;

    ProgressChromeClient(ProgressBar progressBar, View progressBarLayout) {
        this.progressBar = progressBar;
        this.progressBarLayout = progressBarLayout;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        progressBar.setProgress(progress);
        int visibility = progress == 100 ? View.GONE : View.VISIBLE;
        progressBar.setVisibility(visibility);
        progressBarLayout.setVisibility(visibility);
    }
}
