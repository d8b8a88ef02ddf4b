/*
 * Looks up the four child views of one category tile once, when the holder is created, so each
 * later bind reuses them instead of searching the view tree.
 */
package net.calleza.QPay.Resturant.maincatrgory;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;

public class ResturantCatrgoryViewHolder extends RecyclerView.ViewHolder {
    LinearLayout backgroundLayout;
    ImageView iconView;
    TextView categoryNameView;
    TextView noOfRestroView;

    public ResturantCatrgoryViewHolder(View itemView) {
        super(itemView);
        backgroundLayout = itemView.findViewById(R.id.background_resturant);
        iconView = itemView.findViewById(R.id.icon_resturant);
        categoryNameView= itemView.findViewById(R.id.category_name);
        // These fields are package-private so the adapter in this package sets them directly.
        noOfRestroView= itemView.findViewById(R.id.noOrRestro);
    }
}
