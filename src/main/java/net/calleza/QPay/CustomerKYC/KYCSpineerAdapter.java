/*
 * Adapter that shows the name of each KYCModel in a list as one inflated row.
 */
package net.calleza.QPay.CustomerKYC;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class KYCSpineerAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<KYCModel> items;

	public KYCSpineerAdapter(Context context, ArrayList<KYCModel> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count follows the list passed in, which is held by reference, so later changes
		// to that list appear once the adapter is told to refresh.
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
		// A fresh row is inflated on every call, and the recycled view passed in is ignored.
		view = inflater.inflate(R.layout.item_flight_spineer, null);
		TextView textView = view.findViewById(R.id.itemName);
		textView.setText(items.get(i).getName());
		return view;
	}
}
