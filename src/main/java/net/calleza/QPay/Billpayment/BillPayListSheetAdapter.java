/*
 * Binds a list of CardPOJO entries into card rows of a RecyclerView and reports a tapped row
 * through OnCardClickListener. Each row is inflated from item_billpaylist_card, and
 * BillPayListViewholder caches its views once, so onBindViewHolder only sets text, image and the
 * tap action. A card named QPay, in any letter case, gets a fixed card image and a wallet balance
 * line with no expiry. Other cards load their image from getImgId and show a last known balance
 * and an expiry. In both branches, bank entries show the full card number and the card name
 * instead of a masked number and a balance.
 */
package net.calleza.QPay.Billpayment;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.calleza.QPay.Card.CardPOJO;
import net.calleza.QPay.R;

public class BillPayListSheetAdapter extends RecyclerView.Adapter<BillPayListSheetAdapter.BillPayListViewholder> {

    private Context context;
    /**
     * The list is held as passed in, so getItemCount and onBindViewHolder read the caller's list.
     * After changing it, the caller must notify the adapter.
     */
    private List<CardPOJO> cardPOJOList;
    private GestureDetector mDetector;
    private OnCardClickListener onCardClickListener;

    public BillPayListSheetAdapter(Context context, List<CardPOJO> cardPOJOList, OnCardClickListener onCardClickListener) {
        this.context = context;
        this.cardPOJOList = cardPOJOList;
        this.onCardClickListener = onCardClickListener;
    }


    @NonNull
    @Override
    public BillPayListViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout params resolve.
        return new BillPayListViewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_billpaylist_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BillPayListViewholder holder, int position) {

        // Any exception while binding, such as a null card name, is only printed, and the row's
        // text and tap action are cleared.
        try {

            CardPOJO cardPOJO = cardPOJOList.get(position);
            if (cardPOJO.getCardName().equalsIgnoreCase("QPay")) {
                Picasso.get()
                        .load(R.drawable.bg_card_new).
                        placeholder(R.drawable.bg_card_new)
                        .error(R.drawable.bg_card_new)
                        .noFade().fit()
                        .into(holder.imageView);
                // Rows are recycled, so the expiry text is blanked here; otherwise it could keep
                // another card's expiry.
                holder.expiryDate.setText("");
                if (cardPOJO.isBank()) {
                    holder.cardNumber.setText(cardPOJO.getCardNumber());
                    holder.amount.setText(cardPOJO.getCardName());
                } else {
                    // Only the last four digits are shown, so "4321" gives " XXXX - XXXX - XXXX -
                    // 4321".
                    holder.cardNumber.setText(" XXXX - XXXX - XXXX - " + cardPOJO.getLast4DigitCardNumber());
                    // A missing balance shows as " Wallet NPR 0.0" rather than an empty line.
                    holder.amount.setText(cardPOJO.getCardBalance() != null ? " Wallet NPR " + cardPOJO.getCardBalance() : " Wallet NPR 0.0");

                }
            } else {
                Picasso.get()
                        .load(cardPOJO.getImgId()).
                        placeholder(R.drawable.ic_sct_card)
                        .error(R.drawable.ic_sct_card)
                        .noFade()
                        .into(holder.imageView);
                if (cardPOJO.isBank()) {
                    holder.cardNumber.setText(cardPOJO.getCardNumber());
                    holder.amount.setText(cardPOJO.getCardName());
                } else {
                    // Unlike the QPay row, a missing balance here leaves the line empty.
                    holder.amount.setText(cardPOJO.getCardBalance() != null ? "Last Known NPR " + cardPOJO.getCardBalance() : "");
                    holder.cardNumber.setText(" XXXX - XXXX - XXXX - " + cardPOJO.getLast4DigitCardNumber());
                }

                // Visibility is only ever switched on here. A null expiry leaves it as the
                // recycled row had it, and the next statement sets empty text.
                if (cardPOJO.getExpiryDate() != null)
                    holder.expiryDate.setVisibility(View.VISIBLE);
                // This swaps the two halves of the stored expiry string, so "2512" becomes "Exp
                // 12/25". A value shorter than two characters shows no expiry.
                holder.expiryDate.setText(cardPOJO.getExpiryDate() != null && cardPOJO.getExpiryDate().length() >= 2 ? "Exp " + cardPOJO.getExpiryDate().substring(2)
                        + "/" + cardPOJO.getExpiryDate().substring(0, 2) : "");
            }


            holder.creditCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed is the one captured when the row was bound, not one read
                    // again at tap time.
                    onCardClickListener.onCardClick(cardPOJO, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            holder.cardNumber.setText("");
            holder.amount.setText("");
            holder.expiryDate.setText("");
            holder.creditCardView.setOnClickListener(null);
        }

    }

    @Override
    public long getItemId(int i) {
        // Item ids are simply the adapter positions.
        return i;
    }

    @Override
    public int getItemCount() {
        return cardPOJOList.size();
    }

    /**
     * Looks up the row's views once at creation, so binding avoids repeated findViewById calls.
     */
    class BillPayListViewholder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView cardNumber, amount, expiryDate;
        private CardView creditCardView;

        public BillPayListViewholder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.getImage);
            cardNumber = itemView.findViewById(R.id.cardNumberTextView);
            amount = itemView.findViewById(R.id.amountTextView);
            expiryDate = itemView.findViewById(R.id.expiryDateTextView);
            creditCardView = itemView.findViewById(R.id.creditCardView);

        }
    }

    /**
     * Implemented by the screen that shows the list. It is called on the main thread from the
     * row's click listener with the bound card and its position.
     */
    public interface OnCardClickListener {
        void onCardClick(CardPOJO cardPOJO, int atPosition);
    }
}
