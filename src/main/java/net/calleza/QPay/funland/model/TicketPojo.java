/*
 * Describes one ticket option (cost, description, discount, id, session count and game type as
 * text, a skating flag, a list of GameListPojo entries and an integer count) and is Serializable.
 * Its fields come only from setters; count starts at 0 and is left out of toString.
 */
package net.calleza.QPay.funland.model;

import java.io.Serializable;
import java.util.List;

public class TicketPojo implements Serializable {

    private String cost;

    private String description;

    private String discount;

    private String id;

    private boolean isSkatingInclude;

    private String sessionCount;

    private String gameType;

    /**
     * Java serialization of a TicketPojo also writes this list, so both the List and each
     * GameListPojo in it must be serializable at run time, or writing throws
     * NotSerializableException.
     */
    private List<GameListPojo> gameListPojos;

    /**
     * Kept as an int and not derived from sessionCount or any other field; it changes only through
     * setCount.
     */
    private int count = 0;

    public TicketPojo() {
    }

    public String getCost ()
    {
        return cost;
    }

    public void setCost (String cost)
    {
        this.cost = cost;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getDiscount ()
    {
        return discount;
    }

    public void setDiscount (String discount)
    {
        this.discount = discount;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public boolean isSkatingInclude ()
    {
        return isSkatingInclude;
    }

    public void setSkatingInclude (boolean skatingInclude)
    {
        isSkatingInclude = skatingInclude;
    }

    public String getSessionCount ()
    {
        return sessionCount;
    }

    public void setSessionCount (String sessionCount)
    {
        this.sessionCount = sessionCount;
    }

    public String getGameType ()
    {
        return gameType;
    }

    public void setGameType (String gameType)
    {
        this.gameType = gameType;
    }

    public List<GameListPojo> getGameListPojos()
    {
        return gameListPojos;
    }

    public void setGameListPojos(List<GameListPojo> gameListPojos)
    {
        this.gameListPojos = gameListPojos;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    /**
     * Builds one line from every field except count; gameListPojos prints through the list's own
     * toString, and null fields print as the text null.
     */
    @Override
    public String toString()
    {
        return "TicketPojo{" +
                "cost='" + cost + '\'' +
                ", description='" + description + '\'' +
                ", discount='" + discount + '\'' +
                ", id='" + id + '\'' +
                ", isSkatingInclude=" + isSkatingInclude +
                ", sessionCount='" + sessionCount + '\'' +
                ", gameType='" + gameType + '\'' +
                ", gameListPojos=" + gameListPojos +
                '}';
    }
}
