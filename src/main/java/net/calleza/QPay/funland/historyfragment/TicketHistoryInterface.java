/*
 * Contract that a host implements to hold and hand out ticket lists: purchased and upcoming
 * TicketByDate lists plus a BuyTicketPojo history list, each with one getter and one setter.
 * HistoryTicketFragment reads getHistoryTicket.
 */
package net.calleza.QPay.funland.historyfragment;

import java.util.ArrayList;

import net.calleza.QPay.funland.TicketByDate;
import net.calleza.QPay.funland.model.BuyTicketPojo;

public interface TicketHistoryInterface {

    ArrayList<TicketByDate> getTickeths();

    ArrayList<TicketByDate> getUpcommingTickeths();

    ArrayList<BuyTicketPojo> getHistoryTicket();

    void setTickeths(ArrayList<TicketByDate> purchasedTickets);

    void setUpcommingTickeths(ArrayList<TicketByDate> upcommingTickeths);

    void SetHistoryTicket(ArrayList<BuyTicketPojo> historyTickets);

}
