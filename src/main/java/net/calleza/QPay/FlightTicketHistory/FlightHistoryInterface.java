/*
 * Callback through which the ticket request delivers parsed tickets to the screen.
 */
package net.calleza.QPay.FlightTicketHistory;

import java.util.ArrayList;

public interface FlightHistoryInterface {

    void setListFlight(ArrayList<FlightHistoryModel> arrayList);
}
