/*
 * Feeds a list of strings to an AdapterView such as a spinner, inflating one row layout per
 * position with the text and, when enabled, a flag image. The flag is chosen from the text alone:
 * exactly Indian shows the India flag, and any other text shows the Nepal flag.
 */
package net.calleza.QPay.Flights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class Adapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<String> items;
    private boolean showHide;

    /**
     * The list is kept by reference, so later changes by the caller change what getCount and
     * getView see.
     */
    public Adapter(Context context, ArrayList<String> anim_list, boolean isShowHide) {
        this.context = context;
        items = anim_list;
        this.showHide = isShowHide;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView  = inflater.inflate(R.layout.item_flight_spineer, null);
        TextView names = convertView.findViewById(R.id.itemName);
        AppCompatImageView appCompatImageView = convertView.findViewById(R.id.flagImageView);
        names.setText(items.get(position));
        // With showHide false the flag view is set to GONE, so it takes no space and the row shows
        // only the text.
        if (showHide) {
            appCompatImageView.setVisibility(View.VISIBLE);
            // equals is case-sensitive, so indian, or Indian with a trailing space, falls into the
            // Nepal branch.
            if (items.get(position).equals("Indian")) {
                appCompatImageView.setImageDrawable(ContextCompat.getDrawable(convertView.getContext(),
                        R.drawable.ic_flag_india));
            }else {
                appCompatImageView.setImageDrawable(ContextCompat.getDrawable(convertView.getContext(),
                        R.drawable.ic_flag_nepal));
            }
        }else {
            appCompatImageView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
