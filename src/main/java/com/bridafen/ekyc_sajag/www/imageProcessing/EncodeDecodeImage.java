package com.bridafen.ekyc_sajag.www.imageProcessing;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.bridafen.ekyc_sajag.GlobalClass;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Converts images (and other files) between Bitmap / bytes and Base64 text, the form in which
 * they travel to and from the server.
 */
public class EncodeDecodeImage {

    private String base64String;
    private Bitmap bitmap;
    private byte[] bytes;

    public EncodeDecodeImage(String base64String) {
        this.base64String = base64String;
    }

    public EncodeDecodeImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public EncodeDecodeImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public Bitmap getBitMapFromBase64String() {
        byte[] decoded = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }

    /**
     * Base64 without line breaks: of the bitmap as JPEG, or of the bytes as they are.
     */
    public String getBase64StringofImage() {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The Base64 text given, rewritten as one line without line breaks, as it is
     * put into the upload JSON.
     */
    public String encodeBase64String() {
        return Base64.encodeToString(Base64.decode(base64String, Base64.DEFAULT), Base64.NO_WRAP);
    }

    public static String base64ToString(String base64String) {
        return new String(Base64.decode(base64String, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The camera app may also keep its own copy of a photo in the gallery: deletes the gallery
     * images taken since captureTime (milliseconds since 1970).
     */
    public static void deleteLastPhotoTaken(long captureTime) {
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media._ID};
            String selection = MediaStore.Images.Media.DATE_TAKEN + " >= ?";
            String[] args = {String.valueOf(captureTime)};
            Cursor cursor = GlobalClass.mainContext.getContentResolver().query(uri, projection, selection, args, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        GlobalClass.mainContext.getContentResolver().delete(Uri.withAppendedPath(uri, String.valueOf(id)), null, null);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in deleteLastPhotoTaken", e);
        }
    }
}
