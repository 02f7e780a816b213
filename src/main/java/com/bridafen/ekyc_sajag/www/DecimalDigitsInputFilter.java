/*
 * An input filter that accepts an edit only if the resulting text is a decimal within set digit
 * limits before and after the dot.
 */
package com.bridafen.ekyc_sajag.www;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    Pattern mPattern;

    /**
     * The increments are undone by the -1 in the pattern, so the limits are exactly the given
     * counts. For example, (5, 2) has three alternatives: up to five digits with an optional dot
     * and up to two decimals, the empty string, or a lone dot.
     */
    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        digitsBeforeZero++;
        digitsAfterZero++;
        mPattern = Pattern.compile(
                "[0-9]{0," + (digitsBeforeZero - 1)
                        + "}+((\\.[0-9]{0," + (digitsAfterZero - 1)
                        + "})?)||(\\.)?");
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // Rebuilds the text as it would be after the edit: dest up to dstart, then the new source
        // slice, then dest from dend onward.
        String temp = dest.subSequence(0, dstart) +
                source.subSequence(start, end).toString() +
                dest.subSequence(dend, dest.length());

        Matcher matcher = mPattern.matcher(temp);
        // matches needs the whole string to fit. With (5, 2), typing into 12.34 to make 12.345
        // fails, so returning "" drops the input, while returning null keeps it unchanged.
        if (!matcher.matches()) {
            return "";
        }
        return null;
    }
}
