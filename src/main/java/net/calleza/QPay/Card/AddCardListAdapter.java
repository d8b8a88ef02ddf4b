/*
 * Binds rows of a card cursor to card_list_row views. newView only inflates the layout. bindView
 * reads the card columns, fills in account type, bank name, status icon and label, masked number,
 * expiry and logo, and wires the status label to AddManageCardFragment. A V flag requests the card
 * balance and an R flag starts verification, each passing the row's _id.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.R;

public class AddCardListAdapter extends CursorAdapter {
    /**
     * Receives the balance and verify requests from the status label's click listener, so it must
     * not be null when a label is clicked.
     */
    private AddManageCardFragment cardProfileMain;

    public AddCardListAdapter(Context context, Cursor c,AddManageCardFragment cardProfileMain) {
        super(context, c, 0);
        this.cardProfileMain = cardProfileMain;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Called only when no recycled view is available; all row content is set in bindView,
        // which runs for every displayed row.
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

        try {
            // Every column read here must exist in the cursor. A missing column or a null flag
            // throws and ends binding for this row.
            String cardTypeName = cursor.getString(cursor.getColumnIndex("card_type"));
            final String flag = cursor.getString(cursor.getColumnIndex("act_flag"));
            final String last4 = cursor.getString(cursor.getColumnIndex("last_4"));
            String expDateStr = cursor.getString(cursor.getColumnIndex("exp_date"));
            String profileName = cursor.getString(cursor.getColumnIndex("profile_name"));
            String logoUrl = cursor.getString(cursor.getColumnIndex("img_id"));
            final String cardId = cursor.getString(cursor.getColumnIndex("_id"));
            String cardNature = cursor.getString(cursor
                    .getColumnIndexOrThrow("card_nature"));

            // Comparing against the literal lets a null card_nature fall through without throwing;
            // the account type text is then left unchanged.
            if("S".equals(cardNature)){
                accountType.setText("Saving account");
            }else if ("C".equals(cardNature)){
                accountType.setText("Checking account");
            }
            // "NA" is replaced by a fixed label; any other value, including one with different
            // case, is shown as stored.
            if ("NA".equals(profileName)) {
                bankName.setText("SCT Card");
            } else {
                bankName.setText(profileName);
            }
            // Trimmed once so padded values such as "V " still match, and the trimmed value is
            // captured by the click listener below.
            final String trimmedFlag = flag.trim();
            if (trimmedFlag.equals("V")) {
                cardImg.setImageResource(R.drawable.ic_card_verified);
                balanceCard.setText("Balance Inq");
                balanceCard.setTextColor(Color.parseColor("#1aace1"));
            } else if (trimmedFlag.equals("R")) {
                cardImg.setImageResource(R.drawable.ic_unverified_card);
                balanceCard.setText("Verify Card");
                balanceCard.setTextColor(Color.parseColor("#fa5b5b"));
            }
            // exp_date is read as YYMM. For example, "2507" is shown as "07/25". A value shorter
            // than two characters is shown as stored.
            if (expDateStr != null && expDateStr.length() >= 2) {
                // A value of exactly two characters, such as "25", gives an empty month and is
                // shown as "/25".
                String month = expDateStr.substring(2);
                String year = expDateStr.substring(0, 2);
                expDate.setText(month + "/" + year);
            } else {
                expDate.setText(expDateStr);
            }
            // Picasso shows ic_sct_card while the logo loads and keeps it if logoUrl fails to
            // load.
            Picasso.get()
                    .load(logoUrl)
                    .placeholder(R.drawable.ic_sct_card)
                    .error(R.drawable.ic_sct_card)
                    .noFade()
                    .into(cardLogo);
            // Only last_4 is read; the rest of the number is a fixed mask, so "1234" shows as "
            // XXXX - XXXX - XXXX - 1234".
            cardNumber.setText(" XXXX - XXXX - XXXX - " + last4);

            // Each bind sets a new listener, replacing the one from the row this view showed
            // before, so clicks use this row's cardId and flag; any flag other than V or R makes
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
            // Only prints the trace, so the row keeps whatever was set before the exception.
            e.printStackTrace();
        }


    }
}
