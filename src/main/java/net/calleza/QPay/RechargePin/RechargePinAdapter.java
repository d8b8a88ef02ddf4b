package net.calleza.QPay.RechargePin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

/**
 * One row per stored recharge pin: date, amount, pin number and serial number, with a delete
 * icon that hands the row's bill pay code, crrn and position to the OnDeleteListener.
 */
public class RechargePinAdapter extends RecyclerView.Adapter<RechargePinAdapter.RechargeViewHolder> {

    private ArrayList<RechargeModel> rechargeModels;
    private RechargePin rechargePin;
    private OnDeleteListener onDeleteListener;

    public RechargePinAdapter(ArrayList<RechargeModel> rechargeModels, RechargePin rechargePin, OnDeleteListener onDeleteListener) {
        this.rechargeModels = rechargeModels;
        this.rechargePin = rechargePin;
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Takes the list after a row was removed from it and redraws every row, so the positions
     * bound to the delete icons match the list again.
     */
    public void notifiyDataSetChangedDelete(ArrayList<RechargeModel> rechargeModels) {
        this.rechargeModels = rechargeModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RechargeViewHolder(LayoutInflater.from(rechargePin.getContext()).inflate(R.layout.item_recharge_pin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeViewHolder holder, int position) {
        final RechargeModel model = rechargeModels.get(position);
        holder.date.setText(model.getDate());
        holder.amount.setText("NPR " + model.getAmount());
        holder.pinNo.setText(model.getPinNo());
        holder.serialNo.setText(model.getSerialNo());
        holder.delete.setOnClickListener(v ->
                onDeleteListener.onDeleteParticularRecharge(model.getBillPayCode(), model.getCrrn(), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return rechargeModels.size();
    }

    class RechargeViewHolder extends RecyclerView.ViewHolder {
        TextView date, amount, pinNo, serialNo;
        ImageView delete;

        RechargeViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            amount = itemView.findViewById(R.id.amount);
            pinNo = itemView.findViewById(R.id.pinNo);
            serialNo = itemView.findViewById(R.id.serialNo);
            delete = itemView.findViewById(R.id.delete);
        }
    }

    public interface OnDeleteListener {
        void onDeleteParticularRecharge(String billPayCode, String crrn, int position);
    }
}
