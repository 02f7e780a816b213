package com.bridafen.ekyc_sajag.Forms;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsTest {

    static final String PERSONAL = "{name:'Mr~RAHUL~K~SHARMA', father:'Mr~SURESH~~SHARMA', mothername:'Mrs~ANITA~~SHARMA',"
            + " email:'%s', mobile:'9876543210', emailholder:'SELF', mobileholder:'', gender:'MALE', maritalstatus:'SINGLE',"
            + " residentialstatus:'1', nationality:'1', country:'', ismanual:1}";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        FormHost.close();
        GlobalClass.showmothermaidenname = 0;
    }

    @Test
    public void loadsStoredDetailsSavesAndOpensCorrespondenceAddress() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE1234F", 1, R.id.personaldetlayout,
                1, String.format(PERSONAL, "rahul@example.com"));
        assertTrue(FormHost.current(activity) instanceof PersonalDetails);
        assertEquals("RAHUL", FormHost.text(activity, R.id.firstName));
        assertEquals("rahul@example.com", FormHost.text(activity, R.id.email));

        FormHost.type(activity, R.id.mobileHolder, "SELF");
        FormHost.click(activity, R.id.save);

        JsonObject stored = FormHost.stored("ABCPE1234F", 1);
        assertTrue(FormHost.next(activity) instanceof CorrespondingAddress);
        assertEquals("SELF", stored.get("mobileholder").getAsString());
        assertEquals("Mr~RAHUL~K~SHARMA", stored.get("name").getAsString());
    }

    @Test
    public void refusesSaveWithoutEmail() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE1235F", 1, R.id.personaldetlayout,
                1, String.format(PERSONAL, ""));
        FormHost.type(activity, R.id.mobileHolder, "SELF");
        FormHost.click(activity, R.id.save);

        assertEquals("Please enter valid Email ID", FormHost.alert());
        assertFalse(StandIn.server.store().savedForms("ABCPE1235F").get(1).has("id"));
    }

    @Test
    public void mandatoryMaidenNameStillChecksEmail() throws Exception {
        GlobalClass.showmothermaidenname = 2;
        MainActivity activity = FormHost.open("", "ABCPE1236F", 1, R.id.personaldetlayout,
                1, String.format(PERSONAL, ""));
        View maiden = activity.findViewById(R.id.motherMaidenName);
        ((Spinner) maiden.findViewById(R.id.spinner)).setSelection(1);
        ((EditText) maiden.findViewById(R.id.firstName)).setText("ANITA");
        FormHost.type(activity, R.id.mobileHolder, "SELF");
        FormHost.click(activity, R.id.save);

        assertEquals("Please enter valid Email ID", FormHost.alert());
        assertFalse(StandIn.server.store().savedForms("ABCPE1236F").get(1).has("id"));
    }
}
