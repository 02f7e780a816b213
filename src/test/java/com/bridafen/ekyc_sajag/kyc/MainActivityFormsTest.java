package com.bridafen.ekyc_sajag.kyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.FormHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.StandIn;
import com.bridafen.ekyc_sajag.constants.JSONKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFormsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        FormHost.prepare("", "ABCPE0001F");
    }

    @After
    public void tearDown() {
        FormHost.close();
    }

    @Test
    public void tabsFollowFormListAndHideUnneededForms() throws Exception {
        Intent intent = FormHost.intent(8);
        intent.putExtra(JSONKeys.ADDBANKYN, 1);
        intent.putExtra(JSONKeys.GAURDIAN_REQUIRED, 0);
        MainActivity activity = FormHost.start(intent, R.id.pbdLayout);

        ViewGroup tabs = activity.findViewById(R.id.formTabs);
        assertEquals(16, tabs.getChildCount());
        // tabs in form-list order: 3 permanent address, 6 guardian, 9 additional bank
        assertEquals(View.VISIBLE, tabs.getChildAt(2).getVisibility());
        assertEquals(View.GONE, tabs.getChildAt(5).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(8).getVisibility());
        // form 8 is the 7th of the 15 shown
        ProgressBar progress = activity.findViewById(R.id.formProgress);
        assertEquals(15, progress.getMax());
        assertEquals(7, progress.getProgress());

        tabs.getChildAt(0).performClick();
        StandIn.waitFor("personal details", () -> FormHost.current(activity) instanceof com.bridafen.ekyc_sajag.Forms.PersonalDetails);
    }

    @Test
    public void recreatedScreenKeepsTheCurrentFormAndTheFormsReached() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, FormHost.intent(1)).setup();
        FormHost.waitShown(controller.get(), R.id.personaldetlayout);
        controller.get().displayFragment(2);
        controller.recreate();

        ViewGroup tabs = controller.get().findViewById(R.id.formTabs);
        assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertTrue(tabs.getChildAt(1).isEnabled());
        assertFalse(tabs.getChildAt(3).isEnabled());
    }

    @Test
    public void resultsReachTheRegisteredFormAndBackAsksUnlessAllowed() throws Exception {
        MainActivity activity = FormHost.start(FormHost.intent(1), R.id.personaldetlayout);
        final int[] got = new int[2];
        MainActivity.activityResult = (requestCode, resultCode, data) -> {
            got[0] = requestCode;
            got[1] = resultCode;
        };
        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
        activity.startActivityForResult(camera, 7);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(7, got[0]);
        assertEquals(Activity.RESULT_OK, got[1]);

        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(activity.isFinishing());

        Intent allowed = FormHost.intent(1);
        allowed.putExtra(JSONKeys.ALLOW_BACK_NAVIGATION, true);
        MainActivity second = FormHost.start(allowed, R.id.personaldetlayout);
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }
}
