/*
 * Stand-in for the animation interface of GlideSlider (com.glide.slider.library), which no reachable
 * registry serves. Not the library's code. SliderLayout (stand-in) calls these around every automatic
 * page change: the two "prepare" calls before the pager moves, the other two once the new page is
 * selected.
 */
package com.glide.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {

    void onPrepareCurrentItemLeaveScreen(View current);

    void onPrepareNextItemShowInScreen(View next);

    void onCurrentItemDisappear(View view);

    void onNextItemAppear(View view);
}
