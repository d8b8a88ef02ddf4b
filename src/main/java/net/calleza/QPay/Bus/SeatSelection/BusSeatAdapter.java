/*
 * Shows a bus seat map in a RecyclerView grid, one cell per entry of a SeatLayout list, with a
 * parallel item list whose type picks the cell: 0 is a seat that can be tapped, 1 a booked seat
 * that shows only its name, and any other type a blank gap. Each position is its own view type, so
 * onCreateViewHolder looks up the item at that index to choose a layout. A tap reports the seat
 * name through OnSeatSelected, toggles it in a local list and flips the tint between gray and
 * green. Binding reads that list to decide whether to reset a tint, and notifyDataChanges swaps
 * both lists and clears it.
 */
package net.calleza.QPay.Bus.SeatSelection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.Bus.Models.SeatLayout;
import net.calleza.QPay.R;

public class BusSeatAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {


    /**
     * The item at each index must match the seat at the same index of seatLayouts, since binding
     * reads both by position while the count comes from seatLayouts alone.
     */
    private List<AbstractItem> mItems;
    /**
     * Static, so one context is shared by every adapter and by the static holder classes that read
     * colors from it; each new adapter overwrites it.
     */
    static Context context;
    private LayoutInflater mLayoutInflater;
    private ArrayList<SeatLayout> seatLayouts;

    // String form of the color filter applied to a seat that is not selected
    static String unselectedColorFilter;

    /**
     * Receives the seat name on every tap, before the local toggle and tint change.
     */
    private OnSeatSelected mOnSeatSelected;
    // Names of the seats tapped to selected, so that a row bound again keeps its tint
    private final List<String> selectedSeats = new ArrayList<>();

    /**
     * Called once per tap with the shown seat name; a second tap on the same seat reports the same
     * name again, so the receiver must toggle.
     */
    public interface OnSeatSelected {
        void onSeatSelected(String seat);
    }

    @Override
    public int getItemCount() {
        return seatLayouts.size();
    }

    /**
     * Replaces both lists after a reload; clearing selectedSeats makes binding treat every seat as
     * not selected and reset any other tint.
     */
    public void notifyDataChanges(ArrayList<SeatLayout> seatLayouts, List<AbstractItem> mItems) {
        this.seatLayouts = seatLayouts;
        this.mItems = mItems;
        selectedSeats.clear();
        notifyDataSetChanged();
    }

    public BusSeatAdapter(Context context, List<AbstractItem> mItems, ArrayList<SeatLayout> seatLayouts, OnSeatSelected seatSelected) {
        mOnSeatSelected = seatSelected;
        // Stored as the application context because the field is static and shared by every
        // holder.
        BusSeatAdapter.context = context.getApplicationContext();
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mItems = mItems;
        this.seatLayouts = seatLayouts;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // mItems decides the cell type, while the seat data itself is read from seatLayouts at the
        // same position.
        int type = mItems.get(position).getType();
        if (type == 0) {

            CenterItem centerItem = (CenterItem) mItems.get(position);
            final CenterViewHolder viewHolder = (CenterViewHolder) holder;
            // Filters are compared by their string form against the one captured in the holder
            // constructor. Any other filter on a seat not selected resets it to the unselected
            // tint with black text.
            if (!selectedSeats.contains(seatLayouts.get(position).getDisplayName())
                    && !viewHolder.seatImage.getColorFilter().toString().equalsIgnoreCase(unselectedColorFilter)) {
                viewHolder.seatImage.setColorFilter(context.getResources().getColor(R.color.blueGray500));
                viewHolder.seatNumber.setTextColor(context.getResources().getColor(R.color.black));
            }
            // Tap order: report to the listener, toggle the name in selectedSeats (remove returns
            // false when the name is absent, so it is added instead), then swap the tint. A seat
            // whose filter matches unselectedColorFilter turns green with green text; a second tap
            // sets both image and text to gray, not back to black.
            viewHolder.seatImage.setOnClickListener(view -> {
                mOnSeatSelected.onSeatSelected(viewHolder.seatNumber.getText().toString());
                if (!selectedSeats.remove(viewHolder.seatNumber.getText().toString())) {
                    selectedSeats.add(viewHolder.seatNumber.getText().toString());
                }
                if (viewHolder.seatImage.getColorFilter().toString().equalsIgnoreCase(unselectedColorFilter)) {
                    viewHolder.seatImage.setColorFilter(context.getResources().getColor(R.color.green500));
                    viewHolder.seatNumber.setTextColor(context.getResources().getColor(R.color.green500));
                } else {
                    viewHolder.seatImage.setColorFilter(context.getResources().getColor(R.color.blueGray500));
                    viewHolder.seatNumber.setTextColor(context.getResources().getColor(R.color.blueGray500));
                }


            });
            ((CenterViewHolder) holder).seatNumber.setText(seatLayouts.get(position).getDisplayName());

        } else if (type == 1) {
            // A cast failure here is printed and the row keeps whatever text it had.
            try {


                EdgeItem edgeItem = (EdgeItem) mItems.get(position);
                EdgeViewHolder edgeViewHolder = (EdgeViewHolder) holder;
                edgeViewHolder.seatNumber.setText(seatLayouts.get(position).getDisplayName());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is the position (see getItemViewType), so this reads the item at that position;
        // type 0 inflates the tappable seat layout and type 1 the booked-seat layout.
        if (mItems.get(viewType).getType() == 0) {
            View itemView = mLayoutInflater.inflate(R.layout.recylerview_bus_seatselection, parent, false);
            holder = new CenterViewHolder(itemView);
        } else if (mItems.get(viewType).getType() == 1) {
            View itemView = mLayoutInflater.inflate(R.layout.recylerview_bus_selected, parent, false);
            holder = new EdgeViewHolder(itemView);
        } else {
            // Any other type, such as the 2 of EmptyItem, gets a bare View so the grid keeps a gap
            // in that cell.
            View itemView = new View(context);
            holder = new EmptyViewHolder(itemView);
        }


        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only ever reused for the same
        // seat. The selected tint lives in the ImageView's color filter, so this keeps that
        // tint tied to one seat.
        return position;
    }

    /**
     * Returns the position as the id; the fragment turns on stable ids, so an id stays with a grid
     * cell rather than with a seat.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for a seat that can be chosen; it starts with the gray tint.
     */
    private static class CenterViewHolder extends RecyclerView.ViewHolder {

        ImageView seatImage;
        private final ImageView imgSeatSelected;
        private TextView seatNumber;

        public CenterViewHolder(View itemView) {
            super(itemView);
            seatImage = itemView.findViewById(R.id.img_seat);
            // Every new seat holder sets the gray filter and records its string form in the shared
            // unselectedColorFilter, which the bind and tap code compare against.
            seatImage.setColorFilter(context.getResources().getColor(R.color.blueGray500));
            unselectedColorFilter = seatImage.getColorFilter().toString();
            imgSeatSelected = itemView.findViewById(R.id.img_seat_selected);
            seatNumber = itemView.findViewById(R.id.seat_number);

        }
    }

    /**
     * Holder for a booked seat; only the name is filled in on bind.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgSeatOccupied;
        private TextView seatNumber;

        public EdgeViewHolder(View itemView) {
            super(itemView);
            imgSeatOccupied = itemView.findViewById(R.id.img_seat_occupied);
            seatNumber = itemView.findViewById(R.id.seat_number);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
