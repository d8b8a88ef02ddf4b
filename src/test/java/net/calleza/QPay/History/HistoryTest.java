package net.calleza.QPay.History;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;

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

import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** Opens the history and returns the list of the tab of the given class once it is filled. */
    private static ExpandableListView tab(TransactionHistoryActivity history, Class<? extends Fragment> type) {
        ExpandableListView[] list = new ExpandableListView[1];
        TestSupport.waitUntil(() -> {
            for (Fragment f : history.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(R.id.exp_list);
            }
            return list[0] != null && list[0].getExpandableListAdapter() != null;
        });
        return list[0];
    }

    private static String party(ExpandableListView list, int i) {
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
        assertEquals("320.00", ((Group) purchases.getExpandableListAdapter().getGroup(0)).getTxn_amt());
        ExpandableListView transfers = tab(history, FundTransferHistoryFragment.class);
        assertEquals("Hari Karki", party(transfers, 0));

        // 25 more transfers: the first page holds 20; reaching its end (all rows fit the screen) loads the other 7.
        for (int i = 1; i <= 25; i++) {
            backend.ledger.post(c, "fundtransfer", -10, "Friend " + i, new JSONObject());
        }
        history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        ((ViewPager) history.findViewById(R.id.viewpager)).setCurrentItem(2);
        ExpandableListView more = tab(history, FundTransferHistoryFragment.class);
        assertEquals("Friend 25", party(more, 0));
        more.setSelection(19);
        TestSupport.waitUntil(() -> more.getExpandableListAdapter().getGroupCount() == 27);
        assertEquals("Hari Karki", party(more, 25));
    }
}
