/*
 * Builds a chat screen entirely in code: a RecyclerView of message rows that stacks from the
 * bottom, above an input bar with an option button, a text field and a send button. Callers add
 * messages through send() or receive(), replace or delete them through updateList() and
 * refreshData(), and style them through setters that redraw every row. add() keeps the chat list
 * and the message list in step, and both hold the same Message objects. The inner MessageAdapter
 * renders the chat list with one view type for date rows and one each for left and right messages.
 */
package net.calleza.QPay.Chat.chatmessageview.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.calleza.QPay.Chat.chatmessageview.models.Message;
import net.calleza.QPay.Chat.chatmessageview.models.User;

/**
 * A conversation view: the list of message bubbles above an input bar (option button, text field,
 * send button). Two lists are kept: the chat list (what is shown, with a date separator before
 * the first message of each day) and the message list (messages only). getSize() counts the
 * first, getSizeMessageList() the second; the positions given to the listeners, updateList and
 * refreshData index the message list, and the row is found from the message itself.
 */
public class ChatView extends LinearLayout {
    /**
     * The view types returned by getItemViewType; onCreateViewHolder builds a plain TextView for
     * VIEW_DATE and a mirrored row for the other two.
     */
    private static final int VIEW_DATE = 0;
    private static final int VIEW_LEFT = 1;
    private static final int VIEW_RIGHT = 2;

    /**
     * Both lists hold the very same Message objects, so identity checks (== and indexOf, since
     * Message keeps Object's equals) can map a message between them.
     */
    private final ArrayList<Message> chatList = new ArrayList<>();
    /**
     * Its indices are the positions handed to listeners and expected by updateList and
     * refreshData; they drift from chat-list indices by the number of date cells.
     */
    private final ArrayList<Message> messageList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MessageAdapter adapter;
    private EditText inputText;
    private ImageButton optionButton;
    private ImageButton sendButton;
    /**
     * Set only by enlableSendButton; once it is true, the text watcher stops changing the send
     * button, and nothing sets it back.
     */
    private boolean sendAlwaysEnabled;

    private int rightBubbleColor = Color.parseColor("#2196f3");
    private int leftBubbleColor = Color.parseColor("#e0e0e0");
    private int rightMessageTextColor = Color.WHITE;
    private int leftMessageTextColor = Color.BLACK;
    private int usernameTextColor = Color.GRAY;
    private int sendTimeTextColor = Color.GRAY;
    private int dateSeparatorColor = Color.GRAY;
    private int messageStatusTextColor = Color.GRAY;
    /**
     * Margins in pixels applied to every message row. Both start at 0 and are set through the
     * dp-based setters.
     */
    private int messageMarginTop;
    private int messageMarginBottom;

    private Message.OnMessageViewClickListener messageViewClickListener;
    private Message.OnBubbleLongClickListener bubbleLongClickListener;
    private Message.OnBubbleClickListener bubbleClickListener;

    public ChatView(Context context) {
        super(context);
        init(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts dp to pixels by truncation: 44dp at density 1.5 gives 66px, and 3dp at 1.5 gives 4
     * (4.5 cut down).
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps a short conversation pinned to the bottom, just above the
        // input bar.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the height the input bar leaves.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setPadding(dp(4), dp(4), dp(4), dp(4));
        inputBar.setBackgroundColor(Color.WHITE);

        optionButton = new ImageButton(context);
        optionButton.setBackgroundColor(Color.TRANSPARENT);
        optionButton.setImageResource(android.R.drawable.ic_menu_gallery);
        inputBar.addView(optionButton, new LayoutParams(dp(44), dp(44)));

        inputText = new EditText(context);
        inputText.setMaxLines(4);
        inputBar.addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        sendButton = new ImageButton(context);
        sendButton.setBackgroundColor(Color.TRANSPARENT);
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        // Starts disabled because the field starts empty; afterTextChanged enables it on the first
        // character.
        sendButton.setEnabled(false);
        inputBar.addView(sendButton, new LayoutParams(dp(44), dp(44)));
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The send button follows the input (enabled only with text) until enlableSendButton().
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!sendAlwaysEnabled) {
                    // Only the length is tested, so text of spaces alone also enables the button.
                    sendButton.setEnabled(s.length() > 0);
                }
            }
        });
    }

    /**
     * Adds a message sent by this user and scrolls to it.
     */
    public void send(Message message) {
        add(message);
        // add() appends the message last, after its date cell if one was made, so the last row is
        // this message.
        recyclerView.scrollToPosition(chatList.size() - 1);
    }

    /**
     * Adds a received message; the list follows it only when it was already showing the end.
     */
    public void receive(Message message) {
        // Measured before add(), because afterwards the row count includes the new rows and the
        // list would always look behind. NO_POSITION covers a list not yet laid out. Example: with
        // 10 rows and row 9 visible it follows; with only row 6 visible it stays put.
        boolean atEnd = chatList.isEmpty() || layoutManager.findLastVisibleItemPosition() >= chatList.size() - 1
                || layoutManager.findLastVisibleItemPosition() == RecyclerView.NO_POSITION;
        add(message);
        if (atEnd) {
            recyclerView.scrollToPosition(chatList.size() - 1);
        }
    }

    private void add(Message message) {
        // Remembers the first new row so the adapter hears of the one or two insertions in a
        // single call.
        int start = chatList.size();
        // Compares with the previous message, not the previous row: the first message, or one
        // dated on any other day than the message before it, gets a date cell first.
        if (messageList.isEmpty() || !sameDay(messageList.get(messageList.size() - 1).getSendTime(), message.getSendTime())) {
            // The date cell is an ordinary Message (a LeftMessage, as it is not marked right). The
            // adapter only reads isDateCell and the send time from it.
            chatList.add(new Message.Builder().setDateCell(true).setSendTime(message.getSendTime())
                    .setUsernameVisibility(false).hideIcon(true).build());
        }
        chatList.add(message);
        messageList.add(message);
        // The count is 2 when a date cell was added, otherwise 1.
        adapter.notifyItemRangeInserted(start, chatList.size() - start);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Same calendar day in each Calendar's own time zone: 23:59 and 00:01 the next day count
        // as different days though two minutes apart.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Row of messageList.get(messageIndex) in the chat list; chatIndex is used when it holds that
     * message, otherwise the row is looked up.
     */
    private int rowOf(int chatIndex, int messageIndex) {
        // messageIndex must be inside the message list, or get throws.
        Message message = messageList.get(messageIndex);
        // Reference check, so a stale chatIndex (shifted by date cells or earlier removals) is
        // never trusted blindly.
        if (chatIndex >= 0 && chatIndex < chatList.size() && chatList.get(chatIndex) == message) {
            return chatIndex;
        }
        // Falls back to a linear scan of the chat list; add() puts every message in both lists, so
        // it is found.
        return chatList.indexOf(message);
    }

    /**
     * Replaces the message at messageIndex (shown at chatIndex) with another, e.g. a sent
     * message with its delivery status.
     */
    public void updateList(int chatIndex, int messageIndex, Message message) {
        // The row is resolved before either set, because after the swap the old message can no
        // longer be found.
        int row = rowOf(chatIndex, messageIndex);
        // The new message takes the old one's slot in both lists, and no date cell is added or
        // removed, even if its send time is on another day.
        messageList.set(messageIndex, message);
        chatList.set(row, message);
        // Only the changed row redraws.
        adapter.notifyItemChanged(row);
    }

    /**
     * Removes the message at messageIndex (shown at chatIndex), and its date separator when no
     * other message of that day is left.
     */
    public void refreshData(int chatIndex, int messageIndex) {
        // The row must be found before the removals, for the same reason as in updateList.
        int row = rowOf(chatIndex, messageIndex);
        messageList.remove(messageIndex);
        chatList.remove(row);
        // After the removal, row points at what followed the deleted message. Example: for [date,
        // A, date, B], deleting B leaves row 3 past the end, so the date at row 2 goes too.
        // Deleting A leaves a date at row 1, so the first date goes.
        boolean separatorBefore = row > 0 && chatList.get(row - 1).isDateCell();
        boolean nothingAfter = row >= chatList.size() || chatList.get(row).isDateCell();
        if (separatorBefore && nothingAfter) {
            chatList.remove(row - 1);
        }
        // A full refresh, since one or two rows may have gone.
        adapter.notifyDataSetChanged();
    }

    public int getSize() {
        // Includes date cells; use getSizeMessageList for indices passed to updateList or
        // refreshData.
        return chatList.size();
    }

    public int getSizeMessageList() {
        return messageList.size();
    }

    public String getInputText() {
        return inputText.getText().toString();
    }

    public void setInputText(String text) {
        inputText.setText(text);
    }

    public void setInputTextHint(String hint) {
        inputText.setHint(hint);
    }

    /**
     * Keeps the send button enabled even with an empty input, so its listener decides.
     */
    public void enlableSendButton() {
        // Lasts for the view's life: later text changes no longer disable it, so the send listener
        // must handle an empty input.
        sendAlwaysEnabled = true;
        sendButton.setEnabled(true);
    }

    public void setOnClickSendButtonListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    public void setOnClickOptionButtonListener(View.OnClickListener listener) {
        optionButton.setOnClickListener(listener);
    }

    public void setOnMessageViewClickListener(Message.OnMessageViewClickListener listener) {
        messageViewClickListener = listener;
    }

    public void setOnBubbleLongClickListener(Message.OnBubbleLongClickListener listener) {
        bubbleLongClickListener = listener;
    }

    public void setOnBubbleClickListener(Message.OnBubbleClickListener listener) {
        bubbleClickListener = listener;
    }

    public void setOptionIcon(int resId) {
        optionButton.setImageResource(resId);
    }

    public void setSendIcon(int resId) {
        sendButton.setImageResource(resId);
    }

    public void setOptionButtonColor(int color) {
        // Only the option button is tinted; the send icon keeps its own colours.
        optionButton.setColorFilter(color);
    }

    public void setRightBubbleColor(int color) {
        // Each colour setter stores the value and redraws every bound row, so it also applies to
        // rows already shown.
        rightBubbleColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setLeftBubbleColor(int color) {
        leftBubbleColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setRightMessageTextColor(int color) {
        rightMessageTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setLeftMessageTextColor(int color) {
        leftMessageTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setUsernameTextColor(int color) {
        usernameTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setSendTimeTextColor(int color) {
        sendTimeTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setDateSeparatorColor(int color) {
        dateSeparatorColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setMessageStatusTextColor(int color) {
        messageStatusTextColor = color;
        adapter.notifyDataSetChanged();
    }

    /**
     * Space above each message, in dp.
     */
    public void setMessageMarginTop(int margin) {
        // Stored in pixels after conversion and applied in onBindViewHolder to message rows only;
        // date rows get no margin.
        messageMarginTop = dp(margin);
        adapter.notifyDataSetChanged();
    }

    /**
     * Space below each message, in dp.
     */
    public void setMessageMarginBottom(int margin) {
        messageMarginBottom = dp(margin);
        adapter.notifyDataSetChanged();
    }

    private static class DateHolder extends RecyclerView.ViewHolder {
        final TextView dateText;

        DateHolder(TextView dateText) {
            super(dateText);
            this.dateText = dateText;
        }
    }

    /**
     * Fields are filled by onCreateViewHolder right after construction and then reused across
     * binds.
     */
    private static class MessageHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView username;
        TextView text;
        ImageView picture;
        ImageView statusIcon;
        TextView statusText;
        TextView time;

        MessageHolder(View itemView) {
            super(itemView);
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            Message message = chatList.get(position);
            // Checked first because date cells are also LeftMessage objects whose isRightMessage
            // is false.
            if (message.isDateCell()) {
                return VIEW_DATE;
            }
            return message.isRightMessage() ? VIEW_RIGHT : VIEW_LEFT;
        }

        @Override
        public int getItemCount() {
            return chatList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (viewType == VIEW_DATE) {
                TextView dateText = new TextView(context);
                dateText.setGravity(Gravity.CENTER);
                dateText.setPadding(0, dp(8), 0, dp(8));
                dateText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new DateHolder(dateText);
            }
            boolean right = viewType == VIEW_RIGHT;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            // END or START gravity pushes the contents to the message's side; BOTTOM lines the
            // icon and metadata up with the bubble's lower edge.
            row.setGravity((right ? Gravity.END : Gravity.START) | Gravity.BOTTOM);
            row.setPadding(dp(8), 0, dp(8), 0);
            // onBindViewHolder casts the row's layout params to RecyclerView.LayoutParams, which
            // relies on this assignment.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            MessageHolder holder = new MessageHolder(row);

            holder.icon = new ImageView(context);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams iconParams = new LayoutParams(dp(36), dp(36));
            iconParams.setMargins(dp(4), 0, dp(4), 0);
            holder.icon.setLayoutParams(iconParams);

            LinearLayout bubbleColumn = new LinearLayout(context);
            bubbleColumn.setOrientation(VERTICAL);
            holder.username = new TextView(context);
            holder.username.setTextSize(12);
            bubbleColumn.addView(holder.username);
            holder.text = new TextView(context);
            holder.text.setPadding(dp(12), dp(8), dp(12), dp(8));
            holder.text.setMaxWidth(dp(240));
            bubbleColumn.addView(holder.text);
            holder.picture = new ImageView(context);
            holder.picture.setAdjustViewBounds(true);
            holder.picture.setMaxWidth(dp(200));
            holder.picture.setMaxHeight(dp(200));
            holder.picture.setPadding(dp(4), dp(4), dp(4), dp(4));
            bubbleColumn.addView(holder.picture);

            LinearLayout metaColumn = new LinearLayout(context);
            metaColumn.setOrientation(VERTICAL);
            metaColumn.setGravity(right ? Gravity.END : Gravity.START);
            metaColumn.setPadding(dp(4), 0, dp(4), 0);
            holder.statusIcon = new ImageView(context);
            metaColumn.addView(holder.statusIcon);
            holder.statusText = new TextView(context);
            holder.statusText.setTextSize(10);
            metaColumn.addView(holder.statusText);
            holder.time = new TextView(context);
            holder.time.setTextSize(10);
            metaColumn.addView(holder.time);

            // Right rows reverse the left order, so the icon sits at the outer edge and the time
            // and status face the middle.
            if (right) {
                row.addView(metaColumn);
                row.addView(bubbleColumn);
                row.addView(holder.icon);
            } else {
                row.addView(holder.icon);
                row.addView(bubbleColumn);
                row.addView(metaColumn);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final Message message = chatList.get(position);
            if (viewHolder instanceof DateHolder) {
                TextView dateText = ((DateHolder) viewHolder).dateText;
                // A new formatter on each bind, in the device locale: abbreviated month, two-digit
                // day and four-digit year.
                dateText.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(message.getSendTime().getTime()));
                dateText.setTextColor(dateSeparatorColor);
                return;
            }
            MessageHolder holder = (MessageHolder) viewHolder;
            boolean right = message.isRightMessage();
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.topMargin = messageMarginTop;
            params.bottomMargin = messageMarginBottom;
            // Reassigned on every bind so a changed margin also reaches recycled rows.
            holder.itemView.setLayoutParams(params);

            User user = message.getUser();
            // Every branch sets visibility and image, because holders are recycled and would
            // otherwise keep a previous message's state.
            if (message.isIconHidden()) {
                holder.icon.setVisibility(GONE);
            } else {
                holder.icon.setVisibility(VISIBLE);
                if (user != null && user.getIcon() != null) {
                    holder.icon.setBackground(null);
                    holder.icon.setImageBitmap(user.getIcon());
                } else {
                    // With no user or no icon, a plain light-grey circle stands in as the avatar.
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(Color.LTGRAY);
                    holder.icon.setImageDrawable(null);
                    holder.icon.setBackground(circle);
                }
            }

            // Shown only when the flag is set and the user has a non-empty name.
            if (message.isUsernameVisible() && user != null && user.getName() != null && !user.getName().isEmpty()) {
                holder.username.setVisibility(VISIBLE);
                holder.username.setText(user.getName());
                holder.username.setTextColor(usernameTextColor);
            } else {
                holder.username.setVisibility(GONE);
            }

            // A new rounded drawable on each bind, so the current bubble colour applies.
            GradientDrawable bubble = new GradientDrawable();
            bubble.setCornerRadius(dp(12));
            bubble.setColor(right ? rightBubbleColor : leftBubbleColor);
            if (message.getType() == Message.Type.PICTURE) {
                holder.text.setVisibility(GONE);
                holder.picture.setVisibility(VISIBLE);
                holder.picture.setBackground(bubble);
                // Cancels a load still running for this recycled view, so an older URL cannot land
                // on this message.
                Picasso.get().cancelRequest(holder.picture);
                // A Bitmap takes priority over a URL; with neither, the previous image is cleared.
                if (message.getPicture() != null) {
                    holder.picture.setImageBitmap(message.getPicture());
                } else if (message.getPictureUrl() != null && !message.getPictureUrl().isEmpty()) {
                    Picasso.get().load(message.getPictureUrl()).into(holder.picture);
                } else {
                    holder.picture.setImageDrawable(null);
                }
            } else {
                holder.picture.setVisibility(GONE);
                holder.text.setVisibility(VISIBLE);
                holder.text.setBackground(bubble);
                holder.text.setText(message.getMessageText());
                holder.text.setTextColor(right ? rightMessageTextColor : leftMessageTextColor);
            }

            // Send time as 24-hour hours and minutes.
            holder.time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getSendTime().getTime()));
            holder.time.setTextColor(sendTimeTextColor);

            int statusType = message.getMessageStatusType();
            // Status shows only when a formatter is set. ICON_RIGHT_ONLY shows the icon on right
            // messages only, and NONE or any unknown type hides both icon and text.
            boolean showIcon = message.getStatusIconFormatter() != null
                    && (statusType == Message.MESSAGE_STATUS_ICON || (statusType == Message.MESSAGE_STATUS_ICON_RIGHT_ONLY && right));
            boolean showText = message.getStatusIconFormatter() != null && statusType == Message.MESSAGE_STATUS_TEXT;
            holder.statusIcon.setVisibility(showIcon ? VISIBLE : GONE);
            if (showIcon) {
                holder.statusIcon.setImageDrawable(message.getStatusIconFormatter().getStatusIcon(message.getStatus()));
            }
            holder.statusText.setVisibility(showText ? VISIBLE : GONE);
            if (showText) {
                holder.statusText.setText(message.getStatusIconFormatter().getStatusText(message.getStatus()));
                holder.statusText.setTextColor(messageStatusTextColor);
            }

            // Rebuilt on each bind around the current message. The listener fields are read at
            // click time, so listeners set later still fire.
            View.OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bubbleClickListener != null) {
                        bubbleClickListener.onClick(message);
                    }
                }
            };
            View.OnLongClickListener longClick = new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The index is looked up at click time, so it stays correct after earlier
                    // messages are removed; a message no longer in the list ignores the long
                    // click.
                    int index = messageList.indexOf(message);
                    if (index < 0) {
                        return false;
                    }
                    // Picture bubbles go to the bubble listener when one is set. Otherwise, and
                    // for text, the message listener gets the index.
                    if (message.getType() == Message.Type.PICTURE && bubbleLongClickListener != null) {
                        bubbleLongClickListener.onLongClick(message, index);
                        return true;
                    }
                    if (messageViewClickListener != null) {
                        messageViewClickListener.onLongClick(index);
                        return true;
                    }
                    return false;
                }
            };
            holder.text.setOnClickListener(click);
            holder.picture.setOnClickListener(click);
            holder.text.setOnLongClickListener(longClick);
            holder.picture.setOnLongClickListener(longClick);
            // A long press on the row's empty space reaches the same handler, while short clicks
            // are taken only on the bubble.
            holder.itemView.setOnLongClickListener(longClick);
        }
    }
}
