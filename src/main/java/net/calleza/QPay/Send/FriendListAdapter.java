/*
 * Shows rows from a cursor of friends as list items for sending money, filling each with name and
 * cell number and loading its image through SendFragment.setPicassoImage. A tap on a row passes
 * name, enc_cust_id, img_url and cell_no to SendFragment.enterAmountofmoney. A long press passes
 * only enc_cust_id to SendFragment.custumdialogfailure.
 */
package net.calleza.QPay.Send;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calleza.QPay.R;

public class FriendListAdapter extends CursorAdapter {
    SendFragment sendFragment;

    public FriendListAdapter(Context context, Cursor those, SendFragment sendFragment) {
        // Flags 0 registers no content observer, so the list changes only when a new cursor is
        // handed to the adapter.
        super(context, those, 0);
        this.sendFragment = sendFragment;
    }

    @Override
    public View newView(Context context, Cursor those, ViewGroup parent) {
        // The parent is not attached here because the list view adds the returned row itself.
        return LayoutInflater.from(context).inflate(R.layout.friend_list_iteam_send, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, final Cursor those) {
        // Find fields to populate in inflated template
        TextView frend = view.findViewById(R.id.frend);
        TextView frendcell = view.findViewById(R.id.frendcell);
        ImageView frendcellnum = view.findViewById(R.id.friends_image);
        LinearLayout row_click=view.findViewById(R.id.send_money_row_click);
        // Extract properties from cursor
        final String name = those.getString(those.getColumnIndexOrThrow("name"));
        // getColumnIndexOrThrow throws IllegalArgumentException if name, cell_no or _id is
        // missing, while getColumnIndex returns -1 for a missing enc_cust_id or img_url.
        final String cellNo = those.getString(those.getColumnIndexOrThrow("cell_no"));
        final String encCustId = those.getString(those.getColumnIndex("enc_cust_id"));
        final String urlid = those.getString(those.getColumnIndex("img_url"));
        final String _id = those.getString(those.getColumnIndexOrThrow("_id"));
        // Populate fields with extracted properties
        frend.setText(name);
        frendcell.setText(cellNo);

        // New listeners are set on every bind, so a recycled row does not keep the previous
        // friend's values.
        row_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFragment.enterAmountofmoney(name,encCustId,urlid,cellNo);
            }
        });
        row_click.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                sendFragment.custumdialogfailure(encCustId);
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });
        sendFragment.setPicassoImage(urlid, frendcellnum);

    }



}
