/*
 * Shows the menu categories as a horizontal strip: each row gets its title, and its icon loaded
 * through the fragment's setIcon. The adapter remembers one selected index; that row is tinted
 * colorPrimary and every other row the tertiary text colour. A tap recolours the tapped row at
 * once, then notifies the old and new positions so both rebind with the right colours. Filtering
 * the item list on a tap is not done here; the fragment's touch listener on the same recycler
 * handles it.
 */
package net.calleza.QPay.Resturant.itemMenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class MenuCategoriesAdapter extends RecyclerView.Adapter<MenuCategoriesViewHolder> {

    /**
     * Shared with the fragment, which fills it after the fetch; the adapter only reads it.
     */
    ArrayList<MenuCategoriesModel> categories;
    MenuItemFragment fragment;
    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    int selectedPosition=0;
    public MenuCategoriesAdapter(ArrayList<MenuCategoriesModel> categories, MenuItemFragment fragment){
        this.categories=categories;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuCategoriesViewHolder holder, final int position) {
        holder.titleText.setText(categories.get(position).getCategory());
        fragment.setIcon(holder.icon,categories.get(position).getIconUrl());
        MenuCategoriesModel modelCategory = categories.get(position);

        // Colours are set on every bind in both branches, because recycled holders keep the tint
        // from their last row.
        if(selectedPosition==position)
        {
            holder.icon.setColorFilter(ContextCompat.getColor(fragment.getContext(), R.color.colorPrimary));
            holder.titleText.setTextColor(ContextCompat.getColor(fragment.getContext(),R.color.colorPrimary));
        }  else {
            holder.icon.setColorFilter(ContextCompat.getColor(fragment.getContext(), R.color.color_thirtary_text));

            holder.titleText.setTextColor(ContextCompat.getColor(fragment.getContext(),R.color.color_thirtary_text));
        }

        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.icon.setColorFilter(ContextCompat.getColor(fragment.getContext(), R.color.colorPrimary));
                holder.titleText.setTextColor(ContextCompat.getColor(fragment.getContext(),R.color.colorPrimary));
                // The old position must be notified before selectedPosition is overwritten, or it
                // would never rebind and stay highlighted. For example, with 0 selected, tapping
                // row 2 notifies 0 (rebinds grey), sets 2, then notifies 2 (rebinds primary).
                notifyItemChanged(selectedPosition);
                selectedPosition=position;
                notifyItemChanged(selectedPosition);
            }
        });

    }

    @NonNull
    @Override
    public MenuCategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_menu, parent, false);

        // The holder receives the fragment's context, not the parent's.
        return new MenuCategoriesViewHolder(view, fragment.getContext());
    }

}
