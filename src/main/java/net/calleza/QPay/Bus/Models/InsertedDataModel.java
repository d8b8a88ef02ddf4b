/*
 * Holds one detail string, read and written through its getter and setter.
 */
package net.calleza.QPay.Bus.Models;

public class InsertedDataModel {

    String detail ;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
