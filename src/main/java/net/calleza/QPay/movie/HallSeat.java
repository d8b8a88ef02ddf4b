/*
 * Holds one seat of a hall seating scheme and serves it through the Seat interface by returning
 * its public fields. The color defaults to the green resource, and status stays null until
 * setStatus is called.
 */
package net.calleza.QPay.movie;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.HallScheme;
import net.calleza.QPay.Utils.Seat;

public class HallSeat implements Seat {
    /**
     * A color resource id, not a color value.
     */
    public int color = R.color.green;
    public int id;
    public String marker;
    public String selectedSeatMarker;
    public HallScheme.SeatStatus status;

    @Override
    public int color() {
        return this.color;
    }

    @Override
    public int id() {
        return this.id;
    }

    @Override
    public String marker() {
        return this.marker;
    }

    @Override
    public String selectedSeat() {
        return this.selectedSeatMarker;
    }

    @Override
    public void setStatus(HallScheme.SeatStatus status) {
        this.status = status;
    }

    @Override
    public HallScheme.SeatStatus status() {
        return this.status;
    }
}
