/*
 * Binds the ticket list to RecyclerView rows: each row inflates item_flight_ticket into a
 * TicketHolder, and binding passes that position's ticket and the fragment's context to
 * departureDetails. The list is kept by reference, not copied.
 */
package net.calleza.QPay.FlightTicketHistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class FlightTicketAdapter extends RecyclerView.Adapter<TicketHolder> {

    public FlightTicketAdapter(ArrayList<FlightHistoryModel> arrayList, FlightHistoryFragment flightHistoryFragment) {
        models=arrayList;
        fragment=flightHistoryFragment;
    }

    ArrayList<FlightHistoryModel> models;
    FlightHistoryFragment fragment;

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TicketHolder holder, int position) {
        // getContext() returns null once the fragment is detached, so a bind at that point passes
        // null.
        holder.departureDetails(models.get(position),fragment.getContext());
    }

    @NonNull
    @Override
    public TicketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flight_ticket,parent,false);
        return new TicketHolder(view);
    }
}
