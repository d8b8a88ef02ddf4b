/*
 * Callbacks that deliver an uploaded support image's URL or clear the photo.
 */
package net.calleza.QPay.FragmentCollection.GetSupport;

public interface TicketImageUrl {
    void getImageSupport(String url);
    void setNullSupportPhoto();
}
