/*
 * Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components), which no
 * reachable registry serves. Not the library's code: an axis with its labels and grid lines.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private int labelCount = 6;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /**
     * At most this many labels (and grid lines) are drawn along the axis.
     */
    public void setLabelCount(int count) {
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }
}
