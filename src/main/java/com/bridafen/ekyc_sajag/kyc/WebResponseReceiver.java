/*
 * Loads a page and hands what it reports back to the calling activity. onCreate either posts
 * reqdata as the request body or loads the URL plainly. The page later calls sendData through the
 * "Android" bridge, which decodes the base64 payload into GlobalClass.cdslResponse, sets the
 * result code and finishes. The progress layout is hidden once any page finishes loading.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens the URL passed under JSONKeys.URL in a WebView, posting "reqdata" to it when given. The page
 * hands its result to Android.sendData.
 */
public class WebResponseReceiver extends AppCompatActivity {
    private ProgressBar progressBar;
    private View progressBarLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_response_receiver);

        progressBar=findViewById(R.id.progressBar);
        progressBarLayout=findViewById(R.id.progressBarLayout);
        Intent intent=getIntent();
        String reqData = intent.getStringExtra("reqdata");

        String url = intent.getStringExtra(JSONKeys.URL);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        webView.setWebViewClient(new myWebViewClient());
        // The request body is reqData.getBytes(), which uses the platform default charset.
        if (reqData != null)
            webView.postUrl(url, reqData.getBytes());
        else
            webView.loadUrl(url);
    }

    public class WebAppInterface {

        @JavascriptInterface
        public void sendData(String xmlData) {
            System.out.println("Data received");
            xmlData=EncodeDecodeImage.base64ToString(xmlData);
            // The result travels only through the static GlobalClass.cdslResponse; returnIntent
            // carries no data.
            GlobalClass.cdslResponse=xmlData;
            Intent returnIntent = new Intent();
            // Consts.UIDAI_SUBAUA_REQCODE.value is set as the result code, so the caller must
            // compare resultCode against it.
            setResult(Consts.UIDAI_SUBAUA_REQCODE.value,returnIntent);
            finish();
        }


    }

    public class myWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBarLayout.setVisibility(View.GONE);
            try {
                System.out.println("Current URL : "+url);
                URL oURL = new URL(url);
                System.out.println("Current URL Query : "+oURL.getQuery());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true without loading anything cancels navigations the page itself starts,
            // such as link taps.
            return true;
        }
    }

}
