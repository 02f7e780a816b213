// Stand-in for MPAndroidChart's ValueFormatter (the library is not served by any registry):
// turns a slice value into the text PieChart draws on the slice.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
