/*
 * Supplies spinner rows from a list of SectorModel entries, showing each entry's name in
 * item_flight_spineer; the id stays in the model for the caller to read by position.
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

public class SpineerSectorAdapter extends BaseAdapter {
    Context context;
    ArrayList<SectorModel> sectors;
    LayoutInflater inflater;

    public SpineerSectorAdapter(Context context, ArrayList<SectorModel> sectors) {
        this.context = context;
        this.sectors = sectors;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return sectors.size();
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
        // Each row is inflated fresh and shows only getName(); a null name leaves the text empty.
        view = inflater.inflate(R.layout.item_flight_spineer,null);
        TextView itemsName = view.findViewById(R.id.itemName);
        itemsName.setText(sectors.get(i).getName());
        return view;
    }
}
