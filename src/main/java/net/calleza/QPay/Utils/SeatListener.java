/*
 * Callback pair that receives a seat id on selection and on unselection.
 */
package net.calleza.QPay.Utils;

public interface SeatListener {
    void selectSeat(int id);
    void unSelectSeat(int id);
}
