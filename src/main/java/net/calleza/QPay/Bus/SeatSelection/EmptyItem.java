/*
 * Grid item of type 2, which the adapter renders as an empty cell.
 */
package net.calleza.QPay.Bus.SeatSelection;

public class EmptyItem extends AbstractItem{

    public EmptyItem(String text) {
        super(text);
    }

    @Override
    public int getType() {
        return 2;
    }
}
