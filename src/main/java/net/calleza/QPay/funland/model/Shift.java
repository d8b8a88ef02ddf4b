/*
 * Holds one shift phase name and id plus a selection flag, and can travel both by Java
 * serialization and as an Android Parcel. The Parcel path writes the name, the id, then the flag
 * as one byte, and the Parcel constructor reads them back in that same order.
 */
package net.calleza.QPay.funland.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Shift implements Serializable, Parcelable {
    private boolean isSelected = false;
    public String getShiftPhase()
    {
        return shiftPhase;
    }

    public void setShiftPhase(String shiftPhase)
    {
        this.shiftPhase = shiftPhase;
    }

    public String getShiftPhaseId()
    {
        return shiftPhaseId;
    }

    public void setShiftPhaseId(String shiftPhaseId)
    {
        this.shiftPhaseId = shiftPhaseId;
    }

    private String shiftPhase;

    private String shiftPhaseId;

    public Shift() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shiftPhase);
        dest.writeString(this.shiftPhaseId);
        // Stores the flag as byte 1 or 0; the reader treats any nonzero byte as true, so the value
        // survives the round trip unchanged.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected Shift(Parcel in) {
        this.shiftPhase = in.readString();
        this.shiftPhaseId = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Used by Parcel.createTypedArrayList to rebuild each Shift, as MenuPojo does for its shift
     * list.
     */
    public static final Parcelable.Creator<Shift> CREATOR = new Parcelable.Creator<Shift>() {
        @Override
        public Shift createFromParcel(Parcel source) {
            return new Shift(source);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };
}
