package net.calleza.QPay.Chat.chatList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.calleza.QPay.R;

/**
 * Binds ChatModelList rows into chat_list_item views; the list is kept by reference, not copied.
 */
public class ChatAdapterList extends RecyclerView.Adapter<ChatViewHolderList> {
    ArrayList<ChatModelList> chats;
    ChatFragmentList fragment;

    public ChatAdapterList(ChatFragmentList fragment, ArrayList<ChatModelList> chats) {
        this.fragment = fragment;
        this.chats = chats;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * Swaps in a whole new list and redraws every row, since no per-item change is known.
     */
    public void updateData(ArrayList<ChatModelList> chats) {
        this.chats = chats;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ChatViewHolderList chatViewHolder, int i) {
        fragment.setImage(chats.get(i).getImg_url_chat(), chatViewHolder.urlImage);
        chatViewHolder.msgText.setText(chats.get(i).getMsg_chat());
        chatViewHolder.nameText.setText(chats.get(i).getName_chat());
        // Only null or the exact string "0" hides the badge; any other text is shown as the count.
        if (chats.get(i).getTotalUnreadMsg() != null && !chats.get(i).getTotalUnreadMsg().equals("0")) {
            chatViewHolder.messageCountText.setVisibility(View.VISIBLE);
            chatViewHolder.messageCountText.setText(chats.get(i).getTotalUnreadMsg());
        } else {
            chatViewHolder.messageCountText.setVisibility(View.GONE);
        }
        // Formatters are made per bind, so no SimpleDateFormat instance is shared between calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            final Date date = dateFormat.parse(chats.get(i).getDate_chat());
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM dd, yyyy");
            SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dd = shortDateFormat.format(date);
            // Messages from today show only the time, older ones the date
            if (fragment.getDay().equals(dd)) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
                chatViewHolder.dateText.setText(timeFormat.format(date));
            } else {
                chatViewHolder.dateText.setText(dateFormat2.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ChatViewHolderList onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_item, viewGroup, false);
        ChatViewHolderList chatViewHolder = new ChatViewHolderList(view);
        return chatViewHolder;
    }
}
