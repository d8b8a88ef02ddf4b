/*
 * Shows the customer's transactions in five tabs, with the cash-back total and wallet balance
 * above them. onCreate prepares a non-cancelable progress dialog and starts GetHistoryAPI.
 * showDialog and hideDialog let the loading code drive that dialog, the five setters store one
 * list per transaction type, and setAmount fills the two totals. The lists must be in place before
 * setupViewPager runs, because the tabs read them back through the HistoryInterface getters when
 * their views are created. The statement control runs two date pickers in turn and starts
 * DownloadStatementAsy with the chosen range.
 */
package net.calleza.QPay.History;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.History.historyAPI.DownloadStatementAsy;
import net.calleza.QPay.History.historyAPI.GetHistoryAPI;
import net.calleza.QPay.History.historyFragment.BillPaymentFragmentHistory;
import net.calleza.QPay.History.historyFragment.FundTransferHistoryFragment;
import net.calleza.QPay.History.historyFragment.PurchaseHistoryFragment;
import net.calleza.QPay.History.historyFragment.TotalReceivedFragment;
import net.calleza.QPay.History.historyFragment.TotalSentFragment;
import net.calleza.QPay.History.historyInterface.HistoryInterface;
import net.calleza.QPay.History.historyModel.Group;
import net.calleza.QPay.R;

/**
 * Transaction history. GetHistoryAPI loads the first page and hands each tab its list; the tabs
 * load later pages themselves. The statement button asks for a date range and downloads the
 * consumer statement PDF for it.
 */
public class TransactionHistoryActivity extends AppCompatActivity implements HistoryInterface {

    /**
     * The five lists start empty, so a getter called before any setter returns an empty list
     * rather than null.
     */
    private ArrayList<Group> purchase = new ArrayList<>();
    private ArrayList<Group> billPayment = new ArrayList<>();
    private ArrayList<Group> fundTransfer = new ArrayList<>();
    private ArrayList<Group> totalSent = new ArrayList<>();
    private ArrayList<Group> totalReceive = new ArrayList<>();
    private QPayProgressDialog progressDialog;
    private TextView totalRebate, availableBalance;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Transaction History");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        totalRebate = findViewById(R.id.totalRebate);
        availableBalance = findViewById(R.id.availableBalance);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        View downloadStatement = findViewById(R.id.downloadStatement);
        downloadStatement.setOnClickListener(v -> pickStatementRange());

        // The dialog exists before the history request starts, so that request can show or hide it
        // straight away.
        progressDialog = new QPayProgressDialog(this);
        progressDialog.setCancelable(false);
        // Started on every onCreate, so a recreated activity requests the history again.
        new GetHistoryAPI(this).execute();
    }

    public void showDialog() {
        progressDialog.show();
    }

    public void hideDialog() {
        // The check makes a second hide, or a hide before any show, do nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setPurchase(ArrayList<Group> purchase) {
        // Keeps the reference as passed; tabs built afterwards read this same list.
        this.purchase = purchase;
    }

    public void setBillPayment(ArrayList<Group> billPayment) {
        this.billPayment = billPayment;
    }

    public void setFundTransfer(ArrayList<Group> fundTransfer) {
        this.fundTransfer = fundTransfer;
    }

    public void setTotalSent(ArrayList<Group> totalSent) {
        this.totalSent = totalSent;
    }

    public void setTotalReceive(ArrayList<Group> totalReceive) {
        this.totalReceive = totalReceive;
    }

    /**
     * GetHistoryAPI passes the formatted cash-back total first and the stored wallet balance
     * second; either is null when the request failed.
     */
    public void setAmount(String rebate, String balance) {
        if (rebate != null) {
            // Values are shown as passed, with only "NPR " added in front. A null leaves the text
            // from the layout in place.
            totalRebate.setText("NPR " + rebate);
        }
        if (balance != null) {
            availableBalance.setText("NPR " + balance);
        }
    }

    @Override
    public ArrayList<Group> getPurchase() {
        return purchase;
    }

    @Override
    public ArrayList<Group> getBillPayment() {
        return billPayment;
    }

    @Override
    public ArrayList<Group> getFundTransfer() {
        return fundTransfer;
    }

    @Override
    public ArrayList<Group> getTotalSent() {
        return totalSent;
    }

    @Override
    public ArrayList<Group> getTotalReceive() {
        return totalReceive;
    }

    /**
     * Builds the five tabs. Each fragment reads its first page from this activity in
     * onCreateView, so setInterface comes before the pager creates them.
     */
    public void setupViewPager() {
        // Every tab gets this activity as its source before it goes into the adapter, so no
        // fragment can reach onCreateView without one.
        PurchaseHistoryFragment purchaseFragment = new PurchaseHistoryFragment();
        purchaseFragment.setInterface(this);
        BillPaymentFragmentHistory billPaymentFragment = new BillPaymentFragmentHistory();
        billPaymentFragment.setInterface(this);
        FundTransferHistoryFragment fundTransferFragment = new FundTransferHistoryFragment();
        fundTransferFragment.setInterface(this);
        TotalSentFragment totalSentFragment = new TotalSentFragment();
        totalSentFragment.setInterface(this);
        TotalReceivedFragment totalReceivedFragment = new TotalReceivedFragment();
        totalReceivedFragment.setInterface(this);

        HistoryPagerAdapter adapter = new HistoryPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(purchaseFragment, "Purchase");
        adapter.addFragment(billPaymentFragment, "Bill Payment");
        adapter.addFragment(fundTransferFragment, "Fund Transfer");
        adapter.addFragment(totalSentFragment, "Total Sent");
        adapter.addFragment(totalReceivedFragment, "Total Received");
        // Four off-screen pages plus the visible one cover all five tabs. Their views are
        // therefore kept, not destroyed and rebuilt while swiping, so no tab rereads its first
        // page.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        // Tab labels come from getPageTitle, in the order the fragments were added.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Asks for the start date, then the end date, as yyyy-MM-dd.
     */
    private void pickStatementRange() {
        // Locale.US keeps the digits ASCII whatever the device language. One formatter serves both
        // dates.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Both pickers open on today's date. start is changed only when the first picker is
        // confirmed.
        final Calendar start = Calendar.getInstance();
        DatePickerDialog startPicker = new DatePickerDialog(this, (view, year, month, day) -> {
            start.set(year, month, day);
            final Calendar end = Calendar.getInstance();
            // The end picker opens only after a start date is chosen. Cancelling either picker
            // ends the flow without a download.
            DatePickerDialog endPicker = new DatePickerDialog(this, (view2, year2, month2, day2) -> {
                end.set(year2, month2, day2);
                // Both calendars still carry the time of day from getInstance, and end's was taken
                // later. So picking the same day for both passes this check, and only an earlier
                // calendar day is rejected.
                if (end.before(start)) {
                    Toast.makeText(this, "End date must not be before start date", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The picker's month is zero-based, as Calendar.set expects. So a picked March is
                // held as month 2 and formatted as 03 in yyyy-MM-dd.
                new DownloadStatementAsy(format.format(start.getTime()), format.format(end.getTime()),
                        TransactionHistoryActivity.this).execute();
            }, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
            endPicker.setTitle("Statement end date");
            endPicker.show();
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        startPicker.setTitle("Statement start date");
        startPicker.show();
    }

    private static class HistoryPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();

        HistoryPagerAdapter(FragmentManager fm) {
            // With this behavior only the selected tab is resumed; the other tabs stop at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Fragments and titles sit in two parallel lists. Positions stay aligned because each call
         * adds to both.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager. FragmentPagerAdapter asks for it only
            // when no fragment for that position is already in the manager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
