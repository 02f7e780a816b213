package com.bridafen.ekyc_sajag.utils.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Opens the crop screen for a bitmap: CropImage.activity(bitmap).start(activity). The screen
 * answers request 203 with RESULT_OK and leaves the cropped image in cropedBitmap.
 */
public class CropImage {

    private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /**
     * The image of the last crop done; null until one is done.
     */
    public static Bitmap cropedBitmap;

    /**
     * The image handed to the crop screen.
     */
    static Bitmap sourceBitmap;

    public static ActivityBuilder activity(Bitmap bitmap) {
        return new ActivityBuilder(bitmap);
    }

    public static final class ActivityBuilder {
        private final Bitmap bitmap;

        private ActivityBuilder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void start(Activity activity) {
            sourceBitmap = bitmap;
            cropedBitmap = null;
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
