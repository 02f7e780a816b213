package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge "androidRedirectionListener": the NSDL page asks for a URL to be opened
 * ("external" in the browser, else in the second WebView) and tells whether it expects an
 * Aadhaar number and in which field. Calls are handed to the listener on the main thread.
 */
public class TorvenorRedirectionInterface {

    private Context context;
    private RedirectToUrlListener redirectToUrlListener;

    public interface RedirectToUrlListener {
        void onRedirectionRequestReceived(String url, String type);

        void setAadhaarAvailability(String isAvailable, String fieldName);
    }

    public TorvenorRedirectionInterface(Context context) {
        this.context = context;
    }

    public void setRedirectionToUrlListener(RedirectToUrlListener redirectToUrlListener) {
        this.redirectToUrlListener = redirectToUrlListener;
    }

    @JavascriptInterface
    public void onRedirectionRequestReceived(final String url, final String type) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                redirectToUrlListener.onRedirectionRequestReceived(url, type);
            }
        });
    }

    @JavascriptInterface
    public void setAadhaarAvailability(final String isAvailable, final String fieldName) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                redirectToUrlListener.setAadhaarAvailability(isAvailable, fieldName);
            }
        });
    }
}
