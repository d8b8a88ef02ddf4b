/*
 * Shows menu entries, each with its cost, description, game type title and an optional thumbnail.
 * A selection listener is stored at construction, and the OnClickListenerFunLand interface defines
 * onSelect for a chosen MenuPojo. Rows are inflated from item_funland_menu, and each bind fills
 * that row's views from the entry at its position.
 */
package net.calleza.QPay.funland.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.funland.model.MenuPojo;

public class FunLandMenuAdapter extends RecyclerView.Adapter<FunLandMenuAdapter.FunLandMenuViewHolder> {
    private List<MenuPojo> menuPojoList;
    /**
     * Supplied by the caller at construction; the bind step below sets an empty click handler on
     * the row container.
     */
    private OnClickListenerFunLand onClickListenerFunLand;

    public FunLandMenuAdapter(List<MenuPojo> menuPojoList, OnClickListenerFunLand onClickListenerFunLand) {
        this.menuPojoList = menuPojoList;
        this.onClickListenerFunLand = onClickListenerFunLand;
    }

    @Override
    public int getItemCount() {
        return menuPojoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FunLandMenuViewHolder holder, int position) {
        MenuPojo menuPojo = menuPojoList.get(position);

        // The cost is shown with an "NPR " prefix, e.g. a cost of 300 shows "NPR 300".
        holder.rateTextView.setText("NPR " + menuPojo.getCost());
        holder.descriptionTextView.setText(menuPojo.getDescription());
        // The title field shows the game type, not a separate name.
        holder.titleTextView.setText(menuPojo.getGameType());
        holder.containerLayout.setOnClickListener(view -> {
        });

        // Both null and empty URLs skip the Picasso load, so entries without a picture show
        // whatever the layout provides.
        if (menuPojo.getImgUrl() != null && !menuPojo.getImgUrl().isEmpty()) {
            Picasso.get().load(menuPojo.getImgUrl()).into(holder.thumbnailImageView);
        }

    }

    @NonNull
    @Override
    public FunLandMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FunLandMenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funland_menu, parent, false));
    }

    /**
     * Meant for the hosting screen, to receive the MenuPojo a user picks.
     */
    public interface OnClickListenerFunLand {
        void onSelect(MenuPojo menuPojo);
    }

    class FunLandMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView rateTextView;
        private TextView titleTextView;
        private TextView descriptionTextView;
        private LinearLayout containerLayout;
        private ImageView thumbnailImageView;

        public FunLandMenuViewHolder(@NonNull View itemView) {
            super(itemView);

            rateTextView = itemView.findViewById(R.id.rateTextView);
            // The ids menuTitleTextView and menuDescriptionTextView are mapped to the title and
            // description fields.
            titleTextView = itemView.findViewById(R.id.menuTitleTextView);
            descriptionTextView = itemView.findViewById(R.id.menuDescriptionTextView);
            containerLayout = itemView.findViewById(R.id.containerLayout);
            thumbnailImageView = itemView.findViewById(R.id.thumbnailImageView);

        }
    }
}
