package net.calleza.QPay.Card.animations;

import android.widget.RelativeLayout;

/**
 * Helpers for the card stack's layout animations.
 */
public class CardUtils {

    /**
     * A new params object with the same size, margins and rules, so an animation can change the
     * copy while the original stays as the start value.
     */
    public static RelativeLayout.LayoutParams cloneParams(RelativeLayout.LayoutParams params) {
        return new RelativeLayout.LayoutParams(params);
    }
}
