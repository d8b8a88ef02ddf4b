/*
 * Holds one ticket type's availability, price, price level and type id, all as text, so any
 * numeric use has to parse them. The no-argument constructor leaves every field null until its
 * setter is called.
 */
package net.calleza.QPay.movie;

public class Tickets
{
    private String available;
    private String price;
    private String priceLevel;
    private String ticketTypeId;

    public Tickets()
    {

    }

    public String getAvailable() {
        return available;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    public String getTicketTypeId() {
        return ticketTypeId;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceLevel(String priceLevel) {
        this.priceLevel = priceLevel;
    }

    public void setTicketTypeId(String ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }
    public Tickets(String available, String price, String priceLevel, String ticketTypeId) {
        this.available = available;
        this.price = price;
        this.priceLevel = priceLevel;
        this.ticketTypeId = ticketTypeId;
    }
}
