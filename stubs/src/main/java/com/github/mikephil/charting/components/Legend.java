// Stand-in for MPAndroidChart's Legend (the library is not served by any registry): a colour
// square per slice in the chart's bottom left corner, side by side or one above the other.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }
}
