package net.calleza.QPay.share.dmat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A DMAT (depository participant) biller from nchlnpigetdmatbiller: id, name and logo URL. It is
 * Parcelable so it can travel as the "share" argument of MeroShareDetailsFragment.
 */
public class DMAT implements Parcelable {
    private String appId;
    private String appName;
    private String imageUrl;

    public DMAT(String appId, String appName, String imageUrl) {
        this.appId = appId;
        this.appName = appName;
        this.imageUrl = imageUrl;
    }

    protected DMAT(Parcel in) {
        // Same order as writeToParcel: id, name, image URL.
        this.appId = in.readString();
        this.appName = in.readString();
        this.imageUrl = in.readString();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.appName);
        dest.writeString(this.imageUrl);
    }

    public static final Parcelable.Creator<DMAT> CREATOR = new Parcelable.Creator<DMAT>() {
        @Override
        public DMAT createFromParcel(Parcel source) {
            return new DMAT(source);
        }

        @Override
        public DMAT[] newArray(int size) {
            return new DMAT[size];
        }
    };
}
