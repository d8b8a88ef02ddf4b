/*
 * Supplies a spinner's rows from a list of strings, one row per entry, each inflated from
 * item_flight_spineer with the string in its itemName view.
 */
package net.calleza.QPay.Flights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class SpineerDapterFlight extends BaseAdapter {
    Context context;
    ArrayList<String> items;
    LayoutInflater inflater;

    public SpineerDapterFlight(Context context, ArrayList<String> items) {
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
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the passed-in view is not reused.
        view = inflater.inflate(R.layout.item_flight_spineer,null);
        TextView itemsName = view.findViewById(R.id.itemName);
        itemsName.setText(items.get(i));
        return view;
    }
}
