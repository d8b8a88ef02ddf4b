/*
 * Read-only list that shows each game ticket on a confirm screen as its game name and its total
 * cost, prefixed with "NPR ".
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
import net.calleza.QPay.funland.model.ConfirmAddOnTicket;

public class ConfirmTicketAdapter extends RecyclerView.Adapter<ConfirmTicketAdapter.ConfirmTicketViewHolder> {
    /**
     * Kept by reference, so changes to the caller's list show only after a notify call on this
     * adapter.
     */
    private List<ConfirmAddOnTicket.GameTickets> GameTickets;

    public ConfirmTicketAdapter(List<ConfirmAddOnTicket.GameTickets> GameTickets) {
        this.GameTickets = GameTickets;
    }

    @Override
    public int getItemCount() {
        return GameTickets.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmTicketViewHolder holder, int position) {
        // No click handling is set, so rows only display data.
        ConfirmAddOnTicket.GameTickets purchaseTicket1 = GameTickets.get(position);
        holder.ticketTypeTextView.setText(purchaseTicket1.getGame());
        // The cost is joined as text, e.g. a total of 500 shows "NPR 500".
        holder.totalTicketCostTextView.setText("NPR " + purchaseTicket1.getTotalGameTicketCost());
    }

    @NonNull
    @Override
    public ConfirmTicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as TicketAdapter, so both screens share the ticketTypeTextView
        // and totalTicketCostTextView ids.
        return new ConfirmTicketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funland_ticket, parent, false));
    }

    class ConfirmTicketViewHolder extends RecyclerView.ViewHolder {
        private TextView ticketTypeTextView;
        private TextView totalTicketCostTextView;

        public ConfirmTicketViewHolder(@NonNull View itemView) {
            super(itemView);
            ticketTypeTextView = itemView.findViewById(R.id.ticketTypeTextView);
            totalTicketCostTextView = itemView.findViewById(R.id.totalTicketCostTextView);
        }
    }
}
