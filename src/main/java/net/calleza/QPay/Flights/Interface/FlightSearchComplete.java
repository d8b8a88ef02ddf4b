/*
 * Callback pair that reports whether a flight search finished or failed.
 */
package net.calleza.QPay.Flights.Interface;

public interface FlightSearchComplete {
    void onSearchComplete();
    void onSearchFail();
}
