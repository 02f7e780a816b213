package com.bridafen.ekyc_sajag.connection;

import android.content.Context;

import com.bridafen.ekyc_sajag.www.ObjectHolder;

/**
 * Connects to the TCP server at Config.IP / Config.PORT off the UI thread, keeps the client in
 * ObjectHolder.client, then tells the caller.
 */
public class Connect {

    public static void connect(final Context context, final ConnectionProcess connectionProcess) {
        if (ObjectHolder.client != null && ObjectHolder.client.isConnected()) {
            if (connectionProcess != null)
                connectionProcess.connected();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                TCPClient client = new TCPClient(Config.IP, Config.PORT);
                if (Connectivity.getNetworkState(context) && client.connect()) {
                    ObjectHolder.client = client;
                    if (connectionProcess != null)
                        connectionProcess.connected();
                } else if (connectionProcess != null) {
                    connectionProcess.serverNotAvailable();
                }
            }
        }, "Connect").start();
    }
}
