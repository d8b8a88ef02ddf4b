/*
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components), which no
 * reachable registry serves. Not the library's code: a part of a chart that can be switched off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
