/*
 * Pays a CIT bill from the dashboard tile through the entertainment menu, CITActivity and its
 * CITFragment, using helpers from UtilityTest, PhoneTest, Steps and Screens. The single test
 * checks field validation, a refused payment above the balance, and then a successful payment with
 * the MPIN, with its resulting balance and ledger entry.
 */
package net.calleza.QPay.cit;

import static net.calleza.QPay.Billpayment.utility.UtilityTest.*;
import static net.calleza.QPay.mpin.Screens.dialog;
import static net.calleza.QPay.mpin.Screens.message;
import static org.junit.Assert.*;

import android.view.View;

import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.EntertaintActivity;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.Steps;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.dashboard.DashboardTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.State;

/** Citizen Investment Trust payment, from the dashboard's CIT tile, paid with the MPIN. */
@RunWith(RobolectricTestRunner.class)
public class CITTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Stored in PhoneTest's static field so that PhoneTest.customer and the shared helpers use
        // this backend.
        PhoneTest.backend = TestSupport.backend();
    }

    @Test
    public void citPaidWithMpinWithinTheBalance() {
        // Picasso takes its context from PicassoProvider, which Robolectric does not create on its
        // own, so it is set up before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        State.Customer c = PhoneTest.customer(5000);
        MainActivity main = DashboardTest.openMain().get();
        main.findViewById(R.id.CITLinearLayout).performClick();
        EntertaintActivity menu = Steps.follow(main, EntertaintActivity.class);
        pick(menu.findViewById(R.id.entertainRecyclerView), "CIT");
        CITActivity a = Steps.follow(menu, CITActivity.class);
        View form = PhoneTest.fragment(a, CITFragment.class).getView();
        settled(a);
        Steps.click(form, R.id.proceedBttn);
        // Proceeding with an empty form flags the loan type first.
        assertEquals("Loan type is required", Steps.error(form, R.id.loanTypeEditText));
        Steps.click(form, R.id.loanTypeEditText);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.bankRecyclerView), "Nagarik Lagani Kosh");
        Steps.type(form, R.id.citNumberEditText, "CIT-55012");
        Steps.type(form, R.id.registeredNameEdiText, "Sita123");
        Steps.click(form, R.id.proceedBttn);
        // A registered name containing digits is refused.
        assertEquals("Registered Name is not valid", Steps.error(form, R.id.registeredNameEdiText));
        Steps.type(form, R.id.registeredNameEdiText, "Sita Sharma");
        Steps.type(form, R.id.mobileNumberEditText, "9841000000");
        Steps.type(form, R.id.organizaitonNameEditText, "Nepal Telecom");
        Steps.type(form, R.id.amountEditText, "6000");
        Steps.click(form, R.id.proceedBttn);
        // The summary's root view is reached from the latest dialog that holds loanTypeTextView.
        View summary = Steps.latest(R.id.loanTypeTextView).findViewById(R.id.done).getRootView();
        assertEquals("Nagarik Lagani Kosh", text(summary, R.id.loanTypeTextView));
        Steps.click(summary, R.id.done);
        // 6000 exceeds the 5000 balance, so Done is refused with a toast before any MPIN is asked.
        assertEquals("Insufficient Balance", ShadowToast.getTextOfLatestToast());
        // Going back closes the summary; the form keeps its fields, so only the amount is typed
        // again.
        Steps.click(summary, R.id.backImageView);

        Steps.type(form, R.id.amountEditText, "2500");
        Steps.click(form, R.id.proceedBttn);
        summary = Steps.latest(R.id.loanTypeTextView).findViewById(R.id.done).getRootView();
        assertEquals("2500", text(summary, R.id.amountTextView));
        Steps.click(summary, R.id.done);
        mpin(a, c.mpin);
        assertEquals("NPR 2500.00 paid to Nagarik Lagani Kosh for CIT-55012.", message(dialog("Success")));
        // Worked: 5000 - 2500 = 2500, so this payment adds no charge.
        assertEquals(2500, c.balance, 0.001);
        // The customer's latest ledger entry carries the bill-pay code "cit".
        assertEquals("cit", last(c).detail.optString("billPayCode"));
    }
}
