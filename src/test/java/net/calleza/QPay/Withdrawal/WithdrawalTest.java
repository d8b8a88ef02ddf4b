/*
 * Exercises the withdrawal menu and its BankDeposit send screen against the shared backend,
 * checking screen text, dialogs, toasts, and the balances kept in State and BankOperations. Tests
 * call the helpers in order: send() opens the screen through BankDepositTest.withdrawal(), bank()
 * picks a bank from the service's list, fill() types the form and presses proceed, and confirm()
 * accepts the summary and enters the MPIN. Refusals show up in two ways: field errors set on the
 * form, and a "validation failed" toast. The saved-accounts sheet is reached through sheet() and
 * tapSaved(), which wait on the fragment tagged "Account".
 */
package net.calleza.QPay.Withdrawal;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.LinkAccount.LinkAccountTest;
import net.calleza.QPay.R;
import net.calleza.QPay.SalesMerchants.ReadMerchantQRActivity;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Withdrawal.BankWithdraw.BankDeposit;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.BankOperations;
import stub.State;
import stub.StubBackend;

/** The withdrawal menu: merchant withdrawal QR, ATM, and sending wallet money to a bank account or mobile wallet. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

    /**
     * Shared by all tests; each test makes its own customer, so balances and ledger entries are
     * read per customer.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once per class, before any test opens the dashboard.
        backend = TestSupport.backend();
    }

    /** The menu's bank row → the send screen. */
    static BankDeposit send() {
        WithDrawablActivity w = BankDepositTest.withdrawal();
        // The menu fragment must be showing before its bank row can be clicked; the row opens
        // BankDeposit as a new activity.
        click(BankDepositTest.shown(w, WithdrawalFragment.class), R.id.bankWithdrawalLinearLayout);
        return LinkAccountTest.open(w, BankDeposit.class).get();
    }

    /** Taps the bank field and picks the bank at position in the list the service sent. */
    static void bank(BankDeposit screen, int position) {
        click(screen.getWindow().getDecorView(), R.id.bankNames);
        // The bank list lives in the most recent dialog holding bankRecyclerView; position counts
        // in the order the service sent the banks.
        RecyclerView banks = latest(R.id.bankRecyclerView).findViewById(R.id.bankRecyclerView);
        LinkAccountTest.row(banks, position).findViewById(R.id.districtName).performClick();
    }

    static void fill(BankDeposit screen, String name, String number, String amount, String remarks) {
        // Fields are looked up in the whole window because the form is the activity's own layout,
        // not a fragment.
        View form = screen.getWindow().getDecorView();
        type(form, R.id.name, name);
        type(form, R.id.account_number, number);
        type(form, R.id.amount, amount);
        type(form, R.id.remarksTextView, remarks);
        // Every call ends with proceed, so callers next expect a field error, a toast, or the
        // summary dialog with its Done button.
        click(form, R.id.proceed);
    }

    /** Validated: the confirm dialog's Done, then the MPIN. */
    static void confirm(BankDeposit screen, String mpin) {
        // Done on the summary is the step before the MPIN; a balance shortfall is reported here
        // instead, as the wallet test shows.
        click(latest(R.id.done).getWindow().getDecorView(), R.id.done);
        LinkAccountTest.mpin(screen, mpin);
    }

    @Test
    public void menuMerchantQrAndAtm() {
        State.Customer c = customer(backend, "1357");
        WithDrawablActivity w = BankDepositTest.withdrawal();
        View menu = BankDepositTest.shown(w, WithdrawalFragment.class);
        assertEquals("Withdrawal", ((TextView) w.findViewById(R.id.title)).getText().toString());
        assertEquals("5000.00", ((TextView) menu.findViewById(R.id.balance_main)).getText().toString());

        click(menu, R.id.atmWithdrawalLinearLayout);
        // getNextStartedActivity takes the intent the ATM row started: the QR reader, flagged as
        // coming from the ATM.
        Intent atm = shadowOf(w).getNextStartedActivity();
        assertEquals(ReadMerchantQRActivity.class.getName(), atm.getComponent().getClassName());
        assertTrue(atm.getBooleanExtra("isFromAtm", false));

        click(menu, R.id.merchantWithdrawLinearLayout);
        View qr = BankDepositTest.shown(w, MerchantWithdrawal.class);
        ImageView code = qr.findViewById(R.id.create_my_qrcode);
        // The QR bitmap is set some time after the fragment shows, so the test waits for a
        // BitmapDrawable before checking its size and the hidden spinner.
        TestSupport.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals("Merchant Withdraw", ((TextView) w.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, qr.findViewById(R.id.progressBar).getVisibility());
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 0);
        // Opening either entry moves no money.
        assertEquals(5000, c.balance, 0.001);
    }

    @Test
    public void sendToABankAccount() throws Exception {
        State.Customer c = customer(backend, "2468");
        BankDeposit screen = send();
        click(screen.getWindow().getDecorView(), R.id.proceed);
        // With no bank chosen, proceed flags the bank field first.
        assertEquals("Select bank name", error(screen.getWindow().getDecorView(), R.id.bankNames));
        bank(screen, 0);
        assertEquals("Nabil Bank", ((TextView) screen.findViewById(R.id.bankNames)).getText().toString());
        fill(screen, "Ram Bahadur Thapa", "00101017500123", "50", "rent");
        // 50 is below the 100 minimum, so the amount field gets the error.
        assertEquals("Minimum amount should be 100", error(screen.getWindow().getDecorView(), R.id.amount));
        fill(screen, "Ram Thapa", "00101017500123", "1500", "rent");
        // A holder name that passes the form's checks but does not match the account is refused
        // with a toast.
        TestSupport.waitUntil(() -> "validation failed".equals(ShadowToast.getTextOfLatestToast()));

        // The same full name in lower case is accepted; the result message later prints it in its
        // stored capitalisation.
        fill(screen, "ram bahadur thapa", "00101017500123", "1500", "rent");
        Dialog check = latest(R.id.done);
        assertEquals("10", ((TextView) check.findViewById(R.id.serviceChargeTextView)).getText().toString());
        // Worked: 1500 plus the shown charge of 10 gives a total of 1510.0, formatted as a double.
        assertEquals("1510.0", ((TextView) check.findViewById(R.id.TotalAmountTextView)).getText().toString());
        assertEquals("Nabil Bank", ((TextView) check.findViewById(R.id.bankNameTextView)).getText().toString());
        double before = BankOperations.bankAccount("NABIL", "00101017500123", "Ram Bahadur Thapa").getDouble("balance");
        confirm(screen, "2468");
        assertEquals("NPR 1500.00 sent to Ram Bahadur Thapa (Nabil Bank 00101017500123).", message(dialog("success!")));
        assertEquals(3490, c.balance, 0.001);
        // The customer pays the charge (5000 - 1510 = 3490), while the bank account is credited
        // only the 1500.
        assertEquals(before + 1500, BankOperations.bankAccounts.get("NABIL:00101017500123").getDouble("balance"), 0.001);
    }

    @Test
    public void sendToAMobileWalletWrongMpinAndShortBalance() {
        State.Customer c = customer(backend, "8642");
        BankDeposit screen = send();
        SegmentedButtonGroup mode = screen.findViewById(R.id.segmented_button_group);
        // The second segment switches the form to mobile-wallet mode.
        mode.getChildAt(1).performClick();
        screen.findViewById(R.id.ownNumberImageview).performClick();
        // The own-number icon fills the number field with the customer's phone.
        assertEquals(c.phone, ((TextView) screen.findViewById(R.id.account_number)).getText().toString());
        bank(screen, 2);
        fill(screen, "Sita Sharma", c.phone, "200", "gift");
        // Sending to the customer's own phone is refused with the validation toast.
        TestSupport.waitUntil(() -> "validation failed".equals(ShadowToast.getTextOfLatestToast()));

        fill(screen, "Hari Prasad Koirala", "9801122334", "200", "gift");
        // The customer was made with "8642", which is the MPIN the other sends enter; "8643" is
        // one digit off and fails.
        confirm(screen, "8643");
        assertEquals("Invalid MPIN", message(dialog("Failed!")));
        // The failed MPIN debits nothing.
        assertEquals(5000, c.balance, 0.001);

        screen = send();
        ((SegmentedButtonGroup) screen.findViewById(R.id.segmented_button_group)).getChildAt(1).performClick();
        bank(screen, 2);
        fill(screen, "Hari Prasad Koirala", "9801122334", "6000", "gift");
        click(latest(R.id.done).getWindow().getDecorView(), R.id.done);
        // 6000 exceeds the 5000 balance, so Done is refused with a toast and the MPIN is never
        // asked.
        assertEquals("Insufficient Balance", ShadowToast.getTextOfLatestToast());
        // Neither attempt in this test posted a ledger entry.
        assertTrue(backend.ledger.of(c).isEmpty());
    }

    @Test
    public void aTransferTheBankConfirmsLaterIsPending() {
        State.Customer c = customer(backend, "2468");
        BankDeposit screen = send();
        bank(screen, 1);
        fill(screen, "Gita Kumari Rai", "01900500123456", "1500", "");
        // An empty remarks field is refused with a field error.
        assertEquals("Remarks is compulsory", error(screen.getWindow().getDecorView(), R.id.remarksTextView));
        fill(screen, "Gita Kumari Rai", "01900500123456", "1500", "school fees");
        confirm(screen, "2468");
        Dialog pending = dialog("Pending");
        // A pending transfer is debited like a completed one (the same 1510), but the bank-side
        // account record is not created.
        assertEquals("NPR 1500.00 to Gita Kumari Rai (Himalayan Bank 01900500123456) is waiting for the bank's confirmation.", message(pending));
        assertEquals(3490, c.balance, 0.001);
        assertFalse(BankOperations.bankAccounts.containsKey("HBL:01900500123456"));
        click(pending.getWindow().getDecorView(), R.id.proceed_txt);
        // Leaving the pending dialog closes the send screen.
        assertTrue(screen.isFinishing());
    }

    /** The saved-accounts sheet that the send screen opens. */
    static View sheet(BankDeposit screen) {
        // Both checks are needed: the sheet fragment is added after the screen opens and its view
        // comes later.
        TestSupport.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("Account") != null
                && screen.getSupportFragmentManager().findFragmentByTag("Account").getView() != null);
        return screen.getSupportFragmentManager().findFragmentByTag("Account").getView();
    }

    /** Taps the saved account at position; waits until the sheet has closed and the bank is filled in. */
    static void tapSaved(BankDeposit screen, int position) {
        LinkAccountTest.row(sheet(screen).findViewById(R.id.saveRecyclerView), position).findViewById(R.id.accountLayout).performClick();
        // The tap fills the form as the sheet closes, so the test waits for both before reading
        // fields.
        TestSupport.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("Account") == null
                && !((TextView) screen.findViewById(R.id.bankNames)).getText().toString().isEmpty());
    }

    @Test
    public void theAccountsSentToAreOfferedOnTheNextVisitAndATapFillsTheForm() {
        State.Customer c = customer(backend, "2468");
        BankDeposit screen = send();
        ((SegmentedButtonGroup) screen.findViewById(R.id.segmented_button_group)).getChildAt(1).performClick();
        // A wallet send and then a bank send create the two saved records listed on the next
        // visit.
        bank(screen, 2);
        fill(screen, "Hari Prasad Koirala", "9801122334", "300", "loan");
        confirm(screen, "2468");
        click(dialog("success!").getWindow().getDecorView(), R.id.proceed_txt);
        screen = send();
        bank(screen, 0);
        fill(screen, "Ram Bahadur Thapa", "00101017500123", "200", "rent");
        confirm(screen, "2468");
        click(dialog("success!").getWindow().getDecorView(), R.id.proceed_txt);

        // The wallet: mode, bank, holder and number come from the record; an empty amount is still refused.
        screen = send();
        View sheet = sheet(screen);
        // The title counts the saved records: one wallet and one bank account.
        assertEquals("Saved Bank Accounts (2)", ((TextView) sheet.findViewById(R.id.titleTextView)).getText().toString());
        // Row 1 is the wallet, the older of the two sends, so rows are listed newest first.
        View row = LinkAccountTest.row(sheet.findViewById(R.id.saveRecyclerView), 1);
        assertEquals("Hari Prasad Koirala", ((TextView) row.findViewById(R.id.accountHolderName)).getText().toString());
        assertEquals("eSewa Mobile Wallet", ((TextView) row.findViewById(R.id.bankName)).getText().toString());
        // Masked to the last four digits: "9801122334" shows as "XXXX-XXXX-XXXX-2334".
        assertEquals("XXXX-XXXX-XXXX-2334", ((TextView) row.findViewById(R.id.accountNumber)).getText().toString());
        tapSaved(screen, 1);
        View form = screen.getWindow().getDecorView();
        // Tapping a wallet record switches the form to wallet mode, so the number label reads as a
        // mobile number.
        assertEquals("Mobile Number", ((TextView) screen.findViewById(R.id.M_accountnum)).getText().toString());
        assertEquals("9801122334", ((TextView) screen.findViewById(R.id.account_number)).getText().toString());
        click(form, R.id.proceed);
        // The record does not fill the amount, so an empty amount is still refused.
        assertEquals("Enter amount", error(form, R.id.amount));
        type(form, R.id.amount, "300");
        type(form, R.id.remarksTextView, "loan");
        click(form, R.id.proceed);
        confirm(screen, "2468");
        assertEquals("NPR 300.00 sent to Hari Prasad Koirala (eSewa Mobile Wallet 9801122334).", message(dialog("success!")));
        click(dialog("success!").getWindow().getDecorView(), R.id.proceed_txt);

        // The bank account (now the older one): its number is typed.
        screen = send();
        // After the third send went to the wallet, the bank account is now the older record at row
        // 1.
        tapSaved(screen, 1);
        form = screen.getWindow().getDecorView();
        assertEquals("Ram Bahadur Thapa", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("Nabil Bank", ((TextView) screen.findViewById(R.id.bankNames)).getText().toString());
        type(form, R.id.account_number, "00101017500123");
        type(form, R.id.amount, "200");
        type(form, R.id.remarksTextView, "rent");
        click(form, R.id.proceed);
        confirm(screen, "2468");
        assertEquals("NPR 200.00 sent to Ram Bahadur Thapa (Nabil Bank 00101017500123).", message(dialog("success!")));
        // Worked: two wallet sends of 300 at 305 each and two bank sends of 200 at 210 each give
        // 5000 - 610 - 420 = 3970.
        assertEquals(5000 - 2 * 305 - 2 * 210, c.balance, 0.001);
    }
}
