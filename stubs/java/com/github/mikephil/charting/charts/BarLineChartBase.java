/*
 * Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting.charts), which no
 * reachable registry serves. Not the library's code: a View that draws a plot area with a value
 * axis on the left (and on the right while that axis is enabled), an x axis above or below, grid
 * lines, an optional grey background and an optional legend; the subclass draws the series into
 * it. animateY grows the values from zero. With touch enabled, a pinch zooms (both axes with pinch
 * zoom on, only x otherwise) and a drag pans a zoomed plot.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.Locale;

/**
 * A plain View here, whereas MPAndroidChart's charts are ViewGroups; the description is never
 * drawn, though the library writes its default text on the chart by default, and taps neither
 * highlight values nor, when doubled, zoom as they do in the library.
 */
public abstract class BarLineChartBase<D extends ChartData<? extends DataSet<?>>> extends View {

    protected D data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;

    /** Share of each value drawn, 0 to 1, moved by animateY. */
    protected float phaseY = 1f;
    private float zoomX = 1f, zoomY = 1f;
    /** Start of the visible part of each axis, as a share of its full range. */
    private float panX = 0f, panY = 0f;
    private float lastTouchX, lastTouchY;

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    protected final RectF content = new RectF();
    /** Value range of the visible plot. */
    protected float viewXMin, viewXMax, viewYMin, viewYMax;
    private final ScaleGestureDetector scaleDetector;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(10));
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(dp(0.5f));
        backgroundPaint.setColor(Color.rgb(240, 240, 240));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom is capped at 20 times here, while MPAndroidChart's default maximum scale is
                // unbounded; without pinch zoom the library still scales each axis on its own, but
                // here y stays fixed.
                zoomX = clamp(zoomX * detector.getScaleFactor(), 1f, 20f);
                if (pinchZoom) {
                    zoomY = clamp(zoomY * detector.getScaleFactor(), 1f, 20f);
                }
                clampPan();
                invalidate();
                return true;
            }
        });
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void clampPan() {
        panX = clamp(panX, 0f, 1f - 1f / zoomX);
        panY = clamp(panY, 0f, 1f - 1f / zoomY);
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
        zoomX = zoomY = 1f;
        panX = panY = 0f;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Extra room on each side of the x range, in x units (bars need half a slot). */
    protected abstract float xPadding();

    protected abstract void drawData(Canvas canvas);

    protected float xToPixel(float x) {
        return content.left + (x - viewXMin) / (viewXMax - viewXMin) * content.width();
    }

    protected float yToPixel(float y) {
        return content.bottom - (y - viewYMin) / (viewYMax - viewYMin) * content.height();
    }

    protected String formatValue(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format(Locale.US, "%.2f", value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(Math.max(getSuggestedMinimumHeight(), (int) dp(200)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float textHeight = textPaint.getTextSize();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float left = getPaddingLeft() + dp(4) + (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? dp(40) : 0);
        float right = getWidth() - getPaddingRight() - dp(4) - (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? dp(40) : 0);
        float top = getPaddingTop() + dp(4) + textHeight + (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.TOP ? textHeight + dp(4) : 0);
        float bottom = getHeight() - getPaddingBottom() - dp(4)
                - (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? textHeight + dp(4) : 0)
                - (legend.isEnabled() ? textHeight + dp(8) : 0);
        content.set(left, top, right, bottom);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        // Full value ranges; the y range always includes zero so bars and negative points have
        // a base line.
        float xMin = data.getXMin() - xPadding();
        float xMax = data.getXMax() + xPadding();
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        float yMin = Math.min(0f, data.getYMin());
        float yMax = Math.max(0f, data.getYMax());
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        // MPAndroidChart by default leaves 10% of the data range as space both above and below;
        // here only 5% is added, and only on top.
        yMax += (yMax - yMin) * 0.05f;
        float xRange = (xMax - xMin) / zoomX;
        float yRange = (yMax - yMin) / zoomY;
        viewXMin = xMin + panX * (xMax - xMin);
        viewXMax = viewXMin + xRange;
        viewYMin = yMin + panY * (yMax - yMin);
        viewYMax = viewYMin + yRange;

        if (drawGridBackground) {
            canvas.drawRect(content, backgroundPaint);
        }
        drawYAxis(canvas);
        drawXAxis(canvas);

        canvas.save();
        canvas.clipRect(content);
        canvas.drawLine(content.left, yToPixel(0f), content.right, yToPixel(0f), gridPaint);
        drawData(canvas);
        canvas.restore();

        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    private void drawYAxis(Canvas canvas) {
        int count = axisLeft.getLabelCount();
        float step = (viewYMax - viewYMin) / (count - 1);
        for (int i = 0; i < count; i++) {
            float value = viewYMin + step * i;
            float y = yToPixel(value);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            String label = formatValue(Math.round(value * 100f) / 100f);
            if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, content.left - dp(4), y + textPaint.getTextSize() / 3f, textPaint);
            }
            if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, content.right + dp(4), y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }

    /**
     * Labels and grid lines sit on whole x values, thinned out to at most the label count.
     */
    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        int first = (int) Math.ceil(viewXMin);
        int last = (int) Math.floor(viewXMax);
        int stride = Math.max(1, (int) Math.ceil((last - first + 1) / (double) xAxis.getLabelCount()));
        IndexAxisValueFormatter formatter = xAxis.getValueFormatter();
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int x = first; x <= last; x += stride) {
            float px = xToPixel(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px, content.top, px, content.bottom, gridPaint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = formatter != null ? formatter.getFormattedValue(x) : String.valueOf(x);
                float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                        ? content.bottom + dp(4) + textPaint.getTextSize()
                        : content.top - dp(4);
                canvas.drawText(label, px, y, textPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        float size = textPaint.getTextSize();
        float x = content.left;
        float y = getHeight() - getPaddingBottom() - dp(4);
        Paint square = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (DataSet<?> set : data.getDataSets()) {
            square.setColor(set.getColor(0));
            canvas.drawRect(x, y - size, x + size, y, square);
            x += size + dp(4);
            String label = set.getLabel() != null ? set.getLabel() : "";
            canvas.drawText(label, x, y, textPaint);
            x += textPaint.measureText(label) + dp(12);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && !scaleDetector.isInProgress() && event.getPointerCount() == 1
                        && content.width() > 0 && content.height() > 0) {
                    panX -= (event.getX() - lastTouchX) / content.width() / zoomX;
                    panY += (event.getY() - lastTouchY) / content.height() / zoomY;
                    clampPan();
                    invalidate();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }
}
