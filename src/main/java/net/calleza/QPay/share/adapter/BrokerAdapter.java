/*
 * Binds Broker items into item_mero_share rows and narrows them by name as the search text
 * changes. getFilter computes a matching list, and publishResults swaps it into filteredList and
 * redraws. Every count, bind and tap reads filteredList, so the tapped Broker is the one on
 * screen, not the one at that index in brokers.
 */
package net.calleza.QPay.share.adapter;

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
import net.calleza.QPay.share.broker.Broker;

/**
 * Lists the stock brokers with their logos and filters them by name. Positions index
 * filteredList. The picker can open before the broker list has loaded, so a null list shows as
 * empty.
 */
public class BrokerAdapter extends RecyclerView.Adapter<BrokerAdapter.BrokerViewHolder> implements Filterable {
    /**
     * Full list, never null after the constructor; filtering always starts from it.
     */
    private ArrayList<Broker> brokers;
    private ArrayList<Broker> filteredList;
    private BrokerListener brokerListener;

    public BrokerAdapter(ArrayList<Broker> brokers, BrokerListener brokerListener) {
        this.brokers = brokers == null ? new ArrayList<>() : brokers;
        this.brokerListener = brokerListener;
        // Starts as the same list object as brokers, so the full list shows before any search.
        this.filteredList = this.brokers;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made per call. Android runs performFiltering off the UI thread and
        // publishResults on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence search) {
                // Case-insensitive substring match on the name; an empty query restores the list.
                String charString = search.toString();
                ArrayList<Broker> result = new ArrayList<>();
                if (charString.isEmpty()) {
                    // An empty query hands back brokers itself rather than a copy.
                    result = brokers;
                } else {
                    for (Broker broker : brokers) {
                        // Both sides are upper-cased, so "sec" keeps any name containing "SEC",
                        // "Sec" or "sec".
                        if (broker.getBrokerName().toUpperCase().contains(charString.toUpperCase())) {
                            result.add(broker);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // values is the ArrayList<Broker> built in performFiltering.
                filteredList = (ArrayList<Broker>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BrokerViewHolder holder, int position) {
        final Broker broker = filteredList.get(position);
        holder.dpProviderNameTextView.setText(broker.getBrokerName());
        final String imageUrl = broker.getImageUrl();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.get().load(imageUrl).
                    placeholder(R.drawable.ic_bank_default).
                    error(R.drawable.ic_bank_default).
                    into(holder.shareImageView);
        } else {
            // Rows are recycled. Cancelling stops a pending load for the previous broker from
            // landing on this row after the default logo is set.
            Picasso.get().cancelRequest(holder.shareImageView);
            holder.shareImageView.setImageResource(R.drawable.ic_bank_default);
        }
        // Captures the Broker bound now rather than the position, so later filtering does not
        // change what this row reports.
        holder.shareLayout.setOnClickListener(view -> brokerListener.onBrokerSelected(broker));
    }

    @NonNull
    @Override
    public BrokerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrokerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mero_share, parent, false));
    }

    class BrokerViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView shareImageView;
        private LinearLayout shareLayout;
        private TextView dpProviderNameTextView;

        public BrokerViewHolder(@NonNull View itemView) {
            super(itemView);
            shareImageView = itemView.findViewById(R.id.shareImageView);
            shareLayout = itemView.findViewById(R.id.shareLayout);
            dpProviderNameTextView = itemView.findViewById(R.id.dpProviderNameTextView);
        }
    }

    public interface BrokerListener {
        void onBrokerSelected(Broker broker);
    }
}
