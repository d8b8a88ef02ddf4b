/*
 * Text view drawn in a bundled bold typeface, applied by all three constructors so that instances
 * inflated from layouts and those built in code look the same.
 */
package net.calleza.QPay.CustumClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.calleza.QPay.Utils.CustomerApplication;

public class FontTextViewextrabold extends AppCompatTextView {
    /**
     * Loads the same asset file as FontTextViewbold, once at class initialization, and shares it
     * across every instance; the application context must already exist.
     */
    static Typeface typeface = Typeface.createFromAsset(CustomerApplication.getContext().getAssets(), "Poppins-Bold.ttf");

    public FontTextViewextrabold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(typeface);
    }

    public FontTextViewextrabold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(typeface);
    }

    public FontTextViewextrabold(Context context) {

        super(context);
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Only delegates to the parent, so drawing is unchanged.
        super.onDraw(canvas);
    }
}
