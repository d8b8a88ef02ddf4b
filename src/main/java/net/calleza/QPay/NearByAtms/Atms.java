/*
 * Holds one ATM or bank location: bank name, address, distance text, logo URL, institution name
 * and coordinates. It is Serializable so the list screens can pass an instance to the map activity
 * as an intent extra.
 */
package net.calleza.QPay.NearByAtms;

import java.io.Serializable;

public class Atms implements Serializable {
   /**
    * rad holds the distance as text; the adapters show it with " Km away from you" appended.
    */
   String bankName,address,rad,imgUrl,institutionName;
   /**
    * Coordinates left unset default to 0.0, which places the map marker at latitude 0, longitude
    * 0.
    */
   double lat,lng;

    public String getAddress() {
        return address;
    }

    public String getBank_name() {
        return bankName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getRad() {
        return rad;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBank_name(String bank_name) {
        this.bankName = bank_name;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setRad(String rad) {
        this.rad = rad;
    }
}
