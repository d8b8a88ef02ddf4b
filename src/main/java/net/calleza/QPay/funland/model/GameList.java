/*
 * Holds one game entry's text fields (duration, description, name, ticket id, image address and
 * price) with a getter and setter for each and no checks, so every value is null until set and the
 * price stays unparsed text.
 */
package net.calleza.QPay.funland.model;

/**
 * Only the implicit no-argument constructor exists, so objects start empty and are filled through
 * setters.
 */
public class GameList {
    private String Duration;

    private String GameDescription;

    private String GameName;

    private String GameTickeId;

    private String ImageUrl;

    private String Price;

    public String getDuration() {
        return Duration;
    }

    public String getGameDescription() {
        return GameDescription;
    }

    public String getGameName() {
        return GameName;
    }

    public String getGameTickeId() {
        return GameTickeId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getPrice() {
        return Price;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public void setGameDescription(String gameDescription) {
        GameDescription = gameDescription;
    }

    public void setGameName(String gameName) {
        GameName = gameName;
    }

    public void setGameTickeId(String gameTickeId) {
        GameTickeId = gameTickeId;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
