/*
 * Text view that renders its text in a bundled icon font. The typeface is loaded once into a
 * static field and shared by every instance. Three constructors apply it, while the boolean one
 * keeps the default.
 */
package net.calleza.QPay.CustumClasses;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.calleza.QPay.Utils.CustomerApplication;

public class FontIcon extends AppCompatTextView {
    /**
     * Loaded when the class is first used, through CustomerApplication's context, which must
     * already exist by then.
     */
    static Typeface typeface = Typeface.createFromAsset(CustomerApplication.getContext().getAssets(), "prabhu_pay.ttf");

    public FontIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRegularFont();
    }
    public void setRegularFont() {
        this.setTypeface(typeface);
    }
    public FontIcon(Context context, AttributeSet attrs) {

        super(context, attrs);
        setRegularFont();
    }

    public FontIcon(Context context) {
        super(context);
        setRegularFont();
    }

    // Leaves the default typeface in place.
    public FontIcon(Context context, boolean plainFont) {
        // The flag is never read, so true and false behave the same.
        super(context);
    }
}
