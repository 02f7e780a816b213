package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.Struct.StructFormInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.SharedPref;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper for the form screens: MainActivity opened at one form for one PAN, connected to the
 * in-process stand-in (StandIn.start() first), with that PAN's forms stored in the stand-in.
 */
public final class FormHost {

    /**
     * Stores each form (id, then JSON text as the app saves it) for the PAN, then opens
     * MainActivity at formId as the app's package pkgName and waits for the view showViewId.
     */
    public static MainActivity open(String pkgName, String pan, int formId, int showViewId, Object... stored) throws Exception {
        prepare(pkgName, pan, stored);
        return start(intent(formId), showViewId);
    }

    /**
     * Stores the forms for the PAN, sets the app's package, PAN, RM and form list, and connects.
     */
    public static void prepare(String pkgName, String pan, Object... stored) throws Exception {
        for (int i = 0; i < stored.length; i += 2) {
            StandIn.server.store().saveForm(pan, (Integer) stored[i], JsonParser.parseString((String) stored[i + 1]).getAsJsonObject());
        }
        GlobalClass.pkgName = pkgName;
        GlobalClass.Pan = pan;
        GlobalClass.ROId = "RM01";
        ObjectHolder.sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        ObjectHolder.formInfoList.clear();
        for (JsonElement e : StandIn.server.store().formRows()) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("id").getAsInt() > 0)
                ObjectHolder.formInfoList.add(new StructFormInfo(row.get("id").getAsInt(), row.get("formname").getAsString(),
                        row.get("sequence").getAsInt(), row.get("formlabel").getAsString()));
        }
        StandIn.connect();
    }

    public static Intent intent(int formId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(JSONKeys.NEXT_FORM, formId);
        return intent;
    }

    public static MainActivity start(Intent intent, int showViewId) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitShown(activity, showViewId);
        return activity;
    }

    public static void waitShown(MainActivity activity, int viewId) throws InterruptedException {
        StandIn.waitFor("view " + viewId + " shown", () -> {
            View view = activity.findViewById(viewId);
            return view != null && view.isShown();
        });
    }

    public static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.formContainer);
    }

    public static void type(MainActivity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    public static String text(MainActivity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    public static void click(MainActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }

    /**
     * What the app saved for the PAN's form (a save carries the form "id"; stored test data has none).
     */
    public static JsonObject stored(String pan, int formId) throws InterruptedException {
        StandIn.waitFor("form " + formId + " saved", () -> StandIn.server.store().savedForms(pan).get(formId) != null
                && StandIn.server.store().savedForms(pan).get(formId).has("id"));
        return StandIn.server.store().savedForms(pan).get(formId);
    }

    /**
     * Waits for the save reply's dialog, presses OK and returns the form MainActivity then shows.
     */
    public static Fragment next(MainActivity activity) throws InterruptedException {
        StandIn.waitFor("the next-form dialog", () -> StandIn.showing(android.R.id.button1) instanceof AlertDialog);
        ((AlertDialog) StandIn.showing(android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor("the next form", () -> true);
        return current(activity);
    }

    private static Dialog lastAlert;

    /**
     * The message of a new alert of the app's (R.layout.adddialog) on screen.
     */
    public static String alert() throws InterruptedException {
        StandIn.waitFor("an alert", () -> StandIn.showing(R.id.msg1) != null && StandIn.showing(R.id.msg1) != lastAlert);
        lastAlert = StandIn.showing(R.id.msg1);
        return ((TextView) lastAlert.findViewById(R.id.msg1)).getText().toString();
    }

    public static void close() {
        GlobalClass.pkgName = "";
        StandIn.stop();
    }
}
