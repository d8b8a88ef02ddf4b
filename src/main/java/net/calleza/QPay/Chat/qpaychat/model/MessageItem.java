/*
 * Gson model of one chat message: its text, an image flag and an id, mapped from the JSON keys
 * Message, IsImage and Id. Unlike ReceivedMessagePOJO, it reads the image flag from IsImage with a
 * capital I, and it has an all-argument constructor.
 */
package net.calleza.QPay.Chat.qpaychat.model;

import com.google.gson.annotations.SerializedName;

public class MessageItem {

	@SerializedName("Message")
	private String message;

	@SerializedName("IsImage")
	private boolean isImage;

	@SerializedName("Id")
	private int id;


	public MessageItem(String message, boolean isImage, int id) {
		this.message = message;
		this.isImage = isImage;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The getter name keeps the doubled Is prefix, so callers must use isIsImage.
	 */
	public boolean isIsImage() {
		return isImage;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsImage(boolean isImage) {
		this.isImage = isImage;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString(){
		return 
			"MessageItem{" + 
			"message = '" + message + '\'' + 
			",isImage = '" + isImage + '\'' + 
			",id = '" + id + '\'' + 
			"}";
		}
}
