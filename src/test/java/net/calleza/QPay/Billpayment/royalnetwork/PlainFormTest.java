/*
 * Tests internet providers whose form is checked on the device and paid without a look-up. It
 * sends in empty, malformed and out-of-range values, reads the error each field shows, and then
 * pays a valid form from the wallet. Each provider keeps its own amount range: 100 to 100000, 100
 * to 50000, or 10 to 20000. One test leaves Royal Network while its reward check is running and
 * checks that no pay sheet opens afterwards. The balance assertions carry one wallet across two
 * providers in a single test.
 */
package net.calleza.QPay.Billpayment.royalnetwork;

import static net.calleza.QPay.Billpayment.Internetbillpay.InternetTest.*;
import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.Billpayment.eastlink.EastLinkFragment;
import net.calleza.QPay.Billpayment.ntftth.NtFtthFragment;
import net.calleza.QPay.Billpayment.pokharainternet.PokharaInternetFragment;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.State;

/**
 * Providers paid on a plain form with no look-up: Royal, Virtual, Web and EastLink (username, mobile,
 * amount), Pokhara (the same with an address), NT FTTH and NT WiMAX (subscriber number, amount).
 */
@RunWith(RobolectricTestRunner.class)
public class PlainFormTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        PhoneTest.backend = TestSupport.backend();
    }

    /**
     * This throws NullPointerException when the field has no error, which fails the test just as a
     * wrong message would.
     */
    static String error(View form, int id) {
        return ((EditText) form.findViewById(id)).getError().toString();
    }

    @Test
    public void royalNetworkChecksUsernameMobileAndAmountThenPays() {
        State.Customer[] c = new State.Customer[1];
        // dashboard fills c[0] with the customer it creates, who has a balance of 5000.
        MainActivity main = dashboard(c, 5000);
        InternetPayActivity a = hub(main, false);
        View form = row(a, R.id.royalNetworkLayout, RoyalNetworkFragment.class);
        click(form, R.id.submitBttn);
        assertEquals("Username shouldn't be empty", error(form, R.id.userNameEditText));
        // The spaces around the username are dropped: the success message names plain ram.k.
        type(form, R.id.userNameEditText, " ram.k ");
        // Eight digits are refused as a mobile number.
        type(form, R.id.mobileNumberEditText, "98412345");
        click(form, R.id.submitBttn);
        assertEquals("Not a valid mobile number", error(form, R.id.mobileNumberEditText));
        type(form, R.id.mobileNumberEditText, "9841234567");
        type(form, R.id.amountEditText, "99");
        click(form, R.id.submitBttn);
        // 99 falls just below the lower bound of 100.
        assertEquals("Amount should be between NPR 100 and NPR 100000", error(form, R.id.amountEditText));
        type(form, R.id.amountEditText, "1200");
        assertEquals("NPR 1200.00 paid to biller 319 for ram.k.", pay(a, form, R.id.submitBttn, c[0].mpin));
        // 5000 - 1200 = 3800, and opt2 carries the mobile number typed.
        assertEquals(3800, c[0].balance, 0);
        assertEquals("9841234567", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("opt2"));

        a = hub(home(a), false);
        form = row(a, R.id.pokharaInternetLayout, PokharaInternetFragment.class);
        type(form, R.id.userNameEditText, "sita");
        type(form, R.id.mobileNumberEditText, "9801234567");
        type(form, R.id.amountEditText, "60000");
        // The address error is the one checked on this submit, even though the amount is also out
        // of range.
        click(form, R.id.submitBttn);
        assertEquals("Address shouldn't be empty", error(form, R.id.addressEditText));
        type(form, R.id.addressEditText, "Lakeside");
        click(form, R.id.submitBttn);
        // Pokhara's upper bound is 50000, so 60000 is refused here, although Royal Network would
        // allow it.
        assertEquals("Amount should be between NPR 100 and NPR 50000", error(form, R.id.amountEditText));
        type(form, R.id.amountEditText, "800");
        assertEquals("NPR 800.00 paid to biller 323 for sita.", pay(a, form, R.id.submitBttn, c[0].mpin));
        // 3800 - 800 = 3000.
        assertEquals(3000, c[0].balance, 0);
    }

    /** Leaving Royal Network while its reward check runs: the answer opens no pay sheet. */
    @Test
    public void royalNetworkLeftDuringTheRewardCheck() {
        InternetPayActivity a = hub(dashboard(new State.Customer[1], 5000), false);
        View form = row(a, R.id.royalNetworkLayout, RoyalNetworkFragment.class);
        type(form, R.id.userNameEditText, "ram.k");
        type(form, R.id.mobileNumberEditText, "9841234567");
        type(form, R.id.amountEditText, "1200");
        // With the stored service charge cleared, the check has to fetch it again; the wait below
        // uses the stored value coming back as the sign that the check has finished.
        GeneralPref.setServiceCharge(null);
        form.findViewById(R.id.submitBttn).performClick();
        // This cancels the dialog that the submit opened, so the back press below leaves the form
        // while the check is still running.
        ShadowDialog.getLatestDialog().cancel();
        a.onBackPressed();
        await(() -> GeneralPref.getServiceCharge() != null);
        assertTrue(PhoneTest.all(a.getSupportFragmentManager()).noneMatch(f -> f instanceof BillPayListSheet));
    }

    @Test
    public void ntFtthChecksSubscriberAndAmountThenPays() {
        State.Customer[] c = new State.Customer[1];
        InternetPayActivity a = hub(dashboard(c, 1000), false);
        View form = row(a, R.id.ntftthLayout, NtFtthFragment.class);
        click(form, R.id.submitBttn);
        // An empty subscriber number gets the generic empty-field message.
        assertEquals("Field shouldn't be empty", error(form, R.id.subscriberNumberEditText));
        type(form, R.id.subscriberNumberEditText, "FTTH0055123");
        type(form, R.id.amountEditText, "25000");
        click(form, R.id.submitBttn);
        // NT FTTH allows 10 to 20000, so 25000 is refused.
        assertEquals("Amount should be between NPR 10 and NPR 20000", error(form, R.id.amountEditText));
        type(form, R.id.amountEditText, "999");
        assertEquals("NPR 999.00 paid to biller 308 for FTTH0055123.", pay(a, form, R.id.submitBttn, c[0].mpin));
        // 1000 - 999 leaves 1 in the wallet.
        assertEquals(1, c[0].balance, 0);
    }

    /** An amount with decimals is refused with the range message instead of crashing the form. */
    @Test
    public void eastLinkRefusesAnAmountWithDecimals() {
        State.Customer[] c = new State.Customer[1];
        View form = row(hub(dashboard(c, 1000), false), R.id.eastLinkLayout, EastLinkFragment.class);
        type(form, R.id.userNameEditText, "anita");
        type(form, R.id.mobileNumberEditText, "9812345678");
        type(form, R.id.amountEditText, "150.50");
        click(form, R.id.submitBttn);
        // 150.50 gets the same message as an amount outside 100 to 100000.
        assertEquals("Amount should be between NPR 100 and NPR 100000", error(form, R.id.amountEditText));
    }
}
