/*
 * Holds one support ticket's display fields as plain strings, and is Serializable so a ticket can
 * be passed in an Intent extra or a fragment's arguments. The six-argument constructor fills every
 * field except serviceId, which stays null unless setServiceId is called.
 */
package net.calleza.QPay.FragmentCollection.GetSupport.SupportHistory;

import java.io.Serializable;

public class SupportModel implements Serializable {
    String serviceName;
    String serviceId;
    String ticketId;
    String date;
    String description;
    /**
     * Holds the ticket's image URL, which Support_Details loads as the ticket picture.
     */
    String attachment;
    String status;

    public String getAttachment() {
        return attachment;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getStatus() {
        return status;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public SupportModel(){}
    /**
     * The parameter order differs from the field order; callers pass the image URL fourth, as
     * attachment, and the description fifth.
     */
    public SupportModel(String serviceName, String date, String ticketId, String attachment, String description, String status) {
        this.serviceName = serviceName;
        this.date = date;
        this.ticketId = ticketId;
        this.attachment = attachment;
        this.description = description;
        this.status = status;
    }
}
