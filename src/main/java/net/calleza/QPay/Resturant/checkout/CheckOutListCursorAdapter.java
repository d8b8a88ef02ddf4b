/*
 * Binds cart table rows to item_cart_list views, showing each item's name, its rate formatted and
 * prefixed "NPR ", and its count. Each row's clear icon calls the owning fragment's deletItem with
 * that row's ItemId, which deletes the row and requeries this adapter's cursor.
 */
package net.calleza.QPay.Resturant.checkout;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class CheckOutListCursorAdapter extends CursorAdapter{
    /**
     * Kept so that row clear icons can call back into the checkout screen.
     */
    CheckOutFragment fragment;
    public CheckOutListCursorAdapter(Context context, Cursor cursor,CheckOutFragment fragment) {
        super(context, cursor);
        this.fragment=fragment;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView itemName=(TextView)view.findViewById(R.id.item_name);
        TextView itemPrice=(TextView)view.findViewById(R.id.item_price);
        TextView itemCount=(TextView)view.findViewById(R.id.item_count);
        ImageView clearItem=(ImageView) view.findViewById(R.id.clear_item);
       String itemCat=cursor.getString(cursor.getColumnIndexOrThrow("CategoryId"));
        String itemDes=cursor.getString(cursor.getColumnIndexOrThrow("Description"));
        String itemImg=cursor.getString(cursor.getColumnIndexOrThrow("ImageUrl"));
        String itemid=cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        // Declared final so the click listener below can capture this row's ItemId.
        final String itemId=cursor.getString(cursor.getColumnIndexOrThrow("ItemId"));
        String iName=cursor.getString(cursor.getColumnIndexOrThrow("ItemName"));
        String rate= cursor.getString(cursor.getColumnIndexOrThrow("Rate"));
        String count= cursor.getString(cursor.getColumnIndexOrThrow("Count"));
        itemName.setText(iName);
        new Decimalformate();
        itemPrice.setText("NPR "+ Decimalformate.decimalFormate(rate));
        itemCount.setText(count);
        // Set again on every bind because row views are recycled, so a reused view always deletes
        // the row it currently shows.
        clearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.deletItem(itemId);
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with the parent for correct layout params, but not attached; the list attaches
        // it.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_list,parent,false);
    }
}
