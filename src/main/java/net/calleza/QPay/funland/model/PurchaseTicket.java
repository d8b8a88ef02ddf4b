/*
 * Holds one purchase line (a ticket type, its id, and that type's total cost as text) and is
 * Serializable so TicketData can carry a list of them through Java serialization.
 */
package net.calleza.QPay.funland.model;

import java.io.Serializable;

public class PurchaseTicket implements Serializable {
    private String totalTicketCost;

    private String type;

    private String typeId;

    public String getTotalTicketCost() {
        return totalTicketCost;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTotalTicketCost(String totalTicketCost) {
        this.totalTicketCost = totalTicketCost;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
