package net.calleza.QPay.Bus.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One cell of a trip's seat map, Gson-mapped from "SeatLayout" entries and filled by hand from the
 * cancel and refresh replies. BookingStatus is "No" for a free seat, "Yes" for a booked one and
 * "na" (with DisplayName "na") for a gap.
 */
public class SeatLayout implements Serializable {

    @SerializedName("BookingStatus")
    String bookingStatus;

    @SerializedName("DisplayName")
    String displayName;

    public String getBookingStatus() {
        return bookingStatus;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
