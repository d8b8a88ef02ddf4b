/*
 * Checks that wallet payments made from the dashboard appear in the Receipts list, newest first,
 * and that a refused request shows the empty view. Each test gets a new active customer with MPIN
 * 2468 and an open MainActivity. topUp walks a phone top-up from the dashboard tile through
 * PhonePayActivity, PhoneTest's form and a wallet payment, ending at the success dialog.
 */
package net.calleza.QPay.Receiption;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.Billpayment.phonepay.PhonePayActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.Steps;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.State;
import stub.StubBackend;

/** Receipts: every payment the customer makes shows as a receipt, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {

    /**
     * Started once for the class. Tests read its ledger and change its customer table directly.
     */
    private static StubBackend backend;
    private State.Customer customer;
    private MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Before
    public void openMain() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        customer = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        // PhoneTest.payFromWallet types this MPIN, so the wallet payment is approved.
        customer.mpin = "2468";
        main = DashboardTest.openMain().get();
    }

    /** Tops up a phone from the dashboard's tile, paying from the wallet. */
    private void topUp(String phone, String amount) {
        main.findViewById(R.id.phoneTopupLinearLayout).performClick();
        // Steps.follow opens the PhonePayActivity that the tile click asked for.
        PhonePayActivity pay = Steps.follow(main, PhonePayActivity.class);
        View form = PhoneTest.topUpForm(pay);
        ((EditText) form.findViewById(R.id.phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_amount)).setText(amount);
        Steps.click(form, R.id.confirm);
        PhoneTest.payFromWallet(pay, customer.mpin);
        // Waiting for the success dialog makes sure the payment has finished before the next
        // top-up or the receipt check.
        Steps.dialog("Bill Payment Success!");
    }

    /** The list scrolled to row i (a row is taller than half the screen). */
    private static View row(RecyclerView rows, int i) {
        rows.scrollToPosition(i);
        // Rows are tall, so row i may have no view holder until the scroll has been laid out, and
        // the wait covers that.
        TestSupport.waitUntil(() -> rows.findViewHolderForAdapterPosition(i) != null);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentsShowAsReceiptsNewestFirst() {
        topUp("9841234567", "150");
        topUp("9801234567", "320");

        DrawerTest.tapMenu(main, "Receipts");
        RecyclerView rows = main.findViewById(R.id.rceycle_reception);
        // Two top-ups give exactly two receipts.
        TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.no_reception).getVisibility());
        // The second top-up, 320, is at row 0 and the first, 150, at row 1, which is newest first.
        assertEquals("Ncell 9801234567", text(row(rows, 0), R.id.name));
        assertEquals("320.00", text(row(rows, 0), R.id.amount_total));
        assertEquals("NTC Prepaid 9841234567", text(row(rows, 1), R.id.name));
        assertEquals("150.00", text(row(rows, 1), R.id.amount_total));
        // The older receipt's reference number must equal the id of the customer's ledger entry at
        // index 1.
        assertEquals(backend.ledger.of(customer).get(1).id, text(row(rows, 1), R.id.crrn));
        // 150 + 320 = 470 is taken from a starting balance of 5000. The comparison is exact
        // because both amounts are whole numbers.
        assertEquals(5000 - 470, customer.balance, 0);
    }

    @Test
    public void aRefusedListShowsNoReceipts() {
        // With the customer gone from the backend, the receipt request is refused. The wait passes
        // only once the empty view is shown.
        backend.state.customers.remove(customer.custId);
        DrawerTest.tapMenu(main, "Receipts");
        TestSupport.waitUntil(() -> main.findViewById(R.id.no_reception).getVisibility() == View.VISIBLE);
    }
}
