/*
 * Shows a one-to-one chat screen. It reads the contact and chat ids from the "chat" shared
 * preferences and the user's own ids from QPayCustomerDatabase, then replays the message list
 * cached per chat id into the ChatView. Outgoing text and pictures go into the view and the shared
 * AppCache list at once and are saved through AppData. SendMessage then posts them and swaps that
 * pending entry for a sent or failed copy when the reply arrives. Incoming messages come either
 * through a local broadcast, registered only between onResume and onPause, or through the Firebase
 * listener set in onCreate, and both paths act only when the sender equals contactId. Long clicks
 * delete entries, and tapping a picture shows it full screen until back is pressed.
 */
package net.calleza.QPay.Chat.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.Chat.chatmessageview.models.Message;
import net.calleza.QPay.Chat.chatmessageview.models.User;
import net.calleza.QPay.Chat.chatmessageview.utils.MessageStatusFormatter;
import net.calleza.QPay.Chat.chatmessageview.views.ChatView;
import net.calleza.QPay.Chat.conversation.ConversationModule;
import net.calleza.QPay.Firebase.MyFirebaseMessagingService;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.Utils.Utilitypermission;

import org.json.JSONObject;

/**
 * Implements NotificationAlert so that MyFirebaseMessagingService can hand incoming message
 * intents to alert while this screen is registered as its listener.
 */
public class ChatLibraryActivity extends AppCompatActivity implements MyFirebaseMessagingService.NotificationAlert {
    /**
     * The camera and gallery launches both use this one request code, so onActivityResult tells
     * them apart by pickOption, not by the code.
     */
    private static final int READ_REQUEST_CODE = 100;
    /**
     * Read from the "cust_id" preference and sent as SenderId only by DeleteMessage; sending and
     * fetching use senderId from the customer database instead.
     */
    private String customerId;
    String senderId;
    String appId;
    /**
     * Copied from chatId in onCreate; used as the ReceiverId of server deletes and as the key of
     * the last-message update after a picture delete.
     */
    String receiverId;
    String contactName;
    String headerImageUrl;
    TextView titleView;
    String phoneNumber;
    /**
     * Read with a null default, and incoming broadcasts and alerts are ignored while it is null or
     * empty; otherwise it is the ReceiverId of sends and fetches and the key for last-message
     * updates.
     */
    String contactId;
    SharedPreferences prefs;
    /**
     * Defaults to "1" when the preference is missing. It keys the AppData message store, serves as
     * the contact user's id, and prefixes the last-message-id preference key.
     */
    String chatId;
    String lastMsgId;
    Intent pickIntent;
    private boolean visible;
    QPayCustomerDatabase customerDatabase;
    private SQLiteDatabase db;
    private ChatView mChatView;
    String avatarUrl;
    /**
     * The most recently picked picture. SendMessage reads this field again when its reply arrives,
     * so the thumbnail it builds comes from whichever picture was picked last.
     */
    Bitmap selectedBitmap;
    /**
     * Set by the picker dialog before the chooser activity starts; onActivityResult compares it
     * with "Take Photo" to decide how to read the result.
     */
    String pickOption;
    /**
     * Index 0 is the local user (id "0") and index 1 is the contact (id chatId). Each initUsers
     * call replaces the whole list.
     */
    private ArrayList<User> mUsers;
    ImageView fullScreenImage;
    /**
     * Starts at 1, goes up when a full-screen picture is shown and down when back closes it.
     */
    int overlayCount = 1;
    String prefsName = "chat";
    /**
     * True while the full-screen picture covers the chat; onBackPressed checks it to decide
     * between closing the picture and leaving the screen.
     */
    boolean fullScreenShown = false;
    /**
     * Receives the app-local "custom-event-name" broadcast and drops repeats by comparing each
     * intent's MessageId with the id AppCache last stored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no id cached yet, every broadcast is handled. Otherwise only a different id
            // passes, compared ignoring case, so a cached "A12" also blocks an incoming "a12".
            if (AppCache.getMessageId() == null) {
                handleBroadcast(intent);
            } else if (AppCache.getMessageId() != null && !AppCache.getMessageId().equalsIgnoreCase(intent.getStringExtra("MessageId"))) {
                handleBroadcast(intent);
            }
        }
    };


    /**
     * Handles a broadcast only when its SenderId equals the open contact. It records the message
     * id, shows the message, and updates the contact's last-message text in the database.
     */
    private void handleBroadcast(Intent intent) {
        try {
            if (contactId != null && !contactId.isEmpty() && contactId.equals(intent.getStringExtra("SenderId"))) {
                // Stores the id through both AppCache setters: getMessageId feeds the repeat check
                // in the receiver, and getMessageID is the id onCreate fetches with.
                AppCache.setMessageID(intent.getStringExtra("MessageId"));
                AppCache.setMessageId(intent.getStringExtra("MessageId"));
                // Requests the message from the server; GetMessageById ignores the response, so
                // nothing here depends on it.
                new GetMessageById(intent.getStringExtra("MessageId")).execute();
                // An "IsImage" extra of "1" means the Message extra is a picture URL for
                // receiveImage. If the extra is missing, equals throws, and the catch below
                // swallows it, so the message is dropped.
                if (intent.getStringExtra("IsImage").equals("1")) {
                    receiveImage(intent.getStringExtra("Message"));
                    // The database keeps a fixed caption as the last message for pictures, not the
                    // URL.
                    customerDatabase.updateLastyMsg(intent.getStringExtra("SenderId"), "You Received an Image.");
                } else {
                    receiveMessage(intent.getStringExtra("Message"));
                    customerDatabase.updateLastyMsg(intent.getStringExtra("SenderId"), intent.getStringExtra("Message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the two chat users and starts async Picasso loads for their avatars. Each User
     * starts with a null icon and gets the bitmap only if and when its load succeeds, so callers
     * may see null icons.
     */
    private void initUsers() {
        mUsers = new ArrayList<>();
        // A one-element array lets the anonymous Target write the loaded bitmap, since Java
        // lambdas and inner classes can only capture effectively final locals.
        final Bitmap[] myBitmap = new Bitmap[1];
        // Each User is created first and gets its icon when the matching load finishes.
        final User user1 = new User("0", "", myBitmap[0]);
        // With no avatar URL no load starts and the local user keeps a null icon.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Picasso.get().load(avatarUrl).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    myBitmap[0] = bitmap;
                    user1.setIcon(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
        final Bitmap[] remoteBitmap = new Bitmap[1];
        // Uses chatId as the contact's id, so loadMessages can match stored incoming messages back
        // to this user.
        final User user2 = new User(chatId, "", remoteBitmap[0]);
        if (headerImageUrl != null && !headerImageUrl.isEmpty()) {
            // The placeholder and error drawables only go to onPrepareLoad and onBitmapFailed,
            // which are empty here, so a failed load leaves the contact icon null.
            Picasso.get().load(headerImageUrl).error(R.drawable.header_placeholder).placeholder(R.drawable.header_placeholder).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    remoteBitmap[0] = bitmap;
                    user2.setIcon(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
        // The add order fixes the index convention: 0 for the local user, 1 for the contact.
        mUsers.add(user1);
        mUsers.add(user2);
    }


    /**
     * Replays AppCache's list into the view in order. It marks unfinished sends as failed, relinks
     * user icons, and skips some repeated entries. Skipped entries stay in the cache; only the
     * view omits them.
     */
    private void loadMessages() {
        if (AppCache.getMessageList() != null) {
            String lastMessage = "none";
            String lastPic = "none";
            for (int i = 0; i < AppCache.getMessageList().size(); i++) {
                Message message = AppCache.getMessageList().get(i);
                // Status 0 is set when a send starts and 2 by SendMessage's failure branch, so
                // anything not confirmed when it was saved is shown as failed (2) with the status
                // formatter attached.
                if(message.getStatus()==0 || message.getStatus()==2){
                    message.setStatusIconFormatter(new MessageStatusFormatter(this));
                    message.setMessageStatusType(3);
                    message.setStatus(2);
                }
                // Copies the icon of the user whose id matches ignoring case; since initUsers
                // loads asynchronously, this icon may still be null.
                for (User user : mUsers) {
                    if (message.getUser().getId().equalsIgnoreCase(user.getId())) {
                        message.getUser().setIcon(user.getIcon());
                    }
                }
                // Shows an entry only when it is the first one, when its text differs from the
                // last shown text ignoring case, or when the last shown text was "PICTURE". So
                // texts "hi", "HI", "ok" show "hi" and "ok".
                if (lastMessage.equalsIgnoreCase("none") || !lastMessage.equalsIgnoreCase(message.getMessageText()) || lastMessage.equalsIgnoreCase("PICTURE")) {
                    // Entries without a picture URL are text. Date-cell entries are never passed
                    // to the view here.
                    if (message.getPictureUrl() == null) {
                        if (!message.isDateCell()) {
                            if (message.isRightMessage()) {
                                message.hideIcon(true);
                                message.setDateCell(false);
                                message.setUsernameVisibility(false);
                                mChatView.send(message);
                            } else {
                                message.setUsernameVisibility(false);
                                mChatView.receive(message);
                            }
                        }
                    } else {
                        // Sent pictures are always shown. Received pictures are skipped when their
                        // URL equals the last received picture shown.
                        if (message.isRightMessage()) {
                            message.hideIcon(true);
                            mChatView.send(message);
                        } else {
                            if (!lastPic.equalsIgnoreCase(message.getPictureUrl()) || lastPic.equalsIgnoreCase("none")) {
                                message.setUsernameVisibility(false);
                                mChatView.receive(message);
                                lastPic = message.getPictureUrl();
                            }
                        }
                    }
                    // Updated only for entries that passed the check above, so a run "hi", "hi",
                    // "hi" keeps comparing against the first one and shows one bubble.
                    lastMessage = message.getMessageText();
                }
            }
        }
    }

    /**
     * Shows incoming text as a left bubble from the contact user, then appends it to the shared
     * list and saves the whole list under chatId.
     */
    private void receiveMessage(String messageText) {
        Message message = new Message.Builder()
                .setUsernameVisibility(false)
                .hideIcon(false)
                .setUser(mUsers.get(1))
                .setRightMessage(false) // true: sent and right, false: recevied and left
                .setMessageText(messageText)
                .build();
        mChatView.receive(message);
        AppCache.getMessageList().add(message);

        // Writing the data locally
        AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(chatId));
    }

    /**
     * Writes the bitmap as PNG to menuImage.png in the app-private "imageDir" directory,
     * overwriting the previous file each time. It returns the directory's path, not the file's.
     */
    private String storeImageInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File myImage = new File(directory, "menuImage.png");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(myImage);
            // Write the bitmap to the file
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Firebase path for an incoming message, with the same sender check as handleBroadcast. It
     * stores the id only through setMessageID, leaves the database's last-message text unchanged,
     * and compares IsImage so a missing extra counts as text.
     */
    @Override
    public void alert(Intent intent) {
        if (contactId != null && !contactId.isEmpty() && contactId.equals(intent.getStringExtra("SenderId"))) {
            AppCache.setMessageID(intent.getStringExtra("MessageId"));
            new GetMessageById(intent.getStringExtra("MessageId")).execute();
            if ("1".equalsIgnoreCase(intent.getStringExtra("IsImage"))) {
                receiveImage(intent.getStringExtra("Message"));
            } else {
                receiveMessage(intent.getStringExtra("Message"));
            }
        }
    }

    /**
     * Reflects the onStart and onStop state so that callers outside the activity can tell whether
     * the chat is on screen.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Turns a camera or gallery result into a pending picture message. It shows the message, saves
     * it, and starts the upload. Cancelled results and other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == READ_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    if (pickOption.equalsIgnoreCase("Take Photo")) {
                        // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small bitmap
                        // in the "data" extra. That bitmap is written to disk so that
                        // Utility.modifyOrientation can be given a path.
                        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                        String imageurl = storeImageInternalStorage(thumbnail);
                        selectedBitmap = thumbnail;
                        selectedBitmap = Utility.modifyOrientation(thumbnail, imageurl);
                    } else {
                        Uri imageUri = data.getData();

                        // The full bitmap loaded first is then replaced by
                        // Utility.getCorrectlyOrientedImage's result for the same URI.
                        selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        selectedBitmap = Utility.getCorrectlyOrientedImage(ChatLibraryActivity.this, imageUri, 600);
                    }
                    // The bubble starts with status 0, meaning pending. Its thumbnail is 100 dp
                    // wide, for example 300 px at density 3.
                    final Message message = new Message.Builder().setUsernameVisibility(false)
                            .setRightMessage(true)
                            .setMessageText(Message.Type.PICTURE.name())
                            .setUser(mUsers.get(0))
                            .setIsBitmap(true)
                            .hideIcon(false)
                            .setStatusIconFormatter(new MessageStatusFormatter(this))
                            .setMessageStatusType(3)
                            .setStatus(0)
                            .setPicture(Utility.changeBitmapToThumbnail(ChatLibraryActivity.this, selectedBitmap, (int) (100 * getResources().getDisplayMetrics().density)))
                            .setType(Message.Type.PICTURE)
                            .build();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    //bitmap compression
                    Bitmap selectedImage = Utility.changeBitmapToThumbnail(ChatLibraryActivity.this, selectedBitmap, (int) (100 * getResources().getDisplayMetrics().density));
                    // The PNG quality hint of 10 is ignored, so the thumbnail is encoded
                    // losslessly before Base64.
                    selectedImage.compress(Bitmap.CompressFormat.PNG, 10, stream);
                    byte[] imageBytes = stream.toByteArray();
                    String base64Image;
                    // Base64.DEFAULT breaks the output into lines, and the server receives that
                    // text as the Image field.
                    base64Image = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    // With the three-argument constructor startIndex is -1, so the reply replaces
                    // the last list entry. That works because onPostExecute runs on the main
                    // thread only after this method returns, by which time the add below has put
                    // this message at the end.
                    new SendMessage("You sent a photo", true, base64Image).execute();
                    mChatView.send(message);
                    AppCache.getMessageList().add(message);
                    AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(chatId));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The first back press closes an open full-screen picture and restores the chat. Otherwise it
     * clears the cached user number and leaves.
     */
    @Override
    public void onBackPressed() {
        Utils.hideKeyword(ChatLibraryActivity.this);
        if (fullScreenShown) {
            fullScreenShown = false;
            fullScreenImage.setVisibility(View.GONE);
            mChatView.setVisibility(View.VISIBLE);
            overlayCount--;
        } else {
            AppCache.setUserNumber(null);
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Loads the identities, configures the chat view and its listeners, then replays the saved
     * conversation. initUsers must run before loadMessages and before any send, because those read
     * mUsers by index.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDatabase = new QPayCustomerDatabase(this);
        db = customerDatabase.getReadableDatabase();
        // The writable handle replaces the readable one; both come from the same helper, which
        // onDestroy closes.
        db = customerDatabase.getWritableDatabase();
        senderId = customerDatabase.getCustomerID();
        appId = customerDatabase.getKeyAppId();
        avatarUrl = customerDatabase.getImg();
        setContentView(R.layout.library_chat_view);

        // The previous screen passes the contact through these preferences. A missing "id" leaves
        // contactId null, which turns off incoming-message handling.
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        contactName = prefs.getString("name", "");
        headerImageUrl = prefs.getString("url", "");
        contactId = prefs.getString("id", null);
        phoneNumber = prefs.getString("phone", "1");
        chatId = prefs.getString("_id", "1");
        customerId = prefs.getString("cust_id", "");
        receiverId = chatId;
        // The key joins chatId and the suffix, so chatId "42" reads "42last_msg_id", with "0" as
        // the default.
        lastMsgId = prefs.getString(chatId + "last_msg_id", "0");

        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected, which treats it as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setToolbarText(contactName);
        initUsers();
        mChatView = findViewById(R.id.chat_view);
        fullScreenImage = findViewById(R.id.iv_full_screen);
        // Registered here and cleared in onDestroy, so the service stops calling this activity
        // once it is destroyed.
        MyFirebaseMessagingService.setListener(this);

        //Set UI parameters if you need
        mChatView.setRightBubbleColor(ContextCompat.getColor(this, R.color.background_light_theme));
        mChatView.setLeftBubbleColor(ContextCompat.getColor(this, R.color.white));
        mChatView.setOptionButtonColor(R.color.teal500);
        mChatView.setRightMessageTextColor(Color.WHITE);
        mChatView.setLeftMessageTextColor(Color.BLACK);
        mChatView.setUsernameTextColor(Color.WHITE);
        mChatView.setSendTimeTextColor(ContextCompat.getColor(this, R.color.color_thirtary_text));
        mChatView.setDateSeparatorColor(ContextCompat.getColor(this, R.color.color_secondary_text));
        mChatView.setMessageStatusTextColor(ContextCompat.getColor(this, R.color.color_thirtary_text));
        mChatView.setOptionIcon(R.drawable.ic_image_chat);
        mChatView.setInputTextHint(getResources().getString(R.string.input_hint));
        mChatView.setMessageMarginTop(5);
        mChatView.setMessageMarginBottom(5);
        mChatView.setOptionButtonColor(ContextCompat.getColor(this, R.color.color_thirtary_text));
        mChatView.enlableSendButton();
        mChatView.setSendIcon(R.drawable.ic_send_chat_msg);

        // Sends typed text: shows a pending bubble, saves it, and starts SendMessage to post it
        // and later update the bubble's status.
        mChatView.setOnClickSendButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Only empty input is rejected; whitespace-only input has a length above zero and
                // is sent.
                if (mChatView.getInputText().length() > 0) {
                    // Rebuilds mUsers before each send, restarting the avatar loads, so index 0 is
                    // the current local user.
                    initUsers();
                    final Message message = new Message.Builder()
                            .setRightMessage(true) // It is a sent message
                            .setUsernameVisibility(false)
                            .setUser(mUsers.get(0)) // Sender
                            .setStatusIconFormatter(new MessageStatusFormatter(ChatLibraryActivity.this))
                            .setMessageStatusType(3)
                            .setStatus(0)
                            .setMessageText(mChatView.getInputText().replaceAll("\\s+", " "))
                            .build();
                    // The view's two size values are read before send below adds the bubble, and
                    // onPostExecute passes them to updateList to replace that bubble. The task's
                    // reply arrives only after this handler returns.
                    final SendMessage sendMessage = new SendMessage(mChatView.getInputText().replaceAll("\\s+", " "), false, "", mChatView.getSize(), mChatView.getSizeMessageList());
                    sendMessage.execute();
                    try {
                        mChatView.send(message);
                        AppCache.getMessageList().add(message);
                        mChatView.setInputText("");
                        AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(chatId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    new Utility().showSnackbar(view, "Enter valid input.");
                }
            }
        });
        // Pick an image from the camera or the gallery
        mChatView.setOnClickOptionButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These labels must match the strings compared below and with pickOption in
                // onActivityResult.
                final CharSequence[] options = {"Take Photo", "Upload photo"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatLibraryActivity.this);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // When the permission check fails, nothing is launched, though pickOption
                        // has already been set.
                        boolean result = Utilitypermission.checkPermission(ChatLibraryActivity.this);
                        if (options[item].equals("Take Photo")) {
                            pickOption = "Take Photo";
                            if (result) {
                                //usercamera
                                pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(pickIntent, READ_REQUEST_CODE);

                            }
                        } else if (options[item].equals("Upload photo")) {
                            pickOption = "Upload photo";
                            if (result) {
                                //usergallery
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                } else {
                                    pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                }
                                pickIntent.setType("image/*");
                                startActivityForResult(pickIntent, READ_REQUEST_CODE);
                            }
                        }
                    }
                });
                builder.show();
            }
        });

        // The saved list is loaded by chatId and rendered. GetMessageById then runs with the
        // last cached id; its response is not used.
        AppCache.setMessageList(AppData.getMessageList(getApplicationContext(), String.valueOf(chatId)));
        loadMessages();
        // Fetches with the id stored through setMessageID; a null id is put into the JSON as is.
        new GetMessageById(AppCache.getMessageID()).execute();
        // Long click on a message offers to delete it
        mChatView.setOnMessageViewClickListener(new Message.OnMessageViewClickListener() {
            @Override
            public void onLongClick(final int i) {
                androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(ChatLibraryActivity.this);
                View view = getLayoutInflater().inflate(R.layout.custom_dialog_chat_delet, null);
                final TextView delet_chat = view.findViewById(R.id.delet_chat);
                TextView cancel = view.findViewById(R.id.cancel_delet);
                TextView title_text = view.findViewById(R.id.title);
                title_text.setText("MESSAGE");
                mBuilder.setView(view);
                mBuilder.setCancelable(false);
                final Dialog dialog = mBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                delet_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The view is refreshed first; the cache, server and stored list are
                        // updated afterwards.
                        mChatView.refreshData(i, i);
                        // For the first entry, the last-message text becomes that entry's own text
                        // before deletion, or "No Messages" when the cache is empty. For any other
                        // entry it is the previous entry's text.
                        if (i == 0) {
                            if (AppCache.getMessageList().size() > 0) {
                                customerDatabase.updateLastyMsg(contactId, AppCache.getMessageList().get(i).getMessageText());
                                // The id is read before delete removes the entry, so the server
                                // request names the removed message.
                                new DeleteMessage(receiverId, AppCache.getMessageList().getId(i), false).execute();
                                AppCache.getMessageList().delete(i);
                            } else {
                                customerDatabase.updateLastyMsg(contactId, "No Messages");
                            }
                        } else {

                            customerDatabase.updateLastyMsg(contactId, AppCache.getMessageList().get(i - 1).getMessageText());
                            // Example with i = 3: the last-message text comes from entry 2, the
                            // server deletes entry 3's id, and entry 3 is then removed.
                            new DeleteMessage(receiverId, AppCache.getMessageList().getId(i), false).execute();
                            AppCache.getMessageList().delete(i);
                        }
                        AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(chatId));
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                //show dialog
                dialog.show();
                // The size is set after show, because the window attributes are replaced here. At
                // density 2 the dialog is 600 by 640 px.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                // Convert the dialog size from dp to pixels
                float scale = getResources().getDisplayMetrics().density;
                layoutParams.width = (int) (300 * scale);
                layoutParams.height = (int) (320 * scale);
                //set layout params to dialog
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);
            }
        });
        // Long click on a picture bubble deletes it locally from the cache, the view and the saved
        // list; no server request is made.
        mChatView.setOnBubbleLongClickListener(new Message.OnBubbleLongClickListener() {
            @Override
            public void onLongClick(final Message message, final int position) {
                androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(ChatLibraryActivity.this);
                View view = getLayoutInflater().inflate(R.layout.custom_dialog_chat_delet, null);
                final TextView delet_chat = view.findViewById(R.id.delet_chat);
                TextView cancel = view.findViewById(R.id.cancel_delet);
                TextView title_text = view.findViewById(R.id.title);
                title_text.setText("PICTURE");
                mBuilder.setView(view);
                mBuilder.setCancelable(false);
                final Dialog dialog = mBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                delet_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Uses the entry before position as the new last message, when there is one.
                        if (position > 0) {
                            // At position 0 the contact's last-message text is left unchanged.
                            customerDatabase.updateLastyMsg(receiverId, AppCache.getMessageList().get(position - 1).getMessageText());
                        }
                        AppCache.getMessageList().delete(position);
                        mChatView.refreshData(position, position);
                        AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(chatId));
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                //show dialog
                dialog.show();
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                // Convert the dialog size from dp to pixels
                float scale = getResources().getDisplayMetrics().density;
                layoutParams.width = (int) (300 * scale);
                layoutParams.height = (int) (320 * scale);
                //set layout params to dialog
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);

            }
        });
        // Shows a tapped picture full screen. An in-memory bitmap is used directly; otherwise the
        // picture URL is loaded with Picasso.
        mChatView.setOnBubbleClickListener(new Message.OnBubbleClickListener() {
            @Override
            public void onClick(Message message) {
                if (message.getType() == Message.Type.PICTURE) {
                    if (message.getPicture() == null) {
                        Picasso.get().load(message.getPictureUrl()).into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // The full-screen state flips only after the load succeeds. On
                                // failure the error drawable is shown, but fullScreenShown stays
                                // false.
                                fullScreenImage.setImageBitmap(bitmap);
                                fullScreenImage.setVisibility(View.VISIBLE);
                                fullScreenShown = true;
                                hideKeyboard();
                                overlayCount++;
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                fullScreenImage.setImageDrawable(errorDrawable);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                fullScreenImage.setImageDrawable(placeHolderDrawable);
                            }
                        });
                    } else {
                        fullScreenImage.setImageBitmap(message.getPicture());
                        fullScreenImage.setVisibility(View.VISIBLE);
                        fullScreenShown = true;
                        hideKeyboard();
                        overlayCount++;
                    }
                    // The chat is hidden right away, even before a URL load finishes. If that load
                    // fails, back leaves the screen instead of restoring the chat.
                    mChatView.setVisibility(View.GONE);
                }
            }
        });
        // Set at the end of onCreate and in onStart, cleared in onStop.
        visible = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Together with onStop this keeps visible true only while the activity is started.
        visible = true;
    }

    /**
     * Clears the service listener and closes the database helper before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        MyFirebaseMessagingService.setListener(null);
        customerDatabase.close();
        super.onDestroy();
    }

    /**
     * Every menu item, including the up arrow, is treated as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells CustomerApplication the screen is no longer in the foreground before the receiver
        // is removed.
        CustomerApplication.activityPaused();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so the exception is caught.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomerApplication.activityResumed();
        // NOT_EXPORTED limits delivery to broadcasts from this app. The receiver is live only
        // while the activity is resumed, so messages that arrive while paused reach it only
        // through the Firebase listener.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("custom-event-name"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Creates new User objects; messages built earlier keep references to the old ones.
        initUsers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
    }

    /**
     * Loads a received picture URL and adds a left picture bubble only when the bitmap arrives. A
     * failed load adds nothing to the view or the cache.
     */
    public void receiveImage(String url) {

        Picasso.get().load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Message message = new Message.Builder()
                        .setUsernameVisibility(false)
                        .hideIcon(false)
                        .setRightMessage(false) // true: sent and right, false: recevied and left
                        .setUser(mUsers.get(1))
                        .setMessageText(Message.Type.PICTURE.name())
                        .setIsBitmap(true)
                        .setPicture(bitmap)
                        .setType(Message.Type.PICTURE)
                        .build();
                mChatView.receive(message);
                AppCache.getMessageList().add(message);

                AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(chatId));

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    public void setToolbarText(String text) {
        titleView.setText(text);
    }

    /**
     * Its background step returns an empty string and its post step only calls super.
     */
    private class PutMessages extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }

    /**
     * Posts one message to the chat service, then on the main thread swaps the pending entry for a
     * copy with status 1 (sent) or 2 (failed) and records a conversation row.
     */
    public class SendMessage extends AsyncTask<String, String, String> {

        String messageText;
        boolean isImage;
        String imageData;
        /**
         * Together with startIndex, -1 means: replace the view's current last bubble, not a given
         * range.
         */
        int endIndex;
        int startIndex;
        // The time of sending, stored as the row's date, which updateSendFail looks it up by.
        String localMessageId = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());

        /**
         * Used for picture sends; both indexes become -1.
         */
        public SendMessage(String messageText, boolean isImage, String imageData) {
            this.messageText = messageText;
            this.isImage = isImage;
            this.imageData = imageData;
            endIndex = -1;
            startIndex = -1;
        }

        /**
         * Used for text sends, with the view positions captured before the pending bubble was
         * added.
         */
        public SendMessage(String messageText, boolean isImage, String imageData, int startIndex, int endIndex) {
            this.messageText = messageText;
            this.isImage = isImage;
            this.imageData = imageData;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                String url = "https://portal.chatservice.example/api/Chat/SendMessage";
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SenderId", senderId);
                jsonObject.put("ReceiverId", contactId);
                jsonObject.put("AppId", appId);
                jsonObject.put("Message", messageText);
                // IsImage goes as a JSON boolean, and Image holds the Base64 thumbnail or an empty
                // string for text.
                jsonObject.put("IsImage", isImage);
                jsonObject.put("Image", imageData);
                // Any failure, including a network error, leaves response empty.
                response = NetworkAPI.sendHTTPData(url, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Message message;
            try {
                // An empty or non-JSON response throws here and lands in the outer catch. The
                // pending status-0 entry then stays as it is, and loadMessages later shows it as
                // failed.
                JSONObject jsonObject = new JSONObject(response);
                String messageId, fileUrl;
                if (jsonObject.getBoolean("success")) {
                    customerDatabase.updateLastyMsg(contactId, messageText);
                    // The message id and file URL come from the first element of "data"; if either
                    // is missing the catch skips the rest.
                    JSONObject dataObject = jsonObject.getJSONArray("data").getJSONObject(0);
                    messageId = dataObject.getString("MessageId");
                    fileUrl = dataObject.getString("FileUrl");
                    // Looks up the local row by send time, the same string used as the date of the
                    // conversation row inserted below.
                    customerDatabase.updateSendFail(localMessageId, "1");
                    // Chooses the picture copy by whether imageData is non-empty, and builds its
                    // thumbnail again from selectedBitmap.
                    if (!imageData.isEmpty()) {
                        message = new Message.Builder().setUsernameVisibility(false)
                                .setRightMessage(true)
                                .setMessageText(Message.Type.PICTURE.name())
                                .setUser(mUsers.get(0))
                                .setIsBitmap(true)
                                .setStatusIconFormatter(new MessageStatusFormatter(ChatLibraryActivity.this))
                                .setMessageStatusType(3)
                                .setStatus(1)
                                .hideIcon(false)
                                .setPicture(Utility.changeBitmapToThumbnail(ChatLibraryActivity.this, selectedBitmap, (int) (100 * getResources().getDisplayMetrics().density)))
                                .setType(Message.Type.PICTURE)
                                .build();
                    } else {
                        message = new Message.Builder()
                                .setRightMessage(true) // It is a sent message
                                .setUsernameVisibility(false)
                                .setUser(mUsers.get(0)) // Sender
                                .setStatusIconFormatter(new MessageStatusFormatter(ChatLibraryActivity.this))
                                .setMessageStatusType(3)
                                .setStatus(1)
                                .setMessageText(messageText)
                                .build();
                    }
                    try {
                        // Expects the pending copy to still be the cache's last entry: it is
                        // removed, the view entry is updated in place, and the final copy is
                        // appended.
                        if (startIndex == -1) {
                            AppCache.getMessageList().delete(AppCache.getMessageList().size() - 1);
                            // With no captured range, the last positions of the view are replaced.
                            mChatView.updateList(mChatView.getSize() - 1, mChatView.getSizeMessageList() - 1, message);
                            AppCache.getMessageList().add(message);
                            AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(chatId));
                        } else {
                            AppCache.getMessageList().delete(AppCache.getMessageList().size() - 1);
                            mChatView.updateList(startIndex, endIndex, message);
                            AppCache.getMessageList().add(message);
                            AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(chatId));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Picture rows store the returned file URL and a "1" flag; text rows store an
                    // empty URL and "0".
                    if (isImage) {
                        ConversationModule conversationModule = new ConversationModule(contactId, messageText, localMessageId, "1", "0", messageId, fileUrl, "1");
                        customerDatabase.insertConversationData(conversationModule);
                    } else {
                        ConversationModule conversationModule = new ConversationModule(contactId, messageText, localMessageId, "1", "0", messageId, "", "0");
                        customerDatabase.insertConversationData(conversationModule);
                    }
                } else {
                    // The failure branch also reads "data", so a failure response without it
                    // throws and the pending entry stays.
                    customerDatabase.updateLastyMsg(contactId, messageText);
                    JSONObject dataObject = jsonObject.getJSONArray("data").getJSONObject(0);
                    messageId = dataObject.getString("MessageId");
                    fileUrl = dataObject.getString("FileUrl");
                    customerDatabase.updateSendFail(localMessageId, "1");
                    if (!imageData.isEmpty()) {
                        message = new Message.Builder().setUsernameVisibility(false)
                                .setRightMessage(true)
                                .setMessageText(Message.Type.PICTURE.name())
                                .setUser(mUsers.get(0))
                                .setIsBitmap(true)
                                .setStatusIconFormatter(new MessageStatusFormatter(ChatLibraryActivity.this))
                                .setMessageStatusType(3)
                                .setStatus(2)
                                .hideIcon(false)
                                .setPicture(Utility.changeBitmapToThumbnail(ChatLibraryActivity.this, selectedBitmap, (int) (100 * getResources().getDisplayMetrics().density)))
                                .setType(Message.Type.PICTURE)
                                .build();
                    } else {
                        message = new Message.Builder().setRightMessage(true) // It is a sent message
                                .setUsernameVisibility(false)
                                .setUser(mUsers.get(0))
                                .setStatus(2).setStatusIconFormatter(new MessageStatusFormatter(ChatLibraryActivity.this))
                                .setMessageStatusType(3).setStatus(2)
                                .setMessageText(messageText).build();
                    }
                    try {
                        if (startIndex == -1) {
                            // With no range, the last bubble is removed and the failed copy is
                            // sent again at the end; with a range the bubble is updated in place.
                            mChatView.refreshData(mChatView.getSize() - 1, mChatView.getSizeMessageList() - 1);
                            AppCache.getMessageList().delete(AppCache.getMessageList().size() - 1);
                            mChatView.send(message);
                            AppCache.getMessageList().add(message);
                            AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(chatId));
                        } else {
                            AppCache.getMessageList().delete(AppCache.getMessageList().size() - 1);
                            mChatView.updateList(startIndex, endIndex, message);
                            AppCache.getMessageList().add(message);
                            AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(chatId));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isImage) {
                        ConversationModule conversationModule = new ConversationModule(contactId, messageText, localMessageId, "1", "0", messageId, fileUrl, "1");
                        customerDatabase.insertConversationData(conversationModule);
                    } else {
                        ConversationModule conversationModule = new ConversationModule(contactId, messageText, localMessageId, "1", "0", messageId, "", "0");
                        customerDatabase.insertConversationData(conversationModule);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts a message id with the sender, contact and app ids; the response is returned but
     * onPostExecute does nothing with it.
     */
    class GetMessageById extends AsyncTask<String, String, String> {
        String messageId;

        public GetMessageById(String messageId) {
            this.messageId = messageId;
        }

        @Override
        protected String doInBackground(String... params) {
            NetworkAPI networkAPI = new NetworkAPI();
            String response = "";
            try {
                String url = "https://portal.chatservice.example/api/Chat/GetMessageById";
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SenderId", senderId);
                jsonObject.put("ReceiverId", contactId);
                jsonObject.put("AppId", appId);
                jsonObject.put("MessageId", messageId);
                response = NetworkAPI.sendHTTPData(url, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

        }
    }

    /**
     * Asks the server to delete one message, or all when deleteAll is set. Here the sender is
     * customerId from the preferences, and no response handling follows.
     */
    private class DeleteMessage extends AsyncTask<String, String, String> {
        String receiverId;
        String messageId;
        boolean deleteAll;

        public DeleteMessage(String receiverId, String messageId, boolean deleteAll) {
            this.receiverId = receiverId;
            this.messageId = messageId;
            this.deleteAll = deleteAll;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                String url = "https://portal.chatservice.example/api/Chat/DeleteMessage";
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SenderId", customerId);
                jsonObject.put("ReceiverId", receiverId);
                jsonObject.put("AppId", appId);
                // The activity passes false for this flag, so each request deletes one message.
                jsonObject.put("IsDeleteAll", deleteAll);
                jsonObject.put("MessageId", messageId);
                response = NetworkAPI.sendHTTPData(url, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomerApplication.isActivityVisible();
        }
    }
}
