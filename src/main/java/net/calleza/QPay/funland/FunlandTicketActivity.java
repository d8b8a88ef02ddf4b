/*
 * Shows the ticket screen: a toolbar, then a two-tab pager whose tabs are built only after the
 * ticket history request finishes. getHistoryData posts the app id, customer id and location
 * through TicketAsync. Both of its callbacks end in setUpViewPager, so the tabs appear even when
 * the request fails. The Ticket and History fragments get this activity as their
 * TicketHistoryInterface and read the lists from its getters. The lists are therefore shared state
 * between the activity and both fragments.
 */
package net.calleza.QPay.funland;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.funland.adapter.TicketHistoryAdapter;
import net.calleza.QPay.funland.historyfragment.HistoryTicketFragment;
import net.calleza.QPay.funland.historyfragment.TicketFragment;
import net.calleza.QPay.funland.historyfragment.TicketHistoryInterface;
import net.calleza.QPay.funland.model.BuyTicketPojo;
import net.calleza.QPay.funland.network.TicketAsync;

import org.json.JSONObject;

public class FunlandTicketActivity extends AppCompatActivity implements TicketHistoryInterface {

    private Toolbar toolbar;
    private TextView title;
    private ViewPager viewpager;
    private TabLayout tabLayout;
    private TicketHistoryAdapter mAdapter;
    private RecyclerView ticketRecyclerView;
    private TicketFragment ticketFragment;
    /**
     * Starts as an empty list, so a failed request leaves the fragments with an empty list rather
     * than null. On success the callback replaces it with the list it received.
     */
    ArrayList<BuyTicketPojo> historyTickets= new ArrayList<>();
    /**
     * getTickeths returns this same list object on every call, so anything a caller adds to it is
     * seen by later callers.
     */
    ArrayList<TicketByDate> ticketsdates= new ArrayList<>();
    ArrayList<TicketByDate> upcommingTicketsdates= new ArrayList<>();
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funland_ticket);
        initComponents();
    }

    @Override
    public void onBackPressed() {
        // The base call finishes this activity. The menu is then started explicitly, so Back
        // always lands on FunLandMenuActivity, whatever screen came before.
        super.onBackPressed();
        startActivity(new Intent(FunlandTicketActivity.this, FunLandMenuActivity.class));
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initComponents() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        title = (TextView) toolbar.findViewById(R.id.title);
        title.setText("Tickets");
        // The toolbar's navigation icon goes through onBackPressed, so it leads to the same menu
        // screen as the system Back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // The "Ticket" and "History" tabs are built once the purchase history has arrived.
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs are linked while the pager still has no adapter. Their titles come from
        // ViewPagerAdapter.getPageTitle once setUpViewPager sets one.
        tabLayout.setupWithViewPager(viewpager);
        getHistoryData();
    }

    private void getHistoryData() {
        // Both outcomes call setUpViewPager, so the screen never stays without tabs while it waits
        // on a retry.
        new TicketAsync(FunlandTicketActivity.this, getRequestParam(), "https://api.example/Service.svc/funlandtxnhistory", new TicketAsync.TicketCallback() {
            @Override
            public void onSuccess(ArrayList<BuyTicketPojo> transactionHistory) {
                historyTickets = transactionHistory;
                setUpViewPager();
            }

            @Override
            public void onFailed(String message) {
                // The failure message is dropped, and historyTickets keeps its previous value,
                // which is the empty list on first load.
                setUpViewPager();
            }
        }).execute();

    }

    /**
     * If any put throws, the stack trace is printed and the object is returned with only the keys
     * added before that point. The result is never null, because the constructor runs first.
     */
    private JSONObject getRequestParam() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Each call creates fresh fragments and a fresh adapter. Ticket is added first, so it sits at
     * position 0, and History at position 1. If anything throws, the pager keeps whatever adapter
     * it had before, or none on first load.
     */
    private void setUpViewPager() {
        try {
            TicketFragment app = new TicketFragment();
            app.setInterface(this);
            HistoryTicketFragment game = new HistoryTicketFragment();
            game.setInterface(this);
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(app, "Ticket");

            adapter.addFragment(game, "History");
            viewpager.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps two parallel lists: index i of mFragmentList is shown under the title at index i of
     * mFragmentTitleList. addFragment is the only thing that keeps them the same length, and every
     * fragment must be added before the adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Builds the body that identifies one ticket: the app id, the customer id and the given ticket
     * id. If put fails it returns the partly filled object, like getRequestParam.
     */
    private JSONObject getDownalodRequestParam(String id) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("ticketId", id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the list object last stored by the history callback, not a copy.
     */
    @Override
    public ArrayList<BuyTicketPojo> getHistoryTicket() {
        return historyTickets;

    }

    @Override
    public void SetHistoryTicket(ArrayList<BuyTicketPojo> transactionHistory) {

    }

    @Override
    public ArrayList<TicketByDate> getTickeths() {
        return ticketsdates;
    }

    @Override
    public void setTickeths(ArrayList<TicketByDate> transactionHistory) {

    }

    @Override
    public ArrayList<TicketByDate> getUpcommingTickeths() {
        return upcommingTicketsdates;
    }

    @Override
    public void setUpcommingTickeths(ArrayList<TicketByDate> transactionHistory) {
    }
}
