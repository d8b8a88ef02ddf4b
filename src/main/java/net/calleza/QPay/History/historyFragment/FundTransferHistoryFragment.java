/*
 * Shows the customer's fund-transfer history in an expandable list and pages in older entries from
 * a remote endpoint. onCreateView seeds historyGroups from the HistoryInterface passed to
 * setInterface, so setInterface has to be called before the view is created. When the adapter
 * calls loadMoreListener, a null placeholder is appended to historyGroups and a HistoryDetails
 * task fetches the next page. The task parses the reply, removes the placeholder, appends one
 * Group per returned row and resets the adapter's loading state. historyGroups is the one list
 * shared by the fragment, the adapter and the task, and isAllDataLoaded stops further requests.
 */
package net.calleza.QPay.History.historyFragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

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

public class FundTransferHistoryFragment extends Fragment {
    //Async Background Task
    private int page = 1;
    /**
     * Sent as trnType with every page request and passed to the adapter, so every fetched row is
     * of this transaction type.
     */
    private String trnType = "FTS";
    private String customerId, appId;
    private QPayCustomerDatabase sctDatabaseHelper;
    private ProgressDialog progressDialog;
    //Table Variable
    private TabLayout tabLayout;
    private Cursor cursor;
    private ViewPager viewPager;
    //Expandable List
    private ExpandableListView ExpandList;
    /**
     * Nothing in this class sets this back to false, so once the last page is detected no more
     * requests are made for the fragment's lifetime.
     */
    boolean isAllDataLoaded = false;
    ExpandListAdapter ExpAdapter;
    /**
     * historyGroups is the very list object handed to the adapter; the listener and the task
     * change it in place and then call notifyDataSetChanged.
     */
    ArrayList<Group> historyGroups, groupsBuffer = new ArrayList<>();
    ArrayList<Group> extraGroups = new ArrayList<>();
    HistoryInterface historyInterface;
    LinearLayout emptyHistoryView;
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A seed list of fewer than 20 groups counts as complete; for example, with 12 seeded
            // groups the flag becomes true and nothing is fetched.
            if (historyGroups.size() < 20) {
                isAllDataLoaded = true;
            }
            if (ExpAdapter != null && !isAllDataLoaded) {
                //add progress view item to end of list
                historyGroups.add(null);

                ExpAdapter.notifyDataSetChanged();
                // Creating the task advances page before it runs, so the first load-more asks for
                // page 2, since the seed list stands for page 1.
                new FundTransferHistoryFragment.HistoryDetails().execute();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_main_history, container, false);
        ExpandList = view.findViewById(R.id.exp_list);
        emptyHistoryView = view.findViewById(R.id.empty_history);
        sctDatabaseHelper = new QPayCustomerDatabase(getActivity());
        sctDatabaseHelper.getReadableDatabase();
        // customerId is read once here and reused by every later page request.
        customerId = sctDatabaseHelper.getCustomerID();
        appId = sctDatabaseHelper.getKeyAppId();
        try {

            // Throws NullPointerException if setInterface was not called first; the catch below
            // then leaves the view without an adapter, so paging never starts.
            historyGroups = historyInterface.getFundTransfer();
            if (historyGroups.size() > 0) {
                emptyHistoryView.setVisibility(View.GONE);
                ExpAdapter = new ExpandListAdapter(getActivity(),trnType,historyGroups,ExpandList,loadMoreListener);
                ExpandList.setAdapter(ExpAdapter);
                // This listener allows only one group to be expanded at a time

                ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    // Starts at -1, which is not a group position, so the first expansion asks the
                    // list to collapse nothing real.
                    private int lastExpandedPosition = -1;

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Collapses the previously open group before recording the new one, so at
                        // most one group stays open; expanding the same group again collapses
                        // nothing.
                        if (groupPosition != lastExpandedPosition) {
                            ExpandList.collapseGroup(lastExpandedPosition);

                        }

                        lastExpandedPosition = groupPosition;
                    }


                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    public void setInterface(HistoryInterface historyInterface) {
        this.historyInterface = historyInterface;

    }
    /**
     * Fetches one page and merges it into historyGroups; onPostExecute runs on the UI thread, so
     * changing the shared list there is done on the same thread the adapter uses.
     */
    public class HistoryDetails extends AsyncTask<String, String, String> {
        String sentAmount, receivedAmount;

        private String App_Id;

        public HistoryDetails() {
            // The increment happens at construction, not at execution, so each new HistoryDetails
            // moves page forward by one whether or not the request succeeds.
            page += 1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The app id is read on the UI thread before the request, while customerId comes from
            // the fragment field set in onCreateView.
            App_Id = sctDatabaseHelper.getKeyAppId();

        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject params = new JSONObject();
            String url = "https://appportal.example/api/transaction/successtransaction";
            NetworkAPI queryTemplate = new NetworkAPI();
            try {
                params.put("AppId", App_Id);
                params.put("id", customerId);
                params.put("Page", page);
                params.put("trnType", trnType);
                // On any exception null is returned; parsing null in onPostExecute then throws, so
                // a failed request ends in that method's catch.
                return NetworkAPI.sendHTTPData(url, params);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String history) {

            try {
                // Any parse failure jumps to the catch, so nothing below runs for that response;
                // the catch drops the placeholder instead.
                JSONObject result = new JSONObject(history);
                String status = result.getString("status");
                String message = result.getString("message");
                Boolean success = result.getBoolean("success");
                // drop the progress item added by the load-more listener
                historyGroups.remove(historyGroups.size() - 1);
                // Only status "200" with success true adds rows; any other status leaves page
                // already advanced, so the next load-more asks for the page after it.
                if (!status.isEmpty() && !status.equals("null") && status.equals("200") && success) {
                    JSONObject data = result.getJSONObject("data");
                    // If these keys are missing the exception comes after the placeholder was
                    // removed, so the catch finds no trailing null and page stays advanced.
                    JSONObject customersTransactionTotal = data.getJSONObject("CustomersTransactionTotal");
                    sentAmount = customersTransactionTotal.getString("SentAmount");
                    receivedAmount = customersTransactionTotal.getString("ReceivedAmount");

                    JSONArray transactionHistory = data.getJSONArray("History");
                    for (int i = 0; i < transactionHistory.length(); i++) {
                        ArrayList<Child> childhistory = new ArrayList<>();
                        ArrayList<Child> childBuffer = new ArrayList<>();
                        Group group = new Group();
                        Child child = new Child();
                        // Every key is read with getString, so a row missing any of them throws
                        // and stops the loop; rows appended before it stay in the list.
                        JSONObject list = transactionHistory.getJSONObject(i);
                        String txn_date = (list.getString("Date"));
                        String txn_amt = new Decimalformate().decimalFormate(list.getString("TranAmount"));
                        String stan = list.getString("STAN");
                        String crrn = list.getString("CRRN");
                        String merch_name = list.getString("PartyName");
                        String txn_type = list.getString("TranType");
                        String paymentMethod = list.getString("PaymentMethod");
                        String file = list.getString("Address");
                        String fileCode = (list.getString("FileCode"));
                        String paymentAccountDetail = (list.getString("PaymentAccountDetail"));
                        String surCharge = new Decimalformate().decimalFormate(list.getString("SurchargeRebate"));
                        String rebate = new Decimalformate().decimalFormate(list.getString("Rebate"));
                        group.setRebate(rebate);
                        group.setMerch_name(merch_name);
                        group.setTxn_amt(txn_amt);
                        group.setTxn_date(txn_date);
                        group.setFileCode(fileCode);
                        group.setPaymentAccountDetails(paymentAccountDetail);
                        group.setStan(stan);
                        group.setCrrn(crrn);
                        group.setTxn_Type(txn_type);
                        group.setSurchargeRebate(surCharge);

                        child.setPaymentAccountDetails(paymentAccountDetail);
                        child.setAddress(file);
                        child.setTxn_Type(txn_type);
                        child.setCity(stan);
                        child.setPhone(crrn);
                        child.setTxn_amt(txn_amt);
                        child.setPaymentMethod(paymentMethod);
                        child.setMerch_name(merch_name);

                        group.setItems(childhistory);
                        childhistory.add(child);

                        // Rows are appended after the existing ones in response order, and each
                        // Group carries exactly one Child.
                        historyGroups.add(group);


                    }

                    // A page with fewer than 20 rows is the last one.
                    if (transactionHistory.length() < 20) {
                        isAllDataLoaded = true;
                    }
                } else if (!status.isEmpty() && !status.equals("null") && status.equals("200") && !success) {
                    // A "200" reply with success false means there is nothing more to fetch.
                    isAllDataLoaded = true;
                }
                // The same four adapter calls close both the normal and the catch path, so every
                // finished request resets the adapter's loading state.
                ExpAdapter.notifyDataSetChanged();
                ExpAdapter.setLoaded();
                ExpAdapter.setIsAllLoaded();
                ExpAdapter.loaded();


            } catch (Exception e) {
                e.printStackTrace();
                // A trailing null means the failure came before the placeholder was removed;
                // removing it and rolling page back makes the next load-more ask for the same page
                // again, so after a failed page 3, page returns to 2 and the next task asks for 3.
                if (!historyGroups.isEmpty() && historyGroups.get(historyGroups.size() - 1) == null) {
                    historyGroups.remove(historyGroups.size() - 1);
                    page -= 1;
                }
                ExpAdapter.notifyDataSetChanged();
                ExpAdapter.setLoaded();
                ExpAdapter.setIsAllLoaded();
                ExpAdapter.loaded();
            }

        }
    }

}
