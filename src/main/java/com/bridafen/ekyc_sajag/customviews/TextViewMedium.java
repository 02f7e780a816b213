/*
 * A TextView that takes its typeface from avenir_normal.otf at the root of the assets folder. Each
 * constructor calls init, so the font is set however the view is created.
 */
package com.bridafen.ekyc_sajag.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewMedium extends AppCompatTextView {
    private final String TYPEFACE = "avenir_normal.otf";

    public TextViewMedium(Context context) {
        super(context);
        init();

    }

    public TextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public TextViewMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * Does nothing in the layout editor preview, where isInEditMode is true, and throws if the
     * asset file is absent.
     */
    private void init() {
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), TYPEFACE);
            setTypeface(tf);
        }
    }
}
