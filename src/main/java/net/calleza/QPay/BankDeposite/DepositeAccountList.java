/*
 * Lists the customer's active bank accounts from the local database and lets the user pick one to
 * deposit into, unless an earlier deposit is still pending. onCreate opens the database and runs
 * the account query. onViewCreated binds that cursor to the list and starts CheckHoldaingAmount,
 * which asks the server whether a deposit is pending and stores the answer in depositPending. A
 * tap on an account reads that flag: if it is clear, DepositeAmountFragment opens with the row id;
 * if it is set, a failure dialog appears. The back key is caught and leads to
 * AccountListingFragment.
 */
package net.calleza.QPay.BankDeposite;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Withdrawal.WithDrawablActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositeAccountList extends Fragment implements AdapterView.OnItemClickListener {
    ListView accountListView;
    AccountDepositAdapter adapter;
    SQLiteDatabase database;
    /**
     * Opened in onCreate and closed in onDestroy, so it stays valid for the adapter across view
     * recreation.
     */
    Cursor accountCursor;
    QPayCustomerDatabase customerDatabase;
    /**
     * Stays false until the status check reports a pending deposit, so taps made before the
     * response arrives, or after a failed check, still open the amount screen.
     */
    boolean depositPending;
    String depositBalance, customerId, appId;
    QPayProgressDialog progressDialog;

    /**
     * Shows a non-cancellable failure dialog with a bank-verification-failure image; proceed
     * dismisses it and replaces the container with AccountListingFragment.
     */
    public void custumdialogfailure(String title, String messagees) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView messagetextview = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        final TextView titletextview = (TextView) dialogLayout.findViewById(R.id.title);
        final ImageView image = (ImageView) dialogLayout.findViewById(R.id.dialog_image);
        image.setImageResource(R.drawable.ic_bank_verification_failure);
        titletextview.setText(title);
        messagetextview.setText(messagees);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final android.app.Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().replace(R.id.fragment, new AccountListingFragment()).commit();
            }
        });
        dialog.show();

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        // Converts 300 by 320 dp to pixels by density, for example 600 by 640 px at density 2.
        float dpWidth = 300;
        float dpHeight = 320;
        float scale = getResources().getDisplayMetrics().density;
        int width = (int) (dpWidth * scale);
        int height = (int) (dpHeight * scale);

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDatabase = new QPayCustomerDatabase(getContext());
        customerDatabase.getReadableDatabase();
        customerDatabase.getWritableDatabase();
        // This writable handle is the one used for the raw account query.
        database = customerDatabase.getWritableDatabase();
        appId = customerDatabase.getKeyAppId();
        customerId = customerDatabase.getCustomerID();
        // Only rows with act_flag_account equal to 1 are listed.
        accountCursor = database.rawQuery(" select * from account where account.act_flag_account = 1 ", null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is closed before its database helper; both belong to the fragment's whole
        // life, not only its view.
        accountCursor.close();
        customerDatabase.close();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deposite_list_account, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The clicked item's id is passed as a string under key id for DepositeAmountFragment to
        // read.
        if (!depositPending) {
            Fragment nextFrag = new DepositeAmountFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment, nextFrag);
            Bundle data = new Bundle();
            data.putString("id", String.valueOf(l));
            nextFrag.setArguments(data);
            ft.commit();
        } else {
            // depositBalance was stored by the status check that set depositPending.
            custumdialogfailure("Deposit is in progress!", "Previous deposit with amount NPR " + depositBalance + " is in progress. Once previous deposit gets completed, you can initiate another deposit.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    // Only the key release switches fragments and consumes the event. The
                    // back-stack entry lets a later back press return to this list.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Fragment nextFrag = new AccountListingFragment();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment, nextFrag);
                        ft.addToBackStack(null);
                        Bundle data = new Bundle();
                        data.putInt("id", 1);
                        nextFrag.setArguments(data);
                        ft.commit();

                        return true;
                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((WithDrawablActivity) getActivity()).setTitleToolbar("Bank Deposit");
        accountListView = (ListView) view.findViewById(R.id.account_list);
        // The same cursor is passed to the constructor and to swapCursor.
        adapter = new AccountDepositAdapter(getContext(), accountCursor, this);
        adapter.swapCursor(accountCursor);
        accountListView.setAdapter(adapter);
        accountListView.setOnItemClickListener(this);
        // The pending-deposit check runs each time the view is created, including on return from
        // the back stack.
        new CheckHoldaingAmount().execute();
    }

    public class CheckHoldaingAmount extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject postObject = new JSONObject();
            // An empty string on request failure makes JSON parsing throw below, and the exception
            // is caught, so depositPending keeps its previous value.
            String response = "";
            try {
                postObject.put(Tags.APPID_S, appId);
                postObject.put(Tags.TERMID_S, customerId);
                response = networkAPI.sendHTTPData("https://api.paywallet.example/PayWallet.svc/checkipstxnstatus", postObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                JSONObject responseObject = new JSONObject(s);
                responseObject = responseObject.getJSONObject("CheckIpsTxnStatusResult");
                JSONArray dataArray = responseObject.getJSONArray("data");
                // Only when success is true does the first data element's IsPendingTxn set the
                // flag; otherwise the flag is left unchanged.
                if (responseObject.getBoolean("success")) {
                    responseObject = dataArray.getJSONObject(0);
                    depositPending = responseObject.getBoolean("IsPendingTxn");
                    if (depositPending) {
                        // The balance is read only for a pending deposit and is reused in the
                        // message shown by later item taps.
                        depositBalance = responseObject.getString("DepositBalance");
                        custumdialogfailure("Deposit is in progress!", "Previous deposit with amount NPR " + depositBalance + " is in progress. Once previous deposit gets completed, you can initiate another deposit.");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
