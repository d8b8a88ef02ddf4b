/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components), which no
 * reachable registry serves. Not the library's code: the value axis on one side of the plot.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
