/*
 * Shows a settings screen built from the R.xml.config preference resource when this activity is
 * created.
 */
package com.bridafen.ekyc_sajag.biometric;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.bridafen.ekyc_sajag.R;

public class Preference extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.config);
    }

}
