/*
 * A spinner adapter that shows one row per Vinetmodel, each row's text being that item's service
 * type.
 */
package net.calleza.QPay.Billpayment.sky;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.vianet.Vinetmodel;
import net.calleza.QPay.R;

public class SpineerSkycableAdapter extends BaseAdapter {
    ArrayList<Vinetmodel> items;
    Context context;
    LayoutInflater inflater;

    public SpineerSkycableAdapter(Context context, ArrayList<Vinetmodel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Items and ids are not exposed through the adapter, so callers must read the selected
        // item from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated for every position; the view passed in is not reused.
        view = inflater.inflate(R.layout.item_skycable_spineer, null);
        TextView tv = (TextView) view.findViewById(R.id.itemName);
        tv.setText(items.get(i).getServiceType());

        return view;
    }
}
