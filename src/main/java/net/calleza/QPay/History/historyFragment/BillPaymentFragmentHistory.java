/*
 * Shows the customer's bill payment history. onCreateView takes the first page from the
 * HistoryInterface given to setInterface, which must be set before the view is created, and binds
 * it to an ExpandListAdapter with the BP type. When the adapter's scroll listener reaches the end,
 * loadMoreListener starts a HistoryDetails task. That task sends the next page number to the
 * transaction endpoint and appends the returned rows to the same list the adapter holds. The
 * listener and the task share the page counter and the isAllDataLoaded flag, and together with the
 * adapter's flags these decide whether another request is sent.
 */
package net.calleza.QPay.History.historyFragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.calleza.QPay.History.TransactionHistoryActivity;
import net.calleza.QPay.History.historyAdapter.ExpandListAdapter;
import net.calleza.QPay.History.historyInterface.HistoryInterface;
import net.calleza.QPay.History.historyInterface.OnLoadMoreListener;
import net.calleza.QPay.History.historyModel.Child;
import net.calleza.QPay.History.historyModel.Group;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillPaymentFragmentHistory extends Fragment{
    ExpandListAdapter ExpAdapter;
    private ExpandableListView ExpandList;
    private HistoryInterface historyInterface;
    ArrayList<Group> list;

    private LinearLayout empty_history;
    private QPayCustomerDatabase sctDatabaseHelper;
    private String cust_id, App_Id;
    private int lastExpandedPosition = -1;
    private int page = 1;
    private String trnType = "BP";
    private TransactionHistoryActivity transactionHistoryActivity;
    boolean isAllDataLoaded = false;
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListenerImpl() {
        @Override
        public void onLoadMore() {
            // A list with fewer than 20 rows means there is nothing more to fetch; for example, 12
            // rows sets isAllDataLoaded and sends no request.
            if (list.size() < 20) {
                isAllDataLoaded = true;
            }
            // The adapter exists only when the first page had rows, so an empty history never
            // triggers a request.
            if (ExpAdapter != null && !isAllDataLoaded) {
                ExpAdapter.notifyDataSetChanged();
                new HistoryDetails().execute();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_main_history, container, false);
        ExpandList = (ExpandableListView) rootView.findViewById(R.id.exp_list);
        empty_history = (LinearLayout) rootView.findViewById(R.id.empty_history);
        sctDatabaseHelper = new QPayCustomerDatabase(getActivity());
        sctDatabaseHelper.getReadableDatabase();
        // The customer and app ids are read here, and cust_id is sent with every page request.
        cust_id = sctDatabaseHelper.getCustomerID();
        App_Id = sctDatabaseHelper.getKeyAppId();
        try {
            // If the interface was not set or returns null, the exception is caught, and the view
            // is returned with no adapter attached.
            list = historyInterface.getBillPayment();
            if (list.size() > 0) {
                empty_history.setVisibility(View.GONE);
                ExpAdapter = new ExpandListAdapter(getActivity(), trnType, list,ExpandList, loadMoreListener);
                ExpandList.setAdapter(ExpAdapter);

                // Keeps at most one group open: expanding a new group collapses the previous one,
                // and lastExpandedPosition starts at -1, meaning none.
                ExpandList.setOnGroupExpandListener(groupPosition -> {
                    if (groupPosition != lastExpandedPosition) {
                        ExpandList.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                });


            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        return rootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database helper opened in onCreateView.
        if (sctDatabaseHelper != null) {
            sctDatabaseHelper.close();
        }
    }

    public void setInterface(HistoryInterface historyInterface) {
        this.historyInterface = historyInterface;
    }

    /**
     * An empty abstract base, so the field above can be written as an anonymous class that
     * overrides onLoadMore.
     */
    abstract class OnLoadMoreListenerImpl implements OnLoadMoreListener {
    }

    public class HistoryDetails extends AsyncTask<String, String, String> {
        private String App_Id;
        String sentAmount, receivedAmount;


        /**
         * The page advances when the task is created, and onPostExecute steps it back when the
         * request failed.
         */
        public HistoryDetails() {
            page++;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The app id is read again on the UI thread before the request runs in the background.
            App_Id = sctDatabaseHelper.getKeyAppId();

        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject Json = new JSONObject();
            NetworkAPI getResopnse = new NetworkAPI();
            String result = "";
            try {
                Json.put("AppId", App_Id);
                Json.put("id", cust_id);
                // page already holds the value incremented by the constructor, so the first task
                // after the initial load asks for page 2.
                Json.put("Page", page);
                Json.put("trnType", trnType);
                String logData = "result from history details : " + Json;

                result = NetworkAPI.sendHTTPData("https://portal.example/api/transaction/successtransaction", Json);
                String logData2 = "result from history details : " + result;


            } catch (Exception e) {
                e.printStackTrace();
                // A null result makes new JSONObject(null) throw in onPostExecute. That exception
                // is caught there, and the adapter is marked loaded so the page can be asked again.
                result = null;

            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                // Undoes the constructor's increment so the next task asks for the same page
                // again.
                page--;
            }
            try {
                JSONObject js = new JSONObject(result);
                String status = js.getString("status");
                String message = js.getString("message");
                Boolean success = js.getBoolean("success");
                String logData = "onPostExecute: " + list.toString();
                // Rows are appended only for status "200" with success true. Status "200" with
                // success false is taken as the end of the history, and any other status adds
                // nothing and changes no flag here.
                if (!status.isEmpty() && !status.equals("null") && status.equals("200") && success) {
                    JSONObject data = js.getJSONObject("data");
                    JSONObject CustomersTransactionTotal = data.getJSONObject("CustomersTransactionTotal");
                    sentAmount = CustomersTransactionTotal.getString("SentAmount");
                    receivedAmount = CustomersTransactionTotal.getString("ReceivedAmount");
                    JSONArray jsonArray = data.getJSONArray("History");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each history row becomes one Group with a single Child; the Child's city
                        // holds the STAN and its phone holds the CRRN, which the adapter shows as
                        // the transaction id.
                        ArrayList<Child> ch_list = new ArrayList<Child>();
                        ArrayList<Group> grouparray = new ArrayList<Group>();

                        Group group = new Group();
                        Child child = new Child();
                        JSONObject object = jsonArray.getJSONObject(i);
                        String date = object.getString("Date");

                        Decimalformate decimalformate = new Decimalformate();
                        String trAmount = decimalformate.decimalFormate(object.getString("TranAmount"));
                        String stan = object.getString("STAN");
                        String crrn = object.getString("CRRN");
                        String merchName = object.getString("PartyName");
                        String txnType = object.getString("TranType");
                        decimalformate = new Decimalformate();
                        String surchargeRebate = decimalformate.decimalFormate(object.getString("SurchargeRebate"));
                        String paymentMethod = object.getString("PaymentMethod");
                        String address = object.getString("Address");
                        String fileCode = object.getString("FileCode");
                        String paymentAccountDetail = object.getString("PaymentAccountDetail");

                        group.setMerch_name(merchName);
                        decimalformate = new Decimalformate();
                        group.setRebate(decimalformate.decimalFormate(object.getString("Rebate")));
                        group.setTxn_amt(trAmount);
                        group.setTxn_date(date);
                        group.setTxn_Type(txnType);
                        group.setSurchargeRebate(surchargeRebate);
                        group.setFileCode(fileCode);
                        group.setPaymentAccountDetails(paymentAccountDetail);
                        group.setStan(stan);
                        group.setCrrn(crrn);
                        child.setPaymentAccountDetails(paymentAccountDetail);
                        child.setAddress(address);
                        child.setTxn_Type(txnType);
                        child.setCity(stan);
                        child.setPhone(crrn);
                        child.setTxn_amt(trAmount);
                        child.setPaymentMethod(paymentMethod);
                        child.setMerch_name(merchName);
                        group.setItems(ch_list);
                        ch_list.add(child);
                        // Appending to list changes the adapter's data directly, since the adapter
                        // stores this same list.
                        list.add(group);
                    }
                    // A page with fewer than 20 rows is the last one.
                    if (jsonArray.length() < 20) {
                        isAllDataLoaded = true;
                    }
                } else if (!status.isEmpty() && !status.equals("null") && status.equals("200") && !success) {
                    isAllDataLoaded = true;

                }
                // The order matters here: setIsAllLoaded followed by loaded leaves the adapter
                // with loading and isallDataLoaded both false, so the fragment's own
                // isAllDataLoaded is what stops further requests.
                ExpAdapter.notifyDataSetChanged();
                ExpAdapter.setLoaded();
                ExpAdapter.setIsAllLoaded();
                ExpAdapter.loaded();
                String logData2 = "onPostExecute: 1" + list.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse error or a null result, only loading is cleared, and the adapter's
                // all-loaded flag stays as it was.
                ExpAdapter.setLoaded();
            }

        }
    }


}
