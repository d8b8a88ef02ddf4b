/*
 * Shows a searchable list of SectorModel entries in a RecyclerView, each row reading as the name
 * followed by the id in parentheses. The adapter keeps the full list and a filtered view of it.
 * getFilter replaces the filtered view and rebinds. Row taps report the SectorModel at the tapped
 * position in the filtered view to the onDistrictClickListener given at construction.
 */
package net.calleza.QPay.Flights.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Flights.SectorModel;
import net.calleza.QPay.R;

public class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.DistrictCustomView> implements Filterable {

    private Context context;
    /**
     * Full, unfiltered source list. The filter always searches this list, never filteredList, so
     * widening a query brings rows back.
     */
    private ArrayList<SectorModel> arrayList;
    private onDistrictClickListener listener;
    /**
     * Rows currently shown. It starts as the very same list object as arrayList and is swapped
     * wholesale by publishResults.
     */
    private ArrayList<SectorModel> filteredList;

    public DistrictAdapter(ArrayList<SectorModel> arrayList1, Context context, onDistrictClickListener onDistrictClickListener) {
        this.arrayList = arrayList1;
        this.context = context;
        this.listener = onDistrictClickListener;
        this.filteredList = arrayList1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on name or id, so the query "ktm"
                // keeps a row whose id is "KTM". An empty query returns the full list object
                // itself rather than a copy.
                String charString = charSequence.toString();
                ArrayList<SectorModel> sectorFilteredList = new ArrayList<>();
                if (charString.isEmpty()) {
                    sectorFilteredList = arrayList;
                } else {
                    for (SectorModel row : arrayList) {
                        // Both getName and getId must be non-null here, since toLowerCase is
                        // called on each.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getId().toLowerCase().contains(charString.toLowerCase())) {
                            sectorFilteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = sectorFilteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Runs after performFiltering. getItemCount, binding and clicks all read
                // filteredList, so every row is redrawn against the new list.
                filteredList = (ArrayList<SectorModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DistrictCustomView holder, int position) {
        final SectorModel sectorModel = filteredList.get(position);
        // A row with name "Kathmandu" and id "KTM" shows as "Kathmandu (KTM)".
        holder.districtName.setText(sectorModel.getName() + " (" + sectorModel.getId() + ")");
    }

    @NonNull
    @Override
    public DistrictCustomView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DistrictCustomView(LayoutInflater.from(context).inflate(R.layout.item_district, parent, false));
    }

    class DistrictCustomView extends RecyclerView.ViewHolder {
        private LinearLayout districtLayout;
        private TextView districtName;

        public DistrictCustomView(View itemView) {
            super(itemView);
            districtLayout = itemView.findViewById(R.id.districtLayout);
            districtName = itemView.findViewById(R.id.districtName);
            // The listener is attached once per holder, on the name text only. It looks up the
            // model at tap time, so it stays correct after filtering or recycling.
            districtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder is not currently tied to an adapter row, such
                    // as during a pending update, so the tap is dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onDistrictItemClickListener(filteredList.get(position));
                }
            });
        }
    }

    /**
     * Implemented by the host to receive the SectorModel the user tapped.
     */
    public interface onDistrictClickListener {
        void onDistrictItemClickListener(SectorModel sectorModel);
    }
}
