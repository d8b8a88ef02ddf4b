/*
 * Holds one transaction of the history list as text fields, together with its list of Child detail
 * rows. Setters store values exactly as given, with no parsing, and toString prints every field,
 * including the child rows.
 */
package net.calleza.QPay.History.historyModel;

import java.util.ArrayList;

/**
 * One history entry with its detail rows. ExpenseTracking.Groupe holds the same fields, but its
 * getTxn_amt returns the parsed double, while the history adapter shows this one's text as is.
 */
public class Group {

    private String txnDate;
    private String txnAmt;
    private String merchName;
    private String txnType;
    /**
     * surchargeRebate and rebate are separate values, and neither is worked out from the other
     * here.
     */
    private String surchargeRebate;
    private String rebate;
    private String fileCode;
    /**
     * Has a setter but no getter, so within this class its value appears only in toString.
     */
    private String paymentAccountDetails;
    private String stan;
    private String crrn;
    /**
     * Stays null until setItems is called. getItems hands back this same list, so a caller's
     * changes to it show in the group.
     */
    private ArrayList<Child> Items;

    public String getCrrn() {
        return crrn;
    }

    public void setCrrn(String crrn) {
        this.crrn = crrn;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public ArrayList<Child> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Child> items) {
        Items = items;
    }

    public String getMerch_name() {
        return merchName;
    }

    public void setMerch_name(String merch_name) {
        this.merchName = merch_name;
    }

    public void setPaymentAccountDetails(String paymentAccountDetails) {
        this.paymentAccountDetails = paymentAccountDetails;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getStan() {
        return stan;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public String getSurchargeRebate() {
        return surchargeRebate;
    }

    public void setSurchargeRebate(String surchargeRebate) {
        this.surchargeRebate = surchargeRebate;
    }

    public String getTxn_Type() {
        return txnType;
    }

    public void setTxn_Type(String txn_Type) {
        this.txnType = txn_Type;
    }

    /**
     * The amount stays text: a string such as "150.50" comes back exactly as it was set.
     */
    public String getTxn_amt() {
        return txnAmt;
    }

    public void setTxn_amt(String txn_amt) {
        this.txnAmt = txn_amt;
    }

    public String getTxn_date() {
        return txnDate;
    }

    public void setTxn_date(String txn_date) {
        this.txnDate = txn_date;
    }

    /**
     * Child does not override toString, so each detail row in Items prints as its class name and
     * hash code.
     */
    @Override
    public String toString() {
        return "Group{" +
                "txn_date='" + txnDate + '\'' +
                ", txn_amt='" + txnAmt + '\'' +
                ", merch_name='" + merchName + '\'' +
                ", Txn_Type='" + txnType + '\'' +
                ", SurchargeRebate='" + surchargeRebate + '\'' +
                ", Rebate='" + rebate + '\'' +
                ", fileCode='" + fileCode + '\'' +
                ", paymentAccountDetails='" + paymentAccountDetails + '\'' +
                ", stan='" + stan + '\'' +
                ", crrn='" + crrn + '\'' +
                ", Items=" + Items +
                '}';
    }
}
