/*
 * Callback that hands one selection string to its implementer.
 */
package net.calleza.QPay.Flights.Interface;

public interface OnDataPassedListener {
    void onDataPassed(String selection);
}
