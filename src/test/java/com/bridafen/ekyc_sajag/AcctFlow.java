package com.bridafen.ekyc_sajag;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.kyc.DashBoard;
import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;


import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import backend.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * Steps the start and account tests share: a changed copy of the stand-in's data, the way from the
 * splash to the login screen and the dashboard, and the message of the latest dialog.
 */
final class AcctFlow {
    static final String RM = "RM001";
    static final String RM_PASSWORD = "rm@123";

    /** A temp copy of the stand-in's data folder whose forms.json the edit has changed. */
    static File dataWith(Consumer<JsonObject> editForms) throws IOException {
        File dir = Files.createTempDirectory("standin").toFile();
        File source = StandInServer.defaultDataDir();
        for (File file : source.listFiles()) {
            if (file.isDirectory()) {
                File copy = new File(dir, file.getName());
                copy.mkdir();
                for (File inner : file.listFiles()) {
                    Files.copy(inner.toPath(), new File(copy, inner.getName()).toPath());
                }
            } else {
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
            }
        }
        File forms = new File(dir, "forms.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(forms.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        editForms.accept(json);
        Files.write(forms.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /**
     * Puts the public Downloads folder under the external storage root, as on a device (Robolectric
     * keeps them apart), and empties FileProvider's cache of roots, which outlives a test's folders.
     */
    static void downloadsOnExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        StandIn.forgetFileProviderRoots();
    }

    /** Starts the app at its splash and returns the login screen it opens. */
    static RMLogin loginScreen() throws InterruptedException {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Intent next = StandIn.nextStarted(splash);
        assertEquals(RMLogin.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RMLogin.class, next).setup().get();
    }

    /** Types the id and password on the RM tab, submits, and returns the screen started. */
    static Intent logIn(RMLogin login, String id, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.username)).setText(id);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.submit).performClick();
        return StandIn.nextStarted(login);
    }

    /** From the splash, logged in as the RM, to the dashboard with its counts shown. */
    static DashBoard dashBoard() throws InterruptedException {
        Intent next = logIn(loginScreen(), RM, RM_PASSWORD);
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class, next).setup().get();
        StandIn.waitFor("the dashboard counts", () -> dashBoard.findViewById(R.id.dashlayout).isShown());
        return dashBoard;
    }

    /** The message of the app's own dialog (adddialog) now on screen, or null. */
    static String shownMessage() {
        Dialog dialog = StandIn.showing(R.id.msg1);
        if (dialog == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.msg1)).getText().toString();
    }

    /** Waits until the app's own dialog shows this message. */
    static void expectMessage(String message) throws InterruptedException {
        try {
            StandIn.waitFor("the message \"" + message + "\"", () -> message.equals(shownMessage()));
        } catch (AssertionError e) {
            assertEquals(message, shownMessage());
        }
    }
}
