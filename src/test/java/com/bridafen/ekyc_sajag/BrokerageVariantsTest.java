package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDeatils_kaynet;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Acagarwal;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_MadrasEQ;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_New;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Prithvi;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Profitmart;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_lakshmishree;
import com.bridafen.ekyc_sajag.Forms.brokerage.Brokerage_Navia;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each brokerage variant opened at its form id under its package: its offer loaded from the
 * stand-in, saved, and the next form of the form list (Review, 14) offered.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerageVariantsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        GlobalClass.shownopaymentoption = 1;
    }

    @After
    public void tearDown() {
        StandIn.stop();
        GlobalClass.shownopaymentoption = 0;
    }

    private static View open(int formId, String pkgName, Class<?> screen) throws Exception {
        MainActivity main = BrokerageFlow.open(formId, pkgName);
        assertEquals(screen, BrokerageFlow.form(main).getClass());
        return BrokerageFlow.form(main).getView();
    }

    private static EditText slab(View root) {
        return root.findViewById(R.id.cashLayout).findViewById(R.id.slabVal1);
    }

    /** Saves, checks the dialog offers the next form, and returns the form the stand-in kept. */
    private static JsonObject saved(View root, int formId) throws Exception {
        root.findViewById(R.id.save).performClick();
        AlertDialog dialog = BrokerageFlow.navigationDialog();
        assertEquals("Brokerage details saved successfully.", BrokerageFlow.message(dialog));
        return StandIn.server.store().savedForms(BrokerageFlow.PAN).get(formId);
    }

    @Test
    public void prithviSavesWithoutPayment() throws Exception {
        View root = open(131, "com.bridafen.ekyc_smifs", BrokerageDetails_Prithvi.class);
        StandIn.waitFor("the slabs", () -> slab(root).length() > 0);
        ((RadioButton) root.findViewById(R.id.nopayment)).setChecked(true);
        JsonObject form = saved(root, 131);
        assertEquals(3, form.get("payment_mode").getAsInt());
        assertEquals(0.03, form.get("e_intra_perc1").getAsDouble(), 0);
    }

    @Test
    public void prithviSendsTheCommoditySlabWhenCommodityIsTraded() throws Exception {
        StandIn.stop();
        java.io.File data = AcctFlow.dataWith(forms -> { });
        java.nio.file.Path offers = new java.io.File(data, "brokerage.json").toPath();
        java.nio.file.Files.write(offers, new String(java.nio.file.Files.readAllBytes(offers), "UTF-8")
                .replaceFirst("NSE,BSE<>NSE<>NSE<>\"", "NSE,BSE<>NSE<>NSE<>MCX\"").getBytes("UTF-8"));
        StandIn.start(data);
        View root = open(131, "com.bridafen.ekyc_smifs", BrokerageDetails_Prithvi.class);
        StandIn.waitFor("the slabs", () -> slab(root).length() > 0);
        ((RadioButton) root.findViewById(R.id.nopayment)).setChecked(true);
        View commodity = root.findViewById(R.id.commodityLayout);
        ((EditText) commodity.findViewById(R.id.slabVal1)).setText("0.04");
        ((EditText) commodity.findViewById(R.id.minPSVal1)).setText("0.02");
        ((EditText) commodity.findViewById(R.id.slabVal2)).setText("0.03");
        ((EditText) commodity.findViewById(R.id.minPSVal2)).setText("0.02");
        assertEquals(0.04, saved(root, 131).get("m_perc").getAsDouble(), 0);
    }

    @Test
    public void profitmartSavesTheChosenOption() throws Exception {
        View root = open(131, "com.bridafen.ekyc_profitmart", BrokerageDetails_Profitmart.class);
        StandIn.waitFor("the slabs", () -> slab(root).length() > 0);
        ((RadioButton) root.findViewById(R.id.nopayment)).setChecked(true);
        JsonObject form = saved(root, 131);
        assertEquals("1", form.get("scheme").getAsString());
    }

    @Test
    public void lakshmishreeSavesWithoutBrokerage() throws Exception {
        View root = open(131, "com.bridafen.ekyc_lakshmishree", BrokerageDetails_lakshmishree.class);
        JsonObject form = saved(root, 131);
        assertEquals(3, form.get("payment_mode").getAsInt());
    }

    @Test
    public void acagarwalShowsTariffAndAcceptsIt() throws Exception {
        View root = open(13, "com.bridafen.ekyc_acagarwal", BrokerageDetails_Acagarwal.class);
        StandIn.waitFor("the tariff sheet", () -> ((ImageView) root.findViewById(R.id.brokerageimage)).getDrawable() != null);
        root.findViewById(R.id.next).performClick();
        assertEquals("Data Saved Successfully", BrokerageFlow.message(BrokerageFlow.navigationDialog()));
        assertNotNull(StandIn.server.store().savedForms(BrokerageFlow.PAN).get(13));
    }

    @Test
    public void newSavesTheChosenScheme() throws Exception {
        View root = open(132, "com.bridafen.ekyc_smifs", BrokerageDetails_New.class);
        StandIn.waitFor("the slabs", () -> slab(root).length() > 0);
        ((android.widget.Spinner) root.findViewById(R.id.spinner)).setSelection(1);
        StandIn.waitFor("the scheme's slabs", () -> slab(root).getText().toString().equals("0.03"));
        ((RadioButton) root.findViewById(R.id.nopayment)).setChecked(true);
        JsonObject form = saved(root, 132);
        assertEquals("Trader", form.get("brokschemeselected").getAsString());
    }

    @Test
    public void kaynetSavesWithChequePhoto() throws Exception {
        MainActivity main = BrokerageFlow.open(133, "com.bridafen.ekyc_kaynet");
        assertTrue(BrokerageFlow.form(main) instanceof BrokerageDeatils_kaynet);
        View root = BrokerageFlow.form(main).getView();
        StandIn.waitFor("the slabs", () -> slab(root).length() > 0);
        ((EditText) root.findViewById(R.id.margin)).setText("1000");
        ((EditText) root.findViewById(R.id.chequeNo)).setText("222333");
        ((EditText) root.findViewById(R.id.bankName)).setText("SBI");
        ((EditText) root.findViewById(R.id.date)).setText("01/06/2025");
        root.findViewById(R.id.captureBtn).performClick();
        BrokerageFlow.answerCamera(main);
        JsonObject form = saved(root, 131);
        assertEquals("222333|SBI|01/06/2025", form.get("bank_det").getAsString());
        assertEquals(20, form.get("cf_perlot").getAsDouble(), 0);
    }

    @Test
    public void madrasSavesThePlan() throws Exception {
        View root = open(134, "com.bridafen.ekyc_smifs", BrokerageDetails_MadrasEQ.class);
        android.widget.ListView plans = root.findViewById(R.id.brokeragePlanLV);
        StandIn.waitFor("the plans", () -> plans.getCount() == 3);
        plans.performItemClick(plans.getAdapter().getView(1, null, plans), 1, 1);
        JsonObject form = saved(root, 134);
        assertEquals("999", form.get("margin").getAsString());
        assertEquals("0.20", form.get("delivery").getAsString());
    }

    @Test
    public void madrasKeepsTheSavedPlansRates() throws Exception {
        madrasSavesThePlan();
        BrokerageFlow.navigationDialog().dismiss();
        View root = open(134, "com.bridafen.ekyc_smifs", BrokerageDetails_MadrasEQ.class);
        android.widget.ListView plans = root.findViewById(R.id.brokeragePlanLV);
        StandIn.waitFor("the plans", () -> plans.getCount() == 3);
        assertEquals("0.20", saved(root, 134).get("delivery").getAsString());
    }

    @Test
    public void naviaSavesTheProducts() throws Exception {
        View root = open(136, "com.bridafen.ekyc_navia", Brokerage_Navia.class);
        StandIn.waitFor("the charges", () -> ((EditText) root.findViewById(R.id.brokeragecharges)).length() > 0);
        assertEquals("500", ((EditText) root.findViewById(R.id.margin)).getText().toString());
        ((RadioButton) root.findViewById(R.id.fexieq)).setChecked(true);
        JsonObject form = saved(root, 136);
        assertEquals(2, form.get("eq").getAsInt());
    }

    @Test
    public void naviaChequeNeedsItsPhoto() throws Exception {
        View root = open(136, "com.bridafen.ekyc_navia", Brokerage_Navia.class);
        StandIn.waitFor("the charges", () -> ((EditText) root.findViewById(R.id.margin)).getText().toString().equals("500"));
        ((RadioButton) root.findViewById(R.id.cheque)).setChecked(true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.chequeDateLayout).getVisibility());
        ((EditText) root.findViewById(R.id.chequeNo)).setText("222333");
        ((EditText) root.findViewById(R.id.bankName)).setText("SBI");
        ((EditText) root.findViewById(R.id.date)).setText("01/06/2025");
        root.findViewById(R.id.save).performClick();
        assertEquals("Cheque image is not captured", BrokerageFlow.alert());
        assertNull(StandIn.server.store().savedForms(BrokerageFlow.PAN).get(136));
    }
}
