/*
 * Grid item of type 0, bound as a seat that can be tapped.
 */
package net.calleza.QPay.Bus.SeatSelection;

public class CenterItem extends AbstractItem {

    public CenterItem(String text) {
        super(text);
    }

    @Override
    public int getType() {
        return 0;
    }

}
