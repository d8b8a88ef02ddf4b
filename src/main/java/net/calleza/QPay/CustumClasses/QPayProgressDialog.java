package net.calleza.QPay.CustumClasses;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The app's busy indicator: a dialog with a spinning progress bar on a transparent window. It is
 * not shown for an activity that is finishing, and dismiss (like hide) may be called any number of
 * times, also after the activity's window is gone.
 */
public class QPayProgressDialog extends Dialog {
    private final Context owner;

    public QPayProgressDialog(Context context) {
        super(context);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setWindowBackground(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    protected void setWindowBackground(Drawable background) {
        if (getWindow() != null) getWindow().setBackgroundDrawable(background);
    }

    @Override
    public void show() {
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) return;
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException ignored) {
            // the activity's window is already gone
        }
    }
}
