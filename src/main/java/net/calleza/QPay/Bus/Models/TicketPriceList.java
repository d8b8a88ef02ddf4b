package net.calleza.QPay.Bus.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One price class of a booked ticket, Gson-mapped from "TicketPriceList" entries of the booking
 * reply. Its id is sent back as the passenger's price "id" when the trip has several prices.
 */
public class TicketPriceList implements Serializable {

    @SerializedName(value = "Id", alternate = {"id"})
    String id;

    public String getId() {
        return id;
    }
}
