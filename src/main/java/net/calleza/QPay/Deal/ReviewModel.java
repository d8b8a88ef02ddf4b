/*
 * Holds one review's name, date string, text, image URL and numeric rating, with getters and
 * setters and no validation. The fields are package-private, so code in this package can also read
 * them directly.
 */
package net.calleza.QPay.Deal;

public class ReviewModel {

    /**
     * All four strings stay null until set.
     */
    String name, date , review , imageUrl ;
    double rating;

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public double getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setReview(String review) {
        this.review = review;
    }
}
