/*
 * Feeds a spinner from a list of ClassicTech items, labelling each row with its packages text, a
 * dash, its duration and the word Months.
 */
package net.calleza.QPay.Billpayment.classictech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class SpinnerAdapterClassicTech extends BaseAdapter {

    LayoutInflater layoutInflater;
    ArrayList<ClassicTech> classicTechList;
    Context context;

    public SpinnerAdapterClassicTech(Context context, ArrayList<ClassicTech> classicTechList) {
        this.context = context;
        this.classicTechList = classicTechList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count follows the list's current size, so the list passed to the constructor must
        // not be null.
        return classicTechList.size();
    }

    @Override
    public Object getItem(int position) {
        return  null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call, without a parent, and labels it from the item at
        // position; packages "Gold" with duration 3 gives "Gold -3Months", since no space is added
        // before Months.
        convertView = layoutInflater.inflate(R.layout.item_spinner_classictech_package, null);
        TextView textView = convertView.findViewById(R.id.packageNameTextView);
        textView.setText(classicTechList.get(position).getPackages()+
                " -"+classicTechList.get(position).getDuration()+"Months");
        return convertView;
    }
}
