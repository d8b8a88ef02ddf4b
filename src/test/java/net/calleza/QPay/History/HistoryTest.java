/*
 * Robolectric tests of the transaction history screen against a backend started once per class.
 * Each test posts entries to the backend ledger for its own customer, builds the history activity
 * and reads its tabs through tab and party. tab polls the fragment manager until the wanted
 * fragment's expandable list has an adapter, so assertions never see an unfilled list. The second
 * test also taps the receipt download and drives the statement's two date pickers through pick,
 * then reads the written PDF back with downloaded.
 */
package net.calleza.QPay.History;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.calleza.QPay.History.historyFragment.FundTransferHistoryFragment;
import net.calleza.QPay.History.historyFragment.PurchaseHistoryFragment;
import net.calleza.QPay.History.historyModel.Group;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stub.Ledger;
import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Set once in startBackend and shared by every test here; tests seed its ledger and read
     * results from it.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** Opens the history and returns the list of the tab of the given class once it is filled. */
    private static ExpandableListView tab(TransactionHistoryActivity history, Class<? extends Fragment> type) {
        // One-element array so the polling lambda can store the list it finds, since a captured
        // local must be effectively final.
        ExpandableListView[] list = new ExpandableListView[1];
        TestSupport.waitUntil(() -> {
            // Each poll rescans every attached fragment, and a matching fragment whose view is not
            // yet created is skipped until a later poll.
            for (Fragment f : history.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(R.id.exp_list);
            }
            // The adapter is required as well as the view, so the wait only ends once the tab has
            // data to show.
            return list[0] != null && list[0].getExpandableListAdapter() != null;
        });
        return list[0];
    }

    private static String party(ExpandableListView list, int i) {
        // The party of a row is its group's merchant name, which also holds the counterpart of a
        // transfer.
        return ((Group) list.getExpandableListAdapter().getGroup(i)).getMerch_name();
    }

    @Test
    public void tabsShowTheLedgerAndLoadMore() throws Exception {
        State.Customer c = customer(backend, "2222");
        State.Customer f = friend(backend, "Hari", "Karki");
        backend.ledger.post(c, "merchant", -320, "Himalayan Java Coffee", new JSONObject().put("address", "Thamel, Kathmandu"));
        backend.ledger.post(c, "fundtransfer", 75, "Hari Karki", new JSONObject().put("phone", f.phone));

        TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        ExpandableListView purchases = tab(history, PurchaseHistoryFragment.class);
        assertEquals(1, purchases.getExpandableListAdapter().getGroupCount());
        assertEquals("Himalayan Java Coffee", party(purchases, 0));
        // The merchant entry was posted as -320, yet the row shows 320.00, so the tab displays the
        // amount without its sign.
        assertEquals("320.00", ((Group) purchases.getExpandableListAdapter().getGroup(0)).getTxn_amt());
        // Only one transfer exists at this point, so group 0 of that tab is it.
        ExpandableListView transfers = tab(history, FundTransferHistoryFragment.class);
        assertEquals("Hari Karki", party(transfers, 0));

        // 25 more transfers: the first page holds 20; scrolling to its end loads the other 6.
        for (int i = 1; i <= 25; i++) {
            // These entries are posted after the first activity loaded, so a new activity is built
            // to fetch them.
            backend.ledger.post(c, "fundtransfer", -10, "Friend " + i, new JSONObject());
        }
        // The new activity fetches the ledger again; pager page 2 is selected before the transfer
        // tab is looked up.
        history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        ((ViewPager) history.findViewById(R.id.viewpager)).setCurrentItem(2);
        ExpandableListView more = tab(history, FundTransferHistoryFragment.class);
        // Newest first: the last transfer posted heads the first page.
        assertEquals("Friend 25", party(more, 0));
        // Position 19 is the last of the first 20 groups, and reaching it is what starts loading
        // the next page.
        more.setSelection(19);
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out on the next frame
            // 26 = 20 on the first page + 6 on the second, that is the 25 new transfers plus the
            // earlier one.
            return more.getExpandableListAdapter().getGroupCount() == 26;
        });
        // The transfer posted before the 25 is the oldest, so it comes last after the second page.
        assertEquals("Hari Karki", party(more, 25));
    }

    /** Sets the shown date picker to the date and confirms it. */
    private static void pick(int year, int month, int day) {
        // The latest dialog must be the date picker opened by the preceding click, or the cast
        // fails.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, as DatePickerDialog expects.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> true);
    }

    private static String downloaded(String folder, String name) throws Exception {
        // Files are looked for under qpay/<folder> in the public Downloads directory.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "qpay/" + folder + "/" + name);
        // Both a non-empty file and a toast are required, so the file is read only after the app
        // reported the download.
        TestSupport.waitUntil(() -> f.length() > 0 && ShadowToast.getTextOfLatestToast() != null);
        // ISO-8859-1 maps each byte to one char, so binary PDF content survives and text checks
        // like startsWith("%PDF") work.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void downloadAReceiptAndTheStatement() throws Exception {
        State.Customer c = customer(backend, "2222");
        Ledger.Txn paid = backend.ledger.post(c, "merchant", -320, "Himalayan Java Coffee", new JSONObject().put("address", "Thamel, Kathmandu"));
        backend.ledger.post(c, "billpay", -150, "NEA electricity", new JSONObject());
        TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        ExpandableListView purchases = tab(history, PurchaseHistoryFragment.class);
        // Builds the first group's row straight from the adapter instead of waiting for the list
        // to lay it out.
        View row = purchases.getExpandableListAdapter().getGroupView(0, false, null, purchases);
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloadPdf).getVisibility());
        row.findViewById(R.id.downloadPdf).performClick();
        // The receipt name is PU, the transaction id, an underscore, the customer id and the id
        // again; id 7 and customer 42 give PU7_427.pdf.
        String receipt = downloaded("billpayments", "PU" + paid.id + "_" + c.custId + paid.id + ".pdf");
        assertTrue(receipt.startsWith("%PDF"));
        assertTrue(receipt.contains("Himalayan Java Coffee") && receipt.contains("NPR 320.00 paid"));
        assertEquals("Download Successful", ShadowToast.getTextOfLatestToast());
        // The download also posts a notification, read through the shadow notification manager.
        NotificationManager nm = history.getSystemService(NotificationManager.class);
        TestSupport.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("Receipt Download", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());

        // The statement: start date, then an end date before it (refused), then a proper end date.
        ShadowToast.reset();
        // The date comes from the posted entry rather than the test's clock, and its yyyy-MM-dd
        // parts are cut at fixed positions.
        String today = paid.date.substring(0, 10);
        // m is made zero-based for the picker, so a date with month 03 gives m = 2.
        int y = Integer.parseInt(today.substring(0, 4)), m = Integer.parseInt(today.substring(5, 7)) - 1, d = Integer.parseInt(today.substring(8));
        history.findViewById(R.id.downloadStatement).performClick();
        // The start date is the first of the current month; the next pick, a year earlier, is the
        // end date that gets refused.
        pick(y, m, 1);
        pick(y - 1, m, 1);
        assertEquals("End date must not be before start date", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The refused attempt produced no statement, so the button is tapped again and both dates
        // are picked anew.
        history.findViewById(R.id.downloadStatement).performClick();
        pick(y, m, 1);
        pick(y, m, d);
        // The file name holds the start date (today's yyyy-MM- prefix plus 01) and today as the
        // end date.
        String statement = downloaded("statements", "qpay_statement_" + today.substring(0, 8) + "01_" + today + ".pdf");
        assertTrue(statement.contains("From " + today.substring(0, 8) + "01 to " + today));
        // 4530 is 470 below a new customer's 5000 wallet, so both debits of 320 and 150 are
        // counted in the balance.
        assertTrue(statement.contains("Himalayan Java Coffee") && statement.contains("NEA electricity") && statement.contains("Balance: NPR 4530.00"));
    }
}
