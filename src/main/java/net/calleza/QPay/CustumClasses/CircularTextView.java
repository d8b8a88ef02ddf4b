/*
 * Draws a circle with an outer ring behind bold text. The ring is a full-radius circle in the
 * stroke color, and the fill is a smaller circle inset by strokeWidth and drawn on top of it. The
 * visible ring is therefore strokeWidth wide. Both colors start at 0, which is transparent, until
 * a setter runs.
 */
package net.calleza.QPay.CustumClasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CircularTextView extends FontTextViewbold {
    /**
     * Stored in pixels, already converted from dp by setStrokeWidth; while it is 0 the fill covers
     * the ring entirely.
     */
    private float strokeWidth;
    int solidColor, strokeColor;

    public CircularTextView(Context context){
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        Paint pSolid = new Paint();
        pSolid.setColor(solidColor);
        pSolid.setFlags(Paint.ANTI_ALIAS_FLAG);
        Paint pStroke = new Paint();
        pStroke.setColor(strokeColor);
        pStroke.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // The larger side wins: a 40x60 view gives diameter 60 and radius 30, with the circle
        // centered at (30, 30).
        int diameter = (h > w ? h : w);
        int radius = diameter/2;

        this.setHeight(diameter);
        this.setWidth(diameter);

        // The ring is drawn first, the fill over it, then the text on top through super.onDraw.
        canvas.drawCircle((float)radius, (float)radius, (float)radius, pStroke);
        canvas.drawCircle((float)radius, (float)radius, radius - this.strokeWidth, pSolid);
        super.onDraw(canvas);
    }

    public void setSolidColor(int color) {
        this.solidColor = color;
    }
    public void setSolidColor(String color) {
        // Color.parseColor throws IllegalArgumentException on an unrecognized color string.
        this.solidColor = Color.parseColor(color);
    }

    public void setStrokeColor(String color) {
        this.strokeColor = Color.parseColor(color);
    }

    public void setStrokeWidth(int dps) {
        // For example, 2 dp at density 3.0 becomes 6 px.
        this.strokeWidth = dps * getContext().getResources().getDisplayMetrics().density;
    }
}
