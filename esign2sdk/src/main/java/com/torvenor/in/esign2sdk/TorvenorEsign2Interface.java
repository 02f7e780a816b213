package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge "androidEsignListener": the gateway page calls it when a biometric (FP/IRIS)
 * signature has to be taken by the RD service app. The call is handed to the listener on the
 * main thread.
 */
public class TorvenorEsign2Interface {

    private Context context;
    private Esign2Listener esign2Listener;

    public interface Esign2Listener {
        void onEsignEvent(String torvenorId, String docId, String signMessage, String aadhaar, String type, String sdi);
    }

    public TorvenorEsign2Interface(Context context) {
        this.context = context;
    }

    public void setEsign2Listener(Esign2Listener esign2Listener) {
        this.esign2Listener = esign2Listener;
    }

    @JavascriptInterface
    public void onEsignEvent(final String torvenorId, final String docId, final String signMessage, final String aadhaar, final String type, final String sdi) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                esign2Listener.onEsignEvent(torvenorId, docId, signMessage, aadhaar, type, sdi);
            }
        });
    }
}
