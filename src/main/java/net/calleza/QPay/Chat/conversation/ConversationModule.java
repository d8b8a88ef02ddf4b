package net.calleza.QPay.Chat.conversation;

/**
 * One row of the "conversation" table. url is the conversation's mapping (the contact's id), date
 * also serves as the local key that updateSendFail looks rows up by, flag is "1" for a sent and
 * "0" for a received message, image_Message holds the picture's URL and isImage is "1" or "0".
 */
public class ConversationModule {
    int id;
    String url;
    String msg;
    String date;
    String flag;
    String send_fail;
    String messageId;
    String image_Message;
    String isImage;

    public ConversationModule() {
    }

    public ConversationModule(String url, String msg, String date, String flag, String send_fail,
                              String messageId, String image_Message, String isImage) {
        this.url = url;
        this.msg = msg;
        this.date = date;
        this.flag = flag;
        this.send_fail = send_fail;
        this.messageId = messageId;
        this.image_Message = image_Message;
        this.isImage = isImage;
    }

    public void set_id(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSend_fail() {
        return send_fail;
    }

    public void setSend_fail(String send_fail) {
        this.send_fail = send_fail;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getImage_Message() {
        return image_Message;
    }

    public void setImage_Message(String image_Message) {
        this.image_Message = image_Message;
    }

    public String getIsImage() {
        return isImage;
    }

    public void setIsImage(String isImage) {
        this.isImage = isImage;
    }
}
