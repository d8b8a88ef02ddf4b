/*
 * Supplies the plan spinner with one row per MeroTvPlan, showing only the plan name. Rows are read
 * by position from the list the fragment also uses, so spinner position i and the fragment's
 * plans.get(i) refer to the same plan.
 */
package net.calleza.QPay.Billpayment.meroTv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class MeroTvAdapter extends BaseAdapter {
    Context context;
    ArrayList<MeroTvPlan> plans;
    LayoutInflater inflater;

    public MeroTvAdapter(Context context, ArrayList<MeroTvPlan> plans) {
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view argument is not reused.
        View v = inflater.inflate(R.layout.item_spineer_merotv, null);
        TextView itemName = v.findViewById(R.id.itemName);
        MeroTvPlan plan = plans.get(i);
        String name = plan.getPlanName();
        itemName.setText(name);

        return v;
    }
}
