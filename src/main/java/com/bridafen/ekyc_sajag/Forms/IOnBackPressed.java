/*
 * Lets a screen handle a back press and report a boolean result.
 */
package com.bridafen.ekyc_sajag.Forms;

public interface IOnBackPressed {

	    boolean onBackPressed();
	}
