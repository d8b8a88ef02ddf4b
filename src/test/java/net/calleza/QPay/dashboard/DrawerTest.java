/*
 * Checks MainActivity's side menu, a DuoMenuView that wraps an ExpandableListView. tapMenu finds
 * an item by its label among the groups and their children, expands the group if needed, and
 * clicks the item the way a user would. Screens shown inside MainActivity are read from the
 * R.id.fragment container. Screens started as activities are read from the shadow's queue of
 * started intents and then built from that intent. Before openMain, local rows are written
 * straight into QPayCustomerDatabase and the backend ledger, so each screen's first load has
 * exactly one entry to show.
 */
package net.calleza.QPay.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Billpayment.QuickPayActivity;
import net.calleza.QPay.DepositHistory.DepositHistoryFragment;
import net.calleza.QPay.ExpandableListView.ExpandedMenuModel;
import net.calleza.QPay.Faq.FaqFragment;
import net.calleza.QPay.FragmentCollection.AboutUsFragment;
import net.calleza.QPay.FragmentCollection.ContactUsFragment;
import net.calleza.QPay.FragmentCollection.InviteFriends;
import net.calleza.QPay.FragmentCollection.LockNowFragments;
import net.calleza.QPay.FragmentCollection.QuickPinFragment;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.MyCode.MyCodeActivity;
import net.calleza.QPay.Notification.NotificationViewer;
import net.calleza.QPay.NearByShop.NearbyShopFragment;
import net.calleza.QPay.R;
import net.calleza.QPay.Receiption.ReceptionFragment;
import net.calleza.QPay.Send.FriendListSetting;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.TrafficHistory.TrafficHistoryFragment;
import net.calleza.QPay.duonavigation.views.DuoMenuView;
import net.calleza.QPay.setting.ContainerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.State;
import stub.StubBackend;

/** MainActivity's side menu: each item opens its screen, and the screen's first load works. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Built once per class and shared by both tests.
     */
    private static StubBackend backend;
    private State.Customer customer;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Before
    public void activeCustomer() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        customer = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        // Each test's customer gets an MPIN before the dashboard opens.
        customer.mpin = "1234";
    }

    /** The user opens the side menu and taps the item (first its section, when it sits in one). */
    public static void tapMenu(MainActivity main, String label) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        ExpandableListView list = ((DuoMenuView) main.findViewById(R.id.duo_menu)).getListView();
        ExpandableListAdapter menu = list.getExpandableListAdapter();
        // A group whose icon name matches is tapped directly; otherwise that group's child labels
        // are compared, and the test fails when no group or child carries the label.
        for (int g = 0; g < menu.getGroupCount(); g++) {
            if (label.equals(((ExpandedMenuModel) menu.getGroup(g)).getIconName())) {
                tap(list, ExpandableListView.getPackedPositionForGroup(g));
                return;
            }
            for (int c = 0; c < menu.getChildrenCount(g); c++) {
                if (label.equals(menu.getChild(g, c))) {
                    // Tapping an expanded group would collapse it, so the group is tapped only
                    // when closed, which also gives the child a flat position to click.
                    if (!list.isGroupExpanded(g)) {
                        tap(list, ExpandableListView.getPackedPositionForGroup(g));
                    }
                    tap(list, ExpandableListView.getPackedPositionForChild(g, c));
                    return;
                }
            }
        }
        fail("no menu item " + label);
    }

    private static void tap(ExpandableListView list, long packed) {
        // The packed position becomes a flat list position, and subtracting the first visible
        // position turns that into an index among the attached row views; for example, flat 7 with
        // first visible 3 clicks child 4.
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, flat);
        // The condition is always true, so this call is made only for the single pass through
        // waitUntil it causes after the click.
        TestSupport.waitUntil(() -> true);
    }

    /**
     * Side-menu screens go into R.id.fragment, while the dashboard itself lives in R.id.container.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensQuickPayFriendsHistoriesReceiptsAndInvite() throws Exception {
        QPayCustomerDatabase db = new QPayCustomerDatabase(RuntimeEnvironment.getApplication());
        // One quick-pay entry, one friend, one traffic record and one deposit are seeded, so the
        // screens below each show one row; quickId is the row id the quick-pay intent must carry.
        long quickId = db.insertQuickinfo("9841000001", "201", "2026-12-01 10:00:00", "U1");
        db.insertFriendList("C2", "Ram Thapa", "9841000002", "E2", "https://cdn.example/ram.png");
        db.getWritableDatabase().execSQL("insert into traffic (name, chit_id, identification_id, cause, amount, crrn, stan) values (?,?,?,?,?,?,?)",
                new Object[]{"Sita Sharma", "CH-77", "ID-5", "Wrong parking", "500.00", "R1", "S1"});
        // The deposit is posted as -1500 with its bank details, and the deposit history later
        // shows 1500.00 as its total.
        backend.ledger.post(customer, "bankdeposit", -1500, "Nabil Bank", new JSONObject().put("bank", "Nabil Bank")
                .put("branch", "Kathmandu").put("accountName", "Sita Sharma").put("accountNumber", "0101000123"));
        MainActivity main = DashboardTest.openMain().get();

        tapMenu(main, "Quick Pay");
        assertTrue(shown(main) instanceof QuickPinFragment);
        assertEquals("Quick Pay", text(main, R.id.toolbar_text));
        // A menu screen hides the dashboard container, and the Home item later makes it visible
        // again.
        assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
        assertEquals("1 Quick Pay Account", text(main, R.id.total_quick));
        ListView quick = main.findViewById(R.id.list_quick);
        // The click passes the adapter's own item id, and the started intent carries the seeded
        // row id as the string extra _id.
        quick.performItemClick(quick.getChildAt(0), 0, quick.getAdapter().getItemId(0));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(QuickPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(String.valueOf(quickId), pay.getStringExtra("_id"));
        QuickPayActivity quickPay = Robolectric.buildActivity(QuickPayActivity.class, pay).setup().get();
        assertEquals("9841000001", ((TextView) quickPay.findViewById(R.id.phone)).getText().toString());
        // QuickPayActivity is opened from that intent, and the phone and provider it shows come
        // from the seeded row.
        assertEquals("Ncell Recharge", ((TextView) quickPay.findViewById(R.id.provider)).getText().toString());

        tapMenu(main, "Home");
        TestSupport.waitUntil(() -> main.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertEquals("QPay", text(main, R.id.toolbar_text));

        tapMenu(main, "QPay Friends");
        assertTrue(shown(main) instanceof FriendListSetting);
        assertEquals(View.VISIBLE, main.findViewById(R.id.list_friend_show).getVisibility());
        assertEquals(1, ((ListView) main.findViewById(R.id.lookup_friend_list)).getAdapter().getCount());

        tapMenu(main, "Deposit History");
        assertTrue(shown(main) instanceof DepositHistoryFragment);
        TestSupport.waitUntil(() -> "1500.00".equals(text(main, R.id.total_deposit)));
        assertEquals(1, ((ExpandableListView) main.findViewById(R.id.exp_list)).getExpandableListAdapter().getGroupCount());

        tapMenu(main, "Traffic History");
        assertTrue(shown(main) instanceof TrafficHistoryFragment);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycle_view)).getAdapter().getItemCount());

        tapMenu(main, "Receipts");
        assertTrue(shown(main) instanceof ReceptionFragment);
        RecyclerView receipts = main.findViewById(R.id.rceycle_reception);
        // The receipts adapter is set only after its load, so the count is read once the adapter
        // exists.
        TestSupport.waitUntil(() -> receipts.getAdapter() != null);
        assertEquals(1, receipts.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.no_reception).getVisibility());

        tapMenu(main, "Invite Friends");
        assertTrue(shown(main) instanceof InviteFriends);

        tapMenu(main, "Nearby Shop");
        assertTrue(shown(main) instanceof NearbyShopFragment);

    }

    @Test
    public void menuOpensTheAccountScreens() {
        MainActivity main = DashboardTest.openMain().get();
        // These items swap the fragment in place, and each check uses the item's label as the
        // assertion message.
        Object[][] fragments = {{"Notifications", NotificationViewer.class},
                {"Contact Us", ContactUsFragment.class}, {"About Us", AboutUsFragment.class}, {"FAQ", FaqFragment.class}};
        for (Object[] f : fragments) {
            tapMenu(main, (String) f[0]);
            assertTrue((String) f[0], ((Class<?>) f[1]).isInstance(shown(main)));
        }
        // These items start an activity instead: each row gives the label, the target class and
        // the expected id extra, null where none is expected, and each target is then built from
        // its intent.
        Object[][] activities = {{"KYC(Know your customer)", BillPayActivity.class, "kycDetails"}, {"Passcode", BillPayActivity.class, "code"},
                {"Settings", ContainerActivity.class, null}, {"Redeem Points", ContainerActivity.class, null}};
        for (Object[] a : activities) {
            tapMenu(main, (String) a[0]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) a[1]).getName(), intent.getComponent().getClassName());
            assertEquals(a[2], intent.getStringExtra("id"));
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) a[1];
            Robolectric.buildActivity(cls, intent).setup();
        }
        DuoMenuView menu = main.findViewById(R.id.duo_menu);
        // Children 0 and 2 of the DuoMenuView itself, not rows of its list: the first starts
        // MyCodeActivity, and the other leads to LockNowFragments.
        menu.getChildAt(0).performClick();
        assertEquals(MyCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(2).performClick();
        TestSupport.waitUntil(() -> shown(main) instanceof LockNowFragments);

        // Back from a menu screen goes home to the dashboard.
        main.onBackPressed();
        TestSupport.waitUntil(() -> main.findViewById(R.id.container).getVisibility() == View.VISIBLE);
    }
}
