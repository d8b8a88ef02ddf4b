/*
 * Stand-in for GlideSlider's BaseSliderView (com.glide.slider.library), which no reachable registry
 * serves. Not the library's code: one slide of the SliderLayout stand-in, holding the image URL it
 * shows. The image is loaded with Picasso, which the app already uses.
 */
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private String url;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    /** Builds the view of this slide. */
    public abstract View getView();

    protected void bindImage(ImageView target) {
        if (url != null && !url.isEmpty()) {
            Picasso.get().load(url).into(target);
        }
    }
}
