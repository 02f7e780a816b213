/*
 * OK and Cancel callbacks for dialogs, where the int tag, such as one of the constants, tells
 * which dialog was closed.
 */
package com.bridafen.ekyc_sajag.interfaces;

public interface OnDialogueDismiss {
    public static final int NEW_VERSION = 1,
        BIOMETRIC_CAPTURED = 2,
        SAVE_TRADE_PREF = 3,
        NAME_MATCHING = 4 ;

    public void onOKClickListener(int tag);
    public void onCancelClickListener(int tag);
}
