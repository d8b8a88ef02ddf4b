/*
 * Robolectric tests of linked bank accounts, driven from the dashboard against a shared backend
 * and the static maps of the stub bank. They cover reaching the account list, linking with the OTP
 * the bank stores, loading the wallet from an account, deleting it, and paying a phone top-up from
 * a linked account. Static helpers do the navigation: open catches the next started activity of a
 * type, row forces a RecyclerView to bind a position, settled waits out progress dialogs, and mpin
 * fills the MPIN sheet. Assertions check both the screens (dialogs, toasts, preferences) and the
 * stub's balances, links and ledger.
 */
package net.calleza.QPay.LinkAccount;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.LoadFundActivity;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.Billpayment.phonepay.PhonePayActivity;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.dashboard.DashboardTest;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.BankOperations;
import stub.State;
import stub.StubBackend;

/** Linked bank accounts: list, link with the bank's OTP, load the wallet from one, delete. */
@RunWith(RobolectricTestRunner.class)
public class LinkAccountTest {

    /**
     * Set once in startBackend and shared by every test here.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** Waits for the started activity of this class and opens it, keeping its controller. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // One-element array so the polling lambda can record the matching intent.
        Intent[] found = new Intent[1];
        TestSupport.waitUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so intents of other types are
            // consumed here and cannot be found by a later call.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if (type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        // Builds the activity from the captured intent so its extras reach it, and setup() takes
        // it to the resumed state.
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    /** The row at position once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        // Scrolling first gets a holder bound for a position that is off screen.
        list.scrollToPosition(position);
        TestSupport.waitUntil(() -> {
            // Each poll measures and lays the list out at 1080x1920 by hand, because a
            // RecyclerView only binds holders during layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Not null here, since the wait above ends only once the holder exists.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Launcher → dashboard → Load Balance → Bank Account, once the dashboard has stored the KYC status. */
    static ActivityController<AccountActivity> bankAccounts(State.Customer c) {
        CustomerApplication.open = true; // a fresh start of the app: the dashboard fetches the profile
        MainActivity main = DashboardTest.openMain().get();
        // The account screen acts on the KYC status stored in preferences, so navigation waits
        // until the value for this customer is stored.
        TestSupport.waitUntil(() -> c.kycStatus.equals(GeneralPref.getKYC()));
        main.findViewById(R.id.load_balance).performClick();
        LoadFundActivity load = open(main, LoadFundActivity.class).get();
        // Row 1 of the load options leads to the bank account list.
        row(load.findViewById(R.id.loadFundRecyclerView), 1).performClick();
        return open(load, AccountActivity.class);
    }

    /** Waits until no progress dialog shown since the first shown dialogs shows: the screen's requests have come back. */
    public static void settled(int first) {
        // Dialogs shown before index first are skipped; with 3 dialogs already shown, only the 4th
        // onward are checked.
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().skip(first).noneMatch(d -> d instanceof QPayProgressDialog && d.isShowing()));
    }

    /** The FAB → pick bank at position in the list, type the account number and proceed; returns the OTP dialog. */
    static Dialog register(AccountActivity accounts, int bank, String accountNo) {
        // Counted before the click so settled looks only at dialogs that this registration opens.
        int shown = ShadowDialog.getShownDialogs().size();
        accounts.findViewById(R.id.addBankAccount).performClick();
        LinkAccountActivity link = open(accounts, LinkAccountActivity.class).get();
        View form = link.getSupportFragmentManager().findFragmentById(R.id.link_account_container).getView();
        settled(shown);
        // Proceed on the empty form comes first, and the assertion checks that it is refused with
        // the validation toast.
        click(form, R.id.proceed);
        assertEquals("Please fill all the required field", ShadowToast.getTextOfLatestToast());
        click(form, R.id.bankNames);
        // The bank list opens in its own dialog, found by its list id; tapping a row's title
        // selects the bank at that position.
        row(latest(R.id.bankRecyclerView).findViewById(R.id.bankRecyclerView), bank).findViewById(R.id.bankTitle).performClick();
        type(form, R.id.accountNumber, accountNo);
        click(form, R.id.proceed);
        // The OTP dialog is found by its sixth box.
        return latest(R.id.otpSix);
    }

    static void typeOtp(Dialog d, String otp) {
        // One character per box in order; otp needs at least six characters or substring throws.
        int[] boxes = {R.id.otpOne, R.id.otpTwo, R.id.otpThree, R.id.otpFour, R.id.otpFive, R.id.otpSix};
        for (int i = 0; i < 6; i++) type(d.getWindow().getDecorView(), boxes[i], otp.substring(i, i + 1));
        click(d.getWindow().getDecorView(), R.id.confirmBttn);
    }

    static String otp(State.Customer c) {
        // Reads the OTP from this customer's pending link in the bank's map; get() throws when
        // nothing is pending, so it only works after register.
        return BankOperations.pendingLinks.values().stream().filter(p -> c.custId.equals(p.optString("custId")))
                .map(p -> p.optString("otp")).findFirst().get();
    }

    /** Row position's account → the top-up screen; types amount and remarks, confirms and enters the MPIN. */
    static TopUpToWalletFromBankAccountActivity load(AccountActivity accounts, String amount, String remarks, String mpin) {
        // Always taps the first row of the list.
        row(accounts.findViewById(R.id.accounts), 0).findViewById(R.id.linked_Account).performClick();
        TopUpToWalletFromBankAccountActivity topUp = open(accounts, TopUpToWalletFromBankAccountActivity.class).get();
        type(topUp.getWindow().getDecorView(), R.id.et_amount, amount);
        type(topUp.getWindow().getDecorView(), R.id.et_remarks, remarks);
        click(topUp.getWindow().getDecorView(), R.id.confirm);
        // With empty remarks the screen stops at a toast before any MPIN sheet opens, so the MPIN
        // is only typed when remarks are given.
        if (!remarks.isEmpty()) mpin(topUp, mpin);
        return topUp;
    }

    public static void mpin(FragmentActivity a, String mpin) {
        // The sheet is found by its tag and is only used once its view exists.
        TestSupport.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("MPIN_TAG") != null
                && a.getSupportFragmentManager().findFragmentByTag("MPIN_TAG").getView() != null);
        View sheet = a.getSupportFragmentManager().findFragmentByTag("MPIN_TAG").getView();
        type(sheet, R.id.mpin_edit_text, mpin);
        click(sheet, R.id.mpin_confirm);
    }

    @Test
    public void linkAnAccountAndLoadTheWalletFromIt() throws Exception {
        State.Customer c = customer(backend, "3579");
        c.kycStatus = "A";
        ActivityController<AccountActivity> list = bankAccounts(c);
        AccountActivity accounts = list.get();
        assertEquals("Bank Account", ((TextView) accounts.findViewById(R.id.title)).getText().toString());
        // Nothing is linked yet, so the empty-state view shows.
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.noDataFound).getVisibility());

        // Links the bank at position 0 using the OTP the bank issued for this customer.
        typeOtp(register(accounts, 0, "0012345678901"), otp(c));
        assertEquals("Your Nabil Bank account is linked.", message(dialog("success")));
        // Cycles the activity through pause and resume before the list is read, and the list then
        // shows the new account.
        list.pause().resume();
        RecyclerView rows = accounts.findViewById(R.id.accounts);
        TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        View first = row(rows, 0);
        assertEquals("Sita Sharma", ((TextView) first.findViewById(R.id.accountName)).getText().toString());
        assertEquals("Nabil Bank", ((TextView) first.findViewById(R.id.bankName)).getText().toString());
        // The link is also stored in preferences, which the pay sheet reads later on.
        assertTrue(GeneralPref.getLinkedBank().contains("0012345678901"));

        // Empty remarks: load stops before the MPIN, and the screen's toast is checked.
        TopUpToWalletFromBankAccountActivity topUp = load(accounts, "1500", "", "");
        assertEquals("Please Fill the Remarks", ShadowToast.getTextOfLatestToast());
        type(topUp.getWindow().getDecorView(), R.id.et_remarks, "salary");
        click(topUp.getWindow().getDecorView(), R.id.confirm);
        mpin(topUp, "3579");
        Dialog done = dialog("Wallet Topup Successful!!");
        // Ending 8901 is the last four digits of 0012345678901.
        assertEquals("NPR 1500.00 loaded to your wallet from Nabil Bank account ending 8901.", message(done));
        assertEquals(6500, c.balance, 0.001);
        // The wallet goes 5000 + 1500 = 6500, and the bank account ends at 23500, so it started at
        // 25000.
        assertEquals(23500, BankOperations.bankAccounts.get("101:0012345678901").getDouble("balance"), 0.001);
        // The top-up is the newest ledger entry, at index 0, recorded as +1500.
        assertEquals(1500, backend.ledger.of(c).get(0).amount, 0.001);
        done.findViewById(R.id.proceed_txt).performClick();
        // Proceeding must start the dashboard, which open waits for.
        open(topUp, MainActivity.class);
    }

    @Test
    public void kycWrongOtpWrongMpinShortBankBalanceAndDelete() throws Exception {
        State.Customer c = customer(backend, "2468");
        c.kycStatus = "I";
        AccountActivity blocked = bankAccounts(c).get();
        Dialog kyc = dialog("KYC Alert");
        assertEquals("Your KYC has been rejected!!", message(kyc));
        kyc.findViewById(R.id.proceed_txt).performClick();
        assertTrue(blocked.isFinishing());

        c.kycStatus = "A";
        ActivityController<AccountActivity> list = bankAccounts(c);
        Dialog otp = register(list.get(), 1, "9876543210");
        // Types a six-digit code other than the real one, using 111111 only when the real OTP is
        // 000000.
        typeOtp(otp, otp(c).equals("000000") ? "111111" : "000000");
        assertEquals("Invalid OTP", message(dialog("Link Account Failed")));
        // Dismisses the failure dialog; the same OTP dialog is then filled with the right code.
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        typeOtp(otp, otp(c));
        assertEquals("Your Himalayan Bank account is linked.", message(dialog("success")));
        list.pause().resume();

        // 2469 is not the customer's MPIN 2468, so the top-up fails with Invalid MPIN.
        TopUpToWalletFromBankAccountActivity topUp = load(list.get(), "100", "rent", "2469");
        assertEquals("Invalid MPIN", message(dialog("Failed")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        // 30000 is more than the bank account holds, so the bank refuses it and the wallet stays
        // at 5000.
        type(topUp.getWindow().getDecorView(), R.id.et_amount, "30000");
        click(topUp.getWindow().getDecorView(), R.id.confirm);
        mpin(topUp, "2468");
        assertEquals("Insufficient balance in your Himalayan Bank account", message(dialog("Failed")));
        assertEquals(5000, c.balance, 0.001);

        // Navigates to the account list again for the delete flow.
        AccountActivity accounts = bankAccounts(c).get();
        RecyclerView rows = accounts.findViewById(R.id.accounts);
        TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        row(rows, 0).findViewById(R.id.deleteButton).performClick();
        // The delete confirmation is the latest dialog that has a confirm button.
        click(latest(R.id.confirmBttn).getWindow().getDecorView(), R.id.confirmBttn);
        assertEquals("Your Himalayan Bank account is unlinked.", message(dialog("Success")));
        // Unlinking empties the bank's links for this customer and clears the linked bank
        // preference.
        assertTrue(BankOperations.linked.get(c.custId).isEmpty());
        assertEquals("", GeneralPref.getLinkedBank());
    }

    /** Taps the linked account on the pay sheet (after the wallet) and enters the MPIN. */
    static void payFromAccount(FragmentActivity a, String mpin) {
        View sheet = PhoneTest.fragment(a, BillPayListSheet.class).getView();
        // The sheet builds its rows from the stored linked bank, so it waits for that value; the
        // idle second lets the sheet's list fill.
        TestSupport.waitUntil(() -> !GeneralPref.getLinkedBank().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Row 0 is the wallet, so row 1 is the linked account.
        View account = row(sheet.findViewById(R.id.bill_pay_card), 1);
        assertEquals("0098765432101", ((TextView) account.findViewById(R.id.cardNumberTextView)).getText().toString());
        account.findViewById(R.id.creditCardView).performClick();
        mpin(a, mpin);
    }

    /** OK on the failure dialog, then the user closes the pay sheet to try again. */
    static void closeSheet(FragmentActivity a) {
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        // Dismisses the sheet and waits until its fragment is gone, so the next confirm opens a
        // new sheet.
        PhoneTest.fragment(a, BillPayListSheet.class).dismiss();
        TestSupport.waitUntil(() -> a.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BillPayListSheet));
    }

    /** The status is polled each second until the bank has the payment done. */
    static Dialog polled(String title) {
        // Each poll moves the main looper 500 ms ahead, so the screen's one-second status poll
        // gets a chance to run.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Matches a showing dialog by title text, because the result dialog only appears once
            // a polled status arrives.
            return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.title) != null
                    && title.equals(((TextView) d.findViewById(R.id.title)).getText().toString()));
        });
        return dialog(title);
    }

    @Test
    public void payABillFromALinkedAccount() throws Exception {
        State.Customer c = customer(backend, "1470");
        // Links the account straight in the stub bank, without the OTP flow.
        BankOperations.link(backend, c, "101", "0098765432101");
        MainActivity main = DashboardTest.openMain().get();
        main.findViewById(R.id.phoneTopupLinearLayout).performClick();
        PhonePayActivity phone = open(main, PhonePayActivity.class).get();
        View form = PhoneTest.topUpForm(phone);
        type(form, R.id.phone, "9841234567");
        type(form, R.id.et_amount, "400");
        click(form, R.id.confirm);
        // 1471 is one off from the customer's MPIN 1470.
        payFromAccount(phone, "1471");
        assertEquals("Invalid MPIN. Please try again.", message(dialog("Billpayment failure.")));
        closeSheet(phone);
        // 300 is below the 400 bill, which leads to the insufficient balance result.
        BankOperations.bankAccounts.get("101:0098765432101").put("balance", 300);
        click(form, R.id.confirm);
        payFromAccount(phone, "1470");
        // This result dialog carries the whole message in its title, so its message text is empty.
        assertEquals("", message(polled("Insufficient balance in your Nabil Bank account.")));
        closeSheet(phone);
        BankOperations.bankAccounts.get("101:0098765432101").put("balance", 2000);
        // Another number is used for the successful attempt, and the success message repeats it.
        type(form, R.id.phone, "9801234567");
        click(form, R.id.confirm);
        payFromAccount(phone, "1470");
        Dialog paid = polled("Success");
        assertEquals("NPR 400.00 paid to Ncell for 9801234567 from Nabil Bank account ending 2101.", message(paid));
        // 2000 - 400 = 1600 at the bank, while the wallet stays at 5000 and no wallet ledger entry
        // is written.
        assertEquals(1600, BankOperations.bankAccounts.get("101:0098765432101").getDouble("balance"), 0.001);
        assertEquals(5000, c.balance, 0.001);
        assertTrue(backend.ledger.of(c).isEmpty());
        paid.findViewById(R.id.proceed_txt).performClick();
        open(phone, MainActivity.class);
    }
}
