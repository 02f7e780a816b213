package com.bridafen.ekyc_sajag;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;


import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.utils.cropper.CropImageActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the document jobs: a session logged in with the stand-in's login flags (some
 * changed per test), form 12 opened in MainActivity, and the camera, gallery and crop screens
 * answered as those apps would.
 */
final class DocsFlow {

    /** Category rows in the order of the stand-in's documents.json. */
    static final int POI = 0, POA = 1, BANK = 2, INCOME = 3, PHOTO = 4, SIGN = 5;

    /** Connects through the splash screen (form list in) and logs in as RM001 with these flags. */
    static void login(String pan, Map<String, Object> flags) throws Exception {
        StandIn.forgetFileProviderRoots();
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        StandIn.nextStarted(splash);
        // started activities are recorded for the whole app: drop the splash's
        while (shadowOf(splash).getNextStartedActivityForResult() != null) {
        }
        JSONObject reply = new JSONObject(StandIn.server.store().loginFlags().toString());
        reply.put("city", StandIn.server.store().user("RM001").get("city").getAsString());
        for (Map.Entry<String, Object> flag : flags.entrySet()) {
            reply.put(flag.getKey(), flag.getValue());
        }
        GlobalClass.processLoginResp(reply);
        GlobalClass.Pan = pan;
        GlobalClass.ROId = "RM001";
        GlobalClass.latitude = GlobalClass.longitude = GlobalClass.address = "";
        GlobalClass.masking_consent = GlobalClass.masking_url = GlobalClass.masking_header = "";
    }

    /** Form 12 on MainActivity, once its categories and stored files are shown. */
    static MainActivity openUpload() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(JSONKeys.NEXT_FORM, 12);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StandIn.waitFor("the document categories", () -> main.findViewById(R.id.udLayout) != null
                && main.findViewById(R.id.udLayout).getVisibility() == View.VISIBLE);
        return main;
    }

    static View row(Activity main, int category) {
        return ((ViewGroup) main.findViewById(R.id.dataLayout)).getChildAt(category);
    }

    /** The file rows a category shows. */
    static ViewGroup files(Activity main, int category) {
        return row(main, category).findViewById(R.id.uploadImgLayout);
    }

    /** Presses the category's capture button and picks camera, gallery or pdf from its menu. */
    static void capture(Activity main, int category, int menuItem) {
        row(main, category).findViewById(R.id.capture).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItem));
    }

    /** A photo: a coloured card with a darker band. */
    static Bitmap photo(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(width / 10f, height / 3f, width * 9 / 10f, height / 2f, paint);
        return bitmap;
    }

    /** The camera app: writes the photo where EXTRA_OUTPUT says and answers OK. */
    static void answerCamera(Activity activity, Bitmap photo) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the provider's "camera" root is the external cache's camera/ folder
        try (OutputStream out = new FileOutputStream(new File(activity.getExternalCacheDir(), output.getPath()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The gallery app: answers with the media item of a photo file it holds. */
    static void answerGallery(Activity activity, Bitmap photo) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File file = new File(activity.getExternalFilesDir(null), "gallery_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.path = file.getAbsolutePath();
        Intent data = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data);
    }

    /** The crop screen the app opened on activity: crops nothing away and returns its answer. */
    static Bitmap answerCrop(Activity activity) {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        screen.findViewById(R.id.cropDone).performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return com.bridafen.ekyc_sajag.utils.cropper.CropImage.cropedBitmap;
    }

    /** The stand-in's stored document of this PAN named so, or null. */
    static JsonObject stored(String pan, String name) {
        return StandIn.server.store().documents.get(pan, name);
    }

    static int storedCount(String pan) {
        return StandIn.server.store().documents.list(pan).size();
    }

    static String names(String pan) {
        StringBuilder names = new StringBuilder();
        for (JsonObject doc : StandIn.server.store().documents.list(pan)) {
            names.append(doc.get("imagename").getAsString()).append(' ');
        }
        return names.toString().trim();
    }

    /** The device's media store as the gallery app's pick resolves: one item, at path. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The geocoding service a device asks: answers every location with the addresses set here. */
    @Implements(Geocoder.class)
    public static class GeocoderService {
        static List<Address> addresses;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /** MediaStore's image reader as the platform has it (Robolectric's answers a blank 100x100 picture). */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaStoreImages {

        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri url) throws IOException {
            try (InputStream input = resolver.openInputStream(url)) {
                return BitmapFactory.decodeStream(input);
            }
        }
    }
}
