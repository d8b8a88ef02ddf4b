package net.calleza.QPay.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import com.glide.slider.library.SliderLayout;

/**
 * Banner slider of the dashboard and the deal offers. A slide tap is passed to the listener given
 * to sliderGet.
 */
public class SliderAnimated extends SliderLayout {

    /**
     * Position and page callbacks of a banner.
     */
    public interface SliderCallBack {
        void Click_Pos(int Position);

        void Click_Page(int Page);
    }

    /**
     * Told when a slide is tapped.
     */
    public interface SliderGet {
        void onSlideTapped();
    }

    private SliderGet sliderGet;

    public SliderAnimated(Context context) {
        super(context);
    }

    public SliderAnimated(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void sliderGet(SliderGet sliderGet) {
        this.sliderGet = sliderGet;
    }

    @Override
    protected void onSlideClick(int position) {
        if (sliderGet != null) {
            sliderGet.onSlideTapped();
        }
    }
}
