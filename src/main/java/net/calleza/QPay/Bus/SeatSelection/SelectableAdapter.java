package net.calleza.QPay.Bus.SeatSelection;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the seat grid adapter. The selected state of a seat lives in the seat adapter and its
 * row (the tint of the seat image), so this only fixes the adapter type that the grid's RecyclerView takes.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
