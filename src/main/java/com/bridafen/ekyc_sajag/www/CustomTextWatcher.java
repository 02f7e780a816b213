/*
 * Adapts Android's TextWatcher to the app's TextChangeListener. It forwards only onTextChanged,
 * together with the watched EditText and a tag the caller chooses, so one listener can serve
 * several fields and tell them apart.
 */
package com.bridafen.ekyc_sajag.www;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.interfaces.TextChangeListener;

public class CustomTextWatcher implements TextWatcher {

    private EditText editText;
    private Object tag;
    private TextChangeListener textChangeListener;

    public CustomTextWatcher(EditText editText,Object tag,TextChangeListener textChangeListener){
        this.editText = editText;
        this.tag = tag;
        this.textChangeListener = textChangeListener;
    }

    /**
     * Left empty; only in-progress changes are forwarded.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textChangeListener.onTextChanged(editText,tag,s,start,before,count);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
