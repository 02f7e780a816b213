package com.bridafen.ekyc_sajag.Forms;

import android.view.View;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        FormHost.close();
    }

    @Test
    public void correspondenceLooksUpPincodeAndSkipsPermanentWhenSame() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE2001F", 2, R.id.correspondlayout,
                2, "{corraddr:'12 MG ROAD|NEAR PARK||KOLKATA|700001|West Bengal|INDIA|Kolkata', resownershiptype:'1'}");
        assertEquals("12 MG ROAD", FormHost.text(activity, R.id.address1));

        FormHost.type(activity, R.id.pinCode, "400001");
        StandIn.waitFor("the pincode's state", () -> FormHost.text(activity, R.id.state).equalsIgnoreCase("Maharashtra"));
        FormHost.click(activity, R.id.yes);
        FormHost.click(activity, R.id.save);

        JsonObject stored = FormHost.stored("ABCPE2001F", 2);
        assertEquals("12 MG ROAD|NEAR PARK||MUMBAI|400001|MAHARASHTRA|INDIA|MUMBAI", stored.get("corraddr").getAsString());
        assertTrue(FormHost.next(activity) instanceof TradingPreferences);
        assertEquals(1, MainActivity.isPermAdrrcorrAddr);
    }

    @Test
    public void permanentSavesFatcaAndOpensTradingPreferences() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE2002F", 3, R.id.permaddlayout,
                2, "{corraddr:'1 PARK ST||||700001|West Bengal|INDIA|Kolkata', ispermaddrcorradrr:2}",
                3, "{permaddr:'5 LAKE RD|||Kolkata|700001|West Bengal|INDIA|Kolkata', uidaiaddrtype:1, fatca_det:'||'}");
        FormHost.click(activity, R.id.trYesRB);
        FormHost.type(activity, R.id.countryFatca, "USA");
        FormHost.type(activity, R.id.tin, "123-45-6789");
        FormHost.type(activity, R.id.idType, "SSN");
        FormHost.type(activity, R.id.bithPlace, "KOLKATA");
        FormHost.type(activity, R.id.birthCountry, "INDIA");
        FormHost.click(activity, R.id.save);

        JsonObject stored = FormHost.stored("ABCPE2002F", 3);
        assertEquals("USA|123-45-6789|SSN", stored.get("fatca_det").getAsString());
        assertEquals(1, stored.get("fatcayesno").getAsInt());
        assertEquals("5 LAKE RD|||KOLKATA|700001|WEST BENGAL|INDIA|KOLKATA", stored.get("permaddr").getAsString());
        assertTrue(FormHost.next(activity) instanceof TradingPreferences);
    }

    @Test
    public void permanentPincodeLookupFillsTheCitysDistrict() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE2004F", 3, R.id.permaddlayout,
                2, "{corraddr:'1 PARK ST||||700001|West Bengal|INDIA|Kolkata', ispermaddrcorradrr:2}",
                3, "{permaddr:'5 LAKE RD|||Kolkata|700001|West Bengal|INDIA|Kolkata', uidaiaddrtype:1, fatca_det:'||'}");
        FormHost.type(activity, R.id.pinCode, "411001");
        StandIn.waitFor("the pincode's state", () -> FormHost.text(activity, R.id.state).equalsIgnoreCase("Maharashtra"));
        FormHost.click(activity, R.id.trNoRB);
        FormHost.click(activity, R.id.save);

        assertEquals("5 LAKE RD|||Pune|411001|MAHARASHTRA|INDIA|PUNE", FormHost.stored("ABCPE2004F", 3).get("permaddr").getAsString());
    }

    @Test
    public void correspondenceRefusesSaveWithoutPincode() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE2003F", 2, R.id.correspondlayout);
        FormHost.type(activity, R.id.address1, "12 MG ROAD");
        FormHost.click(activity, R.id.save);
        assertEquals("Please enter Pin Code", FormHost.alert());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.correspondlayout).getVisibility());
    }
}
