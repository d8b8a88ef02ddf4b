/*
 * Drives the Vianet row of the internet bill hub under Robolectric. An empty customer id raises a
 * field error, an unknown id raises a "Failed!" dialog, and a known id shows the customer, whose
 * first service package is then paid with the customer's mpin. The customer holder, the 3000
 * starting balance and the shared stub backend tie that payment to the balance and ledger checks
 * at the end.
 */
package net.calleza.QPay.Billpayment.vianet;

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

/** Vianet: customer look-up, then one of the customer's services paid. */
@RunWith(RobolectricTestRunner.class)
public class VianetTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Kept on PhoneTest.backend, which the ledger check at the end of the test reads.
        PhoneTest.backend = TestSupport.backend();
    }

    @Test
    public void vianetPaysThePickedService() {
        // One-element holder: c[0] is filled in by the setup calls below and later supplies the
        // mpin and the balance.
        State.Customer[] c = new State.Customer[1];
        InternetPayActivity a = hub(dashboard(c, 3000), false);
        View v = row(a, R.id.vianet, ViaNetFragment.class);
        click(v, R.id.searchVianet);
        assertEquals("Enter Customer Id", ((EditText) v.findViewById(R.id.customerId)).getError().toString());
        type(v, R.id.customerId, "VN-4412");
        click(v, R.id.searchVianet);
        assertEquals("Customer not found.", message(dialog("Failed!")));
        proceed(dialog("Failed!"));
        type(v, R.id.customerId, "VN-44120");
        click(v, R.id.searchVianet);
        await(() -> v.findViewById(R.id.searchResultLayout).getVisibility() == View.VISIBLE);
        assertEquals("Kiran Adhikari", text(v, R.id.customerName));
        pick(v.findViewById(R.id.volumePackage), 0);
        assertEquals("1850.00", text(v, R.id.amountText));
        assertEquals("NPR 1850.00 paid to biller 302 for VN-44120.", pay(a, v, R.id.idSubmit, c[0].mpin));
        // The 3000 start minus the 1850.00 package leaves 1150.
        assertEquals(1150, c[0].balance, 0);
        assertEquals("KTM01", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("opt2"));
    }
}
