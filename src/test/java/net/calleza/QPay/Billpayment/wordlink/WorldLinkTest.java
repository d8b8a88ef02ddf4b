/*
 * One customer pays three providers in turn through the same user search screen and
 * WordLinkPrabhuPay pay screen: WorldLink by a chosen renewal plan, and Arrownet and WebSurfer by
 * the bill due. Each later hub is opened from the home of the previous activity. The single
 * balance carries through all three, starting at 6000 and losing 4237.50, 850.00 and 600.00.
 */
package net.calleza.QPay.Billpayment.wordlink;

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

/** WorldLink, WebSurfer and Arrownet: user look-up, then a renewal plan or the bill due. */
@RunWith(RobolectricTestRunner.class)
public class WorldLinkTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        PhoneTest.backend = TestSupport.backend();
    }

    @Test
    public void worldLinkPaysAPlanAndArrownetAndWebSurferTheBillDue() {
        State.Customer[] c = new State.Customer[1];
        InternetPayActivity wl = hub(dashboard(c, 6000), false);
        View search = row(wl, R.id.wordLink, WordLinkFragment.class);
        assertEquals("WorldLink Communication", text(search, R.id.name));
        click(search, R.id.search);
        assertEquals("Enter User Name", ((EditText) search.findViewById(R.id.user_name)).getError().toString());
        type(search, R.id.user_name, "prakash");
        click(search, R.id.search);
        // The unknown-user reply is awaited, since the snackbar comes after the look-up.
        await(() -> "User Not Found".equals(snackbar(wl)));
        // Spaces around the name are typed on purpose; the payment message later names plain
        // prakash_wl.
        type(search, R.id.user_name, " prakash_wl ");
        click(search, R.id.search);
        View plan = screen(wl, WordLinkPrabhuPay.class).getView();
        assertEquals("Prakash Lama", text(plan, R.id.customerName));
        // Plan index 1 is the one costing 4237.50, as the payment message shows.
        pick(plan.findViewById(R.id.choosePlane), 1);
        assertEquals("NPR 4237.50 paid to biller 303 for prakash_wl.", pay(wl, plan, R.id.confirm, c[0].mpin));
        // 6000 - 4237.50 = 1762.50; the delta allows for double rounding.
        assertEquals(1762.50, c[0].balance, 0.001);
        assertEquals("WL50-3", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("opt2"));

        // New hub opened from the home of the WorldLink one; c[0] and its balance carry over.
        InternetPayActivity an = hub(home(wl), false);
        search = row(an, R.id.arrownet, WordLinkFragment.class);
        type(search, R.id.user_name, "arrow.rita");
        click(search, R.id.search);
        plan = screen(an, WordLinkPrabhuPay.class).getView();
        assertEquals("850.00", text(plan, R.id.billAmount));
        assertEquals("NPR 850.00 paid to biller 315 for arrow.rita.", pay(an, plan, R.id.confirm, c[0].mpin));
        // 1762.50 - 850.00 = 912.50.
        assertEquals(912.50, c[0].balance, 0.001);

        // A WebSurfer account with no plans listed pays its bill due.
        InternetPayActivity ws = hub(home(an), false);
        search = row(ws, R.id.websurfer, WordLinkFragment.class);
        type(search, R.id.user_name, "ws.sabina");
        click(search, R.id.search);
        plan = screen(ws, WordLinkPrabhuPay.class).getView();
        assertEquals("600.00", text(plan, R.id.billAmount));
        assertEquals("NPR 600.00 paid to biller 314 for ws.sabina.", pay(ws, plan, R.id.confirm, c[0].mpin));
        // 912.50 - 600.00 = 312.50, the last of the three debits.
        assertEquals(312.50, c[0].balance, 0.001);
    }
}
