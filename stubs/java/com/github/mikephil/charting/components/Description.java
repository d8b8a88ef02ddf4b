/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), which no
 * reachable registry serves. Not the library's code: the chart's description. No caller gives it
 * a text, so the stand-in holds only its on/off switch and the charts have nothing to write.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
