/*
 * Keeps state shared across the whole process in static fields with plain getters and setters:
 * chat message ids and lists, consumer contact details, labels, booking and bill numbers, a
 * merchant, e-banking models, city codes and cashback values, and other ids. Every field starts
 * null except the chat model list, which starts empty, and the two message lists and the user list
 * are created on first read. Values last only as long as the process. Nothing is synchronized, so
 * writes from one thread have no guaranteed visibility to reads on another.
 */
package net.calleza.QPay.Cache;

import java.util.ArrayList;

import net.calleza.QPay.Card.ebanking.EbankModel;
import net.calleza.QPay.Chat.chatList.ChatModelList;
import net.calleza.QPay.Chat.chatmessageview.models.User;
import net.calleza.QPay.Chat.library.MessageList;
import net.calleza.QPay.SalesMerchants.IntMerchant;

public class AppCache {

    /**
     * A separate field from messageId below; the two names differ only in the case of the final
     * letter, and each has its own getter and setter.
     */
    private static String messageID;
    private static String lastMessageId;
    private static String lastMessage;
    private static String userNumber;
    private static String yourID;
    private static String consumerMobile;
    private static String consumerEmail;
    private static String customerLabel;
    private static String storeLabel;
    private static String bookingId;
    private static String terminaLabel;
    private static String referenceLabel;
    private static String billNumber;
    private static IntMerchant merchant;
    private static ArrayList<EbankModel> ebankModels;

    private static String arrivalDate;
    private static String arrivalCityNameCode;
    private static String depatureCityNameCode;
    private static String depatureCashback;
    private static String arrivalCashback;
    private static String ipek;
    private static String ksn;
    /**
     * Public, so code can replace it directly as well as through setImageList; getImageList
     * recreates it whenever it is null.
     */
    public static MessageList imageList;
    /**
     * Starts as an empty list, but setChatModelLists can store null, and the getter then returns
     * null.
     */
    private static ArrayList<ChatModelList> chatModelLists = new ArrayList<>();

    private static String purposeOfTxn;
    private static String mobileNumber;
    private static String consumerAddress;

    private static String deepLinkTermId;

    private static MessageList messageList;

    /**
     * Not linked to messageID: a value set through setMessageId is only seen by getMessageId.
     */
    public static String messageId;

    private static ArrayList<User> mUsers;

    private static String loyaltyNumber;

    public static String getArrivalCashback() {
        return arrivalCashback;
    }

    public static String getArrivalCityNameCode() {
        return arrivalCityNameCode;
    }

    public static String getArrivalDate() {
        return arrivalDate;
    }

    public static String getBillNumber() {
        return billNumber;
    }

    public static String getBookingId() {
        return bookingId;
    }

    /**
     * Returns the stored list itself, so changes made by one caller are seen by every other
     * reader.
     */
    public static ArrayList<ChatModelList> getChatModelLists() {
        return chatModelLists;
    }

    public static String getConsumerAddress() {
        return consumerAddress;
    }

    public static String getConsumerEmail() {
        return consumerEmail;
    }

    public static String getConsumerMobile() {
        return consumerMobile;
    }

    public static String getCustomerLabel() {
        return customerLabel;
    }

    public static String getDeepLinkTermId() {
        return deepLinkTermId;
    }

    public static String getDepatureCashback() {
        return depatureCashback;
    }

    public static String getDepatureCityNameCode() {
        return depatureCityNameCode;
    }

    /**
     * Null until setEbankModels is called; unlike the message and user lists it has no lazy
     * default.
     */
    public static ArrayList<EbankModel> getEbankModels() {
        return ebankModels;
    }

    /**
     * Creates an empty MessageList on the first call, or after it was set to null, so this method
     * does not return null; the same instance is returned until it is replaced.
     */
    public static MessageList getImageList() {
        if (imageList == null){
            imageList = new MessageList();
        }

        return imageList;
    }


    public static String getLastMessage() {
        return lastMessage;
    }

    public static String getLastMessageId() {
        return lastMessageId;
    }

    public static String getLoyaltyNumber() {
        return loyaltyNumber;
    }

    public static IntMerchant getMerchant() {
        return merchant;
    }

    public static String getMessageID() {
        return messageID;
    }

    public static String getMessageId() {
        return messageId;
    }

    /**
     * Same lazy creation as getImageList, but messageList and imageList are separate instances.
     */
    public static MessageList getMessageList() {
        if (messageList == null){
            messageList = new MessageList();
        }

        return messageList;
    }

    public static String getMobileNumber() {
        return mobileNumber;
    }

    public static String getPurposeOfTxn() {
        return purposeOfTxn;
    }

    public static String getReferenceLabel() {
        return referenceLabel;
    }

    public static String getStoreLabel() {
        return storeLabel;
    }

    public static String getTerminaLabel() {
        return terminaLabel;
    }

    public static String getUserNumber() {
        return userNumber;
    }

    public static String getYourID() {
        return yourID;
    }

    public static void setArrivalCashback(String arrivalCashback) {
        AppCache.arrivalCashback = arrivalCashback;
    }

    public static void setArrivalCityNameCode(String arrivalCityNameCode) {
        AppCache.arrivalCityNameCode = arrivalCityNameCode;
    }

    public static void setArrivalDate(String arrivalDate) {
        AppCache.arrivalDate = arrivalDate;
    }

    public static void setBillNumber(String billNumber) {
        AppCache.billNumber = billNumber;
    }

    public static void setBookingId(String bookingId) {
        AppCache.bookingId = bookingId;
    }

    /**
     * Replaces only the reference; anyone still holding the old list keeps the old list.
     */
    public static void setChatModelLists(ArrayList<ChatModelList> chatModelLists) {
        AppCache.chatModelLists = chatModelLists;
    }

    public static void setConsumerAddress(String consumerAddress) {
        AppCache.consumerAddress = consumerAddress;
    }

    public static void setConsumerEmail(String consumerEmail) {
        AppCache.consumerEmail = consumerEmail;
    }

    public static void setConsumerMobile(String consumerMobile) {
        AppCache.consumerMobile = consumerMobile;
    }

    public static void setCustomerLabel(String customerLabel) {
        AppCache.customerLabel = customerLabel;
    }

    public static void setDeepLinkTermId(String deepLinkTermId) {
        AppCache.deepLinkTermId = deepLinkTermId;
    }

    public static void setDepatureCashback(String depatureCashback) {
        AppCache.depatureCashback = depatureCashback;
    }

    public static void setDepatureCityNameCode(String depatureCityNameCode) {
        AppCache.depatureCityNameCode = depatureCityNameCode;
    }

    public static void setEbankModels(ArrayList<EbankModel> ebankModels) {
        AppCache.ebankModels = ebankModels;
    }

    /**
     * Passing null makes the next getImageList create a fresh empty list.
     */
    public static void setImageList(MessageList imageList) {
        AppCache.imageList = imageList;
    }

    public static void setLastMessage(String lastMessage) {
        AppCache.lastMessage = lastMessage;
    }

    public static void setLastMessageId(String lastMessageId) {
        AppCache.lastMessageId = lastMessageId;
    }

    public static void setLoyaltyNumber(String loyaltyNumber) {
        AppCache.loyaltyNumber = loyaltyNumber;
    }

    public static void setMerchant(IntMerchant merchant) {
        AppCache.merchant = merchant;
    }

    public static void setMessageID(String messageID) {
        AppCache.messageID = messageID;
    }

    public static void setMessageId(String messageId) {
        AppCache.messageId = messageId;
    }

    public static void setMessageList(MessageList messageList) {
        AppCache.messageList = messageList;
    }

    public static void setMobileNumber(String mobileNumber) {
        AppCache.mobileNumber = mobileNumber;
    }

    public static void setPurposeOfTxn(String purposeOfTxn) {
        AppCache.purposeOfTxn = purposeOfTxn;
    }

    public static void setReferenceLabel(String referenceLabel) {
        AppCache.referenceLabel = referenceLabel;
    }

    public static void setStoreLabel(String storeLabel) {
        AppCache.storeLabel = storeLabel;
    }

    public static void setTerminaLabel(String terminaLabel) {
        AppCache.terminaLabel = terminaLabel;
    }

    public static void setUserNumber(String userNumber) {
        AppCache.userNumber = userNumber;
    }

    public static void setYourID(String yourID) {
        AppCache.yourID = yourID;
    }

    /**
     * Creates an empty list on the first call or after setmUsers(null), and then returns that same
     * list on later calls.
     */
    public static ArrayList<User> getmUsers() {
        if (mUsers==null){
            mUsers = new ArrayList<>();
        }
        return mUsers;
    }

    public static void setmUsers(ArrayList<User> mUsers) {
        AppCache.mUsers = mUsers;
    }


}
