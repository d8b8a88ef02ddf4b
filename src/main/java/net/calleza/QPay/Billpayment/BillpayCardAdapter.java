/*
 * Fills bill-payment card rows from a database cursor for a list view. newView inflates
 * row_card_bill_pay. bindView reads each column by name from the cursor's current row and writes
 * the bank or profile name, masked card number, expiry, balance with its date, and logo. The
 * cursor must have every column that bindView names, and also the _id column, which CursorAdapter
 * itself requires.
 */
package net.calleza.QPay.Billpayment;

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

public class BillpayCardAdapter extends CursorAdapter {

    /**
     * This field is shared across binds and rewritten on each one; it only carries the balance
     * length within bindView.
     */
    int balanceLength = 0;
    private BillpayList cardProfileMain;

    public BillpayCardAdapter(Context context, Cursor cursor) {
        // Flags 0 turns off auto-requery and the content observer, so the list refreshes only when
        // a new cursor is swapped in.
        super(context, cursor, 0);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_card_bill_pay, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        ImageView img_logo = (ImageView) view.findViewById(R.id.img_logo_setting);
        TextView card_number = (TextView) view.findViewById(R.id.card_number);
        // The view named card_holder_name shows the expiry, and card_cvv shows the bank or profile
        // name.
        TextView card_holder_name = (TextView) view.findViewById(R.id.exp_date);
        TextView card_cvv = (TextView) view.findViewById(R.id.bank_name);
        TextView account_balance = (TextView) view.findViewById(R.id.account_balance);
        TextView account_date = (TextView) view.findViewById(R.id.account_date);
        // Extract properties from cursor
        String card_type = cursor.getString(cursor.getColumnIndex("card_type"));
        final String act_flag = cursor.getString(cursor.getColumnIndex("act_flag"));
        String last_4 = cursor.getString(cursor.getColumnIndex("last_4"));
        String exp_date = cursor.getString(cursor.getColumnIndex("exp_date"));
        String profile_name = cursor.getString(cursor.getColumnIndex("profile_name"));
        String img_id = cursor.getString(cursor.getColumnIndex("img_id"));
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        // These two use getColumnIndexOrThrow, so a cursor that lacks either column fails with
        // IllegalArgumentException.
        String card_balance = cursor.getString(cursor.getColumnIndexOrThrow("card_balance"));
        String known_date = cursor.getString(cursor.getColumnIndexOrThrow("known_date"));
        // Populate fields with extracted properties
        if (profile_name.equals("NA")) {
            card_cvv.setText("SCT Card");
        } else card_cvv.setText(profile_name);
        act_flag.trim();
        String flag = "flag is : " + act_flag;
        // These are cleared first because rows are recycled, so a card with no balance does not
        // show the previous row's balance.
        account_balance.setText("");
        account_date.setText("");
        try {
            // A null balance throws inside this try and is caught. In that case, and for an empty
            // balance, the balance and date views stay empty.
            balanceLength = card_balance.length();
            if (balanceLength > 0) {

                account_balance.setText("NPR " + card_balance);
                // For example, a balance of "150.00" reads "NPR 150.00", and the date line reads "
                // as of " followed by known_date.
                account_date.setText(" as of " + known_date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This swaps the two halves of the stored expiry, so "2512" becomes "12/25". A null or
        // one-character value is shown as stored.
        card_holder_name.setText(exp_date != null && exp_date.length() >= 2 ? exp_date.substring(2) + "/" + exp_date.substring(0, 2) : exp_date);

        // The logo is fetched from img_id, and the SCT card drawable shows while it loads and on
        // error.
        Picasso.get().load(img_id).placeholder(R.drawable.ic_sct_card).error(R.drawable.ic_sct_card).noFade().into(img_logo);

        // A null last_4 prints as "null" after the mask.
        card_number.setText(" XXXX - XXXX - XXXX - " + last_4);


    }
}
