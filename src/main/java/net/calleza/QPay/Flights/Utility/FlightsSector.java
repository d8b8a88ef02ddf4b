/*
 * One item for two different pick lists. FlightsUtils.getSector fills only secCode and sector, and
 * getNationality fills only nationality and ntlyCode, so the other pair stays null. drawable is an
 * int that is set only through its setter and is 0 until then.
 */
package net.calleza.QPay.Flights.Utility;

public class FlightsSector {
    String secCode,
            sector,
            nationality,
            ntlyCode;
    private int drawable;

    public FlightsSector() {
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getNtlyCode() {
        return ntlyCode;
    }

    public void setNtlyCode(String ntlyCode) {
        this.ntlyCode = ntlyCode;
    }

    public String getSecCode() {
        return secCode;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }
}
