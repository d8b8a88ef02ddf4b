/*
 * Text view drawn in a bundled light typeface, applied by all three constructors so that instances
 * inflated from layouts and those built in code look the same.
 */
package net.calleza.QPay.CustumClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.calleza.QPay.Utils.CustomerApplication;

public class FontTextViewLight extends AppCompatTextView {
    /**
     * Created once at class initialization from the application context and shared by every
     * instance; that context must exist before first use.
     */
    static Typeface typeface = Typeface.createFromAsset(CustomerApplication.getContext().getAssets(), "Poppins-Light.ttf");

    public FontTextViewLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(typeface);
    }

    public FontTextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(typeface);
    }

    public FontTextViewLight(Context context) {

        super(context);
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Only delegates to the parent, so drawing is unchanged.
        super.onDraw(canvas);
    }
}
