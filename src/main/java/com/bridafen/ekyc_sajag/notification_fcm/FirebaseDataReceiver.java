/*
 * Logs the broadcast's "data" extra, then redirects the same intent to FireBaseIntentService
 * through startWakefulService. That call holds a wake lock until the service calls
 * completeWakefulIntent; exceptions are printed and swallowed.
 */
package com.bridafen.ekyc_sajag.notification_fcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle b = intent.getExtras();
            String msg = b.getString("data");
            System.out.println("FCM MSG : " + msg);

            startWakefulService(context, (intent.setComponent(new ComponentName(context.getPackageName(), FireBaseIntentService.class.getName()))));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
