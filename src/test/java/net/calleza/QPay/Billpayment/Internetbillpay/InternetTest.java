package net.calleza.QPay.Billpayment.Internetbillpay;

import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.Ledger;
import stub.State;

/** The internet and TV hub from the dashboard, and the providers paid on the shared amount screen. */
@RunWith(RobolectricTestRunner.class)
public class InternetTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        PhoneTest.backend = TestSupport.backend();
    }

    /** Opens the hub from the dashboard's internet (or TV) tile, once bill payments are open to the customer. */
    public static InternetPayActivity hub(MainActivity main, boolean tv) {
        click(main.getWindow().getDecorView(), tv ? R.id.tvLinearLayout : R.id.internetLinearLayout);
        InternetPayActivity a = follow(main, InternetPayActivity.class);
        PhoneTest.fragment(a, InternetFragment.class);
        return a;
    }

    /** The latest shown screen of this type (moving the clock on, as frames are drawn only then). */
    public static <T extends Fragment> T screen(androidx.fragment.app.FragmentActivity a, Class<T> type) {
        await(() -> PhoneTest.all(a.getSupportFragmentManager()).anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return PhoneTest.fragment(a, type);
    }

    /** Taps a provider row on the hub and returns the screen it opens. */
    public static <T extends Fragment> View row(InternetPayActivity a, int id, Class<T> screen) {
        click(screen(a, InternetFragment.class).getView(), id);
        return screen(a, screen).getView();
    }

    /** A customer with this balance, on the dashboard. */
    public static MainActivity dashboard(State.Customer[] c, double balance) {
        c[0] = PhoneTest.customer(balance);
        return launch();
    }

    /** Picks the value at position on the amount wheel that tapping view (or, on some screens, touching it) opens. */
    public static void pickAmount(View view, int position) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        view.performClick();
        PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) pop.getContentView().findViewById(R.id.picker_values)).setValue(position);
        click(pop.getContentView(), R.id.btn_confirm);
    }

    /** Confirms a form, pays on the pay sheet with mpin and returns the success message. */
    public static String pay(InternetPayActivity a, View form, int confirm, String mpin) {
        click(form, confirm);
        screen(a, BillPayListSheet.class);
        PhoneTest.payFromWallet(a, mpin);
        return message(dialog("Bill Payment Success!"));
    }

    /** Closes the success message, which takes the user back to a new dashboard. */
    public static MainActivity home(InternetPayActivity a) {
        proceed(dialog("Bill Payment Success!"));
        return follow(a, MainActivity.class);
    }

    /** Picks a spinner item; the spinner reports it when it is laid out, on the next frame. */
    public static void pick(android.widget.Spinner spinner, int position) {
        spinner.setSelection(position);
        settle();
    }

    /** The text of a view on a screen. */
    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String snackbar(InternetPayActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView text = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void hubListsInternetOrTvProvidersAndPaysAdsl() {
        State.Customer c = PhoneTest.customer(2000);
        MainActivity main = launch();
        InternetPayActivity a = hub(main, false);
        assertEquals("Internet Bill Pay", a.titleText.getText().toString());
        View list = PhoneTest.fragment(a, InternetFragment.class).getView();
        assertEquals(View.VISIBLE, list.findViewById(R.id.vianet).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.dishome).getVisibility());
        View form = row(a, R.id.adsl_unlimited, InternetEnterAmountFragment.class);
        assertEquals("ADSL Unlimited", ((TextView) form.findViewById(R.id.paying_name)).getText().toString());
        click(form, R.id.confirm);
        assertEquals("Field shouldn't be empty", ((EditText) form.findViewById(R.id.phone)).getError().toString());
        type(form, R.id.phone, "014412345");
        type(form, R.id.amountManual, "5");
        click(form, R.id.confirm);
        assertEquals("Amount should be between NPR 10 and NPR 20000", ((EditText) form.findViewById(R.id.amountManual)).getError().toString());
        type(form, R.id.amountManual, "1500");
        assertEquals("NPR 1500.00 paid to biller 304 for 14412345.", pay(a, form, R.id.confirm, c.mpin));
        assertEquals(500, c.balance, 0);
        Ledger.Txn t = PhoneTest.backend.ledger.of(c).get(0);
        assertEquals("304", t.detail.optString("billPayCode"));

        main = home(a);
        InternetPayActivity tv = hub(main, true);
        assertEquals("Television Bill Pay", tv.titleText.getText().toString());
        assertEquals(View.GONE, PhoneTest.fragment(tv, InternetFragment.class).getView().findViewById(R.id.vianet).getVisibility());
    }

    @Test
    public void broadlinkAndSimTvPayAnAmountFromTheProvidersList() {
        State.Customer[] c = new State.Customer[1];
        MainActivity main = dashboard(c, 3000);
        InternetPayActivity a = hub(main, false);
        View form = row(a, R.id.brodlink, InternetEnterAmountFragment.class);
        click(form, R.id.confirm);
        await(() -> "Enter valid input to proceed further".equals(snackbar(a)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));   // the snackbar times out
        InternetEnterAmountFragment f = PhoneTest.fragment(a, InternetEnterAmountFragment.class);
        await(() -> f.options != null);
        pickAmount(form.findViewById(R.id.amount_pay), 2);
        assertEquals("NPR 1500.00 paid to biller 649.", pay(a, form, R.id.confirm, c[0].mpin));
        assertEquals(1500, c[0].balance, 0);

        InternetPayActivity tv = hub(home(a), true);
        form = row(tv, R.id.simTv, InternetEnterAmountFragment.class);
        InternetEnterAmountFragment sim = PhoneTest.fragment(tv, InternetEnterAmountFragment.class);
        await(() -> sim.options != null);
        pickAmount(form.findViewById(R.id.amount_pay), 0);
        click(form, R.id.confirm);
        await(() -> "Enter valid input to proceed further".equals(snackbar(tv)));
        type(form, R.id.id, "SIM7788");
        assertEquals("NPR 300.00 paid to biller 307 for SIM7788.", pay(tv, form, R.id.confirm, c[0].mpin));
        assertEquals(1200, c[0].balance, 0);
        assertEquals("SIM7788", PhoneTest.backend.ledger.of(c[0]).get(0).detail.optString("opt1"));
    }
}
