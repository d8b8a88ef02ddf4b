/*
 * Holds the data of one issued flight ticket as plain strings: airline, route, times, fare, tax,
 * passenger and PNR details. Every field has a getter and setter that read or write it unchanged,
 * with no parsing, validation or defaults, so an unset field reads back as null. The fields are
 * package-private, so code in this package can also read and write them directly without going
 * through the accessors.
 */
package net.calleza.QPay.FlightTicketHistory;

public class Ticketsmodel {
/**
 * All values, including fare, tax and times, are kept as text exactly as supplied; any arithmetic
 * or date handling must parse them first.
 */
String refundable,arrivalTime;
     String  departure,fare, classCode,flightTime,flightNumber;
             /**
              * The class has only the implicit no-argument constructor, so a new instance starts
              * with every one of these fields null until its setter is called.
              */
             String  gender ,  tax,freeBaggage, reportingTime,pnrNo,arrival,issueDate,flightDate,airlineName,airlineCode;
          String  sector, name,paxType, ticketNumber,currency, nationality;

    public String getAirlineCode() {
        return airlineCode;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public String getArrival() {
        return arrival;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getClassCode() {
        return classCode;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeparture() {
        return departure;
    }

    /**
     * Returns the fare string as stored; it carries no currency, which is held separately in
     * currency.
     */
    public String getFare() {
        return fare;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public String getFlightTime() {
        return flightTime;
    }

    public String getFreeBaggage() {
        return freeBaggage;
    }

    public String getGender() {
        return gender;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPaxType() {
        return paxType;
    }

    public String getPnrNo() {
        return pnrNo;
    }

    /**
     * Returns the refundable value as stored text, not a boolean, so callers compare or display
     * the string itself.
     */
    public String getRefundable() {
        return refundable;
    }

    public String getReportingTime() {
        return reportingTime;
    }

    public String getSector() {
        return sector;
    }

    public String getTax() {
        return tax;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    /**
     * Setters overwrite without checks; passing null puts a field back into its unset state.
     */
    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public void setFreeBaggage(String freeBaggage) {
        this.freeBaggage = freeBaggage;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPaxType(String paxType) {
        this.paxType = paxType;
    }

    public void setPnrNo(String pnrNo) {
        this.pnrNo = pnrNo;
    }

    public void setRefundable(String refundable) {
        this.refundable = refundable;
    }

    public void setReportingTime(String reportingTime) {
        this.reportingTime = reportingTime;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }
}
