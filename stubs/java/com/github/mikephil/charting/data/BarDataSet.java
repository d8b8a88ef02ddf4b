/*
 * Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data), which no
 * reachable registry serves. Not the library's code: a series of bars.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
