package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Environment;

import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.kyc.DashBoard;
import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash beyond the plain way to the login screen (SplashscreenTest): auto-login with a stored
 * RM login, the minimum-version rows and the companion-app rows of the form list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
        StandIn.forgetFileProviderRoots();
    }

    @Test
    public void storedRmLoginLogsInToDashBoard() throws Exception {
        StandIn.start();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString(JSONKeys.USERNAME, AcctFlow.RM).putString(JSONKeys.PASSWORD, AcctFlow.RM_PASSWORD)
                .putBoolean(JSONKeys.CLIENT_FLAG, false).commit();

        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        assertEquals(DashBoard.class.getName(), StandIn.nextStarted(splash).getComponent().getClassName());
        assertEquals(AcctFlow.RM, GlobalClass.ROId);
    }

    private static Splashscreen splashWithMinimumVersion(int rowId) throws Exception {
        StandIn.start(AcctFlow.dataWith(forms -> {
            JsonObject row = forms.getAsJsonArray("rows").get(forms.getAsJsonArray("rows").size() - 1).getAsJsonObject();
            row.addProperty("id", rowId);
            row.addProperty("formname", "5.0");
            row.addProperty("formlabel", "http://127.0.0.1/ekyc-5.0.apk");
        }));
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        StandIn.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("New Version available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return splash;
    }

    @Test
    public void newerMinimumVersionDownloadOpensLink() throws Exception {
        Splashscreen splash = splashWithMinimumVersion(-1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent browser = StandIn.nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // the data's link to port 80 goes to the stand-in's own HTTP listener
        assertEquals("http://127.0.0.1:" + StandIn.server.httpPort() + "/ekyc-5.0.apk", browser.getDataString());
    }

    @Test
    public void newerMinimumVersionSkipGoesToLogin() throws Exception {
        Splashscreen splash = splashWithMinimumVersion(-1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skip", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(RMLogin.class.getName(), StandIn.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateCancelQuits() throws Exception {
        Splashscreen splash = splashWithMinimumVersion(-2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor("the app to quit", splash::isFinishing);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void companionAppIsDownloadedAndInstalledThenLoginOpens() throws Exception {
        StandIn.start();
        AcctFlow.downloadsOnExternalStorage();
        // the app's link is on the stand-in's own HTTP port, known once it runs
        JsonObject app = new JsonObject();
        app.addProperty("id", -100);
        app.addProperty("companyname", "com.example.rdservice");
        app.addProperty("formname", "3");
        app.addProperty("formlabel", "http://127.0.0.1:" + StandIn.server.httpPort() + "/files/rdservice.apk");
        app.addProperty("sequence", 0);
        StandIn.server.store().formRows().add(app);

        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // reported back with APPS_INSTALLED (1000), the splash goes on to the login screen ...
        StandIn.waitFor("the login screen", () -> new Intent(splash, RMLogin.class).filterEquals(shadowOf(splash).peekNextStartedActivity()));
        shadowOf(splash).getNextStartedActivity();
        // ... after handing the downloaded package to the installer (the latest start comes first)
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "com.example.rdservice.apk").length() > 0);
    }
}
