/*
 * Shows banks in a RecyclerView, each row with its name and a Picasso-loaded logo that has a
 * default bank placeholder, and hands the tapped bank to an OnBankItemClick callback. A Filter
 * narrows the rows by case-insensitive substring match on the bank name. performFiltering builds
 * the matching list, and publishResults swaps it into filteredList. Counting, binding and clicks
 * all read filteredList, while bankArrayList keeps the full list. Both fields start out as the
 * same list.
 */
package net.calleza.QPay.Card.ebanking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankCustomViewHolder> implements Filterable {

    private OnBankItemClick onBankItemClick;

    private ArrayList<EbankModel> filteredList;
    private ArrayList<EbankModel> bankArrayList;
    private Context context;

    public BankListAdapter(Context mContext, ArrayList<EbankModel> bankArrayList, OnBankItemClick onBankItemClick) {
        this.context = mContext;
        this.bankArrayList = bankArrayList;
        this.onBankItemClick = onBankItemClick;
        // Until the first filter runs, the shown list is the full list itself, not a separate
        // copy.
        this.filteredList = bankArrayList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<EbankModel> filteredList = new ArrayList<>();
                // An empty query restores the full list. Otherwise both sides are upper-cased, so
                // "bank" matches "City Bank".
                if (charString.isEmpty()) {
                    filteredList = bankArrayList;
                } else {
                    for (EbankModel bank : bankArrayList) {
                        if (bank.getName().toUpperCase().contains(charString.toUpperCase())) {
                            filteredList.add(bank);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the UI thread after performFiltering, and the whole list is redrawn
                // because no per-item changes are computed.
                filteredList = (ArrayList<EbankModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return (filteredList != null) ? filteredList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BankListAdapter.BankCustomViewHolder holder, final int position) {
        holder.name.setText(filteredList.get(position).getName());
        Picasso.get().load(filteredList.get(position).getLogoUrl())
                .placeholder(R.drawable.ic_bank_default)
                .into(holder.logo);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound, and it is looked up in
                // whatever filteredList holds at click time.
                onBankItemClick.onItemClickBank(filteredList.get(position));
            }
        });
    }

    @Override
    public @NonNull BankListAdapter.BankCustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BankListAdapter.BankCustomViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bank, viewGroup, false));
    }

    /**
     * Holds the logo, title and card views, found once for each inflated item_bank row.
     */
    class BankCustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView name;
        private CardView cardView;

        public BankCustomViewHolder(View view) {
            super(view);
            logo = (ImageView) view.findViewById(R.id.bankImageView);
            name = (TextView) view.findViewById(R.id.bankTitle);
            cardView = (CardView) view.findViewById(R.id.bankCardView);
        }
    }

    /**
     * Callback that receives the bank from the tapped row.
     */
    public interface OnBankItemClick {
        void onItemClickBank(EbankModel ebankModel);
    }
}
