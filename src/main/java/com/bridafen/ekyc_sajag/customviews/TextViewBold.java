/*
 * A TextView whose typeface comes from AvenirLTStd-Heavy.otf at the root of the assets folder. All
 * three constructors end in init, so views made in code and views inflated from XML get the same
 * font.
 */
package com.bridafen.ekyc_sajag.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewBold extends AppCompatTextView {
    private final String TYPEFACE = "AvenirLTStd-Heavy.otf";

    public TextViewBold(Context context) {
        super(context);
        init();
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * createFromAsset runs once per instance, and it throws if no asset has that name, so TYPEFACE
     * must match the file exactly.
     */
    private void init() {
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), TYPEFACE);
            setTypeface(tf);
        }
    }
}
