package net.calleza.QPay.CustumClasses;

import android.view.View;

import com.glide.slider.library.Animations.BaseAnimationInterface;

/**
 * Banner slide effect: the banner leaving shrinks and fades a little, the next one grows back to
 * full size and opacity once it has arrived.
 */
public class ChildCarouselAnimation implements BaseAnimationInterface {
    private static final float SMALL = 0.9f;
    private static final float FADED = 0.7f;

    @Override
    public void onPrepareCurrentItemLeaveScreen(View current) {
        if (current == null) return;
        current.animate().scaleX(SMALL).scaleY(SMALL).alpha(FADED).setDuration(200).start();
    }

    @Override
    public void onPrepareNextItemShowInScreen(View next) {
        if (next == null) return;
        next.setScaleX(SMALL);
        next.setScaleY(SMALL);
        next.setAlpha(FADED);
    }

    @Override
    public void onCurrentItemDisappear(View view) {
        if (view == null) return;
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
    }

    @Override
    public void onNextItemAppear(View view) {
        if (view == null) return;
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).start();
    }
}
