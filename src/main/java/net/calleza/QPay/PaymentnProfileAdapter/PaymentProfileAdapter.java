/*
 * Shows saved card profiles from a database cursor as list rows. CursorAdapter calls newView to
 * inflate a row and bindView to fill it from the cursor's current row. The cursor must expose the
 * columns read in bindView; card_balance and known_date are looked up with getColumnIndexOrThrow.
 * The card logo loads asynchronously through Picasso, with a built-in drawable shown while loading
 * or on error.
 */
package net.calleza.QPay.PaymentnProfileAdapter;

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

public class PaymentProfileAdapter extends CursorAdapter {

    public PaymentProfileAdapter(Context context, Cursor c) {
        // Flags 0 turns off auto-requery and content-observer registration, so the caller must
        // swap in a new cursor for the list to refresh.
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the returned view to the parent itself.
        return LayoutInflater.from(context).inflate(R.layout.row_card_bill_pay, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView logo = (ImageView) view.findViewById(R.id.img_logo_setting);
        TextView number = (TextView) view.findViewById(R.id.card_number);
        TextView exp_date = (TextView) view.findViewById(R.id.exp_date);
        TextView name = (TextView) view.findViewById(R.id.bank_name);
        TextView accountTitle = (TextView) view.findViewById(R.id.account_balance);
        TextView accountDate = (TextView) view.findViewById(R.id.account_date);

        String cardType = cursor.getString(cursor.getColumnIndex("card_type"));
        String actFlag = cursor.getString(cursor.getColumnIndex("act_flag"));
        String last4 = cursor.getString(cursor.getColumnIndex("last_4"));
        String expDateText = cursor.getString(cursor.getColumnIndex("exp_date"));
        String nameText = cursor.getString(cursor.getColumnIndex("profile_name"));
        String logoText = cursor.getString(cursor.getColumnIndex("img_id"));
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, which
        // stops binding of the row.
        String accBallanceText = cursor.getString(cursor.getColumnIndexOrThrow("card_balance"));
        String accDateText = cursor.getString(cursor.getColumnIndexOrThrow("known_date"));

        // profile_name must be non-null because equals is called on it; the stored "NA" value is
        // shown as a fixed label.
        if (nameText.equals("NA")) {

            name.setText("SCT Card");
        } else {
            name.setText(nameText);
        }
        actFlag.trim();

        // Rows are recycled, so both views are cleared first; otherwise a card with no balance
        // would show a previous row's text.
        accountTitle.setText("");
        accountDate.setText("");
        try {
            // Balance and date are set only for a non-empty card_balance. A null balance throws
            // inside the try, and those views stay empty.
            if(accBallanceText.length()>0){

                accountTitle.setText("NPR "+accBallanceText);
                accountDate.setText(" as of "+accDateText);
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        // The stored value is reordered around a slash, e.g. "2512" shows as "12/25". A null or
        // one-character value is shown as stored.
        exp_date.setText(expDateText != null && expDateText.length() >= 2 ? expDateText.substring(2) + "/" + expDateText.substring(0, 2) : expDateText);

        // The placeholder shows until the load finishes, and the error drawable replaces it if
        // loading fails; noFade skips the fade-in.
        Picasso
                .get()
                .load(logoText)
                .placeholder(R.drawable.ic_sct_card)
                .error(R.drawable.ic_sct_card)
                .noFade()
                .into(logo);

        // Only the last four digits are shown, e.g. last_4 "1234" gives " XXXX - XXXX - XXXX -
        // 1234".
        number.setText(" XXXX - XXXX - XXXX - " + last4);
    }
}
