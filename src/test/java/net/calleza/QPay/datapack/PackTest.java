/*
 * Buys data packs from DataPackActivity for two operators, using step helpers from PhoneTest and
 * the MPIN Screens through static imports. Each test opens the operator's screen and taps Buy on
 * one pack through the list's own adapter. It then checks the number validation in the buy dialog,
 * pays from the wallet and asserts the result message and the balance left. backend is not
 * declared in this class and comes in through those static imports.
 */
package net.calleza.QPay.datapack;

import static net.calleza.QPay.Billpayment.PhoneTest.*;
import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.datapack.ntcFragment.NtcDataPackFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.State;

/** Buying an NTC data pack for a number, paid from the wallet through the pay sheet. */
@RunWith(RobolectricTestRunner.class)
public class PackTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Assigns the static backend field brought in by the static imports.
        backend = TestSupport.backend();
    }

    /** Taps Buy on the pack at position, through the screen's own adapter, and returns the buy dialog. */
    static Dialog buy(RecyclerView list, int position) {
        // The row is created and bound straight from the adapter instead of taken from the
        // laid-out children, so a position can be tapped whether or not it has a view on screen.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.findViewById(R.id.buyBttn).performClick();
        // The dialog is accepted only once it contains buyPackButton, so an earlier dialog without
        // that button does not end the wait.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buyPackButton) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void buyNtcDataPack() {
        State.Customer c = customer(1000);
        DataPackActivity packs = Robolectric.buildActivity(DataPackActivity.class).setup().get();
        click(packs.findViewById(android.R.id.content), R.id.ntc_databack);
        NtcPackActivity ntc = follow(packs, NtcPackActivity.class);
        RecyclerView list = fragment(ntc, NtcDataPackFragment.class).getView().findViewById(R.id.ntcDataPack);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // The first test waits for this list's adapter to appear before counting its two packs.
        assertEquals(2, list.getAdapter().getItemCount());

        Dialog form = buy(list, 1);
        assertEquals("NPR 500", ((TextView) form.findViewById(R.id.priceTextView)).getText().toString());
        EditText number = form.findViewById(R.id.mobileNumberEditText);
        // Buy is clicked through the dialog's own root view, because the button lives in the
        // dialog's window and not in the activity.
        click(form.findViewById(R.id.buyPackButton).getRootView(), R.id.buyPackButton);
        // An empty number is refused first; then 9801234567 is refused for this operator, and
        // 9851234567 is accepted.
        assertEquals("Mobile number is empty", number.getError().toString());
        number.setText("9801234567");
        click(form.findViewById(R.id.buyPackButton).getRootView(), R.id.buyPackButton);
        assertEquals("Not a valid NTC number", number.getError().toString());
        number.setText("9851234567");
        click(form.findViewById(R.id.buyPackButton).getRootView(), R.id.buyPackButton);
        payFromWallet(ntc, c.mpin);
        assertTrue(message(dialog("Bill Payment Success!")).startsWith("NPR 500.00 paid to NTC Data Pack for 9851234567"));
        // The NPR 500 pack comes off 1000, leaving 500, and opt2 of the first ledger entry carries
        // the pack code.
        assertEquals(500, c.balance, 0);
        assertEquals("NTD5", backend.ledger.of(c).get(0).detail.optString("opt2"));
    }

    @Test
    public void buyNcellDataPack() {
        State.Customer c = customer(300);
        DataPackActivity packs = Robolectric.buildActivity(DataPackActivity.class).setup().get();
        click(packs.findViewById(android.R.id.content), R.id.ncell_Packs);
        NcellPackActivity ncell = follow(packs, NcellPackActivity.class);
        RecyclerView list = fragment(ncell, DataPackNcellFragment.class).getView().findViewById(R.id.packageRecyclerView);
        // This list is counted right after the fragment is found, without the wait used in the
        // first test.
        assertEquals(2, list.getAdapter().getItemCount());

        Dialog form = buy(list, 0);
        EditText number = form.findViewById(R.id.mobileNumberEditText);
        number.setText("9851234567");
        click(form.findViewById(R.id.buyPackButton).getRootView(), R.id.buyPackButton);
        // Here the roles swap: 9851234567 is refused, and 9801234567 is accepted.
        assertEquals("Not a valid ncell number", number.getError().toString());
        number.setText("9801234567");
        click(form.findViewById(R.id.buyPackButton).getRootView(), R.id.buyPackButton);
        payFromWallet(ncell, c.mpin);
        assertEquals("NPR 199.00 paid to Ncell Data Pack for 9801234567.", message(dialog("Bill Payment Success!")));
        // The 199 pack comes off 300, leaving 101.
        assertEquals(101, c.balance, 0);
    }
}
