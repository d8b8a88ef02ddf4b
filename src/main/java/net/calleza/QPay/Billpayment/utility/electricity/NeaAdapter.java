/*
 * Lists strings in a RecyclerView with a case-insensitive text filter and reports the tapped item
 * to a NeaClickListener. The full list and the currently shown filteredList are held separately:
 * the filter builds a new subset and publishResults swaps it in. Clicks read from filteredList, so
 * the item reported is the one shown on screen.
 */
package net.calleza.QPay.Billpayment.utility.electricity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.R;

public class NeaAdapter extends RecyclerView.Adapter<NeaAdapter.NeaHolder> implements Filterable{
    private List<String> list;
    private ArrayList<String> filteredList;
    private NeaClickListener neaClickListener;

    /**
     * The list passed in must be an ArrayList, since it is cast to one; at the start filteredList
     * is that same object, so all items are shown.
     */
    NeaAdapter(List<String> list, NeaClickListener neaClickListener) {
        this.list = list;
        this.neaClickListener = neaClickListener;
        filteredList = (ArrayList<String>) list;

    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty constraint returns the full list itself rather than a copy, which
                // restores every item.
                String charString = constraint.toString();
                ArrayList<String> filtered;
                if (charString.isEmpty()) {
                    filtered = (ArrayList<String>) list;
                } else {
                    ArrayList<String> filteredList = new ArrayList<>();
                    for (String charact : list) {
                        // Both sides are upper-cased before the substring test, so the constraint
                        // "ab" matches both "Cab" and "ABC" but not "Ba".
                        if (charact.toUpperCase().contains(charString.toUpperCase())) {
                            filteredList.add(charact);
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the filter result and redraws every row.
                filteredList = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public NeaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NeaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_district, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NeaHolder holder, int position) {
        holder.districtName.setText(filteredList.get(position));
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public interface NeaClickListener {
        void neaClick(String item);
    }

    class NeaHolder extends RecyclerView.ViewHolder {
        private TextView districtName;

        public NeaHolder(View itemView) {
            super(itemView);
            districtName = itemView.findViewById(R.id.districtName);
            districtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition indexes into filteredList, so after filtering the
                    // listener gets the visible item and not the one at the same index in the full
                    // list.
                    neaClickListener.neaClick(filteredList.get(getAdapterPosition()));
                }
            });
        }
    }
}
