/*
 * Fills a RecyclerView with one due_details_item_view row per DueDetailsInfo entry, copying each
 * entry's strings into the row's text views. The adapter keeps a reference to the caller's list
 * instead of a copy, so the caller has to notify the adapter after changing that list.
 */
package net.calleza.QPay.Billpayment.utility.electricity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;

public class DueDetailsAdapter extends RecyclerView.Adapter<DueDetailsAdapter.ViewHolder> {
    private List<DueDetailsInfo> dueDetailsInfoList;
    private Context context;

    public DueDetailsAdapter(Context context, List<DueDetailsInfo> dueDetailsInfoList) {
        this.context = context;
        this.dueDetailsInfoList = dueDetailsInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, so RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.due_details_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Values are shown exactly as stored; no formatting or number parsing happens here.
        holder.BillAmount.setText(dueDetailsInfoList.get(position).getBillAmount());
        holder.BillDate.setText(dueDetailsInfoList.get(position).getBillDate());
        holder.DueBillOf.setText(dueDetailsInfoList.get(position).getDueBillOf());
        holder.NoOfDays.setText(dueDetailsInfoList.get(position).getNoOfDays());
        holder.PayableAmount.setText(dueDetailsInfoList.get(position).getPayableAmount());
        holder.Status.setText(dueDetailsInfoList.get(position).getStatus());
        // The due-of value fills two views, the row title and the labelled field.
        holder.due_title.setText(dueDetailsInfoList.get(position).getDueBillOf());
    }

    @Override
    public int getItemCount() {
        // The row count follows the live list, so an empty list shows no rows.
        return dueDetailsInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView BillAmount, BillDate, DueBillOf, NoOfDays, PayableAmount, Status, due_title;

        /**
         * Looks up the seven text views once per row, so binding does not repeat the findViewById
         * calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            BillAmount = itemView.findViewById(R.id.bill_amount);
            BillDate = itemView.findViewById(R.id.bill_date);
            DueBillOf = itemView.findViewById(R.id.due_of);
            NoOfDays = itemView.findViewById(R.id.no_of_days);
            PayableAmount = itemView.findViewById(R.id.payable_amount);
            Status = itemView.findViewById(R.id.due_status);
            due_title = itemView.findViewById(R.id.due_title);
        }
    }
}
