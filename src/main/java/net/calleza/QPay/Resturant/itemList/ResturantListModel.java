/*
 * Plain holder for one restaurant row. The list fragment fills it from the server's JSON, and the
 * adapter reads it for display and for the extras sent to the menu screen. All values are kept as
 * strings, including the rating.
 */
package net.calleza.QPay.Resturant.itemList;

import java.util.ArrayList;

public class ResturantListModel {
    String id;
    String imageUrl;
    String restaurant;
    String cuisine;
    String address;
    String rating;
    String backgroundImage;
    /**
     * Opening times as received; the fragment stores exactly two entries, and the adapter reads
     * indexes 0 and 1. Accessed through getResturantListModels and setResturantListModels.
     */
    ArrayList<String> openingHours;

    public String getAddress() {
        return address;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getCuisine() {
        return cuisine;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRating() {
        return rating;
    }

    public ArrayList<String> getResturantListModels() {
        return openingHours;
    }

    public String getRestaurant() {
        return restaurant;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setResturantListModels(ArrayList<String> openingHours) {
        this.openingHours = openingHours;
    }

    public void setRestaurant(String restaurant) {
        this.restaurant = restaurant;
    }
}
