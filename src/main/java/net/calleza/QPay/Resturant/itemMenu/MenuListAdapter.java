/*
 * Binds each menu item row: its image, name, price, description, and the quantity already in the
 * cart. The row's add and remove buttons become cart edits. Each change goes straight to the
 * database through MenuItemFragment's cart methods, after which totalItemCart refreshes the badge.
 * The fragment and list given to the constructor are also passed on to every MenuListViewHolder.
 */
package net.calleza.QPay.Resturant.itemMenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListViewHolder> {
    MenuItemFragment fragment;
    ArrayList<MenuListModel> items;
    public MenuListAdapter(MenuItemFragment fragment, ArrayList<MenuListModel> items){
        this.fragment = fragment;
        this.items= items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuListViewHolder holder, final int position) {

        // Any exception in this block is printed and the remaining bind steps are skipped.
        try {
            // A one-element array lets both click listeners of this row share and change the same
            // counter. The counter starts on every bind from the quantity stored in the database,
            // which is also the displayed count.
            final int[] counter = {parseCount(String.valueOf(fragment.getCartCount(items.get(position).getItemId())))};
            fragment.setIcon(holder.image,items.get(position).getImageUrl());
            holder.name.setText(items.get(position).getItemName());
            // The rate is formatted by Decimalformate and prefixed with NPR.
            holder.price.setText("NPR "+ Decimalformate.decimalFormate(String.valueOf(items.get(position).getRate())));
            holder.description.setText(items.get(position).getDescription());
            holder.cartCount.setText(fragment.getCartCount(items.get(position).getItemId()));

            // Going from 0 to 1 inserts a new cart row with count 1; higher values update that
            // row. For example, a stored 2 becomes 3 and upDateCart(3, itemId) runs.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    counter[0]++;
                    holder.cartCount.setText(String.valueOf(counter[0]));
                    if (counter[0] == 1){
                        fragment.inSertCartList(items.get(position).getCategoryId(),items.get(position).getDescription(),items.get(position).getImageUrl(),
                                items.get(position).getItemId(),items.get(position).getItemName(),items.get(position).getRate(),counter[0]);
                    }else {
                        if (counter[0] > 1){
                            fragment.upDateCart(counter[0],items.get(position).getItemId());
                        }

                    }
                    fragment.totalItemCart();
                }
            });
            // The counter never drops below 0. Above 0 the row is updated. At 0 the row is deleted
            // and 0 is shown, so a tap at 1 removes the item, and a tap at 0 clamps back to 0 and
            // calls the delete again.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    counter[0]--;
                    if (counter[0] < 0){
                        counter[0] = 0;
                    }
                    if (counter[0] > 0){
                        fragment.upDateCart(counter[0],items.get(position).getItemId());
                        holder.cartCount.setText(String.valueOf(counter[0]));
                    }
                    else if (counter[0] == 0){
                        fragment.removeCartList(items.get(position).getItemId());
                        holder.cartCount.setText(String.valueOf(0));
                    }

                    fragment.totalItemCart();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Trims and parses the stored count. Anything that is not an integer gives 0, such as the text
     * "null" that String.valueOf produces for a null result.
     */
    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @NonNull
    @Override
    public MenuListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_item_list, parent, false);
        // The holder receives the whole item list and the fragment, not just this row's data.
        return new MenuListViewHolder(view, fragment, items);
    }
}
