/*
 * Binds each row of an account cursor to a list item showing the bank logo, bank name, holder
 * name, masked account number, branch and verification state. newView only inflates the row
 * layout, and bindView fills it from the cursor's current row, so a recycled row is refilled on
 * every bind. Unverified rows get a verify button that calls back into the owning
 * AccountListingFragment with the row's account_id and _id.
 */
package net.calleza.QPay.BankDeposite;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.R;

public class AccountAdapter extends CursorAdapter {

    /**
     * Receives onClickVerify when a row's verify button is tapped; it is set once in the
     * constructor.
     */
    AccountListingFragment listingFragment;

    public AccountAdapter(Context context, Cursor cursor,AccountListingFragment listingFragment) {

        super(context, cursor);
        this.listingFragment =  listingFragment;
    }

    /**
     * Makes a new blank list item view. No data is set (or bound) to the views yet.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.account_adapter, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView accImage = (ImageView) view.findViewById(R.id.account_logo);
        TextView bankName = (TextView) view.findViewById(R.id.account_bank_name);
        ImageView accStaus = (ImageView) view.findViewById(R.id.account_status);
        TextView holderName = (TextView) view.findViewById(R.id.acc_holder_name);
        TextView accNo = (TextView) view.findViewById(R.id.account_number);
        TextView accBrach = (TextView) view.findViewById(R.id.acc_branch);
        Button accVerify = (Button) view.findViewById(R.id.verify_account);

        final String accountName = cursor.getString(cursor.getColumnIndexOrThrow("account_name"));
        String account_no1 = cursor.getString(cursor.getColumnIndexOrThrow("account_no"));
        String act_flag_account = cursor.getString(cursor.getColumnIndexOrThrow("act_flag_account"));
        String account_img = cursor.getString(cursor.getColumnIndexOrThrow("account_img"));
        String account_bank = cursor.getString(cursor.getColumnIndexOrThrow("account_bank"));
        String account_bank_branch = cursor.getString(cursor.getColumnIndexOrThrow("account_bank_branch"));
        final String account_id = cursor.getString(cursor.getColumnIndexOrThrow("account_id"));
        // Read with getColumnIndex rather than the throwing variant; CursorAdapter itself needs an
        // _id column to exist.
        final String _id = cursor.getString(cursor.getColumnIndex("_id"));
        // Keeps the last four characters of the number, e.g. "123456789" gives "6789", while a
        // number of four or fewer characters is kept whole; account_no must not be null here.
        String accountno = account_no1.length() <= 4 ? account_no1 : account_no1.substring(Math.max(account_no1.length() - 4, 0));

        // Picasso shows the default bank drawable while the logo loads and also if it fails to
        // load.
        Picasso.get()
                .load(account_img)
                .placeholder(R.drawable.ic_default_bank_account)
                .error(R.drawable.ic_default_bank_account)
                .noFade()
                .into(accImage);

        bankName.setText(account_bank);
        // Any flag other than "0" counts as verified. Both branches set the button visibility and
        // the icon because a recycled row may still carry the previous row's state.
        if (act_flag_account.equals("0")) {
            accVerify.setVisibility(View.VISIBLE);
            accStaus.setImageResource(R.drawable.ic_unverified_bank_account);
        } else {
            accVerify.setVisibility(View.GONE);
            accStaus.setImageResource(R.drawable.ic_verified_bank_account);
        }

        holderName.setText(accountName);
        // With accountno "6789" the text shown is "XXXX-XXXX-XXXX-6789".
        account_no1 = "XXXX-XXXX-XXXX-" + accountno;
        accNo.setText(account_no1);
        accBrach.setText(account_bank_branch);

        // A new listener is set on each bind, so a recycled button reports the ids of the row it
        // now shows. Those ids are captured through the final locals above.
        accVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listingFragment.onClickVerify(account_id,_id);
            }
        });
    }
}
