package com.bridafen.ekyc_sajag.Forms;

import com.bridafen.ekyc_sajag.FormHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.StandIn;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BankDpTest {

    static final String PRIMARY = "{ifsc:'HDFC0000001', micr:'400240002', bankname:'HDFC BANK',"
            + " bankbranchaddr:'FORT|MANEKJI WADIA BUILDING|MUMBAI|MAHARASHTRA', acctype:1, accnumber:'50100012345678', addbankyn:1}";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        FormHost.close();
    }

    @Test
    public void dpIdLooksUpNameAndSavesThenOpensPrimaryBank() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE7001F", 7, R.id.dpLayout, 7, "{dpexists:1, dptype:1, selecteddemat:0}");
        FormHost.type(activity, R.id.dpId, "12081600");
        StandIn.waitFor("the DP name", () -> FormHost.text(activity, R.id.dpName).equals("DEMO SECURITIES LTD"));
        FormHost.type(activity, R.id.benId, "12345678");
        FormHost.click(activity, R.id.save);

        JsonObject stored = FormHost.stored("ABCPE7001F", 7);
        assertEquals("12081600", stored.get("dpid").getAsString());
        assertEquals("DEMO SECURITIES LTD", stored.get("dpname").getAsString());
        assertTrue(FormHost.next(activity) instanceof PrimaryBankDetails);
    }

    @Test
    public void primaryBankLooksUpIfscAndOpensAdditionalBankWhenAsked() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE8001F", 8, R.id.pbdLayout);
        FormHost.type(activity, R.id.ifscCode, "SBIN0000691");
        StandIn.waitFor("the bank name", () -> FormHost.text(activity, R.id.bankName).equals("STATE BANK OF INDIA"));
        FormHost.type(activity, R.id.accNumber, "30012345678");
        FormHost.click(activity, R.id.savings);
        FormHost.click(activity, R.id.yes);
        FormHost.click(activity, R.id.save);

        JsonObject stored = FormHost.stored("ABCPE8001F", 8);
        assertEquals("30012345678", stored.get("accnumber").getAsString());
        assertEquals("700002021", stored.get("micr").getAsString());
        assertTrue(FormHost.next(activity) instanceof AdditionalBankDetails);
        assertEquals(1, MainActivity.additionalBank_yn);
    }

    @Test
    public void primaryBankVerifiedOverHttpBeforeSave() throws Exception {
        StandIn.server.store().settings().addProperty("verifybank", 5);
        MainActivity activity = FormHost.open("", "ABCPE8002F", 8, R.id.pbdLayout, 8, PRIMARY);
        StandIn.waitFor("the bank name", () -> FormHost.text(activity, R.id.bankName).equals("HDFC BANK"));
        FormHost.click(activity, R.id.no);
        FormHost.click(activity, R.id.save);

        assertEquals(2, FormHost.stored("ABCPE8002F", 8).get("addbankyn").getAsInt());
        assertTrue(FormHost.next(activity) instanceof RegulatoryDisclosure);
    }

    @Test
    public void additionalBankSavesSecondAccount() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE9001F", 9, R.id.pbdLayout, 8, PRIMARY);
        FormHost.type(activity, R.id.ifscCode, "ICIC0000104");
        StandIn.waitFor("the MICR list", () -> ((android.widget.Spinner) activity.findViewById(R.id.spinner)).getCount() == 2);
        FormHost.type(activity, R.id.accNumber, "000401234567");
        FormHost.click(activity, R.id.savings);
        FormHost.click(activity, R.id.save);

        JsonObject stored = FormHost.stored("ABCPE9001F", 9);
        assertEquals("ICIC0000104", stored.get("ifsc").getAsString());
        assertEquals("000401234567", stored.get("accnumber").getAsString());
        assertTrue(FormHost.next(activity) instanceof RegulatoryDisclosure);
    }

    @Test
    public void additionalBankRefusesPrimaryAccountWithTrailingSpace() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE9002F", 9, R.id.pbdLayout, 8, PRIMARY);
        FormHost.type(activity, R.id.ifscCode, "SBIN0000691");
        StandIn.waitFor("the bank name", () -> FormHost.text(activity, R.id.bankName).equals("STATE BANK OF INDIA"));
        FormHost.type(activity, R.id.accNumber, "50100012345678 ");
        FormHost.click(activity, R.id.savings);
        FormHost.click(activity, R.id.save);

        assertEquals("Primary and Secondary bank account number can't be same", FormHost.alert());
        assertNull(StandIn.server.store().savedForms("ABCPE9002F").get(9));
    }
}
