/*
 * Shows a list of booked bus trips in a RecyclerView, one row per BusHistory entry inflated from
 * item_bus_history. The view holder looks up the row's text views and download button once, and
 * onBindViewHolder then copies the entry's route, seat count, ticket serial number and dates into
 * them. Tapping a row's download button hands that row's BusHistory to the OnBusClickListener the
 * caller supplied, which decides how the ticket is fetched.
 */
package net.calleza.QPay.Bus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.Bus.Models.BusHistory;
import net.calleza.QPay.R;

public class BusHistoryAdapter extends RecyclerView.Adapter<BusHistoryAdapter.BusHistoryViewHolder> {

    private List<BusHistory> busHistoryList;
    private OnBusClickListener onBusClickListener;
    private Context context;

    /**
     * The list is kept by reference, not copied, so a caller that changes it must notify the
     * adapter itself; getItemCount reads its size on each call.
     */
    public BusHistoryAdapter(List<BusHistory> busHistoryList, Context context, OnBusClickListener onBusClickListener) {
        this.busHistoryList = busHistoryList;
        this.context = context;
        this.onBusClickListener = onBusClickListener;
    }

    @Override
    public int getItemCount() {
        return this.busHistoryList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BusHistoryViewHolder busHistoryViewHolder, final int position) {
        BusHistory busHistory = this.busHistoryList.get(position);
        busHistoryViewHolder.fromBus.setText(busHistory.getFrom());
        busHistoryViewHolder.toBus.setText(busHistory.getTo());
        // Seat count is an int, so it is turned into text first; passing the int straight to
        // setText would make TextView read it as a string resource id.
        busHistoryViewHolder.seats.setText(String.valueOf(busHistory.getSeatCount()));
        busHistoryViewHolder.ticketSerialNo.setText(busHistory.getTicketSrlNo());
        busHistoryViewHolder.tripDate.setText(busHistory.getTripDate());
        busHistoryViewHolder.trxnDate.setText(busHistory.getTransactionDate());
        // The lambda captures this row's BusHistory, so a recycled holder that is rebound to
        // another entry gets a fresh listener pointing at the new entry.
        busHistoryViewHolder.downloadTicket.setOnClickListener(v -> {
            onBusClickListener.onBusTicketDownload(busHistory);
        });
    }

    @NonNull
    @Override
    public BusHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BusHistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bus_history, parent, false));
    }

    public class BusHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView fromBus, toBus, seats, ticketSerialNo, trxnDate, tripDate;
        private ImageButton downloadTicket;

        public BusHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.fromBus = itemView.findViewById(R.id.fromBus);
            this.toBus = itemView.findViewById(R.id.toBus);
            this.seats = itemView.findViewById(R.id.seatsTextView);
            this.ticketSerialNo = itemView.findViewById(R.id.ticketSrlNoTextView);
            this.trxnDate = itemView.findViewById(R.id.trnxDateTextView);
            this.tripDate = itemView.findViewById(R.id.tripDateTextView);
            this.downloadTicket = itemView.findViewById(R.id.downloadTicket);
        }
    }

    public interface OnBusClickListener {
        void onBusTicketDownload(BusHistory busHistory);
    }
}
