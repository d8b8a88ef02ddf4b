/*
 * Describes one bus trip, which Gson maps from JSON through the @SerializedName keys. It holds the
 * operator, bus type and number, dates, departure time, journey hours, price fields, amenities,
 * images, seat layout and passenger detail options. TicketsAdapter reads it to draw each result
 * row and passes the tapped one back to its listener. Being Serializable lets a trip travel in an
 * Intent or Bundle, as long as each nested element is serializable too. The price and journey
 * hours arrive as strings and TicketsAdapter displays them without parsing.
 */
package net.calleza.QPay.Bus.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripInfoModel implements Serializable {
    @SerializedName("Amenities")
    ArrayList<String> amenities;
    @SerializedName("BusNo")
    String busNo;
    @SerializedName("BusType")
    String busType;
    @SerializedName("Date")
    String date;
    @SerializedName("DateEn")
    String dateEn;
    @SerializedName("DepartureTime")
    String departureTime;
    /**
     * A raw List gives Gson no element type, so a JSON array here comes back in Gson's default
     * types: strings stay strings, numbers become Double and objects become maps.
     */
    @SerializedName("DetailImage")
    List detailImage;
    @SerializedName("FaceImage")
    String faceImage;
    @SerializedName("Id")
    String id;
    @SerializedName("ImgList")
    List<String> imageList;
    @SerializedName("JourneyHour")
    String journeyHour;
    @SerializedName("LockStatus")
    String lockStatus;
    /**
     * MultiPrice is a string in this model, while BookedTicketModel reads a key of the same name
     * as a boolean.
     */
    @SerializedName("MultiPrice")
    String multiPrice;
    /**
     * This is an int, so a missing NoOfColumn key leaves 0.
     */
    @SerializedName("NoOfColumn")
    int noOfColumn;
    @SerializedName("Operator")
    String operator;
    @SerializedName("OperatorName")
    String operatorName;
    /**
     * Filled from the PassengerDetail key and exposed as getTicketInfoPassengerDetail.
     */
    @SerializedName("PassengerDetail")
    ArrayList<TicketInfoPassengerDetail> passengerDetail;
    @SerializedName("Rating")
    String rating;
    /**
     * The JSON key SeatLayout is reached through getSeatModel and setSeatModel.
     */
    @SerializedName("SeatLayout")
    ArrayList<SeatLayout> seatLayout;
    @SerializedName("Shift")
    String shift;
    /**
     * The price stays text; TicketsAdapter treats both null and the word "null" as no price.
     */
    @SerializedName("TicketPrice")
    String ticketPrice;
    /**
     * Gson creates this class through its no-arg constructor, so the empty list from this
     * initializer remains when the JSON has no TicketPriceList key. The element type is not
     * declared, so entries come back in Gson's default types.
     */
    @SerializedName("TicketPriceList")
    List ticketPriceList = new ArrayList();

    public ArrayList<String> getAmenities() {
        return amenities;
    }

    public String getBusNo() {
        return busNo;
    }

    public String getBusType() {
        return busType;
    }

    public String getDate() {
        return date;
    }

    public String getDateEn() {
        return dateEn;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public List getDetailImage() {
        return detailImage;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public String getId() {
        return id;
    }

    public List getImageList() {
        return imageList;
    }

    public String getJourneyHour() {
        return journeyHour;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public String getMultiPrice() {
        return multiPrice;
    }

    public int getNoOfColumn() {
        return noOfColumn;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getRating() {
        return rating;
    }

    public ArrayList<SeatLayout> getSeatModel() {
        return seatLayout;
    }

    public String getShift() {
        return shift;
    }

    public ArrayList<TicketInfoPassengerDetail> getTicketInfoPassengerDetail() {
        return passengerDetail;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public List getTicketPriceList() {
        return ticketPriceList;
    }

    public void setAmenities(ArrayList<String> amenities) {
        this.amenities = amenities;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateEn(String dateEn) {
        this.dateEn = dateEn;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setDetailImage(List detailImage) {
        this.detailImage = detailImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }


    public void setJourneyHour(String journeyHour) {
        this.journeyHour = journeyHour;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setMultiPrice(String multiPrice) {
        this.multiPrice = multiPrice;
    }

    public void setNoOfColumn(int noOfColumn) {
        this.noOfColumn = noOfColumn;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSeatModel(ArrayList<SeatLayout> seatLayout) {
        this.seatLayout = seatLayout;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public void setTicketInfoPassengerDetail(ArrayList<TicketInfoPassengerDetail> passengerDetail) {
        this.passengerDetail = passengerDetail;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public void setTicketPriceList(List ticketPriceList) {
        this.ticketPriceList = ticketPriceList;
    }


}
