package net.calleza.QPay.Chat.library;

import java.util.ArrayList;

import net.calleza.QPay.Chat.chatmessageview.models.Message;

/**
 * The messages of one conversation, oldest first, as AppData stores them per phone number.
 */
public class MessageList {
    private final ArrayList<Message> messages = new ArrayList<>();

    public MessageList() {
    }

    public void add(Message message) {
        messages.add(message);
    }

    public Message get(int index) {
        return messages.get(index);
    }

    public int size() {
        return messages.size();
    }

    public void delete(int index) {
        messages.remove(index);
    }

    /**
     * The local id of the message at index.
     */
    public String getId(int index) {
        return messages.get(index).getId();
    }

    public void clear() {
        messages.clear();
    }
}
