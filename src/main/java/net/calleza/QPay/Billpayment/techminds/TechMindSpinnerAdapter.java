/*
 * Shows each AvailablePlans as one spinner row made of its days label and price, for example "30
 * Days - NPR. 500". The row count follows the list given at construction, which must be non-null.
 */
package net.calleza.QPay.Billpayment.techminds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.calleza.QPay.R;

public class TechMindSpinnerAdapter extends BaseAdapter {
    Context context;
    List<AvailablePlans> plans;
    LayoutInflater inflater;

    public TechMindSpinnerAdapter(Context context, List<AvailablePlans> plans) {
        this.context = context;
        this.plans = plans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflates a new row on every call rather than reusing the passed view. BaseAdapter's
     * getDropDownView delegates to getView, so the same row is used in the dropdown.
     */
    @Override
    public View getView(int i, View view, ViewGroup parent) {
        View inflatedView = inflater.inflate(R.layout.item_spinner_classictech_package, null);
        TextView packageNameTextView = inflatedView.findViewById(R.id.packageNameTextView);
        packageNameTextView.setText(plans.get(i).getDays() + " - NPR. " + plans.get(i).getPrice());
        return inflatedView;
    }
}
