package net.calleza.QPay.NearByShop;

import java.io.Serializable;

/**
 * One nearby merchant terminal. Serializable so that a shop, or a list of them, can travel as an
 * Intent extra ("mylist"). rad is the distance as text, shown in kilometres.
 */
public class Shop implements Serializable {
    String category, cell_phone, name, rad, address, url;
    double lat, lng;

    public String getAddress() {
        return address;
    }

    public String getCategory() {
        return category;
    }

    public String getCell_phone() {
        return cell_phone;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getRad() {
        return rad;
    }

    public String getUrl() {
        return url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCell_phone(String cell_phone) {
        this.cell_phone = cell_phone;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRad(String rad) {
        this.rad = rad;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
