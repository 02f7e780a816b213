package com.bridafen.ekyc_sajag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bridafen.ekyc_sajag.Forms.MyVideoView;
import com.bridafen.ekyc_sajag.Forms.TestVideoRecordMP4Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TestVideoRecordMP4Activity on the camera/GL stand-ins: the preview draws the date and
 * "Location" overlay, START records, STOP ends and opens the video; MyVideoView keeps a video's
 * aspect ratio.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoRecordTest {

    @Test
    public void recordsWithOverlayAndOpensTheVideoOnStop() {
        StandIn.forgetFileProviderRoots();
        TestVideoRecordMP4Activity activity = Robolectric.buildActivity(TestVideoRecordMP4Activity.class).setup().get();
        assertEquals(TestVideoRecordMP4Activity.getVideoFilePath(activity),
                ((TextView) activity.findViewById(R.id.output_dir_txt)).getText().toString());

        // a preview frame: the camera area and the overlay bitmap with the date text
        View preview = activity.findViewById(R.id.camera_produce_view);
        Bitmap frame = Bitmap.createBitmap(720, 256, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.MAGENTA);
        preview.draw(new Canvas(frame));
        int text = 0;
        for (int x = 360; x < 720; x++) {
            for (int y = 0; y < 50; y++) {
                text += Color.red(frame.getPixel(x, y)) > 200 && Color.green(frame.getPixel(x, y)) > 180 ? 1 : 0;
            }
        }
        assertTrue("date drawn over the camera picture", text > 0);

        TextView button = activity.findViewById(R.id.test_camera_button);
        button.performClick();
        assertEquals("STOP", button.getText().toString());
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        button.performClick();
        assertEquals("START", button.getText().toString());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/mp4", viewer.getType());
        // the recorded file, shared with the viewer
        assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",
                new File(TestVideoRecordMP4Activity.getVideoFilePath(activity))), viewer.getData());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void videoViewKeepsTheVideosAspectRatio() {
        Uri video = Uri.parse("file:///sdcard/test_mp4_encode.mp4");
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), video);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        MyVideoView view = new MyVideoView(RuntimeEnvironment.getApplication());
        view.setVideoURI(video);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(562, view.getMeasuredHeight());
    }
}
