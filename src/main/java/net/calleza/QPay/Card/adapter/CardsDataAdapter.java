/*
 * Binds CardPOJO entries to card rows and, while binding, drives shared action controls in the
 * hosting fragment's activity. getView fills the row view it is given rather than inflating one,
 * choosing the QPay wallet style or the generic card style by card name. Each bind also configures
 * verify, top-up and delete controls that live outside the row. Their clicks report the card at
 * the next list index, with that index, through OnCardClickListener.
 */
package net.calleza.QPay.Card.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.calleza.QPay.Card.AddManageCardFragment;
import net.calleza.QPay.Card.CardPOJO;
import net.calleza.QPay.R;

public class CardsDataAdapter extends ArrayAdapter<CardPOJO> {
    private Context context;
    private List<CardPOJO> cardPOJOList;
    private OnCardClickListener onCardClickListener;
    private GestureDetector mDetector;
    private AddManageCardFragment addManageCardFragment;

    public CardsDataAdapter(Context context, AddManageCardFragment addManageCardFragment, List<CardPOJO> objects, OnCardClickListener onCardClickListener) {
        super(context, R.layout.card_content);
        this.context = context;
        this.addManageCardFragment = addManageCardFragment;
        this.cardPOJOList = objects;
        this.onCardClickListener = onCardClickListener;

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items shift.
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The passed-in view must be non-null and carry these card_content ids; nothing is
        // inflated here.
        RelativeLayout mainLayout = view.findViewById(R.id.mainLayout);
        ImageView cardImage = view.findViewById(R.id.getImage);
        TextView cardNumberTextView = view.findViewById(R.id.cardNumberTextView);
        TextView amountTextView = view.findViewById(R.id.amountTextView);
        TextView expiryDateTextView = view.findViewById(R.id.expiryDateTextView);
        try {
            CardPOJO cardPOJO = cardPOJOList.get(position);
            final LinearLayout verify_card_layout, topup_layout, delete_layout;
            TextView verify_textview;
            ImageView verify_imageview;

            // These controls are looked up in the activity, not in the row, so each getView call
            // overwrites the text, visibility and listeners set by the previous one.
            verify_card_layout = (LinearLayout) addManageCardFragment.getActivity().findViewById(R.id.verify_card_layout);
            verify_textview = (TextView) addManageCardFragment.getActivity().findViewById(R.id.verify_textview);
            verify_imageview = (ImageView) addManageCardFragment.getActivity().findViewById(R.id.verify_imageview);
            topup_layout = (LinearLayout) addManageCardFragment.getActivity().findViewById(R.id.topup_layout);
            delete_layout = (LinearLayout) addManageCardFragment.getActivity().findViewById(R.id.delete_layout);

            addManageCardFragment.setVisibleGone();
            // The final row has no following card, so the actions are hidden; with three cards,
            // position 2 takes this branch.
            if(position == cardPOJOList.size()-1){
                addManageCardFragment.setVisibleGone();
                topup_layout.setVisibility(View.GONE);
            }else{
                // The action buttons act on the card that follows this one in the list
                addManageCardFragment.setVisible();
                topup_layout.setVisibility(View.GONE);
                // The flag is trimmed before comparison. "R" shows "Verify Card"; "V" shows
                // "Balance Inq" with its icon and makes top-up visible. Any other flag leaves the
                // text from an earlier bind, with top-up hidden.
                final String actFlag = cardPOJOList.get(position+1).getActFlag().trim();
                if(actFlag.equals("R")){
                    verify_textview.setText("Verify Card");
                }
                if(actFlag.equals("V")){
                    verify_textview.setText("Balance Inq");
                    verify_imageview.setImageResource(R.drawable.ic_card_balane_inquiry_filled);
                    topup_layout.setVisibility(View.VISIBLE);
                }

                // Listeners capture position and add one: a tap while row 0 was bound delivers
                // card 1 with key 1.
                verify_card_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCardClickListener.onCardVerifyListener(cardPOJOList.get(position+1), position+1);
                    }
                });

                topup_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCardClickListener.onCardTopupListener(cardPOJOList.get(position+1), position+1);
                    }
                });

                delete_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCardClickListener.onCardDeleteListener(cardPOJOList.get(position+1), position+1);
                    }
                });
            }

            // The name match ignores case. QPay cards get a fixed background, a balance defaulting
            // to "Wallet NPR 0.0", and hidden expiry.
            if (cardPOJO.getCardName().equalsIgnoreCase("QPay")) {

                Picasso.get().load(R.drawable.ic_card_background_png).placeholder(R.drawable.ic_card_background_png)
                        .error(R.drawable.ic_card_background_png)
                        .noFade().fit().into(cardImage);

                String last4digitCardNumber = " XXXX - XXXX - XXXX - " + cardPOJO.getLast4DigitCardNumber();
                cardNumberTextView.setText(last4digitCardNumber);
                amountTextView.setText((cardPOJO.getCardBalance() != null) ? " Wallet NPR " + cardPOJO.getCardBalance() : " Wallet NPR 0.0");
                expiryDateTextView.setVisibility(View.GONE);


            } else {

                // Other cards load getImgId(), falling back to the generic card drawable.
                Picasso.get().load(cardPOJO.getImgId()).placeholder(R.drawable.ic_sct_card)
                        .error(R.drawable.ic_sct_card)
                        .noFade().into(cardImage);

                amountTextView.setText((cardPOJO.getCardBalance() != null) ? "Last Known NPR " + cardPOJO.getCardBalance() : "");
                // The first two characters are swapped to the end: "1225" becomes "Exp 25/12". A
                // value shorter than two characters throws and is handled by the catch below.
                String expiryDate = (cardPOJO.getExpiryDate() != null) ? "Exp " + cardPOJO.getExpiryDate().substring(2) + "/" + cardPOJO.getExpiryDate().substring(0, 2) : "";
                expiryDateTextView.setText(expiryDate);
                String last4digitCardNumber = " XXXX - XXXX - XXXX - " + cardPOJO.getLast4DigitCardNumber();
                cardNumberTextView.setText(last4digitCardNumber);
                expiryDateTextView.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            // Any failure clears the row's card details and still returns it.
            e.printStackTrace();
            cardImage.setImageDrawable(null);
            cardNumberTextView.setText("");
            amountTextView.setText("");
            expiryDateTextView.setText("");
        }

        return view;
    }

    /**
     * Receives the selected card together with its list index as key.
     */
    public interface OnCardClickListener {
        public void onCardVerifyListener(CardPOJO cardPOJO, int key);
        public void onCardTopupListener(CardPOJO cardPOJO, int key);
        public void onCardDeleteListener(CardPOJO cardPOJO, int key);
    }

}
