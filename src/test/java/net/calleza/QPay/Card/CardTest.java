/*
 * Drives the card and load-fund screens end to end under Robolectric against one stub backend
 * started once for the class, checking what the screens show and what the backend and local
 * storage record. The helpers do five jobs: walk from the dashboard to a load-fund row, wait for a
 * card fragment to settle, swipe the card stack, type a PIN into the PIN dialog, and pump the main
 * looper until a result dialog appears. Each test first creates its own customer. The tests cover
 * registering, verifying and topping up from a card, then paying a phone bill with it. They also
 * cover cards seeded straight into the local database, picking a bank for e-banking, and enrolling
 * a tap-and-pay card.
 */
package net.calleza.QPay.Card;

import static net.calleza.QPay.Send.Steps.*;
import static net.calleza.QPay.mpin.Screens.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.ScanToOrder.WebviewActivity;
import android.content.Intent;
import net.calleza.QPay.Billpayment.LoadFundActivity;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.Billpayment.phonepay.PhonePayActivity;
import net.calleza.QPay.Card.animations.CardStack;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.HCE.Card.CardActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.dashboard.DashboardTest;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.BillOperations;
import stub.CardOperations;
import stub.State;
import stub.StubBackend;

/** Cards: the load-fund menu, my cards, register, verify, balance inquiry, load the wallet, delete. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    /**
     * Set once in startBackend and read by every test, which each make their own customer on it.
     */
    private static StubBackend backend;

    /**
     * Runs once before any test in the class, so the backend outlives single tests.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** Launcher → dashboard → Load Balance → the load-fund menu row at position. */
    static <T extends Activity> T loadFund(int position, Class<T> screen) {
        MainActivity main = DashboardTest.openMain().get();
        click(main.getWindow().getDecorView(), R.id.load_balance);
        LoadFundActivity load = follow(main, LoadFundActivity.class);
        RecyclerView list = load.findViewById(R.id.loadFundRecyclerView);
        // RecyclerView lays rows out lazily, so a row scrolled to has no view holder until the
        // next layout pass. Without the wait, the lookup below could return null and the click
        // would throw.
        list.scrollToPosition(position);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(load, screen);
    }

    /**
     * Waits until the fragment in card_container is of the given type, resumed and has a view,
     * then returns that view. The one-element array lets the lambda keep the fragment it found.
     * Screens swap this fragment after dialogs, so callers fetch it again instead of reusing an
     * old view.
     */
    static <T extends Fragment> View fragment(FragmentActivity a, Class<T> type) {
        Fragment[] f = new Fragment[1];
        TestSupport.waitUntil(() -> (f[0] = a.getSupportFragmentManager().findFragmentById(R.id.card_container)) != null
                && type.isInstance(f[0]) && f[0].isResumed() && f[0].getView() != null);
        return f[0].getView();
    }

    /** Swipes the top card of the stack away, bringing the next card to the top. */
    static void swipe(View stack) {
        CardStack cards = stack.findViewById(R.id.card_container);
        // All four events share this one timestamp as both down time and event time.
        long t = SystemClock.uptimeMillis();
        float w = cards.getWidth();
        // Each pair is {action, x}, with y fixed at 50. The drag runs from x 10 to 40 and then to
        // the full width, and releases there, so the top card is thrown across the whole stack.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, (int) w}, {MotionEvent.ACTION_UP, (int) w}}) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 50, 0));
        }
        // Advances the looper clock by half a second so the card animation ends before the caller
        // reads the stack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Types the card PIN in the PIN dialog and proceeds. */
    static void pin(String pin) {
        // Waits for the newest dialog to be showing and to hold the PIN field, so a previous
        // dialog is never typed into.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.enter_pin) != null);
        // The root view of the dialog's window holds both the PIN field and the proceed button.
        View form = ShadowDialog.getLatestDialog().findViewById(R.id.enter_pin).getRootView();
        type(form, R.id.enter_pin, pin);
        click(form, R.id.proceed_pin_enter);
    }

    /** Confirms the result dialog; the card list it brings back loads the BINs before the screen's delayed steps run. */
    static void ok(Dialog d) {
        // Counts the dialogs already shown, so only progress dialogs opened by this click are
        // checked below.
        int before = ShadowDialog.getShownDialogs().size();
        click(d.getWindow().getDecorView(), R.id.proceed_txt);
        // Waits until no progress dialog opened after the click is still showing, which marks the
        // card list reload as finished.
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().skip(before).noneMatch(p -> p instanceof QPayProgressDialog && p.isShowing()));
        // Two more seconds of looper time let the screen's postDelayed steps run before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lets the status polls (one a second) run until a dialog holding a view with this id, titled title if given, shows. */
    static Dialog polled(int id, String title) {
        // Each attempt first advances the looper 300 ms, so the one-second status polls keep
        // firing while the condition is checked.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // A match needs a showing dialog that holds the id, and when a title is given, a title
            // view whose text equals it.
            return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(id) != null
                    && (title == null || title.equals(text(d.getWindow().getDecorView(), R.id.title))));
        });
        // With no title, the dialog is found by its view id; otherwise it is found by its title.
        return title == null ? latest(id) : dialog(title);
    }

    /**
     * Fails with a cast error if the id is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void registerVerifyCheckBalanceAndLoadTheWalletFromACard() throws Exception {
        // The same digits are typed as the MPIN at the end of this test.
        State.Customer c = customer(backend, "2468");
        AddCardActivity cards = loadFund(0, AddCardActivity.class);
        View stack = fragment(cards, AddManageCardFragment.class);
        // Waits for the card BIN list to be stored, since the number check below depends on it to
        // reject the unsupported prefix.
        TestSupport.waitUntil(() -> GeneralPref.getCardBinPref(cards) != null);
        assertEquals(View.VISIBLE, stack.findViewById(R.id.emptyCardlayout).getVisibility());
        CardStack wallet = stack.findViewById(R.id.card_container);
        // The wallet is the last child of the stack and starts at 5000.00.
        assertEquals(" Wallet NPR 5000.00", text(wallet.getChildAt(wallet.getChildCount() - 1), R.id.amountTextView));
        click(stack, R.id.addDebiCard);
        View number = fragment(cards, CardListFragment.class);
        type(number, R.id.cardNumberEditText, "5000 1111 2222 3333");
        click(number, R.id.proceedBttn);
        // A number with an unsupported prefix is refused on the form itself, as an error on the
        // field.
        assertEquals("Card starting with 500011 is not supported.", error(number, R.id.cardNumberEditText));
        type(number, R.id.cardNumberEditText, "4111 1111 1111 1111");
        click(number, R.id.proceedBttn);

        View form = fragment(cards, AddCardFragment.class);
        // The next form shows the accepted number in groups joined by dashes.
        assertEquals("4111-1111-1111-1111", text(form, R.id.card_number));
        type(form, R.id.date, "11/2029");
        click(form, R.id.reghister_card_process);
        // The first expiry is refused by the backend, and the second one at 151 is accepted.
        Dialog refused = dialog("Card Registration Failure!");
        assertEquals("The card number or expiry date is not valid.", message(refused));
        refused.findViewById(R.id.proceed_txt).performClick();
        type(form, R.id.date, "12/2029");
        click(form, R.id.reghister_card_process);
        ok(dialog("Card Register Success!"));
        // The card's backend token is stored locally under row "1", and the backend keeps the card
        // under that token with the customer id.
        String token = new QPayCustomerDatabase(cards).getCardType("1");
        assertEquals(c.custId, BillOperations.cards.get(token).getString("custId"));

        stack = fragment(cards, AddManageCardFragment.class);
        // After registration the stack shows cards instead of the empty layout.
        assertEquals(View.GONE, stack.findViewById(R.id.emptyCardlayout).getVisibility());
        // One swipe moves the wallet off the top and brings up the new card, which still offers
        // verification.
        swipe(stack);
        assertEquals("Verify Card", text(stack, R.id.verify_textview));
        click(stack, R.id.verify_card_layout);
        // A wrong PIN gives a failure dialog; the correct one at 167 verifies the card.
        pin("1111");
        Dialog failed = polled(R.id.title, "Card Verification Failure!");
        assertEquals("Incorrect card PIN.", message(failed));
        failed.findViewById(R.id.proceed_txt).performClick();
        click(stack, R.id.verify_card_layout);
        pin("2580");
        Dialog verified = polled(R.id.title, "Card Verification Success!");
        assertEquals("Your card ending in 1111 has been verified. NPR 10.00 has been loaded to your wallet.", message(verified));
        // Verification credits 10.00: 5000 + 10 = 5010, seen both on the backend and in
        // BalancePref.
        assertEquals(5010, c.balance, 0.001);
        assertEquals("5010.00", BalancePref.getAvailableAmount());
        ok(verified);

        stack = fragment(cards, AddManageCardFragment.class);
        // The reloaded stack starts at the wallet again, so one swipe is needed to reach the card,
        // which now offers a balance inquiry.
        swipe(stack);
        assertEquals("Balance Inq", text(stack, R.id.verify_textview));
        click(stack, R.id.verify_card_layout);
        pin("2580");
        Dialog balance = polled(R.id.balance_card, null);
        // The card's balance shows as 24990.00 after the 10.00 verification load.
        assertEquals("NPR 24990.00", text(balance.getWindow().getDecorView(), R.id.balance_card));
        click(balance.getWindow().getDecorView(), R.id.ok);

        click(stack, R.id.topup_layout);
        TopupCardActivity topUp = follow(cards, TopupCardActivity.class);
        click(topUp.getWindow().getDecorView(), R.id.proceedBttn);
        // Proceeding with no amount gives a field error, not a request.
        assertEquals("Enter amount", error(topUp.getWindow().getDecorView(), R.id.amountEditText));
        type(topUp.getWindow().getDecorView(), R.id.amountEditText, "500");
        click(topUp.getWindow().getDecorView(), R.id.proceedBttn);
        pin("2580");
        assertEquals("NPR 500.00 has been loaded to your wallet from your card ending in 1111.", message(polled(R.id.title, "Top Up Success!")));
        // The 500 top-up moves the wallet from 5010 to 5510 and the card from 24990 to 24490.
        assertEquals(5510, c.balance, 0.001);
        assertEquals(24490, CardOperations.bankCard("4111111111111111").getDouble("balance"), 0.001);
        assertEquals("Load from card ending 1111", backend.ledger.of(c).get(0).description);

        // The verified card pays a phone top-up on the pay sheet.
        MainActivity main = DashboardTest.openMain().get();
        click(main.getWindow().getDecorView(), R.id.phoneTopupLinearLayout);
        PhonePayActivity phone = follow(main, PhonePayActivity.class);
        View topUpForm = PhoneTest.topUpForm(phone);
        type(topUpForm, R.id.phone, "9721234567");
        type(topUpForm, R.id.et_amount, "300");
        click(topUpForm, R.id.confirm);
        // Waits until the payment-source sheet has a view, then gives it one second of looper time
        // to fill its card list.
        TestSupport.waitUntil(() -> phone.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BillPayListSheet && f.getView() != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView saved = phone.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BillPayListSheet).findFirst().get()
                .getView().findViewById(R.id.bill_pay_card);
        // Creates a view holder and binds it to adapter position 1 directly, without relying on
        // laid-out children. The PIN prompt and success message that follow show this entry is the
        // registered card.
        RecyclerView.ViewHolder card = saved.getAdapter().createViewHolder(saved, 0);
        saved.getAdapter().bindViewHolder(card, 1);
        card.itemView.findViewById(R.id.creditCardView).performClick();
        pin("2580");
        // After the card PIN, the MPIN dialog appears under the tag MPIN_TAG.
        View mpin = shown(phone, "MPIN_TAG");
        type(mpin, R.id.mpin_edit_text, "2468");
        click(mpin, R.id.mpin_confirm);
        assertEquals("NPR 300.00 paid to UTL for 9721234567 with card ending 1111.", message(polled(R.id.title, "Bill Payment Success!")));
        // The card pays, so the wallet stays at 5510, and the card drops from 24490 by 300 to
        // 24190.
        assertEquals(5510, c.balance, 0.001);
        assertEquals(24190, CardOperations.bankCard("4111111111111111").getDouble("balance"), 0.001);
    }

    @Test
    public void verifyWithTheOtherAccountTypeDeleteAndDropACardTheBankNoLongerKnows() throws Exception {
        State.Customer c = customer(backend, "1357");
        // Uses the application context, so this is the same database the screens read.
        QPayCustomerDatabase db = new QPayCustomerDatabase(RuntimeEnvironment.getApplication());
        // A current-account card registered as a saving one, and a card the bank has since dropped.
        db.insertProfile("CTKEEP", "3006", "3344", " R ", "Nabil Bank", "https://cards.example/n.png", "4111112222333344", "S");
        // This card never gets a backend entry, unlike the one below it.
        db.insertProfile("CTGONE", "3103", "7890", " R ", "Himalayan Bank", "https://cards.example/h.png", "5267021234567890", "S");
        // The backend entry records a saving account type, not yet verified, with PIN 7531.
        BillOperations.cards.put("CTKEEP", new JSONObject().put("custId", c.custId).put("last4", "3344").put("pin", "7531")
                .put("number", "4111112222333344").put("accountType", "S").put("verified", false));
        AddCardActivity cards = loadFund(0, AddCardActivity.class);
        View stack = fragment(cards, AddManageCardFragment.class);
        // One swipe moves the wallet off the top and brings up the first seeded card.
        swipe(stack);
        click(stack, R.id.verify_card_layout);
        pin("7531");
        ok(polled(R.id.title, "Card Verification Success!"));
        // After verification, row "1" holds account type "C" instead of the "S" it was seeded
        // with.
        assertEquals("C", db.getKeyCardType("1"));
        assertTrue(BillOperations.cards.get("CTKEEP").getBoolean("verified"));
        // The same 10.00 verification credit as in the first test.
        assertEquals(5010, c.balance, 0.001);

        stack = fragment(cards, AddManageCardFragment.class);
        swipe(stack);
        // Deleting asks for confirmation; the dialog names the card by its last four digits.
        click(stack, R.id.delete_layout);
        Dialog sure = latest(R.id.text_title);
        assertEquals("Do you want to delete Card Profile ending with 3344 ?", message(sure));
        click(sure.getWindow().getDecorView(), R.id.proceed_txt);
        // Waits until the local row is gone, then checks that the backend entry was removed too.
        TestSupport.waitUntil(() -> db.lastFour("1") == null);
        assertFalse(BillOperations.cards.containsKey("CTKEEP"));

        stack = fragment(cards, AddManageCardFragment.class);
        // With the first card deleted, the card the backend does not know comes right after the
        // wallet.
        swipe(stack);
        click(stack, R.id.verify_card_layout);
        // A two-digit PIN is refused inside the dialog with a field error, and the dialog stays
        // open for the next attempt.
        pin("12");
        assertEquals("Please enter valid pin", error(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.enter_pin));
        pin("1470");
        // The backend has no entry for this card, so verification reports it as not found, and
        // confirming removes row "2" locally.
        ok(dialog("Card Not Found!"));
        assertNull(db.lastFour("2"));
    }

    /** Opens the bank picker's list and returns it. */
    static RecyclerView banks(View picker) {
        // Waits for the bank section to become visible; tapping its field then opens the bank list
        // dialog.
        TestSupport.waitUntil(() -> picker.findViewById(R.id.bankLinearLayout).getVisibility() == View.VISIBLE);
        click(picker, R.id.bankEditText);
        return latest(R.id.bankRecyclerView).findViewById(R.id.bankRecyclerView);
    }

    @Test
    public void loadThroughEBankingOrMobileBankingOfAPickedBank() {
        State.Customer c = customer(backend, "9753");
        // Row 3 of the load-fund menu is mobile banking, with 2 banks; row 2 at 271 is e-banking,
        // with 3.
        BillPayActivity mobile = loadFund(3, BillPayActivity.class);
        assertEquals("Mobile Banking", text(mobile.getWindow().getDecorView(), R.id.title));
        assertEquals(2, banks(mobile.findViewById(R.id.bill_payment_container)).getAdapter().getItemCount());

        BillPayActivity eBanking = loadFund(2, BillPayActivity.class);
        View picker = eBanking.findViewById(R.id.bill_payment_container);
        RecyclerView list = banks(picker);
        assertEquals(3, list.getAdapter().getItemCount());
        // The list is closed without a pick, so proceeding at 276 gives a snackbar instead of
        // opening the next screen.
        latest(R.id.bankRecyclerView).dismiss();
        click(picker, R.id.proceed);
        TestSupport.snackbar(eBanking.getWindow().getDecorView());
        // The list dialog is gone, so a holder for position 1 is created and bound by hand, and
        // its click fills the bank field.
        RecyclerView.ViewHolder bank = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(bank, 1);
        bank.itemView.findViewById(R.id.bankCardView).performClick();
        assertEquals("NIC Asia Bank", text(picker, R.id.bankEditText));
        click(picker, R.id.proceed);

        BillPayActivity gateway = follow(eBanking, BillPayActivity.class);
        View form = gateway.getWindow().getDecorView();
        assertEquals("NIC Asia Bank", text(form, R.id.bankNameTextView));
        click(form, R.id.proceedBttn);
        // An empty amount gives a field error.
        assertEquals("Enter valid amount", error(form, R.id.amountEditText));
        type(form, R.id.amountEditText, "1500");
        click(form, R.id.proceedBttn);
        Intent[] page = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled.
        TestSupport.waitUntil(() -> (page[0] = shadowOf(gateway).getNextStartedActivity()) != null);
        assertEquals(WebviewActivity.class.getName(), page[0].getComponent().getClassName());
        // The last recorded gateway load belongs to this request. The page URL ends with its ref,
        // and the typed 1500 is stored with two decimals.
        JSONObject load = CardOperations.gatewayLoads.get(CardOperations.gatewayLoads.size() - 1);
        assertEquals("https://gateway.payments.example/pay/EB-NICA/" + load.optString("ref"), page[0].getStringExtra("url"));
        assertEquals(c.custId, load.optString("custId"));
        assertEquals("1500.00", load.optString("amount"));
    }

    /** Dashboard → Tap & Pay: the customer enrols a virtual card; the card shows, and shows again on the next visit. */
    @Test
    public void enrollTheTapAndPayCard() {
        State.Customer c = customer(backend, "8642");
        MainActivity main = DashboardTest.openMain().get();
        click(main.getWindow().getDecorView(), R.id.HCELinearLayout);
        CardActivity hce = follow(main, CardActivity.class);
        // Before enrolling, only the enrol layout shows.
        assertEquals(View.VISIBLE, hce.findViewById(R.id.hceEnrollLayout).getVisibility());
        click(hce.getWindow().getDecorView(), R.id.enrollButton);
        TestSupport.waitUntil(() -> hce.findViewById(R.id.hceCardLayout).getVisibility() == View.VISIBLE);
        assertFalse(hce.findViewById(R.id.enrollButton).isShown());
        // The backend keeps the enrolled card under the customer's id, and the screen shows its
        // number, holder name and expiry.
        JSONObject card = CardOperations.hceCards.get(c.custId);
        assertEquals(card.optString("CardNumber"), text(hce.getWindow().getDecorView(), R.id.cardNumberTextView));
        assertTrue(card.optString("CardNumber").startsWith("411111"));
        assertEquals("SITA SHARMA", text(hce.getWindow().getDecorView(), R.id.cardHolderNameTextView));
        assertEquals("Exp " + card.optString("ExpiryDate"), text(hce.getWindow().getDecorView(), R.id.expiryDateTextView));
        // A newly built screen shows the same card number without enrolling again.
        CardActivity again = Robolectric.buildActivity(CardActivity.class).setup().get();
        assertEquals(card.optString("CardNumber"), text(again.getWindow().getDecorView(), R.id.cardNumberTextView));
    }
}
