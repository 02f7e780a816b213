package com.bridafen.ekyc_sajag.Forms;

import android.widget.Spinner;

import com.bridafen.ekyc_sajag.FormHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.StandIn;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Regulatory disclosure (three variants), introducer and standard questions.
 */
@RunWith(RobolectricTestRunner.class)
public class DisclosureTest {

    static final String DISCLOSURE = "{occupation:1, income:2, trdexp:3, pepstatus:1, edustatus:2, action:2, actiondet:'',"
            + " tac:1, occdesc:'ENGINEER', networth:'500000', networthdate:'01/04/2024'}";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        FormHost.close();
    }

    private static MainActivity saveExperience(String pkgName, String pan, int formId) throws Exception {
        MainActivity activity = FormHost.open(pkgName, pan, formId, R.id.regulatorydisclosureid, formId, DISCLOSURE);
        StandIn.waitFor("the stored experience", () -> FormHost.text(activity, R.id.tradingExp).equals("3"));
        FormHost.type(activity, R.id.tradingExp, "5");
        FormHost.click(activity, R.id.save);
        return activity;
    }

    @Test
    public void disclosureSavesAndOpensIntroducer() throws Exception {
        MainActivity activity = saveExperience("", "ABCPE1001F", 10);
        assertTrue(FormHost.current(activity) instanceof RegulatoryDisclosure);
        JsonObject stored = FormHost.stored("ABCPE1001F", 10);
        assertEquals(5, stored.get("trdexp").getAsInt());
        assertEquals(2, stored.get("income").getAsInt());
        assertTrue(FormHost.next(activity) instanceof Introducer);
    }

    @Test
    public void disclosureWithIncomeAmountSavesWith1302() throws Exception {
        MainActivity activity = saveExperience("com.bridafen.ekyc_iss", "ABCPE1002F", 10);
        assertTrue(FormHost.current(activity) instanceof RegulatoryDisclosure_new);
        JsonObject stored = FormHost.stored("ABCPE1002F", 10);
        assertEquals(5, stored.get("trdexp").getAsInt());
        assertTrue(stored.has("networth"));
        assertTrue(FormHost.next(activity) instanceof Introducer);
    }

    @Test
    public void disclosureWithNetworthAndSubBroker() throws Exception {
        MainActivity activity = saveExperience("", "ABCPE1003F", 101);
        assertTrue(FormHost.current(activity) instanceof RegulatoryDisclosure_zen);
        JsonObject stored = FormHost.stored("ABCPE1003F", 101);
        assertEquals(5, stored.get("trdexp").getAsInt());
        assertEquals("500000", stored.get("networth").getAsString());
        assertTrue(FormHost.next(activity) instanceof Introducer);
    }

    @Test
    public void introducerSavesAndOpensStandardQuestions() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE1101F", 11, R.id.mobile,
                11, "{introducer:1, fsperiod:1, name:'RAVI', code:'E01', mobile:'9000000003', autosquareoff:2, alertmode:1}");
        StandIn.waitFor("the stored mobile", () -> FormHost.text(activity, R.id.mobile).equals("9000000003"));
        FormHost.type(activity, R.id.mobile, "9000000004");
        FormHost.click(activity, R.id.save);

        assertEquals("9000000004", FormHost.stored("ABCPE1101F", 11).get("mobile").getAsString());
        assertTrue(FormHost.next(activity) instanceof StandardQuestions);
    }

    @Test
    public void standardQuestionsSaveAnswerWithDetail() throws Exception {
        // the app's own build (ekyc_smifs), its package name taken as the splash takes it
        MainActivity activity = FormHost.open(MobileInfo.getPackageName(RuntimeEnvironment.getApplication()), "ABCPE1601F", 16, R.id.question);
        android.view.ViewGroup rows = activity.findViewById(R.id.dataLayout);
        StandIn.waitFor("twenty questions", () -> rows.getChildCount() == 20);
        // Q18 "No" (its default) sets Q20 to "Not Applicable" and locks it
        Spinner q18 = rows.getChildAt(17).findViewById(R.id.spinner), q20 = rows.getChildAt(19).findViewById(R.id.spinner);
        assertEquals("No", q18.getSelectedItem().toString());
        assertEquals("Not Applicable", q20.getSelectedItem().toString());
        assertFalse(q20.isEnabled());
        q18.setSelection(0);
        StandIn.waitFor("Q18 Yes unlocks Q20", q20::isEnabled);
        q18.setSelection(1);
        StandIn.waitFor("Q18 No locks Q20 again", () -> !q20.isEnabled());
        assertEquals("Not Applicable", q20.getSelectedItem().toString());
        android.view.View second = rows.getChildAt(1);
        ((Spinner) second.findViewById(R.id.spinner)).setSelection(1);
        StandIn.waitFor("the detail box", () -> second.findViewById(R.id.text).isShown());
        ((android.widget.EditText) second.findViewById(R.id.text)).setText("BROTHER IN ACCOUNTS");
        FormHost.click(activity, R.id.save);

        JsonArray answers = JsonParser.parseString(FormHost.stored("ABCPE1601F", 16).get("data").getAsString()).getAsJsonArray();
        assertEquals("Y", answers.get(1).getAsJsonObject().get("optionselected").getAsString());
        assertEquals("BROTHER IN ACCOUNTS", answers.get(1).getAsJsonObject().get("optiondetail").getAsString());
        assertEquals("N", answers.get(17).getAsJsonObject().get("optionselected").getAsString());
        assertEquals("NA", answers.get(19).getAsJsonObject().get("optionselected").getAsString());
        assertTrue(FormHost.next(activity) instanceof UploadMutipleDocsNew);
    }
}
