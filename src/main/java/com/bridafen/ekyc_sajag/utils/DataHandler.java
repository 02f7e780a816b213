/*
 * Static holder for a single ColorResponse shared by every caller; each set replaces the previous
 * value.
 */
package com.bridafen.ekyc_sajag.utils;

import com.bridafen.ekyc_sajag.Forms.ColorResponse;

public class DataHandler {
    private static ColorResponse _colRes;

    public static ColorResponse getColRes() {
        return _colRes;
    }

    public static void setColRes(ColorResponse colRes) {
        DataHandler._colRes = colRes;
    }
}
