/*
 * Binds PrabhuModel rows into checkbox items and treats them as a single-choice list. Checking a
 * box clears the row remembered in lastChecked and lastCheckedPos, and the check flag on each
 * model is the state that the checkboxes are set from on every bind. onBindViewHolder seeds the
 * remembered row from position 0 when that model starts checked. Each click listener updates the
 * models and calls notifyItemChanged so that the affected rows redraw.
 */
package net.calleza.QPay.Billpayment.parbhuTv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class ParbhuAdapter extends RecyclerView.Adapter<ParbhuAdapter.PrabhuViewHolder> {
    /**
     * The list reference is kept as given, so setCheck calls change the same model objects that
     * the caller holds.
     */
    ArrayList<PrabhuModel> prabhuModels;
    /**
     * These are per instance, so each adapter tracks its own last checked row.
     */
    private int lastCheckedPos = 0;
    private CheckBox lastChecked = null;
    PrabhuTvDetailsFragment detailsFragment;

    public ParbhuAdapter(ArrayList<PrabhuModel> prabhuModels,PrabhuTvDetailsFragment detailsFragment) {
        this.prabhuModels = prabhuModels;
        this.detailsFragment=detailsFragment;
    }

    @Override
    public int getItemCount() {
        return prabhuModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final PrabhuViewHolder holder, final int position) {
        holder.productNameText.setText(prabhuModels.get(position).getProductName());
        holder.billAmountText.setText("NPR "+prabhuModels.get(position).getBillAmount());
        holder.checkBox.setChecked(prabhuModels.get(position).isCheck());
        // The tracker is seeded only from position 0, so a first row that starts checked is
        // cleared when the user checks another row. A different row that starts checked is not
        // remembered.
        if (position==0 && prabhuModels.get(0).isCheck() && holder.checkBox.isChecked()){
            lastChecked=holder.checkBox;
            lastCheckedPos=0;
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox=(CheckBox)view;
                // position is the value captured when this row was bound.
                int clickPos=position;
                // For example, with row 0 checked the user taps row 2: row 0's box and model are
                // cleared and row 0 is redrawn, then row 2 becomes the remembered row, its model
                // is set true, and the final notifyItemChanged redraws row 2.
                if (checkBox.isChecked()){
                    if (lastChecked != null) {
                        lastChecked.setChecked(false);
                        prabhuModels.get(lastCheckedPos).setCheck(false);
                        notifyItemChanged(lastCheckedPos);
                    }
                    lastChecked = checkBox;
                    lastCheckedPos = clickPos;
                    prabhuModels.get(clickPos).setCheck(true);
                }
                else {
                    // lastCheckedPos keeps its old value here, but with lastChecked null the next
                    // check skips the clearing step.
                    lastChecked=null;
                    prabhuModels.get(clickPos).setCheck(false);
                }
                notifyItemChanged(clickPos);
            }
        });
        // The box is set from the model once more, now that the listener is attached.
        if (prabhuModels.get(position).isCheck()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
    }

    @NonNull
    @Override
    public PrabhuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PrabhuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prabhu_spineer,parent,false));
    }

    class PrabhuViewHolder extends RecyclerView.ViewHolder{
        TextView productNameText,billAmountText;
        CheckBox checkBox;
        public PrabhuViewHolder(View itemView) {
            super(itemView);
            productNameText=itemView.findViewById(R.id.productName);
            billAmountText=itemView.findViewById(R.id.billAmount);
            checkBox=itemView.findViewById(R.id.checkbox);
        }
    }
}
