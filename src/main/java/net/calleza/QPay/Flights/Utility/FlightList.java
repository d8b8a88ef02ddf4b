/*
 * Holds one flight offer as plain strings: route, times, airline, class, fares, commissions,
 * taxes, cashback and booking id. FlightsUtils builds instances from stored search-result JSON,
 * copying each JSON key into the matching setter. It also saves a chosen instance as Gson JSON and
 * reads it back. Gson maps fields by their Java names, so renaming a field changes what gets saved
 * and leaves older saved JSON without a value for it. Each getter returns exactly what its setter
 * stored, or null when nothing was set.
 */
package net.calleza.QPay.Flights.Utility;

import java.io.Serializable;

/**
 * Serializable works here because every field is a String, and Java serialization needs each field
 * to be serializable.
 */
public class FlightList implements Serializable {
    /**
     * All values are text exactly as FlightsUtils set them. Fares and per-passenger commissions
     * stay as received, while fuelSurcharge, tax, totalAmount and totalCommission come through
     * Decimalformate, so any arithmetic must parse them first.
     */
    String
            adultCommission,
            adultFare,
            aircraftType,
            airlineCode,
            airlineName,
            arrival,
            arrivalTime,
            childCommission,
            childFare,
            currency,
            departure,
            departureTime,
            flightClass,
            flightDate,
            flightId,
            flightNumber,
            freeBaggage,
            fuelSurcharge,
            nationality,
            refundable,
            tax,
            title,
            totalAmount,
            totalCommission;
    private String airlineLogo;
    private String bookingId;
    /**
     * Holds CashBack already rounded by FlightsUtils to at most two decimals, not the raw number.
     */
    private String cashback;

    /**
     * Leaves every field null. FlightsUtils fills fields one setter at a time, and Gson uses this
     * constructor when it rebuilds a saved instance.
     */
    public FlightList() {
    }

    public String getAdultCommission() {
        return adultCommission;
    }

    public void setAdultCommission(String adultCommission) {
        this.adultCommission = adultCommission;
    }

    public String getAdultFare() {
        return adultFare;
    }

    public void setAdultFare(String adultFare) {
        this.adultFare = adultFare;
    }

    public String getAircraftType() {
        return aircraftType;
    }

    public void setAircraftType(String aircraftType) {
        this.aircraftType = aircraftType;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getAirlineLogo() {
        return airlineLogo;
    }

    public void setAirlineLogo(String airlineLogo) {
        this.airlineLogo = airlineLogo;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    /**
     * Returns the rounded text, such as "12.35" for a CashBack of 12.346, or null for an instance
     * built without it.
     */
    public String getCashback() {
        return cashback;
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    public String getChildCommission() {
        return childCommission;
    }

    public void setChildCommission(String childCommission) {
        this.childCommission = childCommission;
    }

    public String getChildFare() {
        return childFare;
    }

    public void setChildFare(String childFare) {
        this.childFare = childFare;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getFlightClass() {
        return flightClass;
    }

    public void setFlightClass(String flightClass) {
        this.flightClass = flightClass;
    }

    /**
     * Raw FlightDate text from the search JSON, copied unchanged.
     */
    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getFreeBaggage() {
        return freeBaggage;
    }

    public void setFreeBaggage(String freeBaggage) {
        this.freeBaggage = freeBaggage;
    }

    public String getFuelSurcharge() {
        return fuelSurcharge;
    }

    public void setFuelSurcharge(String fuelSurcharge) {
        this.fuelSurcharge = fuelSurcharge;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    /**
     * Kept as text, so checks must compare strings rather than test a boolean.
     */
    public String getRefundable() {
        return refundable;
    }

    public void setRefundable(String refundable) {
        this.refundable = refundable;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Formatted by Decimalformate when built from search JSON; a value from any other setter call
     * is kept as given.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalCommission() {
        return totalCommission;
    }

    public void setTotalCommission(String totalCommission) {
        this.totalCommission = totalCommission;
    }
}
