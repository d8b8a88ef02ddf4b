/*
 * Supplies the rows of the package spinner from a list of Vinetmodel entries, showing each entry's
 * service type in the itemName view. The list given to the constructor is kept by reference, so
 * getCount and getView read its current contents.
 */
package net.calleza.QPay.Billpayment.vianet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class SpineerDapterVinet extends BaseAdapter {

    Context context;
    ArrayList<Vinetmodel> items;
    LayoutInflater inflater;

    public SpineerDapterVinet(Context activity
            , ArrayList<Vinetmodel> items) {
        this.context = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is not reused, so each row
        // holds only the service type at position i.
        view = inflater.inflate(R.layout.item_flight_spineer, null);
        TextView name = (TextView) view.findViewById(R.id.itemName);
        name.setText(items.get(i).getServiceType());

        return view;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
