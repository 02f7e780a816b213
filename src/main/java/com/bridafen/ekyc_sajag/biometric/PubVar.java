/*
 * Static holders for a device-mode preference key and a SharedPreferences instance that stays null
 * until assigned.
 */
package com.bridafen.ekyc_sajag.biometric;

import android.content.SharedPreferences;

public class PubVar {
    public static String strSpDeviceKey = "DEVICE_MODE";
    public static SharedPreferences sharedPrefernceDeviceMode = null;
}
