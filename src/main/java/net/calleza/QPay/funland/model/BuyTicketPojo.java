/*
 * Holds the details of one bought ticket as six text values, filled either by the six-argument
 * constructor or by the no-argument constructor followed by setters; nothing is parsed or checked,
 * so amounts and dates stay in whatever text form they were given.
 */
package net.calleza.QPay.funland.model;

public class BuyTicketPojo {
    private String discount;

    private String phase;

    private String purchaseDate;

    private String ticketId;

    private String totalAmount;

    private String validDate;

    /**
     * Leaves every field null until its setter runs, so a getter returns null for any field never
     * set.
     */
    public BuyTicketPojo() {
    }

    public String getDiscount() {
        return discount;
    }

    public String getPhase() {
        return phase;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }


    /**
     * Copies the six values as given, in parameter order; because all six are Strings, two swapped
     * arguments still compile without error.
     */
    public BuyTicketPojo(String discount, String phase, String purchaseDate, String ticketId, String totalAmount, String validDate) {
        this.discount = discount;
        this.phase = phase;
        this.purchaseDate = purchaseDate;
        this.ticketId = ticketId;
        this.totalAmount = totalAmount;
        this.validDate = validDate;
    }
}
