/*
 * Binds each row of an account cursor to a deposit-list item, showing the bank logo, bank name,
 * holder name, masked account number and branch. Unlike the listing adapter, it has no verify
 * button and shows the verified icon whatever the row's act_flag_account holds. The
 * DepositeAccountList passed to the constructor is kept in a field.
 */
package net.calleza.QPay.BankDeposite;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.R;

public class AccountDepositAdapter extends CursorAdapter {

    DepositeAccountList depositAccountList;

    public AccountDepositAdapter(Context context, Cursor cursor,DepositeAccountList depositAccountList) {

        super(context, cursor);
        this.depositAccountList =  depositAccountList;
    }

    /**
     * Makes a new blank list item view. No data is set (or bound) to the views yet.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated without attaching it to parent, since the ListView adds the returned
        // row itself.
        return LayoutInflater.from(context).inflate(R.layout.account_adapter_deposit_list, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView accImage = (ImageView) view.findViewById(R.id.account_logo);
        TextView bankName = (TextView) view.findViewById(R.id.account_bank_name);
        ImageView accStaus = (ImageView) view.findViewById(R.id.account_status);
        TextView holderName = (TextView) view.findViewById(R.id.acc_holder_name);
        TextView accNo = (TextView) view.findViewById(R.id.account_number);
        TextView accBrach = (TextView) view.findViewById(R.id.acc_branch);

        final String accountName = cursor.getString(cursor.getColumnIndexOrThrow("account_name"));
        final String account_no1 = cursor.getString(cursor.getColumnIndexOrThrow("account_no"));
        String act_flag_account = cursor.getString(cursor.getColumnIndexOrThrow("act_flag_account"));
        String account_img = cursor.getString(cursor.getColumnIndexOrThrow("account_img"));
        String account_bank = cursor.getString(cursor.getColumnIndexOrThrow("account_bank"));
        String account_bank_branch = cursor.getString(cursor.getColumnIndexOrThrow("account_bank_branch"));
        final String account_id = cursor.getString(cursor.getColumnIndexOrThrow("account_id"));
        final String _id = cursor.getString(cursor.getColumnIndex("_id"));
        // Uses the same masking as the listing: the last four characters, e.g. "98765" gives
        // "8765", or the whole number when it has four or fewer; account_no must not be null here.
        String accountno = account_no1.length() <= 4 ? account_no1 : account_no1.substring(Math.max(account_no1.length() - 4, 0));

        // Picasso shows the default bank drawable while the logo loads and again if loading fails.
        Picasso.get()
                .load(account_img)
                .placeholder(R.drawable.ic_default_bank_account)
                .error(R.drawable.ic_default_bank_account)
                .noFade()
                .into(accImage);

        bankName.setText(account_bank);

            // The verified icon is set unconditionally, so every row in this list shows it.
            accStaus.setImageResource(R.drawable.ic_verified_bank_account);

        holderName.setText(accountName);
        // A separate local holds the masked text because account_no1 is final; "8765" becomes
        // "XXXX-XXXX-XXXX-8765".
        String acNo = "XXXX-XXXX-XXXX-" + accountno;
        accNo.setText(acNo);
        accBrach.setText(account_bank_branch);
    }
}
