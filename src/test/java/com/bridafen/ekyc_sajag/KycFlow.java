package com.bridafen.ekyc_sajag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.kyc.PanVerfication;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.SharedPref;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the lead and KYC tests share: the app as the login leaves it (flags from the stand-in's
 * users.json, with changes), connected to the stand-in; the PAN screen with a verified PAN; and
 * reading what the screens show.
 */
final class KycFlow {
    static final String RM = "RM001";

    /** GlobalClass as the splash and an RM login set it, flags changed by key/value pairs; then connects. */
    static void loggedIn(Object... flags) throws Exception {
        JSONObject login = new JSONObject(StandIn.server.store().loginFlags().toString());
        login.put("city", StandIn.server.store().user(RM).get("city").getAsString());
        for (int i = 0; i < flags.length; i += 2) {
            login.put((String) flags[i], flags[i + 1]);
        }
        GlobalClass.pkgName = "com.bridafen.ekyc_smifs";
        GlobalClass.processLoginResp(login);
        GlobalClass.ROId = RM;
        GlobalClass.clientflag = false;
        GlobalClass.relationList = "";
        GlobalClass.AUA_SUBAUA = "aua";
        GlobalClass.cdslResponse = "";
        GlobalClass.companyName = StandIn.server.store().settings().get("companyname").getAsString();
        ObjectHolder.sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        StandIn.connect();
    }

    /** The PAN screen of the lead with this mobile number, the PAN typed and its name shown. */
    static PanVerfication panVerified(String mobile, String pan) throws InterruptedException {
        GlobalClass.MOBILE = mobile;
        GlobalClass.EMAIL = "lead" + mobile + "@example.com";
        GlobalClass.mobileRelation = 1;
        PanVerfication screen = Robolectric.buildActivity(PanVerfication.class).setup().get();
        text(screen, R.id.panNumber, pan);
        TextView name = screen.findViewById(R.id.clientName);
        StandIn.waitFor("the name on PAN " + pan, () -> name.getText().length() > 0);
        message(); // "Pan Number Verified."
        return screen;
    }

    static void text(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks the KYC option with this label on the PAN screen. */
    static void choose(PanVerfication screen, String label) throws InterruptedException {
        Spinner spinner = screen.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label) && i != spinner.getSelectedItemPosition()) {
                // the option's listener tags the submit button anew, later, from the spinner's layout
                screen.findViewById(R.id.aadharSubmitBtn).setTag(null);
                spinner.setSelection(i, false);
            }
        }
        StandIn.waitFor("option " + label, () -> label.equals(spinner.getSelectedItem().toString()));
    }

    private static Dialog lastMessage;

    /** Waits for a new message dialog of the app's own (adddialog) and returns its text. */
    static String message() throws InterruptedException {
        StandIn.waitFor("a message", () -> {
            Dialog dialog = StandIn.showing(R.id.msg1);
            return dialog != null && dialog != lastMessage;
        });
        lastMessage = StandIn.showing(R.id.msg1);
        return ((TextView) lastMessage.findViewById(R.id.msg1)).getText().toString();
    }

    /** The next activity this one started for a result (another app, a scanner, a web page), waited for. */
    static ShadowActivity.IntentForResult startedForResult(Activity activity) throws InterruptedException {
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        StandIn.waitFor("an activity started for result", () -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** The next screen of this class the activity started (others started before it skipped), waited for. */
    static Intent startedScreen(Activity activity, Class<?> screen) throws InterruptedException {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(screen.getSimpleName() + " started", () -> {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Waits for a shown dialog holding the view with this id and presses its positive button. */
    static Dialog confirm(int viewId) throws InterruptedException {
        StandIn.waitFor("a dialog with view " + viewId, () -> StandIn.showing(viewId) != null);
        Dialog dialog = StandIn.showing(viewId);
        dialog.findViewById(android.R.id.button1).performClick();
        return dialog;
    }

    /** The application the stand-in keeps under this PAN or lead mobile number. */
    static JsonObject application(String key) {
        return StandIn.server.store().applications.get(key);
    }

    static String field(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null ? null : e.getAsString();
    }

    /** The OTP in the text the stand-in last sent to this mobile number. */
    static String otpSentTo(String mobile) throws InterruptedException {
        StandIn.waitFor("an SMS to " + mobile, () -> StandIn.server.store().outbox.containsKey(mobile));
        Matcher otp = Pattern.compile("\\d{6}").matcher(StandIn.server.store().outbox.get(mobile));
        assertTrue(otp.find());
        return otp.group();
    }

    /** What the page's script hands to Android.sendData. */
    static String sentData(String page) {
        Matcher data = Pattern.compile("Android\\.sendData\\('([^']*)'\\)").matcher(page);
        assertTrue(page, data.find());
        return data.group(1);
    }

    /** The screen a started intent opens, and the intent's extra nextform. */
    static String started(Intent intent) {
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1) + " at form " + intent.getIntExtra("nextform", -1);
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
