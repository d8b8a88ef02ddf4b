/*
 * Plain data holder for one past bus booking. It holds the trip endpoints, the shift, the seat
 * count, the ticket serial number, the trip and transaction dates, and the crrn, stan and tripId
 * values. It can be created empty and filled through setters, or built in one call through the
 * full constructor.
 */
package net.calleza.QPay.Bus.Models;

public class BusHistory {
    private String crrn, stan, from, shift, ticketSrlNo, to, transactionDate, tripDate, tripId;
    /**
     * seatCount is a primitive, so an entry that never sets it reports 0 seats rather than null.
     */
    private int seatCount;

    public BusHistory() {
    }

    public String getCrrn() {
        return crrn;
    }

    public String getFrom() {
        return from;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public String getShift() {
        return shift;
    }

    public String getStan() {
        return stan;
    }

    public String getTicketSrlNo() {
        return ticketSrlNo;
    }

    public String getTo() {
        return to;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTripDate() {
        return tripDate;
    }

    public String getTripId() {
        return tripId;
    }

    public void setCrrn(String crrn) {
        this.crrn = crrn;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public void setTicketSrlNo(String ticketSrlNo) {
        this.ticketSrlNo = ticketSrlNo;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    /**
     * Arguments come in a different order from the field declarations: seatCount is the fourth
     * parameter, between from and shift, so positional calls must follow this list rather than the
     * field line.
     */
    public BusHistory(String crrn, String stan, String from, int seatCount,
                      String shift, String ticketSrlNo, String to,
                      String transactionDate, String tripDate, String tripId) {
        this.crrn = crrn;
        this.stan = stan;
        this.from = from;
        this.seatCount = seatCount;
        this.shift = shift;
        this.ticketSrlNo = ticketSrlNo;
        this.to = to;
        this.transactionDate = transactionDate;
        this.tripDate = tripDate;
        this.tripId = tripId;
    }
}
