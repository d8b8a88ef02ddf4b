/*
 * Interpolates RelativeLayout margins for property animations: each frame starts from
 * CardUtils.cloneParams(startValue) and moves each of the four margins linearly toward the end
 * params by the fraction.
 */
package net.calleza.QPay.Card.animations;

import android.animation.TypeEvaluator;
import android.widget.RelativeLayout;

public class RelativeLayoutParamsEvaluator implements TypeEvaluator<RelativeLayout.LayoutParams> {
    @Override
    public RelativeLayout.LayoutParams evaluate(float fraction, RelativeLayout.LayoutParams startValue,
                                                RelativeLayout.LayoutParams endValue) {
        RelativeLayout.LayoutParams start = CardUtils.cloneParams(startValue);
        RelativeLayout.LayoutParams end = endValue;

        // Compound assignment narrows the float result back to int: left 10 to 30 at 0.25 gives 10
        // + 5.0 = 15.
        start.leftMargin += (end.leftMargin - startValue.leftMargin) * fraction;
        start.rightMargin += (end.rightMargin - startValue.rightMargin) * fraction;
        start.topMargin += (end.topMargin - startValue.topMargin) * fraction;
        start.bottomMargin += (end.bottomMargin - startValue.bottomMargin) * fraction;

        return start;
    }
}
