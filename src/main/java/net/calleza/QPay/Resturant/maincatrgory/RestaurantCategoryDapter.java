/*
 * Binds a list of restaurant category records to RecyclerView tiles inflated from category_item.
 * Each tile's height comes from the container width given at construction. The context must be a
 * ResturantActivity, because binding casts it and hands icon and background loading to it.
 */
package net.calleza.QPay.Resturant.maincatrgory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;
import net.calleza.QPay.Resturant.ResturantActivity;

public class RestaurantCategoryDapter extends RecyclerView.Adapter<ResturantCatrgoryViewHolder> {
    ArrayList<ResturantCategoryModel> categories;
    Context context;
    int containerWidth;

    public RestaurantCategoryDapter(Context context, ArrayList<ResturantCategoryModel> categories, int containerWidth) {
        this.context = context;
        this.categories = categories;
        this.containerWidth = containerWidth;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(ResturantCatrgoryViewHolder holder, int position) {
        // The new height is written into the existing layout params, and requestLayout applies it;
        // for a containerWidth of 720 at density 2.0 this is 360 - 2 = 358 pixels.
        holder.backgroundLayout.getLayoutParams().height = (int) (containerWidth / 2 - (1 * context.getResources().getDisplayMetrics().density));
        holder.backgroundLayout.requestLayout();
        holder.categoryNameView.setText(categories.get(position).getCategory());
        // The count is compared as text, so only the exact string "0" hides it; a null count would
        // throw here.
        if (!categories.get(position).getNoOfRestro().equals("0")) {
            // a recycled holder may have been hidden for an earlier item
            holder.noOfRestroView.setVisibility(View.VISIBLE);
            holder.noOfRestroView.setText(categories.get(position).getNoOfRestro());
        } else {
            holder.noOfRestroView.setVisibility(View.GONE);
        }
        ((ResturantActivity) context).setIcon(holder.iconView, categories.get(position).getIcon());
        ((ResturantActivity) context).setBackground(categories.get(position).getBackgroundImage(), holder.backgroundLayout);
    }

    @Override
    public ResturantCatrgoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the view its parent's layout params
        // while leaving RecyclerView to attach it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item, parent, false);
        return new ResturantCatrgoryViewHolder(view);
    }
}
