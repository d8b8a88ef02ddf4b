/*
 * Stand-in for MPAndroidChart's IndexAxisValueFormatter (com.github.mikephil.charting.formatter),
 * which no reachable registry serves. Not the library's code: names axis positions 0, 1, 2...
 * by the given labels; other positions get no label.
 */
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;

public class IndexAxisValueFormatter {
    private final ArrayList<String> values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = new ArrayList<>(values);
    }

    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= values.size() || Math.abs(value - index) > 0.01f) {
            return "";
        }
        return values.get(index);
    }
}
