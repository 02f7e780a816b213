// Stand-in for Google Play services' LocationCallback (Play services is not on these machines).
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
