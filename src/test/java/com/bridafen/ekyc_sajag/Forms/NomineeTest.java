package com.bridafen.ekyc_sajag.Forms;

import com.bridafen.ekyc_sajag.FormHost;
import com.bridafen.ekyc_sajag.GlobalClass;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NomineeTest {

    // a minor nominee (son, born 2018) and his guardian
    static final String NOMINEES = "{addnominee:1, data:[{nomineeid:'1', name:'Mr|ARJUN||SHARMA', relation:2, relationother:'',"
            + " dob:'01/01/2018', pan:'%s', aadhar:'', mobile:'', email:'', shareper:'100', ressec:1, addrtype:1, commaddr:''}]}";
    static final String GUARDIANS = "{data:[{nomineeid:'1', name:'Mr|VIJAY||SHARMA', relation:1, dob:'01/01/1980',"
            + " pan:'ABCPV1234K', aadhar:'1234', mobile:'9000000001', email:'vijay@example.com', addrtype:1}]}";
    static final String ADDRESS = "{corraddr:'1 PARK ST||||700001|West Bengal|INDIA|Kolkata', ispermaddrcorradrr:1}";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        GlobalClass.relationsDropDown = "Select,SPOUSE,SON,DAUGHTER,FATHER,OTHERS";
    }

    @After
    public void tearDown() {
        FormHost.close();
        GlobalClass.companyName = "";
    }

    @Test
    public void singleChoiceNoSkipsGuardian() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE5001F", 5, R.id.nomineeRG);
        assertTrue(FormHost.current(activity) instanceof NomineeDetails);
        FormHost.click(activity, R.id.nomineeNo);
        FormHost.click(activity, R.id.save);

        assertEquals(2, FormHost.stored("ABCPE5001F", 5).get("addnominee").getAsInt());
        assertTrue(FormHost.next(activity) instanceof DPDetails);
    }

    @Test
    public void minorNomineeLeadsToGuardian() throws Exception {
        MainActivity activity = FormHost.open("com.bridafen.ekyc_acumen", "ABCPE5002F", 5, R.id.firstName,
                2, ADDRESS, 5, String.format(NOMINEES, "ABCPA1234K"));
        assertTrue(FormHost.current(activity) instanceof NomineeDetails_Multiple);
        assertEquals("ARJUN", FormHost.text(activity, R.id.firstName));
        FormHost.type(activity, R.id.middleName, "KUMAR");
        FormHost.click(activity, R.id.save);

        JsonObject nominee = FormHost.stored("ABCPE5002F", 5).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Mr|ARJUN|KUMAR|SHARMA", nominee.get("name").getAsString());
        assertTrue(FormHost.next(activity) instanceof GaurdianDetails);
        assertEquals(1, MainActivity.guardianReq);
        // the guardian, not saved yet, can be given a relation
        StandIn.waitFor("the guardian", () -> activity.findViewById(R.id.nomineeTitle) != null
                && FormHost.text(activity, R.id.nomineeTitle).equals("Gaurdian of Nominee 1"));
        assertTrue(activity.findViewById(R.id.relationSpn).findViewById(R.id.spinner).isShown());
    }

    @Test
    public void newNomineeTakesTheApplicantsAddress() throws Exception {
        // no nominee saved; the permanent address is the correspondence address
        MainActivity activity = FormHost.open("com.bridafen.ekyc_acumen", "ABCPE5006F", 5, R.id.nomineeRG, 2, ADDRESS);
        FormHost.click(activity, R.id.nomineeYes);
        FormHost.waitShown(activity, R.id.firstName);
        FormHost.click(activity, R.id.permAddrRB);
        assertEquals("1 PARK ST", FormHost.text(activity, R.id.address1));
        assertEquals("700001", FormHost.text(activity, R.id.pinCode));
        assertEquals("KOLKATA", FormHost.text(activity, R.id.district));
    }

    @Test
    public void nomineeAddressWithBlankDistrictIsFilled() throws Exception {
        MainActivity activity = FormHost.open("com.bridafen.ekyc_acumen", "ABCPE5007F", 5, R.id.nomineeRG, 2,
                "{corraddr:'1 PARK ST||||700001|West Bengal|INDIA|', ispermaddrcorradrr:1}");
        FormHost.click(activity, R.id.nomineeYes);
        FormHost.waitShown(activity, R.id.firstName);
        FormHost.click(activity, R.id.permAddrRB);
        assertEquals("1 PARK ST", FormHost.text(activity, R.id.address1));
    }

    @Test
    public void guardianWithTextRelationSavesAndOpensDpDetails() throws Exception {
        MainActivity activity = FormHost.open("com.bridafen.ekyc_acumen", "ABCPE5008F", 6, R.id.contactNumber,
                2, ADDRESS, 5, String.format(NOMINEES, "ABCPA1234K"), 6, GUARDIANS.replace("relation:1", "relation:'UNCLE'"));
        FormHost.type(activity, R.id.contactNumber, "9000000002");
        FormHost.click(activity, R.id.save);

        JsonObject guardian = FormHost.stored("ABCPE5008F", 6).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("9000000002", guardian.get("mobile").getAsString());
        assertTrue(FormHost.next(activity) instanceof DPDetails);
    }

    @Test
    public void guardianSavesAndOpensDpDetails() throws Exception {
        MainActivity activity = FormHost.open("com.bridafen.ekyc_acumen", "ABCPE5003F", 6, R.id.contactNumber,
                2, ADDRESS, 5, String.format(NOMINEES, "ABCPA1234K"), 6, GUARDIANS);
        assertEquals("VIJAY", FormHost.text(activity, R.id.firstName));
        FormHost.type(activity, R.id.contactNumber, "9000000002");
        FormHost.click(activity, R.id.save);

        JsonObject guardian = FormHost.stored("ABCPE5003F", 6).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("9000000002", guardian.get("mobile").getAsString());
        assertTrue(FormHost.next(activity) instanceof DPDetails);
    }

    @Test
    public void refusesNomineeWithoutPan() throws Exception {
        MainActivity activity = FormHost.open("com.bridafen.ekyc_acumen", "ABCPE5004F", 5, R.id.firstName,
                5, String.format(NOMINEES, ""));
        FormHost.click(activity, R.id.save);
        assertEquals("Please enter valid PAN of nominee 1", FormHost.alert());
    }

    @Test
    public void refusesGuardianWithInvalidEmail() throws Exception {
        // (for "pcs" the Aadhaar and address block, with its own email check, is hidden)
        GlobalClass.companyName = "pcs";
        MainActivity activity = FormHost.open("com.bridafen.ekyc_acumen", "ABCPE5005F", 6, R.id.contactNumber,
                2, ADDRESS, 5, String.format(NOMINEES, "ABCPA1234K"), 6, GUARDIANS);
        FormHost.type(activity, R.id.contactNumber, "9000000002");
        FormHost.type(activity, R.id.emailId, "vijay.example.com");
        FormHost.click(activity, R.id.save);
        assertEquals("Please enter valid Email ID of nominee 1", FormHost.alert());
    }
}
