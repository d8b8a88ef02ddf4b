/*
 * Mutable holder for one movie ticket record: movie, theatre, ticket count, date-time and two
 * identifiers named stan and crrn. Every value is kept as a string.
 */
package net.calleza.QPay.movie;

public class MovieTickets {

  /**
   * The fields are package-private, so other classes in net.calleza.QPay.movie can read and write
   * them without the accessors.
   */
  String movie;
  String theatre;
  String noOfTicket;
  String dateTime;
  String stan;
  String crrn;

  public String getCrrn() {
    return crrn;
  }

  public String getDateTime() {
    return dateTime;
  }

  public String getMovie() {
    return movie;
  }

  public String getNoOfTicket() {
    return noOfTicket;
  }

  public String getStan() {
    return stan;
  }

  public String getTheatre() {
    return theatre;
  }

  public void setCrrn(String crrn) {
    this.crrn = crrn;
  }

  public void setDateTime(String dateTime) {
    this.dateTime = dateTime;
  }

  public void setMovie(String movie) {
    this.movie = movie;
  }

  public void setNoOfTicket(String noOfTicket) {
    this.noOfTicket = noOfTicket;
  }

  public void setStan(String stan) {
    this.stan = stan;
  }

  public void setTheatre(String theatre) {
    this.theatre = theatre;
  }
}
