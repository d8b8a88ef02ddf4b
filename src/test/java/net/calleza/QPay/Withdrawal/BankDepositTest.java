/*
 * Drives the withdrawal screen's bank-deposit flow against the backend from TestSupport.backend:
 * from the dashboard it adds a deposit account, verifies it with the amount the service recorded,
 * and deposits with an OTP. The helpers are called in a chain. withdrawal() opens the screen and
 * shown() waits for whatever fragment fills R.id.fragment. add() and verify() fill their forms,
 * with pick() answering each wheel popup, and account() and wrong() read the verification data
 * kept in BankOperations. Each test checks the screen and also the backend's records: balances,
 * ledger entries and stored accounts.
 */
package net.calleza.QPay.Withdrawal;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.calleza.QPay.BankDeposite.AccountListingFragment;
import net.calleza.QPay.BankDeposite.AddAccountFragment;
import net.calleza.QPay.BankDeposite.BankDepositOTPFragment;
import net.calleza.QPay.BankDeposite.DepositeAccountList;
import net.calleza.QPay.BankDeposite.DepositeAmountFragment;
import net.calleza.QPay.BankDeposite.VerifyAccountFragment;
import net.calleza.QPay.LinkAccount.LinkAccountTest;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.dashboard.DashboardTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stub.BankOperations;
import stub.State;
import stub.StubBackend;

/** Bank deposit to the customer's own verified account: add, verify, deposit with the OTP. */
@RunWith(RobolectricTestRunner.class)
public class BankDepositTest {

    /**
     * Shared by both tests; each test registers its own customer, so records in BankOperations are
     * always read by that customer's custId.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once per class, and TestSupport.backend also makes view animations advance only
        // on drawing before the backend starts.
        backend = TestSupport.backend();
    }

    /** Launcher → dashboard → Withdraw (request money), once the dashboard has stored what the customer may use. */
    public static WithDrawablActivity withdrawal() {
        CustomerApplication.open = true;
        MainActivity main = DashboardTest.openMain().get();
        // Withdraw is clicked only once GeneralPref.getBankDeposite returns true; the first test
        // then expects the toolbar's bank-deposit entry to be visible.
        TestSupport.waitUntil(GeneralPref::getBankDeposite);
        main.findViewById(R.id.request_money).performClick();
        return LinkAccountTest.open(main, WithDrawablActivity.class).get();
    }

    public static View shown(WithDrawablActivity w, Class<? extends Fragment> type) {
        // Both checks are needed: a fragment can already sit in the container before its view is
        // created, and callers look up fields in that view.
        TestSupport.waitUntil(() -> type.isInstance(w.getSupportFragmentManager().findFragmentById(R.id.fragment))
                && w.getSupportFragmentManager().findFragmentById(R.id.fragment).getView() != null);
        return w.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    /** Picks value on the wheel that the screen popped up and confirms. */
    public static void pick(String value) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        NumberPicker picker = w.getContentView().findViewById(R.id.picker_values);
        // value must match one of the wheel's displayed strings exactly, e.g. "1000.00" and not
        // "1000"; its index in that array becomes the picker value.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        click(w.getContentView(), R.id.btn_confirm);
    }

    static String snackbar(WithDrawablActivity w) {
        return TestSupport.snackbar(w.getWindow().getDecorView());
    }

    /** The account list's first row (its verify button works like the user's). */
    static View firstAccount(View list) {
        ListView accounts = list.findViewById(R.id.account_list);
        // getView with a null convertView inflates a new row bound to item 0, so the list must
        // already hold at least one account.
        return accounts.getAdapter().getView(0, null, accounts);
    }

    /** Adds the account at Nabil Bank, Teku; returns the list shown after the success dialog. */
    static View add(WithDrawablActivity w, String number) {
        // The number of dialogs shown so far is taken before the form opens and handed to
        // LinkAccountTest.settled as its baseline.
        int first = ShadowDialog.getShownDialogs().size();
        // From the account list the add button opens the form; when the form is already showing,
        // as in the second test after its refused attempts, the click is skipped.
        if (w.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof AccountListingFragment) {
            click(shown(w, AccountListingFragment.class), R.id.add_account);
        }
        View form = shown(w, AddAccountFragment.class);
        LinkAccountTest.settled(first);
        click(form, R.id.bank_name);
        pick("Nabil Bank");
        LinkAccountTest.settled(first);
        click(form, R.id.bank_branch);
        pick("Teku");
        type(form, R.id.bank_amount_name, "Sita Sharma");
        type(form, R.id.bank_accno, number);
        type(form, R.id.bank_accno_confirm, number);
        click(form, R.id.bank_deposit);
        // The success dialog is looked up by its title, and its message must match word for word.
        assertEquals("Your Bank Account has been added successfully. Please verify the account in order to proceed with deposit.",
                message(dialog("Bank Account added Successfully!")));
        // latest(R.id.proceed_txt) is the most recent dialog holding a proceed button; pressing it
        // leads back to the account list returned below.
        click(latest(R.id.proceed_txt).getWindow().getDecorView(), R.id.proceed_txt);
        return shown(w, AccountListingFragment.class);
    }

    /** Verify on the first row, pick amount, confirm; returns the result dialog. */
    static Dialog verify(WithDrawablActivity w, View list, String amount, String title) {
        // The row's own verify button opens VerifyAccountFragment for that account.
        firstAccount(list).findViewById(R.id.verify_account).performClick();
        View form = shown(w, VerifyAccountFragment.class);
        click(form, R.id.amount);
        pick(amount);
        click(form, R.id.verify_account);
        return dialog(title);
    }

    static JSONObject account(State.Customer c) {
        // Throws if the customer has no deposit account yet; the first account added is at index
        // 0.
        return BankOperations.depositAccounts.get(c.custId).get(0);
    }

    /** A listed verification amount that is not the one the service sent. */
    static String wrong(State.Customer c) throws Exception {
        JSONArray amounts = account(c).getJSONArray("amounts");
        // Worked example: with amounts ["10","20"] and verifyAmount "10" the index is 1, giving
        // "20"; with verifyAmount "20" it is 0, giving "10". The listed amounts must differ for
        // the result to be wrong.
        return amounts.getString(amounts.getString(0).equals(account(c).getString("verifyAmount")) ? 1 : 0);
    }

    @Test
    public void addVerifyAndDepositWithTheOtp() throws Exception {
        State.Customer c = customer(backend, "5678");
        WithDrawablActivity w = withdrawal();
        assertEquals(View.VISIBLE, w.findViewById(R.id.bank_deposit_text).getVisibility());
        click(w.findViewById(R.id.toolbar), R.id.bank_deposit_text);
        View list = shown(w, AccountListingFragment.class);
        // With no account yet, the empty notice shows and the deposit button stays hidden until an
        // account is verified.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_account).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.deposite_amount).getVisibility());

        list = add(w, "01234567890123");
        // The account keeps the date three days ahead, day/month/year.
        assertEquals(new java.text.SimpleDateFormat("d/M/yyyy").format(new java.util.Date(System.currentTimeMillis() + 3 * 86400000L)),
                android.database.DatabaseUtils.stringForQuery(new QPayCustomerDatabase(w).getReadableDatabase(), "select account_date from account", null));
        // The masked number keeps only the last four digits: "01234567890123" ends in "0123".
        assertEquals("XXXX-XXXX-XXXX-0123", ((TextView) firstAccount(list).findViewById(R.id.account_number)).getText().toString());
        click(list, R.id.add_account);
        // While the added account is still unverified, a second add is refused with a snackbar
        // instead of opening the form.
        assertEquals("Please verify the pending account first.", snackbar(w));

        // Choosing the amount that the service stored as verifyAmount marks the account verified
        // at the backend, checked on the next line.
        Dialog ok = verify(w, list, account(c).getString("verifyAmount"), "Bank Verification Success!");
        assertTrue(account(c).getBoolean("verified"));
        click(ok.getWindow().getDecorView(), R.id.proceed_txt);
        list = shown(w, AccountListingFragment.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.deposite_amount).getVisibility());

        click(list, R.id.deposite_amount);
        View accounts = shown(w, DepositeAccountList.class);
        ListView rows = accounts.findViewById(R.id.account_list);
        // The rows load after the fragment's view appears, so the test waits for exactly one row,
        // the verified account.
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 1);
        int first = ShadowDialog.getShownDialogs().size();
        // performItemClick with a freshly built row runs the list's item listener for position 0,
        // as a tap would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
        View amount = shown(w, DepositeAmountFragment.class);
        LinkAccountTest.settled(first);
        click(amount, R.id.confirm_deposit);
        // Confirming before any amount has been picked is refused with a snackbar.
        assertEquals("Select Valid Amount.", snackbar(w));
        click(amount, R.id.deposite_amount);
        pick("1000.00");
        click(amount, R.id.confirm_deposit);

        View otp = shown(w, BankDepositOTPFragment.class);
        String code = BankOperations.pendingDeposits.values().stream().filter(p -> c.custId.equals(p.optString("custId")))
                .findFirst().get().optString("otp");
        // The wrong code always differs from the real one: "111111" is typed only when the real
        // OTP is "000000".
        type(otp, R.id.get_otp, code.equals("000000") ? "111111" : "000000");
        click(otp, R.id.send_otp);
        assertEquals("Invalid OTP", error(otp, R.id.get_otp));
        // A rejected OTP moves no money; the balance stays at the 5000 the customer started with.
        assertEquals(5000, c.balance, 0.001);
        type(otp, R.id.get_otp, code);
        click(otp, R.id.send_otp);
        assertTrue(message(dialog("Bank Deposit Initiated!")).startsWith("Bank Deposit for amount NPR 1000.00 has been initiated."));
        // Worked: 5000 minus the 1000.00 deposit leaves 4000, and the ledger's first entry is the
        // deposit.
        assertEquals(4000, c.balance, 0.001);
        assertEquals("bankdeposit", backend.ledger.of(c).get(0).type);
        // The deposited amount also reaches the bank-side record of the verified account, looked
        // up by the key shown.
        assertEquals(26000, BankOperations.bankAccounts.get("201:01234567890123").getDouble("balance"), 0.001);
    }

    @Test
    public void mismatchWrongAmountTwiceAndPendingDeposit() throws Exception {
        State.Customer c = customer(backend, "8642");
        WithDrawablActivity w = withdrawal();
        click(w.findViewById(R.id.toolbar), R.id.bank_deposit_text);
        int first = ShadowDialog.getShownDialogs().size();
        click(shown(w, AccountListingFragment.class), R.id.add_account);
        View form = shown(w, AddAccountFragment.class);
        LinkAccountTest.settled(first);
        type(form, R.id.bank_accno, "11112222333");
        // The confirmation differs from the number in its last digit, so the form stops at the
        // mismatch error before checking anything else.
        type(form, R.id.bank_accno_confirm, "11112222334");
        click(form, R.id.bank_deposit);
        assertEquals("Account no. mismatch", error(form, R.id.bank_accno_confirm));
        type(form, R.id.bank_accno_confirm, "11112222333");
        click(form, R.id.bank_deposit);
        // With matching numbers but no bank, branch or holder name chosen, the form reports
        // missing fields instead.
        assertEquals("Insert required information", snackbar(w));

        // A wrong amount counts one try; the second deletes the account here and at the service.
        View list = add(w, "11112222333");
        // The first wrong amount only shows a failure dialog; the account stays listed for a
        // second try.
        click(verify(w, list, wrong(c), "Bank Verification Failure!").getWindow().getDecorView(), R.id.proceed_txt);
        list = shown(w, AccountListingFragment.class);
        // The second wrong amount ends the retries; the account is then gone from BankOperations
        // and the list shows its empty notice again.
        click(verify(w, list, wrong(c), "Maximum retry reached!").getWindow().getDecorView(), R.id.proceed_txt);
        assertTrue(BankOperations.depositAccounts.get(c.custId).isEmpty());
        assertEquals(View.VISIBLE, shown(w, AccountListingFragment.class).findViewById(R.id.empty_account).getVisibility());

        // A deposit left without its OTP blocks the next one.
        list = add(w, "55556666777");
        click(verify(w, list, account(c).getString("verifyAmount"), "Bank Verification Success!").getWindow().getDecorView(), R.id.proceed_txt);
        click(shown(w, AccountListingFragment.class), R.id.deposite_amount);
        ListView rows = shown(w, DepositeAccountList.class).findViewById(R.id.account_list);
        first = ShadowDialog.getShownDialogs().size();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
        View amount = shown(w, DepositeAmountFragment.class);
        LinkAccountTest.settled(first);
        click(amount, R.id.deposite_amount);
        pick("500.00");
        click(amount, R.id.confirm_deposit);
        // Waiting for the OTP screen makes sure the 500.00 deposit is already pending before the
        // test leaves it.
        shown(w, BankDepositOTPFragment.class);
        w.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new AccountListingFragment()).commit(); // back
        click(shown(w, AccountListingFragment.class), R.id.deposite_amount);
        // The new deposit is blocked by a dialog naming the pending amount, 500.00.
        assertEquals("Previous deposit with amount NPR 500.00 is in progress. Once previous deposit gets completed, you can initiate another deposit.",
                message(dialog("Deposit is in progress!")));
        // The balance is untouched because the pending deposit never got its OTP.
        assertEquals(5000, c.balance, 0.001);
    }
}
