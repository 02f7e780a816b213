package com.bridafen.ekyc_sajag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.Forms.CameraActivity;
import com.bridafen.ekyc_sajag.Forms.ImagePreviewActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In-person verification as Review starts it: CameraActivity's Camera2VideoFragment takes a photo
 * that ImagePreviewActivity shows and uploads (uploadimagefile), or records a video it uploads
 * (uploadvideo), each with the capture's location and date.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpvCaptureTest {

    private static final String PAN = "AAAPI1401A";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.forgetFileProviderRoots();
        GlobalClass.Pan = PAN;
        GlobalClass.address = "Mumbai, Mumbai Suburban, Maharashtra, 400051";
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void photoIsPreviewedAndUploadedWithLocationAndDate() throws Exception {
        CameraActivity camera = startCamera();
        camera.findViewById(R.id.ipvPhoto).performClick();
        answer(camera, MediaStore.ACTION_IMAGE_CAPTURE, out ->
                DocsFlow.photo(480, 640, Color.rgb(230, 200, 180)).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out));

        Intent next = StandIn.nextStarted(camera);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, next).setup().get();
        ImageView shown = preview.findViewById(R.id.imageview);
        assertEquals(480, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        preview.findViewById(R.id.imgupload).performClick();
        StandIn.waitFor("the upload's confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("your image is Uploaded Successfully", shadowOf(done).getMessage().toString());

        JsonObject photo = uploads().get("image");
        assertEquals(PAN + ".jpg", photo.get("filename").getAsString());
        assertEquals(new File(ImagePreviewActivity.getImageFilePath(preview)).length(),
                android.util.Base64.decode(photo.get("data").getAsString(), android.util.Base64.DEFAULT).length);
        assertEquals(GlobalClass.address, photo.get("mlocation").getAsString());
        assertTrue(photo.get("capdate").getAsString().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void videoIsRecordedAndUploaded() throws Exception {
        CameraActivity camera = startCamera();
        camera.findViewById(R.id.ipvRecord).performClick();
        byte[] video = "stand-in video bytes: ftypmp42".getBytes();
        answer(camera, MediaStore.ACTION_VIDEO_CAPTURE, out -> out.write(video));

        TextView status = camera.findViewById(R.id.ipvStatus);
        StandIn.waitFor("the video upload", () -> status.getText().toString().equals("IPV video uploaded successfully"));
        JsonObject upload = uploads().get("video");
        assertEquals(PAN + ".mp4", upload.get("filename").getAsString());
        assertEquals(video.length, android.util.Base64.decode(upload.get("data").getAsString(), android.util.Base64.DEFAULT).length);
        assertEquals(GlobalClass.address, upload.get("mlocation").getAsString());
    }

    private static CameraActivity startCamera() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("name", "Ravi Kumar");
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        assertEquals("Ravi Kumar", ((TextView) camera.findViewById(R.id.ipvClientName)).getText().toString());
        return camera;
    }

    private static Map<String, JsonObject> uploads() {
        return StandIn.server.store().documents.ipv(PAN);
    }

    interface Recording {
        void write(OutputStream out) throws Exception;
    }

    /** The camera app: records into the file EXTRA_OUTPUT names (a provider uri of external files) and answers OK. */
    private static void answer(Activity activity, String action, Recording recording) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(activity.getExternalFilesDir(null), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            recording.write(out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }
}
