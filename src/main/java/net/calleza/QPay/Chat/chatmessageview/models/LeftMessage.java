/*
 * Message subtype that adds nothing and keeps Message's behaviour unchanged.
 */
package net.calleza.QPay.Chat.chatmessageview.models;

public class LeftMessage extends Message {
}
