/*
 * Text view drawn in a bundled bold typeface, applied by all three constructors; CircularTextView
 * extends it, so its text uses this typeface too.
 */
package net.calleza.QPay.CustumClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.calleza.QPay.Utils.CustomerApplication;

public class FontTextViewbold extends AppCompatTextView {
    /**
     * Created once at class initialization from the application context and shared by every
     * instance; that context must exist before first use.
     */
    static Typeface typeface = Typeface.createFromAsset(CustomerApplication.getContext().getAssets(), "Poppins-Bold.ttf");

    public FontTextViewbold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(typeface);
    }

    public FontTextViewbold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(typeface);
    }

    public FontTextViewbold(Context context) {

        super(context);
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Only delegates to the parent, so subclasses such as CircularTextView draw their own
        // shapes before calling it.
        super.onDraw(canvas);
    }
}
