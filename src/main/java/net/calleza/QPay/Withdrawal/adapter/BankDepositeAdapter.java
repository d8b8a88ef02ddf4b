/*
 * RecyclerView adapter that lists BankNameModel entries by bank name and narrows them with a
 * case-insensitive substring filter. It keeps the full list alongside a filtered list. The filter
 * builds a new list off the main thread, and publishResults swaps it in. Counts, binds and clicks
 * all read the filtered list, so a tapped row reports the model shown at that position to the
 * BankDepositeClickListener.
 */
package net.calleza.QPay.Withdrawal.adapter;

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
import java.util.List;

import net.calleza.QPay.BankDepo.BankNameModel;
import net.calleza.QPay.R;

public class BankDepositeAdapter extends RecyclerView.Adapter<BankDepositeAdapter.BankDepositeViewHolder> implements Filterable {

    public BankDepositeAdapter(List<BankNameModel> bankNameModels, Context context, BankDepositeClickListener clickListener) {
        this.bankNameModelList = bankNameModels;
        this.context = context;
        this.bankDepositeClickListener = clickListener;
        // Both fields start as the same list reference, so with no filter applied the adapter
        // shows the caller's list directly.
        filteredList = bankNameModels;
    }

    private List<BankNameModel> bankNameModelList;
    private List<BankNameModel> filteredList;
    private Context context;
    private BankDepositeClickListener bankDepositeClickListener;

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // toString is called on the constraint, so it must not be null; an empty string
                // restores the full list.
                String charSecString = constraint.toString();
                List<BankNameModel> filteredList;
                if (charSecString.isEmpty()) {
                    filteredList = bankNameModelList;
                } else {
                    filteredList = new ArrayList<>();
                    for (BankNameModel model : bankNameModelList) {
                        // Both sides are upper-cased, so typing "nat" keeps a bank named
                        // "National" because "NATIONAL" contains "NAT".
                        if (model.getBankName().toUpperCase().contains(charSecString.toUpperCase())) {
                            filteredList.add(model);
                        }
                    }

                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new list replaces only filteredList; bankNameModelList is left intact, so
                // every later filter starts from the full set.
                filteredList = (List<BankNameModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return filteredList != null ? filteredList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BankDepositeViewHolder holder, int position) {
        try {
            // An exception while binding is logged, and the row keeps whatever text it had before.
            holder.districtName.setText(filteredList.get(position).getBankName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public BankDepositeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BankDepositeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_district, parent, false));
    }

    class BankDepositeViewHolder extends RecyclerView.ViewHolder {

        private TextView districtName;

        public BankDepositeViewHolder(View view) {
            super(view);
            districtName = view.findViewById(R.id.districtName);
            districtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be NO_POSITION while the list is changing, and such
                    // clicks are ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        bankDepositeClickListener.onClick(filteredList.get(position));
                    }
                }
            });
        }
    }
    public interface BankDepositeClickListener{
        void onClick(BankNameModel bankNameModel);
    }
}
