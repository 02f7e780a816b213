// Stand-in for MPAndroidChart's PieData (the library is not served by any registry): holds the
// one data set a pie chart shows.
package com.github.mikephil.charting.data;

public class PieData {

    private PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
