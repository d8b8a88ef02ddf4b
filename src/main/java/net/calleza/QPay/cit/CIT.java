/*
 * Carries one CIT entry, made up of an id, an image URL and a name, and can be passed either as
 * Serializable or as Parcelable. writeToParcel and the Parcel constructor use the same field
 * order: citId, imageUrl, citName. CREATOR calls that constructor to rebuild an object from a
 * Parcel.
 */
package net.calleza.QPay.cit;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CIT implements Serializable, Parcelable {

    private String citId;
    private String imageUrl;
    private String citName;

    /**
     * CITBillerAsync uses this constructor and fills the fields through the setters.
     */
    public CIT() {
    }

    public String getCitId() {
        return citId;
    }

    public String getCitName() {
        return citName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCitId(String citId) {
        this.citId = citId;
    }

    public void setCitName(String citName) {
        this.citName = citName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.citId);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.citName);
    }

    public CIT(String citId, String imageUrl, String citName) {
        this.citId = citId;
        this.imageUrl = imageUrl;
        this.citName = citName;
    }

    /**
     * The reads must match the order in writeToParcel; a new field has to be added at the same
     * position in both methods.
     */
    protected CIT(Parcel in) {
        this.citId = in.readString();
        this.imageUrl = in.readString();
        this.citName = in.readString();
    }

    public final static Creator<CIT> CREATOR = new Creator<CIT>() {
        public CIT createFromParcel(Parcel source) {
            return new CIT(source);
        }

        public CIT[] newArray(int size) {
            return new CIT[size];
        }
    };
}
