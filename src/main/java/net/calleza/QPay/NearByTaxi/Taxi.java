/*
 * A plain data holder. Each field is package-private with a getter and a setter that store or
 * return the value unchanged, with no checks. Unset fields stay at Java's defaults: null for the
 * strings and 0.0 for the coordinates.
 */
package net.calleza.QPay.NearByTaxi;

/**
 * One nearby taxi: the merchant's name and phone, its distance as text and its position.
 */
public class Taxi {
    /**
     * distance is text, so its unit and format depend on whoever sets it; nothing here parses it.
     */
    String merch_name, cell_phone, distance;
    double loc_lat, loc_lng;

    public String getCell_phone() {
        return cell_phone;
    }

    public String getDistance() {
        return distance;
    }

    public double getLoc_lat() {
        return loc_lat;
    }

    public double getLoc_lng() {
        return loc_lng;
    }

    public String getMerch_name() {
        return merch_name;
    }

    public void setCell_phone(String cell_phone) {
        this.cell_phone = cell_phone;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLoc_lat(double loc_lat) {
        this.loc_lat = loc_lat;
    }

    public void setLoc_lng(double loc_lng) {
        this.loc_lng = loc_lng;
    }

    public void setMerch_name(String merch_name) {
        this.merch_name = merch_name;
    }
}
