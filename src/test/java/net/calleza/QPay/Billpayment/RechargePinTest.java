/*
 * Drives the app under Robolectric to test the recharge PIN screen against the stub backend. Two
 * PINs are first bought through the dashboard's phone top-up flow. The screen then lists them, one
 * is deleted from its row, and the rest are deleted through the toolbar action. The assertions
 * read the stub's per-customer list in BillOperations.pins, before the screen opens and while each
 * delete reaches the stub.
 */
package net.calleza.QPay.Billpayment;

import static net.calleza.QPay.Billpayment.PhoneTest.*;
import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.Billpayment.phonepay.PhonePayActivity;
import net.calleza.QPay.Billpayment.phonepay.RechargeFragment;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.RechargePin.RechargePin;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.BillOperations;
import stub.State;

/** The recharge PINs the service keeps for the customer: list, delete one, delete all, from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class RechargePinTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // The helpers imported from PhoneTest read this field, so it has to be set before any test
        // opens a screen.
        backend = TestSupport.backend();
    }

    /** Buys the NTC recharge PIN of the amount at position from the dashboard's phone tile, paying from the wallet. */
    private static void buyPin(MainActivity main, State.Customer c, int position) {
        main.findViewById(R.id.phoneTopupLinearLayout).performClick();
        PhonePayActivity phone = follow(main, PhonePayActivity.class);
        View form = fragment(phone, RechargeFragment.class).getView();
        Spinner amount = form.findViewById(R.id.amount);
        // The spinner is filled from a response, so pick only runs once all five entries are
        // there.
        TestSupport.waitUntil(() -> amount.getAdapter() != null && amount.getAdapter().getCount() == 5);
        pick(amount, position);
        click(form, R.id.confirm);
        payFromWallet(phone, c.mpin);
        // The next buyPin starts again from main's phone tile, so this flow has to end back on the
        // dashboard.
        proceed(dialog("Bill Payment Success!"));
    }

    @Test
    public void listDeleteOneAndDeleteAll() throws Exception {
        // With a balance of 1000 the wallet pays for both purchases, and c.custId keys the stub's
        // PIN list.
        State.Customer c = customer(1000);
        MainActivity main = DashboardTest.openMain().get();
        buyPin(main, c, 1);
        buyPin(main, c, 2);
        // The waits below watch this same list shrink as the screen deletes entries.
        List<JSONObject> pins = BillOperations.pins.get(c.custId);
        assertEquals(2, pins.size());

        DrawerTest.tapMenu(main, "Recharge Pin");
        RecyclerView list = fragment(main, RechargePin.class).getView().findViewById(R.id.recharge_recycle);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // A row's holder exists only after the RecyclerView lays it out, so this second wait
        // follows the wait on the item count.
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        // Row 1 shows pins.get(1), so the list keeps the stub's order; deleting that row should
        // leave only pins.get(0).
        assertEquals(pins.get(1).getString("PinNo"), ((TextView) row.itemView.findViewById(R.id.pinNo)).getText().toString());
        String kept = pins.get(0).getString("PinNo");
        row.itemView.findViewById(R.id.delete).performClick();
        // This confirms the delete prompt; the removal reaches the stub later, and the next line
        // waits for it.
        proceed(ShadowDialog.getLatestDialog());
        TestSupport.waitUntil(() -> pins.size() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(kept, pins.get(0).getString("PinNo"));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The delete-all item is visible while one PIN is still listed.
        assertTrue(toolbar.getMenu().findItem(R.id.notification_delet).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.notification_delet, 0);
        assertEquals("Do you want to delete all Recharge Pin ?", message(ShadowDialog.getLatestDialog()));
        proceed(ShadowDialog.getLatestDialog());
        TestSupport.waitUntil(() -> pins.isEmpty() && list.getAdapter().getItemCount() == 0);
        // Once no PINs are left, the screen shows recharge_layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.recharge_layout).getVisibility());
    }
}
