/*
 * Shows a list of EbankModel entries as cards, each with a name and a logo that Picasso loads.
 * Views come from item_bank through BankCustomViewHolder. A tap on a card is passed back to the
 * OnBankItemClick given to the constructor, as that row's index in the list.
 */
package net.calleza.QPay.Deal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.Card.ebanking.EbankModel;
import net.calleza.QPay.R;

public class DealsAdapter extends RecyclerView.Adapter<DealsAdapter.BankCustomViewHolder> {

    private OnBankItemClick onBankItemClick;
    private ArrayList<EbankModel> bankArrayList;
    private Context context;



    /**
     * The list is kept by reference, not copied, so a caller that changes it must notify the
     * adapter itself.
     */
    public DealsAdapter(Context context, ArrayList<EbankModel> transactionDs, OnBankItemClick onBankItemClick) {
        this.context = context;
        this.bankArrayList = transactionDs;
        this.onBankItemClick = onBankItemClick;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read on every layout pass.
        return bankArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final BankCustomViewHolder holder, final int position) {

        holder.name.setText(bankArrayList.get(position).getName());
        // The ic_bank_default drawable is shown while the logo downloads.
        Picasso.get().load(bankArrayList.get(position).getLogoUrl())
                .placeholder(R.drawable.ic_bank_default)
                .into(holder.logo);


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound, not one looked up at
                // click time.
                onBankItemClick.onItemClickBank(position);
            }
        });

    }


    @NonNull
    @Override
    public BankCustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);
        return new DealsAdapter.BankCustomViewHolder(view);
    }


    /**
     * Looks up the three views once per inflated item_bank layout, so binding only sets their
     * content.
     */
    class BankCustomViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView logo;
        private CardView cardView;

        public BankCustomViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.bankImageView);
            name = (TextView) itemView.findViewById(R.id.bankTitle);
            cardView = (CardView) itemView.findViewById(R.id.bankCardView);
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the tapped row's index into the
     * list passed to the constructor.
     */
    public interface OnBankItemClick {
        void onItemClickBank(int position);
    }



}
