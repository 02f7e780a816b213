package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.bridafen.ekyc_sajag.Struct.StructImageDet;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import static com.bridafen.ekyc_sajag.DocsFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A category listed in mergetwoimagecategory offers MergeImages: two pictures, each cropped,
 * merged side by side and handed back to the upload as one file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DocsFlow.MediaStoreImages.class)
public class MergeImagesTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void mergesTwoPicturesIntoOneUploadFile() throws Exception {
        String pan = "AAAPM1301A";
        Map<String, Object> flags = new HashMap<>();
        flags.put("mergetwoimage", 1);
        flags.put("mergetwoimagecategory", "4, 5");
        login(pan, flags);
        MainActivity main = openUpload();

        row(main, INCOME).findViewById(R.id.capture).performClick();
        answer(ShadowAlertDialog.getLatestAlertDialog(), "Want to Merge two images ?", DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MergeImages.class.getName(), started.intent.getComponent().getClassName());
        MergeImages merge = Robolectric.buildActivity(MergeImages.class, started.intent).setup().get();

        merge.findViewById(R.id.imgbtn1).performClick();
        answer(ShadowAlertDialog.getLatestAlertDialog(), "Choose Image by ?", DialogInterface.BUTTON_POSITIVE);
        answerCamera(merge, photo(600, 400, Color.rgb(255, 240, 200)));
        answerCrop(merge);
        merge.findViewById(R.id.imgbtn2).performClick();
        answer(ShadowAlertDialog.getLatestAlertDialog(), "Choose Image by ?", DialogInterface.BUTTON_NEGATIVE);
        answerGallery(merge, photo(400, 400, Color.rgb(200, 240, 255)));
        answerCrop(merge);
        merge.findViewById(R.id.merge_button).performClick();
        assertEquals(View.VISIBLE, merge.findViewById(R.id.done_button).getVisibility());
        merge.findViewById(R.id.done_button).performClick();
        assertEquals(1000, shadowOf(merge).getResultCode());

        shadowOf(main).receiveResult(started.intent, shadowOf(merge).getResultCode(), null);
        // side by side, each 600x500 (the taller height and a quarter), then scaled to 1000 px
        StructImageDet file = (StructImageDet) files(main, INCOME).getChildAt(0).findViewById(R.id.viewimage).getTag();
        assertEquals(pan + "_INC1", file.getImageName());
        assertEquals(1000, file.getWidth());
        assertEquals(416, file.getHeight());
    }

    private static void answer(AlertDialog dialog, String message, int button) {
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
