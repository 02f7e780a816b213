package com.bridafen.ekyc_sajag;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.kyc.DashBoard;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.kyc.PanVerfication;
import com.bridafen.ekyc_sajag.kyc.Reports;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reports (143) list the RM's stored applications; a row resumes its application (205) and an
 * on-hold label shows the reject reason (135).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** From the splash through the dashboard tile to the reports it opens, with their rows shown. */
    private static Reports reportsFromTile(int tile) throws InterruptedException {
        DashBoard dashBoard = AcctFlow.dashBoard();
        dashBoard.findViewById(tile).performClick();
        Reports reports = Robolectric.buildActivity(Reports.class, StandIn.nextStarted(dashBoard)).setup().get();
        StandIn.waitFor("the report rows", () -> reports.findViewById(R.id.reportslayout).getVisibility() == View.VISIBLE);
        shadowOf((ListView) reports.findViewById(R.id.listView)).populateItems();
        return reports;
    }

    private static View row(Reports reports, String pan) {
        ListView list = reports.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.panno)).getText().toString().equals(pan)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + pan);
    }

    private static Intent tap(Reports reports, View row) throws InterruptedException {
        ListView list = reports.findViewById(R.id.listView);
        int position = list.indexOfChild(row);
        list.performItemClick(row, position, position);
        return StandIn.nextStarted(reports);
    }

    @Test
    public void incompleteRowsResumeAtTheirNextFormOrThePanScreen() throws Exception {
        Reports reports = reportsFromTile(R.id.incomplete);
        StandIn.show(reports);
        assertTrue(((RadioButton) reports.findViewById(R.id.pendingradiobtn)).isChecked());
        assertEquals(2, ((ListView) reports.findViewById(R.id.listView)).getChildCount());

        Intent next = tap(reports, row(reports, "DDDPD4444D"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra(JSONKeys.NEXT_FORM, -1));
        assertEquals(1, next.getIntExtra(JSONKeys.GAURDIAN_REQUIRED, -1));
        assertEquals(0, next.getIntExtra(JSONKeys.FORMCOMPLETE, -1));
        assertTrue(next.getBooleanExtra(JSONKeys.ALLOW_BACK_NAVIGATION, false));
        assertEquals("DDDPD4444D", GlobalClass.Pan);

        // the lead that has no PAN yet goes back to the PAN screen
        next = tap(reports, row(reports, ""));
        assertEquals(PanVerfication.class.getName(), next.getComponent().getClassName());
        assertEquals("esha@example.com", GlobalClass.EMAIL);
    }

    @Test
    public void esignedTileOpensTheCompletedTab() throws Exception {
        Reports reports = reportsFromTile(R.id.esigned);
        assertTrue(((RadioButton) reports.findViewById(R.id.completeradiobtn)).isChecked());
        // the four of RM001 with every form filled
        assertEquals(4, ((ListView) reports.findViewById(R.id.listView)).getChildCount());
        assertEquals("Esigned", ((TextView) row(reports, "AAAPA1111A").findViewById(R.id.statuspercent)).getText().toString());
        // an approved row resumes at e-sign, on the forms its application holds
        MainActivity esign = FormHost.start(tap(reports, row(reports, "BBBPB2222B")), R.id.eSignBtn);
        assertEquals("BIMAL BOSE", FormHost.text(esign, R.id.name));
        // an e-signed one has nothing left to sign: its signed form is downloaded and mailed
        MainActivity signed = FormHost.start(tap(reports, row(reports, "AAAPA1111A")), R.id.download);
        assertEquals("Download Signed PDF", FormHost.text(signed, R.id.download));
        int before = EsignFlow.downloads();
        signed.findViewById(R.id.download).performClick();
        assertTrue(EsignFlow.fetch(EsignFlow.lastDownload(before), null).contains("Digitally signed by ASHA ARORA"));
        StandIn.waitFor("the signed PDF mailed", () -> StandIn.server.store().outbox.getOrDefault("asha@example.com", "")
                .contains("/esign/AAAPA1111A_signed.pdf"));
    }

    @Test
    public void onHoldLabelShowsTheRejectReason() throws Exception {
        Reports reports = reportsFromTile(R.id.onholdll);
        TextView status = row(reports, "CCCPC3333C").findViewById(R.id.statuspercent);
        assertEquals("On Hold", status.getText().toString());
        status.performClick();
        AcctFlow.expectMessage("Rejected By admin..\n Reason : Signature on the cheque does not match");

        // the server's own message (here: the application is gone) is shown instead
        StandIn.server.store().applications.remove("CCCPC3333C");
        StandIn.server.store().savedForms("CCCPC3333C").clear();
        status.performClick();
        AcctFlow.expectMessage("No application found for PAN CCCPC3333C");
    }
}
