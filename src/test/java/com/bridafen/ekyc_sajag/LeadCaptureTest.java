package com.bridafen.ekyc_sajag;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.bridafen.ekyc_sajag.KycFlow.field;
import static com.bridafen.ekyc_sajag.KycFlow.message;
import static com.bridafen.ekyc_sajag.KycFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LeadCaptureTest {

    private AccountOpenForm screen;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private void open(Object... flags) throws Exception {
        KycFlow.loggedIn(flags);
        screen = Robolectric.buildActivity(AccountOpenForm.class).setup().get();
    }

    /** Types the mobile number and picks "Self" for it; waits for the look-up (205). */
    private void mobile(String mobile) throws InterruptedException {
        lookUp(R.id.mobile, mobile, R.id.watchSpinner);
    }

    /** Types the email id and picks "Self" for it; waits for the look-up (205) of a well-formed one. */
    private void email(String email) throws InterruptedException {
        lookUp(R.id.email, email, R.id.watchSpinner2);
    }

    private void lookUp(int field, String value, int relation) throws InterruptedException {
        int shown = ShadowDialog.getShownDialogs().size();
        text(screen, field, value);
        // (the listener runs when the spinner is laid out, as on a device)
        ((Spinner) screen.findViewById(relation)).setSelection(1, false);
        if (GlobalClass.isValidEmail(value) || value.matches("[0-9]{10}")) {
            // its progress dialog shows first and is closed by the reply
            StandIn.waitFor("the look-up of " + value, () -> ShadowDialog.getShownDialogs().stream().skip(shown)
                    .anyMatch(dialog -> dialog.findViewById(R.id.msg1) == null && !dialog.isShowing()));
        }
    }

    @Test
    public void leadWithServerOtpIsSavedAndOpensPanScreen() throws Exception {
        open();
        StandIn.server.store().settings().addProperty("auasubaua", Consts.AADHAR_BRIDGE);
        StandIn.server.store().settings().addProperty("esignvendor", Consts.CDSL);
        mobile("9811111111");
        // a new lead's Aadhaar path and e-sign vendor are the back end's settings
        assertEquals(Consts.AADHAR_BRIDGE, GlobalClass.AUA_SUBAUA);
        assertEquals(Consts.CDSL, GlobalClass.ESIGN_VENDOR);
        email("neha@example.com");
        text(screen, R.id.name, "NEHA GUPTA");
        text(screen, R.id.city, "Mumbai");
        ((CheckBox) screen.findViewById(R.id.checkedterms)).setChecked(true);
        screen.findViewById(R.id.generateOTP).performClick();
        Button generate = screen.findViewById(R.id.generateOTP);
        StandIn.waitFor("the OTP", () -> generate.getText().toString().equals("Resend OTP"));

        text(screen, R.id.otpTxt, KycFlow.otpSentTo("9811111111"));
        screen.findViewById(R.id.save).performClick();
        Intent next = StandIn.nextStarted(screen);
        assertEquals("PanVerfication at form -1", KycFlow.started(next));
        JsonObject lead = KycFlow.application("9811111111");
        assertEquals("NEHA GUPTA", field(lead, "name"));
        assertEquals("neha@example.com", field(lead, "email"));
        assertEquals("", field(lead, "pan"));
    }

    @Test
    public void leadWithTheRelationsTheBackEndAllowsIsLookedUp() throws Exception {
        KycFlow.loggedIn();
        GlobalClass.relationList = "1,2";
        screen = Robolectric.buildActivity(AccountOpenForm.class).setup().get();
        assertEquals(3, ((Spinner) screen.findViewById(R.id.watchSpinner)).getCount());
        mobile("9811111111");
    }

    @Test
    public void knownLeadResumesAtItsForm() throws Exception {
        open();
        StandIn.server.store().applications.get("DDDPD4444D").addProperty("auasubaua", "subaua");
        mobile("9820000004");
        StandIn.waitFor("the resume dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.done).performClick();
        Intent next = StandIn.nextStarted(screen);
        assertEquals("MainActivity at form 6", KycFlow.started(next));
        assertEquals(1, next.getIntExtra("guardian_req", 0));
        assertEquals("DDDPD4444D", GlobalClass.Pan);
        assertEquals("subaua", GlobalClass.AUA_SUBAUA);
    }

    @Test
    public void backOfficeMobileIsRefusedAndConsentMailIsSent() throws Exception {
        open("mobemailpanveriapi", "http://127.0.0.1/dedupe", "consentmail", 1);
        mobile("9999999999");
        assertEquals("Mobile Number already registered with Demo Securities Ltd", message());
        assertEquals("", ((EditText) screen.findViewById(R.id.mobile)).getText().toString());

        mobile("9822222222");
        email("kiran@example.com");
        ((CheckBox) screen.findViewById(R.id.checkedterms)).setChecked(true);
        StandIn.waitFor("the consent mail", () -> StandIn.server.store().outbox.containsKey("kiran@example.com"));
        assertTrue(StandIn.server.store().outbox.get("kiran@example.com").contains("Demo Securities Ltd"));
    }

    @Test
    public void emptyOrMalformedFieldsAndWrongOtpAreRefused() throws Exception {
        open();
        text(screen, R.id.mobile, "98111");
        screen.findViewById(R.id.generateOTP).performClick();
        assertEquals("Please enter valid mobile number and email and relations", message());

        mobile("9833333333");
        email("not-an-email");
        assertEquals("Invalid email id or relation", message());

        email("ravi@example.com");
        ((CheckBox) screen.findViewById(R.id.checkedterms)).setChecked(true);
        screen.findViewById(R.id.generateOTP).performClick();
        assertEquals("Please enter name", message());

        text(screen, R.id.name, "RAVI");
        screen.findViewById(R.id.generateOTP).performClick();
        Button generate = screen.findViewById(R.id.generateOTP);
        StandIn.waitFor("the OTP", () -> generate.getText().toString().equals("Resend OTP"));
        String otp = KycFlow.otpSentTo("9833333333");
        text(screen, R.id.otpTxt, otp.substring(0, 5) + (otp.charAt(5) == '0' ? '1' : '0'));
        screen.findViewById(R.id.save).performClick();
        assertEquals("Incorrect OTP", message());
        assertEquals(null, KycFlow.application("9833333333"));
    }
}
