/*
 * Shows the customer's bank deposit history as a paged expandable list, along with the total
 * deposit and the wallet amount. onCreate reads the app and customer ids from the local customer
 * database, and onViewCreated sets the toolbar and starts the first History request. That
 * request's onPostExecute turns each record into a DepositHistoryModel with one account child and
 * appends it to depositModels. The adapter's scroll listener calls loadMoreListener, which appends
 * a null placeholder and requests the next page; the next response removes the placeholder before
 * adding its rows. In onResume the back key is intercepted to replace this fragment with
 * MainFragmentNotCall.
 */
package net.calleza.QPay.DepositHistory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FragmentCollection.MainFragmentNotCall;
import net.calleza.QPay.History.historyInterface.OnLoadMoreListener;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositHistoryFragment extends Fragment {
    String appId, customerId;
    QPayCustomerDatabase customerDatabase;
    QPayProgressDialog progressDialog;
    DepositeExpandableAdapter depositAdapter;
    private ExpandableListView ExpandList;
    TextView totalDepositView;
    LinearLayout emptyHistoryLayout;
    TextView walletAmountView;
    SharedPreferences sharedPreferences;
    /**
     * Name of the preferences file that onViewCreated reads the stored balance string from.
     */
    static String prefsName = "Mybalance";
    String balance;

    /**
     * Rows from every page accumulate here, and the adapter renders this same list. A null entry
     * stands for the loading row while a page request is running.
     */
    ArrayList<DepositHistoryModel> depositModels = new ArrayList<>();
    private String trnType = "BP";
    /**
     * Group most recently expanded, or -1 before any group has been expanded; it is collapsed when
     * another group opens.
     */
    private int lastExpandedPosition = -1;
    /**
     * Set when a page returns fewer than 20 rows, or when fewer than 20 rows are held in total;
     * once set, no further page is requested.
     */
    boolean isAllDataLoaded = false;
    /**
     * Page to request; starts at 1 and goes up by one for each load-more request.
     */
    int pageNumber = 1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids read here go into every History request body, so they are loaded before
        // onViewCreated starts the first request.
        customerDatabase = new QPayCustomerDatabase(getContext());
        customerDatabase.getReadableDatabase();
        appId = customerDatabase.getKeyAppId();
        customerId = customerDatabase.getCustomerID();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deposit_history, container, false);

        return view;
    }

    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed. Any other key returns false and
                // gets normal handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment walletFragment = new MainFragmentNotCall();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment, walletFragment);
                    transaction.addToBackStack(null);

                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 1);
                    walletFragment.setArguments(bundle);

                    transaction.commit();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ((MainActivity) getActivity()).setToolbar_text("Deposit History");
        ((MainActivity) getActivity()).showHomeLogo(true);
        ((MainActivity) getActivity()).setRightIcon(false);

        // The request starts before the views below are looked up. This works because
        // onPostExecute is posted to the main thread, so it cannot run until this method has
        // returned and the fields are assigned.
        new History(pageNumber).execute();

        sharedPreferences = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        balance = sharedPreferences.getString("balance", null);

        totalDepositView = v.findViewById(R.id.total_deposit);
        emptyHistoryLayout = v.findViewById(R.id.empty_history);
        walletAmountView = v.findViewById(R.id.wallet_amount);
        ExpandList = (ExpandableListView) v.findViewById(R.id.exp_list);

        // The wallet amount comes from BalancePref and is shown after the "NPR " prefix.
        walletAmountView.setText("NPR " + BalancePref.getAvailableAmount());


    }

    /**
     * Fetches one page of deposit history. onPreExecute shows the progress dialog, doInBackground
     * posts the request, and onPostExecute parses the reply on the main thread.
     */
    public class History extends AsyncTask<String, String, String> {
        String url = "https://testportal.payments.example/api/bankdeposit/History";
        int page;

        public History(int page) {
            this.page = page;

        }


        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();

        }

        protected String doInBackground(String... strings) {
            // On any exception the empty string is returned; onPostExecute then fails to parse it
            // and shows the empty-history layout.
            String result = "";
            NetworkAPI network = new NetworkAPI();
            JSONObject post = new JSONObject();
            try {

                post.put("AppId", appId);
                post.put("Id", customerId);
                post.put("page", page);
                // 20 is the page size; onPostExecute treats a page shorter than 20 as the last
                // one.
                post.put("offset", 20);

                result = network.sendHTTPData(url, post);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();
            // drop the loading placeholder added by the load-more listener
            depositModels.remove(null);
            try {
                JSONObject object = new JSONObject(s);
                // A reply whose success flag is false shows the empty-history layout but keeps
                // rows from earlier pages in the list.
                if (object.getBoolean(Tags.SUCESS)) {
                    JSONObject json = object.getJSONObject("data");
                    JSONArray array = json.getJSONArray("History");
                    // For example, a page of 20 rows leaves more to load, while a page of 7 marks
                    // the history as complete.
                    if (array.length() < 20) {
                        isAllDataLoaded = true;
                    }
                    Decimalformate df = new Decimalformate();
                    // The total arrives with every page and overwrites the previous value.
                    String totalDeposit = df.decimalFormate(json.getString("TotalDeposit"));
                    totalDepositView.setText(totalDeposit);
                    // Each record becomes one group with exactly one child, which holds its
                    // account name and number.
                    for (int i = 0; i < array.length(); i++) {
                        ArrayList<DepositHistoryChild> childs = new ArrayList<>();
                        DepositHistoryModel depositHistoryModel = new DepositHistoryModel();
                        DepositHistoryChild depositHistoryChild = new DepositHistoryChild();

                        DepositHistoryModel historyModel = new DepositHistoryModel();
                        JSONObject depositHistoryObject = array.getJSONObject(i);
                        historyModel.setAccountName(depositHistoryObject.getString("AccountName"));
                        historyModel.setAccountNumber(depositHistoryObject.getString("AccountNumber"));
                        historyModel.setDate(depositHistoryObject.getString("Date"));
                        Decimalformate dc = new Decimalformate();
                        String amount = dc.decimalFormate(depositHistoryObject.getString("Amount"));
                        historyModel.setAmount(amount);
                        historyModel.setBranchName(depositHistoryObject.getString("BranchName"));
                        historyModel.setImageUrl(depositHistoryObject.getString("ImageUrl"));
                        historyModel.setInstitutionName(depositHistoryObject.getString("InstitutionName"));
                        historyModel.setTrnId(depositHistoryObject.getString("TrnId"));

                        depositHistoryChild.setAccountName(depositHistoryObject.getString("AccountName"));
                        depositHistoryChild.setAccountNumber(depositHistoryObject.getString("AccountNumber"));
                        childs.add(depositHistoryChild);

                        historyModel.setItems(childs);
                        depositModels.add(historyModel);
                    }

                    // A new adapter is built over the same depositModels list after each page, so
                    // the list shows every page loaded so far. Its constructor also attaches the
                    // scroll listener that triggers loadMoreListener.
                    depositAdapter = new DepositeExpandableAdapter(getActivity(), trnType, depositModels, ExpandList, loadMoreListener);
                    ExpandList.setAdapter(depositAdapter);
                    ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            ExpandList.setChildDivider(getResources().getDrawable(R.color.white));
                            // Collapsing the previously expanded group keeps only the newest
                            // expansion open.
                            if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                                ExpandList.collapseGroup(lastExpandedPosition);
                            }
                            lastExpandedPosition = groupPosition;
                        }
                    });

                } else {
                    emptyHistoryLayout.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                // A malformed or empty reply, or a missing field in any record, ends here. Rows
                // parsed before the failure stay in depositModels, but no adapter is set for this
                // page.
                e.printStackTrace();
                emptyHistoryLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Called by the adapter's scroll listener when the list is scrolled to its end.
     */
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Fewer than 20 rows in total means the first page was short, so nothing more is
            // requested.
            if(depositModels.size()<20){
                isAllDataLoaded = true;
            }
            // Example: with 20 rows held, adding a null placeholder makes 21 groups, and the last
            // one shows as a progress row. Page 2 is then requested, and its response removes the
            // placeholder before appending its rows.
            if (depositAdapter != null && !isAllDataLoaded) {
                //add null , so the adapter will check view_type and show progress bar at bottom
                depositModels.add(null);
                depositAdapter.notifyDataSetChanged();
                pageNumber++;
                new History(pageNumber).execute();
            }


        }
    };
}
