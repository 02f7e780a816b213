/*
 * Callback that reports the IFSC code of the bank branch the user selected.
 */
package com.bridafen.ekyc_sajag.interfaces;

public interface BankBranches {
    public void onBranchSelectedListener(String ifscCode);
}
