/*
 * Drives the merchant Scan & Pay screens end to end under Robolectric, against one stub backend
 * started for the whole class. Most tests create a customer, feed a scanned text or barcode to a
 * scanner screen, follow it to the amount screen, open the pay sheet, and pay with the wallet MPIN
 * or a saved card. They then check the dialogs, the balances and the purchase records kept in the
 * stub's state. The helpers chain: scan returns the scanner, amount focuses the field and types,
 * and confirm clicks and waits for the sheet. Card payments need savedCard first, so both the
 * local card table and the stub's card map hold the token. Asynchronous steps are awaited by
 * polling, and settle also advances the main looper's clock.
 */
package net.calleza.QPay.SalesMerchants;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import net.calleza.QPay.Billpayment.LoadFundActivity;
import net.calleza.QPay.Card.AddCardActivity;
import net.calleza.QPay.Card.AddCardFragment;
import net.calleza.QPay.Card.AddManageCardFragment;
import net.calleza.QPay.Card.CardListFragment;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.SendTest;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Withdrawal.BankDepositTest;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.newChanges.ScanActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.BillOperations;
import stub.CardOperations;
import stub.MoneyOperations;
import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {

    /** A terminal in stubs/data/money/merchants.json; its QR code carries this id. */
    private static final String COFFEE = "QPT4KTM00000000000001001";
    /**
     * One backend serves every test in the class, so stub state persists between tests; card
     * checks read the last purchase by position rather than counting entries.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Public and on an instance, so another test class can call it directly for the same camera
     * and media setup; JUnit also runs it before each test here.
     */
    @Before
    public void cameraAllowed() {
        // A Gradle build merges this entry in from play-services-basement's manifest; the Maven build does not.
        android.content.pm.ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        // The package info may carry no meta-data bundle at all; creating one avoids a
        // NullPointerException on the put below.
        if (app.metaData == null) app.metaData = new android.os.Bundle();
        app.metaData.putInt("com.google.android.gms.version", com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // Granting CAMERA up front lets the scanner screens start without a prompt; the prompt
        // path is tested on its own by denying it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric's MediaPlayer shadow needs media info for a data source; this provider
        // answers every source with a 200 ms clip and no preparation delay, so any sound the
        // screens play can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Opens a Scan & Pay screen (the dashboard's pay button or its new scanner) and lets the camera read text. */
    private static Activity scan(Class<? extends Activity> screen, String text) {
        // setup() takes the screen through create, start and resume, so its scanner is running
        // before the text arrives.
        Activity scan = Robolectric.buildActivity(screen).setup().get();
        // decode hands the text over as if the camera had read it; the assertion fails the test if
        // decode returns false.
        assertTrue(CodeScanner.decode(text));
        TestSupport.waitUntil(() -> true);
        return scan;
    }

    /** Types the amount and confirms; returns the pay sheet's view. */
    private static View amount(PaymentMerchantProceed proceed, String amount) {
        // The user taps the field to type; Robolectric's activity reports focus only as told.
        shadowOf(proceed).setCurrentFocus(proceed.findViewById(R.id.amount));
        type(proceed.getWindow().getDecorView(), R.id.amount, amount);
        // The click and the wait live in confirm, so a caller that picked a set amount instead of
        // typing can use confirm alone.
        return confirm(proceed);
    }

    /** Confirms the amount; returns the pay sheet's view once it opens. */
    private static View confirm(PaymentMerchantProceed proceed) {
        click(proceed.getWindow().getDecorView(), R.id.confirm_money);
        // A one-element array lets the lambda record the sheet it finds, since a lambda can only
        // capture effectively final locals.
        Fragment[] sheet = new Fragment[1];
        TestSupport.waitUntil(() -> {
            for (Fragment f : proceed.getSupportFragmentManager().getFragments()) {
                // Only a sheet whose view exists counts, and isResumed is not required here; if
                // several sheets are attached, the last one in the manager's list wins.
                if (f instanceof PayMerchantListSheet && f.getView() != null) sheet[0] = f;
            }
            return sheet[0] != null;
        });
        return sheet[0].getView();
    }

    @Test
    public void scanATerminalAndPayFromTheWallet() {
        // The second argument is the MPIN that payWithMpin types later.
        State.Customer c = customer(backend, "2468");
        // scan returns the scanner screen, and follow picks up the activity it started, which must
        // be the amount screen.
        PaymentMerchantProceed proceed = follow(scan(ReadMerchantQRActivity.class, COFFEE), PaymentMerchantProceed.class);
        assertEquals("Himalayan Java Coffee", ((TextView) proceed.findViewById(R.id.merchant_name)).getText().toString());

        // Confirming with the field empty shows the range snackbar, and the screen stays usable,
        // because amount(...) below still opens the sheet.
        click(proceed.getWindow().getDecorView(), R.id.confirm_money);
        assertEquals("Enter amount in range 1 to 20000.", TestSupport.snackbar(proceed.getWindow().getDecorView()));

        // 320 lies inside 1 to 20000, so the sheet opens; its qpay_row pays from the wallet.
        View sheet = amount(proceed, "320");
        click(sheet, R.id.qpay_row);
        payWithMpin(proceed, "2468");
        Dialog done = latest(R.id.youPaid);
        assertEquals("Himalayan Java Coffee", ((TextView) done.findViewById(R.id.merchantName)).getText().toString());
        assertEquals("NPR 320.00", ((TextView) done.findViewById(R.id.youPaid)).getText().toString());
        // 5000 − 320 = 4680; the wallet starts at the 5000 that the card tests find untouched.
        assertEquals(4680, c.balance, 0.001);
        assertEquals("Himalayan Java Coffee", backend.ledger.of(c).get(0).description);
    }

    /** A saved, verified card of the customer's bank card with this number (as the card screens leave it). */
    public static void savedCard(State.Customer c, String number, String flag) throws Exception {
        // substring(12) keeps everything after the twelfth digit, so a 16-digit number yields its
        // last four: 4111112222333344 gives 3344 and the token "TK" + custId + "3344". A number
        // shorter than 12 characters throws.
        String token = "TK" + c.custId + number.substring(12), last4 = number.substring(12);
        // The local copy of the card has a fixed expiry, the caller's flag ('V' or 'upi' in these
        // tests) and a "**** last4" label.
        new QPayCustomerDatabase(RuntimeEnvironment.getApplication()).insertProfile(token, "1229", last4, flag, "Sita Sharma", "https://storage.example/cards/visa.png", "**** " + last4, "DEBIT");
        // The stub's card map uses the same token and copies the bank card's PIN, so a card
        // payment can be checked on the bank side.
        BillOperations.cards.put(token, new JSONObject().put("custId", c.custId).put("last4", last4).put("number", number)
                .put("pin", CardOperations.bankCard(number).getString("pin")));
    }

    /** Taps the saved card (after the wallet) on the pay sheet and types the card PIN; returns the PIN dialog. */
    static Dialog payWithCard(View sheet, String pin) {
        RecyclerView cards = sheet.findViewById(R.id.bill_pay_card);
        // Exactly two rows are required, so a customer with a second saved card would fail this
        // helper.
        assertEquals(2, cards.getAdapter().getItemCount());
        // The holder is created and bound directly, so a row exists to click without the list
        // being measured or laid out.
        RecyclerView.ViewHolder card = cards.getAdapter().createViewHolder(cards, 0);
        // Binding position 1 into a holder made for view type 0 assumes the card row uses type 0
        // too.
        cards.getAdapter().bindViewHolder(card, 1);
        card.itemView.findViewById(R.id.creditCardView).performClick();
        // The same PIN dialog is returned so the caller can type a retry into it.
        Dialog d = latest(R.id.enter_pin);
        type(d.getWindow().getDecorView(), R.id.enter_pin, pin);
        click(d.getWindow().getDecorView(), R.id.proceed_pin_enter);
        return d;
    }

    /** Runs the main looper with its clock (the status polls are a second apart) until cond holds. */
    public static void settle(BooleanSupplier cond) {
        TestSupport.waitUntil(() -> {
            // Each check first advances the clock by 500 ms, so two checks cover one second
            // between status polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return cond.getAsBoolean();
        });
    }

    @Test
    public void payATerminalWithASavedCard() throws Exception {
        State.Customer c = customer(backend, "2468");
        // The card starts saved and verified, so the sheet offers it next to the wallet.
        savedCard(c, "4111112222333344", "V");
        JSONObject bank = CardOperations.bankCard("4111112222333344");
        // Read before paying, so the debit can be checked as a difference.
        double before = bank.getDouble("balance");
        PaymentMerchantProceed proceed = follow(scan(ReadMerchantQRActivity.class, COFFEE), PaymentMerchantProceed.class);
        View sheet = amount(proceed, "450");
        // 753 has only three digits and is refused in the dialog itself with "Enter valid pin".
        Dialog pin = payWithCard(sheet, "753");
        assertEquals("Enter valid pin", error(pin.getWindow().getDecorView(), R.id.enter_pin));
        // 1111 has the right length but is not the card's PIN, so a failure dialog follows.
        type(pin.getWindow().getDecorView(), R.id.enter_pin, "1111");
        click(pin.getWindow().getDecorView(), R.id.proceed_pin_enter);
        // The failure arrives through status polling, so settle keeps advancing the clock until a
        // showing dialog has this title.
        settle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.title) != null
                && "Payment Failure!".equals(((TextView) d.findViewById(R.id.title)).getText().toString())));
        assertEquals("Incorrect card PIN.", message(dialog("Payment Failure!")));
        // Dismissing the failure returns to the same sheet view, which the retry below reuses.
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();

        // 7531 is the PIN that succeeds for this card.
        payWithCard(sheet, "7531");
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        // The device vibrating is taken as the sign that the payment finished.
        settle(() -> shadowOf(vibrator).isVibrating());
        assertEquals(before - 450, bank.getDouble("balance"), 0.001);
        // The card paid, so the wallet stays at 5000.
        assertEquals(5000, c.balance, 0.001);
        // The list is shared, so the newest purchase is the last entry.
        JSONObject paid = MoneyOperations.cardPurchases.get(MoneyOperations.cardPurchases.size() - 1);
        assertEquals(c.custId, paid.getString("custId"));
        assertEquals("Himalayan Java Coffee", paid.getString("payee"));
        assertEquals(450, paid.getDouble("amount"), 0.001);
    }

    /** A UnionPay merchant's QR (EMV): name (59) Bhojan Griha, city (60) Kathmandu, terminal label in template 62. */
    private static final String UPI_QR = "000201010212520458125303524" + "5802NP5912Bhojan Griha6009Kathmandu" + "62120708TERM00016304A1B2";

    @Test
    public void enrolAUpiCardAndPayAUpiMerchantWithIt() throws Exception {
        State.Customer c = customer(backend, "2468");
        // Saved before enrolment, so the customer already has a card when the card screens open.
        savedCard(c, "4111112222333344", "V");
        // Launcher → dashboard → Load Balance → Load Via Card → "+" → a UnionPay number → enrol with expiry and CVV.
        MainActivity main = DashboardTest.openMain().get();
        click(main.getWindow().getDecorView(), R.id.load_balance);
        LoadFundActivity load = follow(main, LoadFundActivity.class);
        RecyclerView menu = load.findViewById(R.id.loadFundRecyclerView);
        // The menu fills asynchronously; the row at position 0 leads to the card screens.
        TestSupport.waitUntil(() -> menu.findViewHolderForAdapterPosition(0) != null);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        AddCardActivity cards = follow(load, AddCardActivity.class);
        // Both the stored card BIN preference and the shown add/manage fragment must be present
        // before the add button is tapped.
        TestSupport.waitUntil(() -> GeneralPref.getCardBinPref(cards) != null && shown(cards, AddManageCardFragment.class) != null);
        click(shown(cards, AddManageCardFragment.class), R.id.addDebiCard);
        TestSupport.waitUntil(() -> shown(cards, CardListFragment.class) != null);
        // Typed with spaces as a user would; the wait below finds the number stored without them.
        type(shown(cards, CardListFragment.class), R.id.cardNumberEditText, "6221 1812 3456 7891");
        click(shown(cards, CardListFragment.class), R.id.proceedBttn);
        TestSupport.waitUntil(() -> shown(cards, AddCardFragment.class) != null);
        View form = shown(cards, AddCardFragment.class);
        type(form, R.id.date, "09/2030");
        type(form, R.id.cvs, "714");
        click(form, R.id.reghister_card_process);
        // CVV 714 is refused, so the registration failure appears first; after dismissing it, CVV
        // 417 enrols the card.
        Dialog refused = dialog("Card Registration Failure!");
        assertEquals("The card details could not be verified.", message(refused));
        refused.findViewById(R.id.proceed_txt).performClick();
        type(form, R.id.cvs, "417");
        click(form, R.id.reghister_card_process);
        // Enrolment is complete once the stub's card map holds this number under this customer.
        TestSupport.waitUntil(() -> BillOperations.cards.values().stream().anyMatch(k -> k.optString("number").equals("6221181234567891")
                && k.optString("custId").equals(c.custId)));

        // Scan the merchant's UPI QR, pay 750: the sheet lists the UPI card only, and its bank account pays.
        JSONObject bank = CardOperations.bankCard("6221181234567891");
        double before = bank.getDouble("balance");
        PaymentMerchantProceed proceed = follow(scan(ReadMerchantQRActivity.class, UPI_QR), PaymentMerchantProceed.class);
        assertEquals("Bhojan Griha", ((TextView) proceed.findViewById(R.id.merchant_name)).getText().toString());
        assertEquals("Kathmandu", ((TextView) proceed.findViewById(R.id.tv_address)).getText().toString());
        // 3690 is the PIN accepted for the enrolled card.
        payWithCard(amount(proceed, "750"), "3690");
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        settle(() -> shadowOf(vibrator).isVibrating());
        assertEquals(before - 750, bank.getDouble("balance"), 0.001);
        // Only the card's bank account paid, so the wallet stays at 5000.
        assertEquals(5000, c.balance, 0.001);
        JSONObject paid = MoneyOperations.cardPurchases.get(MoneyOperations.cardPurchases.size() - 1);
        assertEquals("Bhojan Griha", paid.getString("payee"));
        // The whole scanned QR string is recorded as the terminal id.
        assertEquals(UPI_QR, paid.getString("termId"));
        assertEquals("7891", paid.getString("last4"));
    }

    /** The view of the shown fragment of this type in the card screens, or null. */
    private static View shown(FragmentActivity a, Class<? extends Fragment> type) {
        // Only the fragment currently in card_container is checked; another instance of the type
        // elsewhere does not count.
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.card_container);
        // Returns null both for a different fragment and for one not yet resumed, so waitUntil can
        // poll on it.
        return type.isInstance(f) && f.isResumed() ? f.getView() : null;
    }

    @Test
    public void unknownCodesWrongMpinAndShortBalance() {
        // MPIN 1111 here, so the 1112 typed later is wrong by one digit.
        State.Customer c = customer(backend, "1111");
        // Each bad code gets its own title and message, and each dialog is dismissed before the
        // next scan.
        scan(ReadMerchantQRActivity.class, "QPay-Payment Simplified");
        assertEquals("You seem to have scanned QPay logo. Please scan proper QRcode.", message(dialog("Invalid QRcode!")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        // encCustId is the customer's own code, so scanning it is refused as their own QR.
        scan(ScanActivity.class, c.encCustId);
        assertEquals("You seem to have scanned your own QRcode. Please scan proper QRcode.", message(dialog("Not Found!")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        // Shaped like COFFEE but with a terminal id that the test expects to be refused as
        // invalid.
        scan(ScanActivity.class, "QPT4XXX00000000000009999");
        assertEquals("You seem to have scanned invalid QRcode. Please scan proper QRcode.", message(dialog("Invalid QRcode!")));

        PaymentMerchantProceed proceed = follow(scan(ScanActivity.class, COFFEE), PaymentMerchantProceed.class);
        // 6000 exceeds the 5000 wallet, so the wallet row fails without an MPIN being typed.
        click(amount(proceed, "6000"), R.id.qpay_row);
        assertTrue(message(dialog("Payment Failure!")).startsWith("Insufficient PayApp balance"));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();

        proceed = follow(scan(ReadMerchantQRActivity.class, COFFEE), PaymentMerchantProceed.class);
        click(amount(proceed, "100"), R.id.qpay_row);
        payWithMpin(proceed, "1112");
        assertEquals("Invalid MPIN", message(dialog("Payment Failure!")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        // Neither failed payment changed the wallet.
        assertEquals(5000, c.balance, 0.001);
    }

    @Test
    public void aUpiQrWithoutTemplate62IsPaid() {
        customer(backend, "2468");
        // Name (59) and city (60), no additional data template (62), which is optional.
        String qr = "000201010212520458125303524" + "5802NP5912Bhojan Griha6009Kathmandu" + "6304A1B2";
        PaymentMerchantProceed proceed = follow(scan(ReadMerchantQRActivity.class, qr), PaymentMerchantProceed.class);
        assertEquals("Bhojan Griha", ((TextView) proceed.findViewById(R.id.merchant_name)).getText().toString());
        // The card list exists on the sheet, so this QR still reaches payment.
        assertNotNull(amount(proceed, "300").findViewById(R.id.bill_pay_card));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scanAfterAllowingTheCameraAtThePrompt() throws Exception {
        customer(backend, "2468");
        // Both scanner screens go through the same permission prompt flow.
        for (Class<? extends Activity> screen : List.of(ScanActivity.class, ReadMerchantQRActivity.class)) {
            // Denied before building, so the screen has to ask for the camera during setup.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            Activity scan = Robolectric.buildActivity(screen).setup().get();
            // The request the screen made supplies the code and permissions to answer with.
            ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The shadow grants first and the grant is then reported, so any later permission
            // check by the screen also passes.
            scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            TestSupport.waitUntil(() -> true);
            // GMS Vision's camera does not run here: the read goes to the processor the screen gave its detector.
            Barcode code = new Barcode();
            // The raw and display values both carry the terminal id.
            code.rawValue = code.displayValue = COFFEE;
            SparseArray<Barcode> items = new SparseArray<>();
            items.put(0, code);
            // SendTest.field fetches the object's field of the given type; the cast is unchecked,
            // hence the suppression.
            Detector<Barcode> detector = (Detector<Barcode>) SendTest.field(scan, Detector.class);
            ((Detector.Processor<Barcode>) SendTest.field(detector, Detector.Processor.class)).receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
            // The processor handles the detection like a camera read and starts the amount screen.
            PaymentMerchantProceed proceed = follow(scan, PaymentMerchantProceed.class);
            assertEquals("Himalayan Java Coffee", ((TextView) proceed.findViewById(R.id.merchant_name)).getText().toString());
        }
    }

    @Test
    public void payOneOfAMerchantsSetAmounts() {
        State.Customer c = customer(backend, "2468");
        // A terminal with set amounts: its screen hides the free amount field.
        PaymentMerchantProceed proceed = follow(scan(ReadMerchantQRActivity.class, "QPT4PKR00000000000002002"), PaymentMerchantProceed.class);
        assertEquals(View.GONE, proceed.findViewById(R.id.amount).getVisibility());
        click(proceed.getWindow().getDecorView(), R.id.confirm_money);
        // Confirming before a pick shows the same range snackbar as an empty typed amount.
        assertEquals("Enter amount in range 1 to 20000.", TestSupport.snackbar(proceed.getWindow().getDecorView()));
        click(proceed.getWindow().getDecorView(), R.id.amount_select);
        // Picks 1000 from the list that amount_select opened.
        BankDepositTest.pick("1000");
        // confirm rather than amount, since the amount was picked, not typed.
        click(confirm(proceed), R.id.qpay_row);
        payWithMpin(proceed, "2468");
        assertEquals("NPR 1000.00", ((TextView) latest(R.id.youPaid).findViewById(R.id.youPaid)).getText().toString());
        // 5000 − 1000 = 4000.
        assertEquals(4000, c.balance, 0.001);
    }

    @Test
    public void aUpiQrAsksForTheFieldsItMarks() throws Exception {
        State.Customer c = customer(backend, "2468");
        // Flagged 'upi', so this saved card can pay the UPI merchant.
        savedCard(c, "6221181234567891", "upi");
        JSONObject bank = CardOperations.bankCard("6221181234567891");
        double before = bank.getDouble("balance");
        // Template 62 marks the bill number (01) and the mobile number (02) "***": the payer types them.
        String qr = "000201010212520458125303524" + "5802NP5912Bhojan Griha6009Kathmandu" + "62140103***0203***" + "6304A1B2";
        PaymentMerchantProceed proceed = follow(scan(ReadMerchantQRActivity.class, qr), PaymentMerchantProceed.class);
        View form = proceed.getWindow().getDecorView();
        // This QR carries no store label to ask for.
        assertEquals(View.GONE, form.findViewById(R.id.storeLabelLayout).getVisibility());
        shadowOf(proceed).setCurrentFocus(form.findViewById(R.id.amount));
        type(form, R.id.amount, "600");
        click(form, R.id.confirm_money);
        // An empty bill number blocks confirm with the empty-field error.
        assertEquals(proceed.getString(R.string.error_empty_field), error(form, R.id.billNumberEditText));
        type(form, R.id.billNumberEditText, "B-2207");
        type(form, R.id.mobileNumberEditText, "98412");
        click(form, R.id.confirm_money);
        // Five digits are refused as a mobile number; the ten digits typed next pass.
        assertEquals(proceed.getString(R.string.error_invalid_mobile), error(form, R.id.mobileNumberEditText));
        type(form, R.id.mobileNumberEditText, "9841234567");
        payWithCard(confirm(proceed), "3690");
        settle(() -> shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).isVibrating());
        assertEquals(before - 600, bank.getDouble("balance"), 0.001);
    }

    @Test
    public void rateTheMerchantAfterPaying() throws Exception {
        State.Customer c = customer(backend, "2468");
        PaymentMerchantProceed proceed = follow(scan(ReadMerchantQRActivity.class, COFFEE), PaymentMerchantProceed.class);
        // 180 is paid from the wallet; the success dialog offers the rating.
        click(amount(proceed, "180"), R.id.qpay_row);
        payWithMpin(proceed, "2468");
        click(latest(R.id.youPaid).getWindow().getDecorView(), R.id.rate);
        // latest finds the rating dialog by its rating bar.
        Dialog rate = latest(R.id.library_normal_ratingbar);
        assertEquals("Himalayan Java Coffee", ((TextView) rate.findViewById(R.id.restro_name)).getText().toString());
        ((MaterialRatingBar) rate.findViewById(R.id.library_normal_ratingbar)).setRating(4);
        type(rate.getWindow().getDecorView(), R.id.review, "Good coffee, quick service");
        click(rate.getWindow().getDecorView(), R.id.ok);
        // Ratings are kept per terminal id, then per customer; getOrDefault gives an empty map
        // until the terminal has any rating.
        TestSupport.waitUntil(() -> MoneyOperations.ratings.getOrDefault(COFFEE, Map.of()).containsKey(c.custId));
        JSONObject kept = MoneyOperations.ratings.get(COFFEE).get(c.custId);
        assertEquals(4, kept.getDouble("rating"), 0);
        assertEquals("Good coffee, quick service", kept.getString("review"));
    }
}
