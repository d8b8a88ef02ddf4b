package net.calleza.QPay.Send;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.SalesMerchants.ScanPayTest;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.dashboard.SendMoneyActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.CardOperations;
import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SendTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    private static View content(SendMainActivity send) {
        TestSupport.waitUntil(() -> true);
        return send.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    /** Looks a number up in the add-friend dialog; returns the dialog. */
    private static Dialog lookup(View list, String phone) {
        click(list, R.id.lookup_buttton);
        Dialog d = latest(R.id.hint);
        type(d.getWindow().getDecorView(), R.id.hint, phone);
        click(d.getWindow().getDecorView(), R.id.ok);
        return d;
    }

    /** Types the amount on the amount screen and goes on to the payment screen. */
    private static PaymentFundTransferFriend amount(SendMainActivity send, String amount) {
        TestSupport.waitUntil(() -> send.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof EnterAmountFragment);
        View form = content(send);
        type(form, R.id.send_amount, amount);
        type(form, R.id.send_note, "lunch");
        click(form, R.id.send_proceed);
        return follow(send, PaymentFundTransferFriend.class);
    }

    @Test
    public void sendToANewFriendFromTheWallet() {
        State.Customer c = customer(backend, "4821");
        State.Customer f = friend(backend, "Ram", "Thapa");
        double before = f.balance;
        SendMainActivity send = Robolectric.buildActivity(SendMoneyActivity.class).setup().get();
        View list = content(send);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_friends).getVisibility());

        Dialog d = lookup(list, c.phone);
        assertEquals("You can't add your own number.", error(d.getWindow().getDecorView(), R.id.hint));
        type(d.getWindow().getDecorView(), R.id.hint, "98123");
        click(d.getWindow().getDecorView(), R.id.ok);
        assertEquals("Enter Valid Number", error(d.getWindow().getDecorView(), R.id.hint));
        type(d.getWindow().getDecorView(), R.id.hint, f.phone);
        click(d.getWindow().getDecorView(), R.id.ok);

        TestSupport.waitUntil(() -> send.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof EnterAmountFragment);
        View form = content(send);
        assertEquals("Ram Thapa", ((android.widget.TextView) form.findViewById(R.id.friend_name)).getText().toString());
        click(form, R.id.send_proceed);
        assertEquals("Enter amount", error(form, R.id.send_amount));
        PaymentFundTransferFriend pay = amount(send, "250");
        click(pay.getWindow().getDecorView(), R.id.qpay_row);
        payWithMpin(pay, "4821");

        Dialog done = dialog("Fund Transfer Success!");
        assertEquals("You have successfully Sent NPR 250.00 to Ram Thapa.", message(done));
        assertEquals(4750, c.balance, 0.001);
        assertEquals(before + 250, f.balance, 0.001);
        assertEquals("4750.00", BalancePref.getAvailableAmount());
        assertEquals(-250, backend.ledger.of(c).get(0).amount, 0.001);
        done.findViewById(R.id.proceed_txt).performClick();
        follow(pay, MainActivity.class);
    }

    /** Taps the first saved card on the payment screen and enters its PIN. */
    private static void payWithCard(PaymentFundTransferFriend pay, String pin) {
        ListView cards = pay.findViewById(R.id.payment_card_List);
        assertEquals(1, cards.getAdapter().getCount());
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, cards.getAdapter().getItemId(0));
        Dialog d = latest(R.id.enter_pin);
        type(d.getWindow().getDecorView(), R.id.enter_pin, pin);
        click(d.getWindow().getDecorView(), R.id.proceed_pin_enter);
    }

    /** The status polls run a second apart: the main looper's clock runs until a dialog titled title shows. */
    private static Dialog polled(String title) {
        ScanPayTest.settle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.title) != null
                && title.equals(((TextView) d.findViewById(R.id.title)).getText().toString())));
        return dialog(title);
    }

    @Test
    public void sendToAFriendWithASavedCard() throws Exception {
        State.Customer c = customer(backend, "4821");
        State.Customer f = friend(backend, "Hari", "Karki");
        ScanPayTest.savedCard(c, "4111111111111111", "V");
        JSONObject bank = CardOperations.bankCard("4111111111111111");
        double before = bank.getDouble("balance");
        SendMainActivity send = Robolectric.buildActivity(SendMoneyActivity.class).setup().get();
        lookup(content(send), f.phone);
        PaymentFundTransferFriend pay = amount(send, "1200");
        payWithCard(pay, "258");
        assertEquals("Enter valid pin", error(latest(R.id.enter_pin).getWindow().getDecorView(), R.id.enter_pin));
        latest(R.id.enter_pin).findViewById(R.id.cancel_pin_enter).performClick();
        payWithCard(pay, "0000");
        Dialog failed = polled("Fund Transfer Failure!");
        assertEquals("Incorrect card PIN.", message(failed));
        failed.findViewById(R.id.proceed_txt).performClick();

        payWithCard(pay, "2580");
        Dialog done = polled("Fund Transfer Success!");
        assertEquals("You have successfully Sent NPR 1200.00 to Hari Karki from your card ending 1111.", message(done));
        assertEquals(before - 1200, bank.getDouble("balance"), 0.001);
        assertEquals(5000, c.balance, 0.001);
        assertEquals(1200, f.balance, 0.001);
        assertEquals("fundtransfer", backend.ledger.of(f).get(0).type);
    }

    @Test
    public void savedFriendsRefusedTransfersAndDelete() {
        State.Customer c = customer(backend, "1357");
        State.Customer f = friend(backend, "Gita", "Rai");
        SendMainActivity send = Robolectric.buildActivity(SendMainActivity.class).setup().get();
        lookup(content(send), "9700000000");
        assertTrue(message(latest(R.id.cancel_txt)).contains("9700000000 was not found"));
        latest(R.id.cancel_txt).findViewById(R.id.cancel_txt).performClick();
        lookup(content(send), f.phone);
        SendMainActivity first = send;
        TestSupport.waitUntil(() -> first.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof EnterAmountFragment);

        // The friend is saved: a new send screen lists them, and a second lookup is refused.
        send = Robolectric.buildActivity(SendMainActivity.class).setup().get();
        ListView friends = content(send).findViewById(R.id.lookup_friend_list);
        assertEquals(1, friends.getAdapter().getCount());
        Dialog again = lookup(content(send), f.phone);
        assertEquals("Already in friend list", error(again.getWindow().getDecorView(), R.id.hint));
        again.findViewById(R.id.cancel).performClick();

        // Over the stored balance; then a wrong MPIN; then the wallet short at the server.
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.send_money_row_click).performClick();
        PaymentFundTransferFriend pay = amount(send, "6000");
        click(pay.getWindow().getDecorView(), R.id.qpay_row);
        assertEquals("Insufficient PayWallet balance for this transaction. ", message(dialog("Fund Transfer Failure!")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();

        send = Robolectric.buildActivity(SendMainActivity.class).setup().get();
        friends = content(send).findViewById(R.id.lookup_friend_list);
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.send_money_row_click).performClick();
        pay = amount(send, "100");
        click(pay.getWindow().getDecorView(), R.id.qpay_row);
        payWithMpin(pay, "1358");
        assertEquals("Invalid MPIN", message(dialog("Fund Transfer Failure!")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        c.balance = 50;
        pay = Robolectric.buildActivity(PaymentFundTransferFriend.class, pay.getIntent()).setup().get();
        click(pay.getWindow().getDecorView(), R.id.qpay_row);
        payWithMpin(pay, "1357");
        assertEquals("Insufficient balance", message(dialog("Fund Transfer Failure!")));
        assertEquals(50, c.balance, 0.001);
        assertEquals(0, f.balance, 0.001);

        // Long press deletes the friend from the list.
        send = Robolectric.buildActivity(SendMainActivity.class).setup().get();
        friends = content(send).findViewById(R.id.lookup_friend_list);
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.send_money_row_click).performLongClick();
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals(View.VISIBLE, content(send).findViewById(R.id.no_friends).getVisibility());
    }
}
