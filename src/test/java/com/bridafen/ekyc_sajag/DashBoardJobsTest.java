package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.DashBoard;
import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.bridafen.ekyc_sajag.kyc.Reports;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard (403) counts the RM's applications in the stand-in's store
 * (stubs/data/applications.json: of RM001, one each Esigned, Approved, On Hold, Acc. opened,
 * Pending, two Incomplete; one of RM002).
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardJobsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static String count(DashBoard dashBoard, int id) {
        return ((TextView) dashBoard.findViewById(id)).getText().toString();
    }

    @Test
    public void countsAndPieFromStoredApplications() throws Exception {
        DashBoard dashBoard = AcctFlow.dashBoard();
        StandIn.show(dashBoard);
        assertEquals("1", count(dashBoard, R.id.esign_text));
        assertEquals("1", count(dashBoard, R.id.approved_text));
        assertEquals("1", count(dashBoard, R.id.onhold_text));
        assertEquals("0", count(dashBoard, R.id.rectified_text));
        assertEquals("1", count(dashBoard, R.id.accountopen_text));
        assertEquals("1", count(dashBoard, R.id.approvalpending_text));
        assertEquals("2", count(dashBoard, R.id.incomplete_text));
        assertEquals(View.VISIBLE, dashBoard.findViewById(R.id.idPieChart).getVisibility());
    }

    @Test
    public void tilesOpenReportsNewAccountOpensLeadScreen() throws Exception {
        DashBoard dashBoard = AcctFlow.dashBoard();
        int[] tiles = {R.id.esigned, R.id.approved, R.id.onholdll, R.id.rectifiedll, R.id.accountopened, R.id.apprpending, R.id.incomplete};
        String[] tags = {"Esigned", "Approved", "On Hold", "Rectified", "Esigned", "Pending", "Incomplete"};
        for (int i = 0; i < tiles.length; i++) {
            dashBoard.findViewById(tiles[i]).performClick();
            Intent next = StandIn.nextStarted(dashBoard);
            assertEquals(Reports.class.getName(), next.getComponent().getClassName());
            assertEquals(tags[i], next.getStringExtra("tag"));
        }
        dashBoard.findViewById(R.id.opennewAcc).performClick();
        assertEquals(AccountOpenForm.class.getName(), StandIn.nextStarted(dashBoard).getComponent().getClassName());
    }

    @Test
    public void logoutForgetsLoginAndOpensLoginScreen() throws Exception {
        DashBoard dashBoard = AcctFlow.dashBoard();
        dashBoard.findViewById(R.id.logoutd).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = StandIn.nextStarted(dashBoard);
        assertEquals(RMLogin.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("", ObjectHolder.sharedPref.getValue(JSONKeys.USERNAME, "x"));
        assertEquals("", ObjectHolder.sharedPref.getValue(JSONKeys.PASSWORD, "x"));
    }
}
