/*
 * Shows the entries of the first row of a list of string arrays as a list, one item per entry,
 * each with a customer id text and a pay button. The constructor picks that row, getItemCount and
 * onBindViewHolder both index it, and a tap on an item's pay button reports that item's position
 * to the NeaQuickInterface passed in.
 */
package net.calleza.QPay.Billpayment.utility.electricity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class QuickAdapter extends RecyclerView.Adapter<QuickAdapter.ViewHolder> {

    ArrayList<String[]> rows;
    /**
     * Holds only the first row of rows, and each of its entries becomes one list item.
     */
    String[] items;
    NeaQuickInterface clickListener;

    public QuickAdapter(ArrayList<String[]> rows, NeaQuickInterface neaQuickInterface) {
        this.rows = rows;
        clickListener=neaQuickInterface;

        String msg = "customerId:  from adapter " + items;
        try {
            // Only row 0 is read. An empty list, or a first row with no entries or a null first
            // entry, throws here, so the catch returns.
            items = rows.get(0);
            items[0].toString();
        } catch (Exception e) {
            // no saved rows: the adapter may stay without items
            return;
        }

    }


    @Override
    public int getItemCount() {
        // A null items, left when the constructor's catch returns, gives an empty list.
        return items == null ? 0 : items.length;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quick_nea, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {

        String msg = "position : " + i;
        // A null entry shows as an empty id but still gets a working pay button.
        if(items[i]!=null)
        viewHolder.customerIdText.setText(items[i].toString());
        else
        viewHolder.customerIdText.setText("");
        viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, which is an index into items.
                clickListener.onClick(i);
            }
        });
    }

    public class ViewHolder extends DueDetailsAdapter.ViewHolder {

        TextView customerIdText;
        TextView payButton;

        public ViewHolder(View view) {
            super(view);
            customerIdText = (TextView) view.findViewById(R.id.customer_id);
            payButton = (TextView) view.findViewById(R.id.pay);
        }
    }
}
