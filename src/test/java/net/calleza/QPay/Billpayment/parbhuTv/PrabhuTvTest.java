/*
 * Tests Prabhu TV on the internet hub against the stub backend. An empty CAS id is refused, a
 * short one fails, and a valid id with a phone number opens the box's details. An amount is then
 * picked from a list filled later and paid from the wallet. The newest ledger entry is checked for
 * the opt2 value sent.
 */
package net.calleza.QPay.Billpayment.parbhuTv;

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

/** Prabhu TV: CAS id look-up, the box's service, then an amount from the list. */
@RunWith(RobolectricTestRunner.class)
public class PrabhuTvTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        PhoneTest.backend = TestSupport.backend();
    }

    @Test
    public void prabhuTvPaysAnAmountForTheBox() {
        // This is a one-slot array that dashboard fills with the customer it creates.
        State.Customer[] c = new State.Customer[1];
        InternetPayActivity a = hub(dashboard(c, 1000), true);
        View v = row(a, R.id.prabhu, ParbhuTvFragment.class);
        click(v, R.id.getDetailsTv);
        assertEquals("Enter Cas Id", ((EditText) v.findViewById(R.id.cashId)).getError().toString());
        type(v, R.id.cashId, "1122334");
        click(v, R.id.getDetailsTv);
        // The seven-digit id is answered with a Failed! dialog, which has to be dismissed before
        // the id is typed again.
        assertEquals("Invalid CAS id.", message(dialog("Failed!")));
        proceed(dialog("Failed!"));
        type(v, R.id.cashId, "1122334455");
        type(v, R.id.phone, "9812345678");
        click(v, R.id.getDetailsTv);
        View box = screen(a, PrabhuTvDetailsFragment.class).getView();
        assertEquals("Asha Tamang", text(box, R.id.customerName));
        assertEquals("Basic HD", text(box, R.id.productName));
        // The amount list is filled after the details show, so the test waits for its adapter
        // before pick.
        await(() -> ((android.widget.Spinner) box.findViewById(R.id.amountSpinner)).getAdapter() != null);
        pick(box.findViewById(R.id.amountSpinner), 1);
        assertEquals("NPR 500.00 paid to biller 310 for PTV-90021.", pay(a, box, R.id.confirm, c[0].mpin));
        // 1000 - 500 = 500; the next line checks that opt2 holds the value sent for this box.
        assertEquals(500, c[0].balance, 0);
        assertEquals("PTS-55120", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("opt2"));
    }
}
