package com.bridafen.ekyc_sajag.Forms;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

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
public class TradingPreferencesTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        FormHost.close();
    }

    private static CheckBox box(MainActivity activity, String segmentTag, int boxId) {
        View row = activity.findViewById(R.id.selectionLayout).findViewWithTag(segmentTag);
        return row.findViewById(boxId);
    }

    @Test
    public void segmentRowsShowSavedExchangesAndSaveAddedSegment() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE4001F", 4, R.id.tradepreflayout,
                4, "{equity:'11|12', fno:'', contractnotesmedium:2, selecteddemat:1}");
        assertTrue(FormHost.current(activity) instanceof TradingPreferences);
        assertTrue(box(activity, "equity", R.id.nse).isChecked());

        box(activity, "f&o", R.id.type).performClick();
        FormHost.click(activity, R.id.save);

        JsonObject stored = FormHost.stored("ABCPE4001F", 4);
        assertEquals("11|12", stored.get("equity").getAsString());
        assertEquals("21|22", stored.get("fno").getAsString());
        assertEquals(1, stored.get("selecteddemat").getAsInt());
        assertTrue(FormHost.next(activity) instanceof NomineeDetails);
    }

    @Test
    public void perExchangeRowsSaveSegmentIds() throws Exception {
        StandIn.server.store().settings().addProperty("tradeprefrows", 1);
        MainActivity activity = FormHost.open("com.bridafen.ekyc_rWadiwala", "ABCPE4002F", 4, R.id.tradepreflayout,
                4, "{equity:'11|', contractnotesmedium:2}");
        assertTrue(FormHost.current(activity) instanceof TradingPreferenceNew);

        // equity's BSE (12, checked by default) left out of a refused save, then chosen again
        box(activity, "equity", R.id.nse).performClick();
        ((RadioGroup) activity.findViewById(R.id.digital).getParent()).clearCheck();
        FormHost.click(activity, R.id.save);
        assertEquals("Please select either physical or digital contract notes", FormHost.alert());
        FormHost.click(activity, R.id.digital);
        box(activity, "equity", R.id.nse).performClick();
        box(activity, "f & o", R.id.type).performClick();
        box(activity, "f & o", R.id.nse).performClick();
        FormHost.click(activity, R.id.save);

        JsonObject stored = FormHost.stored("ABCPE4002F", 4);
        assertEquals("11|12|", stored.get("equity").getAsString());
        assertEquals("21|", stored.get("fno").getAsString());
        assertTrue(FormHost.next(activity) instanceof NomineeDetails);
    }

    @Test
    public void refusesNeitherSegmentNorDepository() throws Exception {
        MainActivity activity = FormHost.open("", "ABCPE4003F", 4, R.id.tradepreflayout,
                4, "{contractnotesmedium:2, selecteddemat:0}");
        FormHost.click(activity, R.id.save);
        assertEquals("Please select Exchange-Segment or Depository", FormHost.alert());
    }
}
