/*
 * Lists past ticket purchases and shows phase, purchase date, total, validity date, ticket id and
 * discount for each. Tapping any row passes that row's BuyTicketPojo to DownloadTicketCallback,
 * which handles the download. The holder hides the add-games button, QR button and expandable
 * section as soon as it is created, so rows here show only the purchase details.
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.funland.model.BuyTicketPojo;

public class TicketHistoryAdapter extends RecyclerView.Adapter<TicketHistoryAdapter.TicketHistoryViewHolder> {
    private Context context;
    private List<BuyTicketPojo> buyTicketPojoList;
    /**
     * Called once per tap with the tapped row's item; the adapter does nothing else on click.
     */
    private DownloadTicketCallback downloadTicketCallback;

    public TicketHistoryAdapter(Context context, List<BuyTicketPojo> buyTicketPojoList, DownloadTicketCallback downloadTicketCallback) {
        this.context = context;
        this.buyTicketPojoList = buyTicketPojoList;
        this.downloadTicketCallback = downloadTicketCallback;
    }

    @Override
    public int getItemCount() {
        // A list of size 3 gives 3, and an empty list gives 0, the same as size(); the list itself
        // must not be null.
        return buyTicketPojoList.size() > 0 ? buyTicketPojoList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull TicketHistoryViewHolder holder, int position) {
        BuyTicketPojo buyTicketPojo1 = buyTicketPojoList.get(position);
        holder.ticketPhaseTextView.setText(buyTicketPojo1.getPhase());
        holder.purchaseDateTextView.setText(buyTicketPojo1.getPurchaseDate());
        // Only the total gets the "NPR " prefix; the discount is shown exactly as the model
        // returns it.
        holder.totalAmountTextView.setText("NPR " + buyTicketPojo1.getTotalAmount());
        holder.validDateTextView.setText(buyTicketPojo1.getValidDate());
        holder.ticketIdTextView.setText(buyTicketPojo1.getTicketId());
        holder.discountAmountTextView.setText(buyTicketPojo1.getDiscount());
        // The whole row is the tap target, so a tap anywhere on it starts the download callback
        // for this item.
        holder.itemView.setOnClickListener(v -> downloadTicketCallback.onDownloadTicket(buyTicketPojo1));

    }

    @NonNull
    @Override
    public TicketHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item_funland_ticket_download layout must contain every id that the holder looks up.
        return new TicketHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funland_ticket_download, parent, false));
    }

    /**
     * Implemented by the host screen to fetch or open the ticket for the given purchase.
     */
    public interface DownloadTicketCallback {
        void onDownloadTicket(BuyTicketPojo buyTicketPojo);
    }

    class TicketHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView downloadPdf;
        private TextView ticketPhaseTextView;
        private TextView purchaseDateTextView;
        private TextView totalAmountTextView;
        private TextView validDateTextView;
        private TextView ticketIdTextView;
        private TextView discountAmountTextView;
        private AppCompatButton addGames;
        private AppCompatButton showQr;
        private LinearLayout expand;

        public TicketHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            ticketPhaseTextView = itemView.findViewById(R.id.ticketPhaseTextView);
            purchaseDateTextView = itemView.findViewById(R.id.purchaseDateTextView);
            totalAmountTextView = itemView.findViewById(R.id.totalAmountTextView);
            validDateTextView = itemView.findViewById(R.id.validDateTextView);
            ticketIdTextView = itemView.findViewById(R.id.ticketIdTextView);
            discountAmountTextView = itemView.findViewById(R.id.discountTextView);
            addGames = itemView.findViewById(R.id.addGames);
            showQr = itemView.findViewById(R.id.showQr);
            expand = itemView.findViewById(R.id.expand);

            // These three views are hidden at creation and the adapter never shows them again, so
            // every row stays collapsed.
            addGames.setVisibility(View.GONE);
            showQr.setVisibility(View.GONE);
            expand.setVisibility(View.GONE);

        }
    }
}
