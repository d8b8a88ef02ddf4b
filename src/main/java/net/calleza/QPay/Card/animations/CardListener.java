/*
 * Reacts to gesture events from a card stack by showing short toast messages for discards, swipe
 * starts, continued swipes and top-card taps. It also decides from a finished swipe's progress
 * whether that swipe passes its threshold.
 */
package net.calleza.QPay.Card.animations;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

import net.calleza.QPay.Card.CardPOJO;

public class CardListener implements CardStack.CardEventListener{
    private Context context;
    private List<CardPOJO> mCardStack;
    /**
     * The context passed here is the one every toast in this listener is shown with.
     */
    public CardListener(Context context,List<CardPOJO> cardStack) {
        this.context = context;
        mCardStack = cardStack;
    }

    @Override
    public void discarded(int mIndex, int direction) {
        String message = "discarded:" + mIndex + "-" + direction;
        // The toast shows only the fixed event name, not the index or direction.
        Toast.makeText(context,"discarded",Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean swipeContinue(int mIndex, float scrollProgressX, float scrollProgressY) {
        String message = "swipeContinue:" + mIndex + "-" + scrollProgressX + "-" + scrollProgressY;
        Toast.makeText(context,"swipeContinue",Toast.LENGTH_SHORT).show();

        return false;
    }

    @Override
    public boolean swipeEnd(int mIndex, float scrollProgressPercent) {
        String message = "swipeEnd:" + mIndex + "-" + scrollProgressPercent;
        // Strictly greater than 300: a progress of 300 returns false and 300.5 returns true.
        return scrollProgressPercent>300;
    }

    @Override
    public boolean swipeStart(int mIndex, float scrollProgressPercent) {
        String message = "swipeStart:" + mIndex + "-" + scrollProgressPercent;
        Toast.makeText(context,"swipeStart",Toast.LENGTH_SHORT).show();

        return false;
    }

    @Override
    public void topCardTapped() {

        Toast.makeText(context,"topCardTapped",Toast.LENGTH_SHORT).show();

    }
}
