/*
 * Callback for handing on an activity result's request code, result code and intent data.
 */
package com.bridafen.ekyc_sajag.interfaces;

import android.content.Intent;

public interface ActivityResult {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
