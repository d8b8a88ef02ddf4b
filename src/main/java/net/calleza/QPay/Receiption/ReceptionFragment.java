/*
 * Shows the customer's receipts from the server. onCreate opens the local customer database, and
 * onViewCreated reads the customer id from it and starts ReceptionAsyk for page "1" with offset
 * "10". The task posts the id, page, offset and location off the UI thread, then, on the UI
 * thread, turns the JSON reply into Reception objects and attaches a ReceptionAdapter, or shows
 * the empty view. onResume makes the back key replace this fragment with MainFragment. The
 * database is closed in onDestroy.
 */
package net.calleza.QPay.Receiption;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FragmentCollection.MainFragment;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceptionFragment extends Fragment {
    /**
     * Created in the task's onPreExecute and dismissed in its onPostExecute, so one instance spans
     * a single request.
     */
    QPayProgressDialog progressDialog;
    /**
     * Made visible when the server reports no success or the reply cannot be parsed.
     */
    LinearLayout noReceptionView;
    String customerId;
    QPayCustomerDatabase database;
    RecyclerView recyclerView;
   ReceptionAdapter adapter;
    /**
     * Each completed request appends its items here, and nothing in this class clears the list.
     */
    ArrayList<Reception> receptions = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new QPayCustomerDatabase(getActivity());
        // Opens, or creates, the database before the first query; the returned handle is not kept.
        database.getReadableDatabase();
    }

    @Override
    public void onDestroy() {
        // The database is only queried in onViewCreated, which runs before this.
        database.close();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.reception_main, container, false);
    }
    /**
     * On Resume Method that is called when the app Page Is Resumed
     * Override Back Pressing through this method
     */
    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or its OnKeyListener receives no key
        // events.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one back press trigger one replacement instead of
                // one for each of the down and up events.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Fragment mainFragment = new MainFragment();
                        FragmentTransaction ft = getFragmentManager()
                                .beginTransaction();
                        ft.replace(R.id.fragment, mainFragment);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", 1);
                        // Arguments are set before commit, so they are in place before
                        // MainFragment is attached.
                        mainFragment.setArguments(bundle);
                        ft.commit();
                        getActivity().setTitle("QPay");
                        // Returning true consumes the back key, so the activity's default back
                        // handling does not also run.
                        return true;
                    }
                }
                // Other keys return false and continue to default handling.
                return false;
            }
        });
    }

    /**
     * onViewCreated method calls after onCreateView
     */
    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The casts below require the host activity to be MainActivity, or they throw
        // ClassCastException.
        getActivity().setTitle("Receipt");
        ((MainActivity) getActivity()).showHomeLogo(true);
        ((MainActivity) getActivity()).setRightIcon(false);

        noReceptionView = view.findViewById(R.id.no_reception);
        recyclerView = view.findViewById(R.id.rceycle_reception);
        // Get Customer Id from Local QPay Database
        customerId = database.getCustomerID();
        // Page and offset go through the constructor, not execute(), and are sent as JSON strings.
        new ReceptionAsyk(customerId, "1", "10").execute();

    }

    /**
     * Asynctask Class for doing background threads
     * Sending the Customer Id and Postdata
     */
    public class ReceptionAsyk extends AsyncTask<String, String, String> {
        /**
         * Shadows the fragment's customerId with the value given to the constructor.
         */
        String customerId;
        String pageNo,offset;

        public ReceptionAsyk(String customerId, String page, String offset) {
            this.customerId = customerId;
            this.pageNo=page;
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.show();
        }

        /**
         * Creates in Background Thread and send post data throughn Network API
         * Posting the Data and get The response from the server
         */
        @Override
        protected String doInBackground(String... strings) {

            // Stays empty if any step throws; onPostExecute then fails to build a JSONObject from
            // it and shows the empty view.
            String finalResult = "";
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject object = new JSONObject();
            try {
                object.put("id", customerId);
                object.put("page",pageNo);
                object.put("offset",offset);
                // If the fragment is detached by now, getActivity() returns null, the call throws
                // inside the try, and the empty result is returned.
                object.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                object.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String _d = "post receipt  : " + object;
                finalResult = networkAPI.sendHTTPData("https://api.example/api/merchantreceipt/getmerchantreceipt", object);
                _d = "receipt : " + finalResult;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return finalResult;
        }
        /**
         * A Result String returned from the inbackground Method
         * Making JSONObject in UI Thread to get response send from the server
         */

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the dialog closes whether or not the reply is usable.
            progressDialog.dismiss();
            try {
                // The reply must be an object with a boolean "success" and, when true, a "data"
                // array whose entries have every key read below. getString throws on a missing
                // key, which ends parsing, keeps earlier entries in receptions, sets no adapter
                // and shows the empty view.
                JSONObject object = new JSONObject(s);
                boolean success = object.getBoolean("success");
                if (success) {
                    JSONArray jsonArray=object.getJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject reception = jsonArray.getJSONObject(i);
                        Reception reception1 = new Reception();
                        reception1.setMerchName(reception.getString("MerchName"));
                        reception1.setAddress(reception.getString("Address"));
                        reception1.setTid(reception.getString("Tid"));
                        // Amount text passes through decimalFormate before it is stored, so the
                        // adapter shows it unchanged.
                        Decimalformate decimalformate = new Decimalformate();
                        reception1.setAmount(decimalformate.decimalFormate(reception.getString("Amount")));
                        reception1.setAprCode(reception.getString("AprCode"));
                        reception1.setBatchNo(reception.getString("BatchNo"));
                        reception1.setCard(reception.getString("Card"));
                        reception1.setCardType(reception.getString("CardType"));
                        reception1.setCrrn(reception.getString("Crrn"));
                        reception1.setExpDate(reception.getString("ExpDate"));
                        reception1.setInvoiceNo(reception.getString("InvoiceNo"));
                        reception1.setMid(reception.getString("Mid"));
                        reception1.setParticular(reception.getString("Particular"));
                        reception1.setDate(reception.getString("Date"));
                        receptions.add(reception1);
                    }
                    // An empty "data" array still reaches this branch, giving a list with no rows;
                    // noReceptionView is not changed here.
                    adapter = new ReceptionAdapter(getContext(), receptions);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    // Tells RecyclerView that item changes do not change its own size, so it can
                    // skip relayout when they happen.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                }
                else {
                    noReceptionView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                noReceptionView.setVisibility(View.VISIBLE);
            }
        }
    }

}
