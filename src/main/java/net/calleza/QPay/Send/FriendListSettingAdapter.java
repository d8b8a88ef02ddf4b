package net.calleza.QPay.Send;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.calleza.QPay.R;

/**
 * Adapter will make the todoCursor to a new view element
 */
public class FriendListSettingAdapter extends CursorAdapter {
/**
 * Fragment whose Picasso helper loads each row's image.
 */
FriendListSetting friendListSetting;

    /**
     * constructor for the adapter
     *
     * @param context  context
     * @param todoCursor todoCursor object
     */
    public FriendListSettingAdapter(Context context, Cursor todoCursor,FriendListSetting friendListSetting) {
        // Flags 0 register no automatic requery, so the list changes only through changeCursor.
        super(context, todoCursor, 0);
        this.friendListSetting=friendListSetting;
    }

    /**
     * method will bind the view.
     *
     * @param view     view object
     * @param context  context
     * @param todoCursor todoCursor object
     */
    @Override
    public void bindView(View view, Context context, Cursor todoCursor) {
        //Find the view elements
        ImageView frends_image = (ImageView) view.findViewById(R.id.friends_image);
        TextView frends_name = (TextView) view.findViewById(R.id.frend);
        TextView frendcell_no = (TextView) view.findViewById(R.id.frendcell);



        //Get the values
        String friend = todoCursor.getString(todoCursor.getColumnIndexOrThrow("name"));
        // name and cell_no are looked up with getColumnIndexOrThrow, which throws if the column is
        // missing.
        String friend_no = todoCursor.getString(todoCursor.getColumnIndexOrThrow("cell_no"));
        String cust_id = todoCursor.getString(todoCursor.getColumnIndex("cust_id"));
        final String img_url = todoCursor.getString(todoCursor.getColumnIndex("img_url"));

        //Set values
        frends_name.setText(friend);
        frendcell_no.setText(friend_no);
        // Uses the fragment's helper, so rows show the same placeholder on load and on error.
        friendListSetting.setPicassoImage(img_url, frends_image);

    }

    /**
     * method will return the view
     *
     * @param context  context
     * @param todoCursor todoCursor object
     * @param viewGroup viewGroup
     * @return View object
     */
    @Override
    public View newView(Context context, Cursor todoCursor, ViewGroup viewGroup) {
        // The row is not attached to the parent here because ListView attaches it itself.
        return LayoutInflater.from(context).inflate(R.layout.friend_list_iteam, viewGroup, false);
    }
}
