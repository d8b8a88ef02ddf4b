/*
 * Clips an image view's drawing to a rounded rectangle matching its bounds, so the image shows
 * rounded corners.
 */
package net.calleza.QPay.CustumClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageCorner extends ImageView {
    public CustomImageCorner(Context context) {
        super(context);
    }

    public CustomImageCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageCorner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Static, so changing it alters the corner radius of every instance on its next draw; the
     * value is in canvas pixels.
     */
    public static float radius = 10.0f;
    @Override
    protected void onDraw(Canvas canvas) {
        Path clippingPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clippingPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip has to be set before super.onDraw, or the image is drawn unclipped.
        canvas.clipPath(clippingPath);
        super.onDraw(canvas);
    }

}
