/*
 * Contract for a seat exposing a settable status, an id, selected-seat text, a marker and a
 * colour.
 */
package net.calleza.QPay.Utils;

public interface Seat {
    HallScheme.SeatStatus status();

    void setStatus(HallScheme.SeatStatus status);

    String selectedSeat();

    int id();

    String marker();

    int color();
}
