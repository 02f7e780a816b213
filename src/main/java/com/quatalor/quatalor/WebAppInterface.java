/*
 * Page script calls response with "status:message", which is split at the first colon and handed
 * to the owning Quatalor's sendResponse, which ends the activity.
 */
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
        // The limit 2 keeps later colons in the message, so "error:a:b" gives "error" and "a:b";
        // with no colon the message is empty.
        String[] value = params.split(":", 2);
        quatalor.sendResponse(value[0], value.length > 1 ? value[1] : "");
    }
}
