/*
 * Seeds a customer with 25 bank deposits and checks the Deposit History screen reached from the
 * side menu. It covers the total, a first page of the 20 newest deposits, and the last five
 * loading once the list is scrolled to the last row of that page.
 */
package net.calleza.QPay.DepositHistory;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;

import android.widget.ExpandableListView;
import android.widget.TextView;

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

import stub.State;
import stub.StubBackend;

/** Deposit history: the first 20 deposits, then the next page when the list is scrolled to its end. */
@RunWith(RobolectricTestRunner.class)
public class DepositHistoryTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void depositsLoadTwentyAtATimeAsTheListScrolls() throws Exception {
        State.Customer c = customer(backend, "7531");
        c.balance = 100000;
        // Deposit i posts -100 times i, so amounts run from 100 to 2500 and account numbers end in
        // 11 to 35; i = 25 is the newest.
        for (int i = 1; i <= 25; i++) {
            backend.ledger.post(c, "bankdeposit", -100 * i, "Nabil Bank", new JSONObject().put("bank", "Nabil Bank")
                    .put("branch", "Kathmandu").put("accountName", "Sita Sharma").put("accountNumber", "01010001" + (10 + i)));
        }
        MainActivity main = DashboardTest.openMain().get();
        DrawerTest.tapMenu(main, "Deposit History");
        TextView total = main.findViewById(R.id.total_deposit);
        // The total covers all 25 deposits, not just the first page: 100 × (1 + … + 25) = 100 ×
        // 325 = 32500.
        TestSupport.waitUntil(() -> "32500.00".equals(total.getText().toString()));
        ExpandableListView list = main.findViewById(R.id.exp_list);
        assertEquals(20, list.getExpandableListAdapter().getGroupCount());
        DepositHistoryModel newest = (DepositHistoryModel) list.getExpandableListAdapter().getGroup(0);
        assertEquals("2500.00", newest.getAmount());
        assertEquals("0101000135", newest.getAccountNumber());

        // Selecting row 19, the last of the first page, is what brings in the next page.
        list.setSelection(19);
        TestSupport.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 25
                && list.getExpandableListAdapter().getGroup(24) != null);
        // Group 24 is the oldest deposit, i = 1, hence 100.00.
        assertEquals("100.00", ((DepositHistoryModel) list.getExpandableListAdapter().getGroup(24)).getAmount());
    }
}
