/*
 * Caches the icon, title and clickable layout of one category row, found once by id. The adapter
 * can then recolour them on every bind and attach its click listener to clickLayout without
 * searching again.
 */
package net.calleza.QPay.Resturant.itemMenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;

public class MenuCategoriesViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView titleText;
    Context context;
    LinearLayout clickLayout;
    public MenuCategoriesViewHolder(@NonNull View itemView,Context context) {
        super(itemView);
        // The context given by the adapter is kept in this field.
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.menu_icon);
        titleText = (TextView) itemView.findViewById(R.id.menu_text);
        clickLayout = (LinearLayout) itemView.findViewById(R.id.menu_click);
    }
}
