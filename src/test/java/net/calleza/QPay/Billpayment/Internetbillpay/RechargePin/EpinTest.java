/*
 * Drives the e-pin tab of the DishHome and Mero TV screens end to end under Robolectric, using
 * InternetTest's helpers. A dashboard opens the TV hub, epinTab taps a provider row and waits for
 * the tab's amounts, and pay confirms the form, pays from the wallet with the customer's MPIN and
 * reads the success message. The backend is a stub started once for the class and stored in
 * PhoneTest.backend, which customer creation and the ledger checks both read. The one-slot
 * customer array lets dashboard create the customer while the test keeps a handle on its balance
 * and MPIN.
 */
package net.calleza.QPay.Billpayment.Internetbillpay.RechargePin;

import static net.calleza.QPay.Billpayment.Internetbillpay.InternetTest.*;
import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;

import android.view.View;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.Billpayment.dishhomenew.DishHomeNewFragment;
import net.calleza.QPay.Billpayment.meroTv.MeroTvFragment;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.State;

/** The "Recharge E-Pin" tab of DishHome and Mero TV: an amount from the provider's list, paid from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class EpinTest {

    /**
     * PhoneTest.backend is a static field that other test classes also assign, so this class sets
     * it afresh rather than relying on whichever class ran before.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        PhoneTest.backend = TestSupport.backend();
    }

    /** Opens the provider's two-tab screen and returns its e-pin tab once the amounts have come. */
    static InternetEnterAmountrechargeEpinFragment epinTab(InternetPayActivity a, int row, Class<? extends androidx.fragment.app.Fragment> direct) {
        // The direct screen type is only waited for; the e-pin tab is then looked up on its own,
        // because it sits in a child fragment manager, which PhoneTest.all also searches.
        row(a, row, direct);
        InternetEnterAmountrechargeEpinFragment tab = screen(a, InternetEnterAmountrechargeEpinFragment.class);
        // denominations stays null until the provider's amounts load, so waiting here lets callers
        // check its size and pick from the wheel at once.
        await(() -> tab.denominations != null);
        return tab;
    }

    @Test
    public void dishHomeAndMeroTvEpinsPayThePickedAmount() {
        State.Customer[] c = new State.Customer[1];
        InternetPayActivity dish = hub(dashboard(c, 3000), true);
        InternetEnterAmountrechargeEpinFragment tab = epinTab(dish, R.id.dishome, DishHomeNewFragment.class);
        assertEquals(4, tab.denominations.size());
        View form = tab.getView();
        // Confirming before any amount is picked must show the snackbar and pay nothing.
        click(form, R.id.confirm);
        await(() -> "Enter valid input to proceed further".equals(snackbar(dish)));
        // Position 1 of the four amounts shows as 500.00, which is also the amount charged.
        pickAmount(form.findViewById(R.id.amount_pay), 1);
        assertEquals("500.00", text(form, R.id.amount_pay));
        assertEquals("NPR 500.00 paid to biller 621.", pay(dish, form, R.id.confirm, c[0].mpin));
        // 3000 - 500 leaves 2500; the Mero TV payment of 650 below leaves 1850.
        assertEquals(2500, c[0].balance, 0);

        InternetPayActivity a = hub(home(dish), true);
        tab = epinTab(a, R.id.merotv_topup, MeroTvFragment.class);
        pickAmount(tab.getView().findViewById(R.id.amount_pay), 2);
        assertEquals("NPR 650.00 paid to biller 634.", pay(a, tab.getView(), R.id.confirm, c[0].mpin));
        assertEquals(1850, c[0].balance, 0);
        // Index 0 must be the later Mero TV payment, so ledger.of is expected to list the newest
        // transaction first.
        assertEquals("634", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("billPayCode"));
    }
}
