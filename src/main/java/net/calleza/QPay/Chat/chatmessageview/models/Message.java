package net.calleza.QPay.Chat.chatmessageview.models;

import android.graphics.Bitmap;

import java.util.Calendar;
import java.util.UUID;

import net.calleza.QPay.Chat.chatmessageview.utils.MessageStatusFormatter;

/**
 * One cell of a ChatView: a text or picture message from a User, or a date separator
 * (isDateCell). Messages are made with Builder; build() returns a RightMessage for a sent message
 * and a LeftMessage for a received one.
 */
public class Message {

    /**
     * How the delivery status is shown: not at all, as an icon, as text, or as an icon on sent
     * (right) messages only.
     */
    public static final int MESSAGE_STATUS_NONE = 0;
    public static final int MESSAGE_STATUS_ICON = 1;
    public static final int MESSAGE_STATUS_TEXT = 2;
    public static final int MESSAGE_STATUS_ICON_RIGHT_ONLY = 3;

    public enum Type {
        TEXT,
        PICTURE
    }

    private String mId = UUID.randomUUID().toString();
    private User mUser;
    private String mMessageText;
    private boolean mRightMessage;
    private Type mType = Type.TEXT;
    private Bitmap mPicture;
    private String mPictureUrl;
    private boolean mIsBitmap;
    private boolean mUsernameVisibility = true;
    private boolean mIconHidden;
    private boolean mDateCell;
    private int mStatus;
    private int mMessageStatusType = MESSAGE_STATUS_NONE;
    private MessageStatusFormatter mStatusIconFormatter;
    private Calendar mSendTime = Calendar.getInstance();

    public Message() {
    }

    /**
     * Local id, made when the message is created (or restored by Builder.setId).
     */
    public String getId() {
        return mId;
    }

    public User getUser() {
        return mUser;
    }

    public String getMessageText() {
        return mMessageText;
    }

    public boolean isRightMessage() {
        return mRightMessage;
    }

    public Type getType() {
        return mType;
    }

    public Bitmap getPicture() {
        return mPicture;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    /**
     * True when the picture was given as a Bitmap rather than as a URL to load.
     */
    public boolean isBitmap() {
        return mIsBitmap;
    }

    public boolean isUsernameVisible() {
        return mUsernameVisibility;
    }

    public void setUsernameVisibility(boolean visible) {
        mUsernameVisibility = visible;
    }

    public boolean isIconHidden() {
        return mIconHidden;
    }

    public void hideIcon(boolean hide) {
        mIconHidden = hide;
    }

    public boolean isDateCell() {
        return mDateCell;
    }

    public void setDateCell(boolean dateCell) {
        mDateCell = dateCell;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getMessageStatusType() {
        return mMessageStatusType;
    }

    public void setMessageStatusType(int messageStatusType) {
        mMessageStatusType = messageStatusType;
    }

    public MessageStatusFormatter getStatusIconFormatter() {
        return mStatusIconFormatter;
    }

    public void setStatusIconFormatter(MessageStatusFormatter formatter) {
        mStatusIconFormatter = formatter;
    }

    public Calendar getSendTime() {
        return mSendTime;
    }

    /**
     * Long click on a message cell; the argument is the message's index in the view's message
     * list (date separators not counted).
     */
    public interface OnMessageViewClickListener {
        void onLongClick(int position);
    }

    /**
     * Long click on a picture bubble; position as in OnMessageViewClickListener.
     */
    public interface OnBubbleLongClickListener {
        void onLongClick(Message message, int position);
    }

    public interface OnBubbleClickListener {
        void onClick(Message message);
    }

    public static class Builder {
        private String mId;
        private User mUser;
        private String mMessageText;
        private boolean mRightMessage;
        private Type mType = Type.TEXT;
        private Bitmap mPicture;
        private String mPictureUrl;
        private boolean mIsBitmap;
        private boolean mUsernameVisibility = true;
        /**
         * Null keeps the side's own default: RightMessage hides the icon, LeftMessage shows it.
         */
        private Boolean mIconHidden;
        private boolean mDateCell;
        private int mStatus;
        private int mMessageStatusType = MESSAGE_STATUS_NONE;
        private MessageStatusFormatter mStatusIconFormatter;
        private Calendar mSendTime;

        public Builder setId(String id) {
            mId = id;
            return this;
        }

        public Builder setUser(User user) {
            mUser = user;
            return this;
        }

        public Builder setMessageText(String messageText) {
            mMessageText = messageText;
            return this;
        }

        /**
         * true: sent by this user, shown on the right; false: received, shown on the left.
         */
        public Builder setRightMessage(boolean rightMessage) {
            mRightMessage = rightMessage;
            return this;
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setPicture(Bitmap picture) {
            mPicture = picture;
            return this;
        }

        public Builder setImageUrl(String url) {
            mPictureUrl = url;
            return this;
        }

        public Builder setIsBitmap(boolean isBitmap) {
            mIsBitmap = isBitmap;
            return this;
        }

        public Builder setUsernameVisibility(boolean visible) {
            mUsernameVisibility = visible;
            return this;
        }

        public Builder hideIcon(boolean hide) {
            mIconHidden = hide;
            return this;
        }

        public Builder setDateCell(boolean dateCell) {
            mDateCell = dateCell;
            return this;
        }

        public Builder setStatus(int status) {
            mStatus = status;
            return this;
        }

        public Builder setMessageStatusType(int messageStatusType) {
            mMessageStatusType = messageStatusType;
            return this;
        }

        public Builder setStatusIconFormatter(MessageStatusFormatter formatter) {
            mStatusIconFormatter = formatter;
            return this;
        }

        public Builder setSendTime(Calendar sendTime) {
            mSendTime = sendTime;
            return this;
        }

        public Message build() {
            Message message = mRightMessage ? new RightMessage() : new LeftMessage();
            if (mId != null) {
                message.mId = mId;
            }
            if (mSendTime != null) {
                message.mSendTime = mSendTime;
            }
            if (mIconHidden != null) {
                message.mIconHidden = mIconHidden;
            }
            message.mUser = mUser;
            message.mMessageText = mMessageText;
            message.mRightMessage = mRightMessage;
            message.mType = mType;
            message.mPicture = mPicture;
            message.mPictureUrl = mPictureUrl;
            message.mIsBitmap = mIsBitmap;
            message.mUsernameVisibility = mUsernameVisibility;
            message.mDateCell = mDateCell;
            message.mStatus = mStatus;
            message.mMessageStatusType = mMessageStatusType;
            message.mStatusIconFormatter = mStatusIconFormatter;
            return message;
        }
    }
}
