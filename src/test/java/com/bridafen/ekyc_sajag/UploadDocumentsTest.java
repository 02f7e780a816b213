package com.bridafen.ekyc_sajag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Prithvi;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonObject;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static com.bridafen.ekyc_sajag.DocsFlow.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Form 12: categories and stored files from the stand-in, files added by camera, gallery and PDF,
 * cropped, viewed and deleted, live location, Aadhaar masking, and the submit chain
 * (SaveDocDetails, 304 chunks, 307) that opens the next form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DocsFlow.GeocoderService.class, DocsFlow.MediaStoreImages.class})
public class UploadDocumentsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void addsFilesSavesLocationUploadsInChunksAndOpensNextForm() throws Exception {
        String pan = "AAAPU1201A";
        Context app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.getDefault());
        address.setLocality("Mumbai");
        address.setSubAdminArea("Mumbai Suburban");
        address.setAdminArea("Maharashtra");
        address.setPostalCode("400051");
        GeocoderService.addresses = Collections.singletonList(address);
        Map<String, Object> flags = new HashMap<>();
        flags.put("livephotorequired", 1);
        flags.put("showpdfupload", 1);
        login(pan, flags);
        MainActivity main = openUpload();

        // live location on: the GPS fix and its address are taken
        ((SwitchCompat) main.findViewById(R.id.switchcompat)).setChecked(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.0596);
        fix.setLongitude(72.8295);
        fix.setTime(System.currentTimeMillis());
        StandIn.waitFor("the location settings check", () -> {
            shadowOf(locationManager).simulateLocation(fix);
            return !GlobalClass.address.isEmpty();
        });

        capture(main, POI, R.id.camera);
        answerCamera(main, noise(1200, 800));
        answerCrop(main);
        capture(main, POA, R.id.pdf);
        File pdf = new File(main.getExternalFilesDir(null), "address.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        capture(main, PHOTO, R.id.gallery);
        answerGallery(main, photo(600, 800, Color.rgb(255, 230, 200)));
        answerCrop(main);
        capture(main, SIGN, R.id.camera);
        answerCamera(main, photo(800, 300, Color.WHITE));
        answerCrop(main);
        assertEquals(pan + "_POI1", ((TextView) files(main, POI).getChildAt(0).findViewById(R.id.fileName)).getText().toString());
        assertEquals(1, files(main, POA).getChildCount());
        StandIn.show(main);
        JsonObject application = new JsonObject();
        application.addProperty("nextform", 12);
        StandIn.server.store().applications.put(pan, application);

        main.findViewById(R.id.save).performClick();
        // (the latest until then is the upload's progress dialog)
        StandIn.waitFor("the upload's closing message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.msg) != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Documents uploaded successfully", ((TextView) done.findViewById(R.id.msg)).getText().toString());
        assertEquals(pan + "_POI1 " + pan + "_POA1.pdf " + pan + "_PHOTO1 " + pan + "_SIGN1", names(pan));
        assertArrayEquals(Files.readAllBytes(pdf.toPath()),
                Base64.decode(stored(pan, pan + "_POA1.pdf").get("image").getAsString(), Base64.DEFAULT));
        assertEquals("1000", stored(pan, pan + "_POI1").get("width").getAsString());
        // joined from many 20000-byte chunks
        assertTrue(stored(pan, pan + "_POI1").get("image").getAsString().length() > 200000);
        JsonObject location = StandIn.server.store().documents.location(pan);
        assertEquals("Mumbai, Mumbai Suburban, Maharashtra, 400051", location.get("address").getAsString());
        assertEquals("19.0596", location.get("latitude").getAsString());
        // resumed from the reports, the application opens after the documents
        assertEquals(13, application.get("nextform").getAsInt());

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.formContainer) instanceof BrokerageDetails_Prithvi);
    }

    @Test
    public void listsStoredFilesShowsThemFromTheServerAndDeletes() throws Exception {
        String pan = "AAAPU1202B";
        Bitmap card = photo(640, 400, Color.rgb(180, 255, 180));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        storeDoc(pan, "1", "1", "PAN Card", pan + "_POI1", jpeg.toByteArray(), "IMAGE");
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream pdf = new ByteArrayOutputStream()) {
            document.addPage(new PDPage());
            document.save(pdf);
            storeDoc(pan, "2", "3", "Passport", pan + "_POA1.pdf", pdf.toByteArray(), "PDF");
        }
        login(pan, new HashMap<>());
        MainActivity main = openUpload();
        assertEquals(pan + "_POI1", ((TextView) files(main, POI).getChildAt(0).findViewById(R.id.fileName)).getText().toString());
        assertEquals("Passport", ((android.widget.Spinner) row(main, POA).findViewById(R.id.spinner)).getSelectedItem().toString());

        // view: fetched from the server (ProcessDocument tag 4)
        files(main, POI).getChildAt(0).findViewById(R.id.viewimage).performClick();
        StandIn.waitFor("the image viewer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ImageView shown = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageView);
        assertEquals(640, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        files(main, POA).getChildAt(0).findViewById(R.id.viewimage).performClick();
        Intent viewer = StandIn.nextStarted(main);
        assertEquals("application/pdf", viewer.getType());

        // delete: confirmed, the row goes and the server forgets the file (tag 5)
        files(main, POI).getChildAt(0).findViewById(R.id.remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, files(main, POI).getChildCount());
        StandIn.waitFor("the server's delete", () -> stored(pan, pan + "_POI1") == null);
        assertEquals(1, storedCount(pan));
    }

    @Test
    public void masksAadhaarThroughTheMaskingService() throws Exception {
        String pan = "AAAPU1203C";
        Map<String, Object> flags = new HashMap<>();
        flags.put("apimasking", 1);
        login(pan, flags);
        MainActivity main = openUpload();
        StandIn.waitFor("the masking settings (410)", () -> !GlobalClass.masking_url.isEmpty());

        capture(main, POA, R.id.camera);
        answerCamera(main, photo(1200, 800, Color.WHITE));
        StandIn.waitFor("the masked image's crop screen", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Bitmap masked = answerCrop(main);
        int corner = masked.getPixel(20, masked.getHeight() - 20);
        assertTrue("masked band is dark: " + Integer.toHexString(corner), Color.red(corner) < 40 && Color.green(corner) < 40);
        int clear = masked.getPixel(masked.getWidth() - 20, 20);
        assertTrue("the rest is not masked", Color.red(clear) > 200);
        StandIn.waitFor("the masked image saved (410 tag 1)", () -> StandIn.server.store().documents.masked(pan).size() == 1);
        assertEquals(1, files(main, POA).getChildCount());
    }

    @Test
    public void ocrMaskingIsNotOperationalSoTheCaptureIsDropped() throws Exception {
        Map<String, Object> flags = new HashMap<>();
        flags.put("ismasking", 1);
        login("AAAPU1204D", flags);
        MainActivity main = openUpload();

        capture(main, POI, R.id.camera);
        answerCamera(main, photo(800, 500, Color.WHITE));
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Text recognizer could not be set up on your device", shadowOf(message).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(0, files(main, POI).getChildCount());
    }

    @Test
    public void refusesAnEmptyMandatoryCategoryAndFilesOverTheSizeLimit() throws Exception {
        String pan = "AAAPU1205E";
        Map<String, Object> flags = new HashMap<>();
        flags.put("maxfilesize", 0.2);
        login(pan, flags);
        MainActivity main = openUpload();

        main.findViewById(R.id.save).performClick();
        StandIn.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Proof of Identity * proof is missing", dialogText(ShadowDialog.getLatestDialog()));

        capture(main, POI, R.id.camera);
        answerCamera(main, noise(1200, 900));
        answerCrop(main);
        main.findViewById(R.id.save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Total size of the documents should not be exceed 0.2 mb", dialogText(ShadowDialog.getLatestDialog()));
        assertEquals(0, storedCount(pan));
    }

    @Test
    public void cameraOnlySettingStartsTheCameraStraightAway() throws Exception {
        Map<String, Object> flags = new HashMap<>();
        flags.put("showgallary", 2);
        login("AAAPU1206F", flags);
        MainActivity main = openUpload();

        row(main, POI).findViewById(R.id.capture).performClick();
        answerCamera(main, noise(1200, 800));
        answerCrop(main);
        assertEquals(1, files(main, POI).getChildCount());
    }

    @Test
    public void slowLocationTurnsTrackingOffAfterTwoRounds() throws Exception {
        Map<String, Object> flags = new HashMap<>();
        flags.put("livephotorequired", 1);
        login("AAAPU1207G", flags);
        MainActivity main = openUpload();
        SwitchCompat tracking = main.findViewById(R.id.switchcompat);
        tracking.setChecked(true);

        main.findViewById(R.id.save).performClick();
        // no fix in either 30-second round
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertTrue(!tracking.isChecked());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).startsWith("Live Location tracking service is too slow"));
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.msg1)).getText().toString();
    }

    /** A photo that compresses badly, well over 0.2 MB as a JPEG. */
    private static Bitmap noise(int width, int height) {
        Random random = new Random(7);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static void storeDoc(String pan, String catid, String proofid, String proofname, String name, byte[] data, String typetag) {
        JsonObject doc = new JsonObject();
        doc.addProperty("catid", catid);
        doc.addProperty("proofid", proofid);
        doc.addProperty("proofname", proofname);
        doc.addProperty("imagename", name);
        doc.addProperty("image", Base64.encodeToString(data, Base64.NO_WRAP));
        doc.addProperty("typetag", typetag);
        doc.addProperty("imagesize", data.length / 1048576.0);
        StandIn.server.store().documents.put(pan, doc);
    }
}
