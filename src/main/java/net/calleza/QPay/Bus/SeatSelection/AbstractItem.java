package net.calleza.QPay.Bus.SeatSelection;

/**
 * One cell of the seat grid. The text is the cell's index in the seat list; the type tells the
 * adapter which view to use (0 free seat, 1 booked seat, 2 gap).
 */
public abstract class AbstractItem {

    private final String text;

    public AbstractItem(String text) {
        this.text = text;
    }

    public abstract int getType();
}
