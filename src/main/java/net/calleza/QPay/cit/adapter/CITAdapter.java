/*
 * Binds CIT entries to item_mero_share rows and reports taps through CITClickListener. cits always
 * holds the full list. getFilter replaces filteredList with a matching subset and notifies the
 * adapter, so getItemCount and onBindViewHolder follow the latest filter result.
 */
package net.calleza.QPay.cit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.R;
import net.calleza.QPay.cit.CIT;

/**
 * Lists the CIT loan types with their logos and filters them by name. Positions index
 * filteredList. The picker can open before the biller list has loaded, so a null list shows as
 * empty.
 */
public class CITAdapter extends RecyclerView.Adapter<CITAdapter.CITViewHolder> implements Filterable {
    private ArrayList<CIT> cits;
    private ArrayList<CIT> filteredList;
    private CITClickListener citClickListener;

    public CITAdapter(ArrayList<CIT> cits, CITClickListener citClickListener) {
        this.cits = cits == null ? new ArrayList<>() : cits;
        this.citClickListener = citClickListener;
        // filteredList starts as the same object as cits, so until a filter runs the adapter shows
        // cits itself.
        this.filteredList = this.cits;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence search) {
                // Case-insensitive substring match on the name; an empty query restores the list.
                String charString = search.toString();
                // performFiltering runs on the Filter's worker thread and builds a new list; it
                // never touches filteredList directly.
                ArrayList<CIT> result = new ArrayList<>();
                if (charString.isEmpty()) {
                    // An empty query returns the full list object itself, not a copy.
                    result = cits;
                } else {
                    for (CIT cit : cits) {
                        // Both sides are upper-cased before comparing, so the query "aut" matches
                        // a name such as "Auto Loan", because "AUTO LOAN" contains "AUT".
                        if (cit.getCitName().toUpperCase().contains(charString.toUpperCase())) {
                            result.add(cit);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread, so filteredList is swapped and the adapter
                // notified where getItemCount and binding read it.
                filteredList = (ArrayList<CIT>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CITViewHolder holder, int position) {
        final CIT cit = filteredList.get(position);
        holder.dpProviderNameTextView.setText(cit.getCitName());
        final String imageUrl = cit.getImageUrl();
        // The logo loads only for a non-empty URL. The default bank icon shows while it loads and
        // also if loading fails.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.get().load(imageUrl).
                    placeholder(R.drawable.ic_bank_default).
                    error(R.drawable.ic_bank_default).
                    into(holder.shareImageView);
        }
        // The click handler captures the bound CIT object rather than its position, so a tap
        // reports the row's entry even after the filtered list changes.
        holder.shareLayout.setOnClickListener(view -> citClickListener.onCITClick(cit));
    }

    @NonNull
    @Override
    public CITViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself.
        return new CITViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mero_share, parent, false));
    }

    class CITViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView shareImageView;
        private LinearLayout shareLayout;
        private TextView dpProviderNameTextView;

        public CITViewHolder(@NonNull View itemView) {
            super(itemView);
            shareImageView = itemView.findViewById(R.id.shareImageView);
            shareLayout = itemView.findViewById(R.id.shareLayout);
            dpProviderNameTextView = itemView.findViewById(R.id.dpProviderNameTextView);
        }
    }

    public interface CITClickListener {
        void onCITClick(CIT cit);
    }
}
