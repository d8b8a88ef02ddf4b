/*
 * Holds one add-on game as the server describes it, plus the count the user picks for it. Every
 * server field is kept as a String, while the picked count is an int that starts at 0.
 */
package net.calleza.QPay.funland;

public class AddGame {


    private String Cost;

    private String Description;

    private String Duration;

    private String Id;

    private String ImageUrl;

    private String Name;

    private String SessionCount;

    /**
     * Zero means the game is not chosen. AddGamesActivity sends only entries whose count is above
     * 0, and sends Id with each one as its game type.
     */
    private int GameCount = 0;

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public int getGameCount() {
        return GameCount;
    }

    public void setGameCount(int gameCount) {
        GameCount = gameCount;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSessionCount() {
        return SessionCount;
    }

    public void setSessionCount(String sessionCount) {
        SessionCount = sessionCount;
    }


}
