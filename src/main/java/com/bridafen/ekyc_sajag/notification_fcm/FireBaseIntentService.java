/*
 * Handles an incoming push intent: it reads the "ekycnotification" JSON extra, wraps it in a
 * NotificationStruct, and appends it to the notification list stored in SharedPref. If
 * NotificationActivity has a live uiHandler, that screen gets an "add" message so it can refresh
 * its list. Otherwise a status-bar notification is posted through sendNotification. The wake lock
 * held by WakefulBroadcastReceiver is released in every case, which requires the intent to arrive
 * through startWakefulService.
 */
package com.bridafen.ekyc_sajag.notification_fcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.NotificationActivity;
import com.bridafen.ekyc_sajag.notification_gcm.NotificationStruct;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.SharedPref;

import java.util.ArrayList;

import org.json.JSONObject;

public class FireBaseIntentService extends IntentService {
    public static final String TAG = "GCMNotificationIntentService";
    /**
     * Shared by all instances; sendNotification pre-increments it, so the first posted
     * notification uses id 2 and each later one gets a new id, which keeps earlier notifications
     * from being replaced.
     */
    public static int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    public FireBaseIntentService() {
        super("FCMIntentService");
    }

    protected void onHandleIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // An intent with an empty extras bundle is ignored, and the finally block still
            // releases the wake lock.
            if (!bundle.isEmpty()) {
                // Builds the shared SharedPref from the application context if nothing has set it
                // yet, because the list calls below need it.
                if (ObjectHolder.sharedPref == null) {
                    ObjectHolder.sharedPref = new SharedPref(getApplicationContext());
                }
                String notificationJson = bundle.getString("ekycnotification");
                JSONObject jsonObject = new JSONObject(notificationJson);
                NotificationStruct notification = new NotificationStruct(jsonObject);
                // Reads the whole stored list, appends the new entry and writes the whole list
                // back, so stored entries keep their arrival order.
                ArrayList<NotificationStruct> arrNotification = ((ArrayList<NotificationStruct>) ObjectHolder.sharedPref.getArrListFromPref(SharedPref.NOTIFICATION));
                arrNotification.add(notification);
                ObjectHolder.sharedPref.storeArrListInPref(SharedPref.NOTIFICATION, arrNotification);

                // A non-null handler means NotificationActivity can show the new entry itself, so
                // it gets an "add" message instead of a system notification.
                if (NotificationActivity.uiHandler != null) {
                    Message msgClear = Message.obtain(NotificationActivity.uiHandler);
                    msgClear.obj = "add";
                    Bundle b = new Bundle();
                    b.putString("msg", "notifications");
                    msgClear.setData(b);
                    NotificationActivity.uiHandler.sendMessage(msgClear);
                } else {
                    sendNotification(notification.getMsg());
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing or malformed ekycnotification JSON, is only printed,
            // and nothing is stored or shown.
            e.printStackTrace();
        } finally {
            // Runs even after an exception so the wake lock taken by startWakefulService is always
            // released.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Posts an auto-cancelling notification titled "Message" whose text is msg in big-text style;
     * tapping it opens NotificationActivity.
     */
    public void sendNotification(String msg) {
        Log.d(TAG, "Preparing to send notification...: " + msg);
        this.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, NotificationActivity.class), 0);
        NotificationCompat.Builder mBuilder = (new NotificationCompat.Builder(this)).setSmallIcon(R.drawable.logo).setContentTitle("Message").setStyle((new NotificationCompat.BigTextStyle()).bigText(msg)).setContentText(msg);
        mBuilder.setAutoCancel(true);
        // The value 1 is NotificationCompat.DEFAULT_SOUND, so only the default sound is used;
        // vibration is set explicitly below.
        mBuilder.setDefaults(1);
        // The pattern waits 0 ms, vibrates for 100 ms, then pauses for 1000 ms.
        mBuilder.setVibrate(new long[]{0L, 100L, 1000L});
        mBuilder.setContentIntent(contentIntent);
        this.mNotificationManager.notify(++NOTIFICATION_ID, mBuilder.build());
        Log.d(TAG, "Notification sent successfully.");
    }
}
