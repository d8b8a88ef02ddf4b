package net.calleza.QPay.Resturant.itemMenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

/**
 * Caches the views of one R.layout.menu_item_list row: picture, name, price, description, the
 * cart quantity and the plus and minus buttons. The adapter binds them and sets the button
 * listeners, which go through the fragment.
 */
public class MenuListViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView name;
    TextView price;
    TextView description;
    TextView cartCount;
    View addButton;
    View removeButton;
    MenuItemFragment fragment;
    ArrayList<MenuListModel> items;

    public MenuListViewHolder(@NonNull View itemView, MenuItemFragment fragment, ArrayList<MenuListModel> items) {
        super(itemView);
        this.fragment = fragment;
        this.items = items;
        image = (ImageView) itemView.findViewById(R.id.menu_item_image);
        name = (TextView) itemView.findViewById(R.id.menu_item_name);
        price = (TextView) itemView.findViewById(R.id.menu_item_price);
        description = (TextView) itemView.findViewById(R.id.menu_item_description);
        cartCount = (TextView) itemView.findViewById(R.id.menu_item_count);
        addButton = itemView.findViewById(R.id.menu_item_add);
        removeButton = itemView.findViewById(R.id.menu_item_remove);
    }
}
