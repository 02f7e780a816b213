package com.quatalor.quatalor;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    private Activity activity;
    WebAppInterface(Activity c) {
        activity = c;
    }

    @JavascriptInterface
    public void response(String params) {
        // Assumes the owning activity is a Quatalor.
        Quatalor quatalor = ((Quatalor) activity);
        String[] value = params.split(":");
        quatalor.sendResponse(value[0], value[1]);
    }
}
