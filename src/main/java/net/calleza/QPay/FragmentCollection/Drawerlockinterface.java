/*
 * Contract for toggling whether a navigation drawer is enabled.
 */
package net.calleza.QPay.FragmentCollection;

public interface Drawerlockinterface {

    public void setDrawaerEnable(boolean enable);
}
