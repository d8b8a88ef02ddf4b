/*
 * Message subtype that differs only by calling hideIcon(true) when constructed.
 */
package net.calleza.QPay.Chat.chatmessageview.models;

public class RightMessage extends Message {

    public RightMessage() {
        hideIcon(true);
    }
}
