/*
 * Binds each ProductModelEbanking to an item_load_fund row showing its icon, name and description.
 * Each bind sets a click listener that passes the item's parsed id to the callback supplied by the
 * host screen.
 */
package net.calleza.QPay.Billpayment;

import android.content.Context;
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
 * Rows of the load-fund menu. A tap reports the row's item id (1 to 6), not its place in the
 * list, because LoadFundActivity adds the rows in the order 1, 6, 2, 3, 4, 5.
 */
public class LoadFundAdapters extends RecyclerView.Adapter<LoadFundAdapters.LoadFundViewHolder> {
    private final Context context;
    private final ArrayList<ProductModelEbanking> loadFundList;
    private final LoadFundOnClickListener loadFundOnClickListener;

    /**
     * The list is kept as passed, not copied, so the host must notify the adapter after changing
     * it.
     */
    public LoadFundAdapters(Context context, ArrayList<ProductModelEbanking> loadFundList, LoadFundOnClickListener loadFundOnClickListener) {
        this.context = context;
        this.loadFundList = loadFundList;
        this.loadFundOnClickListener = loadFundOnClickListener;
    }

    @NonNull
    @Override
    public LoadFundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LoadFundViewHolder(LayoutInflater.from(context).inflate(R.layout.item_load_fund, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LoadFundViewHolder holder, int position) {
        // Every bind replaces the row's click listener, so a recycled view always reports the item
        // it currently shows.
        final ProductModelEbanking item = loadFundList.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.name.setText(item.getName());
        holder.description.setText(item.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id must be an integer string: "3" reports 3, and a non-numeric id throws
                // NumberFormatException on the tap.
                loadFundOnClickListener.loadFundlistener(Integer.parseInt(item.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return loadFundList.size();
    }

    /**
     * The three views are looked up once per inflated row, so binding does not search the layout
     * again.
     */
    static class LoadFundViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;
        private final TextView description;

        LoadFundViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.loadFundIcon);
            name = view.findViewById(R.id.loadFundName);
            description = view.findViewById(R.id.loadFundDescription);
        }
    }

    public interface LoadFundOnClickListener {
        /**
         * Despite the parameter name, this receives the item's id, not its adapter position.
         */
        void loadFundlistener(int position);
    }
}
