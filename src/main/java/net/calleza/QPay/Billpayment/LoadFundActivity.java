/*
 * Shows the ways to load balance as a list and opens the matching screen when one is tapped.
 * onCreate sets the layout before initComponents. initComponents finds the views, sets up the
 * toolbar with a back arrow and title, and then calls loadFundData. loadFundData creates the
 * adapter with an empty list and a click handler, attaches it, adds six ProductModelEbanking
 * entries and notifies the adapter. The handler maps the numbers 1 to 6 to the card, E-Banking,
 * mobile banking, Connect IPS, merchant top-up and bank link screens. Numbers 2 to 5 all open
 * BillPayActivity with different extras.
 */
package net.calleza.QPay.Billpayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Card.AddCardActivity;
import net.calleza.QPay.LinkAccount.AccountActivity;
import net.calleza.QPay.R;

public class LoadFundActivity extends AppCompatActivity {

    private RecyclerView loadFundRecyclerView;
    private LoadFundAdapters mAdapter;
    /**
     * This backing list is shared with mAdapter, and entries are added to it after the adapter is
     * created.
     */
    private ArrayList<ProductModelEbanking> loadFundList;
    private Toolbar toolbar;
    private TextView toolbar_text;
    private ViewSwitcher viewSwitcher;
    private FrameLayout childLayout;
    private RelativeLayout recyclerLayout;

    private void initComponents() {

        //findview
        loadFundRecyclerView = findViewById(R.id.loadFundRecyclerView);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line before. The built-in title is
        // hidden so the custom title view shows instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_text = toolbar.findViewById(R.id.title);
        toolbar_text.setText("Load Balance");
        viewSwitcher = findViewById(R.id.viewSwitcher);
        childLayout = findViewById(R.id.childLayout);
        recyclerLayout = findViewById(R.id.recyclerLayout);
        // on toolbar click listener

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The toolbar's back arrow takes the same path as the system back button.
               onBackPressed();
            }
        });
        // This must run after loadFundRecyclerView is found above, because it attaches the adapter
        // to that view.
        loadFundData();

    }

    //recycler View data
    private void loadFundData() {

        loadFundList = new ArrayList<>();
        // The handler opens a screen only for values 1 to 6, and any other value does nothing.
        // Exceptions from starting an activity are only printed.
        mAdapter = new LoadFundAdapters(LoadFundActivity.this, loadFundList, new LoadFundAdapters.LoadFundOnClickListener() {
            @Override
            public void loadFundlistener(int position) {
                try {
                    //card
                    if (position == 1) {
                        Intent addcard = new Intent(LoadFundActivity.this, AddCardActivity.class);
                        startActivity(addcard);
                    }
                    // BankE-banking
                    if (position == 2) {
                        Intent ebanking = new Intent(LoadFundActivity.this, BillPayActivity.class);
                        // Positions 2 to 5 all open BillPayActivity and differ only in their
                        // extras; this one passes id "eb".
                        ebanking.putExtra("id", "eb");
                        startActivity(ebanking);
                    }
                    //mobile banking
                    if (position == 3) {

                        Intent ebanking = new Intent(LoadFundActivity.this, BillPayActivity.class);
                        ebanking.putExtra("id", "mobileBanking");
                        startActivity(ebanking);
                    }
                    //connect ips
                    if (position == 4) {

                        Intent ebanking = new Intent(LoadFundActivity.this, BillPayActivity.class);
                        ebanking.putExtra("id", "connect_ips");
                        startActivity(ebanking);
                    }
                    //merchant top up
                    if (position == 5) {

                        Intent merchanttopup = new Intent(LoadFundActivity.this, BillPayActivity.class);
                        // Merchant top-up is the only case that also passes flag and title extras,
                        // in addition to id "code".
                        merchanttopup.putExtra("id", "code");
                        merchanttopup.putExtra("flag", "code");
                        merchanttopup.putExtra("title", "Merchant TopUp");
                        startActivity(merchanttopup);
                    }
                    //bank link code
                    if(position ==6){

                        Intent bank = new Intent(LoadFundActivity.this, AccountActivity.class);
                        startActivity(bank);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // A fixed size lets RecyclerView skip re-measuring itself when items change. Nested
        // scrolling is off, so the list scrolls with its parent.
        loadFundRecyclerView.setHasFixedSize(true);
        loadFundRecyclerView.setNestedScrollingEnabled(false);
        loadFundRecyclerView.setLayoutManager(mLayoutManager);
        loadFundRecyclerView.setAdapter(mAdapter);

        // The constructor order is id, icon, name, description. Each id string matches the number
        // that the click handler tests for that entry.
        ProductModelEbanking addCard = new ProductModelEbanking("1", R.drawable.ic_card_filled, "Load Via Card", "Load money via Visa, Master, SCT");
        loadFundList.add(addCard);

        // This entry is added second although its id is 6, so the list order differs from the id
        // order.
        ProductModelEbanking bankAccount = new ProductModelEbanking("6", R.drawable.ic_bank_filled, "Bank Account", "Link your bank account");
        loadFundList.add(bankAccount);



        ProductModelEbanking ebanking = new ProductModelEbanking("2", R.drawable.ic_ebanking_filled, "E-Banking", "Load money from your Bank account via E-banking");
        loadFundList.add(ebanking);

        ProductModelEbanking mobileBanking = new ProductModelEbanking("3", R.drawable.ic_phone_filled, "Mobile Banking", "Load money from your  Bank account via M-banking");
        loadFundList.add(mobileBanking);

        ProductModelEbanking connectIps = new ProductModelEbanking("4", R.drawable.ic_connectips_filled, "Connect IPS", "Load money from your Connect IPS account");
        loadFundList.add(connectIps);

        ProductModelEbanking merchant = new ProductModelEbanking("5", R.drawable.ic_merchant_filled, "Merchant Topup", "Load money from your Merchant");
        loadFundList.add(merchant);

        // This is needed because the list was filled after the adapter was attached.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
       finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initComponents, which looks up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_load_fund);
        initComponents();
    }
}
