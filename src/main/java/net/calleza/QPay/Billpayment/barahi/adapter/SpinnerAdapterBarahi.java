package net.calleza.QPay.Billpayment.barahi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.barahi.Plans;
import net.calleza.QPay.R;

/**
 * Spinner adapter for renewal plans (Barahi, Sky Net, Sky TV). Each row shows the plan name and
 * its amount; positions index the plan list given to the constructor.
 */
public class SpinnerAdapterBarahi extends BaseAdapter {

    LayoutInflater layoutInflater;
    ArrayList<Plans> plansList;
    Context context;

    public SpinnerAdapterBarahi(Context context, ArrayList<Plans> plansList) {
        this.context = context;
        this.plansList = plansList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return plansList.size();
    }

    @Override
    public Object getItem(int position) {
        return plansList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = layoutInflater.inflate(R.layout.item_spinner_classictech_package, null);
        TextView textView = convertView.findViewById(R.id.packageNameTextView);
        // e.g. plan "Basic 1 Month" with amount 1500 shows "Basic 1 Month - NPR 1500".
        textView.setText(plansList.get(position).getPlanName() + " - NPR " + plansList.get(position).getPlanAmount());
        return convertView;
    }
}
