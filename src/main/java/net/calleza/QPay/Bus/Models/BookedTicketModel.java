/*
 * Holds the reply to a bus booking request, which Gson maps from JSON through the @SerializedName
 * keys. Those keys, capitalised or lower-case, must match the server's exactly, or the field stays
 * at its default. The object carries the ticket serial number and time-out, the boarding points,
 * the passenger type options and the price list. It also carries flags saying whether names or
 * passenger type details must be given and whether several prices apply. Being Serializable lets
 * the whole object be put in an Intent or Bundle, which requires every nested element to be
 * serializable as well.
 */
package net.calleza.QPay.Bus.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BookedTicketModel implements Serializable {
    @SerializedName("BoardingPoints")
    ArrayList<String> boardingPoints;
    @SerializedName("MultiPrice")
    boolean multiPrice;
    /**
     * The Name key is read as a boolean, not as a text value, and isName and setName work on that
     * flag.
     */
    @SerializedName("Name")
    boolean name;
    @SerializedName("NameRequired")
    boolean nameRequired;
    @SerializedName("PassengerTypeDetail")
    ArrayList<PassengerTypeDetail> passengerTypeDetails;
    @SerializedName("PassengerTypeDetailRequired")
    boolean passengerTypeDetailRequired;
    @SerializedName("TicketPriceList")
    ArrayList<TicketPriceList> ticketPriceLists;
    @SerializedName("TicketSrlNo")
    String ticketSrlNo;
    @SerializedName("TimeOut")
    String timeOut;
    @SerializedName("message")
    String message;
    @SerializedName("status")
    String status;
    /**
     * success and status are separate fields: success is a JSON boolean and status a string, and
     * each is filled only from its own key.
     */
    @SerializedName("success")
    boolean success;

    public ArrayList<String> getBoardingPoints() {
        return boardingPoints;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<PassengerTypeDetail> getPassengerTypeDetails() {
        return passengerTypeDetails;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<TicketPriceList> getTicketPriceLists() {
        return ticketPriceLists;
    }

    public String getTicketSrlNo() {
        return ticketSrlNo;
    }

    public String getTimeOut() {
        return timeOut;
    }

    /**
     * The accessor pair for the MultiPrice flag is spelled isMultiprice and setMultiprice, with a
     * lower-case p, unlike the field.
     */
    public boolean isMultiprice() {
        return multiPrice;
    }

    public boolean isName() {
        return name;
    }

    public boolean isNameRequired() {
        return nameRequired;
    }

    public boolean isPassengerTypeDetailRequired() {
        return passengerTypeDetailRequired;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setBoardingPoints(ArrayList<String> boardingPoints) {
        this.boardingPoints = boardingPoints;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMultiprice(boolean multiPrice) {
        this.multiPrice = multiPrice;
    }

    public void setName(boolean name) {
        this.name = name;
    }

    public void setNameRequired(boolean nameRequired) {
        this.nameRequired = nameRequired;
    }

    public void setPassengerTypeDetailRequired(boolean passengerTypeDetailRequired) {
        this.passengerTypeDetailRequired = passengerTypeDetailRequired;
    }

    public void setPassengerTypeDetails(ArrayList<PassengerTypeDetail> passengerTypeDetails) {
        this.passengerTypeDetails = passengerTypeDetails;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTicketPriceLists(ArrayList<TicketPriceList> ticketPriceLists) {
        this.ticketPriceLists = ticketPriceLists;
    }

    public void setTicketSrlNo(String ticketSrlNo) {
        this.ticketSrlNo = ticketSrlNo;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }
}
