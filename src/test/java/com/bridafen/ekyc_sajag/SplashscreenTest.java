package com.bridafen.ekyc_sajag;

import android.content.Intent;

import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.google.gson.JsonElement;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void connectsReceivesFormListAndOpensLogin() throws Exception {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        StandIn.show(splash);
        Intent next = StandIn.nextStarted(splash);
        assertEquals(RMLogin.class.getName(), next.getComponent().getClassName());
        StandIn.show(Robolectric.buildActivity(RMLogin.class, next).setup().get());
        // the shipped kycsrc (forms.json): every KYC option the PAN screen handles, not 7 ("Both")
        assertEquals("1,2,3,4,5,6,8,9,10", GlobalClass.kycSrc);
        if (StandIn.server != null) {
            // every row of the stand-in's form list but the minimum-version row (-1)
            int forms = 0;
            for (JsonElement row : StandIn.server.store().formRows()) {
                int id = row.getAsJsonObject().get("id").getAsInt();
                forms += id < 0 && id > -4 ? 0 : 1;
            }
            assertEquals(forms, ObjectHolder.formInfoList.size());
        }
    }
}
