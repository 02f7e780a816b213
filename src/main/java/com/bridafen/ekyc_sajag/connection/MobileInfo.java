package com.bridafen.ekyc_sajag.connection;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bridafen.ekyc_sajag.BuildConfig;

public class MobileInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The version name of the installed package, e.g. "4.9"; callers parse it as a float.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return BuildConfig.VERSION_NAME;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
