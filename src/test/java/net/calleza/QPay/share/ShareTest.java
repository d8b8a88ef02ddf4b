/*
 * Pays three kinds of share payment from the dashboard's Share tile: a broker payment, a MeroShare
 * renewal and a DMAT payment. Each flow fills a form, checks its field errors, confirms a summary,
 * enters the MPIN and checks the result dialog and the balance. open reuses one dashboard held in
 * a static field, so both DMAT and MeroShare go through the same dashboard within a test. Each
 * test clears that field first, so it never carries a dashboard over from another test. summary
 * types the amount and waits for the summary fragment, so the same form can be sent again after
 * going back.
 */
package net.calleza.QPay.share;

import static net.calleza.QPay.Billpayment.utility.UtilityTest.*;
import static net.calleza.QPay.mpin.Screens.dialog;
import static net.calleza.QPay.mpin.Screens.message;
import static net.calleza.QPay.mpin.Screens.other;
import static net.calleza.QPay.mpin.Screens.proceed;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.Steps;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.mpin.Screens;
import net.calleza.QPay.share.broker.BrokerFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.State;

/** Share payments from the dashboard's Share tile: broker payment, MeroShare renewal and DMAT payment. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Holds the dashboard between calls to open within one test; each test sets it to null before
     * its first open.
     */
    static MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        PhoneTest.backend = TestSupport.backend();
    }

    /**
     * Runs before each test so the Picasso provider is set up before any screen loads pictures.
     */
    @Before
    public void pictures() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Dashboard (opened once) → Share → one of the menu's rows. */
    static ShareActivity open(int row) {
        // Builds a new dashboard when none is held yet or the held one is closing; otherwise the
        // Share tile is tapped again on the same one.
        if (main == null || main.isFinishing()) {
            main = DashboardTest.openMain().get();
        }
        main.findViewById(R.id.shareLinearLayout).performClick();
        ShareActivity a = Steps.follow(main, ShareActivity.class);
        Steps.click(a.findViewById(R.id.container), row);
        return a;
    }

    static void pickIn(View form, int field, String name) {
        Steps.click(form, field);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.bankRecyclerView), name);
    }

    @Test
    public void brokerPaidWithMpin() {
        main = null;
        State.Customer c = PhoneTest.customer(3000);
        ShareActivity a = open(R.id.brokerLayout);
        View form = PhoneTest.fragment(a, BrokerFragment.class).getView();
        settled(a);
        Steps.click(form, R.id.proceedBttn);
        // With every field empty, the broker field's error is shown first.
        assertEquals("Select Stock Broker", Steps.error(form, R.id.stockBrokerEditText));
        pickIn(form, R.id.stockBrokerEditText, "Naasa Securities (58)");
        Steps.type(form, R.id.clientNameEditText, "Sita Sharma");
        Steps.type(form, R.id.clientIdEditText, "1");
        Steps.click(form, R.id.proceedBttn);
        // A one-digit client id is refused; 130145 is typed next and passes.
        assertEquals("Required valid client id", Steps.error(form, R.id.clientIdEditText));
        Steps.type(form, R.id.clientIdEditText, "130145");
        Steps.type(form, R.id.mobileNumberEditText, "9841000000");
        Steps.type(form, R.id.amountEditText, "50");
        Steps.click(form, R.id.proceedBttn);
        // 50 is below the broker minimum of 100.00, so the form stops before the summary.
        assertEquals("Amount must be greater than or equal to 100.00", Steps.error(form, R.id.amountEditText));
        Steps.type(form, R.id.amountEditText, "2500");
        Steps.click(form, R.id.proceedBttn);
        View summary = dialogOf(a, R.id.stockBrokerTextView);
        assertEquals("Naasa Securities (58)", text(summary, R.id.stockBrokerTextView));
        Steps.click(summary, R.id.doneBttn);
        mpin(a, c.mpin);
        assertEquals("NPR 2500.00 paid to Naasa Securities (58) for 130145.", message(dialog("Success")));
        // 3000 − 2500 = 500.
        assertEquals(500, c.balance, 0.001);
        assertEquals("broker", last(c).detail.optString("billPayCode"));
    }

    /** Fills the MeroShare/DMAT form and opens its summary. */
    static View summary(ShareActivity a, View form, String amount) {
        Steps.type(form, R.id.amountEditText, amount);
        Steps.click(form, R.id.proceedBttn);
        // The summary is a fragment tagged "share_summary", so this waits until it is resumed and
        // returns its view.
        return Screens.shown(a, "share_summary");
    }

    @Test
    public void meroShareRenewalAndDmatPaymentWithMpin() {
        main = null;
        State.Customer c = PhoneTest.customer(1000);
        ShareActivity a = open(R.id.meroShareLayout);
        View form = PhoneTest.fragment(a, MeroShareFragment.class).getView();
        settled(a);
        Steps.click(form, R.id.proceedBttn);
        assertEquals("Select DP provider", Steps.error(form, R.id.dpProviderEditText));
        pickIn(form, R.id.dpProviderEditText, "NIC Asia Capital");
        Steps.type(form, R.id.clientIdEditText, "1301370001234567");
        Steps.type(form, R.id.clientNameEditText, "Sita Sharma");
        Steps.type(form, R.id.mobileNumberEditText, "9841000000");
        // Less than the NPR 50 a renewal needs.
        View details = summary(a, form, "40");
        Steps.click(details, R.id.doneBttn);
        // The 40 passes the form and is refused only at the summary's done button, with a toast
        // instead of a field error.
        assertEquals("Amount must be at least 50", ShadowToast.getTextOfLatestToast());
        // Going back keeps the filled form, so the next call to summary only changes the amount.
        Steps.click(details, R.id.backImageView);

        details = summary(a, form, "50");
        assertEquals("NIC Asia Capital", text(details, R.id.dpProviderTextView));
        assertEquals("MeroShare Renewal", text(details, R.id.title));
        Steps.click(details, R.id.doneBttn);
        mpin(a, c.mpin);
        Dialog ok = dialog("Success");
        assertEquals("NPR 50.00 paid to NIC Asia Capital for 1301370001234567.", message(ok));
        // 1000 − 50 = 950.
        assertEquals(950, c.balance, 0.001);
        proceed(ok);
        // Proceeding on the success dialog closes the share screen, but the dashboard stays open,
        // so the next open reuses it.
        assertTrue(a.isFinishing());

        // DMAT: a wrong MPIN is refused and takes nothing.
        a = open(R.id.dmatLayout);
        // DMAT uses the same fragment class as MeroShare.
        form = PhoneTest.fragment(a, MeroShareFragment.class).getView();
        settled(a);
        pickIn(form, R.id.dpProviderEditText, "Global IME Capital DMAT");
        Steps.type(form, R.id.clientIdEditText, "1301090000765432");
        Steps.type(form, R.id.clientNameEditText, "Sita Sharma");
        Steps.type(form, R.id.mobileNumberEditText, "9841000000");
        Steps.click(summary(a, form, "500"), R.id.doneBttn);
        // other changes only the last digit, e.g. 1357 becomes 1358 and 1359 becomes 1350, so this
        // MPIN is always wrong.
        mpin(a, other(c.mpin));
        assertEquals("Invalid MPIN. Please try again.", message(dialog("Failure")));
        // The refused payment leaves the balance at 950.
        assertEquals(950, c.balance, 0.001);
        // The summary is opened again from the same form before paying with the right MPIN.
        Steps.click(summary(a, form, "500"), R.id.doneBttn);
        mpin(a, c.mpin);
        assertEquals("NPR 500.00 paid to Global IME Capital DMAT for 1301090000765432.", message(dialog("Success")));
        // 950 − 500 = 450.
        assertEquals(450, c.balance, 0.001);
        assertEquals("dmat", last(c).detail.optString("billPayCode"));
    }
}
