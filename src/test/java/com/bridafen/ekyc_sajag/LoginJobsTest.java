package com.bridafen.ekyc_sajag;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.DashBoard;
import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The login screen against the stand-in's users: RM and client login, refusals, branches.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static void type(RMLogin login, String id, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(id);
        ((EditText) login.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void rmLoginOpensDashBoardAndKeepsCredentials() throws Exception {
        StandIn.start();
        Intent next = AcctFlow.logIn(AcctFlow.loginScreen(), AcctFlow.RM, AcctFlow.RM_PASSWORD);
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        assertEquals(AcctFlow.RM, ObjectHolder.sharedPref.getValue(JSONKeys.USERNAME, ""));
        assertEquals(AcctFlow.RM_PASSWORD, ObjectHolder.sharedPref.getValue(JSONKeys.PASSWORD, ""));
        assertFalse(ObjectHolder.sharedPref.getValue(JSONKeys.CLIENT_FLAG, true));
    }

    @Test
    public void clientLoginOpensAccountOpenForm() throws Exception {
        StandIn.start();
        RMLogin login = AcctFlow.loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tabbtnlinear).getVisibility());
        login.findViewById(R.id.clloginbtn).performClick();
        login.findViewById(R.id.clloginforward).performClick();
        assertEquals(AccountOpenForm.class.getName(), StandIn.nextStarted(login).getComponent().getClassName());
        assertTrue(ObjectHolder.sharedPref.getValue(JSONKeys.CLIENT_FLAG, false));
    }

    @Test
    public void wrongOrMissingCredentialsAreRefused() throws Exception {
        StandIn.start();
        RMLogin login = AcctFlow.loginScreen();
        type(login, AcctFlow.RM, "wrong");
        login.findViewById(R.id.submit).performClick();
        AcctFlow.expectMessage("Invalid password.");

        // the RM tab checks nothing itself: the stand-in refuses an empty id
        type(login, "", "");
        login.findViewById(R.id.submit).performClick();
        AcctFlow.expectMessage("Invalid user id.");
        // branches need an id first
        login.findViewById(R.id.fetchBranch).performClick();
        AcctFlow.expectMessage("Please enter RO Id.");
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void branchListFromStandInWhenSettingsAskForIt() throws Exception {
        StandIn.start(AcctFlow.dataWith(forms -> forms.getAsJsonObject("settings").addProperty("showbranch", "1")));
        RMLogin login = AcctFlow.loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.branchid).getVisibility());
        type(login, AcctFlow.RM, AcctFlow.RM_PASSWORD);
        login.findViewById(R.id.submit).performClick();
        AcctFlow.expectMessage("Please select branch from the dropdown ");
        login.findViewById(R.id.fetchBranch).performClick();
        Spinner branches = login.findViewById(R.id.branchspinner).findViewById(R.id.spinner);
        StandIn.waitFor("the branch list", () -> branches.getAdapter() != null);
        assertEquals(3, branches.getAdapter().getCount());
        branches.setSelection(1);

        login.findViewById(R.id.submit).performClick();
        assertEquals(DashBoard.class.getName(), StandIn.nextStarted(login).getComponent().getClassName());
        assertEquals("Borivali", ObjectHolder.sharedPref.getValue(JSONKeys.BRANCH, ""));
    }
}
