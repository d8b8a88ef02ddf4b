/*
 * Shows the customer's purchase history in an expandable list and pages in older entries from a
 * remote endpoint. setInterface must be called before onCreateView, which seeds historyGroups from
 * HistoryInterface.getPurchase and either attaches an adapter or shows the empty-history view.
 * When the adapter calls loadMoreListener, a null placeholder is appended and a HistoryDetails
 * task requests the next page. The task parses the reply, swaps the placeholder for the new groups
 * and adjusts page and isAllDataLoaded according to the reply status. historyGroups is shared by
 * the fragment, the adapter and the task, and the database helper opened for the view is closed in
 * onDestroyView.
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

public class PurchaseHistoryFragment extends Fragment {
    //Async Background Task
    private int page = 1;
    private int lastExpandedPosition = -1;
    /**
     * Sent as trnType in every page request and passed to the adapter, so only purchase rows are
     * requested.
     */
    private String trnType = "PU";
    private String customerId, appId;
    private QPayCustomerDatabase sctDatabaseHelper;

    //Expandable List
    private ExpandableListView ExpandList;
    /**
     * Nothing here sets this back to false, so once the end is reached no further page is ever
     * requested for this fragment.
     */
    boolean isAllDataLoaded = false;
    ExpandListAdapter ExpAdapter;
    ArrayList<Group> historyGroups;
    HistoryInterface historyInterface;
    LinearLayout emptyHistoryView;

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A seed list shorter than 20 counts as the whole history, so 15 seeded purchases mark
            // loading as done before any request.
            if (historyGroups.size() < 20) {
                isAllDataLoaded = true;
            }
            if (ExpAdapter != null && !isAllDataLoaded) {
                historyGroups.add(null);
                ExpAdapter.notifyDataSetChanged();
                // Building the task increments page first, so the first load-more requests page 2.
                new PurchaseHistoryFragment.HistoryDetails().execute();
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
        customerId = sctDatabaseHelper.getCustomerID();
        appId = sctDatabaseHelper.getKeyAppId();
        try {

            // A null historyInterface throws here and the catch leaves the view with no adapter
            // and no empty-state change.
            historyGroups = historyInterface.getPurchase();
            if (historyGroups.size() > 0) {
                emptyHistoryView.setVisibility(View.GONE);
                ExpAdapter = new ExpandListAdapter(getActivity(), trnType, historyGroups, ExpandList, loadMoreListener);
                ExpandList.setAdapter(ExpAdapter);

                // This listener allows only one group to be expanded at a time

                ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    // This listener keeps its own lastExpandedPosition, separate from the fragment
                    // field of the same name.
                    private int lastExpandedPosition = -1;

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Collapsing the previously expanded group first means at most one group
                        // is open at a time; expanding the already recorded group collapses
                        // nothing.
                        if (groupPosition != lastExpandedPosition) {
                            ExpandList.collapseGroup(lastExpandedPosition);

                        }

                        lastExpandedPosition = groupPosition;
                    }


                });
            } else {
                // With an empty seed list no adapter is created, so loadMoreListener is never
                // called and no page is fetched.
                ExpandList.setVisibility(View.GONE);
                emptyHistoryView.setVisibility(View.VISIBLE);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void setInterface(HistoryInterface historyInterface) {
        this.historyInterface = historyInterface;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper is created again in the next onCreateView, so a recreated view gets a fresh
        // one.
        sctDatabaseHelper.close();
    }

    public class HistoryDetails extends AsyncTask<String, String, String> {
        String sentAmount, receivedAmount;

        private String App_Id;

        /**
         * The increment happens at construction; outcomes that should retry the same page roll it
         * back in onPostExecute.
         */
        public HistoryDetails() {
            page += 1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The app id is read on the UI thread just before the request; customerId comes from
            // the fragment field.
            App_Id = sctDatabaseHelper.getKeyAppId();

        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject params = new JSONObject();
            String url = "https://appportal.example/api/transaction/successtransaction", result;
            NetworkAPI queryTemplate = new NetworkAPI();

            try {
                params.put("AppId", App_Id);
                params.put("id", customerId);
                params.put("Page", page);
                params.put("trnType", trnType);
                // On any exception null is returned, which makes parsing fail in onPostExecute and
                // go to its catch.
                result = NetworkAPI.sendHTTPData(url, params);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String history) {

            try {
                // Any parse failure skips everything below; the catch block drops the placeholder.
                JSONObject result = new JSONObject(history);
                String status = result.getString("status");
                String message = result.getString("message");
                Boolean success = result.getBoolean("success");
                // drop the progress item added by the load-more listener
                historyGroups.remove(historyGroups.size() - 1);
                // Only status "200" with success true appends rows.
                if (!status.isEmpty() && !status.equals("null") && status.equals("200") && success) {

                    JSONObject data = result.getJSONObject("data");
                    // A missing key here throws after the placeholder is gone, so the catch sees
                    // no trailing null and page is not rolled back.
                    JSONObject customersTransactionTotal = data.getJSONObject("CustomersTransactionTotal");
                    sentAmount = customersTransactionTotal.getString("SentAmount");
                    receivedAmount = customersTransactionTotal.getString("ReceivedAmount");

                    JSONArray transactionHistory = data.getJSONArray("History");
                    for (int i = 0; i < transactionHistory.length(); i++) {
                        ArrayList<Child> childhistory = new ArrayList<>();
                        ArrayList<Child> childBuffer = new ArrayList<>();
                        Group group = new Group();
                        Child child = new Child();
                        // Each field is read with getString, so one malformed row stops the loop
                        // while earlier rows remain appended.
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

                        // Each Group gets exactly one Child, and groups are appended after the
                        // existing ones in the order the server returned them.
                        historyGroups.add(group);


                    }

                    // A page with fewer than 20 rows is the last one.
                    if (transactionHistory.length() < 20) {
                        isAllDataLoaded = true;
                    }
                } else if (!status.isEmpty() && !status.equals("null") && status.equals("200") && !success) {
                    // A "200" reply with success false is taken as the end of the history.
                    isAllDataLoaded = true;
                } else {
                    // Any status other than "200" undoes the constructor's increment, so the next
                    // load-more retries the same page; for example, a failed page 4 sets page back
                    // to 3 and the next task asks for 4 again.
                    page -= 1;
                }
                // These calls end both the normal and the catch path, so the adapter's loading
                // state is reset after every request.
                ExpAdapter.notifyDataSetChanged();
                ExpAdapter.setLoaded();
                ExpAdapter.setIsAllLoaded();
                ExpAdapter.loaded();


            } catch (Exception e) {
                e.printStackTrace();
                // Only a trailing null shows that the placeholder is still there; removing it and
                // decrementing page lets the same page be requested again.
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
