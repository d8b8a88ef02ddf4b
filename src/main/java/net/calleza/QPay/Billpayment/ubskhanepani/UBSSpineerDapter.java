/*
 * Lists water offices in a RecyclerView and narrows them by a typed query. The full list stays in
 * items, and filteredList holds what is shown. The filter replaces filteredList and refreshes the
 * view, and getItemCount and binding read only filteredList. Tapping a row passes that row's
 * UBSModel to the WaterCallbackInterface given in the constructor.
 */
package net.calleza.QPay.Billpayment.ubskhanepani;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class UBSSpineerDapter extends RecyclerView.Adapter<UBSSpineerDapter.KhaneyPaneyViewHolder> implements Filterable {

    Context context;
    LayoutInflater inflater;
    /**
     * The full, unfiltered list; the constructor makes items and filteredList point to the same
     * list, so every office shows until a filter runs.
     */
    ArrayList<UBSModel> items = new ArrayList<>();
    private ArrayList<UBSModel> filteredList;
    UBSWaterFragment fragment;
    private WaterCallbackInterface waterCallbackInterface;

    public UBSSpineerDapter(Context context, ArrayList<UBSModel> municipalities, UBSWaterFragment fragment, WaterCallbackInterface waterCallbackInterface) {
        this.context = context;
        items = municipalities;
        filteredList = municipalities;
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        this.waterCallbackInterface = waterCallbackInterface;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list; otherwise an office is kept if its name
                // contains the query, ignoring case, so "north" matches "North Office".
                String query = charSequence.toString();
                ArrayList<UBSModel> modelArrayList = new ArrayList<UBSModel>();
                if (query.isEmpty()) {
                    modelArrayList = items;
                } else {
                    for (UBSModel notifyDto1 : items) {
                        if (notifyDto1.getOffice().toUpperCase().contains(query.toUpperCase())) {
                            modelArrayList.add(notifyDto1);
                        }
                    }
                }
                // performFiltering runs on the filter's worker thread. publishResults assigns the
                // list on the main thread before notifying the adapter.
                ArrayList<UBSModel> resultList = modelArrayList;
                FilterResults filterResults = new FilterResults();

                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredList = (ArrayList<UBSModel>) filterResults.values;

                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull KhaneyPaneyViewHolder viewHolder, int i) {
        viewHolder.itemName.setText(filteredList.get(i).getOffice());
        // The listener looks up filteredList when tapped, using the position captured here;
        // notifyDataSetChanged in publishResults rebinds rows after each filter.
        viewHolder.holderLayout.setOnClickListener(view -> waterCallbackInterface.onClick(filteredList.get(i)));
    }


    @NonNull
    @Override
    public KhaneyPaneyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated with the parent for layout parameters but not attached, because RecyclerView
        // attaches the row itself.
        return new KhaneyPaneyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ebanking_amount_spineer, viewGroup, false));
    }

    class KhaneyPaneyViewHolder extends RecyclerView.ViewHolder {

        private TextView itemName;
        private LinearLayout holderLayout;

        public KhaneyPaneyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            holderLayout = itemView.findViewById(R.id.holderLayout);

        }
    }

    /**
     * Supplied by the adapter's creator to receive the office the user taps.
     */
    interface WaterCallbackInterface {
        void onClick(UBSModel items);
    }


}
