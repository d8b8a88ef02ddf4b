/*
 * Builds the menu rows from two boolean intent extras and dispatches taps by row id. Ids are
 * stored as strings in ProductModelEbanking. LoadFundAdapters parses them to int on a tap, and the
 * click lambda turns that int back into a string to match these constants.
 */
package net.calleza.QPay.Billpayment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Bus.BusMainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.cit.CITActivity;
import net.calleza.QPay.insurance.InsuranceActivity;

/**
 * Menu screen behind several dashboard tiles. With "isFromEvents" (the insurance and CIT tiles)
 * it offers the NCHL payments, insurance premium and CIT; with "isFromAdapter" (the bus tile) it
 * offers bus tickets. Without either extra it lists all of them. A tapped row opens its screen.
 */
public class EntertaintActivity extends AppCompatActivity {
    /**
     * Each id must be a numeric string, because the adapter runs Integer.parseInt on it when the
     * row is tapped.
     */
    private static final String INSURANCE = "1";
    private static final String CIT = "2";
    private static final String BUS = "3";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertaint);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = toolbar.findViewById(R.id.title);

        boolean isFromEvents = getIntent().getBooleanExtra("isFromEvents", false);
        boolean isFromAdapter = getIntent().getBooleanExtra("isFromAdapter", false);
        // With neither extra set, every group of rows is added.
        boolean showAll = !isFromEvents && !isFromAdapter;
        // "Tickets" appears only when the bus flag is set alone. With both flags set, all three
        // rows are listed under "Payments".
        title.setText(isFromAdapter && !isFromEvents ? "Tickets" : "Payments");

        ArrayList<ProductModelEbanking> items = new ArrayList<>();
        if (isFromEvents || showAll) {
            items.add(new ProductModelEbanking(INSURANCE, R.drawable.ic_insurance, "Insurance", "Pay your insurance premium"));
            items.add(new ProductModelEbanking(CIT, R.drawable.ic_cit, "CIT", "Pay to Citizen Investment Trust"));
        }
        if (isFromAdapter || showAll) {
            items.add(new ProductModelEbanking(BUS, R.drawable.ic_bus_book, "Bus Ticket", "Search and book bus seats"));
        }

        RecyclerView recyclerView = findViewById(R.id.entertainRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // LoadFundAdapters reports each row's own id.
        recyclerView.setAdapter(new LoadFundAdapters(this, items, id -> {
            // String.valueOf(3) gives "3", which matches BUS. Any id not listed here does nothing.
            switch (String.valueOf(id)) {
                case INSURANCE:
                    startActivity(new Intent(this, InsuranceActivity.class));
                    break;
                case CIT:
                    startActivity(new Intent(this, CITActivity.class));
                    break;
                case BUS:
                    startActivity(new Intent(this, BusMainActivity.class));
                    break;
            }
        }));
    }
}
