/*
 * Lists the user's saved quick-pay accounts from the local quick_pay table, newest quick_date
 * first, and lets the user open, rename or delete them. onCreate opens a writable database kept in
 * db for the fragment's lifetime. onViewCreated queries it into listCursor and binds a
 * QuickPayAdapter that is also given this fragment, and the public custumeditTitle and deletpin
 * act on a single account by key. The options menu appears only when accounts exist and offers
 * deleting all of them behind a confirmation dialog. Renaming reloads by replacing the fragment,
 * the deletes refresh the cursor in place, and the back key swaps in MainFragment.
 */
package net.calleza.QPay.FragmentCollection;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.calleza.QPay.Billpayment.QuickPayActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;

public class QuickPinFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * This field has the same name as its class. Inside this fragment QPayCustomerDatabase refers
     * to the instance, so calls such as updateTitle are instance calls.
     */
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * Writable handle opened once in onCreate and used for every raw query here.
     */
    private SQLiteDatabase db;
    /**
     * Live cursor behind the adapter; deletpin requeries it and onDestroyView closes it.
     */
    Cursor listCursor;
    private ListView listView;
    LinearLayout emptyLayout;
    TextView totalText;
    /**
     * Row count from the latest query. onCreateOptionsMenu adds the delete menu only while it is
     * above zero.
     */
    int accountCount;
    QuickPayAdapter quickPayAdapter;

    /**
     * Shows a non-cancellable rename dialog for one account. code picks the provider name and
     * logo; an unmatched code leaves both as the layout defines them. phone is shown as given.
     */
    public void custumeditTitle(final String accountkey, String code, String phone) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View alertDialogView = inflater.inflate(R.layout.custum_dialog_edittitle, null);
        final EditText enter_account = (EditText) alertDialogView.findViewById(R.id.enter_title);
        final ImageView logo = (ImageView) alertDialogView.findViewById(R.id.logo_setname);
        final TextView providername = (TextView) alertDialogView.findViewById(R.id.provider_name);
        final TextView cellnumber = (TextView) alertDialogView.findViewById(R.id.provider_cell);

        // Codes 203 and 205 share a logo but differ in name, and so do 204, 304 and 305.
        if (code.equals("201")) {
            logo.setImageResource(R.drawable.ncell);
            providername.setText("Ncell");

        } else if (code.equals("203")) {
            providername.setText("NTC Prepaid");
            logo.setImageResource(R.drawable.nct_logo);
        } else if (code.equals("205")) {
            providername.setText("NTC Postpaid");
            logo.setImageResource(R.drawable.nct_logo);
        } else if (code.equals("204")) {
            providername.setText("ADSL Landline");
            logo.setImageResource(R.drawable.adsl);
        } else if (code.equals("206")) {
            providername.setText("UTL");
            logo.setImageResource(R.drawable.utl);
        } else if (code.equals("301")) {
            providername.setText("Subisu");
            logo.setImageResource(R.drawable.subisu);
        } else if (code.equals("304")) {
            providername.setText("ADSL Unlimited");
            logo.setImageResource(R.drawable.adsl);
        } else if (code.equals("305")) {
            providername.setText("ADSL Volume");
            logo.setImageResource(R.drawable.adsl);
        } else if (code.equals("306")) {
            providername.setText("DishHome");
            logo.setImageResource(R.drawable.dishhome);
        }
        cellnumber.setText(phone);

        dialogBuilder.setView(alertDialogView);
        dialogBuilder.setCancelable(false);
        final Dialog dialog = dialogBuilder.create();


        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        alertDialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only titles are refused with an inline error and the dialog
                // stays open. The title that is saved is the untrimmed text.
                if ((enter_account.getText().toString().trim()).length() > 0) {
                    try {
                        dialog.dismiss();
                        // After the update a new instance replaces this fragment. It queries the
                        // table again, so the new title shows.
                        QPayCustomerDatabase.updateTitle(enter_account.getText().toString(), accountkey);
                        QuickPinFragment quickPinFragment = new QuickPinFragment();
                        getFragmentManager().beginTransaction().replace(R.id.fragment, quickPinFragment).commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    enter_account.setError("Enter title");
                }
            }
        });

        alertDialogView.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        // The window size is applied after show(). 300 by 320 dp becomes 600 by 640 px at density
        // 2.0.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        int dpWidthInPx = (int) (300 * density);
        int dpHeightInPx = (int) (320 * density);
        lp.width = dpWidthInPx;
        lp.height = dpHeightInPx;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Asks for confirmation before removing every quick-pay row; cancel only closes the dialog.
     */
    public void deletQuickPay() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View alertDialogView = inflater.inflate(R.layout.custum_dialog_payingthrough_qpay, null);
        TextView contenttext = (TextView) alertDialogView.findViewById(R.id.dialog_msg);
        TextView titletext = (TextView) alertDialogView.findViewById(R.id.text_title);
        ImageView dialogicon = alertDialogView.findViewById(R.id.img_icon);
        dialogicon.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning));
        // MULTIPLY tints the warning icon with the yellow colour.
        dialogicon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_yellow), PorterDuff.Mode.MULTIPLY);
        titletext.setText("Are You Sure?");
        contenttext.setText("Do you want to delete all list ?");
        dialogBuilder.setView(alertDialogView);
        dialogBuilder.setCancelable(false);

        final Dialog dialog = dialogBuilder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogView.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        alertDialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    QPayCustomerDatabase.deletQuickpay();
                    // Reads the table again after the delete and swaps the new cursor into the
                    // adapter so the list empties. The total and the empty layout are then set
                    // from that cursor's count.
                    Cursor tempCursor = db.rawQuery(" select * from quick_pay ", null);
                    quickPayAdapter.changeCursor(tempCursor);
                    quickPayAdapter.notifyDataSetChanged();
                    accountCount = tempCursor.getCount();
                    totalText.setText(accountCount + " Quick Pay Account");
                    if (tempCursor.getCount() <= 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed whether or not the delete succeeded; errors are only
                // logged.
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // 280 by 340 dp becomes 840 by 1020 px at density 3.0.
        int dpWidthInPx = (int) (280 * density);
        int dpHeightInPx = (int) (340 * density);
        lp.width = dpWidthInPx;
        lp.height = dpHeightInPx;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Deletes one account by id and refreshes the live listCursor in place. It then counts rows
     * with a separate query to update the total or, at zero, to show the empty layout.
     */
    public void deletpin(String accid) {

        try {
            QPayCustomerDatabase.deletquickIteam(accid);
            // requery reruns the original ordered query on the same cursor, so the adapter sees
            // the removal without being given a new cursor.
            listCursor.requery();
            quickPayAdapter.notifyDataSetChanged();
            Cursor cursor = db.rawQuery("SELECT *  FROM quick_pay order by quick_date desc ", null);
            int count = cursor.getCount();
            // The counting cursor is closed at once; only listCursor stays open for the adapter.
            cursor.close();
            if (count > 0) {
                totalText.setText(count + " Quick pay accounts");
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add the delete item to the activity's options menu.
        setHasOptionsMenu(true);
        QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        QPayCustomerDatabase.getReadableDatabase();
        QPayCustomerDatabase.getWritableDatabase();
        // The database helper uses the activity context, and db is kept for all later queries.
        db = QPayCustomerDatabase.getWritableDatabase();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // accountCount is set in onViewCreated, and the menu is inflated only when accounts exist.
        if (accountCount > 0)
            inflater.inflate(R.menu.menu_notification, menu);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_pay, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), QuickPayActivity.class);
        // The row id that the adapter supplies is passed as a string extra named _id.
        intent.putExtra("_id", String.valueOf(id));
        startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Counts the table again rather than relying on accountCount. It then either asks to
        // delete everything or shows the empty state with a toast.
        if (item.getItemId() == R.id.notification_delet) {
            Cursor cursor = db.rawQuery("SELECT *  FROM quick_pay order by quick_date desc ", null);
            accountCount = cursor.getCount();
            cursor.close();
            totalText.setText(accountCount + " Quick Pay Account");
            if (accountCount > 0) {
                deletQuickPay();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "You don't have any Quick pay account yet.", Toast.LENGTH_LONG).show();

            }

        }

        // Returns true for any item, so every menu selection counts as handled here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view takes focus so that its key listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts on key release only, so one press triggers one replacement; the down
                // event is left unhandled.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back key returns to the main fragment
                    Fragment fragment1 = new MainFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment, fragment1);
                    Bundle bundle = new Bundle();
                    // MainFragment receives id 1 in its arguments.
                    bundle.putInt("id", 1);
                    fragment1.setArguments(bundle);
                    fragmentTransaction.commit();
                    getActivity().setTitle("PayApp");
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setToolbar_text("Quick Pay");
        ((MainActivity) getActivity()).showHomeLogo(true);
        ((MainActivity) getActivity()).setRightIcon(false);
        emptyLayout = view.findViewById(R.id.empty_quick);
        listView = view.findViewById(R.id.list_quick);
        totalText = view.findViewById(R.id.total_quick);
        // This cursor stays open as the adapter's data and is closed in onDestroyView.
        listCursor = db.rawQuery("SELECT *  FROM quick_pay order by quick_date desc ", null);
        accountCount = listCursor.getCount();
        // With no rows, no adapter or click listener is attached. quickPayAdapter stays null, and
        // emptyLayout keeps whatever visibility the layout gives it.
        if (accountCount > 0) {
            emptyLayout.setVisibility(View.GONE);
            quickPayAdapter = new QuickPayAdapter(getContext(), listCursor, QuickPinFragment.this);
            listView.setAdapter(quickPayAdapter);
            listView.setOnItemClickListener(this);
            totalText.setText(accountCount + " Quick Pay Account");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cursor is detached from the adapter before it is closed, so the list never reads a
        // closed cursor. The adapter is null when the table was empty.
        if (quickPayAdapter != null) {
            quickPayAdapter.changeCursor(null);
        }
        if (listCursor != null) {
            listCursor.close();
        }
    }


}
