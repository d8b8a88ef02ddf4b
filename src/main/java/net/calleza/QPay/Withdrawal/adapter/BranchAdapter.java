/*
 * RecyclerView adapter listing BankPojo entries by their bank name, with a case-insensitive
 * substring filter. The full list and the filtered list start as the same reference. A filter run
 * builds a new ArrayList, and publishResults replaces only the filtered one, so clearing the text
 * brings every entry back. Taps pass the BankPojo at the tapped position in the filtered list to
 * the BranchClickListener.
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

import net.calleza.QPay.R;
import net.calleza.QPay.Withdrawal.BankPojo;

public class BranchAdapter extends RecyclerView.Adapter<BranchAdapter.BranchViewHolder> implements Filterable {

    private Context context;
    private ArrayList<BankPojo> bankPojos;
    private ArrayList<BankPojo> filteredList;
    private BranchClickListener branchClickListener;

    public BranchAdapter(ArrayList<BankPojo> bankPojos, Context context, BranchClickListener branchClickListener) {
        this.bankPojos = bankPojos;
        this.context = context;
        this.filteredList = bankPojos;
        this.branchClickListener = branchClickListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint must not be null because toString is called on it; an empty
                // constraint returns the full list itself, not a copy.
                String charSec = constraint.toString();
                ArrayList<BankPojo> filteredList;
                if(charSec.isEmpty()){
                    filteredList = bankPojos;
                }else {
                    filteredList =  new ArrayList<BankPojo>();
                    for(BankPojo bankPojo : bankPojos){
                        // Upper-casing both sides makes "main" match "Main Street" by comparing
                        // "MAIN STREET" with "MAIN".
                        if(bankPojo.getBankName().toUpperCase().contains(charSec.toUpperCase())){
                            filteredList.add(bankPojo);
                        }
                    }
                }
                FilterResults filterResults =  new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after filtering and resets the whole list view, since no
                // finer change notification is sent.
                filteredList = (ArrayList<BankPojo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return filteredList != null ? filteredList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BranchViewHolder holder, int position) {
        // Unlike BankDepositeAdapter, binding has no try block, so an exception here propagates.
        holder.branchName.setText(filteredList.get(position).getBankName());
    }

    @NonNull
    @Override
    public BranchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BranchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_district, parent,false));
    }

    class BranchViewHolder extends RecyclerView.ViewHolder{

        private TextView branchName;

        public BranchViewHolder(@NonNull View view) {
            super(view);
            branchName = view.findViewById(R.id.districtName);
            branchName.setOnClickListener(v -> {
                // Clicks that arrive while the position is unresolved report NO_POSITION and are
                // dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    branchClickListener.onBranchClick(filteredList.get(position));
                }
            });
        }
    }

    public interface BranchClickListener{
        void onBranchClick(BankPojo bankPojo);
    }
}
