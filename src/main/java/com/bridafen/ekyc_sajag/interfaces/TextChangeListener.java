package com.bridafen.ekyc_sajag.interfaces;

import android.widget.EditText;

public interface TextChangeListener {
    /**
     * @param editText the EditText whose text changed
     * @param tag the tag supplied by the caller
     * @param s the changed text
     */
    public void onTextChanged(EditText editText, Object tag, CharSequence s, int start, int before, int count);
}
