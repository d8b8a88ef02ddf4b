/*
 * Tests the quick-pay list: each top-up from the dashboard saves the number, and the drawer's
 * Quick Pay screen lists the saved numbers with a title and a name. From that list the test
 * renames a row, pays it again through QuickPayActivity and the older BillpayList screen, and
 * deletes one row and then all. topUp runs a full wallet payment and returns the new dashboard;
 * row waits until the list has drawn every entry, then finds one by number. customer,
 * payFromWallet and asking come from PhoneTest, whose shared backend this class resets.
 */
package net.calleza.QPay.Billpayment;

import static net.calleza.QPay.Billpayment.PhoneTest.*;
import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.phonepay.PhonePayActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.State;

/** Quick pay: a number topped up is saved; the drawer's Quick Pay list pays it again, renames and deletes. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Before
    public void picasso() {
        // Picasso's provider is created by hand before each test, as the screens used here load
        // images through it.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** From the dashboard's phone tile: tops up number from the wallet; OK on the success dialog goes home. */
    static MainActivity topUp(MainActivity main, String number, String amount, String mpin) {
        click(main.findViewById(R.id.phoneTopupLinearLayout), R.id.phoneTopupLinearLayout);
        PhonePayActivity a = follow(main, PhonePayActivity.class);
        View form = topUpForm(a);
        type(form, R.id.phone, number);
        type(form, R.id.et_amount, amount);
        click(form, R.id.confirm);
        payFromWallet(a, mpin);
        // Acknowledging success finishes the pay screen and opens a new dashboard, so callers must
        // carry on with the returned MainActivity.
        proceed(dialog("Bill Payment Success!"));
        return follow(a, MainActivity.class);
    }

    static View row(MainActivity main, String number) {
        ListView list = main.findViewById(R.id.list_quick);
        // A ListView creates child views only when laid out; waiting for one child per adapter
        // item lets the loop see every row.
        TestSupport.waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (number.equals(((TextView) list.getChildAt(i).findViewById(R.id.phone_quick)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A number with no row fails the test rather than returning null.
        throw new AssertionError("no row " + number);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void savedNumberIsPaidAgainRenamedAndDeleted() {
        State.Customer c = customer(1000);
        MainActivity main = topUp(DashboardTest.openMain().get(), "9841234567", "150", c.mpin);
        main = topUp(main, "9801234567", "100", c.mpin);
        // 1000 - 150 - 100 leaves 750.
        assertEquals(750, c.balance, 0);

        DrawerTest.tapMenu(main, "Quick Pay");
        // The count label reads "2 Quick Pay Account" here but "1 Quick pay accounts" after a
        // delete, so each assertion matches its own wording.
        assertEquals("2 Quick Pay Account", text(main.getWindow().getDecorView(), R.id.total_quick));
        View ntc = row(main, "9841234567");
        assertEquals("NTC Prepaid Recharge", text(ntc, R.id.title));
        assertEquals("Set Name", text(ntc, R.id.edit_name));

        // Rename: a blank title is refused.
        ntc.findViewById(R.id.edit_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("9841234567", text(rename.getWindow().getDecorView(), R.id.provider_cell));
        EditText title = rename.findViewById(R.id.enter_title);
        title.setText("  ");
        // A title of spaces counts as blank, so the dialog stays open and shows an error on the
        // field.
        proceed(rename);
        assertEquals("Enter title", title.getError().toString());
        title.setText("Home phone");
        proceed(rename);
        assertFalse(rename.isShowing());
        // The row is fetched again so the new name is read from the list as it is now drawn.
        ntc = row(main, "9841234567");
        assertEquals("Home phone", text(ntc, R.id.edit_name));

        // Pay it again: no amount picked yet, then an amount from the list.
        ListView list = main.findViewById(R.id.list_quick);
        list.performItemClick(ntc, list.getPositionForView(ntc), list.getAdapter().getItemId(list.getPositionForView(ntc)));
        // Robolectric only records the started intent, so the test builds QuickPayActivity from it
        // by hand.
        QuickPayActivity quick = Robolectric.buildActivity(QuickPayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("NTC Prepaid", text(quick.getWindow().getDecorView(), R.id.provider));
        click(quick.findViewById(R.id.confirm), R.id.confirm);
        // Confirming before any amount is picked shows the snackbar and opens nothing.
        assertEquals("Enter valid amount.", TestSupport.snackbar(quick.getWindow().getDecorView()));
        click(quick.findViewById(R.id.amount_pay), R.id.amount_pay);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) picker.getContentView().findViewById(R.id.picker_values)).setValue(2);
        // Wheel position 2 holds 200, the amount then charged.
        click(picker.getContentView(), R.id.btn_confirm);
        assertEquals("200", text(quick.getWindow().getDecorView(), R.id.amount_pay));
        click(quick.findViewById(R.id.confirm), R.id.confirm);
        BillpayList pay = follow(quick, BillpayList.class);
        click(pay.findViewById(R.id.bill_through_qpay), R.id.bill_through_qpay);
        proceed(asking("Do you want to Pay NPR 200"));
        assertEquals("NPR 200.00 paid to NTC Prepaid for 9841234567.", message(dialog("Bill Payment Success!")));
        // 750 - 200 leaves 550.
        assertEquals(550, c.balance, 0);

        // Delete one, then all from the menu; with none left the menu says so.
        row(main, "9801234567").findViewById(R.id.trash).performClick();
        // The trash icon deletes at once, with no confirmation, and the count label updates
        // straight away.
        assertEquals("1 Quick pay accounts", text(main.getWindow().getDecorView(), R.id.total_quick));
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(main).clickMenuItem(R.id.notification_delet);
        Dialog all = asking("Do you want to delete all list ?");
        proceed(all);
        // After the delete-all confirmation the list is empty and the empty-state view shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_quick).getVisibility());
        shadowOf(main).clickMenuItem(R.id.notification_delet);
        // With nothing left, the delete-all menu item shows a toast instead of asking.
        assertEquals("You don't have any Quick pay account yet.", ShadowToast.getTextOfLatestToast());
    }
}
