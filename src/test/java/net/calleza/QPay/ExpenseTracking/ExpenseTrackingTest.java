/*
 * Posts income and expense transactions for one customer, opens Expense Tracking from the side
 * menu, and checks the totals, the bar and line charts built from them, and the segmented control
 * that switches between the two charts. One transaction is moved back a year so that it falls
 * outside the month shown.
 */
package net.calleza.QPay.ExpenseTracking;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.Ledger;
import stub.State;
import stub.StubBackend;

/** Expense tracking: the side menu's History section opens this month's income and expenses as charts. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTrackingTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Reads the text of a TextView on the screen by its id.
     */
    static String text(ExpenseTracking screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thisMonthsIncomeAndExpensesAsBarAndLineCharts() throws Exception {
        State.Customer c = customer(backend, "8642");
        backend.ledger.post(c, "load", 500, "Load from card ending 1111", new JSONObject());
        backend.ledger.post(c, "redeem", 120.5, "Reward points redeemed", new JSONObject());
        backend.ledger.post(c, "creditcard", -1500, "Nabil Bank credit card 5678", new JSONObject());
        backend.ledger.post(c, "fundtransfer", -200, "Ram Thapa", new JSONObject());
        // The same month a year ago is not this month.
        Ledger.Txn lastYear = backend.ledger.post(c, "load", 1000, "Load from card ending 1111", new JSONObject());
        // The first four characters of the date are read as the year and lowered by one, keeping
        // the rest of the date.
        lastYear.date = (Integer.parseInt(lastYear.date.substring(0, 4)) - 1) + lastYear.date.substring(4);
        MainActivity main = DashboardTest.openMain().get();
        DrawerTest.tapMenu(main, "Expense Tracking");
        // follow builds the intent that main started into the ExpenseTracking screen.
        ExpenseTracking screen = follow(main, ExpenseTracking.class);
        assertEquals("Sita Sharma", text(screen, R.id.et_name));
        // Income is 500 + 120.5 = 620.50; the load of 1000 from a year ago is not counted.
        TestSupport.waitUntil(() -> "NPR 620.50".equals(text(screen, R.id.income)));
        // Expense shows only the 1500 credit card payment; the 200 fund transfer is not in this
        // total.
        assertEquals("NPR 1500.00", text(screen, R.id.expense));

        ViewGroup bars = screen.findViewById(R.id.bchart_layout), lines = screen.findViewById(R.id.lchart_layout);
        // Each layout holds its chart as its first child.
        BarChart bar = (BarChart) bars.getChildAt(0);
        // The bar data set's first entry is income and its second is expense.
        List<? extends Entry> totals = bar.getData().getDataSets().get(0).getEntries();
        assertEquals(620.5f, totals.get(0).getY(), 0.001);
        assertEquals(1500f, totals.get(1).getY(), 0.001);
        LineChart line = (LineChart) lines.getChildAt(0);
        // The line chart holds three entries, and its lowest value is the -1500 payment.
        assertEquals(3, line.getData().getEntryCount());
        assertEquals(-1500f, line.getData().getYMin(), 0.001);

        ViewGroup segments = screen.findViewById(R.id.segmented_button_group);
        // The second segment shows the line chart and hides the bar chart; the first segment turns
        // them back.
        segments.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        segments.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, line.getVisibility());
    }
}
