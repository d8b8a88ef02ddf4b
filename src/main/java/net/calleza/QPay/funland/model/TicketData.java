/*
 * Carries a ticket purchase summary: a game phase id, available normal ticket count, service
 * charge and total amount as text, plus a list of PurchaseTicket lines. It is Serializable, and so
 * is PurchaseTicket, so the whole object can be written with Java serialization as long as the
 * list set here is a serializable List.
 */
package net.calleza.QPay.funland.model;

import java.io.Serializable;
import java.util.List;

public class TicketData implements Serializable {
    private String availableNormalTicketCount;

    private String gamePhaseId;

    private String ServiceCharge;

    private List<PurchaseTicket> ticketList;

    private String totalAmount;

    public String getAvailableNormalTicketCount() {
        return availableNormalTicketCount;
    }

    public String getGamePhaseId() {
        return gamePhaseId;
    }

    public String getServiceCharge() {
        return ServiceCharge;
    }

    public List<PurchaseTicket> getTicketList() {
        return ticketList;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setAvailableNormalTicketCount(String availableNormalTicketCount) {
        this.availableNormalTicketCount = availableNormalTicketCount;
    }

    public void setGamePhaseId(String gamePhaseId) {
        this.gamePhaseId = gamePhaseId;
    }

    public void setServiceCharge(String serviceCharge) {
        ServiceCharge = serviceCharge;
    }

    public void setTicketList(List<PurchaseTicket> ticketList) {
        this.ticketList = ticketList;
    }

    /**
     * Nothing is computed here: totalAmount is stored as given and is not derived from the ticket
     * lines or the service charge.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
