package com.bridafen.ekyc_sajag.kyc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
 * Opens the URL passed under JSONKeys.URL in an external browser, in a new task.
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
        try {
            intent.getStringExtra("reqdata");
        } catch (Exception e) {

        }

        String url = intent.getStringExtra(JSONKeys.URL);

        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Prefer Chrome; fall back to any browser if it is not installed
        openUrlIntent.setPackage("com.android.chrome");
        try {
            startActivity(openUrlIntent);
        } catch (ActivityNotFoundException ex) {
            // Clearing the package lets the system pick any app that can handle the URL.
            openUrlIntent.setPackage(null);
            startActivity(openUrlIntent);
        }
    }

    /**
     * Called from page JavaScript. The annotation is needed for the method to be reachable from
     * JavaScript. It decodes the base64 payload into GlobalClass.cdslResponse and returns
     * UIDAI_SUBAUA_REQCODE as the result code.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public void sendData(String xmlData) {
            System.out.println("Data : "+xmlData);
            xmlData=EncodeDecodeImage.base64ToString(xmlData);
            GlobalClass.cdslResponse=xmlData;
            Intent returnIntent = new Intent();
            setResult(Consts.UIDAI_SUBAUA_REQCODE.value,returnIntent);
            finish();
        }


    }

    public class myWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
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
            // Returning true cancels every link navigation, so the WebView never leaves the loaded
            // page by itself.
            return true;
        }
    }

}
