/*
 * Holds the nine string fields of a bank lookup record, with a getter and setter for each.
 * BankAsynk fills it through the constructor from keys it reads by hand, while the @SerializedName
 * annotations tie each field to the same JSON key so Gson can map a record directly. Values stay
 * as the strings received; no field is converted to a number or checked.
 */
package net.calleza.QPay.BankDepo;

import com.google.gson.annotations.SerializedName;

public class BankModel {

    /**
     * Each annotation value must match the reply key exactly, capitals included; Gson leaves a
     * field null when its key is absent rather than failing the way BankAsynk's getString does.
     */
    @SerializedName("AccountName")
    private String accountName;
    @SerializedName("AccountNumber")
    private String accountNumber;
    @SerializedName("Amount")
    private String amount;
    @SerializedName("MatchPercentage")
    private String matchPercentage;
    @SerializedName("MobileNumber")
    private String mobileNumber;
    @SerializedName("ResponseCode")
    private String responseCode;
    @SerializedName("ResponseMessage")
    private String responseMessage;
    @SerializedName("RewardPoint")
    private String rewardPoint;
    @SerializedName("ServiceCharge")
    private String serviceCharge;

    /**
     * Argument order matches the order BankAsynk reads the keys, and every parameter is a String,
     * so two swapped arguments still compile.
     */
    public BankModel(String accountName, String accountNumber, String amount,
                     String matchPercentage, String mobileNumber, String responseCode,
                     String responseMessage, String rewardPoint, String serviceCharge) {
        this.accountName = accountName;
        this.accountNumber = accountNumber;
        this.amount = amount;
        this.matchPercentage = matchPercentage;
        this.mobileNumber = mobileNumber;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.rewardPoint = rewardPoint;
        this.serviceCharge = serviceCharge;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getMatchPercentage() {
        return matchPercentage;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getRewardPoint() {
        return rewardPoint;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    /**
     * The setters make each instance mutable, so a list handed to a callback can be changed by
     * whoever holds it.
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMatchPercentage(String matchPercentage) {
        this.matchPercentage = matchPercentage;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setRewardPoint(String rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }
}
