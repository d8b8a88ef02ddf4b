package net.calleza.QPay.Billpayment.subisu;

import static net.calleza.QPay.Billpayment.Internetbillpay.InternetTest.*;
import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.State;

/**
 * Providers whose account is looked up, then a plan picked (B5: J6 Subisu; Sky Net, Sky TV and Prabhu Net take the
 * same steps on their own screens).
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
        assertEquals("Field shouldn't be empty", ((EditText) search.findViewById(R.id.customerSubisuId)).getError().toString());
        type(search, R.id.customerSubisuId, "ram.sharma");
        click(search, R.id.searchSubisu);
        proceed(dialog("Failed!"));
        type(search, R.id.customerSubisuId, "RamSharma");
        click(search, R.id.searchSubisu);
        View plan = screen(a, SubisuSelectFragment.class).getView();
        assertEquals("Ram Sharma", text(plan, R.id.customerNameTextView));
        assertEquals("NPR 1695.00", text(plan, R.id.billAmountTextView));
        assertEquals("Fiber 40 Mbps", text(plan, R.id.CurrentPlanTextView));
        pick(plan.findViewById(R.id.packagesSpinner), 0);
        assertEquals("3390.00", text(plan, R.id.amountEditText));
        assertEquals("NPR 3390.00 paid to biller 301 for RamSharma.", pay(a, plan, R.id.submitBttn, c[0].mpin));
        assertEquals(1610, c[0].balance, 0);
        assertEquals("SB40-3", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("opt2"));

        // Paid ahead: the account owes nothing now.
        a = hub(home(a), false);
        search = row(a, R.id.sobisu, SubisuFragment.class);
        type(search, R.id.customerSubisuId, "ramsharma");
        click(search, R.id.searchSubisu);
        plan = screen(a, SubisuSelectFragment.class).getView();
        assertEquals("NPR 0.00", text(plan, R.id.billAmountTextView));
        pick(plan.findViewById(R.id.packagesSpinner), 1);
        assertEquals("1695.00", text(plan, R.id.amountEditText));
    }
}
