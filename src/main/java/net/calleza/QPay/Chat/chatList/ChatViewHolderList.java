/*
 * Caches the image and text views of one chat-list row so a RecyclerView adapter can fill them
 * when the row is bound or reused.
 */
package net.calleza.QPay.Chat.chatList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;

public class ChatViewHolderList extends RecyclerView.ViewHolder {
    ImageView urlImage;
    TextView nameText;
    TextView msgText;
    TextView dateText;
    TextView messageCountText;

    /**
     * Looks each view up once per holder rather than on every bind; a layout lacking one of these
     * ids yields null.
     */
    public ChatViewHolderList(View itemView) {
        super(itemView);
        this.urlImage = itemView.findViewById(R.id.url);
        this.nameText = itemView.findViewById(R.id.name);
        this.msgText = itemView.findViewById(R.id.msg);
        this.dateText = itemView.findViewById(R.id.date);
        this.messageCountText = itemView.findViewById(R.id.message_count);
    }
}
