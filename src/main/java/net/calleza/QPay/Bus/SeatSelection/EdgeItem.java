/*
 * Grid item of type 1, bound as a booked seat showing only its name.
 */
package net.calleza.QPay.Bus.SeatSelection;

public class EdgeItem extends AbstractItem{

    public EdgeItem(String text) {
        super(text);
    }

    @Override
    public int getType() {
        return 1;
    }
}
