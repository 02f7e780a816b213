/*
 * An AppCompatEditText whose typeface is loaded from the asset path fonts/avenir_normal.otf. Every
 * constructor calls init, so the font applies whether the field is built in code or inflated from
 * XML.
 */
package com.bridafen.ekyc_sajag.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class TextInputEditTextMedium extends AppCompatEditText {
	private final String TYPEFACE = "fonts/avenir_normal.otf";
	public TextInputEditTextMedium(Context context) {
		super(context);
		init();
	}
	public TextInputEditTextMedium(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public TextInputEditTextMedium(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	/**
	 * Skipped when isInEditMode is true, so the layout editor's preview never loads the asset.
	 */
	private void init() {
		if (!isInEditMode()) {
			Typeface tf = Typeface.createFromAsset(getContext().getAssets(), TYPEFACE);
			setTypeface(tf);
		}
	}
}
