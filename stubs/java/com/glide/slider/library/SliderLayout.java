/*
 * Stand-in for GlideSlider's SliderLayout (com.glide.slider.library), which no reachable registry
 * serves. Not the library's code: a ViewPager of slides with a dot indicator that, once
 * startAutoCycle() was called, moves to the next slide every few seconds (wrapping round) and runs the
 * custom animation, if one is set, around each move.
 */
package com.glide.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.glide.slider.library.Animations.BaseAnimationInterface;
import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves to the next slide on a fixed 4-second timer on the main thread, and a touch never pauses
 * that timer, whereas the library's slider pauses its cycle while it is touched and resumes it
 * afterwards.
 */
public class SliderLayout extends FrameLayout {

    private static final long CYCLE_DELAY_MS = 4000;

    private final List<View> slideViews = new ArrayList<>();
    private final ViewPager pager;
    private final PagerIndicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseAnimationInterface animation;
    private boolean cycling;
    private int current;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (slideViews.size() > 1) {
                int next = (pager.getCurrentItem() + 1) % slideViews.size();
                if (animation != null) {
                    animation.onPrepareCurrentItemLeaveScreen(slideViews.get(pager.getCurrentItem()));
                    animation.onPrepareNextItemShowInScreen(slideViews.get(next));
                }
                // From the last slide the pager jumps back to slide 0 without smooth scrolling
                // (with 3 slides, index 2 goes to (2 + 1) % 3 = 0). The library's slider instead
                // keeps scrolling forward through an endless pager.
                pager.setCurrentItem(next, next != 0);
            }
            handler.postDelayed(this, CYCLE_DELAY_MS);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slideViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = slideViews.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int index = slideViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PagerIndicator(context);
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = margin;
        addView(indicator, indicatorParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setSelectedIndex(position);
                if (animation != null && current < slideViews.size() && position < slideViews.size()) {
                    animation.onCurrentItemDisappear(slideViews.get(current));
                    animation.onNextItemAppear(slideViews.get(position));
                }
                current = position;
            }
        });
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        final int position = slideViews.size();
        View view = slider.getView();
        view.setOnClickListener(v -> onSlideClick(position));
        slideViews.add(view);
        adapter.notifyDataSetChanged();
        indicator.setCount(slideViews.size());
        indicator.setSelectedIndex(pager.getCurrentItem());
    }

    public void removeAllSliders() {
        slideViews.clear();
        adapter.notifyDataSetChanged();
        indicator.setCount(0);
    }

    public void startAutoCycle() {
        cycling = true;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, CYCLE_DELAY_MS);
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        this.animation = animation;
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicator.setIndicatorVisibility(visibility);
    }

    /** Called when the slide at position is tapped. */
    protected void onSlideClick(int position) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            handler.removeCallbacks(cycle);
            handler.postDelayed(cycle, CYCLE_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
