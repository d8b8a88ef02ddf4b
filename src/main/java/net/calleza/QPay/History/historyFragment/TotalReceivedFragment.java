/*
 * Shows an expandable list of received transactions. It starts from the list that the history
 * interface supplies and extends it page by page from a server. loadMoreListener is handed to the
 * adapter; when it fires, it appends a null placeholder and starts a HistoryDetails task. The
 * task's constructor bumps the shared page counter, and its background step posts the customer id,
 * app id, page and type "TR". On the UI thread, the task turns each returned history row into a
 * Group holding one Child. The fields list, page and isAllDataLoaded are shared by the listener
 * and the task, and setInterface must run before the view is built.
 */
package net.calleza.QPay.History.historyFragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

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

public class TotalReceivedFragment extends Fragment {

    private ExpandableListView ExpandList;
    /**
     * Backing list shared with the adapter: Groups from the interface, later pages appended in
     * place, and a trailing null while a page is loading.
     */
    ArrayList<Group> list;
    ExpandListAdapter ExpAdapter;
    private QPayCustomerDatabase sctDatabaseHelper;
    String customerId, keyAppId;

    HistoryInterface historyInterface;
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    /**
     * Page 1 is the list supplied by the interface, so the first fetch asks for page 2.
     */
    private int page = 1;

    /**
     * Passed to the adapter; the request in HistoryDetails sends its own literal "TR".
     */
    private String trnType = "TR";

    /**
     * Once true, onLoadMore starts no more requests; nothing in this class sets it back to false.
     */
    boolean isAllDataLoaded = false;
    LinearLayout emptyHistoryLayout;
    public TotalReceivedFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main_history, container, false);
        ExpandList = (ExpandableListView) rootView.findViewById(R.id.exp_list);
        emptyHistoryLayout=rootView.findViewById(R.id.empty_history);
        sctDatabaseHelper = new QPayCustomerDatabase(getActivity());
        sctDatabaseHelper.getReadableDatabase();
        // customerId is read once here and sent with every page request.
        customerId = sctDatabaseHelper.getCustomerID();
        keyAppId = sctDatabaseHelper.getKeyAppId();
        try {

            // If setInterface was not called, the NullPointerException lands in the catch below,
            // leaving the empty-history layout visible and no adapter attached.
            list = historyInterface.getTotalReceive();
            // With an empty list no adapter is created, so loadMoreListener is never handed out
            // and paging never starts.
            if(list.size()>0) {
                emptyHistoryLayout.setVisibility(View.GONE);
                ExpAdapter = new ExpandListAdapter(getActivity(), trnType, list, ExpandList, loadMoreListener);

                ExpandList.setAdapter(ExpAdapter);

                ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    public void onGroupExpand(int groupPosition) {
                        // Keeps one group open: expanding group 3 after group 1 collapses 1.
                        if (groupPosition != lastExpandedPosition) {
                            ExpandList.collapseGroup(lastExpandedPosition);
                        }
                        lastExpandedPosition = groupPosition;
                    }
                });
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Counts every entry in list, earlier pages included: a first list of 12 groups marks
            // all data loaded and no request is sent, while 20 or more lets paging go on.
            if(list.size()<20)
                isAllDataLoaded = true;
            if(ExpAdapter!=null) {
                if (!isAllDataLoaded) {
                    // The null marks the pending page; onPostExecute removes the last element when
                    // the reply arrives.
                    list.add(null);
                    ExpAdapter.notifyDataSetChanged();
                    new HistoryDetails().execute();
                }
            }
        }
    };

    public class HistoryDetails extends AsyncTask<String, String, String> {
        String sentAmount,receivedAmount;
        private String App_Id;

        public HistoryDetails(){
            // Runs at construction, before execute, so doInBackground already sees the new page,
            // e.g. 1 becomes 2 on the first load.
            page+=1;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Read on the UI thread before the background work; the request uses this value rather
            // than keyAppId.
            App_Id = sctDatabaseHelper.getKeyAppId();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject obj = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();
            // Stays null if sending throws. Parsing in onPostExecute then throws, and its catch
            // removes the placeholder, steps the page back and ends the loading state.
            String netResponce = null;

            try {
                obj.put("AppId", App_Id);
                obj.put("id", customerId);
                obj.put("Page", page);
                obj.put("trnType", "TR");

                netResponce = NetworkAPI.sendHTTPData("https://portal.example/api/transaction/successtransaction", obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return netResponce;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // getString and getBoolean throw on a missing key, sending control to the catch
                // before the placeholder is removed.
                JSONObject responseTopObject = new JSONObject(s);
                String status = responseTopObject.getString("status");
                String message = responseTopObject.getString("message");
                Boolean success = responseTopObject.getBoolean("success");

                // Drops the placeholder whatever the status, so the catch only finds a trailing
                // null when parsing failed above this line.
                list.remove(list.size() - 1);
                if(!status.isEmpty() && !status.equals("null") && status.equals("200") && success) {

                    JSONObject dataObj = responseTopObject.getJSONObject("data");

                    JSONObject total=dataObj.getJSONObject("CustomersTransactionTotal");

                    sentAmount=total.getString("SentAmount");

                    // Both totals stay in this task's fields; nothing in this class reads them.
                    receivedAmount=total.getString("ReceivedAmount");

                    // Performing json operations
                    JSONArray historyArray = dataObj.getJSONArray("History");


                    // Each row becomes one Group with one Child; the Child stores the STAN through
                    // setCity and the CRRN through setPhone.
                    for (int i = 0; i < historyArray.length(); i++) {
                        ArrayList<Child> ch_list = new ArrayList<Child>();
                        ArrayList<Group> grp_list = new ArrayList<Group>();

                        Group gru = new Group();
                        Child ch = new Child();
                        JSONObject demoObj = historyArray.getJSONObject(i);
                        String txnDate = demoObj.getString("Date");
                        String txnAmt = Decimalformate.decimalFormate(demoObj.getString("TranAmount"));
                        String stan=demoObj.getString("STAN");
                        String crrn=demoObj.getString("CRRN");
                        String merchName = demoObj.getString("PartyName");
                        String txnType = demoObj.getString("TranType");
                        String txnModeType = demoObj.getString("PaymentMethod");
                        String address = demoObj.getString("Address");
                        String fileCode = demoObj.getString("FileCode");

                        String paymentAccountDetails=demoObj.getString("PaymentAccountDetail");

                        new Decimalformate();
                        String surchargeRebate=Decimalformate.decimalFormate(demoObj.getString("SurchargeRebate"));

                        gru.setRebate(Decimalformate.decimalFormate(demoObj.getString("Rebate")));
                        gru.setMerch_name(merchName);
                        gru.setTxn_amt(txnAmt);
                        gru.setTxn_date(txnDate);
                        gru.setFileCode(fileCode);
                        gru.setPaymentAccountDetails(paymentAccountDetails);
                        gru.setStan(stan);
                        gru.setCrrn(crrn);
                        gru.setTxn_Type(txnType);
                        gru.setSurchargeRebate(surchargeRebate);

                        ch.setPaymentAccountDetails(paymentAccountDetails);
                        ch.setAddress(address);
                        ch.setTxn_Type(txnType);
                        ch.setCity(stan);
                        ch.setPhone(crrn);
                        ch.setTxn_amt(txnAmt);
                        ch.setPaymentMethod(txnModeType);
                        ch.setMerch_name(merchName);

                        // The list is attached before the child is added; it is the same object,
                        // so the Group still holds the child.
                        gru.setItems(ch_list);
                        ch_list.add(ch);
                        // Groups go after those already shown; if a later row fails to parse, rows
                        // added so far stay, and since the placeholder is gone the catch leaves
                        // page unchanged.
                        list.add(gru);

                    }

                    // A page with fewer than 20 rows is the last one.
                    if (historyArray.length() < 20) {
                        isAllDataLoaded = true;
                    }
                }
                else if(!status.isEmpty() && !status.equals("null") && status.equals("200") && !success){
                    // A "200" with success false ends paging; any other status changes no flag and
                    // keeps the raised page, so the next scroll asks for the page after it.
                    isAllDataLoaded = true;
                }
                // Runs after both "200" outcomes and after any other status; the catch does the same.
                ExpAdapter.notifyDataSetChanged();
                ExpAdapter.setLoaded();
                ExpAdapter.setIsAllLoaded();
                ExpAdapter.loaded();
            } catch (Exception e) {
                e.printStackTrace();
                if (!list.isEmpty() && list.get(list.size() - 1) == null) {
                    list.remove(list.size() - 1);
                    // Stepping back makes the next load ask for the same page: a failed page 3
                    // leaves page at 2, and the retry's constructor builds 3 again.
                    page -= 1;
                }
                ExpAdapter.notifyDataSetChanged();
                ExpAdapter.setLoaded();
                ExpAdapter.setIsAllLoaded();
                ExpAdapter.loaded();
            }
        }
    }


    public void setInterface(HistoryInterface history) {
        // Must run before onCreateView, which reads the list from this interface.
        this.historyInterface = history;
    }

}
