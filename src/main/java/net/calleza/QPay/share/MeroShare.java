/*
 * Holds one item's id, image URL and name, and can travel in an Intent or Bundle as either
 * Serializable or Parcelable. writeToParcel writes id, imageUrl and name in that order, and the
 * Parcel constructor reads them back in the same order. Adding or reordering a field means
 * changing both together.
 */
package net.calleza.QPay.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MeroShare implements Serializable, Parcelable {
    private String meroShareId;
    private String imageUrl;
    private String meroShareName;

    public MeroShare() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMeroShareId() {
        return meroShareId;
    }

    public String getMeroShareName() {
        return meroShareName;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMeroShareId(String meroShareId) {
        this.meroShareId = meroShareId;
    }

    public void setMeroShareName(String meroShareName) {
        this.meroShareName = meroShareName;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays when unparcelling. It calls the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<MeroShare> CREATOR = new Parcelable.Creator<MeroShare>() {
        @Override
        public MeroShare createFromParcel(Parcel source) {
            return new MeroShare(source);
        }

        @Override
        public MeroShare[] newArray(int size) {
            return new MeroShare[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeString also accepts null, so unset fields survive the round trip as null.
        dest.writeString(this.meroShareId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.meroShareName);
    }
    public MeroShare(String meroShareId, String imageUrl, String meroShareName) {
        this.meroShareId = meroShareId;
        this.imageUrl = imageUrl;
        this.meroShareName = meroShareName;
    }
    protected MeroShare(Parcel in) {
        this.meroShareId = in.readString();
        this.imageUrl = in.readString();
        this.meroShareName = in.readString();
    }


}
