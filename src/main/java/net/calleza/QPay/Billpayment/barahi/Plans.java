/*
 * Holds one plan's amount, id and name as strings and makes it Parcelable, so it can be written to
 * a Parcel and rebuilt from one.
 */
package net.calleza.QPay.Billpayment.barahi;

import android.os.Parcel;
import android.os.Parcelable;

public class Plans implements Parcelable {

    private String planAmount;
    private String planId;
    private String planName;

    public String getPlanAmount() {
        return planAmount;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order amount, id, name must match the read order in the Parcel constructor, or
        // the fields come back swapped.
        dest.writeString(this.planAmount);
        dest.writeString(this.planId);
        dest.writeString(this.planName);
    }

    public Plans() {
    }

    public Plans(String planAmount, String planId, String planName) {
        this.planAmount = planAmount;
        this.planId = planId;
        this.planName = planName;
    }

    /**
     * Reads in the same order writeToParcel wrote; a string written as null comes back as null.
     */
    protected Plans(Parcel in) {
        this.planAmount = in.readString();
        this.planId = in.readString();
        this.planName = in.readString();
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild Plans objects and arrays of
     * them from a Parcel.
     */
    public static final Parcelable.Creator<Plans> CREATOR = new Parcelable.Creator<Plans>() {
        @Override
        public Plans createFromParcel(Parcel source) {
            return new Plans(source);
        }

        @Override
        public Plans[] newArray(int size) {
            return new Plans[size];
        }
    };
}
