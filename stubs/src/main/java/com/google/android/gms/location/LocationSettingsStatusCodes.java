// Stand-in for Google Play services' LocationSettingsStatusCodes (Play services is not on these
// machines); the values are Play services' own.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
