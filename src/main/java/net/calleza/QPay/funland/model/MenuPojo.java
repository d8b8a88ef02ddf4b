/*
 * Holds a game menu item (integer cost and id, description, game type, image address and a list of
 * Shift entries) and implements Parcelable so it can be flattened into an Android Parcel and
 * rebuilt. writeToParcel and the Parcel constructor must handle the six fields in the same order
 * and with the same types, and the shift list travels through Shift's own Parcelable code.
 */
package net.calleza.QPay.funland.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MenuPojo implements Parcelable
{
    private int cost;

    private String description;

    private String gameType;

    private int id;

    private String imgUrl;

    public String getImgUrl ()
    {
        return imgUrl;
    }

    public void setImgUrl (String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    private List<Shift> shifts;

    public MenuPojo() {
    }

    public int getCost ()
    {
        return cost;
    }

    public void setCost (int cost)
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

    public String getGameType ()
    {
        return gameType;
    }

    public void setGameType (String gameType)
    {
        this.gameType = gameType;
    }

    public int getId ()
    {
        return id;
    }

    public void setId (int id)
    {
        this.id = id;
    }

    public List<Shift> getShifts ()
    {
        return shifts;
    }

    public void setShifts (List<Shift> shifts)
    {
        this.shifts = shifts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes cost, description, gameType, id, imgUrl and shifts in that order; reordering or
     * adding a field here without the same change in the Parcel constructor makes each later read
     * pick up the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cost);
        dest.writeString(this.description);
        dest.writeString(this.gameType);
        dest.writeInt(this.id);
        dest.writeString(this.imgUrl);
        dest.writeTypedList(this.shifts);
    }

    protected MenuPojo(Parcel in) {
        this.cost = in.readInt();
        this.description = in.readString();
        this.gameType = in.readString();
        this.id = in.readInt();
        this.imgUrl = in.readString();
        // Rebuilds the list with Shift.CREATOR; a list that writeTypedList wrote as null comes
        // back as null.
        this.shifts = in.createTypedArrayList(Shift.CREATOR);
    }

    public static final Parcelable.Creator<MenuPojo> CREATOR = new Parcelable.Creator<MenuPojo>() {
        @Override
        public MenuPojo createFromParcel(Parcel source) {
            return new MenuPojo(source);
        }

        @Override
        public MenuPojo[] newArray(int size) {
            return new MenuPojo[size];
        }
    };
}
