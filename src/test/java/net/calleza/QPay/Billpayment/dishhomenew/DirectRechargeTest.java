/*
 * Tests two set-top-box recharges on the internet hub against the stub backend. DishHome looks up
 * a Smart Id, shows the account and pays the package picked. Mero TV looks up a card number and
 * pays an amount typed in. Both payments come from one wallet, so the Mero TV balance starts from
 * what DishHome leaves. Each payment's newest ledger entry is read back to check the opt2 value
 * sent.
 */
package net.calleza.QPay.Billpayment.dishhomenew;

import static net.calleza.QPay.Billpayment.Internetbillpay.InternetTest.*;
import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.State;

import net.calleza.QPay.Billpayment.meroTv.MeroTvFragment;

/** The "Direct Recharge" tab of DishHome and Mero TV: card look-up, then a package or an amount. */
@RunWith(RobolectricTestRunner.class)
public class DirectRechargeTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        PhoneTest.backend = TestSupport.backend();
    }

    @Test
    public void dishHomePaysAPackageAndMeroTvAnAmountTyped() {
        // This is a one-slot array that dashboard fills with the customer it creates; later lines
        // read its mpin and balance.
        State.Customer[] c = new State.Customer[1];
        InternetPayActivity dish = hub(dashboard(c, 5000), true);
        View v = row(dish, R.id.dishome, DishHomeNewFragment.class);
        click(v, R.id.DishHomeCheckPayment);
        assertEquals("Enter Smart Id", ((EditText) v.findViewById(R.id.DishHomeEditext)).getError().toString());
        type(v, R.id.DishHomeEditext, "7203451299");
        click(v, R.id.DishHomeCheckPayment);
        // An unknown Smart Id is reported in a snackbar, not in a dialog.
        await(() -> "Invalid Smart Card/CAS Id.".equals(snackbar(dish)));
        type(v, R.id.DishHomeEditext, "7203451234");
        click(v, R.id.DishHomeCheckPayment);
        await(() -> v.findViewById(R.id.detailsView).getVisibility() == View.VISIBLE);
        assertEquals("DH-552210", text(v, R.id.CustomerId));
        // The bill shows 700.00, but the amount paid comes from the package picked next.
        assertEquals("700.00", text(v, R.id.BillAmount));
        pick(v.findViewById(R.id.spineerPackageType), 1);
        // Package 1 costs 3000, which leaves 5000 - 3000 = 2000 in the wallet.
        assertEquals("NPR 3000.00 paid to biller 306 for DH-552210.", pay(dish, v, R.id.confirm, c[0].mpin));
        assertEquals(2000, c[0].balance, 0);
        // get(0) is the newest ledger entry, the DishHome payment just made.
        assertEquals("DH-HD3", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("opt2"));

        // home goes back to the dashboard, and a fresh hub opens from there for Mero TV.
        InternetPayActivity mero = hub(home(dish), true);
        View m = row(mero, R.id.merotv_topup, MeroTvFragment.class);
        type(m, R.id.meroTvEditext, "8500991122");
        click(m, R.id.meroTvCheckPayment);
        await(() -> m.findViewById(R.id.detailsView).getVisibility() == View.VISIBLE);
        assertEquals("Laxmi Poudel", text(m, R.id.username));
        assertEquals("NPR 120.00", text(m, R.id.currentBalance));
        // Choosing the input-amount radio shows the amountEnter field, which a typed amount needs.
        click(m, R.id.inputAmountRadio);
        assertEquals(View.VISIBLE, m.findViewById(R.id.amountEnter).getVisibility());
        type(m, R.id.amountEnter, "275");
        assertEquals("NPR 275.00 paid to biller 208 for 8500991122.", pay(mero, m, R.id.confirm, c[0].mpin));
        // 2000 - 275 = 1725, and the newest ledger entry is now the Mero TV payment.
        assertEquals(1725, c[0].balance, 0);
        assertEquals("MT-OPEN", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("opt2"));
    }
}
