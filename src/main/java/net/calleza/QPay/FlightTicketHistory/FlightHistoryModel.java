/*
 * Holds one flight ticket from the history response, with every field kept as a string exactly as
 * the server sent it. FlightticketAPI fills each field through its setter from the matching
 * capitalised JSON key, and the adapter passes each model to TicketHolder for display. Nothing is
 * validated or converted here, so fares, taxes, dates and times all stay text.
 */
package net.calleza.QPay.FlightTicketHistory;

public class FlightHistoryModel {

    /**
     * Fields are package-private, so classes in this package can read them without the getters. A
     * field stays null until its setter runs; the parser either sets all of them or throws on the
     * first missing key and discards the model.
     */
    String refundable,arrivalTime,departure,fare,classCode,flightTime,flightNumber,gender,tax,freeBaggage,reportingTime,
    pnrNo,arrival,issueDate,flightDate,airlineName,airlineCode,sector,name,paxType,ticketNumber
            ,currency,nationality,stan,crrn;

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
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

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getCrrn() {
        return crrn;
    }

    public void setCrrn(String crrn) {
        this.crrn = crrn;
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

    /**
     * Copied unchanged from the "Fare" value, so any arithmetic must parse it first and the
     * server's number format is kept as is.
     */
    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getFlightTime() {
        return flightTime;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public String getFreeBaggage() {
        return freeBaggage;
    }

    public void setFreeBaggage(String freeBaggage) {
        this.freeBaggage = freeBaggage;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Dates and times are kept as server text with no parsing, so comparing or sorting them as
     * strings only works if the server's format allows it.
     */
    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getPaxType() {
        return paxType;
    }

    public void setPaxType(String paxType) {
        this.paxType = paxType;
    }

    public String getPnrNo() {
        return pnrNo;
    }

    public void setPnrNo(String pnrNo) {
        this.pnrNo = pnrNo;
    }

    /**
     * Holds whatever string the server sends under "Refundable", not a boolean.
     */
    public String getRefundable() {
        return refundable;
    }

    public void setRefundable(String refundable) {
        this.refundable = refundable;
    }

    public String getReportingTime() {
        return reportingTime;
    }

    public void setReportingTime(String reportingTime) {
        this.reportingTime = reportingTime;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getStan() {
        return stan;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    /**
     * Like fare, the tax is text copied from the response and must be parsed before any
     * calculation.
     */
    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }
}
