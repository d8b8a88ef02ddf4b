/*
 * Binds restaurant rows to cards and opens MenuItemActivity for the tapped restaurant. items is
 * the list currently displayed. The filter searches a snapshot of the first list and replaces
 * items with the matches, so the row count, binding and click targets all follow the latest filter
 * result. The context must be a RestaurantListActivity, because icons are loaded through its
 * setIcon.
 */
package net.calleza.QPay.Resturant.itemList;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;
import net.calleza.QPay.Resturant.itemMenu.MenuItemActivity;

public class ResturantListAdapter extends RecyclerView.Adapter<ResturantListViewHolder> {
    Context context;
    ArrayList<ResturantListModel> items;
    /**
     * Set on the first filter run to the items list at that moment and never reassigned
     * afterwards. Later searches therefore always match against the unfiltered list rather than
     * narrowing the previous result.
     */
    ArrayList<ResturantListModel> filteredList;

    public ResturantListAdapter(ArrayList<ResturantListModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<ResturantListModel> filtered = new ArrayList<>();
                if (filteredList == null) {
                    filteredList = items;
                }
                if (charSequence != null) {
                    if (filteredList != null & filteredList.size() > 0) {
                        for (ResturantListModel item : filteredList) {
                            // Matching is a case-insensitive substring test on the restaurant
                            // name. For example, "cafe" matches "Blue Cafe", and an empty query
                            // matches every row, which restores the full list.
                            if (item.getRestaurant().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filtered.add(item);
                            }
                        }
                    }
                    filterResults.values = filtered;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread after filtering. Replacing the reference rather than
                // editing the list leaves the fragment's list untouched.
                items = (ArrayList<ResturantListModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ResturantListViewHolder resturantListViewHolder, final int i) {
        ((RestaurantListActivity)context).setIcon(resturantListViewHolder.listImage, items.get(i).getImageUrl());

        // Expects at least two opening-hour entries and shows the first and second joined by one
        // space.
        resturantListViewHolder.openingHourText.setText(items.get(i).getResturantListModels().get(0) + " " +items.get(i).getResturantListModels().get(1));
        resturantListViewHolder.foodTypeText.setText(items.get(i).getCuisine());
        resturantListViewHolder.nameText.setText(items.get(i).getRestaurant());
        resturantListViewHolder.ratingText.setText(items.get(i).getRating());
        resturantListViewHolder.locationText.setText(items.get(i).getAddress());
        // The listener captures the position given at bind time, so when tapped it reads whatever
        // row sits at that index of items.
        resturantListViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MenuItemActivity.class);
                intent.putExtra("id", items.get(i).getId());
                intent.putExtra("imgUrl", items.get(i).getImageUrl());
                intent.putExtra("name", items.get(i).getRestaurant());
                intent.putExtra("Address", items.get(i).getAddress());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ResturantListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.resturant_list_item, viewGroup, false);
        ResturantListViewHolder holder = new ResturantListViewHolder(view);
        return holder;
    }
}
