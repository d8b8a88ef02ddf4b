/*
 * Lists rewards that can be redeemed, each row showing a description, its point cost and a button.
 * When a row is bound, the stored balance read through BalancePref is compared with the reward's
 * cost. Rows the user can afford get the normal button style and a click that hands that row's
 * Redeem to the OnRedeemListener; other rows get the disabled style. The context captured when
 * holders are created supplies the drawables used during binding.
 */
package net.calleza.QPay.redeem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.redeem.Redeem;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.RedeemViewHolder> {

    /**
     * Kept by reference, so rows show whatever the caller's list holds when they are bound.
     */
    private List<Redeem> redeemList;
    private OnRedeemListener onRedeemListener;
    /**
     * Stays null until the first holder is created; onBindViewHolder relies on RecyclerView
     * creating a holder before it binds one.
     */
    private Context context;


    public RedeemAdapter(List<Redeem> redeemList, OnRedeemListener onRedeemListener) {

        this.redeemList = redeemList;
        this.onRedeemListener = onRedeemListener;
    }

    @Override
    public int getItemCount() {
        return redeemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RedeemViewHolder holder, int position) {
        try {
            final Redeem redeem = redeemList.get(position);
            holder.redeemDescription.setText(redeem.getRewardDescription());
            holder.redeemPoints.setText(String.valueOf(redeem.getRewardPoint()));
            // A balance equal to the cost counts as enough. A stored balance that does not parse
            // as an integer throws here, and the catch leaves this row's button unclickable.
            if(Integer.parseInt(BalancePref.getRewardPoint()) >= redeem.getRewardPoint()) {
                holder.redeemBttn.setBackgroundDrawable(ContextCompat.getDrawable(context,
                        R.drawable.button_border_drawable));
                // Setting a listener also makes the button clickable again, which matters when a
                // recycled row had been disabled.
                holder.redeemBttn.setOnClickListener(view ->
                    onRedeemListener.onRedeem(redeem));
            }
            else {
                holder.redeemBttn.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.button_disable));
                holder.redeemBttn.setClickable(false);

            }
        } catch (Exception e) {
            // Clearing the listener as well keeps a recycled row from holding a click handler
            // bound to another reward.
            holder.redeemBttn.setOnClickListener(null);
            holder.redeemBttn.setClickable(false);
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RedeemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new RedeemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redeem_point, parent, false));
    }

    public class RedeemViewHolder extends RecyclerView.ViewHolder {
        private TextView redeemDescription;
        private TextView redeemPoints;
        private AppCompatButton redeemBttn;

        public RedeemViewHolder(@NonNull View item) {
            super(item);
            redeemDescription = item.findViewById(R.id.redeemDescription);
            redeemPoints = item.findViewById(R.id.redeemPoints);
            redeemBttn = item.findViewById(R.id.redeemBttn);
        }
    }

    public interface OnRedeemListener {
        void onRedeem(Redeem redeem);
    }
}
