/*
 * Describes one purchasable plan as three strings: a duration label, a key name and a price. It is
 * Parcelable so it can travel inside Techmind's plan list. The parcel constructor and
 * writeToParcel share the order days, daysInWords, price.
 */
package net.calleza.QPay.Billpayment.techminds;

import android.os.Parcel;
import android.os.Parcelable;

class AvailablePlans implements Parcelable {
    private String days;
    private String daysInWords;
    private String price;


    /**
     * Empty constructor for field-by-field filling through setters, as TechmindCheckPayment does
     * for each duration.
     */
    public AvailablePlans() {
    }

    /**
     * Reads in the same order writeToParcel writes, so a change to one needs the same change to
     * the other.
     */
    protected AvailablePlans(Parcel in) {
        days = in.readString();
        daysInWords = in.readString();
        price = in.readString();
    }

    public String getDays() {
        return days;
    }

    public String getDaysInWords() {
        return daysInWords;
    }

    public String getPrice() {
        return price;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDaysInWords(String daysInWords) {
        this.daysInWords = daysInWords;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(days);
        dest.writeString(daysInWords);
        dest.writeString(price);
    }

    public static final Creator<AvailablePlans> CREATOR = new Creator<AvailablePlans>() {
        @Override
        public AvailablePlans createFromParcel(Parcel in) {
            return new AvailablePlans(in);
        }

        @Override
        public AvailablePlans[] newArray(int size) {
            return new AvailablePlans[size];
        }
    };

    public AvailablePlans(String days, String daysInWords, String price) {
        this.days = days;
        this.daysInWords = daysInWords;
        this.price = price;
    }
}
