/*
 * Drives a credit-card bill payment end to end against the StubBackend. The dashboard tile opens
 * CreditCardActivity, and the form is then checked field by field. The summary dialog and the MPIN
 * sheet complete each attempt. summary and mpin are the two steps repeated for each attempt, and
 * they run in that order because the MPIN sheet is looked up only after Done is tapped on the
 * summary. The test covers a below-minimum amount, a wrong MPIN that leaves the balance alone, and
 * a correct MPIN that debits the wallet and writes a ledger entry.
 */
package net.calleza.QPay.creditcard;

import static net.calleza.QPay.Send.Steps.*;
import static net.calleza.QPay.mpin.Screens.shown;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.dashboard.DashboardTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.State;
import stub.StubBackend;

/** Paying a credit-card bill from the wallet: the dashboard's credit-card tile, the summary, the MPIN. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

    /**
     * Set once in startBackend and shared by every test in the class.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** Proceeds with the form and taps Done on the summary; returns the summary. */
    static DialogFragment summary(CreditCardActivity screen) {
        click(screen.getWindow().getDecorView(), R.id.proceedBttn);
        // Both the fragment and its view are required before going on, because Done is clicked
        // through the view; the fragment can be found by tag before its view exists.
        TestSupport.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("creditCardSummary") != null
                && screen.getSupportFragmentManager().findFragmentByTag("creditCardSummary").getView() != null);
        DialogFragment summary = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("creditCardSummary");
        click(summary.getView(), R.id.doneBttn);
        return summary;
    }

    static void mpin(CreditCardActivity screen, String mpin) {
        // Only valid after summary has tapped Done, since that is what leads to the sheet
        // registered under MPIN_TAG.
        View sheet = shown(screen, "MPIN_TAG");
        type(sheet, R.id.mpin_edit_text, mpin);
        click(sheet, R.id.mpin_confirm);
    }

    @Test
    public void payACreditCardBillFromTheWallet() {
        State.Customer c = customer(backend, "4321");
        MainActivity main = DashboardTest.openMain().get();
        click(main.getWindow().getDecorView(), R.id.creditCardLinearLayout);
        CreditCardActivity screen = follow(main, CreditCardActivity.class);
        View form = screen.getWindow().getDecorView();
        click(form, R.id.proceedBttn);
        // Proceeding with an empty form flags the bank field, while the amount error is only
        // asserted once bank, card number and holder name are filled.
        assertEquals("Select bank name", error(form, R.id.bankEditText));
        TestSupport.waitUntil(() -> { // the bank list loads while the screen opens
            form.findViewById(R.id.bankEditText).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        ListView banks = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 picks the second entry of the bank dialog's list, and the next assertion
        // checks that its name landed in the bank field.
        banks.performItemClick(banks.getAdapter().getView(1, null, banks), 1, 1);
        assertEquals("Standard Chartered Bank", ((TextView) form.findViewById(R.id.bankEditText)).getText().toString());
        type(form, R.id.cardNumberEditText, "4000123412345678");
        type(form, R.id.cardHolderNameEditText, "Sita Sharma");
        click(form, R.id.proceedBttn);
        assertEquals("Enter amount", error(form, R.id.amountEditText));

        type(form, R.id.amountEditText, "50");
        DialogFragment shown = summary(screen);
        assertEquals("Standard Chartered Bank", ((TextView) shown.getView().findViewById(R.id.bankNameTextView)).getText().toString());
        // 50 is under the minimum, so Done on the summary ends in the minimum-amount toast, and
        // the summary is dismissed by hand before the next attempt.
        assertEquals("Minimum amount is 100", ShadowToast.getTextOfLatestToast());
        shown.dismiss();

        type(form, R.id.amountEditText, "1500");
        summary(screen);
        mpin(screen, "4322");
        // 4322 differs from the customer's MPIN 4321, so the failure dialog shows and the 5000
        // balance stays as it was.
        assertEquals("Invalid MPIN. Please try again.", message(dialog("Failure")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        assertEquals(5000, c.balance, 0.001);

        summary(screen);
        mpin(screen, "4321");
        // With the right MPIN, 1500 comes off 5000, leaving 3500; the message and the first ledger
        // entry both name the card by its last four digits, 5678.
        assertEquals("NPR 1500.00 paid to Standard Chartered Bank credit card ending 5678. Available balance NPR 3500.00.", message(dialog("Success")));
        assertEquals(3500, c.balance, 0.001);
        assertEquals("Standard Chartered Bank credit card 5678", backend.ledger.of(c).get(0).description);
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        // Proceeding from the success dialog closes the credit-card screen.
        assertTrue(screen.isFinishing());
    }
}
