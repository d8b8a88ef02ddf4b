/*
 * Robolectric test of splitting a merchant bill: the dashboard's pay button opens the QR reader,
 * and a merchant code leads to the payment screen. There the split switch and a confirm dialog
 * start the SplitBill screen. On that screen friends are looked up by phone with the same refusals
 * as the send screen, then ticked and unticked. The summary and each row's share are checked
 * against the bill divided by the people in the split. Confirming hands the result back to the
 * payment screen, which opens the pay sheet for the full amount.
 */
package net.calleza.QPay.SplitBill;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.budiyev.android.codescanner.CodeScanner;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.SalesMerchants.ScanPayTest;
import net.calleza.QPay.SalesMerchants.PayMerchantListSheet;
import net.calleza.QPay.SalesMerchants.PaymentMerchantProceed;
import net.calleza.QPay.SalesMerchants.ReadMerchantQRActivity;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.dashboard.DashboardTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.State;
import stub.StubBackend;

/** Split a merchant bill among friends: scan, amount, split switch, look friends up, tick them. */
@RunWith(RobolectricTestRunner.class)
public class SplitBillTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Before
    public void cameraAllowed() {
        // Reuses ScanPayTest's per-test camera setup before each test.
        new ScanPayTest().cameraAllowed();
    }

    /** Opens the lookup dialog, types the number and taps OK; returns the dialog's number field. */
    static TextView lookUp(View friends, String phone) {
        click(friends, R.id.lookup_buttton);
        Dialog lookup = latest(R.id.hint);
        type(lookup.getWindow().getDecorView(), R.id.hint, phone);
        click(lookup.getWindow().getDecorView(), R.id.ok);
        // The returned field lets the caller read the error set by a refused number.
        return lookup.findViewById(R.id.hint);
    }

    static void tick(ListView list, int row) {
        // Clicks the row's send_money_row_click view, which toggles that friend in or out of the
        // split.
        list.getAdapter().getView(row, null, list).findViewById(R.id.send_money_row_click).performClick();
    }

    @Test
    public void splitAScannedBillWithFriendsFoundByPhone() {
        State.Customer c = customer(backend, "1212");
        State.Customer ram = friend(backend, "Ram", "Thapa"), gita = friend(backend, "Gita", "Rai");
        MainActivity main = DashboardTest.openMain().get();
        click(main.getWindow().getDecorView(), R.id.pay_btnReal);
        Activity scan = follow(main, ReadMerchantQRActivity.class);
        // The merchant code is handed to CodeScanner.decode, which must report it taken.
        assertTrue(CodeScanner.decode("QPT4KTM00000000000001001"));
        PaymentMerchantProceed proceed = follow(scan, PaymentMerchantProceed.class);
        type(proceed.getWindow().getDecorView(), R.id.amount, "900");
        ((Switch) proceed.findViewById(R.id.switch_split_bill)).setChecked(true);
        click(proceed.getWindow().getDecorView(), R.id.confirm_money);
        // Confirming with the switch on shows an AlertDialog, and its positive button goes on to
        // SplitBill.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SplitBill split = follow(proceed, SplitBill.class);
        TextView summary = split.findViewById(R.id.split_summary);
        // Before anyone is ticked, the summary shows only the bill.
        assertEquals("Bill NPR 900.00. Select friends to split it with.", summary.getText().toString());

        View friends = split.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        assertEquals("You can't add your own number.", lookUp(friends, c.phone).getError().toString());
        click(latest(R.id.hint).getWindow().getDecorView(), R.id.cancel);
        assertEquals("Enter Valid Number", lookUp(friends, "98123").getError().toString());
        click(latest(R.id.hint).getWindow().getDecorView(), R.id.cancel);
        // A number that belongs to no customer gives a not-found dialog.
        lookUp(friends, "9800000001");
        assertTrue(message(latest(R.id.cancel_txt)).contains("was not found"));
        click(latest(R.id.cancel_txt).getWindow().getDecorView(), R.id.cancel_txt);

        ListView list = friends.findViewById(R.id.lookup_friend_list);
        lookUp(friends, ram.phone);
        // The adapter may still be null until the first friend is added, so both are checked.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        lookUp(friends, gita.phone);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Gita Rai", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.frend)).getText().toString());

        tick(list, 0);
        // One friend: 900 over 2 people gives 450.00 each.
        assertEquals("Bill NPR 900.00 split among you and 1 friend: NPR 450.00 each.", summary.getText().toString());
        tick(list, 1);
        // Two friends: 900 over 3 people gives 300.00, shown on each ticked row too.
        assertEquals("Bill NPR 900.00 split among you and 2 friends: NPR 300.00 each.", summary.getText().toString());
        assertEquals("NPR 300.00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.split_share)).getText().toString());
        tick(list, 0);
        // Unticking the first row blanks its share, and the split goes back to 450.00 each.
        assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.split_share)).getText().toString());
        assertEquals("Bill NPR 900.00 split among you and 1 friend: NPR 450.00 each.", summary.getText().toString());

        // Confirming the split returns to the payment, which opens the pay sheet for the whole bill.
        click(friends, R.id.confirm_money);
        // Confirming finishes the split screen.
        assertTrue(split.isFinishing());
        // Robolectric does not pass results between activities built separately, so the split's
        // result code is delivered to the payment screen, matched by the intent that started the
        // split.
        shadowOf(proceed).receiveResult(split.getIntent(), shadowOf(split).getResultCode(), null);
        // The pay sheet's amount argument is 900, the whole bill, not a share.
        TestSupport.waitUntil(() -> proceed.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PayMerchantListSheet && f.getArguments().getDouble("amount") == 900));
    }
}
