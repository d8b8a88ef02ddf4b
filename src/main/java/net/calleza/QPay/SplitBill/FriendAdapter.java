package net.calleza.QPay.SplitBill;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import net.calleza.QPay.R;

/**
 * Friend rows for the split bill. Tapping a row ticks or unticks that friend; every ticked friend
 * shows an equal share of the bill amount, split between the user and the ticked friends, and the
 * SplitBill screen's summary follows. A long press offers to delete the friend, as in the send list.
 */
public class FriendAdapter extends CursorAdapter {

    private final SplitBillFriend splitBillFriend;
    private final double amount;
    /** enc_cust_id of the ticked friends. */
    private final Set<String> selected = new HashSet<>();

    public FriendAdapter(Context context, Cursor cursor, SplitBillFriend splitBillFriend, double amount) {
        super(context, cursor, 0);
        this.splitBillFriend = splitBillFriend;
        this.amount = amount;
        // A new adapter starts with nobody ticked, so the summary starts over too.
        if (context instanceof SplitBill) ((SplitBill) context).showShares(0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.friend_list_iteam_split, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        TextView friendName = (TextView) view.findViewById(R.id.frend);
        TextView friendCell = (TextView) view.findViewById(R.id.frendcell);
        ImageView friendImage = (ImageView) view.findViewById(R.id.friends_image);
        CheckBox splitCheck = (CheckBox) view.findViewById(R.id.split_check);
        TextView shareText = (TextView) view.findViewById(R.id.split_share);
        LinearLayout rowClick = (LinearLayout) view.findViewById(R.id.send_money_row_click);

        final String encCustId = cursor.getString(cursor.getColumnIndexOrThrow("enc_cust_id"));
        friendName.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        friendCell.setText(cursor.getString(cursor.getColumnIndexOrThrow("cell_no")));
        SplitBillFriend.setPicassoImage(cursor.getString(cursor.getColumnIndexOrThrow("img_url")), friendImage);

        boolean isSelected = selected.contains(encCustId);
        splitCheck.setChecked(isSelected);
        splitCheck.setClickable(false);
        shareText.setText(isSelected ? "NPR " + SplitBill.share(amount, selected.size()) : "");

        rowClick.setOnClickListener(v -> {
            if (!selected.remove(encCustId)) selected.add(encCustId);
            notifyDataSetChanged();
            if (context instanceof SplitBill) ((SplitBill) context).showShares(selected.size());
        });
        rowClick.setOnLongClickListener(v -> {
            splitBillFriend.custumdialogfailure(encCustId);
            return true;
        });
    }
}
