/*
 * Walks a customer through the School Fee tile twice, once for a school and once for a college.
 * Each pass fills the same form with some bad values first, then checks each field error, the
 * summary dialog and the MPIN step. The customer's balance is checked along the way: the school
 * fee goes through, and the college fee is then more than what is left. form builds a fresh
 * dashboard for each pass and hands the screen back through a one-element array. pickFrom chooses
 * a list entry from the dialog the tapped field opens.
 */
package net.calleza.QPay.school;

import static net.calleza.QPay.Billpayment.utility.UtilityTest.*;
import static net.calleza.QPay.mpin.Screens.dialog;
import static net.calleza.QPay.mpin.Screens.message;
import static org.junit.Assert.*;

import android.view.View;

import com.squareup.picasso.PicassoProvider;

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

/** School and college fees through NCHL, from the dashboard's School Fee tile, paid with the MPIN. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class and kept in PhoneTest's static field rather than in a
        // field of this class.
        PhoneTest.backend = TestSupport.backend();
    }

    /** Dashboard → School Fee → school or college; the form once its list has loaded. */
    static View form(SchoolActivity[] a, int layout) {
        // Each call opens its own dashboard, so the college pass starts from the dashboard again,
        // not from the school screen.
        MainActivity main = DashboardTest.openMain().get();
        main.findViewById(R.id.schoolLinearLayout).performClick();
        // The screen goes out through a[0] because the method already returns the form view; the
        // test needs the screen later for the dialogs and the MPIN.
        a[0] = Steps.follow(main, SchoolActivity.class);
        Steps.click(a[0].findViewById(R.id.container), layout);
        View form = PhoneTest.fragment(a[0], SchoolFragment.class).getView();
        settled(a[0]);
        return form;
    }

    static void pickFrom(View form, String name) {
        // Must run right after the tap, because the picker is found as the latest shown dialog.
        Steps.click(form, R.id.schoolEditText);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.bankRecyclerView), name);
    }

    @Test
    public void schoolAndCollegeFeesPaidWithMpin() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Starts with 40000, so the school fee leaves 25000 and the 42000 college fee cannot be
        // covered.
        State.Customer c = PhoneTest.customer(40000);
        SchoolActivity[] a = new SchoolActivity[1];
        View form = form(a, R.id.schoolLayout);
        // With every field empty, the error shown is the one on the school field.
        Steps.click(form, R.id.proceedBttn);
        assertEquals("Select school/college", Steps.error(form, R.id.schoolEditText));
        pickFrom(form, "Budhanilkantha School");
        // A name containing a digit is refused with the full-name error.
        Steps.type(form, R.id.studentNameEditText, "Aarav 2");
        Steps.click(form, R.id.proceedBttn);
        assertEquals("Student full name required", Steps.error(form, R.id.studentNameEditText));
        Steps.type(form, R.id.studentNameEditText, "Aarav Sharma");
        Steps.type(form, R.id.studentIdEditText, "BNK-2291");
        Steps.type(form, R.id.studentLevelEditText, "Grade 8 A");
        // Five digits are refused; the ten-digit number typed next is accepted.
        Steps.type(form, R.id.mobileNumberEditText, "98412");
        Steps.click(form, R.id.proceedBttn);
        assertEquals("Required valid mobile number", Steps.error(form, R.id.mobileNumberEditText));
        Steps.type(form, R.id.mobileNumberEditText, "9841234567");
        Steps.type(form, R.id.amountEditText, "15000");
        Steps.click(form, R.id.proceedBttn);
        View summary = dialogOf(a[0], R.id.studentFullNameTextView);
        assertEquals("Budhanilkantha School", text(summary, R.id.schoolNameTextView));
        assertEquals("15000", text(summary, R.id.amountTextView));
        Steps.click(summary, R.id.done);
        mpin(a[0], c.mpin);
        assertEquals("NPR 15000.00 paid to Budhanilkantha School for Aarav Sharma (BNK-2291).", message(dialog("Success")));
        // 40000 − 15000 = 25000.
        assertEquals(25000, c.balance, 0.001);
        assertEquals("school", last(c).detail.optString("billPayCode"));

        // A college also needs the program, and is paid as a semester.
        form = form(a, R.id.collegeLayout);
        pickFrom(form, "Kathmandu University");
        Steps.type(form, R.id.studentNameEditText, "Aarav Sharma");
        Steps.type(form, R.id.studentIdEditText, "KU-0412");
        Steps.type(form, R.id.studentLevelEditText, "Semester 3");
        Steps.type(form, R.id.mobileNumberEditText, "9841234567");
        Steps.type(form, R.id.amountEditText, "42000");
        Steps.click(form, R.id.proceedBttn);
        // The program error only appears on the college form, once every other field is filled.
        assertEquals("Program is required", Steps.error(form, R.id.programEditText));
        Steps.type(form, R.id.programEditText, "BE Computer");
        Steps.click(form, R.id.proceedBttn);
        summary = dialogOf(a[0], R.id.studentFullNameTextView);
        assertEquals("BE Computer", text(summary, R.id.programTextView));
        Steps.click(summary, R.id.done);
        // 42000 is more than the 25000 left, so the payment is refused with a toast after the
        // summary and nothing is taken.
        assertEquals("Insufficient Balance", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(25000, c.balance, 0.001);
    }
}
