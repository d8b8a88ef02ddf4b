/*
 * Feeds TrafficModel rows into a RecyclerView: each row is inflated from traffic_row, its
 * TrafficHolder fields are filled from the model at that position, and the QR image is drawn by
 * calling back into the owning TrafficHistoryFragment.
 */
package net.calleza.QPay.TrafficHistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class TrafficAdapter extends RecyclerView.Adapter<TrafficHolder> {
    /**
     * Holds the same list reference that was passed in, not a copy, so later changes to that list
     * appear only once the adapter is notified.
     */
    ArrayList<TrafficModel> items;
    TrafficHistoryFragment fragment;

    public TrafficAdapter(ArrayList<TrafficModel> items, TrafficHistoryFragment trafficHistoryFragment) {
        this.items = items;
        this.fragment=trafficHistoryFragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final TrafficHolder holder, final int position) {
        holder.causeView.setText(items.get(position).getCause());
        holder.nameView.setText(items.get(position).getName());
        holder.chitIdView.setText(items.get(position).getChit_id());
        holder.identificationIdView.setText(items.get(position).getIdentification_id());
        holder.amountView.setText(items.get(position).getAmount());
        // The QR payload is stan followed directly by crrn, with no separator. A null part is
        // concatenated as the text null, so create always receives a non-null message from here.
        fragment.create(holder.qrCodeImage,items.get(position).getStan()+items.get(position).getCrrn());

    }

    @Override
    public TrafficHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.traffic_row,parent,false);

        return new TrafficHolder(v);
    }
}
