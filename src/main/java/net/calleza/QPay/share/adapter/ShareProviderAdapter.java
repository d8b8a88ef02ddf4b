/*
 * Shows a mixed-type provider list in item_mero_share rows. nameOf and imageOf read the name and
 * logo from either a MeroShare or a DMAT, and the filter, binding and tap callback all go through
 * them. Searching rebuilds filteredList from providers and redraws. The listener receives the
 * tapped item with its display name, so callers need not check its type.
 */
package net.calleza.QPay.share.adapter;

import android.os.Parcelable;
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
import net.calleza.QPay.share.MeroShare;
import net.calleza.QPay.share.dmat.DMAT;

/**
 * Lists MeroShare or DMAT providers (each a MeroShare or a DMAT) with their logos, filtered by
 * name. The tapped provider is handed back as the Parcelable that MeroShareDetailsFragment reads
 * under "share".
 */
public class ShareProviderAdapter extends RecyclerView.Adapter<ShareProviderAdapter.ProviderViewHolder> implements Filterable {
    /**
     * Never null after the constructor. Each item must be a MeroShare or a DMAT, since anything
     * else is cast to DMAT.
     */
    private ArrayList<? extends Parcelable> providers;
    private ArrayList<Parcelable> filteredList;
    private ProviderListener providerListener;

    public ShareProviderAdapter(ArrayList<? extends Parcelable> providers, ProviderListener providerListener) {
        this.providers = providers == null ? new ArrayList<>() : providers;
        this.providerListener = providerListener;
        // A separate list, so the shown list starts full and filtering never writes into
        // providers.
        this.filteredList = new ArrayList<>(this.providers);
    }

    /**
     * Anything that is not a MeroShare is read as a DMAT; a MeroShare uses getMeroShareName and a
     * DMAT uses getAppName.
     */
    private static String nameOf(Parcelable provider) {
        return provider instanceof MeroShare ? ((MeroShare) provider).getMeroShareName() : ((DMAT) provider).getAppName();
    }

    private static String imageOf(Parcelable provider) {
        return provider instanceof MeroShare ? ((MeroShare) provider).getImageUrl() : ((DMAT) provider).getImageUrl();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence search) {
                // The query is upper-cased once and each name per item, so "ab" matches a name
                // "xAbY".
                String charString = search.toString().toUpperCase();
                ArrayList<Parcelable> result = new ArrayList<>();
                for (Parcelable provider : providers) {
                    // An empty query keeps every provider, giving a fresh full list rather than
                    // providers itself.
                    if (charString.isEmpty() || nameOf(provider).toUpperCase().contains(charString)) {
                        result.add(provider);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // values is the ArrayList built in performFiltering.
                filteredList = (ArrayList<Parcelable>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProviderViewHolder holder, int position) {
        final Parcelable provider = filteredList.get(position);
        holder.dpProviderNameTextView.setText(nameOf(provider));
        String imageUrl = imageOf(provider);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.get().load(imageUrl).
                    placeholder(R.drawable.ic_bank_default).
                    error(R.drawable.ic_bank_default).
                    into(holder.shareImageView);
        } else {
            // Cancelling any pending load for a recycled row keeps an earlier provider's logo from
            // replacing the default.
            Picasso.get().cancelRequest(holder.shareImageView);
            holder.shareImageView.setImageResource(R.drawable.ic_bank_default);
        }
        // Captures the bound provider and its name at bind time, so the callback reports what this
        // row shows.
        holder.shareLayout.setOnClickListener(v -> providerListener.onProviderSelected(provider, nameOf(provider)));
    }

    @NonNull
    @Override
    public ProviderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProviderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mero_share, parent, false));
    }

    class ProviderViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView shareImageView;
        private LinearLayout shareLayout;
        private TextView dpProviderNameTextView;

        ProviderViewHolder(@NonNull View itemView) {
            super(itemView);
            shareImageView = itemView.findViewById(R.id.shareImageView);
            shareLayout = itemView.findViewById(R.id.shareLayout);
            dpProviderNameTextView = itemView.findViewById(R.id.dpProviderNameTextView);
        }
    }

    public interface ProviderListener {
        void onProviderSelected(Parcelable provider, String name);
    }
}
