/*
 * Tests two internet providers whose bill is found by username and then paid at the amount due.
 * Loop Network runs the whole path: the empty-field error, an unknown username in a Failed!
 * dialog, the bill, the payment, and a second look-up that finds nothing owed. Palsnet checks what
 * happens when replies arrive while the activity is stopped. The activity is driven through pause,
 * stop, restart, start and resume by hand with Instrumentation. The bill screen and the pay sheet
 * must both be in place once the activity resumes.
 */
package net.calleza.QPay.Billpayment.loopnet;

import static net.calleza.QPay.Billpayment.Internetbillpay.InternetTest.*;
import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.Billpayment.parbhuTv.palsnet.PalsnetDetailsFragment;
import net.calleza.QPay.Billpayment.parbhuTv.palsnet.PalsnetFragment;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.State;

/** Loop Network and Palsnet: username look-up, then the bill due is paid as it stands. */
@RunWith(RobolectricTestRunner.class)
public class LoopNetworkTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        PhoneTest.backend = TestSupport.backend();
    }

    @Test
    public void loopNetworkPaysTheBillDueOnce() {
        // This is a one-slot array that dashboard fills with the new customer, whose mpin and
        // balance are read later.
        State.Customer[] c = new State.Customer[1];
        InternetPayActivity a = hub(dashboard(c, 2000), false);
        View v = row(a, R.id.loopNetLayout, LoopNetworkFragment.class);
        click(v, R.id.searchBttn);
        assertEquals("Enter username", ((EditText) v.findViewById(R.id.userNameEditText)).getError().toString());
        type(v, R.id.userNameEditText, "loop.anit");
        click(v, R.id.searchBttn);
        // The Failed! dialog has to be dismissed before the next search can be typed.
        assertEquals("No customer with this username.", message(dialog("Failed!")));
        proceed(dialog("Failed!"));
        type(v, R.id.userNameEditText, "loop.anita");
        click(v, R.id.searchBttn);
        View bill = screen(a, LoopNetworkDetailsFragment.class).getView();
        assertEquals("LN-7781", text(bill, R.id.usernameTextView));
        assertEquals("1500.00", text(bill, R.id.amountTextView));
        // The details screen has no amount field; the payment takes the 1500.00 shown.
        assertEquals("NPR 1500.00 paid to biller 328 for LN-7781.", pay(a, bill, R.id.proceedBttn, c[0].mpin));
        // 2000 - 1500 = 500.
        assertEquals(500, c[0].balance, 0);

        a = hub(home(a), false);
        v = row(a, R.id.loopNetLayout, LoopNetworkFragment.class);
        // The upper-case username finds the same account, and the bill just paid now reads 0.00.
        type(v, R.id.userNameEditText, "LOOP.ANITA");
        click(v, R.id.searchBttn);
        assertEquals("0.00", text(screen(a, LoopNetworkDetailsFragment.class).getView(), R.id.amountTextView));
    }

    /** The Palsnet look-up and then its reward check answer while the app is in the background: the bill and then its pay sheet show on return. */
    @Test
    public void palsnetReplyWhileInTheBackgroundShowsTheBill() {
        InternetPayActivity a = hub(dashboard(new State.Customer[1], 2000), false);
        View v = row(a, R.id.palsnetLayout, PalsnetFragment.class);
        type(v, R.id.userNameEditText, "pals.dev");
        // This uses a bare performClick, so the reply is still pending when the activity is paused
        // and stopped below.
        v.findViewById(R.id.searchBttn).performClick();
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        app.callActivityOnPause(a);
        app.callActivityOnStop(a);
        // The details fragment must replace the search form in internet_fragment while the
        // activity is stopped.
        await(() -> a.getSupportFragmentManager().findFragmentById(R.id.internet_fragment) instanceof PalsnetDetailsFragment);
        app.callActivityOnRestart(a);
        app.callActivityOnStart(a);
        app.callActivityOnResume(a);
        // After the resume, screen has to find the details fragment that was added in the
        // background.
        View bill = screen(a, PalsnetDetailsFragment.class).getView();
        assertEquals("PL-3310", text(bill, R.id.usernameTextView));

        // The reward check starts here; the activity is stopped again before its answer comes.
        bill.findViewById(R.id.proceedBttn).performClick();
        app.callActivityOnPause(a);
        app.callActivityOnStop(a);
        // PhoneTest.all walks every fragment in the manager, and the pay sheet must be added while
        // the activity is stopped.
        await(() -> PhoneTest.all(a.getSupportFragmentManager()).anyMatch(f -> f instanceof BillPayListSheet));
        app.callActivityOnRestart(a);
        app.callActivityOnStart(a);
        app.callActivityOnResume(a);
        // The sheet added in the background must be found by screen once the activity has resumed.
        screen(a, BillPayListSheet.class);
    }
}
