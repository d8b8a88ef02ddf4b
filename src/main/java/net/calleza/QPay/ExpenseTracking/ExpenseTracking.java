/*
 * Shows the user's balance, reward points and name, then loads this month's transactions in the
 * background to fill the income and expense totals and two charts. onCreate starts GetExpAPI,
 * whose background work calls setTransactionAmounts with the received and sent lists. That method
 * sums the current month's amounts off the main thread and posts the view work to the UI thread.
 * There it builds a bar chart of the two totals and a line chart of each transaction. A segmented
 * button switches between the two charts and does nothing until the line chart exists.
 */
package net.calleza.QPay.ExpenseTracking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.Utility;

/**
 * Showing Expense/Reward point summary on UI
 */
public class ExpenseTracking extends AppCompatActivity {

    /**
     * The containers that new charts are added to when the transaction data arrives.
     */
    private LinearLayout lchartLayout, bchartLayout;
    private TextView income, expense, et_balance, et_reward,et_name;
    private String txnAmt;
    /**
     * Null until setTransactionAmounts has run its UI work; the segment listener checks for this.
     */
    private LineChart mLineChart;
    /**
     * First bound to the bar chart in the layout, then replaced by a new chart each time data
     * arrives, so the segment listener always toggles the latest one.
     */
    private BarChart bchart;
    ArrayList<Groupe> sentTransactions = new ArrayList<>();
    ArrayList<Groupe> receivedTransactions = new ArrayList<>();

    /**
     * The toolbar's navigation arrow calls this to start MainActivity.
     */
    void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_tracking);



        bchart = findViewById(R.id.barchart);
        lchartLayout = findViewById(R.id.lchart_layout);
        bchartLayout= findViewById(R.id.bchart_layout);
        SegmentedButtonGroup segmentedButtonGroup = findViewById(R.id.segmented_button_group);
        et_balance=findViewById(R.id.et_balance);
        et_reward=findViewById(R.id.et_reward);
        et_name=findViewById(R.id.et_name);
        income=findViewById(R.id.income);
        expense=findViewById(R.id.expense);

        // These values come from stored preferences, so they show at once, before the transaction
        // request returns.
        et_balance.setText(new Decimalformate().decimalFormate(BalancePref.getAvailableAmount()));
        et_reward.setText(BalancePref.getRewardPoint());
        et_name.setText(GeneralPref.getName());


        // Runs the request off the main thread; its result reaches the screen only through
        // setTransactionAmounts, which may run before or after the setup below finishes.
        new GetExpAPI(this).execute();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_title = toolbar.findViewById(R.id.title);
        tv_title.setText("Expense Tracking");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> openMainActivity());

        segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // The line chart only exists once the transactions have been loaded
                if (mLineChart == null) {
                    return;
                }
                // Position 0 shows the bar chart and 1 the line chart; any other position changes
                // nothing.
                switch (position) {
                    case 0:
                        bchart.setVisibility(View.VISIBLE);
                        mLineChart.setVisibility(View.GONE);
                        break;
                    case 1:
                        mLineChart.setVisibility(View.VISIBLE);
                        bchart.setVisibility(View.GONE);
                        break;
                }
            }
        });

        bchart.setVisibility(View.VISIBLE);
    }


    /**
     * Runs on the background thread. Only entries whose month from Utility.getMonthFromDate equals
     * Calendar.MONTH are counted, and Calendar.MONTH starts at 0 for January, so both must use the
     * same numbering. The year must be this year too.
     */
    public void setTransactionAmounts(ArrayList<Groupe> receivedTransactions, ArrayList<Groupe> sentTransactions) {
        // Month and year are read once, so the totals and the line chart points filter on the same
        // period even if this work runs across a month end.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Calculate the sum of received transaction amounts for the current month
        double receivedAmount = 0;
        for (Groupe group : receivedTransactions) {
            if (Utility.getMonthFromDate(group.getTxn_date()) == month && Utility.getYearFromDate(group.getTxn_date()) == year) {
                // The parsed amount is turned back into text and parsed again, giving the same
                // value. For example, 150.25 and 49.75 dated this month, plus one entry from last
                // month, give receivedAmount 200.0.
                receivedAmount += Double.parseDouble(String.valueOf(group.getTxn_amt()));
            }
        }

        // Calculate the sum of sent transaction amounts for the current month
        double sentAmount = 0;
        for (Groupe group : sentTransactions) {
            if (Utility.getMonthFromDate(group.getTxn_date()) == month && Utility.getYearFromDate(group.getTxn_date()) == year) {
                sentAmount += Double.parseDouble(String.valueOf(group.getTxn_amt()));
            }
        }

        // Format the totals and update the income and expense TextViews on the main thread
        final String finalIncome = String.format(Locale.US, "%.2f", receivedAmount);
        // Locale.US keeps a dot as the decimal separator, so Float.parseFloat below can read these
        // strings back; 200.0 becomes "200.00".
        final String finalExpense = String.format(Locale.US, "%.2f", sentAmount);

        // Views may only be changed on the main thread, and this method runs on the AsyncTask's
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                income.setText("NPR " + finalIncome);
                expense.setText("NPR " + finalExpense);

                // The current bar chart is hidden and a new one is appended to its layout, so each
                // call adds one more chart view there.
                bchart.setVisibility(View.GONE);
                bchart = new BarChart(ExpenseTracking.this);
                bchartLayout.addView(bchart);

                bchart.getDescription().setEnabled(false);
                bchart.setDrawGridBackground(false);
                bchart.setTouchEnabled(true);
                bchart.setDragEnabled(true);
                bchart.setScaleEnabled(true);
                bchart.setPinchZoom(true);
                bchart.setMinimumWidth(500);
                bchart.setMinimumHeight(600);

                ArrayList<BarEntry> barEntries = new ArrayList<>();
                // Income is bar x=0 and expenses x=1, which match indexes 0 and 1 of labels for
                // the IndexAxisValueFormatter; the colors apply in the same order, green then red.
                barEntries.add(new BarEntry(0f, Float.parseFloat(finalIncome))); // bar for income
                barEntries.add(new BarEntry(1f, Float.parseFloat(finalExpense))); // bar for expenses

                BarDataSet barDataSet = new BarDataSet(barEntries, "Expenses vs Income");
                barDataSet.setColors(new int[]{Color.GREEN, Color.RED});

                // Set labels for X-axis
                ArrayList<String> labels = new ArrayList<>();
                labels.add("Income");
                labels.add("Expenses");

                BarData barData = new BarData(barDataSet);
                bchart.setData(barData);
                bchart.animateY(1000);

                Legend legend = bchart.getLegend();
                legend.setEnabled(false);

                bchart.invalidate();

                // Set the X-axis to show custom labels
                XAxis xAxis = bchart.getXAxis();
                xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setLabelCount(2); // Set the number of labels to show
                xAxis.setDrawGridLines(false);

                // Hide the Y-axis on the right side
                YAxis rightAxis = bchart.getAxisRight();
                rightAxis.setDrawLabels(false);
                rightAxis.setEnabled(false);


                // Line chart
                // Create a new LineChart
                mLineChart = new LineChart(ExpenseTracking.this);
                // The new charts take their visibility from the segment already selected, because
                // the listener may have fired earlier while mLineChart was still null.
                SegmentedButtonGroup segmentedButtonGroup = findViewById(R.id.segmented_button_group);
                int position = segmentedButtonGroup.getPosition();
                mLineChart.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                bchart.setVisibility(position == 1 ? View.GONE : View.VISIBLE);

                // Add the LineChart to the LinearLayout
                lchartLayout.addView(mLineChart);

                // Set the chart properties
                mLineChart.getDescription().setEnabled(false);
                mLineChart.setDrawGridBackground(false);
                mLineChart.setTouchEnabled(true);
                mLineChart.setDragEnabled(true);
                mLineChart.setScaleEnabled(true);
                mLineChart.setPinchZoom(true);
                mLineChart.setMinimumWidth(500);
                mLineChart.setMinimumHeight(600);

                // Create the data for the chart
                ArrayList<Entry> values = new ArrayList<>();
                // i is shared by both loops, so received transactions take x values 0 to n-1 and
                // sent ones carry on from n. For example, received 50 and 30 with sent 20 give the
                // points (0,50), (1,30) and (2,-20).
                int i = 0;
                for (Groupe group : receivedTransactions) {
                    // only add transactions for the current month
                    if (Utility.getMonthFromDate(group.getTxn_date()) == month && Utility.getYearFromDate(group.getTxn_date()) == year) {
                        float xValue = i;
                        float yValue = Float.parseFloat(String.valueOf(group.getTxn_amt()));
                        values.add(new Entry(xValue, yValue));
                        i++;
                    }
                }




                for (Groupe group : sentTransactions) {
                    // only add transactions for the current month
                    if (Utility.getMonthFromDate(group.getTxn_date()) == month && Utility.getYearFromDate(group.getTxn_date()) == year) {
                        float xValue = i;
                        // multiply by -1 to indicate negative value for expense transactions
                        float yValue = Float.parseFloat(String.valueOf(group.getTxn_amt())) * -1;
                        values.add(new Entry(xValue, yValue));
                        i++;
                    }
                }

                // Create a dataset with the data
                LineDataSet set = new LineDataSet(values, "Transaction Amount");
                set.setColor(Color.BLUE);
                set.setLineWidth(2f);
                set.setCircleColor(Color.BLUE);
                set.setCircleRadius(4f);
                set.setDrawValues(false);

                // Add the dataset to the chart
                LineData data = new LineData(set);
                mLineChart.setData(data);

                mLineChart.animateY(1000);
                mLineChart.getLegend().setEnabled(false);


                mLineChart.invalidate();

                // Set the X-axis to show the transaction index
                XAxis xAxis2 = mLineChart.getXAxis();
                // Uses the default numeric labels for the transaction index.
                xAxis2.setValueFormatter(null);
                xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis2.setLabelCount(2); // Set the number of labels to show
                xAxis2.setDrawGridLines(false);

                // Hide the Y-axis on the right side
                YAxis rightAxis2 = mLineChart.getAxisRight();
                rightAxis2.setDrawLabels(false);
                rightAxis2.setEnabled(false);


            }
        });
    }
}
