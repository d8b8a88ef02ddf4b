/*
 * Read-only list of purchased tickets, each shown as its type and its total cost prefixed with
 * "NPR ".
 */
package net.calleza.QPay.funland.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.funland.model.PurchaseTicket;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {
    /**
     * Held by reference; the adapter adds no click handling or state of its own.
     */
    private List<PurchaseTicket> purchaseTickets;

    public TicketAdapter(List<PurchaseTicket> purchaseTickets) {
        this.purchaseTickets = purchaseTickets;
    }

    @Override
    public int getItemCount() {
        return purchaseTickets.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TicketViewHolder holder, int position) {
        PurchaseTicket purchaseTicket1 = purchaseTickets.get(position);
        holder.ticketTypeTextView.setText(purchaseTicket1.getType());
        // String joining formats the cost, e.g. 750 shows "NPR 750".
        holder.totalTicketCostTextView.setText("NPR "+purchaseTicket1.getTotalTicketCost());
    }

    @NonNull
    @Override
    public TicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares item_funland_ticket with ConfirmTicketAdapter, so both depend on the same two
        // view ids.
        return new TicketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funland_ticket, parent, false));
    }

    class TicketViewHolder extends RecyclerView.ViewHolder {
        private TextView ticketTypeTextView;
        private TextView totalTicketCostTextView;

        public TicketViewHolder(@NonNull View itemView) {
            super(itemView);
            ticketTypeTextView = itemView.findViewById(R.id.ticketTypeTextView);
            totalTicketCostTextView = itemView.findViewById(R.id.totalTicketCostTextView);
        }
    }
}
