/*
 * Spinner adapter that draws one row per carrier, pairing the icon resource and the label found at
 * the same index.
 */
package net.calleza.QPay.Billpayment.phonepay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.calleza.QPay.R;

/**
 * Creates SpineerDapter for the spinner
 */
public class SpineerDapter extends BaseAdapter {

    Context context;
    int[] icons;
    String[] names;
    LayoutInflater inflater;

    //Constructor
    public SpineerDapter(Context applicationContext, int[] icons, String[] names) {
        this.context = applicationContext;
        this.icons = icons;
        this.names = names;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // The count follows icons, so names must hold at least as many entries, or getView throws
        // ArrayIndexOutOfBoundsException.
        return icons.length;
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
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A fresh row is inflated on each call, for the drop-down list too, since BaseAdapter's
        // getDropDownView delegates here.
        View view1 = inflater.inflate(R.layout.item_carrier_spineer, null);
        ImageView icon = view1.findViewById(R.id.itemIcon);
        TextView names = view1.findViewById(R.id.itemName);
        icon.setImageResource(icons[i]);
        names.setText(this.names[i]);
        return view1;
    }
}
