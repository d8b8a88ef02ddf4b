/*
 * Clips the image to the largest circle that fits the view. The path is rebuilt on every draw, so
 * it follows size changes.
 */
package net.calleza.QPay.CustumClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its picture cut to a circle.
 */
public class RoundImage extends AppCompatImageView {
    /**
     * Kept as a field and reset each time, so onDraw allocates nothing.
     */
    private final Path clip = new Path();

    public RoundImage(Context context) {
        super(context);
    }

    public RoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // In a 100x60 view the circle is centred at (50,30) with radius 30.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore limit the clip to the image drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
