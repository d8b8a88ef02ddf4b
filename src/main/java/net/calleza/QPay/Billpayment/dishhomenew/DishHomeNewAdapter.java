/*
 * Shows each DishHomeNewPlan's name as one row of the package spinner, reading from the list it
 * was built with, so the row count follows that list's size.
 */
package net.calleza.QPay.Billpayment.dishhomenew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class DishHomeNewAdapter extends BaseAdapter {

    Context context;
    ArrayList<DishHomeNewPlan> plans;
    LayoutInflater inflater;

    public DishHomeNewAdapter(Context context, ArrayList<DishHomeNewPlan> plans){
        this.context = context;
        this.plans = plans;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a new row on every call instead of reusing the passed-in view, and fills only
        // the itemName text with the plan name at this position.
        view = inflater.inflate(R.layout.item_spineer_merotv, null);
        TextView textView = view.findViewById(R.id.itemName);
        textView.setText(plans.get(position).getPlanName());
        return view;
    }
}
