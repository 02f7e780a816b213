package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class TorvenorUtils {

    /**
     * Version name of the app the SDK runs in, or "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
