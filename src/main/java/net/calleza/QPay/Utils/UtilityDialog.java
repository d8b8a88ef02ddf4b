package net.calleza.QPay.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.calleza.QPay.R;

/**
 * Dialog helpers of the utility bill screens.
 */
public class UtilityDialog {

    /**
     * "Feature unavailable" notice shown when bill payment is not allowed. It cannot be cancelled;
     * its button closes it and leaves the screen through the activity's onBackPressed.
     */
    public void custumdialogfailure(final Activity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        View v = activity.getLayoutInflater().inflate(R.layout.activity_custom_dialog_bill_payment_feature_unavailable, null);
        alert.setView(v);
        alert.setCancelable(false);
        final Dialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        v.findViewById(R.id.proceed_txt).setOnClickListener(view -> {
            dialog.dismiss();
            activity.onBackPressed();
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = activity.getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /** Hides the soft keyboard opened for the given field. */
    public void hideSoftkey(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
