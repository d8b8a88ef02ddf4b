/*
 * Shows the customer's stored bank accounts and routes to adding, verifying, depositing to and
 * deleting them. onCreate opens the local customer database and runs three queries on the account
 * table: all rows, rows with act_flag_account 1, and rows with 0. onViewCreated, which the
 * fragment lifecycle runs after onCreate, binds the all-rows cursor to the list and uses the
 * counts to show the deposit button or the empty-state layout. Button taps, the per-row verify
 * callback and long presses either replace the content of R.id.fragment with another fragment or
 * start a delete. A delete posts to a remote service in the background and, on success, removes
 * the local row and reloads this fragment.
 */
package net.calleza.QPay.BankDeposite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Calendar;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.Withdrawal.WithDrawablActivity;

import org.json.JSONObject;

/**
 * Serves as the click listener for both buttons and the long-press listener for the list, while
 * the row adapter calls onClickVerify on it.
 */
public class AccountListingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    Button addAccountButton, depositeAmountButton;
    ListView accountList;
    AccountAdapter accountAdapter;
    QPayCustomerDatabase customerDatabase;
    SQLiteDatabase database;
    /**
     * accCursor holds every account, acOnverifiedtCursor only rows with act_flag_account 1, and
     * pendingCursor rows with 0. All three are opened in onCreate and read later in onViewCreated
     * and onClick.
     */
    Cursor accCursor, acOnverifiedtCursor, pendingCursor;
    String keyAppId, customerId;

    /**
     * Shared with the delete task: it is shown in onPreExecute and dismissed in onPostExecute.
     */
    private QPayProgressDialog progressDialog;
    public SharedPreferences preferences;
    private static String balancePrefsName = "Mybalance";
    public TextView informationText;

    public LinearLayout emptyAccountLayout;
    /**
     * Holds the available wallet balance as text; it is parsed as a double only when the deposit
     * button is tapped.
     */
    String avl_bal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.account_main, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events, which is how the
        // back key is caught here.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event is handled, so one back press opens WithDrawablActivity
                // once. Returning true consumes the press, and finish() closes the hosting
                // activity.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Intent intent = new Intent(getActivity(), WithDrawablActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((WithDrawablActivity) getActivity()).setTitleToolbar("Account List");

        // The balance is read once, when the view is created, as the dashboard stored it.
        preferences = getActivity().getSharedPreferences(balancePrefsName, Context.MODE_PRIVATE);
        avl_bal = BalancePref.getAvailableAmount();

        addAccountButton = (Button) view.findViewById(R.id.add_account);
        depositeAmountButton = (Button) view.findViewById(R.id.deposite_amount);
        accountList = (ListView) view.findViewById(R.id.account_list);
        informationText = (TextView) view.findViewById(R.id.information);
        emptyAccountLayout = (LinearLayout) view.findViewById(R.id.empty_account);

        addAccountButton.setOnClickListener(this);
        depositeAmountButton.setOnClickListener(this);
        // The cursor opened in onCreate already holds the rows, so the list fills at once. It is
        // only re-queried after a successful delete.
        accountAdapter = new AccountAdapter(getContext(), accCursor,AccountListingFragment.this);
        accountAdapter.swapCursor(accCursor);
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemLongClickListener(this);
        // The deposit button appears only when at least one account has act_flag_account 1.
        if (acOnverifiedtCursor.getCount() > 0) {
            depositeAmountButton.setVisibility(View.VISIBLE);
        } else {
            depositeAmountButton.setVisibility(View.GONE);
        }
        // With no accounts at all, the list and heading are hidden and the empty-account layout is
        // shown instead.
        if (accCursor.getCount() > 0) {
            emptyAccountLayout.setVisibility(View.GONE);
            informationText.setText("Bank Account Information");
        } else {
            accountList.setVisibility(View.GONE);
            emptyAccountLayout.setVisibility(View.VISIBLE);
            informationText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDatabase = new QPayCustomerDatabase(getContext());
        customerDatabase.getReadableDatabase();
        customerDatabase.getWritableDatabase();
        // The handle kept in database serves the three queries below and the reload after a
        // delete.
        database = customerDatabase.getWritableDatabase();
        // keyAppId and customerId are read once here and passed to every delete request.
        keyAppId = customerDatabase.getKeyAppId();
        customerId = customerDatabase.getCustomerID();
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        String date_n = deletQuery(calendar.get(Calendar.DAY_OF_MONTH) + "/" + mMonth + "/" + mYear);
        // The flag values 1 and 0 split accounts into verified and pending; a row with any other
        // flag appears only in the all-accounts cursor.
        String allAccQuery = " select * from account ";
        String providerIdQuery = " select * from account where account.act_flag_account = 1 ";
        String notVerified = " select * from account where account.act_flag_account = 0 ";
        accCursor = database.rawQuery(allAccQuery, null);
        acOnverifiedtCursor = database.rawQuery(providerIdQuery, null);
        pendingCursor = database.rawQuery(notVerified, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        acOnverifiedtCursor.close();
        pendingCursor.close();
    }

    /**
     * Builds a delete statement for rows whose account_date equals the given text and returns it
     * as a string; the statement is not run here.
     */
    public String deletQuery(String id) {
        String allAccDel = " delete from account where account.account_date = " + id;
        return allAccDel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_account:
                try {
                    // A new account can be added only while no account is pending verification.
                    if (pendingCursor.getCount() > 0) {
                        Utility utility = new Utility();
                        utility.showSnackbar(v, "Please verify the pending account first.");
                    } else {
                        getFragmentManager().beginTransaction().replace(R.id.fragment, new AddAccountFragment()).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.deposite_amount:
                try {
                    // A balance below 1, or a missing or unparsable value, keeps the user here
                    // (the exception is caught and printed). For example, "0.50" shows the
                    // snackbar and "1" opens DepositeAccountList.
                    double balance = Double.parseDouble(avl_bal);
                    if (balance >= 1) {
                        getFragmentManager().beginTransaction().replace(R.id.fragment, new DepositeAccountList()).commit();
                    } else {
                        Utility utility = new Utility();
                        utility.showSnackbar(v, "Insufficient wallet amount for deposit.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by AccountAdapter from a row's verify button. It passes both ids to
     * VerifyAccountFragment as arguments under the keys "account_id" and "_id", set before commit
     * so the new fragment can read them when created.
     */
    public void onClickVerify(String account_id, String _id) {
        try {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment fragment = new VerifyAccountFragment();
            fragmentTransaction.replace(R.id.fragment, fragment);

            Bundle bundle = new Bundle();
            bundle.putString("account_id", account_id);
            bundle.putString("_id", _id);
            fragment.setArguments(bundle);

            fragmentTransaction.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // For a CursorAdapter the item id is the row's _id value, so id identifies the local row,
        // and the server-side account id is looked up from it.
        String accId = customerDatabase.getKeyAccountId(String.valueOf(id));
        String _id = String.valueOf(id);
        custumDialogDeletAccount(_id, accId);
        // Returning false reports the long press as not consumed.
        return false;
    }

    public void custumDialogDeletAccount(String _id, String accId) {
        androidx.appcompat.app.AlertDialog.Builder builverIndeader = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_delet_account, null);

        TextView tvSure = (TextView) dialogView.findViewById(R.id.sure);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.content);
        TextView tvContentText = (TextView) dialogView.findViewById(R.id.content_text);

        tvContentText.setText("");
        tvSure.setText("Are You Sure ?");
        tvContent.setText("Are you sure to delete the selected bank account details? This action can not be undone.");

        builverIndeader.setView(dialogView);
        // Not cancelable, so the dialog closes only through its own clear or proceed views.
        builverIndeader.setCancelable(false);
        AlertDialog dialog = builverIndeader.create();
        // A transparent window background lets the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.clear_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The task starts after the dialog is dismissed, with latitude and longitude taken
                // from the application object.
                new DeleteMerchantBankAccount(keyAppId, customerId, accId, ((CustomerApplication) getActivity().getApplication()).getLat(), ((CustomerApplication) getActivity().getApplication()).getLng(), _id).execute();
            }
        });
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // copyFrom keeps the window's other attributes, so only size and gravity change when they
        // are applied after show().
        lp.copyFrom(dialog.getWindow().getAttributes());

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dp = metrics.density;
        // Converts 300 by 320 dp to pixels; for example, density 2.0 gives 600 by 640 pixels, and
        // the cast drops any fraction.
        int width = (int) (300 * dp);
        int height = (int) (320 * dp);

        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Posts the delete request off the main thread and applies the result to the local database
     * and the list. As an inner class it uses the fragment's progressDialog, customerDatabase,
     * database and adapter.
     */
    public class DeleteMerchantBankAccount extends AsyncTask<String, String, String> {
        double lat, longi;
        String appId;
        String customerId;
        String accId;
        String _id;

        /**
         * _id is the local row id used for the local delete, while accId is the id sent to the
         * service.
         */
        public DeleteMerchantBankAccount(String keyAppId, String customerId, String accId, double lat, double longi, String _id) {
            this.appId = keyAppId;
            this.customerId = customerId;
            this.accId = accId;
            this.lat = lat;
            this.longi = longi;
            this._id = _id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI networkAPI = new NetworkAPI();
            // The response stays empty when building or sending the request throws, and
            // onPostExecute then fails to parse it.
            String response = "";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Tags.APPID_S, appId);
                jsonObject.put(Tags.TERMID_S, customerId);
                jsonObject.put("bankAccId", accId);
                jsonObject.put("lat", lat);
                jsonObject.put("lng", longi);
                String post = "post delet account : " + jsonObject;
                // The body carries the app id, the customer id under the terminal-id tag, the bank
                // account id and the location.
                response = NetworkAPI.sendHTTPData("https://api.payments.example/Service.svc/DeleteBankAccount", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the spinner closes even when the response is unusable.
            progressDialog.dismiss();
            try {
                // Expects an object with DeleteBankAccountResult holding a boolean under
                // Tags.SUCESS. An empty or malformed response throws, is printed, and shows no
                // message.
                JSONObject delet = new JSONObject(s);
                JSONObject accountDelet = delet.getJSONObject("DeleteBankAccountResult");
                boolean success = accountDelet.getBoolean(Tags.SUCESS);
                if (success) {
                    // The local row is deleted only after the service reports success, so a failed
                    // request leaves the local copy in place.
                    customerDatabase.deletAccount(_id);

                    /**
                     * update list of account after delet an account.
                     * */
                    Cursor cursor = database.rawQuery(" select * from account ", null);
                    // changeCursor closes the cursor it replaces, which swapCursor would not do.
                    accountAdapter.changeCursor(cursor);
                    accountAdapter.notifyDataSetChanged();
                    // Replacing this with a new instance reruns onCreate's queries, so button
                    // visibility and the empty-state layout match the remaining accounts.
                    getFragmentManager().beginTransaction().replace(R.id.fragment, new AccountListingFragment()).commit();
                } else {
                    Utility utility = new Utility();
                    utility.showSnackbar(emptyAccountLayout, "Sorry!Unable to delete the Bank Account.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
