/*
 * Gson model for a chat payload: the newest message id from key LatestMessageId and a list of
 * MessageItem entries from key message.
 */
package net.calleza.QPay.Chat.qpaychat.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataItem{

	@SerializedName("LatestMessageId")
	private int latestMessageId;

	@SerializedName("message")
	private List<MessageItem> message;

	public int getLatestMessageId() {
		return latestMessageId;
	}

	public List<MessageItem> getMessage() {
		return message;
	}

	public void setLatestMessageId(int latestMessageId) {
		this.latestMessageId = latestMessageId;
	}

	public void setMessage(List<MessageItem> message) {
		this.message = message;
	}

	@Override
	public String toString(){
		// The list prints through its own toString, so each MessageItem shows its fields inline.
		return 
			"DataItem{" + 
			"latestMessageId = '" + latestMessageId + '\'' + 
			",message = '" + message + '\'' + 
			"}";
		}
}
