/*
 * Tests the utility hub against the stub backend. Each test opens the dashboard, taps the Utility
 * tile and a hub tile, then drives a look-up, shows the bill and pays from the wallet. The NEA,
 * water and traffic tests also check the bill's figures and the new balance. Small helpers find
 * views by text, pick rows in picker dialogs, wait on snackbars, progress dialogs and dialog views
 * tied to one activity, and read the newest ledger entry. The static main is the dashboard opened
 * by the latest hub call, so the traffic test uses it to reach the side menu. Other checks cover
 * local records written by the app: the NEA quick list and the traffic log.
 */
package net.calleza.QPay.Billpayment.utility;

import static net.calleza.QPay.mpin.Screens.dialog;
import static net.calleza.QPay.mpin.Screens.message;
import static net.calleza.QPay.mpin.Screens.proceed;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.BillpayList;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.Billpayment.inusurance.NepalLifeInsuranceFragment;
import net.calleza.QPay.Billpayment.ubskhanepani.UBSWaterFragment;
import net.calleza.QPay.Billpayment.utility.electricity.DueDetailsActivity;
import net.calleza.QPay.Billpayment.utility.electricity.NeaFragment;
import net.calleza.QPay.Billpayment.utility.electricity.NeaSearchResultFragment;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.Steps;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.TrafficHistory.TrafficHistoryFragment;
import net.calleza.QPay.TrafficHistory.TrafficModel;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;
import net.calleza.QPay.mpin.Screens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.FutureTask;

import stub.Ledger;
import stub.State;

/** The utility hub: NEA electricity, UBS and Nepal water, traffic fines (and their history), Nepal Life. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /**
     * This is set on each hub call; it keeps the dashboard so a test can open its drawer after
     * paying in the hub.
     */
    static MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        PhoneTest.backend = TestSupport.backend();
    }

    @Before
    public void pictures() {
        // This registers Picasso's provider, so screens that load images through Picasso have a
        // context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Launcher → dashboard → the Utility tile → one of the hub's tiles. */
    static UtilitybillPay hub(int tile) {
        // Each call opens a new MainActivity and replaces main.
        main = DashboardTest.openMain().get();
        main.findViewById(R.id.utilityLinearLayout).performClick();
        UtilitybillPay hub = Steps.follow(main, UtilitybillPay.class);
        tile(hub, tile);
        return hub;
    }

    /** Taps a tile of the hub's grid, once the grid is in view. */
    static void tile(UtilitybillPay hub, int tile) {
        // The grid is filled after the hub opens, so the tile is looked up only once it exists.
        TestSupport.waitUntil(() -> hub.findViewById(tile) != null);
        Steps.click(hub.findViewById(tile), tile);
    }

    /** The first view under root whose text starts with text. */
    public static TextView find(View root, String text) {
        // This is a depth-first, pre-order search: a parent's own text is checked before its
        // children, and the first match wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        // The loop condition checks for a ViewGroup, so a leaf view that doesn't match returns
        // null here.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Taps the row of a picker list that shows text (the row or the text itself takes the tap). */
    public static void pick(RecyclerView list, String text) {
        TestSupport.waitUntil(() -> find(list, text) != null);
        View v = find(list, text);
        // Many rows put the listener on the row rather than on the text, so this climbs to the
        // nearest ancestor that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        TestSupport.waitUntil(() -> true);
    }

    static void snackbar(Activity a, String text) {
        TestSupport.waitUntil(() -> {
            // Each check advances the main looper by 100 ms, so the snackbar's show step can run
            // before the view tree is searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView t = find(a.getWindow().getDecorView(), text);
            // The match must be the snackbar's own text view, not some other label on screen with
            // the same words.
            return t != null && t.getId() == R.id.snackbar_text;
        });
        // Lets it time out, so that the next one shows at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows no progress dialog (its background request is done). */
    public static void settled(Activity a) {
        // Only progress dialogs of this activity count, so a spinner left on another screen
        // doesn't hold up the wait.
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof QPayProgressDialog && d.isShowing() && owner(d.getContext()) == a));
    }

    /** The root view of the latest dialog of this screen that shows a view with this id. */
    public static View dialogOf(Activity a, int id) {
        Dialog[] found = new Dialog[1];
        // reduce keeps the last match in shown order, the latest dialog; found[0] is written as a
        // side effect because the lambda can't assign a local.
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && owner(d.getContext()) == a && d.findViewById(id) != null).reduce((x, y) -> y).map(d -> found[0] = d).isPresent());
        return found[0].findViewById(id).getRootView();
    }

    private static Context owner(Context c) {
        // Dialog contexts often wrap the activity in themed wrappers, so this unwraps until it
        // reaches an Activity or a context that is not a wrapper.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** Types the MPIN in the MPIN sheet and confirms. */
    public static void mpin(FragmentActivity a, String mpin) {
        // The MPIN sheet is found by its fragment tag in this activity.
        View sheet = Screens.shown(a, "MPIN_TAG");
        Steps.type(sheet, R.id.mpin_edit_text, mpin);
        Steps.click(sheet, R.id.mpin_confirm);
    }

    public static Ledger.Txn last(State.Customer c) {
        // get(0) is the newest entry, as the other tests read it right after each payment.
        return PhoneTest.backend.ledger.of(c).get(0);
    }

    @Test
    public void neaBillLookedUpByOfficeAndPaidFromTheWallet() throws Exception {
        State.Customer c = PhoneTest.customer(3000);
        UtilitybillPay hub = hub(R.id.electricity);
        View form = PhoneTest.fragment(hub, NeaFragment.class).getView();
        Steps.click(form, R.id.check_payment);
        // The empty form is refused in a snackbar, before any office is chosen.
        snackbar(hub, "Enter valid information.");

        // The region field only takes taps once its office list has loaded.
        TestSupport.waitUntil(() -> form.findViewById(R.id.reagion).hasOnClickListeners());
        Steps.click(form, R.id.reagion);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.districtRecyclerView), "Ratnapark");
        assertEquals("Ratnapark", text(form, R.id.reagion));
        Steps.type(form, R.id.firs_three, "013");
        Steps.type(form, R.id.nea_customer, "012.03.001");
        Steps.click(form, R.id.check_payment);
        // With the 013 prefix the stub finds no customer at Ratnapark.
        snackbar(hub, "No NEA customer 012.03.001 with this SC no. at the selected office.");

        Steps.type(form, R.id.firs_three, "012");
        Steps.click(form, R.id.check_payment);
        // With the 012 prefix the look-up opens the result fragment.
        View bill = PhoneTest.fragment(hub, NeaSearchResultFragment.class).getView();
        assertEquals("Ram Bahadur Thapa", text(bill, R.id.customer_name));
        assertEquals("NPR 1465.50", text(bill, R.id.amount));
        assertEquals("NPR 10.00", text(bill, R.id.service_charge));
        // 1465.50 + 10.00 = 1475.50.
        assertEquals("NPR 1475.50", text(bill, R.id.total_charge));
        // The number just looked up is saved to the local quick-NEA list, and index 0 holds the SC
        // number.
        assertEquals("012.03.001", new QPayCustomerDatabase(hub).getQuickNeaInfo().get(0)[0]);

        Steps.click(bill, R.id.due_details);
        DueDetailsActivity dues = Steps.follow(hub, DueDetailsActivity.class);
        // The due details screen lists two dues for this customer.
        assertEquals(2, ((RecyclerView) dues.findViewById(R.id.dueRecyclerView)).getAdapter().getItemCount());

        // An advance must be more than the total.
        ((CheckBox) bill.findViewById(R.id.checkboxAdvancePayment)).setChecked(true);
        Steps.type(bill, R.id.advanceAmountNea, "1000");
        Steps.click(bill, R.id.submit_nea_payment);
        // 1000 is below the 1475.50 total, so the advance is refused.
        assertEquals("Enter advanced amount more than Total Amount ", Steps.error(bill, R.id.advanceAmountNea));

        ((CheckBox) bill.findViewById(R.id.checkboxAdvancePayment)).setChecked(false);
        Steps.click(bill, R.id.submit_nea_payment);
        PhoneTest.payFromWallet(hub, c.mpin);
        assertEquals("NPR 1475.50 paid to NEA Electricity for 012.03.001.", message(dialog("Bill Payment Success!")));
        // 3000 - 1475.50 = 1524.50; billPayCode and opt2 are the values sent with the payment.
        assertEquals(1524.50, c.balance, 0.001);
        assertEquals("401", last(c).detail.getString("billPayCode"));
        assertEquals("227", last(c).detail.getString("opt2"));

        // A name that begins with "No" is shown whole, with its bill.
        hub = hub(R.id.electricity);
        View again = PhoneTest.fragment(hub, NeaFragment.class).getView();
        TestSupport.waitUntil(() -> again.findViewById(R.id.reagion).hasOnClickListeners());
        Steps.click(again, R.id.reagion);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.districtRecyclerView), "Lalitpur");
        Steps.type(again, R.id.firs_three, "101");
        Steps.type(again, R.id.nea_customer, "101.21.045");
        Steps.click(again, R.id.check_payment);
        bill = PhoneTest.fragment(hub, NeaSearchResultFragment.class).getView();
        // The name here starts with No, the way the no-customer snackbar message does.
        assertEquals("Noor Maharjan", text(bill, R.id.customer_name));
        assertEquals("NPR 1245.00", text(bill, R.id.total_charge));
    }

    @Test
    public void waterBillsOfUbsAndNepalKhanepani() {
        State.Customer c = PhoneTest.customer(2000);
        UtilitybillPay hub = hub(R.id.khanepani);
        UBSWaterFragment ubs = PhoneTest.fragment(hub, UBSWaterFragment.class);
        View form = ubs.getView();
        Steps.click(form, R.id.searchButton);
        // An empty customer id is refused before any office is chosen.
        assertEquals("Enter Customer Id", Steps.error(form, R.id.customerId));

        TestSupport.waitUntil(() -> form.findViewById(R.id.officeSelect).hasOnClickListeners());
        Steps.click(form, R.id.officeSelect);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.bankRecyclerView), "Kathmandu Upatyaka Khanepani, Baneshwor");
        Steps.type(form, R.id.customerId, "5501-07");
        Steps.click(form, R.id.searchButton);
        Dialog failed = dialog("Failed!");
        // The unknown id is reported in a Failed! dialog, which is dismissed before the next
        // search.
        assertEquals("Customer 5501-07 not found at the selected office.", message(failed));
        proceed(failed);

        Steps.type(form, R.id.customerId, "1205-33");
        Steps.click(form, R.id.searchButton);
        // The payment details appear inside the same form, not on a new screen.
        TestSupport.waitUntil(() -> form.findViewById(R.id.paymentDetails).getVisibility() == View.VISIBLE);
        assertEquals("Hari Prasad Sharma", text(form, R.id.customerName));
        assertEquals("1270.00", text(form, R.id.customerTotal));
        Steps.click(form, R.id.submitButton);
        PhoneTest.payFromWallet(hub, c.mpin);
        Dialog ok = dialog("Bill Payment Success!");
        assertEquals("NPR 1270.00 paid to UBS Khanepani for 1205-33.", message(ok));
        // 2000 - 1270 = 730.
        assertEquals(730, c.balance, 0.001);
        proceed(ok);
        // Dismissing the success dialog finishes the hub, so the next hub call starts again from a
        // new dashboard.
        assertTrue(hub.isFinishing());

        // Nepal Water Supply (404): back on the dashboard, the hub's other water tile.
        hub = hub(R.id.nepalKhanepani);
        // Nepal Water Supply reuses UBSWaterFragment but fills its own views.
        View nwsc = PhoneTest.fragment(hub, UBSWaterFragment.class).getView();
        TestSupport.waitUntil(() -> nwsc.findViewById(R.id.officeSelect).hasOnClickListeners());
        Steps.click(nwsc, R.id.officeSelect);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.bankRecyclerView), "Nepal Khanepani, Bharatpur");
        Steps.type(nwsc, R.id.customerId, "BRT-7781");
        Steps.click(nwsc, R.id.searchButton);
        TestSupport.waitUntil(() -> nwsc.findViewById(R.id.paymentDetailsNepalDrinkingWater).getVisibility() == View.VISIBLE);
        assertEquals("Krishna Gurung", text(nwsc, R.id.customerNameKhanepani));
        assertEquals("697.00", text(nwsc, R.id.payable_amount));
        // The total, 15.00 above the payable amount, is what gets charged.
        assertEquals("712.00", text(nwsc, R.id.customerTotalKhanepani));
        Steps.click(nwsc, R.id.submitButtonKhanepani);
        PhoneTest.payFromWallet(hub, c.mpin);
        assertEquals("NPR 712.00 paid to Nepal Khanepani for BRT-7781.", message(dialog("Bill Payment Success!")));
        // 730 - 712 = 18.
        assertEquals(18, c.balance, 0.001);
    }

    @Test
    public void trafficFinePaidFromTheWalletShowsInTrafficHistory() throws Exception {
        State.Customer c = PhoneTest.customer(1200);
        UtilitybillPay hub = hub(R.id.traffic);
        View form = PhoneTest.fragment(hub, TrafficFragment.class).getView();
        // The last-payment panel stays hidden while no fine has been paid.
        assertEquals(View.GONE, form.findViewById(R.id.ll_traffic).getVisibility());
        Steps.click(form, R.id.lookup_chit);
        snackbar(hub, "Enter Chit Number");
        Steps.type(form, R.id.chit_no, "TC-10000");
        Steps.click(form, R.id.lookup_chit);
        // The stub has no fine under TC-10000, so it answers with this snackbar.
        snackbar(hub, "Failed to get details of this Cheat.");

        // A chit settled at the office: its QR is shown.
        Steps.type(form, R.id.chit_no, "TC-49001");
        Steps.click(form, R.id.lookup_chit);
        // Steps.latest returns the latest dialog holding ok_traffic; the message and the QR sit in
        // that dialog's root view.
        Dialog done = Steps.latest(R.id.ok_traffic);
        assertEquals("Your payment for this Cheat is already completed.", text(done.findViewById(R.id.ok_traffic).getRootView(), R.id.message_text));
        assertNotNull(((ImageView) done.findViewById(R.id.qr_code)).getDrawable());
        Steps.click(done.findViewById(R.id.ok_traffic).getRootView(), R.id.ok_traffic);

        Steps.type(form, R.id.chit_no, "TC-50112");
        Steps.click(form, R.id.lookup_chit);
        View fine = PhoneTest.fragment(hub, TrafficResultFragment.class).getView();
        assertEquals("Bikash Rai", text(fine, R.id.fine_payrs_name));
        assertEquals("NPR 1000.00", text(fine, R.id.amount));
        assertEquals("Wrong side driving", text(fine, R.id.fine_reason));
        Steps.click(fine, R.id.pay_traffic);
        BillpayList pay = Steps.follow(hub, BillpayList.class);
        // The pay screen's title is read from its decor view.
        assertEquals("Traffic fine pay.", text(pay.getWindow().getDecorView(), R.id.title_paying));
        Steps.click(pay.findViewById(R.id.bill_through_qpay), R.id.bill_through_qpay);
        // Paying from QPay asks for confirmation with the amount before it debits.
        proceed(dialog("Do you want to Pay NPR 1000.00 from your QPay Account?"));
        Dialog ok = dialog("Bill Payment Success!");
        assertEquals("NPR 1000.00 paid to Traffic Police for TC-50112.", message(ok));
        // 1200 - 1000 = 200.
        assertEquals(200, c.balance, 0.001);
        proceed(ok);

        // The paid chit is now the last payment, and a lookup finds it paid.
        hub.onBackPressed();
        // The back press returns to the hub's grid, so the same hub can open the traffic tile
        // again.
        tile(hub, R.id.traffic);
        View again = PhoneTest.fragment(hub, TrafficFragment.class).getView();
        // After the payment, the last-payment panel shows and holds the paid chit number.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_traffic).getVisibility());
        assertEquals("TC-50112", text(again, R.id.tv_traffic_cheat_no));
        Steps.type(again, R.id.chit_no, "TC-50112");
        Steps.click(again, R.id.lookup_chit);
        Dialog paid = Steps.latest(R.id.ok_traffic);
        // A chit paid through the app gets a different message from one settled at the office.
        assertEquals("Scan above QR code by traffic app for confirmation of payment.", text(paid.findViewById(R.id.ok_traffic).getRootView(), R.id.message_text));

        // The side menu's Traffic History lists the paid fine.
        List<TrafficModel> log = new QPayCustomerDatabase(hub).getAllTrafficLog();
        // The newest traffic log entry is the last one in the list.
        TrafficModel row = log.get(log.size() - 1);
        assertEquals("TC-50112", row.getChit_id());
        // The stored stan is the last six characters of the ledger id of the fine payment.
        assertEquals(last(c).id.substring(last(c).id.length() - 6), row.getStan());
        // main is the dashboard opened by hub(R.id.traffic), still under the hub.
        DrawerTest.tapMenu(main, "Traffic History");
        TrafficHistoryFragment history = PhoneTest.fragment(main, TrafficHistoryFragment.class);
        RecyclerView rows = history.getView().findViewById(R.id.recycle_view);
        TestSupport.waitUntil(() -> find(rows, "Wrong side driving") != null);
        // The history row also shows this number, which the test looks up as text.
        assertNotNull(find(rows, "03-01-77-12345"));
    }

    @Test
    public void nepalLifePremiumNeedsPolicyAndBalance() throws Exception {
        State.Customer c = PhoneTest.customer(10000);
        UtilitybillPay hub = hub(R.id.nepalLife);
        View form = PhoneTest.fragment(hub, NepalLifeInsuranceFragment.class).getView();
        Steps.click(form, R.id.searchButton);
        // This error is set on the TextInputLayout, not on the EditText.
        assertEquals("Enter Policy Number", ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.inputLayoutId)).getError().toString());
        Steps.type(form, R.id.policyNumber, "NL-0000");
        Steps.click(form, R.id.searchButton);
        Dialog failed = dialog("Failed!");
        assertEquals("Policy NL-0000 not found.", message(failed));
        proceed(failed);

        // More than the wallet holds.
        Steps.type(form, R.id.policyNumber, "NL-2019-004512");
        Steps.click(form, R.id.searchButton);
        TestSupport.waitUntil(() -> "Sita Sharma".equals(text(form, R.id.customerName)));
        assertEquals("NPR 15250.00", text(form, R.id.billAmount));
        Steps.click(form, R.id.submitButton);
        BillpayList pay = Steps.follow(hub, BillpayList.class);
        Steps.click(pay.findViewById(R.id.bill_through_qpay), R.id.bill_through_qpay);
        // The 15250 premium is more than the 10000 in the wallet, so the QPay payment fails
        // without a confirmation.
        assertEquals("Insufficient QPay balance for this transaction. Please try with cards.", message(dialog("Bill Payment Failure!")));

        Steps.type(form, R.id.policyNumber, "NL-2021-118830");
        Steps.click(form, R.id.searchButton);
        TestSupport.waitUntil(() -> "Mohan Adhikari".equals(text(form, R.id.customerName)));
        // A number typed after the look-up, without a new search, is not the one paid.
        Steps.type(form, R.id.policyNumber, "NL-2019-004512");
        // The 8400 for NL-2021-118830 is paid, so this submit uses the policy from the last
        // look-up and not the number now typed.
        Steps.click(form, R.id.submitButton);
        pay = Steps.follow(hub, BillpayList.class);
        Steps.click(pay.findViewById(R.id.bill_through_qpay), R.id.bill_through_qpay);
        proceed(dialog("Do you want to Pay NPR 8400.00 from your QPay Account?"));
        assertEquals("NPR 8400.00 paid to Nepal Life Insurance for NL-2021-118830.", message(dialog("Bill Payment Success!")));
        // 10000 - 8400 = 1600.
        assertEquals(1600, c.balance, 0.001);

        Steps.type(form, R.id.policyNumber, "NL-2021-118830");
        Steps.click(form, R.id.searchButton);
        // A second look-up of the policy just paid is answered with a Failed! dialog.
        assertEquals("No premium is due on policy NL-2021-118830.", message(dialog("Failed!")));
        proceed(dialog("Failed!"));

        // Left during a look-up: its answer, once in, changes nothing.
        form.findViewById(R.id.searchButton).performClick();
        ShadowDialog.getLatestDialog().cancel();
        hub.onBackPressed();
        FutureTask<Void> lookedUp = new FutureTask<>(() -> null);
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in order, so get() returns only after
        // every task queued there before this one has finished; the test relies on the look-up
        // being among them.
        AsyncTask.SERIAL_EXECUTOR.execute(lookedUp);
        lookedUp.get();
        // The hub must still be back on its grid, UtilityFragment, after the answer has come in.
        TestSupport.waitUntil(() -> PhoneTest.fragment(hub, UtilityFragment.class) != null);
    }

}
