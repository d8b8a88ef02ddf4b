/*
 * Lists place names in a RecyclerView and narrows them as the user types, through the Filterable
 * contract. Two lists are held: arrayList, the full set given by the caller, and filteredList,
 * what is currently shown. getItemCount, binding and clicks all read filteredList. getFilter
 * builds a case-insensitive substring filter whose result replaces filteredList and redraws the
 * list, and tapping a name passes that name to the OnBusRouteClickListener.
 */
package net.calleza.QPay.Bus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class BusRouteAdapter extends RecyclerView.Adapter<BusRouteAdapter.BusCustomView> implements Filterable {
    private Context context;
    private ArrayList<String> arrayList;
    private OnBusRouteClickListener busRouteClickListener;
    private ArrayList filteredList;

    public BusRouteAdapter(ArrayList<String> arrayList, Context context, OnBusRouteClickListener busRouteClickListener) {
        this.context = context;
        this.arrayList = arrayList;
        // Until a filter runs, the shown list is the full list itself, so every name appears.
        this.filteredList = this.arrayList;
        this.busRouteClickListener = busRouteClickListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<String> filteredList1 = new ArrayList<>();
                // An empty query returns the full list object rather than a copy, which restores
                // every name. Otherwise a name is kept when its lower-cased form contains the
                // lower-cased query, so typing "ok" keeps "Pokhara".
                if (charString.isEmpty()) {
                    filteredList1 = arrayList;
                } else {
                    for (String district : arrayList) {
                        if (district.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList1.add(district);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList1;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredList = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BusCustomView holder, int position) {

        try {
            holder.districtName.setText(filteredList.get(position).toString());
        } catch (Exception ignored) {

        }
    }

    @NonNull
    @Override
    public BusCustomView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BusCustomView(LayoutInflater.from(context).inflate(R.layout.item_district, parent, false));
    }

    class BusCustomView extends RecyclerView.ViewHolder {
        private TextView districtName;

        public BusCustomView(@NonNull View itemView) {
            super(itemView);
            this.districtName = itemView.findViewById(R.id.districtName);
            this.districtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current adapter position, not the one from binding, indexes
                    // filteredList, so the reported name matches the row as it is shown now.
                    // NO_POSITION occurs while the row is being removed or the data is changing,
                    // and such clicks are dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        busRouteClickListener.onBusRouteClickListener(filteredList.get(position).toString());
                    }
                }
            });
        }
    }

    public interface OnBusRouteClickListener {
        void onBusRouteClickListener(String districtName);
    }
}
