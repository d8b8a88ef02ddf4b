/*
 * Drives the notification and reward-point screens of MainActivity under Robolectric against a
 * StubBackend that the whole class shares and starts once. Each test first gets a new active
 * customer whose MPIN is 1234. It then opens the dashboard through DashboardTest and picks a
 * side-menu entry through DrawerTest. The helpers lay out list rows so their views exist, wait for
 * a dialog carrying a given message, and walk one redeem through its MPIN sheet. Assertions read
 * both the screens and the backend's records, so each step waits for the backend's answer before
 * checking.
 */
package net.calleza.QPay.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.ExpandableListView.ExpandedMenuModel;
import net.calleza.QPay.Intro.WelComeActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.Steps;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.duonavigation.views.DuoMenuView;
import net.calleza.QPay.setting.ContainerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.NoticeOperations;
import stub.State;
import stub.StubBackend;

/** Notifications (list, load more, delete one, delete all) and redeeming reward points, from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Started once for the class and shared by every test in it.
     */
    private static StubBackend backend;
    /**
     * Reassigned before every test by activeCustomer. The tests set its fields directly (MPIN,
     * reward points) and read them back to see what the app did.
     */
    private State.Customer customer;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Before
    public void activeCustomer() {
        // Registers Picasso's content provider, which hands Picasso its context, before any screen
        // that loads images is opened.
        Robolectric.setupContentProvider(PicassoProvider.class);
        customer = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        // The MPIN typed into the sheet is checked against this value. The redeem test types 9999
        // to get a refusal and 1234 to succeed.
        customer.mpin = "1234";
    }

    /** Row i of a list, laid out on a screen of the given height in pixels (scrolled to the row). */
    private static View row(RecyclerView list, int i, int height) {
        // RecyclerView creates and binds view holders only during layout, so after scrolling the
        // list is measured and laid out explicitly at 1080 pixels wide. Without this,
        // findViewHolderForAdapterPosition finds no holder and the itemView call fails on null.
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Dialog dialogWith(String message) {
        TestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must be showing and have a dialog_msg view whose text contains the
            // message, so an older or unrelated dialog does not satisfy the wait.
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_msg) != null && text(d.getWindow().getDecorView(), R.id.dialog_msg).contains(message);
        });
        // Returns the latest dialog again, which is the one the wait matched as long as no other
        // dialog appeared in between.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void notificationsPageDeleteOneAndDeleteAll() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // Odd i gives the received title and even i the sent title. Every entry has the same
            // timestamp, so the order the test expects, Message 25 first and Message 1 last,
            // cannot come from the timestamps.
            NoticeOperations.addNotification(customer, i % 2 == 0 ? "Money Sent." : "Money Recieved.", "Message " + i, "2026-12-01 10:00:00");
        }
        // The later waits poll this list's size, so they depend on deletions changing this same
        // list object.
        List<?> stored = NoticeOperations.notices.get(customer.custId);
        MainActivity main = DashboardTest.openMain().get();
        DrawerTest.tapMenu(main, "Notifications");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof NotificationViewer);
        RecyclerView list = main.findViewById(R.id.notification_recycle);
        // Only the first page arrives at first: 20 of the 25 entries, while the header count
        // already reports all 25.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("25 Notifications", text(main.findViewById(android.R.id.content), R.id.no_of_notification));
        assertEquals("Message 25", text(row(list, 0, 600), R.id.notification));

        // Scrolling to the end of the first page loads page 2 (the 5 oldest).
        row(list, 19, 600);
        // 20 from page one plus the 5 oldest from page two gives 25, with Message 1 at the last
        // position, index 24.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("Message 1", text(row(list, 24, 600), R.id.notification));

        // The row's trash icon deletes that one notification.
        row(list, 0, 600).findViewById(R.id.trash).performClick();
        // The wait is on the backend's list, not the adapter, so the assertions below run only
        // after the delete has been stored.
        TestSupport.waitUntil(() -> stored.size() == 24);
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals("24 Notifications", text(main.findViewById(android.R.id.content), R.id.no_of_notification));

        // The menu's delete-all asks first, then deletes everything.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Delete-all sits in the toolbar menu and is visible while there are notifications.
        assertTrue(toolbar.getMenu().findItem(R.id.notification_delet).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.notification_delet, 0);
        dialogWith("delete all notifications").findViewById(R.id.proceed_txt).performClick();
        // Both the backend's list and the adapter must be empty before the empty-state view and
        // the hidden menu item are checked.
        TestSupport.waitUntil(() -> stored.isEmpty() && list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_notification).getVisibility());
        assertFalse(toolbar.getMenu().findItem(R.id.notification_delet).isVisible());
    }

    private static void redeem(FragmentActivity main, RecyclerView list, int i, String mpin) {
        // Any MPIN sheet left by an earlier redeem is noted, so the wait below accepts only a
        // sheet opened by this click.
        Fragment old = main.getSupportFragmentManager().findFragmentByTag("MPIN_TAG");
        // Redeem rows are laid out on a 1500 pixel tall screen, so the row at the requested
        // position is laid out together with its button.
        row(list, i, 1500).findViewById(R.id.redeemBttn).performClick();
        TestSupport.waitUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("MPIN_TAG");
            // The fragment's view must exist before its fields can be filled, so a sheet that is
            // added but not yet created does not count.
            return f != null && f != old && f.getView() != null;
        });
        View sheet = main.getSupportFragmentManager().findFragmentByTag("MPIN_TAG").getView();
        ((EditText) sheet.findViewById(R.id.mpin_edit_text)).setText(mpin);
        sheet.findViewById(R.id.mpin_confirm).performClick();
    }

    @Test
    public void redeemPointsNeedsEnoughPointsAndTheRightMpin() {
        // 300 points let the 250-point offer at row 1 go through and keep the 1000-point offer at
        // row 2 out of reach.
        customer.rewardPoint = 300;
        MainActivity main = DashboardTest.openMain().get();
        // The app reads points from BalancePref, so the test waits until the dashboard has stored
        // 300 there before opening the redeem screen.
        TestSupport.waitUntil(() -> "300".equals(BalancePref.getRewardPoint()));
        DrawerTest.tapMenu(main, "Redeem Points");
        ContainerActivity screen = Steps.follow(main, ContainerActivity.class);
        assertEquals("Redeem Points", screen.title.getText().toString());
        RecyclerView list = screen.findViewById(R.id.redeemRecyclerView);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // Three offers are expected from the backend, the last costing 1000 points.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1000", text(row(list, 2, 1500), R.id.redeemPoints));

        // An offer above the customer's points cannot be redeemed.
        row(list, 2, 1500).findViewById(R.id.redeemBttn).performClick();
        TestSupport.waitUntil(() -> true);
        // No MPIN sheet means the app turned the 1000-point offer down without asking for the
        // MPIN.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("MPIN_TAG"));

        // A wrong MPIN is refused and keeps the points.
        redeem(screen, list, 1, "9999");
        Dialog failed = dialogWith("Invalid MPIN");
        assertEquals("Failure", text(failed.getWindow().getDecorView(), R.id.title));
        failed.findViewById(R.id.proceed_txt).performClick();
        // The refused MPIN leaves the points at 300.
        assertEquals(300, customer.rewardPoint);

        redeem(screen, list, 1, "1234");
        Dialog done = dialogWith("250 points redeemed");
        // 300 minus the 250 redeemed leaves 50 points. The wallet balance is a double, so it is
        // compared within 0.001.
        assertEquals(50, customer.rewardPoint);
        assertEquals(5150, customer.balance, 0.001);
        // OK closes the redeem screen and the dashboard shows again.
        done.findViewById(R.id.proceed_txt).performClick();
        // OK finishes ContainerActivity only. MainActivity stays, which is how the dashboard comes
        // back.
        assertTrue(screen.isFinishing());
        assertFalse(main.isFinishing());
    }
}
