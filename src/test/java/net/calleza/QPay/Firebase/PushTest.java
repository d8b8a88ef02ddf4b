/*
 * Drives push delivery end to end under Robolectric: a data map is wrapped in the intent FCM would
 * broadcast, handed to the Firebase SDK's broadcast processor, and the messaging service it starts
 * is run until it stops itself. Each test then inspects what that service left behind: the
 * notification posted under id 0, the notification table, the stored chat messages or an open chat
 * list. The CustomerApplication.activityPaused and activityResumed calls must come before deliver,
 * because they set whether the app counts as foreground when the message arrives. Each test starts
 * from a fresh default FirebaseApp and a freshly created customer and friend.
 */
package net.calleza.QPay.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Chat.ChatActivity;
import net.calleza.QPay.Chat.library.AppData;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.Steps;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.dashboard.DashboardTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;

import stub.NoticeOperations;
import stub.State;
import stub.StubBackend;

/** Push messages: a notice or a chat message arrives, is posted as a notification, and its tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Created once per class and shared by every test. Customers are added to it per test rather
     * than replacing it.
     */
    private static StubBackend backend;
    private State.Customer customer;
    private State.Customer friend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Before
    public void customers() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        customer = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        // Set on the backend's customer record so that any server check of this customer's MPIN
        // has a known value.
        customer.mpin = "1234";
        friend = Steps.friend(backend, "Ram", "Thapa");
        // The app's default FirebaseApp, with local options (no Firebase project here).
        FirebaseApp.clearInstancesForTest();
        // Clearing first is required: initializeApp throws IllegalStateException if a default app
        // already exists from an earlier test in the same JVM.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder().setApplicationId("1:1000:android:0000000000000001").setProjectId("qpay-local").build());
    }

    /**
     * The device receives a high-priority data message: the Firebase SDK takes FCM's intent and starts the app's
     * messaging service, which hands it a RemoteMessage on its own thread.
     */
    public static void deliver(Map<String, String> data) {
        // A distinct message id per call, taken from System.nanoTime, so two deliveries in one
        // test never share an id.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("from", "1000").putExtra("google.message_id", "0:" + System.nanoTime());
        // Each map entry becomes a string extra on the intent, which is how FCM carries a data
        // payload.
        data.forEach(push::putExtra);
        new FcmBroadcastProcessor(RuntimeEnvironment.getApplication()).process(push);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the started service's intent back out. The
        // wait fails if the processor never starts the service.
        TestSupport.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // The intent the SDK chose is fed back in with flags 0 and start id 1. Only this drives
        // onMessageReceived, since Robolectric records started services but does not run them.
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class, started[0]).create().startCommand(0, 1);
        // Waiting for stopSelf means the service's background work has finished before any
        // assertion reads its results.
        TestSupport.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private static Notification posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under id 0, which the no-title check depends on.
        return shadowOf(nm).getNotification(0);
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null", so a mismatch shows up as an
        // assertion failure rather than a NullPointerException.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void noticeIsPostedAndOpensTheNotificationList() throws Exception {
        DashboardTest.openMain();
        // A message without a title is dropped.
        deliver(Map.of("body", new JSONObject().put("Message", "NPR 500.00 received.").toString()));
        // The title-less payload must leave no notification, otherwise the next delivery's checks
        // would read the wrong one.
        assertNull(posted());
        deliver(NoticeOperations.push(customer, "Money Recieved.", "NPR 500.00 received from Ram Thapa."));
        Notification n = posted();
        assertEquals("Money Recieved.", text(n, Notification.EXTRA_TITLE));
        assertEquals("NPR 500.00 received from Ram Thapa.", text(n, Notification.EXTRA_TEXT));
        assertEquals("channel_1", n.getChannelId());
        QPayCustomerDatabase db = new QPayCustomerDatabase(RuntimeEnvironment.getApplication());
        // Exactly one matching row: the notice is stored once, besides being shown.
        assertEquals(1, db.getReadableDatabase().rawQuery("select * from notification where title = ? and notification = ?", new String[]{"Money Recieved.", "NPR 500.00 received from Ram Thapa."}).getCount());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BillPayActivity.class.getName(), tap.getComponent().getClassName());
        // The "notif" extra is what makes BillPayActivity show the notification list instead of
        // its usual content.
        assertEquals("notif", tap.getStringExtra("id"));
        BillPayActivity list = Robolectric.buildActivity(BillPayActivity.class, tap).setup().get();
        RecyclerView rows = list.findViewById(R.id.notification_recycle);
        // The list loads asynchronously from the database, so the test polls until exactly the one
        // stored notice appears.
        TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void chatInTheBackgroundIsKeptNotifiedAndOpensTheChat() throws Exception {
        // Marks the app as backgrounded, the case in which a chat message becomes a system
        // notification.
        CustomerApplication.activityPaused();
        deliver(NoticeOperations.chatPush(friend, customer, "Lunch at 1?", 1));
        assertEquals("Lunch at 1?", AppData.getMessageList(RuntimeEnvironment.getApplication(), friend.phone).get(0).getMessageText());
        Notification n = posted();
        assertEquals("Ram Thapa", text(n, Notification.EXTRA_TITLE));
        assertEquals("Lunch at 1?", text(n, Notification.EXTRA_TEXT));

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap carries Check=8, which MainActivity treats as a request to move on to
        // ChatActivity.
        assertEquals(8, tap.getIntExtra("Check", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatWhileTheChatListIsOpenAddsTheConversation() throws Exception {
        // The chat list is open (as a chat notification's tap opens it).
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Check", 8)).setup().get();
        ChatActivity chat = Steps.follow(main, ChatActivity.class);
        CustomerApplication.activityResumed();
        deliver(NoticeOperations.chatPush(friend, customer, "Are you coming?", 2));
        RecyclerView conversations = chat.findViewById(R.id.chat_recycle_view);
        // Waits for both the adapter count and the laid-out children, because the row views are
        // read right after.
        TestSupport.waitUntil(() -> conversations.getAdapter().getItemCount() == 1 && conversations.getChildCount() == 1);
        assertEquals("Ram Thapa", ((TextView) conversations.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // trim() tolerates padding around the message preview.
        assertEquals("Are you coming?", ((TextView) conversations.getChildAt(0).findViewById(R.id.msg)).getText().toString().trim());
        assertEquals("Are you coming?", AppData.getMessageList(main, friend.phone).get(0).getMessageText());
    }
}
