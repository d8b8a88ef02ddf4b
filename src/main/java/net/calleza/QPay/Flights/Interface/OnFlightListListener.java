/*
 * Callbacks for one FlightList entry: one when it is clicked, one for its details.
 */
package net.calleza.QPay.Flights.Interface;

import net.calleza.QPay.Flights.Utility.FlightList;

public interface OnFlightListListener {
    void onFlightClicked(FlightList flightList);
    void onFlightDetails(FlightList flightList);
}
