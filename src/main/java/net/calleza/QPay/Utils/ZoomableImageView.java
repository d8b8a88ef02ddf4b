package net.calleza.QPay.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the seat map: the picture is fitted to the view, can be pinched and dragged, and
 * optionally zoomed by a double tap. A single tap is reported in picture coordinates, so the
 * seat map can find the cell under the finger whatever the zoom.
 */
public class ZoomableImageView extends AppCompatImageView {

    /**
     * Receives a single tap, in pixels of the shown picture (not of the view).
     */
    public interface OnImageTapListener {
        void onImageTap(float x, float y);
    }

    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnImageTapListener tapListener;
    private boolean zoomByDoubleTap = true;
    /**
     * Scale that fits the whole picture in the view; zooming never goes below it.
     */
    private float fitScale = 1f;
    private int fittedWidth = -1, fittedHeight = -1;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener == null) {
                    return false;
                }
                Matrix inverse = new Matrix();
                if (imageMatrix.invert(inverse)) {
                    float[] point = {e.getX(), e.getY()};
                    inverse.mapPoints(point);
                    tapListener.onImageTap(point[0], point[1]);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomByDoubleTap) {
                    return false;
                }
                // Zoomed in: back to the fitted picture; otherwise twice as close at the tap.
                if (currentScale() > fitScale * 1.05f) {
                    fitToView();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setZoomByDoubleTap(boolean zoomByDoubleTap) {
        this.zoomByDoubleTap = zoomByDoubleTap;
    }

    public void setOnImageTapListener(OnImageTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A redraw of the same map keeps the user's zoom and position; a new size is fitted again.
        if (drawable == null || drawable.getIntrinsicWidth() != fittedWidth
                || drawable.getIntrinsicHeight() != fittedHeight) {
            fitToView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        fittedWidth = drawable.getIntrinsicWidth();
        fittedHeight = drawable.getIntrinsicHeight();
        fitScale = Math.min((float) getWidth() / fittedWidth, (float) getHeight() / fittedHeight);
        imageMatrix.reset();
        imageMatrix.postScale(fitScale, fitScale);
        imageMatrix.postTranslate((getWidth() - fittedWidth * fitScale) / 2f,
                (getHeight() - fittedHeight * fitScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, currentScale() * factor));
        float applied = target / currentScale();
        imageMatrix.postScale(applied, applied, focusX, focusY);
        keepInBounds();
    }

    /**
     * Keeps the picture from being dragged off screen: a side smaller than the view is centred,
     * a larger one must cover the view.
     */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }
}
