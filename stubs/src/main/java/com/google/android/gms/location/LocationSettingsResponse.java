// Stand-in for Google Play services' LocationSettingsResponse (Play services is not on these
// machines): the answer of a successful settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
