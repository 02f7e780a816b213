package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge "androidStateChangeListener": the gateway page reports its current state
 * (a JSON text) each time it changes. The call is handed to the listener on the main thread.
 */
public class TorvenorStateChangeInterface {

    private Context context;
    private StateChangeInterfaceListener stateChangeInterfaceListener;

    public interface StateChangeInterfaceListener {
        void onStateChange(String res);
    }

    public TorvenorStateChangeInterface(Context context) {
        this.context = context;
    }

    public void setStateChangeInterfaceListener(StateChangeInterfaceListener stateChangeInterfaceListener) {
        this.stateChangeInterfaceListener = stateChangeInterfaceListener;
    }

    @JavascriptInterface
    public void onStateChange(final String res) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stateChangeInterfaceListener.onStateChange(res);
            }
        });
    }
}
