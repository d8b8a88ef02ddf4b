package net.calleza.QPay.NearByAtms;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes each row of the ATM and bank lists clickable and reports a click by the row's adapter
 * position, since their adapters set no click listeners of their own.
 */
public class AtmTapListener implements RecyclerView.OnChildAttachStateChangeListener {

    private final RecyclerView recyclerView;
    private final OnRowTapped onRowTapped;

    public AtmTapListener(RecyclerView recyclerView, OnRowTapped onRowTapped) {
        this.recyclerView = recyclerView;
        this.onRowTapped = onRowTapped;
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        view.setOnClickListener(v -> {
            int position = recyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION) onRowTapped.onRowTapped(position);
        });
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        view.setOnClickListener(null);
    }

    public interface OnRowTapped {
        void onRowTapped(int position);
    }
}
