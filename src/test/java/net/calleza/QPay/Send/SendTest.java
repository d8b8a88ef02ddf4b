/*
 * Robolectric tests drive the send-money screens end to end against a StubBackend that a
 * @BeforeClass hook starts once and every test in the class shares. Each test creates a customer
 * and friends through Steps, then walks the user's path. The friend is picked through the lookup
 * dialog or a scanned QR, the amount fragment takes the sum, and the payment screen pays by wallet
 * MPIN or saved card. Results are checked three ways: dialog titles and messages, balances and
 * ledger entries held in the backend's State, and the stored wallet balance. Lookups from the side
 * menu are covered too, including the invite offer for an unknown number.
 */
package net.calleza.QPay.Send;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import net.calleza.QPay.FragmentCollection.InviteFriends;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.SalesMerchants.ScanPayTest;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;
import net.calleza.QPay.dashboard.SendMoneyActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stub.CardOperations;
import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SendTest {

    /**
     * Started once for the class in startBackend and passed to the Steps helpers that create
     * customers and friends.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Returns the root view of whichever fragment currently fills R.id.fragment, so callers must
     * first wait for the fragment they expect, as amount does.
     */
    private static View content(SendMainActivity send) {
        TestSupport.waitUntil(() -> true);
        return send.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    /** Looks a number up in the add-friend dialog; returns the dialog. */
    private static Dialog lookup(View list, String phone) {
        click(list, R.id.lookup_buttton);
        // The lookup dialog is found as the latest shown dialog holding an R.id.hint view.
        Dialog d = latest(R.id.hint);
        type(d.getWindow().getDecorView(), R.id.hint, phone);
        click(d.getWindow().getDecorView(), R.id.ok);
        // The dialog is returned so callers can read the field's error when the number is refused.
        return d;
    }

    /** Types the amount on the amount screen and goes on to the payment screen. */
    private static PaymentFundTransferFriend amount(SendMainActivity send, String amount) {
        // Waits for the amount fragment, since content returns whatever fragment is current.
        TestSupport.waitUntil(() -> send.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof EnterAmountFragment);
        View form = content(send);
        type(form, R.id.send_amount, amount);
        type(form, R.id.send_note, "lunch");
        click(form, R.id.send_proceed);
        // The amount screen starts the payment activity; follow builds it from that intent.
        return follow(send, PaymentFundTransferFriend.class);
    }

    @Test
    public void sendToANewFriendFromTheWallet() {
        // customer stores the balance, 5000 as the later assertions show, so paying 250 leaves
        // 4750.
        State.Customer c = customer(backend, "4821");
        State.Customer f = friend(backend, "Ram", "Thapa");
        double before = f.balance;
        // SendMoneyActivity is assigned to a SendMainActivity variable, so it is a subclass and
        // the helpers taking SendMainActivity accept it.
        SendMainActivity send = Robolectric.buildActivity(SendMoneyActivity.class).setup().get();
        View list = content(send);
        // The empty-list view shows because the new customer has no saved friends.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_friends).getVisibility());

        // The own number is refused on the field and the dialog stays open, so the same dialog
        // takes the next two numbers.
        Dialog d = lookup(list, c.phone);
        assertEquals("You can't add your own number.", error(d.getWindow().getDecorView(), R.id.hint));
        // A five-digit number is refused as invalid.
        type(d.getWindow().getDecorView(), R.id.hint, "98123");
        click(d.getWindow().getDecorView(), R.id.ok);
        assertEquals("Enter Valid Number", error(d.getWindow().getDecorView(), R.id.hint));
        type(d.getWindow().getDecorView(), R.id.hint, f.phone);
        click(d.getWindow().getDecorView(), R.id.ok);

        // A found friend opens the amount fragment with the friend's name filled in.
        TestSupport.waitUntil(() -> send.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof EnterAmountFragment);
        View form = content(send);
        assertEquals("Ram Thapa", ((android.widget.TextView) form.findViewById(R.id.friend_name)).getText().toString());
        click(form, R.id.send_proceed);
        // Proceeding with the amount blank sets an error on the amount field instead of moving on.
        assertEquals("Enter amount", error(form, R.id.send_amount));
        PaymentFundTransferFriend pay = amount(send, "250");
        // Chooses the wallet row, which leads to the confirm dialog and MPIN sheet that
        // payWithMpin drives.
        click(pay.getWindow().getDecorView(), R.id.qpay_row);
        payWithMpin(pay, "4821");

        Dialog done = dialog("Fund Transfer Success!");
        assertEquals("You have successfully Sent NPR 250.00 to Ram Thapa.", message(done));
        // 5000 minus 250 gives 4750 on the backend, the friend gains 250, and the stored balance
        // is rewritten as 4750.00 with two decimals.
        assertEquals(4750, c.balance, 0.001);
        assertEquals(before + 250, f.balance, 0.001);
        assertEquals("4750.00", BalancePref.getAvailableAmount());
        // The sender's first ledger entry records the transfer as a debit of 250.
        assertEquals(-250, backend.ledger.of(c).get(0).amount, 0.001);
        done.findViewById(R.id.proceed_txt).performClick();
        // Proceeding from the success dialog starts MainActivity.
        follow(pay, MainActivity.class);
    }

    /** Taps the first saved card on the payment screen and enters its PIN. */
    private static void payWithCard(PaymentFundTransferFriend pay, String pin) {
        ListView cards = pay.findViewById(R.id.payment_card_List);
        // Exactly one card is expected: the one the test saved with ScanPayTest.savedCard.
        assertEquals(1, cards.getAdapter().getCount());
        // performItemClick needs a row view, a position and an id, all taken from the adapter's
        // first row.
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, cards.getAdapter().getItemId(0));
        Dialog d = latest(R.id.enter_pin);
        type(d.getWindow().getDecorView(), R.id.enter_pin, pin);
        click(d.getWindow().getDecorView(), R.id.proceed_pin_enter);
    }

    /** The status polls run a second apart: the main looper's clock runs until a dialog titled title shows. */
    private static Dialog polled(String title) {
        // Only showing dialogs whose title view matches count, so a dismissed dialog with the same
        // title, or a showing one with another title, is ignored.
        ScanPayTest.settle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.title) != null
                && title.equals(((TextView) d.findViewById(R.id.title)).getText().toString())));
        return dialog(title);
    }

    @Test
    public void sendToAFriendWithASavedCard() throws Exception {
        State.Customer c = customer(backend, "4821");
        State.Customer f = friend(backend, "Hari", "Karki");
        // Saves one card for the customer; the bank stub's balance for the same number is read
        // before paying so the debit can be checked.
        ScanPayTest.savedCard(c, "4111111111111111", "V");
        JSONObject bank = CardOperations.bankCard("4111111111111111");
        double before = bank.getDouble("balance");
        SendMainActivity send = Robolectric.buildActivity(SendMoneyActivity.class).setup().get();
        lookup(content(send), f.phone);
        PaymentFundTransferFriend pay = amount(send, "1200");
        // A three-digit PIN is refused on the PIN field itself.
        payWithCard(pay, "258");
        assertEquals("Enter valid pin", error(latest(R.id.enter_pin).getWindow().getDecorView(), R.id.enter_pin));
        // Cancelling closes that PIN dialog so the next attempt opens a fresh one.
        latest(R.id.enter_pin).findViewById(R.id.cancel_pin_enter).performClick();
        // Four digits pass the field check, but the wrong PIN is refused and the failure arrives
        // through the status poll.
        payWithCard(pay, "0000");
        Dialog failed = polled("Fund Transfer Failure!");
        assertEquals("Incorrect card PIN.", message(failed));
        failed.findViewById(R.id.proceed_txt).performClick();

        payWithCard(pay, "2580");
        Dialog done = polled("Fund Transfer Success!");
        assertEquals("You have successfully Sent NPR 1200.00 to Hari Karki from your card ending 1111.", message(done));
        // The card's bank balance drops by 1200 while the wallet stays at 5000; the friend,
        // starting at 0, gets 1200.
        assertEquals(before - 1200, bank.getDouble("balance"), 0.001);
        assertEquals(5000, c.balance, 0.001);
        assertEquals(1200, f.balance, 0.001);
        assertEquals("fundtransfer", backend.ledger.of(f).get(0).type);
    }

    /**
     * The camera reads a QR with this text. GMS Vision's camera and detector do not run under Robolectric, so the
     * read is handed to the processor the scan screen gave its detector, as the detector would hand a frame's code.
     */
    @SuppressWarnings("unchecked")
    private static void cameraReads(FriendScanActivity scan, String text) throws Exception {
        // Waits for the scan fragment, whose preview the next line looks up.
        TestSupport.waitUntil(() -> scan.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ScancodeFragment);
        SurfaceView preview = scan.findViewById(R.id.barcode_scanner);
        // The scan screen registers a callback on the preview's surface holder; the first one is
        // taken, and its fields lead to the CameraSource and the detector inside it.
        Object callback = shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next();
        // field searches the callback for the CameraSource, then the CameraSource for the Detector
        // the scan screen set up.
        Detector<Barcode> detector = (Detector<Barcode>) field(field(callback, CameraSource.class), Detector.class);
        Barcode code = new Barcode();
        // Both the raw and display values hold the text, so the read is the same whichever one the
        // app uses.
        code.rawValue = code.displayValue = text;
        SparseArray<Barcode> items = new SparseArray<>();
        // Key 0 holds the one code, as a single detection in one frame.
        items.put(0, code);
        ((Detector.Processor<Barcode>) field(detector, Detector.Processor.class)).receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
        TestSupport.waitUntil(() -> true);
    }

    /** The first value of this type held by a field of in (or, one level down, by a field of a field). */
    public static Object field(Object in, Class<?> type) throws Exception {
        // Two passes: the first checks only the object's own fields, up its superclass chain; the
        // second checks them again and also looks inside each non-null field whose class is in the
        // com.google.android.gms.vision package, one level deep and without that class's
        // superclasses.
        for (int depth = 0; depth < 2; depth++) {
            for (Class<?> k = in.getClass(); k != null; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    f.setAccessible(true);
                    Object v = f.get(in);
                    // The first match found is returned, so if two fields hold the type only one
                    // of them is ever seen.
                    if (type.isInstance(v)) return v;
                    if (depth == 1 && v != null && v.getClass().getName().startsWith("com.google.android.gms.vision") && !f.getType().isPrimitive()) {
                        for (Field g : v.getClass().getDeclaredFields()) {
                            g.setAccessible(true);
                            if (type.isInstance(g.get(v))) return g.get(v);
                        }
                    }
                }
            }
        }
        // Finding nothing fails the test, naming the type and the class searched.
        throw new AssertionError("no " + type.getSimpleName() + " in " + in.getClass());
    }

    @Test
    public void scanAFriendsQrToSend() throws Exception {
        // Grants CAMERA up front so the scan screen has the permission without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // ShadowMediaPlayer needs media info for any source it is given; every source gets a 200
        // ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        State.Customer c = customer(backend, "4821");
        State.Customer f = friend(backend, "Maya", "Gurung");
        GeneralPref.setPhone(c.phone); // as the dashboard stores it when it opens
        SendMainActivity send = Robolectric.buildActivity(SendMoneyActivity.class).setup().get();
        // Each pair is a scanned text and the message it must produce: first the customer's own
        // encCustId, then a code refused as invalid.
        String[][] refused = {{c.encCustId, "You seem to have scanned your own QRcode. Please scan proper QRcode."},
                {"QPT4XXX00000000000009999", "You seem to have scanned invalid QRcode. Please scan proper QRcode."}};
        for (String[] r : refused) {
            // Each round opens the scan screen anew from the send screen, because the refusal
            // finishes the previous one.
            click(content(send), R.id.scan_code_button);
            FriendScanActivity scan = follow(send, FriendScanActivity.class);
            cameraReads(scan, r[0]);
            Dialog d = dialog("Invalid QRcode!");
            assertEquals(r[1], message(d));
            d.findViewById(R.id.proceed_txt).performClick();
            assertTrue(scan.isFinishing());
        }

        click(content(send), R.id.scan_code_button);
        FriendScanActivity friendScan = follow(send, FriendScanActivity.class);
        cameraReads(friendScan, f.encCustId);
        // A good scan shows the amount fragment inside the scan activity itself, not in send.
        TestSupport.waitUntil(() -> friendScan.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof EnterAmountFragment);
        View form = friendScan.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        assertEquals("Maya Gurung", ((TextView) form.findViewById(R.id.friend_name)).getText().toString());
        type(form, R.id.send_amount, "300");
        click(form, R.id.send_proceed);
        // The payment screen is started from the scan activity, so follow watches friendScan.
        PaymentFundTransferFriend pay = follow(friendScan, PaymentFundTransferFriend.class);
        click(pay.getWindow().getDecorView(), R.id.qpay_row);
        payWithMpin(pay, "4821");
        assertEquals("You have successfully Sent NPR 300.00 to Maya Gurung.", message(dialog("Fund Transfer Success!")));
        // 5000 minus 300 leaves 4700; the friend starts at 0.
        assertEquals(4700, c.balance, 0.001);
        assertEquals(300, f.balance, 0.001);
    }

    @Test
    public void savedFriendsRefusedTransfersAndDelete() {
        State.Customer c = customer(backend, "1357");
        State.Customer f = friend(backend, "Gita", "Rai");
        SendMainActivity send = Robolectric.buildActivity(SendMainActivity.class).setup().get();
        // An unknown number gives a not-found dialog, recognised by its cancel_txt view.
        lookup(content(send), "9700000000");
        assertTrue(message(latest(R.id.cancel_txt)).contains("9700000000 was not found"));
        latest(R.id.cancel_txt).findViewById(R.id.cancel_txt).performClick();
        lookup(content(send), f.phone);
        // send is reassigned below, so the lambda captures this effectively final copy.
        SendMainActivity first = send;
        // The amount fragment appearing means the friend was found and saved.
        TestSupport.waitUntil(() -> first.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof EnterAmountFragment);

        // The friend is saved: a new send screen lists them, and a second lookup is refused.
        send = Robolectric.buildActivity(SendMainActivity.class).setup().get();
        // A fresh send screen reads the saved friends, so exactly one row appears.
        ListView friends = content(send).findViewById(R.id.lookup_friend_list);
        assertEquals(1, friends.getAdapter().getCount());
        Dialog again = lookup(content(send), f.phone);
        // A number already saved is refused on the field.
        assertEquals("Already in friend list", error(again.getWindow().getDecorView(), R.id.hint));
        again.findViewById(R.id.cancel).performClick();

        // Over the stored balance; then a wrong MPIN; then the wallet short at the server.
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.send_money_row_click).performClick();
        // 6000 is above the 5000.00 that customer stored, so choosing the wallet fails at once,
        // before any MPIN sheet.
        PaymentFundTransferFriend pay = amount(send, "6000");
        click(pay.getWindow().getDecorView(), R.id.qpay_row);
        assertEquals("Insufficient PayWallet balance for this transaction. ", message(dialog("Fund Transfer Failure!")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();

        send = Robolectric.buildActivity(SendMainActivity.class).setup().get();
        friends = content(send).findViewById(R.id.lookup_friend_list);
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.send_money_row_click).performClick();
        // 100 fits the stored balance, so the MPIN sheet opens; 1358 differs from the customer's
        // 1357.
        pay = amount(send, "100");
        click(pay.getWindow().getDecorView(), R.id.qpay_row);
        payWithMpin(pay, "1358");
        assertEquals("Invalid MPIN", message(dialog("Fund Transfer Failure!")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        // Only the backend balance drops to 50; the stored 5000.00 still lets 100 pass the
        // screen's own check, so the server is the one to refuse it.
        c.balance = 50;
        // A new payment screen is built from the old one's intent, so the same friend and 100 are
        // retried.
        pay = Robolectric.buildActivity(PaymentFundTransferFriend.class, pay.getIntent()).setup().get();
        click(pay.getWindow().getDecorView(), R.id.qpay_row);
        payWithMpin(pay, "1357");
        assertEquals("Insufficient balance", message(dialog("Fund Transfer Failure!")));
        // Neither balance moved after the refusals: 50 for the customer and 0 for the friend.
        assertEquals(50, c.balance, 0.001);
        assertEquals(0, f.balance, 0.001);

        // Long press deletes the friend from the list.
        send = Robolectric.buildActivity(SendMainActivity.class).setup().get();
        friends = content(send).findViewById(R.id.lookup_friend_list);
        // A long press asks for confirmation; proceed_txt confirms the delete.
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.send_money_row_click).performLongClick();
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        TestSupport.waitUntil(() -> true);
        // With the only friend gone, the empty-list view shows again.
        assertEquals(View.VISIBLE, content(send).findViewById(R.id.no_friends).getVisibility());
    }

    @Test
    public void lookupOpensAgainAfterTheContactPickerAskedForContacts() {
        customer(backend, "2468");
        SendMainActivity send = Robolectric.buildActivity(SendMainActivity.class).setup().get();
        click(content(send), R.id.lookup_buttton);
        click(latest(R.id.hint).getWindow().getDecorView(), R.id.contact_picker);
        click(content(send), R.id.lookup_buttton);
        assertTrue(latest(R.id.hint).isShowing());
    }

    /** Launcher → dashboard → side menu → QPay Friends → look up → types the number and taps OK. */
    private static MainActivity friendsLookup(String phone) {
        // openMain builds the dashboard, and the drawer item opens the friends list fragment.
        MainActivity main = DashboardTest.openMain().get();
        DrawerTest.tapMenu(main, "QPay Friends");
        return lookupAgain(main, phone);
    }

    private static MainActivity lookupAgain(MainActivity main, String phone) {
        // The menu's friend list has its own lookup button, friend_list_lookup, unlike the send
        // screen's lookup_buttton.
        click(main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView(), R.id.friend_list_lookup);
        Dialog d = latest(R.id.hint);
        type(d.getWindow().getDecorView(), R.id.hint, phone);
        click(d.getWindow().getDecorView(), R.id.ok);
        return main;
    }

    @Test
    public void addAQPayFriendFromTheMenu() {
        State.Customer c = customer(backend, "4821");
        State.Customer f = friend(backend, "Bina", "Shrestha");
        MainActivity main = friendsLookup(c.phone);
        // From the menu, the own number gets a different error text than on the send screen.
        assertEquals("Insert valid number", error(latest(R.id.hint).getWindow().getDecorView(), R.id.hint));
        latest(R.id.hint).findViewById(R.id.cancel).performClick();
        lookupAgain(main, f.phone);
        // A found friend opens a dialog showing name and phone, and its frendcell_found view
        // identifies it.
        Dialog found = latest(R.id.frendcell_found);
        assertEquals("Bina Shrestha", ((TextView) found.findViewById(R.id.frend_found)).getText().toString());
        assertEquals(f.phone, ((TextView) found.findViewById(R.id.frendcell_found)).getText().toString());
        // OK saves the friend; the list fragment then shows one row with the name.
        click(found.getWindow().getDecorView(), R.id.ok);
        ListView friends = main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView().findViewById(R.id.lookup_friend_list);
        assertEquals(1, friends.getAdapter().getCount());
        assertEquals("Bina Shrestha", ((TextView) friends.getAdapter().getView(0, null, friends).findViewById(R.id.frend)).getText().toString());
    }

    @Test
    public void anUnknownNumberAfterAFoundFriendIsOfferedAnInvite() {
        customer(backend, "4821");
        State.Customer f = friend(backend, "Dipak", "Lama");
        MainActivity main = friendsLookup(f.phone);
        // The found dialog for the friend is dismissed before the unknown number is looked up.
        latest(R.id.frendcell_found).findViewById(R.id.cancel).performClick();
        lookupAgain(main, "9700000002");
        // The not-found dialog offers an invite, and proceeding puts the InviteFriends fragment in
        // the main screen.
        Dialog invite = latest(R.id.cancel_txt);
        assertTrue(message(invite).contains("9700000002 not found"));
        click(invite.getWindow().getDecorView(), R.id.proceed_txt);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof InviteFriends);
    }
}
