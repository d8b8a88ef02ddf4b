/*
 * Builds a read-only column of the saved card profiles. loadCards reads every row of the profile
 * table into CardPOJO entries. CardRecents wraps that list behind the RecentsAdapter calls.
 * onViewCreated then asks it, position by position, for a header colour, icon, title and card
 * view, adding the header and then the card to the container. The table is read again each time
 * the view is created, so the page shows the rows as they were at that moment.
 */
package net.calleza.QPay.Card.CardLists;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.Card.CardPOJO;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;

/**
 * One page of RecentsActivity: the saved cards as a column of recents entries, each a coloured
 * header (verification icon and bank name) above the card itself.
 */
public class RecentsFragment extends Fragment {

    /**
     * Takes no arguments; every page built this way shows the same profile table.
     */
    public static Fragment newInstance() {
        return new RecentsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recents, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout recentsContainer = view.findViewById(R.id.recentsContainer);
        // The table is read once, before the loop; later changes to the profile table appear only
        // when the view is created again.
        CardRecents recents = new CardRecents(loadCards());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Each card adds two children, header first, so three saved cards leave six views in
        // header, card, header, card, header, card order.
        for (int i = 0; i < recents.getCount(); i++) {
            // The container is passed only so the header gets matching layout params; attach is
            // false because addView attaches it below.
            View header = inflater.inflate(R.layout.item_recents_header, recentsContainer, false);
            ImageView icon = header.findViewById(R.id.recentIcon);
            TextView title = header.findViewById(R.id.recentTitle);
            header.setBackgroundColor(recents.getHeaderColor(i));
            icon.setImageDrawable(recents.getIcon(i));
            title.setText(recents.getTitle(i));
            recentsContainer.addView(header);
            // getView inflates a fresh card on each call, so it is called exactly once per
            // position here.
            recentsContainer.addView(recents.getView(i));
        }
    }

    /**
     * Maps each profile row to a CardPOJO in query order; an empty table gives an empty list and a
     * page with no entries. getColumnIndexOrThrow throws if any of the six columns is missing.
     */
    private ArrayList<CardPOJO> loadCards() {
        ArrayList<CardPOJO> cards = new ArrayList<>();
        QPayCustomerDatabase database = new QPayCustomerDatabase(getActivity());
        Cursor cursor = database.getReadableDatabase()
                .rawQuery(" select * from profile ", null);
        while (cursor.moveToNext()) {
            cards.add(new CardPOJO()
                    .setCardName(cursor.getString(cursor.getColumnIndexOrThrow("profile_name")))
                    .setActFlag(cursor.getString(cursor.getColumnIndexOrThrow("act_flag")))
                    .setLast4DigitCardNumber(cursor.getString(cursor.getColumnIndexOrThrow("last_4")))
                    .setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow("exp_date")))
                    .setCardBalance(cursor.getString(cursor.getColumnIndexOrThrow("card_balance")))
                    .setImgId(cursor.getString(cursor.getColumnIndexOrThrow("img_id"))));
        }
        // Both are closed before returning because the list holds only the String values read out
        // of the cursor.
        cursor.close();
        database.close();
        return cards;
    }

    /**
     * The saved cards as recents entries. Verified cards get the blue header and the verified
     * icon, the others the red header and the unverified icon, as in the card list.
     */
    private class CardRecents implements RecentsAdapter {
        /**
         * Positions given to every method below index straight into this list, so they must be
         * below getCount.
         */
        private final ArrayList<CardPOJO> cards;

        CardRecents(ArrayList<CardPOJO> cards) {
            this.cards = cards;
        }

        private boolean isVerified(int position) {
            String flag = cards.get(position).getActFlag();
            // Only an act_flag that is exactly V after trimming counts as verified; null, blank,
            // lower-case v or any other value gets the unverified style.
            return flag != null && flag.trim().equals("V");
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public View getView(int position) {
            CardPOJO card = cards.get(position);
            // Inflated without a parent because onViewCreated adds it to the container itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.card_content, null);
            ImageView cardImage = view.findViewById(R.id.getImage);
            TextView cardNumberTextView = view.findViewById(R.id.cardNumberTextView);
            TextView amountTextView = view.findViewById(R.id.amountTextView);
            TextView expiryDateTextView = view.findViewById(R.id.expiryDateTextView);
            String imageUrl = card.getImgId();
            // A missing or empty image address uses the bundled card image; otherwise Picasso
            // loads it and shows the same bundled image while loading and on failure.
            if (imageUrl == null || imageUrl.isEmpty()) {
                cardImage.setImageResource(R.drawable.ic_sct_card);
            } else {
                Picasso.get().load(imageUrl).placeholder(R.drawable.ic_sct_card).error(R.drawable.ic_sct_card).into(cardImage);
            }
            cardNumberTextView.setText(" XXXX - XXXX - XXXX - " + card.getLast4DigitCardNumber());
            String balance = card.getCardBalance();
            // With no stored balance the line stays blank instead of showing the prefix with
            // nothing after it.
            amountTextView.setText(balance != null && !balance.isEmpty() ? "Last Known NPR " + balance : "");
            // exp_date is stored as YYMM.
            String expiry = card.getExpiryDate();
            // A four-character value is swapped into month/year order, so YYMM is shown as Exp
            // MM/YY; a value of any other length leaves the field empty.
            expiryDateTextView.setText(expiry != null && expiry.length() == 4 ? "Exp " + expiry.substring(2) + "/" + expiry.substring(0, 2) : "");
            return view;
        }

        @Override
        public String getTitle(int position) {
            String name = cards.get(position).getCardName();
            // NA is treated like a missing name, so both show the fallback title.
            return name == null || name.equals("NA") ? "SCT Card" : name;
        }

        @Override
        public Drawable getIcon(int position) {
            return ContextCompat.getDrawable(getActivity(), isVerified(position) ? R.drawable.ic_card_verified : R.drawable.ic_unverified_card);
        }

        @Override
        public int getHeaderColor(int position) {
            // Uses the same verification test as getIcon, so a header's colour and icon always
            // agree.
            return Color.parseColor(isVerified(position) ? "#1aace1" : "#fa5b5b");
        }
    }
}
