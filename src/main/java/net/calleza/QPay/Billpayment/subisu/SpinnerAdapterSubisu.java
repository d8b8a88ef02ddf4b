package net.calleza.QPay.Billpayment.subisu;

import android.content.Context;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.barahi.Plans;
import net.calleza.QPay.Billpayment.barahi.adapter.SpinnerAdapterBarahi;

/**
 * Subisu renewal plans use the same Plans model and row as the Barahi plan spinner.
 */
public class SpinnerAdapterSubisu extends SpinnerAdapterBarahi {

    public SpinnerAdapterSubisu(Context context, ArrayList<Plans> plansList) {
        super(context, plansList);
    }
}
