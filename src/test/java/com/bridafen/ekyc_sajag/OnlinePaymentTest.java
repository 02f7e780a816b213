package com.bridafen.ekyc_sajag;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.atom.atompaynetzsdk.PayActivity;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Prithvi;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online payment from the brokerage screen that starts it (form 131): the gateways answer unpaid,
 * the attempt is recorded with the stand-in and the form is not saved.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePaymentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        GlobalClass.showdpcharges = 1;
    }

    @After
    public void tearDown() {
        StandIn.stop();
        GlobalClass.showdpcharges = 0;
    }

    /** Form 131 loaded, online payment chosen: the button now reads "Pay Online" and is clicked. */
    private static MainActivity payOnline(String pkgName) throws Exception {
        MainActivity main = BrokerageFlow.open(131, pkgName);
        assertTrue(BrokerageFlow.form(main) instanceof BrokerageDetails_Prithvi);
        View root = BrokerageFlow.form(main).getView();
        StandIn.waitFor("the amount to pay", () -> ((EditText) root.findViewById(R.id.totalpayamt)).length() > 0);
        assertEquals("500", ((EditText) root.findViewById(R.id.totalpayamt)).getText().toString());
        ((RadioButton) root.findViewById(R.id.online)).setChecked(true);
        assertEquals("Pay Online", ((Button) root.findViewById(R.id.save)).getText().toString());
        root.findViewById(R.id.save).performClick();
        return main;
    }

    @Test
    public void atomPaymentDeclinedIsRecordedAndShown() throws Exception {
        MainActivity main = payOnline("com.bridafen.ekyc_smifs");
        Intent pay = StandIn.nextStarted(main);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("197", pay.getStringExtra("merchantId"));
        assertEquals("500", pay.getStringExtra("amt"));
        // the payment page answers as it does
        Activity page = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        shadowOf(main).receiveResult(pay, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        List<JsonObject> payments = StandIn.server.store().payments(BrokerageFlow.PAN);
        StandIn.waitFor("the attempt recorded", () -> !payments.isEmpty());
        assertEquals("F_05", payments.get(0).get("fcode").getAsString());
        assertEquals(2, payments.get(0).get("status").getAsInt());
        assertEquals("Transaction Failed", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor("the reply", () -> true);
        assertTrue(StandIn.server.store().savedForms(BrokerageFlow.PAN).isEmpty());
    }

    @Test
    public void razorpayDeclinedIsRecordedAndFormNotSaved() throws Exception {
        payOnline("com.bridafen.ekyc_iss");
        List<JsonObject> payments = StandIn.server.store().payments(BrokerageFlow.PAN);
        StandIn.waitFor("the attempt recorded", () -> !payments.isEmpty());
        JsonObject attempt = payments.get(0);
        assertEquals(0, attempt.get("status").getAsInt());
        assertEquals("Payment declined", attempt.get("reason").getAsString());
        assertEquals("500", attempt.get("amount").getAsString());
        StandIn.waitFor("the reply", () -> true);
        assertTrue(StandIn.server.store().savedForms(BrokerageFlow.PAN).isEmpty());
    }

    @Test
    public void amountPopupShowsWhenCalled() throws Exception {
        MainActivity main = BrokerageFlow.open(131, "com.bridafen.ekyc_smifs");
        View root = BrokerageFlow.form(main).getView();
        View amountView = View.inflate(main, R.layout.popup_window, null);
        GlobalClass.getPopupWindowObject(root, null).openPopupWindow(amountView);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
