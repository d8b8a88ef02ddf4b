/*
 * Holds one insurer's id, image URL and display name so the record can travel between Android
 * components, either as a Parcel or through Java serialization. The Parcel form keeps the fields
 * in a fixed order: id, then image URL, then name.
 */
package net.calleza.QPay.insurance;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Insurance implements Serializable, Parcelable {

    private String insuranceId;
    private String imgUrl;
    private String insuranceName;

    public Insurance() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(insuranceId);
        dest.writeString(imgUrl);
        dest.writeString(insuranceName);
    }

    public Insurance(String insuranceId, String imgUrl, String insuranceName) {
        this.insuranceId = insuranceId;
        this.imgUrl = imgUrl;
        this.insuranceName = insuranceName;
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them. Reordering either side would
     * put values into the wrong fields without any error.
     */
    protected Insurance(Parcel in) {
        insuranceId = in.readString();
        imgUrl = in.readString();
        insuranceName = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild Insurance objects from a Parcel, for
     * example in Bundle.getParcelable.
     */
    public static final Creator<Insurance> CREATOR = new Creator<Insurance>() {
        @Override
        public Insurance createFromParcel(Parcel in) {
            return new Insurance(in);
        }

        @Override
        public Insurance[] newArray(int size) {
            return new Insurance[size];
        }
    };
}
