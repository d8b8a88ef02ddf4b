/*
 * Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data), which no reachable
 * registry serves. Not the library's code: the bar series of a BarChart.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
