/*
 * Gson model of one received chat message, mapped from the JSON keys Id, isImage and Message. The
 * image key is lowercase here, so a payload that uses IsImage leaves the flag false.
 */
package net.calleza.QPay.Chat.qpaychat.model;

import com.google.gson.annotations.SerializedName;

public class ReceivedMessagePOJO {

	@SerializedName("Id")
	private int id;

	@SerializedName("isImage")
	private boolean isImage;

	@SerializedName("Message")
	private String message;

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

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

}
