/*
 * Binds card cursor rows to card_list_row views and sends clicks to two collaborators. A click on
 * the whole row goes to OnCardClickListener with the cursor and the row's _id. A click on the
 * status label asks CardProfileMain for the balance when the flag is V, or starts verification
 * when it is R. bindView clears the account type, icon and label for values it does not know. On
 * any exception it blanks the number, expiry and label and removes the label's listener, so a
 * recycled view does not show or act on another card's data.
 */
package net.calleza.QPay.Card;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.R;

public class CardListAdapter extends CursorAdapter {

    private CardProfileMain cardProfileMain;
    /**
     * Both collaborators are used only inside click listeners, so they must not be null when a row
     * or label is clicked.
     */
    private OnCardClickListener cardClickListener;

    public CardListAdapter(Context context, Cursor c, CardProfileMain cardProfileMain, OnCardClickListener cardClickListener) {
        super(context, c, 0);
        this.cardProfileMain = cardProfileMain;
        this.cardClickListener = cardClickListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.card_list_row, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        ImageView cardLogo = view.findViewById(R.id.img_logo_setting);
        TextView cardNumber = view.findViewById(R.id.card_number);
        TextView expDate = view.findViewById(R.id.exp_date);
        TextView balanceCard = view.findViewById(R.id.balance_card);
        TextView bankName = view.findViewById(R.id.bank_name);
        TextView accountType = view.findViewById(R.id.account_type);
        ImageView cardImg = view.findViewById(R.id.card_icon);
        LinearLayout linearLayout = view.findViewById(R.id.adapter_card_list);

        try {
            String cardTypeName = cursor.getString(cursor.getColumnIndex("card_type"));
            final String flag = cursor.getString(cursor.getColumnIndex("act_flag"));
            final String last4 = cursor.getString(cursor.getColumnIndex("last_4"));
            String expDateStr = cursor.getString(cursor.getColumnIndex("exp_date"));
            String profileName = cursor.getString(cursor.getColumnIndex("profile_name"));
            String logoUrl = cursor.getString(cursor.getColumnIndex("img_id"));
            final String cardId = cursor.getString(cursor.getColumnIndex("_id"));
            String cardNature = cursor.getString(cursor
                    .getColumnIndexOrThrow("card_nature"));

            // cardId is fixed for this row, while the cursor passed on a click sits at whatever
            // position the adapter last moved it to, which need not be this row.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardClickListener.onCardItemClickListener(cursor, cardId);
                }
            });


            // When card_nature is neither S nor C, the account type text is cleared.
            if(cardNature.equals("S")){
                accountType.setText("Saving account");
            }else if (cardNature.equals("C")){
                accountType.setText("Checking account");
            }else {
                accountType.setText("");
            }
            // equals is called on the column value, so a null profile_name, like a null
            // card_nature above, throws and sends the row to the catch block.
            if (profileName.equals("NA")) {
                bankName.setText("SCT Card");
            } else {
                bankName.setText(profileName);
            }
            final String trimmedFlag = flag.trim();
            // Any flag other than V or R clears the icon and the label.
            if (trimmedFlag.equals("V")) {
                cardImg.setImageResource(R.drawable.ic_card_verified);
                balanceCard.setText("Balance Inq");
                balanceCard.setTextColor(Color.parseColor("#1aace1"));
            } else if (trimmedFlag.equals("R")) {
                cardImg.setImageResource(R.drawable.ic_unverified_card);
                balanceCard.setText("Verify Card");
                balanceCard.setTextColor(Color.parseColor("#fa5b5b"));
            } else {
                cardImg.setImageDrawable(null);
                balanceCard.setText("");
            }
            // exp_date is read as YYMM with no length check: "2507" shows "07/25", while a null or
            // one-character value throws and the catch blanks the row.
            String month = expDateStr.substring(2);
            String year = expDateStr.substring(0, 2);
            expDate.setText(month + "/" + year);
            // Picasso shows ic_sct_card while the logo loads and keeps it if logoUrl fails to
            // load.
            Picasso.get()
                    .load(logoUrl)
                    .placeholder(R.drawable.ic_sct_card)
                    .error(R.drawable.ic_sct_card)
                    .noFade()
                    .into(cardLogo);
            // Only last_4 is read; the rest is a fixed mask, so "1234" shows as " XXXX - XXXX -
            // XXXX - 1234".
            cardNumber.setText(" XXXX - XXXX - XXXX - " + last4);

            // Replaces the listener left by the view's previous row; flags other than V or R make
            // the click do nothing.
            balanceCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trimmedFlag.equals("V")) {
                        cardProfileMain.getCardBalance(cardId);
                    } else if (trimmedFlag.equals("R")) {
                        cardProfileMain.verifyCard(cardId);
                    }
                }
            });

        } catch (Exception e) {
            // Blanking these views and removing the listener stops a recycled row from showing the
            // previous card's number or sending its cardId.
            balanceCard.setOnClickListener(null);
            balanceCard.setText("");
            cardNumber.setText("");
            expDate.setText("");
            e.printStackTrace();
        }


    }

    /**
     * Called when a row's layout is clicked, with the adapter's cursor and the clicked row's _id.
     */
    public interface OnCardClickListener {
        void onCardItemClickListener(Cursor cursor, String cardId);
    }
}
