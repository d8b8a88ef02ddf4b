/*
 * Holds one row of the chat list as plain mutable fields: the other party's cell number, name,
 * customer id, image URL, last date and last message, plus the unread count. An instance is built
 * either empty and filled through the setters, or through the seven-argument constructor. All
 * fields except the id are Strings, so any date or count parsing is left to the caller.
 */
package net.calleza.QPay.Chat.chatList;

public class ChatModelList {
    /**
     * Neither constructor sets this, so it stays 0 until set_id is called.
     */
    int  id;
    String  cell_no_chat;
    String  name_chat;
    String  cust_id_friend_chat;
    String  img_url_chat;
    String  date_chat;
    String  msg_chat;
    /**
     * Kept as a String, so a caller needing a number must parse it and handle null or non-numeric
     * text.
     */
    String  totalUnreadMsg;

    /**
     * Leaves every String field null and id at 0 until the setters run.
     */
    public ChatModelList() {
    }

    public String getCell_no_chat() {
        return cell_no_chat;
    }

    public String getCust_id_friend_chat() {
        return cust_id_friend_chat;
    }

    public String getDate_chat() {
        return date_chat;
    }

    public String getImg_url_chat() {
        return img_url_chat;
    }

    public String getMsg_chat() {
        return msg_chat;
    }

    public String getName_chat() {
        return name_chat;
    }

    public String getTotalUnreadMsg() {
        return totalUnreadMsg;
    }

    public int get_id() {
        return id;
    }

    public void setCell_no_chat(String cell_no_chat) {
        this.cell_no_chat = cell_no_chat;
    }

    public void setCust_id_friend_chat(String cust_id_friend_chat) {
        this.cust_id_friend_chat = cust_id_friend_chat;
    }

    public void setDate_chat(String date_chat) {
        this.date_chat = date_chat;
    }

    public void setImg_url_chat(String img_url_chat) {
        this.img_url_chat = img_url_chat;
    }

    public void setMsg_chat(String msg_chat) {
        this.msg_chat = msg_chat;
    }

    public void setName_chat(String name_chat) {
        this.name_chat = name_chat;
    }

    public void setTotalUnreadMsg(String totalUnreadMsg) {
        this.totalUnreadMsg = totalUnreadMsg;
    }

    public void set_id(int i) {
        this.id = i;
    }

    /**
     * All seven parameters are positional Strings, so swapping two of them still compiles and
     * silently misplaces data.
     */
    public ChatModelList(String cell, String name_cell, String cust_id , String url, String date, String msg , String totalUnread) {
        this.cell_no_chat = cell;
        this.name_chat = name_cell;
        this.cust_id_friend_chat = cust_id;
        this.img_url_chat = url;
        this.date_chat = date;
        this.msg_chat = msg;
        this.totalUnreadMsg = totalUnread;
    }
}
