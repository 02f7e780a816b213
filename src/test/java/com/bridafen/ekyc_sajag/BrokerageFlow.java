package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the brokerage and payment tests share: the form host opened at a form for a client of a
 * broker's package (as after login and the lead screen), the camera app answering, and the
 * app's navigation dialog.
 */
final class BrokerageFlow {
    static final String PAN = "ABCDE1234F";

    /** Connected to the stand-in, client PAN chosen, the host opened at this form for this package. */
    static MainActivity open(int formId, String pkgName) throws InterruptedException {
        GlobalClass.pkgName = pkgName;
        GlobalClass.Pan = PAN;
        GlobalClass.ROId = "RM001";
        // as in a fresh process: this test's external storage (GlobalClass keeps the first test's)
        GlobalClass.dir = Environment.getExternalStorageDirectory() + "/";
        // and FileProvider keeps the roots of the first test that used it
        StandIn.forgetFileProviderRoots();
        StandIn.connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(JSONKeys.NEXT_FORM, formId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // nothing on the way resets the package the variants are picked by
        assertEquals(pkgName, GlobalClass.pkgName);
        return main;
    }

    static Fragment form(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.formContainer);
    }

    /** The camera app: writes a photo to the EXTRA_OUTPUT of the capture the screen started, answers OK. */
    static void answerCamera(MainActivity main) throws Exception {
        Intent capture = StandIn.nextStarted(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(providerFile(main, output))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        StandIn.waitFor("the photo taken", () -> true);
    }

    /** The file behind a FileProvider URI of res/xml/provider_paths.xml ("external", "camera" roots). */
    private static File providerFile(MainActivity main, Uri uri) {
        String root = uri.getPathSegments().get(0);
        String path = uri.getPath().substring(root.length() + 2);
        File base = root.equals("camera") ? new File(main.getExternalCacheDir(), "camera") : Environment.getExternalStorageDirectory();
        File file = new File(base, path);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Waits for the message-and-OK dialog (GlobalClass.showAlertDialogWithNavigation) and returns it. */
    static AlertDialog navigationDialog() throws InterruptedException {
        StandIn.waitFor("the navigation dialog", () -> StandIn.showing(R.id.msg) instanceof AlertDialog);
        return (AlertDialog) StandIn.showing(R.id.msg);
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
    }

    /** Message of the app's own dialog (GlobalClass.showAlertDialog), waited for. */
    static String alert() throws InterruptedException {
        StandIn.waitFor("a message", () -> StandIn.showing(R.id.msg1) != null);
        return ((TextView) StandIn.showing(R.id.msg1).findViewById(R.id.msg1)).getText().toString();
    }
}
