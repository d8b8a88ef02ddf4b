/*
 * Lists banks in a RecyclerView that can be searched. Rows are bound from filteredList, which
 * starts as the same list object as bankPojos and is replaced each time the filter publishes. A
 * search matches the bank name ignoring case, and an empty query restores the full list. Tapping a
 * row's title reports the Banks object at that position in the filtered list to the click
 * listener.
 */
package net.calleza.QPay.LinkAccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.FontTextViewRegular;
import net.calleza.QPay.R;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankDepositeViewHolder> implements Filterable {

    private ArrayList<Banks> bankPojos;
    private Context context;
    private BankDepositeClickListener bankDepositeClickListener;
    private ArrayList<Banks> filteredList;


    public BankAdapter(ArrayList<Banks> bankPojos, Context context, BankDepositeClickListener bankDepositeClickListener) {
        this.bankPojos = bankPojos;
        this.context = context;
        this.bankDepositeClickListener = bankDepositeClickListener;
        // Both fields point to one list until the first filter result replaces filteredList.
        this.filteredList = bankPojos;
    }

    @NonNull
    @Override
    public BankDepositeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BankDepositeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BankDepositeViewHolder holder, int position) {
        // Errors while binding are ignored, which leaves that row as far as it got.
        try {
            holder.bankTitle.setText(filteredList.get(position).getBankName());
            // A logo is loaded only for a non-empty URL, and a failed load shows qpay_logo. A row
            // with a null or empty URL keeps its title and its image is cleared.
            String logoUrl = filteredList.get(position).getLogoUrl();
            if (logoUrl != null && !logoUrl.isEmpty()) {
                Picasso.get().load(logoUrl).error(R.drawable.qpay_logo).into(holder.bankImageView);
            } else {
                Picasso.get().cancelRequest(holder.bankImageView);
                holder.bankImageView.setImageDrawable(null);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // Zero rows when the list is null.
        return filteredList != null ? filteredList.size() : 0;
    }

    public interface BankDepositeClickListener {
        void onClick(Banks bankPojo);
    }

    class BankDepositeViewHolder extends RecyclerView.ViewHolder {
        private FontTextViewRegular bankTitle;
        private ImageView bankImageView;

        public BankDepositeViewHolder(View itemView) {
            super(itemView);
            bankTitle = itemView.findViewById(R.id.bankTitle);
            bankImageView = itemView.findViewById(R.id.bankImageView);


            // Only the title is clickable, not the logo.
            bankTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the row is being removed or the data is being
                    // reset. Indexing filteredList keeps the tap matched to what is on screen.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION)
                        bankDepositeClickListener.onClick(filteredList.get(adapterPosition));
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs on a worker thread and publishResults on the UI thread, so
                // filteredList is swapped only on the UI thread. Example: the query "nat" becomes
                // "NAT" and matches "National Bank" as "NATIONAL BANK".
                String charString = charSequence.toString();
                ArrayList<Banks> temp_rows = new ArrayList<>();
                if (charString.isEmpty()) {
                    temp_rows = bankPojos;
                } else {
                    for (Banks row : bankPojos) {
                        // case-insensitive match on the bank name
                        if (row.getBankName().toUpperCase().contains(charString.toUpperCase())) {
                            temp_rows.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = temp_rows;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Every row is redrawn because the new list can differ at any position.
                filteredList = (ArrayList<Banks>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
