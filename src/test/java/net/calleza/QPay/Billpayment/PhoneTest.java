/*
 * Tests phone recharge through PhonePayActivity and the older BillpayList screen, and holds
 * helpers that the other bill-payment tests reuse. customer registers a customer on the stub
 * backend and copies its ids and balance into preferences; fragment and all find shown fragments,
 * including pages in child managers; payFromWallet and payWithCard walk the pay sheet to the MPIN
 * screen; asking and close handle the dialogs between attempts. The static backend is shared, so
 * each class's setup replaces it. The tests check the customer's balance on the stub and the
 * ledger, PIN and bank records it keeps, as well as the messages shown.
 */
package net.calleza.QPay.Billpayment;

import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.Billpayment.phonepay.MyPhoneFragment;
import net.calleza.QPay.Billpayment.phonepay.PhoneFragment;
import net.calleza.QPay.Billpayment.phonepay.PhonePayActivity;
import net.calleza.QPay.Billpayment.phonepay.PhoneTopUpFragment;
import net.calleza.QPay.Billpayment.phonepay.RechargeFragment;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.SalesMerchants.ScanPayTest;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.dashboard.DashboardTest;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.stream.Stream;

import stub.BillOperations;
import stub.CardOperations;
import stub.State;
import stub.StubBackend;

/** Phone recharge (PINs, direct top-up) paid from the wallet through the pay sheet. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    public static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** An active customer with an MPIN, as the dashboard leaves the app (ids and balance stored). */
    public static State.Customer customer(double balance) {
        // The MPIN and balance are set on the stub's customer record after registration, so later
        // payments are checked against these values.
        State.Customer c = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        c.mpin = backend.state.code(4);
        c.balance = balance;
        GeneralPref.setAppId(c.appId);
        GeneralPref.setCustId(c.encCustId);
        // The app reads the wallet balance from this preference, kept as two decimals: a balance
        // of 1000 is stored as "1000.00". This copy can drift from the stub's balance, which
        // topUpAnyNumberChecksNumberAmountAndBalance relies on.
        BalancePref.setAvailableAmount(String.format("%.2f", balance));
        return c;
    }

    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // The wait requires a view, not just a fragment, so callers can read fields from the
        // returned fragment's view straight away.
        TestSupport.waitUntil(() -> all(a.getSupportFragmentManager()).anyMatch(f -> type.isInstance(f) && f.getView() != null));
        // When several fragments match, the last one in the order all yields is returned; get()
        // cannot fail because the wait above found one.
        return type.cast(all(a.getSupportFragmentManager()).filter(type::isInstance).reduce((x, y) -> y).get());
    }

    /** The manager's fragments, each followed by those of its child manager (tab pages sit there). */
    public static Stream<Fragment> all(FragmentManager m) {
        // The recursion stops at fragments whose child manager has no fragments, as their stream
        // is empty.
        return m.getFragments().stream().flatMap(f -> Stream.concat(Stream.of(f), all(f.getChildFragmentManager())));
    }

    /** Waits for the pay sheet, lets its delayed set-up run and pays from the wallet, typing mpin. */
    public static void payFromWallet(FragmentActivity a, String mpin) {
        View sheet = fragment(a, BillPayListSheet.class).getView();
        // One second of main-looper time covers that delayed set-up; payWithCard and the direct
        // top-up test wait the same amount before tapping the sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(sheet, R.id.bill_through_qpay);
        // The wallet tap first shows the amount confirmation, which must be accepted before the
        // MPIN screen appears.
        proceed(asking("Do you want to Pay NPR "));
        View pin = shown(a, "MPIN_TAG");
        type(pin, R.id.mpin_edit_text, mpin);
        click(pin, R.id.mpin_confirm);
    }

    /** The latest shown dialog whose message starts with text (dialogs without a title). */
    static Dialog asking(String text) {
        Dialog[] found = new Dialog[1];
        // getShownDialogs also keeps dialogs shown earlier, so only those still showing with a
        // dialog_msg view count, and reduce keeps the last one. The one-slot array carries the
        // match out of the lambda, where a local variable can't be assigned.
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.dialog_msg) != null
                && message(d).startsWith(text)).reduce((x, y) -> y).map(d -> found[0] = d).isPresent());
        return found[0];
    }

    /** Picks a spinner item; the spinner reports it when it is laid out, on the next frame. */
    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // 100 ms of looper time covers the frame on which the spinner reports the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the dialog's button and closes the pay sheet, as the user does before trying again. */
    static void close(FragmentActivity a, Dialog d) {
        proceed(d);
        // The sheet is dismissed by hand, and the wait makes sure it is gone, so the next lookup
        // of BillPayListSheet finds the sheet opened by the next confirm rather than this one.
        fragment(a, BillPayListSheet.class).dismiss();
        TestSupport.waitUntil(() -> all(a.getSupportFragmentManager()).noneMatch(f -> f instanceof BillPayListSheet));
    }

    static PhonePayActivity open() {
        // setup() takes the activity through create, start and resume before the test touches its
        // views.
        return Robolectric.buildActivity(PhonePayActivity.class, new Intent().putExtra("Phone", true)).setup().get();
    }

    /** The "Direct Recharge" tab offers the user's own number or another: the user picks another. */
    public static View topUpForm(PhonePayActivity a) {
        // The menu's topUp row opens the form for another number, with empty phone and amount
        // fields.
        click(fragment(a, PhoneFragment.class).getView(), R.id.topUp);
        return fragment(a, PhoneTopUpFragment.class).getView();
    }

    @Test
    public void buyRechargePinFromTheWallet() throws Exception {
        State.Customer c = customer(1000);
        PhonePayActivity a = open();
        View form = fragment(a, RechargeFragment.class).getView();
        Spinner carrier = form.findViewById(R.id.carrier_spinner), amount = form.findViewById(R.id.amount);
        // The amounts load asynchronously; the first carrier's list has five entries with "100" at
        // position 1.
        TestSupport.waitUntil(() -> amount.getAdapter() != null && amount.getAdapter().getCount() == 5);
        assertEquals("100", amount.getItemAtPosition(1));
        pick(amount, 1);
        click(form, R.id.confirm);
        // Paying with a PIN other than the customer's fails with an MPIN error and leaves the
        // balance at 1000.
        payFromWallet(a, other(c.mpin));
        Dialog fail = dialog("Bill Payment Failure!");
        assertEquals("Invalid MPIN. Please try again.", message(fail));
        assertEquals(1000, c.balance, 0);
        close(a, fail);

        pick(carrier, 1);
        // Changing carrier reloads the amounts; waiting for three entries with "250" at position 1
        // makes sure the new list is in place before confirming.
        TestSupport.waitUntil(() -> amount.getAdapter().getCount() == 3 && "250".equals(amount.getItemAtPosition(1)));
        click(form, R.id.confirm);
        payFromWallet(a, c.mpin);
        Dialog ok = dialog("Bill Payment Success!");
        assertEquals(900, c.balance, 0);
        assertEquals("900.00", BalancePref.getAvailableAmount());
        // The stub records each PIN sold under the customer id; only the successful purchase is
        // there, and its PinNo must appear in the success message.
        assertEquals(1, BillOperations.pins.get(c.custId).size());
        String pinNo = BillOperations.pins.get(c.custId).get(0).getString("PinNo");
        assertEquals("609", BillOperations.pins.get(c.custId).get(0).getString("BillPayCode"));
        assertTrue(message(ok).contains("PIN: " + pinNo));
    }

    @Test
    public void topUpAnyNumberChecksNumberAmountAndBalance() {
        State.Customer c = customer(100);
        PhonePayActivity a = open();
        View form = topUpForm(a);
        EditText phone = form.findViewById(R.id.phone), amount = form.findViewById(R.id.et_amount);
        click(form, R.id.confirm);
        // Validation stops at the phone number, so the amount is not checked until the number is
        // valid.
        assertEquals("Enter valid phone number", phone.getError().toString());
        phone.setText("9801234567");
        amount.setText("5");
        click(form, R.id.confirm);
        // 5 is below the lower bound of 10.
        assertEquals("Enter valid amount in range 10-20000", amount.getError().toString());

        amount.setText("150");
        click(form, R.id.confirm);
        View sheet = fragment(a, BillPayListSheet.class).getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(sheet, R.id.bill_through_qpay);
        // The wallet row compares 150 with the stored 100.00 before any confirmation or MPIN, so
        // the failure shows at once.
        Dialog low = dialog("Bill Payment Failure!");
        assertEquals("Insufficient QPay balance for this transaction. Please try with cards.", message(low));
        close(a, low);

        // The stored balance is stale: the service refuses what the wallet no longer holds.
        BalancePref.setAvailableAmount("5000.00");
        // With the stored copy raised to 5000.00 the local check passes, so this refusal comes
        // from the stub, whose balance is still 100.
        click(form, R.id.confirm);
        payFromWallet(a, c.mpin);
        Dialog refused = dialog("Bill Payment Failure!");
        assertEquals("Insufficient balance in your QPay account.", message(refused));
        close(a, refused);
        assertEquals(100, c.balance, 0);

        // Raising the stub's balance to 400 lets the 150 go through, leaving 250.
        c.balance = 400;
        phone.setText("9841234567");
        click(form, R.id.confirm);
        payFromWallet(a, c.mpin);
        assertEquals("NPR 150.00 paid to NTC Prepaid for 9841234567.", message(dialog("Bill Payment Success!")));
        assertEquals(250, c.balance, 0);
        assertEquals("203", backend.ledger.of(c).get(0).detail.optString("billPayCode"));
    }

    /** The older pay screen, as quick pay opens it: wallet only, no MPIN. */
    @Test
    public void payOnTheOlderBillPayScreen() {
        State.Customer c = customer(1000);
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), BillpayList.class)
                .putExtra("money", "199").putExtra("cell_number", "9801234567").putExtra("user_id", "NCX").putExtra("byt_code", "213");
        // The older screen takes the amount, number, user id and code as extras; with user id
        // "NCX" the stub refuses the pack, and acknowledging the failure finishes the screen.
        BillpayList screen = Robolectric.buildActivity(BillpayList.class, pay).setup().get();
        click(screen.findViewById(R.id.bill_through_qpay), R.id.bill_through_qpay);
        proceed(asking("Do you want to Pay NPR 199"));
        Dialog fail = dialog("Bill Payment Failure!");
        assertEquals("The selected pack is not available.", message(fail));
        proceed(fail);
        assertTrue(screen.isFinishing());

        // putExtra changes the same Intent, so only user_id differs on this launch; 1000 - 199
        // leaves 801, with no MPIN asked.
        screen = Robolectric.buildActivity(BillpayList.class, pay.putExtra("user_id", "NCD1")).setup().get();
        click(screen.findViewById(R.id.bill_through_qpay), R.id.bill_through_qpay);
        proceed(asking("Do you want to Pay NPR 199"));
        assertEquals("NPR 199.00 paid to Ncell Data Pack for 9801234567.", message(dialog("Bill Payment Success!")));
        assertEquals(801, c.balance, 0);
    }

    /** Taps the saved card on the pay sheet (the wallet is first), enters the card PIN and the MPIN. */
    public static void payWithCard(FragmentActivity a, String pin, String mpin) {
        try { // Picasso's own start-up provider is not in the app's manifest.
            // setSingletonInstance throws IllegalStateException once a singleton exists, so later
            // calls in the same run fall into the empty catch.
            Picasso.setSingletonInstance(new Picasso.Builder(a).build());
        } catch (IllegalStateException alreadySet) {
        }
        View sheet = fragment(a, BillPayListSheet.class).getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView cards = sheet.findViewById(R.id.bill_pay_card);
        // Position 0 of the adapter is the wallet and position 1 the saved card, so exactly one
        // card must be saved.
        assertEquals(2, cards.getAdapter().getItemCount());
        RecyclerView.ViewHolder card = cards.getAdapter().createViewHolder(cards, 0);
        // A fresh holder is created and bound to position 1 by hand, and its card view is clicked.
        cards.getAdapter().bindViewHolder(card, 1);
        card.itemView.findViewById(R.id.creditCardView).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.enter_pin) != null);
        // The latest dialog is the card PIN form; its root view holds both the PIN field and the
        // proceed button.
        View pinForm = ShadowDialog.getLatestDialog().findViewById(R.id.enter_pin).getRootView();
        type(pinForm, R.id.enter_pin, pin);
        click(pinForm, R.id.proceed_pin_enter);
        View mpinForm = shown(a, "MPIN_TAG");
        type(mpinForm, R.id.mpin_edit_text, mpin);
        click(mpinForm, R.id.mpin_confirm);
    }

    @Test
    public void topUpWithASavedCard() throws Exception {
        State.Customer c = customer(50);
        long id = new QPayCustomerDatabase(RuntimeEnvironment.getApplication()).insertProfile("TK" + c.custId, "2912", "1234", "V", "Sita Sharma", "https://storage.example/cards/visa.png", "4111 **** **** 1234", "DEBIT");
        // The card is saved in the app's database and registered with the stub under the same
        // token with PIN 4321, so "432" and "1111" below are wrong PINs.
        BillOperations.cards.put("TK" + c.custId, new JSONObject().put("custId", c.custId).put("last4", "1234").put("pin", "4321"));
        PhonePayActivity a = open();
        View form = topUpForm(a);
        type(form, R.id.phone, "9721234567");
        type(form, R.id.et_amount, "300");
        click(form, R.id.confirm);
        // Picasso's provider is created by hand before the sheet binds its card rows.
        Robolectric.setupContentProvider(PicassoProvider.class);
        RecyclerView cards = fragment(a, BillPayListSheet.class).getView().findViewById(R.id.bill_pay_card);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView.ViewHolder wallet = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(wallet, 0);
        wallet.itemView.findViewById(R.id.creditCardView).performClick();
        // The wallet row is tried first: 50 cannot cover 300, so a failure shows and is dismissed
        // before the card is tried.
        proceed(dialog("Bill Payment Failure!"));
        payWithCard(a, "432", c.mpin);
        payWithCard(a, "1111", c.mpin);
        // After the second wrong PIN the failure dialog and the sheet are closed, so the next
        // confirm starts a fresh attempt.
        close(a, dialog("Bill Payment Failure!"));

        click(form, R.id.confirm);
        payWithCard(a, "4321", c.mpin);
        // Two seconds let the card payment finish before the dialog is read; the wallet stays at
        // 50 because the card paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("NPR 300.00 paid to UTL for 9721234567 with card ending 1234.", message(dialog("Bill Payment Success!")));
        assertEquals(50, c.balance, 0);
        assertTrue(id > 0);
    }

    /** From the dashboard's phone tile, the user tops up the own number (the operator follows its prefix). */
    @Test
    public void rechargeOwnNumberFromTheDashboard() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        State.Customer c = customer(1000);
        c.phone = "9841" + backend.state.code(6);
        // The number, starting 9841, is written to the customer database, where the phone menu
        // reads it to show and fill in the user's own number.
        new QPayCustomerDatabase(RuntimeEnvironment.getApplication()).updateCust_phone(c.phone);
        MainActivity main = DashboardTest.openMain().get();
        click(main.findViewById(R.id.phoneTopupLinearLayout), R.id.phoneTopupLinearLayout);
        PhonePayActivity a = follow(main, PhonePayActivity.class);
        View menu = fragment(a, PhoneFragment.class).getView();
        assertEquals("(" + c.phone + ")", ((TextView) menu.findViewById(R.id.my_number)).getText().toString());
        click(menu, R.id.myPhone);
        View form = fragment(a, MyPhoneFragment.class).getView();
        assertEquals(c.phone, ((TextView) form.findViewById(R.id.phone)).getText().toString());
        EditText amount = form.findViewById(R.id.et_amount);
        // "20001" is above the range and "." is not a number; both give the same error.
        for (String wrong : new String[]{"20001", "."}) {
            amount.setText(wrong);
            click(form, R.id.confirm);
            assertEquals("Enter valid amount in range 10-20000", amount.getError().toString());
        }

        amount.setText("250");
        click(form, R.id.confirm);
        payFromWallet(a, c.mpin);
        assertEquals("NPR 250.00 paid to NTC Prepaid for " + c.phone + ".", message(dialog("Bill Payment Success!")));
        assertEquals(750, c.balance, 0);
        assertEquals("203", backend.ledger.of(c).get(0).detail.optString("billPayCode"));

        // A contact pick that is cancelled leaves no number to pay.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // With the permission granted, tapping the picker starts a contacts activity, whose
        // cancelled result is then delivered back to the screen.
        click(form, R.id.contact_picker);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
        click(form, R.id.confirm);
        // After the cancelled pick, confirm reports the missing number by toast, not by a field
        // error.
        assertEquals("Select a phone number", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The card's bank account pays the bill, and refuses it when the account holds too little. */
    @Test
    public void aBillPaidWithASavedCardComesFromItsBankAccount() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        State.Customer c = customer(50);
        // The saved card is tied to a stub bank account, whose balance is read before paying.
        ScanPayTest.savedCard(c, "5267021234567890", "V");
        JSONObject bank = CardOperations.bankCard("5267021234567890");
        double before = bank.getDouble("balance");
        MainActivity main = DashboardTest.openMain().get();
        click(main.findViewById(R.id.phoneTopupLinearLayout), R.id.phoneTopupLinearLayout);
        PhonePayActivity a = follow(main, PhonePayActivity.class);
        View form = topUpForm(a);
        type(form, R.id.phone, "9721234567");
        // Asks for 100 more than the account holds, dropping any fraction: a balance of 1234.5
        // gives "1334".
        type(form, R.id.et_amount, String.valueOf((int) before + 100));
        click(form, R.id.confirm);
        payWithCard(a, "1470", c.mpin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        close(a, dialog("Insufficient balance in your card account."));

        type(form, R.id.et_amount, "300");
        click(form, R.id.confirm);
        payWithCard(a, "1470", c.mpin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("NPR 300.00 paid to UTL for 9721234567 with card ending 7890.", message(dialog("Bill Payment Success!")));
        // The bank account drops by exactly 300 while the wallet stays at 50; 0.001 allows for
        // floating-point rounding.
        assertEquals(before - 300, bank.getDouble("balance"), 0.001);
        assertEquals(50, c.balance, 0);
    }
}
