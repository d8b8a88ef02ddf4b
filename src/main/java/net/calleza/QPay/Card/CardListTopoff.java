/*
 * Binds card cursor rows to setting_row_list_card_topoff views. Each row shows the bank name,
 * masked number, expiry, logo and, when a balance is stored, that balance in NPR with the date it
 * was known. No click listeners are set on the row. Any exception while binding is printed, and
 * the row keeps whatever was already set.
 */
package net.calleza.QPay.Card;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.R;

public class CardListTopoff extends CursorAdapter {

    private TopoffselectCard cardProfileMain;
    /**
     * Shared by all rows: each bind overwrites it with the current row's balance length, so it
     * holds nothing per row between calls.
     */
    int balanceLength = 0;

    public CardListTopoff(Context context, Cursor c, TopoffselectCard cardProfileMain) {
        super(context, c, 0);
        this.cardProfileMain = cardProfileMain;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        return LayoutInflater.from(context).inflate(R.layout.setting_row_list_card_topoff, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        try {

            ImageView cardLogo = view.findViewById(R.id.img_logo_setting);
            TextView cardNumber = view.findViewById(R.id.card_number);
            TextView expDate = view.findViewById(R.id.exp_date);
            TextView bankName = view.findViewById(R.id.bank_name);
            TextView accountBalance = view.findViewById(R.id.account_balance);
            TextView knowDate = view.findViewById(R.id.account_date);

            String cardTypeName = cursor.getString(cursor.getColumnIndex("card_type"));
            final String flag = cursor.getString(cursor.getColumnIndex("act_flag"));
            final String last4 = cursor.getString(cursor.getColumnIndex("last_4"));
            String expDateStr = cursor.getString(cursor.getColumnIndex("exp_date"));
            String profileName = cursor.getString(cursor.getColumnIndex("profile_name"));
            String logoUrl = cursor.getString(cursor.getColumnIndex("img_id"));
            final String cardId = cursor.getString(cursor.getColumnIndex("_id"));

            // getColumnIndexOrThrow throws IllegalArgumentException when card_balance or
            // known_date is missing, and the outer catch then prints it.
            String cardbalance = cursor.getString(cursor
                    .getColumnIndexOrThrow("card_balance"));
            String knownDateString = cursor.getString(cursor
                    .getColumnIndexOrThrow("known_date"));

            flag.trim();

            // profile_name is shown exactly as stored, with no substitute label for any value.
            bankName.setText(profileName);

            // The inner try means a null card_balance does not stop the expiry, logo and number
            // below: length() throws, the error is printed, and the balance views keep their
            // previous text.
            try {
                balanceLength = cardbalance.length();
                // For an empty balance, the balance and date views are cleared, so a reused view
                // does not keep its old text. For example, "1500" is shown as "NPR 1500".
                if (balanceLength > 0) {
                    accountBalance.setText("NPR " + cardbalance);
                    // String concatenation turns a null known_date into the text " as of null".
                    knowDate.setText(" as of " + knownDateString);
                } else {
                    accountBalance.setText("");
                    knowDate.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // exp_date is read as YYMM. For example, "2507" is shown as "07/25". A missing value or
            // one shorter than two characters leaves the expiry date empty.
            if (expDateStr != null && expDateStr.length() >= 2) {
                String month = expDateStr.substring(2);
                String year = expDateStr.substring(0, 2);
                expDate.setText(month + "/" + year);
            } else {
                expDate.setText("");
            }
            // Picasso shows ic_sct_card while the logo loads and keeps it if logoUrl fails to
            // load.
            Picasso.get()
                    .load(logoUrl)
                    .placeholder(R.drawable.ic_sct_card)
                    .error(R.drawable.ic_sct_card)
                    .noFade()
                    .into(cardLogo);
            // last_4 is appended as read, so a null value shows as "null" after the mask.
            cardNumber.setText(" XXXX - XXXX - XXXX - " + last4);

        } catch (Exception e) {
            // Only prints the trace; views set before the exception keep their new text and the
            // rest keep their old text.
            e.printStackTrace();
        }


    }


}
