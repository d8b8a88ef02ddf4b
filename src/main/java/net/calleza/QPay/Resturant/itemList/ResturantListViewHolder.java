/*
 * Looks up the views of one resturant_list_item row once, when the holder is created, so
 * ResturantListAdapter can fill them on each bind without repeated searches.
 */
package net.calleza.QPay.Resturant.itemList;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;

public class ResturantListViewHolder extends RecyclerView.ViewHolder {
    ImageView listImage;
    TextView locationText;
    TextView nameText;
    TextView ratingText;
    TextView foodTypeText;
    TextView openingHourText;
    /**
     * The whole-row layout that receives the click listener set during binding.
     */
    LinearLayout clickLayout;

    public ResturantListViewHolder(View itemView) {
        super(itemView);
        listImage =  itemView.findViewById(R.id.list_image);
        nameText = itemView.findViewById(R.id.category_item_name);
        locationText = itemView.findViewById(R.id.category_item_location);
        ratingText = itemView.findViewById(R.id.category_rating);
        foodTypeText = itemView.findViewById(R.id.category_food_type);
        openingHourText = itemView.findViewById(R.id.category_opening_hour);
        clickLayout = itemView.findViewById(R.id.layout_click);
    }
}
