package net.calleza.QPay.Deal;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One nearby deal: the establishment, its offer and where to find it. Every value is kept as the
 * text the server sent, except featureFlag (1 = featured deal). Parcelable for list extras read
 * with getParcelableArrayListExtra, and Serializable for the "details" list extra.
 */
public class GetdealData implements Parcelable, Serializable {
    /**
     * The first picture URL, also read through getImgUrl1; the list rows load it directly.
     */
    public String f;
    /**
     * The street address, also read through getAddress; the featured rows show it directly.
     */
    public String x;

    private String rating, dealDesc, dealId, distance, estbName;
    private String imgUrl2, imgUrl3, imgUrl4, imgUrl5, imgUrl6, imgUrl7, imgUrl8;
    private String locLat, locLng, locPhone, website, disc_rate, dealSpecial;
    private String mon_fri_opening_time, fri_sat_opening_time;
    private int featureFlag;

    public GetdealData() {
    }

    protected GetdealData(Parcel in) {
        f = in.readString();
        x = in.readString();
        rating = in.readString();
        dealDesc = in.readString();
        dealId = in.readString();
        distance = in.readString();
        estbName = in.readString();
        imgUrl2 = in.readString();
        imgUrl3 = in.readString();
        imgUrl4 = in.readString();
        imgUrl5 = in.readString();
        imgUrl6 = in.readString();
        imgUrl7 = in.readString();
        imgUrl8 = in.readString();
        locLat = in.readString();
        locLng = in.readString();
        locPhone = in.readString();
        website = in.readString();
        disc_rate = in.readString();
        dealSpecial = in.readString();
        mon_fri_opening_time = in.readString();
        fri_sat_opening_time = in.readString();
        featureFlag = in.readInt();
    }

    public static final Creator<GetdealData> CREATOR = new Creator<GetdealData>() {
        @Override
        public GetdealData createFromParcel(Parcel in) {
            return new GetdealData(in);
        }

        @Override
        public GetdealData[] newArray(int size) {
            return new GetdealData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(f);
        dest.writeString(x);
        dest.writeString(rating);
        dest.writeString(dealDesc);
        dest.writeString(dealId);
        dest.writeString(distance);
        dest.writeString(estbName);
        dest.writeString(imgUrl2);
        dest.writeString(imgUrl3);
        dest.writeString(imgUrl4);
        dest.writeString(imgUrl5);
        dest.writeString(imgUrl6);
        dest.writeString(imgUrl7);
        dest.writeString(imgUrl8);
        dest.writeString(locLat);
        dest.writeString(locLng);
        dest.writeString(locPhone);
        dest.writeString(website);
        dest.writeString(disc_rate);
        dest.writeString(dealSpecial);
        dest.writeString(mon_fri_opening_time);
        dest.writeString(fri_sat_opening_time);
        dest.writeInt(featureFlag);
    }

    public String getAddress() {
        return x;
    }

    public void setAddress(String address) {
        x = address;
    }

    public String getImgUrl1() {
        return f;
    }

    public void setImgUrl1(String imgUrl1) {
        f = imgUrl1;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDealDesc() {
        return dealDesc;
    }

    public void setDealDesc(String dealDesc) {
        this.dealDesc = dealDesc;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEstbName() {
        return estbName;
    }

    public void setEstbName(String estbName) {
        this.estbName = estbName;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public String getImgUrl3() {
        return imgUrl3;
    }

    public void setImgUrl3(String imgUrl3) {
        this.imgUrl3 = imgUrl3;
    }

    public String getImgUrl4() {
        return imgUrl4;
    }

    public void setImgUrl4(String imgUrl4) {
        this.imgUrl4 = imgUrl4;
    }

    public String getImgUrl5() {
        return imgUrl5;
    }

    public void setImgUrl5(String imgUrl5) {
        this.imgUrl5 = imgUrl5;
    }

    public String getImgUrl6() {
        return imgUrl6;
    }

    public void setImgUrl6(String imgUrl6) {
        this.imgUrl6 = imgUrl6;
    }

    public String getImgUrl7() {
        return imgUrl7;
    }

    public void setImgUrl7(String imgUrl7) {
        this.imgUrl7 = imgUrl7;
    }

    public String getImgUrl8() {
        return imgUrl8;
    }

    public void setImgUrl8(String imgUrl8) {
        this.imgUrl8 = imgUrl8;
    }

    public String getLocLat() {
        return locLat;
    }

    public void setLocLat(String locLat) {
        this.locLat = locLat;
    }

    public String getLocLng() {
        return locLng;
    }

    public void setLocLng(String locLng) {
        this.locLng = locLng;
    }

    public String getLocPhone() {
        return locPhone;
    }

    public void setLocPhone(String locPhone) {
        this.locPhone = locPhone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getDisc_rate() {
        return disc_rate;
    }

    public void setDisc_rate(String disc_rate) {
        this.disc_rate = disc_rate;
    }

    public String getDealSpecial() {
        return dealSpecial;
    }

    public void setDealSpecial(String dealSpecial) {
        this.dealSpecial = dealSpecial;
    }

    public String getMon_fri_opening_time() {
        return mon_fri_opening_time;
    }

    public void setMon_fri_opening_time(String mon_fri_opening_time) {
        this.mon_fri_opening_time = mon_fri_opening_time;
    }

    public String getFri_sat_opening_time() {
        return fri_sat_opening_time;
    }

    public void setFri_sat_opening_time(String fri_sat_opening_time) {
        this.fri_sat_opening_time = fri_sat_opening_time;
    }

    public int getFeatureFlag() {
        return featureFlag;
    }

    public void setFeatureFlag(int featureFlag) {
        this.featureFlag = featureFlag;
    }
}
