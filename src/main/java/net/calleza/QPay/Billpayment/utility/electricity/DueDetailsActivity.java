/*
 * Builds the due bill list from the lookup reply passed in the intent. The JSON is parsed once in
 * onCreate into DueDetailsInfo items, each amount gets an "NPR " prefix after Decimalformate, and
 * the items go to DueDetailsAdapter.
 */
package net.calleza.QPay.Billpayment.utility.electricity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the due bills of an NEA lookup. The "nea_result" extra is the lookup reply; each entry of
 * data[0].DueBillDetail becomes one card. A reply without that list shows the empty text.
 */
public class DueDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Due Details");
        toolbar.setNavigationOnClickListener(v -> finish());

        RecyclerView dueRecyclerView = findViewById(R.id.dueRecyclerView);
        TextView emptyTextView = findViewById(R.id.emptyTextView);
        ArrayList<DueDetailsInfo> dueDetailsInfos = new ArrayList<>();
        try {
            // getJSONObject(0) throws when data is empty, which lands in the catch and shows the
            // empty text.
            JSONObject bill = new JSONObject(getIntent().getStringExtra("nea_result"))
                    .getJSONArray("data").getJSONObject(0);
            JSONArray dues = bill.getJSONArray("DueBillDetail");
            for (int i = 0; i < dues.length(); i++) {
                JSONObject due = dues.getJSONObject(i);
                DueDetailsInfo info = new DueDetailsInfo();
                // Every field is read with getString, so a missing key throws and stops the loop
                // at that entry.
                info.setStatus(due.getString("Status"));
                info.setDueBillOf(due.getString("DueBillOf"));
                info.setBillAmount("NPR " + Decimalformate.decimalFormate(due.getString("BillAmount")));
                info.setPayableAmount("NPR " + Decimalformate.decimalFormate(due.getString("PayableAmount")));
                info.setBillDate(due.getString("BillDate"));
                info.setNoOfDays(due.getString("NoOfDays"));
                dueDetailsInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is set even when the list is empty, so the list area stays blank under the
        // empty text.
        emptyTextView.setVisibility(dueDetailsInfos.isEmpty() ? View.VISIBLE : View.GONE);
        dueRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dueRecyclerView.setAdapter(new DueDetailsAdapter(this, dueDetailsInfos));
    }
}
