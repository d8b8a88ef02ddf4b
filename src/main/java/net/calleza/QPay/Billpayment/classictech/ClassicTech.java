/*
 * Holds one ClassicTech package offer (amount, duration and package name as strings) and makes it
 * Parcelable, so ClassicTechFragment can put the list into a Bundle for ClassicTechSelectPackage.
 */
package net.calleza.QPay.Billpayment.classictech;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassicTech implements Parcelable {
    private String amount;
    private String duration;
    private String packages;


    public ClassicTech() {
    }

    public String getAmount() {
        return amount;
    }

    public String getDuration() {
        return duration;
    }

    public String getPackages() {
        return packages;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order amount, duration, packages must match the read order in the Parcel
        // constructor.
        dest.writeString(this.amount);
        dest.writeString(this.duration);
        dest.writeString(this.packages);
    }

    protected ClassicTech(Parcel in) {
        this.amount = in.readString();
        this.duration = in.readString();
        this.packages = in.readString();
    }

    /**
     * Lets getParcelableArrayList in ClassicTechSelectPackage rebuild the objects from the
     * arguments Bundle.
     */
    public static final Parcelable.Creator<ClassicTech> CREATOR = new Parcelable.Creator<ClassicTech>() {
        @Override
        public ClassicTech createFromParcel(Parcel source) {
            return new ClassicTech(source);
        }

        @Override
        public ClassicTech[] newArray(int size) {
            return new ClassicTech[size];
        }
    };

    @Override
    public String toString() {
        return packages;
    }
}
