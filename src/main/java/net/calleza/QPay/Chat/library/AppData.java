/*
 * Saves and loads one conversation's Message list per phone key as a JSON array in
 * SharedPreferences. putMessageList turns each message into JSON with toJson, which writes a
 * bitmap picture to a PNG file the first time. It then deletes the files of ids that were stored
 * before but are missing now, and overwrites the entry. getMessageList rebuilds each Message with
 * fromJson and decodes its picture file back. deleteChat removes every picture file of the stored
 * list, then the entry itself.
 */
package net.calleza.QPay.Chat.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import net.calleza.QPay.Chat.chatmessageview.models.Message;
import net.calleza.QPay.Chat.chatmessageview.models.User;
import net.calleza.QPay.Chat.chatmessageview.utils.MessageStatusFormatter;

/**
 * Keeps each conversation's messages on the device, keyed by the contact's phone number: the
 * messages as JSON in the "chat_messages" preferences, pictures given as bitmaps as PNG files in
 * the app's private "chat_pictures" folder, named by message id. User icons are not stored; the
 * chat screen sets them again from its users.
 */
public class AppData {
    private static final String PREFS_NAME = "chat_messages";
    private static final String PICTURE_DIR = "chat_pictures";

    /**
     * The stored conversation, or an empty list when none is stored.
     */
    public static MessageList getMessageList(Context context, String phone) {
        MessageList messageList = new MessageList();
        JSONArray array = stored(context, phone);
        for (int i = 0; i < array.length(); i++) {
            try {
                // A JSONException from fromJson, for example a missing id, right, type or time
                // key, skips only that message; the rest of the list still loads.
                messageList.add(fromJson(context, array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messageList;
    }

    public static void putMessageList(Context context, MessageList messageList, String phone) {
        JSONArray array = new JSONArray();
        Set<String> kept = new HashSet<>();
        for (int i = 0; i < messageList.size(); i++) {
            Message message = messageList.get(i);
            try {
                // If toJson fails, the message is left out and its id is not kept, so a picture
                // file stored for it earlier is deleted by the loop below.
                array.put(toJson(context, message));
                kept.add(message.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Pictures of messages that were in the stored list but are no longer in this one go.
        for (String id : storedIds(context, phone)) {
            if (!kept.contains(id)) {
                pictureFile(context, id).delete();
            }
        }
        // storedIds above reads the old entry, so it has to run before this write replaces it;
        // apply updates the in-memory preferences at once and writes to disk later.
        prefs(context).edit().putString(phone, array.toString()).apply();
    }

    public static void deleteChat(Context context, String phone) {
        // The picture ids come from the stored JSON, so the files are deleted before the entry is
        // removed; afterwards the ids could no longer be found.
        for (String id : storedIds(context, phone)) {
            pictureFile(context, id).delete();
        }
        prefs(context).edit().remove(phone).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static JSONArray stored(Context context, String phone) {
        try {
            // With nothing stored for the phone, the default "[]" gives an empty array. A string
            // that does not parse also gives an empty array.
            return new JSONArray(prefs(context).getString(phone, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Only entries that are JSON objects with an "id" key count. Their ids are read as strings, to
     * match the ids that putMessageList keeps.
     */
    private static ArrayList<String> storedIds(Context context, String phone) {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray array = stored(context, phone);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null && object.has("id")) {
                ids.add(object.optString("id"));
            }
        }
        return ids;
    }

    private static File pictureFile(Context context, String id) {
        // getDir creates the private folder if it is missing. A message with id "42" maps to
        // 42.png inside it.
        return new File(context.getDir(PICTURE_DIR, Context.MODE_PRIVATE), id + ".png");
    }

    private static JSONObject toJson(Context context, Message message) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", message.getId());
        if (message.getUser() != null) {
            json.put("userId", message.getUser().getId());
            json.put("userName", message.getUser().getName());
        }
        // JSONObject.put with a null value leaves the key out, so a message without text or
        // picture URL gets no key, and fromJson's optString(..., null) gives null back.
        json.put("text", message.getMessageText());
        json.put("right", message.isRightMessage());
        json.put("type", message.getType().name());
        json.put("pictureUrl", message.getPictureUrl());
        json.put("isBitmap", message.isBitmap());
        json.put("usernameVisible", message.isUsernameVisible());
        json.put("iconHidden", message.isIconHidden());
        json.put("dateCell", message.isDateCell());
        json.put("status", message.getStatus());
        json.put("statusType", message.getMessageStatusType());
        // The send time is stored as epoch milliseconds and rebuilt in fromJson as a Calendar in
        // the device's default time zone.
        json.put("time", message.getSendTime().getTimeInMillis());
        if (message.getPicture() != null) {
            File file = pictureFile(context, message.getId());
            // A file that already exists for this id is left as it is. The PNG is only written the
            // first time the message is saved, even if its bitmap later changes.
            if (!file.exists()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    message.getPicture().compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Records whether the file exists after the write attempt; a failed write stores
            // false, so fromJson does not try to decode a missing file.
            json.put("picture", file.exists());
        }
        return json;
    }

    private static Message fromJson(Context context, JSONObject json) throws JSONException {
        Calendar sendTime = Calendar.getInstance();
        // getLong, getString and getBoolean throw when the time, id, type or right key is missing.
        // The other fields use opt* and fall back to false, 0 or null.
        sendTime.setTimeInMillis(json.getLong("time"));
        Message.Builder builder = new Message.Builder()
                .setId(json.getString("id"))
                .setMessageText(json.optString("text", null))
                .setRightMessage(json.getBoolean("right"))
                .setType(Message.Type.valueOf(json.getString("type")))
                .setImageUrl(json.optString("pictureUrl", null))
                .setIsBitmap(json.optBoolean("isBitmap"))
                .setUsernameVisibility(json.optBoolean("usernameVisible"))
                .hideIcon(json.optBoolean("iconHidden"))
                .setDateCell(json.optBoolean("dateCell"))
                .setStatus(json.optInt("status"))
                .setMessageStatusType(json.optInt("statusType"))
                .setSendTime(sendTime);
        if (json.has("userId")) {
            // Only the user's id and name are restored; the icon is passed as null.
            builder.setUser(new User(json.optString("userId", null), json.optString("userName", null), null));
        }
        // Context is not stored, so the status icon formatter is built again here, but only for
        // messages whose status type is not MESSAGE_STATUS_NONE.
        if (json.optInt("statusType") != Message.MESSAGE_STATUS_NONE) {
            builder.setStatusIconFormatter(new MessageStatusFormatter(context));
        }
        if (json.optBoolean("picture")) {
            // decodeFile gives null when the file has gone or cannot be decoded, and the message
            // then gets a null picture.
            builder.setPicture(BitmapFactory.decodeFile(pictureFile(context, json.getString("id")).getPath()));
        }
        return builder.build();
    }
}
