package net.calleza.QPay.Chat.chatList;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.Chat.chatmessageview.models.Message;
import net.calleza.QPay.Chat.chatmessageview.models.User;
import net.calleza.QPay.Chat.conversation.ConversationModule;
import net.calleza.QPay.Chat.library.AppData;
import net.calleza.QPay.Chat.library.ChatLibraryActivity;
import net.calleza.QPay.Chat.library.MessageList;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.NearByShop.NearbyShopListActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatFragmentList extends Fragment {

    private RecyclerView chat_recycle_view;
    private SQLiteDatabase sqLiteDatabase;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private ChatAdapterList chatAdapterList;
    private int id;
    private QPayProgressDialog qPayProgressDialog;
    private String senderIdMessage;
    private RelativeLayout noChatLayout;
    private String lastMessage = "none";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String FILE = "chat";
    private String KEY = "id";
    private String TAG = "ChatFragmentList";
    private AsyncTask myTask = null;
    private String AppId;
    private String CustId;
    private String phoneNo;
    private boolean isOpen = false;
    private String msg;
    private String LAST_MESSAGE_KEY = "last_message";
    private String MessageIdMessag;


    /**
     * Handles "custom-event-name" broadcasts for new chat messages. It is registered in onResume
     * and unregistered in onPause, so messages arrive here only while the fragment is resumed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is made visible on any broadcast, before the duplicate check below, so a
            // repeated broadcast still hides the empty-chat layout.
            chat_recycle_view.setVisibility(View.VISIBLE);
            noChatLayout.setVisibility(View.GONE);
            String message = intent.getStringExtra("Message");
            phoneNo = intent.getStringExtra("PhoneNumber");
            String SenderName = intent.getStringExtra("SenderName");
            String senderId = intent.getStringExtra("SenderId");
            String ImageUrl = intent.getStringExtra("ImageUrl");
            String date = intent.getStringExtra("date");
            String reciverId = intent.getStringExtra("ReceiverId");
            String MessageId = intent.getStringExtra("MessageId");
            boolean isImage = intent.getBooleanExtra("isImage", false);
            String NoOfUnreadMsg = intent.getStringExtra("NoOfUnreadMsg");

            // Skip a broadcast that repeats the last handled message
            if(AppCache.getLastMessage()==null || !AppCache.getLastMessage().equalsIgnoreCase(MessageId)) {
                // The id is recorded before the message is handled, so a second broadcast with the
                // same MessageId is dropped.
                AppCache.setLastMessage(MessageId);
                // When a conversation number is set (see the row click), messages from that number
                // are not added here. When no number is set, every new message is handled.
                if ((AppCache.getUserNumber() != null) && !phoneNo.equalsIgnoreCase(AppCache.getUserNumber())) {
                    handleMessageBroadcast(message, SenderName, senderId, ImageUrl, date, MessageId, isImage, NoOfUnreadMsg);
                }else if ((AppCache.getUserNumber() == null)) {
                    handleMessageBroadcast(message, SenderName, senderId, ImageUrl, date, MessageId, isImage, NoOfUnreadMsg);
                }
            }
        }
    };

    /**
     * Opens a blocking HTTP connection, so on Android this must run off the main thread. Returns
     * null on an IOException, or when the stream does not decode to a bitmap.
     */
    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Upserts the sender's chat-list row, appends the message to the stored conversation for
     * phoneNo, then reloads the list from the database. The unread count is replaced with
     * NoOfUnreadMsg from the broadcast, not incremented.
     */
    private void handleMessageBroadcast(String message, String SenderName, String senderId,
                                        String ImageUrl, String date, String MessageId,
                                        boolean isImage, String NoOfUnreadMsg) {


        // For an image message, the message text carries the image URL. The row preview is then a
        // fixed "You Received an Image." text instead of the URL.
        if (isImage && message!=null && !message.isEmpty() && (lastMessage.equalsIgnoreCase("none") || !lastMessage.equalsIgnoreCase(message))) {
            AppCache.getMessageList().clear();
            // A count above zero means the row for this number already exists, so only its unread
            // count and preview are changed.
            if (QPayCustomerDatabase.isAlreadyInChatListcontact(phoneNo) > 0) {
                String log = "onPostExecute: already " + SenderName;
                // Loads the stored conversation for this number into AppCache, or an empty list if
                // none is stored.
                setUserId(phoneNo);
                QPayCustomerDatabase.updateTotalUnreadMsgCustomer(NoOfUnreadMsg,
                        position(phoneNo));
                QPayCustomerDatabase.updateLastyMsg(senderId, "You Received an Image.");

            } else {
                // A new row takes its date from the broadcast and an empty sixth field. The unread
                // count is set again right after the insert, keyed by the row's position.
                ChatModelList chatModelList = new ChatModelList(phoneNo, SenderName, senderId, ImageUrl, date, "",NoOfUnreadMsg);
                QPayCustomerDatabase.insertChatListData(chatModelList);

                QPayCustomerDatabase.updateTotalUnreadMsgCustomer(NoOfUnreadMsg,
                        position(phoneNo));
                QPayCustomerDatabase.updateLastyMsg(senderId, "You Received an Image.");
            }


            // Index 1 of the user list is the other party, because initUsers appends "me" first
            // and "you" second. If that entry is missing, a user built from the message id and
            // sender name, with no icon, is used instead.
            User you;
            try {
                you = AppCache.getmUsers().get(1);
            } catch (Exception e) {
                you = new User(MessageId, SenderName, null);
            }

            // Left-side message (setRightMessage(false)) with the image URL set separately. The
            // text holds the type name "PICTURE".
            Message message1 = new Message.Builder()
                    .setUsernameVisibility(false)
                    .hideIcon(false)
                    .setRightMessage(false)
                    .setUser(you)
                    .setIsBitmap(false)
                    .setImageUrl(message).setMessageText(Message.Type.PICTURE.name())
                    .setType(Message.Type.PICTURE)
                    .build();

            // Reads the stored list, appends one message and writes it back, so the stored
            // conversation grows by exactly this message.
            AppCache.setMessageList(AppData.getMessageList(CustomerApplication.getContext(), phoneNo));
            AppCache.getMessageList().add(message1);
            AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(),
                    String.valueOf(phoneNo));
            AppCache.getChatModelLists().clear();
            AppCache.getChatModelLists().addAll(QPayCustomerDatabase.getAllChatList(1));
            chatAdapterList.updateData(AppCache.getChatModelLists());
        } else {
            if (QPayCustomerDatabase.isAlreadyInChatListcontact(phoneNo) > 0) {
                String log = "onPostExecute: already " + SenderName;
                setUserId(phoneNo);
                QPayCustomerDatabase.updateTotalUnreadMsgCustomer(NoOfUnreadMsg,
                        position(phoneNo));
                QPayCustomerDatabase.updateLastyMsg(senderId, message);
            } else {
                ChatModelList chatModelList = new ChatModelList(phoneNo, SenderName, senderId, ImageUrl, date, "",NoOfUnreadMsg);
                QPayCustomerDatabase.insertChatListData(chatModelList);

                QPayCustomerDatabase.updateTotalUnreadMsgCustomer(NoOfUnreadMsg,
                        position(phoneNo));

                QPayCustomerDatabase.updateLastyMsg(senderId, message);
            }
            User you;
            try {
                you = AppCache.getmUsers().get(1);
            } catch (Exception e) {
                you = new User(MessageId, SenderName, null);
            }

            Message message1 = new Message.Builder()
                    .setUsernameVisibility(false)
                    .hideIcon(false)
                    .setUser(you)
                    .setRightMessage(false)
                    .setMessageText(message).build();

            AppCache.setMessageList(AppData.getMessageList(CustomerApplication.getContext(), phoneNo));
            AppCache.getMessageList().add(message1);
            AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(),
                    String.valueOf(phoneNo));
            AppCache.getChatModelLists().clear();
            AppCache.getChatModelLists().addAll(QPayCustomerDatabase.getAllChatList(1));
            chatAdapterList.updateData(AppCache.getChatModelLists());
        }

    }

    /**
     * Replaces the users in AppCache with "me" with id "0", then "you" with the given phone number,
     * so index 1 is always the sender being handled. Without a picture the list is left empty.
     */
    private void initUsers(String ProfilePic, String phoneNo) {
        AppCache.getmUsers().clear();
        if (ProfilePic != null) {
            if (!ProfilePic.isEmpty()) {
                final Bitmap[] bitmap = new Bitmap[1];
                if (ProfilePic.isEmpty())
                    bitmap[0] = null;
                else Picasso.get().load(ProfilePic)
                        .into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
                                bitmap[0] = b;
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });


                // Picasso loads asynchronously. The User objects below get whatever bitmap is
                // present when they are built, and a load that finishes later does not update
                // them.
                final Bitmap[] bitmapYou = new Bitmap[1];

                Picasso.get().load(ProfilePic).placeholder(R.drawable.header_placeholder)
                        .error(R.drawable.header_placeholder).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
                        bitmapYou[0] = b;
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

                User me = new User("0", "", bitmap[0]);
                User you = new User(phoneNo, "", bitmapYou[0]);

                AppCache.getmUsers().add(me);
                AppCache.getmUsers().add(you);
            }
        }
    }

    /**
     * Appends a left-side text message from the user at index 1 to the in-memory list only, not to
     * stored data. If there is no user at index 1, the exception is caught and nothing is added.
     */
    private void receiveMessage(String receivedMessage) {

        try {
            Message message = new Message.Builder()
                    .setUsernameVisibility(false)
                    .hideIcon(false)
                    .setUser(AppCache.getmUsers().get(1))
                    .setRightMessage(false)
                    .setMessageText(receivedMessage).build();
            AppCache.getMessageList().add(message);
            String log = "receiveMessage: " + AppCache.getMessageList().get(
                    AppCache.getMessageList().size() - 1);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Shows a non-cancelable confirm dialog, so isOpen is reset only through one of its two
     * buttons. On delete, the stored messages are emptied and the unread count is set to "0" at
     * once. The chat-list row itself is removed only after the server reports success in
     * DeleteMessage.
     */
    public void deleteConversation(final String receiverId, String name, final String phoneNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_dialog_chat_delet, null);
        TextView delet = dialogLayout.findViewById(R.id.delet_chat);
        TextView cancel = dialogLayout.findViewById(R.id.cancel_delet);
        TextView title = dialogLayout.findViewById(R.id.title);
        title.setText(name);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog d = builder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                isOpen = false;
                MessageList noMessagesList = new MessageList();
                AppData.deleteChat(CustomerApplication.getContext(), phoneNo);
                AppData.putMessageList(CustomerApplication.getContext(), noMessagesList, String.valueOf(phoneNo));
                QPayCustomerDatabase.updateTotalUnreadMsgCustomer("0",
                        position(phoneNo));
                new DeleteMessage(receiverId, "", true).execute();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                isOpen = false;
            }
        });
        // Size and gravity are applied after show(), on the attributes of the now-created window.
        // 300 × 320 dp at density 2.0 gives 600 × 640 px.
        d.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        d.getWindow().setAttributes(lp);
    }


    /**
     * Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded, so month 3,
     * day 5 ends in "-3-5".
     */
    public String getDay() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        String date = c.get(Calendar.YEAR) + "-" + month
                + "-" + c.get(Calendar.DATE);
        String log = "getDay: " + date;
        return date;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Unread counts of all rows are reset to "0" on creation. The list is loaded into AppCache
     * before the view exists, so onViewCreated can choose between the list and the empty layout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        QPayCustomerDatabase = new QPayCustomerDatabase(getContext());
        QPayCustomerDatabase.getReadableDatabase();
        sqLiteDatabase = QPayCustomerDatabase.getWritableDatabase();
        QPayCustomerDatabase.updateTotalUnreadMsg("0");
        AppCache.setChatModelLists(QPayCustomerDatabase.getAllChatList(0));
        AppId = QPayCustomerDatabase.getKeyAppId();
        CustId = QPayCustomerDatabase.getCustomerID();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        // The search view submits to the hosting activity's searchable configuration.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.chat_fragment, container, false);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must stay paired with the registration in onResume. Unregistering a receiver that is not
     * registered throws IllegalArgumentException. activityPaused() affects the isActivityVisible()
     * check in DeleteMessage.
     */
    @Override
    public void onPause() {
        super.onPause();
        CustomerApplication.activityPaused();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        CustomerApplication.activityResumed();
        QPayCustomerDatabase.updateTotalUnreadMsg("0");
        ContextCompat.registerReceiver(getContext(), broadcastReceiver, new IntentFilter("custom-event-name"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Cleared and refilled in place rather than replaced, so AppCache keeps the same list
        // object that was passed to the adapter in onViewCreated; the adapter is then told.
        AppCache.getChatModelLists().clear();
        AppCache.getChatModelLists().addAll(QPayCustomerDatabase.getAllChatList(0));
        chatAdapterList.updateData(AppCache.getChatModelLists());
        if (!AppCache.getChatModelLists().isEmpty()) {
            chat_recycle_view.setVisibility(View.VISIBLE);
            noChatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
        String log = "onViewCreated: " + currentDateTimeString;
        chat_recycle_view = view.findViewById(R.id.chat_recycle_view);
        noChatLayout = view.findViewById(R.id.rv_no_chat);
        chat_recycle_view.setHasFixedSize(true);
        chat_recycle_view.setLayoutManager(new LinearLayoutManager(getContext()));
        // The visible and gone states are set only when the list is non-empty here, or empty at
        // the end of this method.
        if (!AppCache.getChatModelLists().isEmpty()) {
            chat_recycle_view.setVisibility(View.VISIBLE);
            noChatLayout.setVisibility(View.GONE);
        }
        chatAdapterList = new ChatAdapterList(this, AppCache.getChatModelLists());
        chat_recycle_view.setAdapter(chatAdapterList);
        chat_recycle_view.addOnItemTouchListener(new NearbyShopListActivity.RecyclerTouchListener(getContext(), chat_recycle_view, new
                NearbyShopListActivity.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        // Taps are ignored while the delete dialog from a long press is open.
                        if (!isOpen) {
                            try {
                                // The tapped row is saved in the "chat" preferences before
                                // ChatLibraryActivity starts. "phone" and "_id" both hold the cell
                                // number, and "id" and "cust_id" both hold the friend's customer
                                // id.
                                editor = sharedPreferences.edit();
                                editor.putString("url", AppCache.getChatModelLists().get(position).
                                        getImg_url_chat());
                                editor.putString("name", AppCache.getChatModelLists().get(position).
                                        getName_chat());
                                editor.putString("id", AppCache.getChatModelLists().get(position).
                                        getCust_id_friend_chat());
                                editor.putString("phone", AppCache.getChatModelLists().get(position).
                                        getCell_no_chat());
                                editor.putString("_id", AppCache.getChatModelLists().get(position).
                                        getCell_no_chat());
                                editor.putInt("msg_id", AppCache.getChatModelLists().get(position).
                                        get_id());
                                editor.putString("cust_id", AppCache.getChatModelLists().get(position).
                                        getCust_id_friend_chat());
                                editor.apply();
                                // Marks this number as the open conversation. The broadcast
                                // receiver skips messages from the number stored here.
                                AppCache.setUserNumber(AppCache.getChatModelLists().get(position).getCell_no_chat());
                                startActivity(new Intent(getActivity(), ChatLibraryActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLongClick(View view, final int position) {

                        String log = "onLongClick: " + position;
                        if (!isOpen) {
                            // Set before the dialog opens and cleared by either dialog button,
                            // blocking both taps and further long presses meanwhile.
                            isOpen = true;
                            deleteConversation(AppCache.getChatModelLists().get(position).
                                            getCust_id_friend_chat()
                                    , AppCache.getChatModelLists().get(position).getName_chat(),
                                    String.valueOf(AppCache.getChatModelLists().get(position).
                                            getCell_no_chat()));
                        }

                    }
                }));
        Utility utility = new Utility();
        utility.hideSoftkey(getActivity());
        if (AppCache.getChatModelLists().isEmpty()) {
            chat_recycle_view.setVisibility(View.GONE);
            noChatLayout.setVisibility(View.VISIBLE);
        }
        // Messages that came while the app was closed.
        GetUreadMessage getUreadMessage = new GetUreadMessage();
        getUreadMessage.chatFragmentList = this;
        getUreadMessage.execute();

    }

    /**
     * Also stores the looked-up position in the id field.
     */
    public int position(String phone) {
        id = QPayCustomerDatabase.getPosition(phone);
        String log = "position: " + id + " phone : " + phone;
        return id;
    }

    public void setImage(String url, ImageView imageView) {
        // An empty URL leaves the ImageView unchanged.
        if (!url.isEmpty()) {
            Picasso.get().load(url).placeholder(R.drawable.header_placeholder)
                    .error(R.drawable.header_placeholder).into(imageView);
        }
    }

    /**
     * Falls back to an empty MessageList when nothing is stored for this id.
     */
    public void setUserId(String userId) {
        AppCache.setYourID(userId);
        AppCache.setMessageList(AppData.getMessageList(CustomerApplication.getContext(),
                String.valueOf(AppCache.getYourID())) == null ? new MessageList()
                : AppData.getMessageList(CustomerApplication.getContext(), String.valueOf(AppCache.getYourID())));
    }

    /**
     * Asks the server to delete messages with this receiver. Only on "success": true are the local
     * row and conversation deleted and the list reloaded. A request failure returns "", which
     * fails JSON parsing, and the local data stays.
     */
    private class DeleteMessage extends AsyncTask<String, String, String> {
        String receiverId;
        String messageId;
        boolean isDeleteAll;

        public DeleteMessage(String receiverId, String messageId, boolean isDeleteAll) {
            this.receiverId = receiverId;
            this.messageId = messageId;
            this.isDeleteAll = isDeleteAll;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SenderId", CustId);
                jsonObject.put("ReceiverId", receiverId);
                jsonObject.put("AppId", AppId);
                jsonObject.put("IsDeleteAll", isDeleteAll);
                jsonObject.put("MessageId", messageId);
                String log = "DeleteMessage: " + "";
                result = NetworkAPI.sendHTTPData("https://api.chatservice.example/api/Chat/DeleteMessage", jsonObject);
                String log2 = "DeleteMessage: " + result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // When the app is not visible, the response is ignored and the local rows stay until a
            // later delete succeeds.
            if (CustomerApplication.isActivityVisible()) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        QPayCustomerDatabase.deletChatList(receiverId);
                        QPayCustomerDatabase.deletChatConversation(receiverId);
                        AppCache.getChatModelLists().clear();
                        AppCache.getChatModelLists().addAll(QPayCustomerDatabase.getAllChatList(0));
                        chatAdapterList.updateData(AppCache.getChatModelLists());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The empty-state check runs even when the response was ignored or failed.
            if (AppCache.getChatModelLists().isEmpty()) {
                chat_recycle_view.setVisibility(View.GONE);
                noChatLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomerApplication.isActivityVisible();
        }
    }

    /**
     * Fetches unread messages grouped by sender. For each sender with a count above zero, it
     * upserts the chat-list row, stores each new message in the conversation table, and updates
     * the row's preview and date. chatFragmentList must be set before execute().
     */
    private class GetUreadMessage extends AsyncTask<String, String, String> {
        ChatFragmentList chatFragmentList;

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("AppId", chatFragmentList.AppId);
                jsonObject.put("CustId", chatFragmentList.CustId);
                String log = "GetUreadMessage: " + jsonObject;
                if (Utility.isConnected())
                    result = NetworkAPI.sendHTTPData("https://api.chatservice.example/api/Chat/GetUreadMessage", jsonObject);
                else Toast.makeText(chatFragmentList.getContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before parsing, so it closes even when the response is bad.
            chatFragmentList.qPayProgressDialog.dismiss();
            chatFragmentList.qPayProgressDialog.hide();
            try {
                JSONObject jsonObject = new JSONObject(s);
                boolean success = jsonObject.getBoolean("success");
                // A missing "data" or "message" field throws, and the whole response is skipped.
                JSONArray data = jsonObject.getJSONArray("data");
                jsonObject.getString("message");
                if (success) {
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            chatFragmentList.noChatLayout.setVisibility(View.GONE);
                            chatFragmentList.chat_recycle_view.setVisibility(View.VISIBLE);
                            // A 12-hour clock with AM/PM, so 14:05:09 becomes "02:05:09 PM". It is
                            // used only as the date of newly inserted rows.
                            String formattedDate = new SimpleDateFormat("hh:mm:ss a").format(Calendar.
                                    getInstance().getTime());
                            JSONObject object = data.getJSONObject(i);
                            String senderId = object.getString("SenderId");
                            String senderName = object.getString("SenderName");
                            String phoneNo = object.getString("PhoneNo");
                            chatFragmentList.phoneNo = phoneNo;
                            String imageUrl = object.getString("ImageUrl");
                            String TotalUnreadMsg = object.getString("TotalUnreadMsg");
                            JSONArray ChatMessages = object.getJSONArray("ChatMessages");
                            // A non-numeric count throws NumberFormatException. The outer catch
                            // then skips this and all remaining senders.
                            if (Integer.parseInt(TotalUnreadMsg) > 0) {
                                chatFragmentList.initUsers(imageUrl, String.valueOf(phoneNo));
                                if (QPayCustomerDatabase.isAlreadyInChatListcontact(phoneNo) > 0) {
                                    String log = "onPostExecute: already " + senderName;
                                    chatFragmentList.setUserId(phoneNo);
                                    QPayCustomerDatabase.updateTotalUnreadMsgCustomer(TotalUnreadMsg,
                                            chatFragmentList.position(phoneNo));
                                } else {
                                    ChatModelList chatModelList = new ChatModelList(phoneNo, senderName, senderId, imageUrl, formattedDate, "",TotalUnreadMsg);
                                    QPayCustomerDatabase.insertChatListData(chatModelList);
                                }
                                chatFragmentList.editor = chatFragmentList.sharedPreferences.edit();
                                for (int j = 0; j < ChatMessages.length(); j++) {
                                    JSONObject jsonObject1 = ChatMessages.getJSONObject(j);
                                    // Apostrophes are stripped from every message before it is
                                    // stored or shown.
                                    String Message = jsonObject1.getString("Message").replace("'", "");
                                    String SenderId = jsonObject1.getString("SenderId");
                                    String ReceiverId = jsonObject1.getString("ReceiverId");
                                    String MessageId = jsonObject1.getString("MessageId");
                                    String Date = jsonObject1.getString("Date");
                                    boolean IsImage = jsonObject1.getBoolean("IsImage");
                                    chatFragmentList.senderIdMessage = SenderId;
                                    chatFragmentList.msg = Message;

                                    // A message is processed unless its id equals the value stored
                                    // under the row position and LAST_MESSAGE_KEY, which defaults to "None".
                                    if (!chatFragmentList.sharedPreferences.getString(String.valueOf(chatFragmentList.position(phoneNo)) + LAST_MESSAGE_KEY, "None").equalsIgnoreCase(MessageId)) {

                                        if (IsImage) {
                                            // An image row has empty text, the URL in the later
                                            // field, and "1" as the last field. A text row uses
                                            // "0" there.
                                            ConversationModule conversationModule = new ConversationModule
                                                    (SenderId, "", Date, "0", "0"
                                                            , MessageId, Message, "1");
                                            QPayCustomerDatabase.insertConversationData(conversationModule);

                                            QPayCustomerDatabase.updateTotalUnreadMsgCustomer(TotalUnreadMsg,
                                                    chatFragmentList.position(chatFragmentList.phoneNo));
                                            QPayCustomerDatabase.updateLastyMsg(senderId, "You Received an Image.");
                                        } else {
                                            ConversationModule conversationModule = new ConversationModule
                                                    (SenderId, Message, Date, "0", "0"
                                                            , MessageId, "", "0");
                                            QPayCustomerDatabase.insertConversationData(conversationModule);
                                            chatFragmentList.receiveMessage(Message);
                                            QPayCustomerDatabase.updateTotalUnreadMsgCustomer(TotalUnreadMsg,
                                                    chatFragmentList.position(chatFragmentList.phoneNo));
                                            QPayCustomerDatabase.updateLastyMsg(senderId, chatFragmentList.msg);
                                        }
                                        QPayCustomerDatabase.updateLastyDate(SenderId, Date);
                                        chatFragmentList.MessageIdMessag = MessageId;
                                        // The key is the row position followed by "last_message",
                                        // so position 3 gives "3last_message".
                                        chatFragmentList.editor.putString(String.valueOf(chatFragmentList.position(phoneNo)) + LAST_MESSAGE_KEY,
                                                chatFragmentList.MessageIdMessag);
                                        chatFragmentList.editor.apply();
                                    }
                                }
                                String log = " Msg Id onPostExecute: " + chatFragmentList.MessageIdMessag + "position " + phoneNo;
                                String log2 = "put to : " + phoneNo;
                            }
                        }
                    }
                    // Runs whenever "success" is true, including when "data" is empty.
                    AppCache.getChatModelLists().clear();
                    AppCache.getChatModelLists().addAll(QPayCustomerDatabase.getAllChatList(1));
                    chatFragmentList.chatAdapterList.updateData(AppCache.getChatModelLists());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            chatFragmentList.qPayProgressDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A failure while creating or showing the dialog is caught, and the request still
                // runs.
                chatFragmentList.qPayProgressDialog = new QPayProgressDialog(chatFragmentList.getActivity());
                chatFragmentList.qPayProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the four ids as JSON and returns the raw response, or "" if building or sending the
     * request throws.
     */
    private class GetMessageById extends AsyncTask<String, String, String> {
        private String messageId, senderId, appId, receiverId;

        public GetMessageById(String messageId, String senderId, String appId, String receiverId) {
            this.messageId = messageId;
            this.senderId = senderId;
            this.appId = appId;
            this.receiverId = receiverId;
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI networkAPI = new NetworkAPI();
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SenderId", senderId);
                jsonObject.put("ReceiverId", receiverId);
                jsonObject.put("AppId", appId);
                jsonObject.put("MessageId", messageId);
                String log = "GetMessageById: " + jsonObject;
                result = networkAPI.sendHTTPData("https://api.chatservice.example/api/Chat/GetMessageById", jsonObject);
                String log2 = "GetMessageById vitra : " + result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
