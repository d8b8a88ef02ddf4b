/*
 * A custom View that draws four dots in the top fifth and a 3x4 key grid below them. Touches and
 * hardware keys both go through press(), which edits the entry buffer and then redraws and
 * notifies the listener. The error flag turns the dots red until the next real key.
 */
package net.calleza.QPay.CustumClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Four-digit passcode entry: a row of four dots over a number pad (1-9, 0 and delete). Every
 * change of the entered text is reported to the TextChangeListener. Digit and delete keys of a
 * keyboard work too.
 */
public class PassCodeView extends View {

    /**
     * Receives the whole current entry after each accepted change, not only once all four digits
     * are in.
     */
    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private static final int DIGITS = 4;
    /**
     * Keys run row by row, three per row, so a touch maps to index row*3+column. Index 9 is a
     * blank cell and index 11 is delete.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};

    /**
     * The entered digits; its length stays between 0 and DIGITS.
     */
    private final StringBuilder text = new StringBuilder();
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private TextChangeListener listener;
    private boolean error;

    public PassCodeView(Context context) {
        this(context, null);
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        keyPaint.setTextAlign(Paint.Align.CENTER);
        keyPaint.setTextSize(24 * density);
        keyPaint.setColor(Color.BLACK);
        dotPaint.setStrokeWidth(2 * density);
        // Focus is needed for onKeyDown to receive hardware keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setTypeFace(Typeface typeface) {
        keyPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setKeyTextColor(int colorRes) {
        keyPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * An error clears the entry and shows the dots in red until the next key.
     */
    public void setError(boolean error) {
        this.error = error;
        if (error) {
            // The entry is cleared without notifying the listener.
            text.setLength(0);
        }
        invalidate();
    }

    /**
     * Clears the entry for a new one.
     */
    public void reset() {
        text.setLength(0);
        error = false;
        invalidate();
    }

    private void press(String key) {
        // The blank cell does nothing and leaves any error showing.
        if (key.isEmpty()) {
            return;
        }
        error = false;
        if (KEYS[11].equals(key)) {
            // Delete on an empty entry only redraws, which drops the red, and does not notify.
            if (text.length() == 0) {
                invalidate();
                return;
            }
            text.setLength(text.length() - 1);
        } else if (text.length() < DIGITS) {
            text.append(key);
        } else {
            // A fifth digit is ignored and is not reported.
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onTextChanged(text.toString());
        }
    }

    /**
     * With a height of 320dp the dot area is 64dp, which leaves 256dp for the keys.
     */
    private float dotsHeight() {
        return getHeight() / 5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 300x320dp is the size used when the parent leaves the choice open, and resolveSize still
        // respects its limits.
        int width = resolveSize((int) (300 * density), widthMeasureSpec);
        int height = resolveSize((int) (320 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 7 * density;
        float gap = 28 * density;
        // Centres the row of dots: at 300dp wide the row spans 3*28 = 84dp, so the first dot sits
        // at 108dp.
        float startX = (getWidth() - (DIGITS - 1) * gap) / 2f;
        float dotY = dotsHeight() / 2f;
        for (int i = 0; i < DIGITS; i++) {
            dotPaint.setColor(error ? Color.RED : keyPaint.getColor());
            // Filled dots are digits already entered, and outlined dots are digits still missing.
            dotPaint.setStyle(i < text.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(startX + i * gap, dotY, radius, dotPaint);
        }
        float keyWidth = getWidth() / 3f;
        float keyHeight = (getHeight() - dotsHeight()) / 4f;
        for (int i = 0; i < KEYS.length; i++) {
            float cx = (i % 3 + 0.5f) * keyWidth;
            // Shifting the baseline by half of ascent plus descent centres each glyph vertically
            // in its cell.
            float cy = dotsHeight() + (i / 3 + 0.5f) * keyHeight - (keyPaint.descent() + keyPaint.ascent()) / 2f;
            canvas.drawText(KEYS[i], cx, cy, keyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Consuming ACTION_DOWN is required for this view to receive the matching ACTION_UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float y = event.getY() - dotsHeight();
            // Taps inside the dot area hit no key.
            if (y >= 0) {
                // The clamps keep a touch on the right or bottom edge in the last column or row.
                // At 300 wide, x=250 gives 250/100 = column 2.
                int column = Math.min(2, (int) (event.getX() / (getWidth() / 3f)));
                int row = Math.min(3, (int) (y / ((getHeight() - dotsHeight()) / 4f)));
                press(KEYS[row * 3 + column]);
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so the difference is the digit.
            press(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            press(KEYS[11]);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
