/*
 * Fills rows of the shared item_view_atm_list layout from a list of Atms for
 * WithdrawalBankFragment, showing bank name, address and distance. The constructor keeps the
 * caller's list reference rather than a copy. Every row passes its image URL to the fragment's
 * setPicassoImage; this adapter has no default-icon branch, so empty URLs are left to that method.
 */
package net.calleza.QPay.NearByAtms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.ViewHolder> {

    /**
     * The constructor replaces this initial list with the caller's list.
     */
    ArrayList<Atms>atmsList= new ArrayList<>();
    private WithdrawalBankFragment context;
    private int lastPosition = -1;

    public BankAdapter(WithdrawalBankFragment context, ArrayList<Atms> atmsList) {
        this.atmsList= atmsList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return atmsList.size();
    }

    @Override
    public void onBindViewHolder( ViewHolder viewHolder, final int i) {
        viewHolder.bank_name.setText(atmsList.get(i).getBank_name());
        viewHolder.adddress.setText(atmsList.get(i).getAddress());
        // The distance text is rad followed by " Km away from you", for example "1.2 Km away from
        // you".
        viewHolder.distance.setText(atmsList.get(i).getRad()+" Km away from you");
        context.setPicassoImage(atmsList.get(i).getImgUrl(), viewHolder.atms_logo);
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
        // The row layout is the same one the ATM adapter uses, so the view ids below must match
        // it.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_view_atm_list, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * Finds the text and image views once per inflated row so that binding only sets their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView bank_name,adddress,distance;
        public ImageView atms_logo;


        public ViewHolder( View itemView) {
            super(itemView);

            bank_name =  itemView.findViewById(R.id.bank_name);
            distance =  itemView.findViewById(R.id.distance);
            adddress =  itemView.findViewById(R.id.address);
            atms_logo = itemView.findViewById(R.id.bank_img);
        }
    }

}
