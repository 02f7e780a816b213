package com.bridafen.ekyc_sajag;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.Connect;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the back-end stand-in started in-process on free ports, with Config pointed at it.
 * With -Dekyc.port=N (and -Dekyc.httpPort=M) it points at a stand-in already running on this machine instead.
 */
public final class StandIn {
    public static StandInServer server;

    public static void start() throws Exception {
        start(null);
    }

    /** Starts the in-process stand-in on this data folder (e.g. a temp copy with changed data); null: the default. */
    public static void start(File dataDir) throws Exception {
        // Retrofit calls back on the main thread when it sees Android's VM by name, as on a device
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, StandIn.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        int port = Integer.getInteger("ekyc.port", 0);
        int httpPort = Integer.getInteger("ekyc.httpPort", 0);
        if (port == 0 || dataDir != null) {
            server = StandInServer.start(dataDir != null ? dataDir : StandInServer.defaultDataDir(), 0, 0);
            port = server.tcpPort();
            httpPort = server.httpPort();
        }
        Config.IP = "127.0.0.1";
        Config.PORT = port;
        Config.HTTP_URL = Config.WEBAPI_HTTP_URL = "http://127.0.0.1:" + httpPort + "/";
        Config.WEBAPI_HTTP_URL_POST_ESIGN = Config.WEBAPI_HTTP_URL + "PostEsign";
        // GlobalClass builds these from Config once, when it loads (an earlier test's ports)
        GlobalClass.CKYC_MAIN_URL = Config.WEBAPI_HTTP_URL + "PanDownloadData?pan=";
        GlobalClass.WSDL_PANVERIFICATION_URL = Config.HTTP_URL + "PanVerification?pan=";
        GlobalClass.NDML_KRA_PANVERIFICATION_URL = Config.WEBAPI_HTTP_URL + "NDMLKRAWeb?kratype=NDML&pan=";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The app's own connection to the stand-in, as Splashscreen makes it (Connect), waited for. */
    public static void connect() throws InterruptedException {
        ObjectHolder.client = null;
        Connect.connect(RuntimeEnvironment.getApplication(), null);
        waitFor("the connection", () -> ObjectHolder.client != null);
    }

    public static void stop() {
        // the app's connection goes with its server; no longer the app's, it starts no reconnect when it is lost
        ObjectHolder.client = null;
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * FileProvider keeps the roots of the first test that used it in a static cache; each test has
     * other folders, so it forgets them, as a fresh process would.
     */
    public static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * The newest dialog still showing that holds the view with this id. A progress dialog that a
     * slower request shows after it does not hide it, as it doesn't on a screen.
     */
    public static Dialog showing(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The next activity that the given one started, waited for. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + (next[0].getComponent() != null ? next[0].getComponent().getShortClassName() : next[0].getAction()));
        return next[0];
    }

    /** Prints the texts and hints that a screen shows. */
    public static void show(Activity activity) {
        StringBuilder out = new StringBuilder("screen " + activity.getClass().getSimpleName() + " shows:");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(" [").append(shown).append(']');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
