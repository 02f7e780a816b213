package com.bridafen.ekyc_sajag.fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A typeface loaded from an asset font file. GlobalClass builds one while the class loads, when
 * the application context may not exist yet, so a failure leaves the typeface null instead of
 * throwing.
 */
public class OverrideFont {

    private Typeface typeface;

    public OverrideFont(Context context, String fontAssetPath) {
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
