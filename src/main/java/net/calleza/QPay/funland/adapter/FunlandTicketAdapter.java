/*
 * Lists ticket packages with minus and plus counters and keeps a running price total that is sent
 * to the host after each change. Counts live in each TicketPojo, so getTicketPojoList returns the
 * chosen quantities. totalPrice belongs to the adapter, starts at 0.00 and changes by one unit
 * cost per successful press. Tapping a title builds a comma-separated list of the package's game
 * names and passes it, with the tapped view, to the listener for a tooltip.
 */
package net.calleza.QPay.funland.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.funland.model.GameListPojo;
import net.calleza.QPay.funland.model.TicketPojo;

public class FunlandTicketAdapter extends RecyclerView.Adapter<FunlandTicketAdapter.FunlandTicketViewHolder> {
    private List<TicketPojo> ticketPojoList;
    private Context context;
    private OnToolTipClickListener onToolTipClickListener;
    /**
     * Only button presses change this total; counts already set on the items when the adapter is
     * built are not added in.
     */
    private double totalPrice = 0.00;

    public FunlandTicketAdapter(List<TicketPojo> ticketPojoList, Context context, OnToolTipClickListener onToolTipClickListener) {
        this.ticketPojoList = ticketPojoList;
        this.context = context;
        this.onToolTipClickListener = onToolTipClickListener;
    }

    @Override
    public int getItemCount() {
        return ticketPojoList.size();
    }

    /**
     * Returns the live list whose counts the buttons have changed.
     */
    public List<TicketPojo> getTicketPojoList() {
        return ticketPojoList;
    }

    @Override
    public void onBindViewHolder(@NonNull FunlandTicketViewHolder holder, int position) {
        TicketPojo ticketPojo1 = ticketPojoList.get(position);
        // Both lines share one TextView, e.g. "Rides\nNPR 250".
        holder.titleLable.setText(ticketPojo1.getGameType() + "\nNPR " + ticketPojo1.getCost());
        holder.countEdiText.setText(ticketPojo1.getCount() + "");
        holder.minusBttn.setOnClickListener(view -> {
            int count = ticketPojo1.getCount();

            // Presses at 0 change neither the count nor the total, so the total cannot be lowered
            // below what was added.
            if (count > 0) {
                count--;
                ticketPojo1.setCount(count);
                holder.countEdiText.setText(ticketPojo1.getCount() + "");
                // getCost must hold a numeric string, or parseDouble throws NumberFormatException
                // inside the click handler.
                double cost = Double.parseDouble(ticketPojo1.getCost());
                totalPrice -= cost;
                // The double is joined as text, so a total of 250 is sent as "NPR 250.0".
                onToolTipClickListener.onPriceUpdate("NPR " + totalPrice);
            }
            notifyDataSetChanged();
        });
        holder.plusBttn.setOnClickListener(view -> {
            int count = ticketPojo1.getCount();

            // The limit of 50 means one package adds at most 50 times its cost, e.g. 50 × 250 =
            // 12500.0.
            if (count < 50) {
                count++;
                ticketPojo1.setCount(count);
                holder.countEdiText.setText(ticketPojo1.getCount() + "");
                double cost = Double.parseDouble(ticketPojo1.getCost());
                totalPrice += cost;
                onToolTipClickListener.onPriceUpdate("NPR " + totalPrice);


            }
            // The full rebind rewrites each count field from the model.
            notifyDataSetChanged();
        });
        holder.titleLable.setOnClickListener(view -> {
            // Every name except the last is followed by ", ", e.g. A, B, C gives "A, B, C"; an
            // empty game list gives "".
            StringBuilder builder = new StringBuilder();
            int i = 0;
            for (GameListPojo listPojo : ticketPojo1.getGameListPojos()) {
                if (i != ticketPojo1.getGameListPojos().size() - 1)
                    builder.append(listPojo.getName() + ", ");
                else builder.append(listPojo.getName());
                i++;
            }
            onToolTipClickListener.onClickInfo(builder.toString(), holder.titleLable);
        });
    }

    @NonNull
    @Override
    public FunlandTicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FunlandTicketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funland_package, parent, false));
    }

    public interface OnToolTipClickListener {
        /**
         * Receives the joined names and the title view to anchor the tooltip.
         */
        void onClickInfo(String message, TextView view);

        /**
         * Receives the formatted total, already prefixed with "NPR ".
         */
        void onPriceUpdate(String price);
    }

    class FunlandTicketViewHolder extends RecyclerView.ViewHolder {
        private TextView titleLable;
        private AppCompatButton minusBttn;
        private AppCompatEditText countEdiText;
        private AppCompatButton plusBttn;
        private LinearLayout buyTicketSection;

        public FunlandTicketViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLable = itemView.findViewById(R.id.titleTextView);
            minusBttn = itemView.findViewById(R.id.decreaseBttn);
            plusBttn = itemView.findViewById(R.id.increaseBttn);
            countEdiText = itemView.findViewById(R.id.countEditText);
            buyTicketSection = itemView.findViewById(R.id.buyTicketSection);
        }
    }
}
