/*
 * Exercises the chat screens under Robolectric against a shared stub backend. The covered flows
 * are sending text and photos from a conversation, fetching unread messages into the chat list,
 * matching phone contacts against customers, adding a contact by QR scan, and deleting a
 * conversation. Messages are seeded straight into FunOperations.chatMessages and read back from
 * it, along with AppCache and the local customer database. Helpers create activated friend
 * customers, write the "chat" preferences a conversation screen reads on launch, walk the view
 * tree, simulate presses, and hand a barcode to the scanner's detector by reflection. A
 * ContentProvider subclass supplies a fixed two-contact phone book under the contacts authority.
 */
package net.calleza.QPay.Chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.tabs.TabLayout;

import net.calleza.QPay.Chat.chatList.ChatModelList;
import net.calleza.QPay.Chat.contact.AddContactActivity;
import net.calleza.QPay.Chat.contact.ContactFragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.Chat.chatmessageview.views.ChatView;
import net.calleza.QPay.Chat.library.ChatLibraryActivity;
import net.calleza.QPay.Firebase.PushTest;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Send.SendTest;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.movie.FunSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.FunOperations;
import stub.NoticeOperations;
import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Started once for the class and shared by all tests, each of which makes its own customers on
     * it.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** One conversation: a text reaches the friend through the stand-in; a refused send marks the message as failed. */
    @Test
    public void sendText() throws Exception {
        // The customer the app acts for; its custId shows up below as the message sender.
        State.Customer me = FunSupport.customer(backend);
        State.Customer friend = backend.state.newCustomer("friend-device");
        friend.phone = "9841000001";
        backend.state.activate(friend);
        // Conversations are keyed by encCustId when one is set, falling back to custId.
        ChatLibraryActivity chat = open(friend.encCustId != null ? friend.encCustId : friend.custId, friend.phone);
        ChatView view = chat.findViewById(R.id.chat_view);
        // The store's size before sending is where the new message will sit.
        int sent = FunOperations.chatMessages.size();
        send(view, "Namaste");
        TestSupport.waitUntil(() -> FunOperations.chatMessages.size() == sent + 1);
        JSONObject m = FunOperations.chatMessages.get(sent);
        assertEquals("Namaste", m.getString("Message"));
        assertEquals(me.custId, m.getString("SenderId"));
        assertEquals(friend.custId, m.getString("ReceiverId"));
        // Status 1 marks the last cached message as accepted, after which the local conversation
        // row carries a date.
        TestSupport.waitUntil(() -> AppCache.getMessageList().get(AppCache.getMessageList().size() - 1).getStatus() == 1);
        assertNotNull(new QPayCustomerDatabase(chat).getAllConversation(friend.encCustId != null ? friend.encCustId : friend.custId).get(0).getDate());

        // An id no customer has makes the send fail.
        ChatLibraryActivity unknown = open("no-such-customer", "9800000000");
        ChatView other = unknown.findViewById(R.id.chat_view);
        send(other, "Hello");
        // This conversation holds one message, and it ends with status 2. The backend store keeps
        // its size from before, so nothing was stored.
        TestSupport.waitUntil(() -> AppCache.getMessageList().size() == 1 && AppCache.getMessageList().get(0).getStatus() == 2);
        assertEquals(sent + 1, FunOperations.chatMessages.size());
    }

    /** A message from a friend waits at the service: the chat list fetches it; the contacts tab marks the friend among the phone's contacts and opens the conversation. */
    @Test
    public void unreadMessagesAndPhoneContacts() throws Exception {
        State.Customer me = FunSupport.customer(backend);
        State.Customer friend = friend("9841000002", "Sita");
        // Registers PhoneBook for the contacts authority. The READ_CONTACTS grant below lets the
        // contacts tab query it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The seeded message takes the next MessageId (store size + 1), sent from the friend to
        // this customer.
        JSONObject waiting = new JSONObject().put("MessageId", String.valueOf(FunOperations.chatMessages.size() + 1)).put("SenderId", friend.custId)
                .put("ReceiverId", me.custId).put("Message", "Khana khanu bhayo?").put("IsImage", false).put("FileUrl", "").put("Date", "2026-12-17T10:00:00");
        FunOperations.chatMessages.add(waiting);

        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity chat = screen.get();
        RecyclerView rows = chat.findViewById(R.id.chat_recycle_view);
        // Waits for the backend to mark the message delivered and for the single row to finish
        // layout before reading its badge.
        TestSupport.waitUntil(() -> waiting.optBoolean("delivered") && rows.getChildCount() == 1 && !rows.isLayoutRequested());
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.message_count)).getText().toString());
        ChatModelList row = AppCache.getChatModelLists().get(0);
        // The row name is the friend's first and last names joined.
        assertEquals("Sita Rai", row.getName_chat());
        assertEquals("9841000002", row.getCell_no_chat());
        assertEquals("Khana khanu bhayo?", row.getMsg_chat().trim());

        ((TabLayout) chat.findViewById(R.id.chat_tab_layout)).getTabAt(1).select();
        Fragment contactsTab = chat.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ContactFragment).findFirst().get();
        RecyclerView contacts = contactsTab.getView().findViewById(R.id.contact_recycle_view);
        // The phone book stores the first contact's number with a country prefix, yet the row
        // still gets the chat icon. The second contact's number belongs to no customer, so its
        // icon is gone.
        TestSupport.waitUntil(() -> contacts.getChildCount() == 2 && contacts.getChildAt(0).findViewById(R.id.ic_chat).getVisibility() == View.VISIBLE);
        assertEquals("Sita", ((TextView) contacts.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, contacts.getChildAt(1).findViewById(R.id.ic_chat).getVisibility());
        contacts.getChildAt(0).findViewById(R.id.layout_click).performClick();
        // The started intent is captured, then the list screen is paused as a real launch would
        // pause it.
        Intent conversation = shadowOf(chat).getNextStartedActivity();
        screen.pause();
        assertEquals(ChatLibraryActivity.class.getName(), conversation.getComponent().getClassName());
        // Opening the conversation stores the friend's encCustId as the chat id.
        assertEquals(friend.encCustId, chat.getSharedPreferences("chat", Context.MODE_PRIVATE).getString("id", ""));

        // While the conversation is open, Sita's next message through the service is pushed and shows as a bubble.
        ChatLibraryActivity talk = Robolectric.buildActivity(ChatLibraryActivity.class, conversation).setup().get();
        // The friend sends through the service as its own app, then the matching push is delivered
        // to this device.
        NetworkAPI.sendHTTPData("https://portal.chatservice.example/api/Chat/SendMessage", new JSONObject().put("SenderId", friend.encCustId)
                .put("ReceiverId", me.encCustId).put("AppId", friend.appId).put("Message", "Aaudai chhu").put("IsImage", false));
        PushTest.deliver(NoticeOperations.chatPush(friend, me, "Aaudai chhu", 1));
        // Walks every view in the chat view until a TextView shows the pushed text.
        TestSupport.waitUntil(() -> all(talk.findViewById(R.id.chat_view), new java.util.ArrayList<>()).stream()
                .anyMatch(v -> v instanceof TextView && "Aaudai chhu".equals(((TextView) v).getText().toString())));

        // Back from the conversation, the chat list shows no unread badge for it.
        talk.onBackPressed();
        // Resuming the list and returning to its first tab reloads the rows.
        screen.resume();
        ((TabLayout) chat.findViewById(R.id.chat_tab_layout)).getTabAt(0).select();
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && rows.getChildCount() == 1 && !rows.isLayoutRequested());
        // Having read the conversation, the row shows no unread badge.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.message_count).getVisibility());
    }

    /** Unread messages from two friends in one fetch: each message keeps its own sender. */
    @Test
    public void unreadMessagesFromTwoFriendsKeepTheirSenders() throws Exception {
        State.Customer me = FunSupport.customer(backend);
        State.Customer hari = friend("9841000003", "Hari"), gita = friend("9841000004", "Gita");
        for (State.Customer from : new State.Customer[]{hari, gita}) {
            // Each friend gets its own image URL, and each message takes the next MessageId.
            from.imageUrl = "https://img.example/" + from.phone + ".png";
            FunOperations.chatMessages.add(new JSONObject().put("MessageId", String.valueOf(FunOperations.chatMessages.size() + 1)).put("SenderId", from.custId)
                    .put("ReceiverId", me.custId).put("Message", "From " + from.firstName).put("IsImage", false).put("FileUrl", "").put("Date", "2026-12-17T10:00:00"));
        }
        RecyclerView rows = Robolectric.buildActivity(ChatActivity.class).setup().get().findViewById(R.id.chat_recycle_view);
        // One row per friend.
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        int last = AppCache.getMessageList().size() - 1;
        // The last two cached messages keep fetch order, each carrying its sender's phone as the
        // user id.
        assertEquals(hari.phone, AppCache.getMessageList().get(last - 1).getUser().getId());
        assertEquals(gita.phone, AppCache.getMessageList().get(last).getUser().getId());
    }

    /** A photo from the camera is sent as a picture message. */
    @Test
    public void sendPhoto() throws Exception {
        FunSupport.customer(backend);
        State.Customer friend = friend("9841000003", "Hari");
        // Storage permission lets the photo path run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatLibraryActivity chat = open(friend.encCustId, friend.phone);
        int sent = FunOperations.chatMessages.size();
        // The first ImageButton in tree order is the attach button; send uses the last one.
        all(chat.findViewById(R.id.chat_view), new java.util.ArrayList<>()).stream().filter(v -> v instanceof ImageButton).findFirst().get().performClick();
        // The first chooser item leads to the camera, as the captured action below confirms.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Returns a 120x90 bitmap under "data", the camera's thumbnail extra.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
        TestSupport.waitUntil(() -> FunOperations.chatMessages.size() == sent + 1);
        JSONObject m = FunOperations.chatMessages.get(sent);
        assertTrue(m.getBoolean("IsImage"));
        assertEquals(friend.custId, m.getString("ReceiverId"));
        // The picture is sent as an image message whose file URL ends in .png.
        assertTrue(m.getString("FileUrl").endsWith(".png"));
    }

    /**
     * Adding a contact by scanning the friend's QR code saves the scanned id: a message from the new row reaches the
     * friend, and deleting the conversation deletes it at the service and from the list.
     */
    @Test
    public void addByQrChatAndDeleteConversation() throws Exception {
        State.Customer me = FunSupport.customer(backend);
        State.Customer friend = friend("9841000004", "Maya");
        // Camera permission lets the scan screen start its barcode scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ((TabLayout) chat.findViewById(R.id.chat_tab_layout)).getTabAt(1).select();
        // The add button lives in the contacts tab, so the test waits for that tab's view.
        TestSupport.waitUntil(() -> chat.findViewById(R.id.add_contact) != null);
        chat.findViewById(R.id.add_contact).performClick();
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.scan_contact).performClick();
        TestSupport.waitUntil(() -> add.findViewById(R.id.barcode_scanner) != null);
        // The scanned text is the friend's encCustId, and the dialog then confirms the friend is a
        // user.
        cameraReads(add.findViewById(R.id.barcode_scanner), friend.encCustId);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.isUser) != null);
        assertEquals("Maya Rai is QPay User!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.isUser)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        // Confirming starts the list screen, which is built from that intent.
        ChatActivity list = Robolectric.buildActivity(ChatActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.chat_recycle_view);
        TestSupport.waitUntil(() -> rows.getChildCount() == 1);
        // A short press opens the conversation; the 1000 ms press at 539 is a long press that
        // offers deletion.
        touch(rows, 0);
        ChatLibraryActivity talk = Robolectric.buildActivity(ChatLibraryActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        send(talk.findViewById(R.id.chat_view), "Namaste Maya");
        TestSupport.waitUntil(() -> FunOperations.chatMessages.stream().anyMatch(m -> friend.custId.equals(m.optString("ReceiverId"))));
        talk.finish();

        touch(rows, 1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.delet_chat).performClick();
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        // After deletion, the backend holds no message from this customer to the friend.
        assertTrue(FunOperations.chatMessages.stream().noneMatch(m -> friend.custId.equals(m.optString("ReceiverId")) && me.custId.equals(m.optString("SenderId"))));
    }

    /** A press on the first row held for the given time (a tap, or a long press). */
    private static void touch(RecyclerView rows, long millis) {
        View row = rows.getChildAt(0);
        // The centre of the first row in the RecyclerView's coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper for the hold time lets the long-press timeout fire when the hold is
        // long enough.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        // Holds under 500 ms get an UP and count as a tap. Longer holds get no UP, since their
        // long press has already fired.
        if (millis < 500) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x, y, 0));
        }
        TestSupport.waitUntil(() -> true);
    }

    /** Hands a read code to the processor the scan screen gave the Vision detector, as a camera frame would. */
    @SuppressWarnings("unchecked")
    private static void cameraReads(SurfaceView preview, String text) throws Exception {
        // The surface callback holds the CameraSource. SendTest.field reads it, then the Detector
        // inside it, then that detector's Processor.
        Object callback = shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next();
        Detector<Barcode> detector = (Detector<Barcode>) SendTest.field(SendTest.field(callback, CameraSource.class), Detector.class);
        Barcode code = new Barcode();
        // Raw and display values both carry the scanned text.
        code.rawValue = code.displayValue = text;
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, code);
        ((Detector.Processor<Barcode>) SendTest.field(detector, Detector.Processor.class)).receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
        TestSupport.waitUntil(() -> true);
    }

    private static State.Customer friend(String phone, String name) {
        // Each friend gets its own device id, phone, first name and a fixed last name, and is
        // activated before it is returned.
        State.Customer friend = backend.state.newCustomer("device-" + phone);
        friend.phone = phone;
        friend.firstName = name;
        friend.lastName = "Rai";
        backend.state.activate(friend);
        return friend;
    }

    /** The phone book (a stand-in for the device's contacts provider): one friend on the service, one not. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone lookups return one number per contact, picked by the contact id in the first
            // argument. Any other query lists the two contact ids, both flagged as having a
            // number.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                // "data1" and "display_name" are the column names that Phone.NUMBER and
                // DISPLAY_NAME stand for.
                MatrixCursor phones = new MatrixCursor(new String[]{"data1", "display_name"});
                phones.addRow("1".equals(args[0]) ? new Object[]{"+977-9841000002", "Sita"} : new Object[]{"9800000001", "Hari"});
                return phones;
            }
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            people.addRow(new Object[]{"1", "1"});
            people.addRow(new Object[]{"2", "1"});
            return people;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The contact as ContactFragment.goToCoversation stores it before opening the conversation. */
    private static ChatLibraryActivity open(String id, String phone) {
        // commit writes synchronously, so the activity sees these values when it is created. "_id"
        // and "phone" both hold the phone.
        RuntimeEnvironment.getApplication().getSharedPreferences("chat", Context.MODE_PRIVATE).edit()
                .putString("name", "Friend").putString("url", "").putString("id", id).putString("phone", phone).putString("_id", phone).commit();
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(ChatLibraryActivity.class).setup().get();
    }

    private static void send(ChatView view, String text) {
        view.setInputText(text);
        ImageButton sendButton = null;
        // The loop keeps overwriting, so the last ImageButton in tree order is taken as the send
        // button.
        for (View v : all(view, new java.util.ArrayList<>())) {
            if (v instanceof ImageButton) {
                sendButton = (ImageButton) v;
            }
        }
        sendButton.performClick();
    }

    /**
     * Collects the view and all its descendants depth first, parents before children, into the
     * list passed in, and returns that list.
     */
    private static java.util.List<View> all(View v, java.util.List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
