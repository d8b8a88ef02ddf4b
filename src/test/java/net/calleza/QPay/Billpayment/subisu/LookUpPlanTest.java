/*
 * Tests providers whose account is looked up before a plan is picked and paid from the wallet.
 * Subisu shows the bill and the current plan; picking a package fills the amount, and a second
 * look-up after payment finds nothing owed. Sky TV reports an unknown id in a toast. Its pay sheet
 * shows reward points before the MPIN is entered. ClassicTech pays a package named in the success
 * message. One wallet carries across Sky TV and ClassicTech, and the newest ledger entry is
 * checked after each payment that needs it.
 */
package net.calleza.QPay.Billpayment.subisu;

import static net.calleza.QPay.Billpayment.Internetbillpay.InternetTest.*;
import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Billpayment.classictech.ClassicTechFragment;
import net.calleza.QPay.Billpayment.classictech.ClassicTechSelectPackage;
import net.calleza.QPay.Billpayment.skynet.SkyTvFragment;
import net.calleza.QPay.Billpayment.skynet.SkyTvSelectFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.State;

/**
 * Providers whose account is looked up, then a plan picked (Subisu, Sky TV, ClassicTech; Sky Net and
 * Prabhu Net take Subisu's steps on their own screens).
 */
@RunWith(RobolectricTestRunner.class)
public class LookUpPlanTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        PhoneTest.backend = TestSupport.backend();
    }

    @Test
    public void subisuLooksUpTheAccountAndPaysThePickedPlan() {
        State.Customer[] c = new State.Customer[1];
        InternetPayActivity a = hub(dashboard(c, 5000), false);
        View search = row(a, R.id.sobisu, SubisuFragment.class);
        click(search, R.id.searchSubisu);
        // The empty-field message is set as an EditText error.
        assertEquals("Field shouldn't be empty", ((EditText) search.findViewById(R.id.customerSubisuId)).getError().toString());
        type(search, R.id.customerSubisuId, "ram.sharma");
        click(search, R.id.searchSubisu);
        // ram.sharma matches no account, and the Failed! dialog has to be dismissed before the
        // next search.
        proceed(dialog("Failed!"));
        type(search, R.id.customerSubisuId, "RamSharma");
        click(search, R.id.searchSubisu);
        // RamSharma opens the plan screen with the account's name, bill and current plan.
        View plan = screen(a, SubisuSelectFragment.class).getView();
        assertEquals("Ram Sharma", text(plan, R.id.customerNameTextView));
        assertEquals("NPR 1695.00", text(plan, R.id.billAmountTextView));
        assertEquals("Fiber 40 Mbps", text(plan, R.id.CurrentPlanTextView));
        pick(plan.findViewById(R.id.packagesSpinner), 0);
        // Package 0 fills the amount with 3390.00, twice the 1695.00 bill shown.
        assertEquals("3390.00", text(plan, R.id.amountEditText));
        assertEquals("NPR 3390.00 paid to biller 301 for RamSharma.", pay(a, plan, R.id.submitBttn, c[0].mpin));
        // 5000 - 3390 = 1610, and opt2 holds the package code.
        assertEquals(1610, c[0].balance, 0);
        assertEquals("SB40-3", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("opt2"));

        // Paid ahead: the account owes nothing now.
        a = hub(home(a), false);
        search = row(a, R.id.sobisu, SubisuFragment.class);
        // The look-up ignores case: ramsharma finds the RamSharma account just paid.
        type(search, R.id.customerSubisuId, "ramsharma");
        click(search, R.id.searchSubisu);
        plan = screen(a, SubisuSelectFragment.class).getView();
        assertEquals("NPR 0.00", text(plan, R.id.billAmountTextView));
        pick(plan.findViewById(R.id.packagesSpinner), 1);
        // With nothing owed, package 1 fills 1695.00.
        assertEquals("1695.00", text(plan, R.id.amountEditText));
    }

    /** Sky TV's look-up sits in a one-tab screen and tells a wrong id in a toast; ClassicTech's plans carry a duration. */
    @Test
    public void skyTvAndClassicTechPayAPackage() {
        State.Customer[] c = new State.Customer[1];
        // dashboard fills c[0] with a customer holding 4000.
        InternetPayActivity tv = hub(dashboard(c, 4000), true);
        View search = row(tv, R.id.sky_Tv, SkyTvFragment.class);
        click(search, R.id.seeDetailsBttn);
        assertEquals("Field shouldn't be empty", ((EditText) search.findViewById(R.id.cashIdEdiText)).getError().toString());
        type(search, R.id.cashIdEdiText, "8801234500");
        click(search, R.id.seeDetailsBttn);
        // Sky TV reports an unknown CAS id in a toast, so the test waits on the latest toast text
        // instead of a dialog.
        await(() -> "No Sky TV box with this CAS id.".equals(ShadowToast.getTextOfLatestToast()));
        type(search, R.id.cashIdEdiText, "8801234567");
        click(search, R.id.seeDetailsBttn);
        View plan = screen(tv, SkyTvSelectFragment.class).getView();
        assertEquals("Maya Gurung", text(plan, R.id.customerNameTextView));
        // Package 1 is the 800 plan, as the success message below shows.
        pick(plan.findViewById(R.id.packagesSpinner), 1);
        // Sky TV's cashback (1%, stubs/data/dashboard/rebates.json) shows on the pay sheet as reward points.
        click(plan, R.id.submitBttn);
        View sheet = screen(tv, BillPayListSheet.class).getView();
        // The points come after the sheet opens, hence the wait: 1% of 800 is 8.
        await(() -> "8".equals(text(sheet, R.id.rewardPointsTextView)));
        PhoneTest.payFromWallet(tv, c[0].mpin);
        // The success dialog is left open; home(tv) below goes back to the dashboard.
        assertEquals("NPR 800.00 paid to biller 312 for 8801234567.", message(dialog("Bill Payment Success!")));
        // 4000 - 800 = 3200.
        assertEquals(3200, c[0].balance, 0);

        InternetPayActivity ct = hub(home(tv), false);
        search = row(ct, R.id.classicTech, ClassicTechFragment.class);
        type(search, R.id.customerId, "CT-2231");
        click(search, R.id.searchClassicTech);
        plan = screen(ct, ClassicTechSelectPackage.class).getView();
        assertEquals("CT-2231", text(plan, R.id.userIdTextView));
        pick(plan.findViewById(R.id.packagesSpinner), 1);
        // This message names the plan, not the customer id; 3200 - 2800 leaves the 400 checked
        // next.
        assertEquals("NPR 2800.00 paid to biller 316 for Home 20 Mbps.", pay(ct, plan, R.id.submitBttn, c[0].mpin));
        assertEquals(400, c[0].balance, 0);
        assertEquals("CTS-88112", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("opt2"));
    }
}
