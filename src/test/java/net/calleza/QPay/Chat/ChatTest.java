package net.calleza.QPay.Chat;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.Chat.chatmessageview.views.ChatView;
import net.calleza.QPay.Chat.library.ChatLibraryActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.movie.FunSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.FunOperations;
import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** One conversation: a text reaches the friend through the stand-in; a refused send marks the message as failed. */
    @Test
    public void sendText() throws Exception {
        State.Customer me = FunSupport.customer(backend);
        State.Customer friend = backend.state.newCustomer("friend-device");
        friend.phone = "9841000001";
        backend.state.activate(friend);
        ChatLibraryActivity chat = open(friend.encCustId != null ? friend.encCustId : friend.custId, friend.phone);
        ChatView view = chat.findViewById(R.id.chat_view);
        send(view, "Namaste");
        TestSupport.waitUntil(() -> FunOperations.chatMessages.size() == 1);
        JSONObject m = FunOperations.chatMessages.get(0);
        assertEquals("Namaste", m.getString("Message"));
        assertEquals(me.custId, m.getString("SenderId"));
        assertEquals(friend.custId, m.getString("ReceiverId"));
        TestSupport.waitUntil(() -> AppCache.getMessageList().get(AppCache.getMessageList().size() - 1).getStatus() == 1);

        ChatLibraryActivity unknown = open("no-such-customer", "9800000000");
        ChatView other = unknown.findViewById(R.id.chat_view);
        send(other, "Hello");
        TestSupport.waitUntil(() -> AppCache.getMessageList().size() == 1 && AppCache.getMessageList().get(0).getStatus() == 2);
        assertEquals(1, FunOperations.chatMessages.size());
    }

    /** The contact as ContactFragment.goToCoversation stores it before opening the conversation. */
    private static ChatLibraryActivity open(String id, String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("chat", Context.MODE_PRIVATE).edit()
                .putString("name", "Friend").putString("url", "").putString("id", id).putString("phone", phone).putString("_id", phone).commit();
        return Robolectric.buildActivity(ChatLibraryActivity.class).setup().get();
    }

    private static void send(ChatView view, String text) {
        view.setInputText(text);
        ImageButton sendButton = null;
        for (View v : all(view, new java.util.ArrayList<>())) {
            if (v instanceof ImageButton) {
                sendButton = (ImageButton) v;
            }
        }
        sendButton.performClick();
    }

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
