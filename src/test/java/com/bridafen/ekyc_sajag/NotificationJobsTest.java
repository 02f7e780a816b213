package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.kyc.NotificationActivity;
import com.bridafen.ekyc_sajag.notification_fcm.FireBaseIntentService;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages arrive as the c2dm broadcast; the service stores each and posts a notification, or
 * refreshes the inbox when it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // a push may start the app's process afresh: nothing held from earlier screens
        ObjectHolder.sharedPref = null;
        NotificationActivity.uiHandler = null;
    }

    /** Delivers one push as the platform would: the broadcast, then the service it starts. */
    private void push(String message) throws InterruptedException {
        int before = stored();
        Intent broadcast = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        broadcast.putExtra("ekycnotification", "{\"msg\":\"" + message + "\"}");
        app.sendBroadcast(broadcast);
        final Intent[] started = new Intent[1];
        StandIn.waitFor("the service start", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(FireBaseIntentService.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildService(FireBaseIntentService.class, started[0]).create().startCommand(0, 1);
        StandIn.waitFor("the message stored", () -> stored() == before + 1);
    }

    private int stored() {
        return new SharedPref(app).getNotifListFromPref(SharedPref.NOTIFICATION).size();
    }

    private static String[] shown(NotificationActivity inbox) {
        LinearLayout rows = inbox.findViewById(R.id.mainLayout);
        String[] texts = new String[rows.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) rows.getChildAt(i).findViewById(R.id.message)).getText().toString();
        }
        return texts;
    }

    private static void confirm(NotificationActivity inbox, int index, int menuItem) {
        View row = ((LinearLayout) inbox.findViewById(R.id.mainLayout)).getChildAt(index);
        row.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        inbox.onMenuItemClick(popup.getMenu().findItem(menuItem));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pushWithInboxClosedIsStoredAndNotified() throws Exception {
        push("Your account is opened");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StandIn.waitFor("the notification", () -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your account is opened", shadowOf(notification).getContentText().toString());
        assertEquals(1, stored());

        // the notification opens the inbox
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        StandIn.waitFor("the inbox", () -> shown(inbox).length == 1);
        assertEquals("Your account is opened", shown(inbox)[0]);
    }

    @Test
    public void openInboxRefreshesNewestFirstAndDeletes() throws Exception {
        push("First");
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        StandIn.waitFor("the inbox", () -> shown(inbox).length == 1);

        push("Second");
        push("Third");
        StandIn.waitFor("the refreshed inbox", () -> stored() == 3 && shown(inbox).length == 3);
        assertEquals("Third", shown(inbox)[0]);
        assertEquals("First", shown(inbox)[2]);
        // only the push that came while the inbox was closed was notified
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        confirm(inbox, 1, R.id.delete);
        StandIn.waitFor("one deleted", () -> shown(inbox).length == 2);
        assertEquals("Third", shown(inbox)[0]);
        assertEquals("First", shown(inbox)[1]);
        assertEquals(2, stored());

        confirm(inbox, 0, R.id.delete_all);
        StandIn.waitFor("all deleted", () -> shown(inbox).length == 0);
        assertEquals(0, stored());
    }
}
