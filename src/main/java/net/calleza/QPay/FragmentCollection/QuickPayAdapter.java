/*
 * Fills each saved quick-pay list row from the cursor: number, added date, optional title, and a
 * service name and logo chosen by the row's code. The trash and name labels call back into the
 * owning QuickPinFragment with the row's _id. newView only inflates the layout, and bindView
 * rewrites every field each time a view is reused.
 */
package net.calleza.QPay.FragmentCollection;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.calleza.QPay.R;

public class QuickPayAdapter extends CursorAdapter {
    QuickPinFragment pinFragment;
    public QuickPayAdapter(Context context, Cursor c, QuickPinFragment quickPinFragment) {
        // Flags 0 turn off automatic requery and content observers, so the owner must swap or
        // change the cursor to refresh the list.
        super(context, c,0);
        this.pinFragment=quickPinFragment;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView title=(TextView)view.findViewById(R.id.title);
        TextView number=(TextView)view.findViewById(R.id.phone_quick);
        TextView trash=(TextView)view.findViewById(R.id.trash);
        TextView date=(TextView)view.findViewById(R.id.date);
        ImageView logo=(ImageView)view.findViewById(R.id.logo);
        TextView edit_name=(TextView)view.findViewById(R.id.edit_name);
        try {
            // getColumnIndexOrThrow throws on a missing column. The catch then leaves a reused
            // view showing the previous row's values.
            final String quick_number = cursor.getString(cursor.getColumnIndexOrThrow("quick_number"));
            final String quick_code = cursor.getString(cursor.getColumnIndexOrThrow("quick_code"));
            final String quick_date = cursor.getString(cursor.getColumnIndexOrThrow("quick_date"));
            final String id  = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
            final String quick_title = cursor.getString(cursor.getColumnIndexOrThrow("quick_title"));

            // A null title shows "Set Name" in its place.
            if(quick_title!=null){
                edit_name.setText(quick_title);
            }else {
                edit_name.setText("Set Name");
            }


           number.setText(quick_number);
            // The stored date is shown as it is, after "Added:" with no space.
            date.setText("Added:"+quick_date);


            // An unlisted code clears the title and logo. A null code throws into the catch.
            if (quick_code.equals("201")) {
                title.setText("Ncell Recharge");
                logo.setImageResource(R.drawable.ncell);
            } else if (quick_code.equals("203")) {
                title.setText("NTC Prepaid Recharge");
                logo.setImageResource(R.drawable.nct_logo);
            } else if (quick_code.equals("205")) {
                title.setText("NTC Postpaid Recharge");
                logo.setImageResource(R.drawable.nct_logo);
            } else if (quick_code.equals("204")) {
                title.setText("NTC Landline Recharge");
                logo.setImageResource(R.drawable.adsl);
            } else if (quick_code.equals("206")) {
                title.setText("UTL Recharge");
                logo.setImageResource(R.drawable.utl);
            } else if (quick_code.equals("301")) {
                title.setText("Subisu");
                logo.setImageResource(R.drawable.subisu);
            } else if (quick_code.equals("304")) {
                title.setText("ADSL Unlimited");
                logo.setImageResource(R.drawable.adsl);
            } else if (quick_code.equals("305")) {
                title.setText("ADSL Volume");
                logo.setImageResource(R.drawable.adsl);
            } else if (quick_code.equals("306")) {
                title.setText("DishHome");
                logo.setImageResource(R.drawable.dishhome);
            } else {
                title.setText("");
                logo.setImageDrawable(null);
            }
            // Listeners are set again on every bind, so a reused view always acts on its current
            // row's id.
            trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pinFragment.deletpin(id);
                }
            });

            edit_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's id, code and number so the fragment can edit that entry's
                    // title.
                    pinFragment.custumeditTitle(id,quick_code,quick_number);



                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();

        }




    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_iteam_quick_pay, parent, false);
    }
}
