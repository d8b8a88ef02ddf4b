/*
 * Shows selectable shift or package options and highlights the one the user tapped. A tap marks
 * the item, records its position in selectedIndex, reports the item through OnClickInterface, and
 * redraws the list. Drawing depends on both the item's own selected flag and selectedIndex: a row
 * looks selected only when both match. removeSelection clears every flag so that all rows draw as
 * unselected.
 */
package net.calleza.QPay.funland.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.funland.model.GamePackagePojo;

public class FunlandShiftAdapter extends RecyclerView.Adapter<FunlandShiftAdapter.FunLandShiftViewHolder> {
    private List<GamePackagePojo> shiftList;
    private OnClickInterface onClickInterface;
    private Context context;
    /**
     * Position of the last tapped row; -1 means none, so until the first tap no row can look
     * selected.
     */
    private int selectedIndex = -1;

    public FunlandShiftAdapter(List<GamePackagePojo> shiftList, Context context, OnClickInterface onClickInterface) {
        this.shiftList = shiftList;
        this.context = context;
        this.onClickInterface = onClickInterface;
    }

    @Override
    public int getItemCount() {
        return shiftList.size();
    }

    /**
     * selectedIndex is left as it is, but with every flag false each row takes the plain style on
     * the next bind.
     */
    public void removeSelection() {
        for (GamePackagePojo shiftPojo1 : shiftList) {
            shiftPojo1.setSelected(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull FunLandShiftViewHolder holder, @SuppressLint("RecyclerView") int position) {
        GamePackagePojo shiftPojo1 = shiftList.get(position);

        holder.shiftTextView.setText(shiftPojo1.getShift());
        holder.shiftLayout.setOnClickListener(view -> {
            // Flags on earlier picks are not cleared here; the selectedIndex check during bind is
            // what turns them back to plain.
            shiftPojo1.setSelected(true);
            selectedIndex = position;
            onClickInterface.onClick(shiftPojo1);

            notifyDataSetChanged();
        });
        int white = Color.WHITE;
        int black = Color.BLACK;
        // Example: tap row 1, then row 2. Both flags are true, but selectedIndex is 2, so row 1 is
        // reset below and only row 2 stays white on the bordered drawable.
        if (shiftPojo1.isSelected()) {
            holder.shiftLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.button_border_drawable));
            holder.shiftTextView.setTextColor(white);
        } else {
            holder.shiftLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.round_rectangular_drawable_funland));
            holder.shiftTextView.setTextColor(black);
        }

        // Only the most recently clicked item is shown as selected
        if (selectedIndex != position) {
            holder.shiftLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.round_rectangular_drawable_funland));
            holder.shiftTextView.setTextColor(black);


        }
    }

    @NonNull
    @Override
    public FunLandShiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item_funland layout must contain shiftLayout and shiftTextView, which the holder
        // looks up.
        return new FunLandShiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funland, parent, false));
    }

    public interface OnClickInterface {
        void onClick(GamePackagePojo shiftPojo);
    }

    class FunLandShiftViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout shiftLayout;
        private TextView shiftTextView;

        public FunLandShiftViewHolder(@NonNull View itemView) {
            super(itemView);
            shiftLayout = itemView.findViewById(R.id.shiftLayout);
            shiftTextView = itemView.findViewById(R.id.shiftTextView);


        }
    }
}
