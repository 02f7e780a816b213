// Stand-in for MPAndroidChart's PieEntry (the library is not served by any registry): one slice
// value with an optional object attached to it.
package com.github.mikephil.charting.data;

public class PieEntry {

    private float value;
    private Object data;

    public PieEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    public float getValue() {
        return value;
    }
}
