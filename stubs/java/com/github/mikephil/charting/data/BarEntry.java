/*
 * Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data), which no reachable
 * registry serves. Not the library's code: one bar, its x position and its height.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
