/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which no
 * reachable registry serves. Not the library's code: while enabled, the chart writes each series'
 * label beside a square of its colour below the plot.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
