/*
 * Tests the insurance premium flow from the dashboard tile to payment with the MPIN. A second test
 * checks that a birthday picked under a Nepali default locale still reaches the form as
 * 1988-04-12. The birthday helper drives the date picker; the other helpers come from UtilityTest,
 * PhoneTest, Steps and Screens.
 */
package net.calleza.QPay.insurance;

import static net.calleza.QPay.Billpayment.utility.UtilityTest.*;
import static net.calleza.QPay.mpin.Screens.dialog;
import static net.calleza.QPay.mpin.Screens.message;
import static net.calleza.QPay.mpin.Screens.other;
import static net.calleza.QPay.mpin.Screens.proceed;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.Locale;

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

import stub.State;

/** Insurance premium through NCHL: insurer, policy and date of birth checked, then paid with the MPIN. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is stored in PhoneTest's static field; this class keeps no reference of its
        // own.
        PhoneTest.backend = TestSupport.backend();
    }

    /**
     * DatePickerDialog counts months from 0, so (1990, 0, 1) shows as 1990-01-01 and (1988, 3, 12)
     * as 1988-04-12. The wait makes sure the picker has closed before the next step.
     */
    static void birthday(View form, int year, int month, int day) {
        Steps.click(form, R.id.dateOfBirthEditText);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> !picker.isShowing());
    }

    @Test
    public void premiumCheckedByPolicyAndBirthdayThenPaidWithMpin() {
        // Starts PicassoProvider by hand before any screen that uses Picasso is opened.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // 13000 pays the 12750 premium once and leaves 250.
        State.Customer c = PhoneTest.customer(13000);
        MainActivity main = DashboardTest.openMain().get();
        main.findViewById(R.id.insuranceLinearLayout).performClick();
        EntertaintActivity menu = Steps.follow(main, EntertaintActivity.class);
        pick(menu.findViewById(R.id.entertainRecyclerView), "Insurance");
        InsuranceActivity a = Steps.follow(menu, InsuranceActivity.class);
        pick(a.findViewById(R.id.recyclerView), "Himalayan Life Insurance");
        View form = PhoneTest.fragment(a, InsuranceCheckPaymentFragment.class).getView();
        assertEquals("Himalayan Life Insurance", text(form, R.id.insuranceCompanyTextView));

        // The checks run in order: the policy number is required first, then the date of birth.
        Steps.click(form, R.id.checkBttn);
        assertEquals("Policy number required", Steps.error(form, R.id.policyNumberEditText));
        Steps.type(form, R.id.policyNumberEditText, "HL-778812");
        Steps.click(form, R.id.checkBttn);
        assertEquals("Date of birth required", Steps.error(form, R.id.dateOfBirthEditText));
        birthday(form, 1990, 0, 1);
        assertEquals("1990-01-01", text(form, R.id.dateOfBirthEditText));
        // A birthday that does not match this policy is refused with a Failed dialog.
        Steps.click(form, R.id.checkBttn);
        Dialog failed = dialog("Failed");
        assertEquals("No policy HL-778812 with this date of birth at Himalayan Life Insurance.", message(failed));
        proceed(failed);

        birthday(form, 1988, 3, 12);
        Steps.click(form, R.id.checkBttn);
        // The details sheet is found as the latest view that holds finalAmountTextView, and it is
        // read from the root of its done button.
        View details = Steps.latest(R.id.finalAmountTextView).findViewById(R.id.done).getRootView();
        assertEquals("Sita Sharma", text(details, R.id.customerNameTextView));
        assertEquals("Endowment", text(details, R.id.insuranceTypeTextView));
        assertEquals("12750.00", text(details, R.id.finalAmountTextView));
        Steps.click(details, R.id.done);
        mpin(a, other(c.mpin));
        Dialog fail = dialog("Fail");
        assertEquals("Invalid MPIN. Please try again.", message(fail));
        proceed(fail);
        // A wrong MPIN is refused and takes nothing from the 13000.
        assertEquals(13000, c.balance, 0.001);

        // The policy is checked again to reach the details sheet and the MPIN a second time.
        Steps.click(form, R.id.checkBttn);
        details = Steps.latest(R.id.finalAmountTextView).findViewById(R.id.done).getRootView();
        Steps.click(details, R.id.done);
        mpin(a, c.mpin);
        assertEquals("NPR 12750.00 paid to Himalayan Life Insurance for HL-778812.", message(dialog("Success")));
        assertEquals(250, c.balance, 0.001);
        // The record that last(c) returns carries the billPayCode insurance.
        assertEquals("insurance", last(c).detail.optString("billPayCode"));

        // Once the premium is paid, the same check finds nothing due.
        Steps.click(form, R.id.checkBttn);
        assertEquals("No premium is due on policy HL-778812.", message(dialog("Failed")));
    }

    @Test
    public void birthdayPickedOnNepaliPhoneIsSentInAsciiDigits() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        InsuranceActivity a = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        pick(a.findViewById(R.id.recyclerView), "Himalayan Life Insurance");
        View form = PhoneTest.fragment(a, InsuranceCheckPaymentFragment.class).getView();
        Locale before = Locale.getDefault();
        // The locale is changed only while the date is picked and is restored in finally. The
        // assertion reads the text that was set while Nepali was the default.
        Locale.setDefault(new Locale("ne", "NP"));
        try {
            birthday(form, 1988, 3, 12);
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("1988-04-12", text(form, R.id.dateOfBirthEditText));
    }
}
