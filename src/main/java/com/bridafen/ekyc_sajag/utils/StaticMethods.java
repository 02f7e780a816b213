/*
 * Shared helpers that show and close a progress dialog on the UI thread of the activity held in
 * GlobalClass.mainContext, turn a bitmap into JPEG bytes, and size data in mebibytes or as
 * readable text. showProgress and dissmissProgress share the static cpd, so a dismiss closes only
 * the most recently shown dialog. getFileSize takes the megabyte figure that bytesToMB returns and
 * converts it back to bytes before choosing a unit.
 */
package com.bridafen.ekyc_sajag.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

public class StaticMethods {

    private static final double KiB = 1024;
    private static final double MiB = 1024 * KiB;
    private static final DecimalFormat format = new DecimalFormat("#.##");
    private static CustomProgressDialog cpd;

    public static void showProgress()
    {
        try {
            // If mainContext is not an Activity or is null, the cast or the call throws and is
            // caught, so nothing is shown.
            Activity activity = (Activity) GlobalClass.mainContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cpd=new CustomProgressDialog();
                    cpd.showProgressDialog(activity);
                }
            });
        }catch (Exception ex)
        {
            AppException.print(ex);
        }
    }
    public static void dissmissProgress()
    {
        try {
            Activity activity = (Activity) GlobalClass.mainContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(cpd!=null)
                        {
                            // Clearing cpd makes a repeated dismiss do nothing.
                            cpd.closeProgressDialog();cpd=null;
                        }
                    }catch (Exception ex)
                    {
                        AppException.print(ex);
                    }
                }
            });
        }catch (Exception ex)
        {
            AppException.print(ex);
        }
    }

    public static byte[] getBytes(Bitmap bitmap) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality. The bitmap is recycled only after a
            // successful compress, so callers must not use it after this call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bytes = baos.toByteArray();
            bitmap.recycle();
        } catch (Exception ex) {
            AppException.print(ex);
        }
        // If compression failed, bytes is still null, so an empty array is returned instead.
        if (bytes == null) {
            return new byte[]{};
        }
        return bytes;
    }

    public static double bytesToMB(byte[] data) {
        try {
            int len = data.length;
            // For example, 524288 bytes / 1048576 gives 0.5. A null array throws here, is caught,
            // and yields 0.
            return len / MiB;
        } catch (Exception ex) {
            AppException.print(ex);
        }
        return 0;
    }

    public static double bytesToMB(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // This compresses the same way as getBytes but does not recycle the bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            return imageBytes.length / MiB;
        } catch (Exception ex) {
            AppException.print(ex);
        }
        return 0;
    }

    public static String getFileSize(double mbSize) {
        double bytes = mbSize * MiB;
        try {
            // For example, 0.5 becomes 524288 bytes, which is not above MiB but is above KiB,
            // giving "512 KB". Exactly 1.0 gives "1024 KB" because the test is strictly greater.
            if ((bytes) > MiB) {
                return format.format(bytes / MiB) + " MB";
            } else if ((bytes) > KiB) {
                return format.format(bytes / KiB) + " KB";
            } else {
                return format.format(bytes) + " Bytes";
            }
        } catch (Exception ex) {
            AppException.print(ex);
        }
        return "0 KB";
    }

}
