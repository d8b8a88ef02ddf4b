/*
 * Holds the fields of one notification as parsed in NotificationViewer.NotificationAsy: date,
 * title, message and id strings, plus an int type, all set through setters.
 */
package net.calleza.QPay.Notification;

public class NotificationMode {

    /**
     * Raw server date string, which the adapter formats with Utility.dateFormatter only when a row
     * is bound.
     */
    String date;
    int type;
    String title;
    String message;
    /**
     * Server id, sent as notificationId when this single row is deleted.
     */
    String id;


    //setter methods

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setId(String id) {
        this.id = id;
    }


    //getter methodes

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
