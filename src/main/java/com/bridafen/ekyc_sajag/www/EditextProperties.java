/*
 * Static helpers that install input filters on an EditText. Each call replaces all of the field's
 * filters, so only the last helper applied stays in effect.
 */
package com.bridafen.ekyc_sajag.www;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class EditextProperties {

  public static void setAllCaps(EditText editText){
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }
    /**
     * Combines uppercase conversion with a maximum length; for example, length 10 stops input at
     * 10 characters.
     */
    public static void setAllCaps(EditText editText,int length){
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.AllCaps();
        filterArray[1] = new InputFilter.LengthFilter(length);
        editText.setFilters(filterArray);
    }

  public static void setAllLowerCase(EditText editText){
        // Uses AllCaps only as a base class. The override returns String.valueOf(source)
        // lowercased instead of uppercasing it.
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return String.valueOf(source).toLowerCase();
            }
        }});
    }

    /**
     * Installs only the given filter, such as a DecimalDigitsInputFilter, and drops any others.
     */
    public static void decimalDigitInputFilter(EditText editText,InputFilter inputFilter){
        editText.setFilters(new InputFilter[] {inputFilter });
    }
}
