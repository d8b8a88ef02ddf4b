/*
 * Holds one show: theatre and auditorium names, date and time text, a show id, a numeric movie id
 * and an int id, plus an ItemType tag. Most of these fields are public and also have setters, so a
 * direct write and a setter call change the same value. The type tag is the only private field and
 * stays null until setType is called.
 */
package net.calleza.QPay.movie;

public class ShowModel {

    public int id;
    public String threaterName;

    public String auditoriumName;
    public String dateTime;
    public String showId;
    public long movieId;

    private ItemType type;
    /**
     * The two values a show can be tagged with; no other code here reads them.
     */
    public enum ItemType {
        ONE_ITEM, TWO_ITEM
    }

    public ShowModel() {
    }

    public String getAuditoriumName() {
        return auditoriumName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getId() {
        return id;
    }

    public long getMovieId() {
        return movieId;
    }

    public String getShowId() {
        return showId;
    }

    public String getThreaterName() {
        return threaterName;
    }

    public ItemType getType() {
        return type;
    }

    public void setAuditoriumName(String auditoriumName) {
        this.auditoriumName = auditoriumName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMovieId(long movieId) {
        this.movieId = movieId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setThreaterName(String threaterName) {
        this.threaterName = threaterName;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    /**
     * Sets only the theatre name, so the other strings and the type stay null and the numeric ids
     * stay 0.
     */
    public ShowModel(String threaterName)
    {
        this.threaterName = threaterName;
    }

    /**
     * Sets every field except id, which stays 0, and type, which stays null.
     */
    public ShowModel(String threaterName, String auditoriumName, String dateTime, String showId, long movieId)
    {
        this.threaterName = threaterName;
        this.auditoriumName = auditoriumName;
        this.dateTime = dateTime;
        this.showId = showId;
        this.movieId = movieId;
    }
}
