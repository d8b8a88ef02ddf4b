/*
 * Carries one transaction's fields as text, plus an optional list of Child items. Values are set
 * one at a time through setters and read back through getters. The amount is the only field
 * converted when it is read. GetExpAPI sets only the date and the amount.
 */
package net.calleza.QPay.ExpenseTracking;

import java.util.ArrayList;

import net.calleza.QPay.History.historyModel.Child;

/*
* Groupe class holding the details of one transaction
* */
public class Groupe {

    String txnDate;
    String txnAmt;
    String merchName;
    String txnType;
    String surchargeRebate;
    String rebate;
    private String fileCode;
    private String paymentAccountDetails;
    private String stan;
    private String crrn;
    /**
     * Stays null unless setItems is called.
     */
    private ArrayList<Child> Items;



    public String getCrrn() {
        return crrn;
    }

    public String getFileCode() {
        return fileCode;
    }

    public ArrayList<Child> getItems() {
        return Items;
    }

    public String getMerch_name() {
        return merchName;
    }

    public String getPaymentAccountDetails() {
        return paymentAccountDetails;
    }

    public String getRebate() {
        return rebate;
    }

    public String getStan() {
        return stan;
    }

    public String getSurchargeRebate() {
        return surchargeRebate;
    }

    public String getTxn_Type() {
        return txnType;
    }

    /**
     * Parses txnAmt on every call, so "250.50" returns 250.5. It throws NullPointerException if
     * the amount was never set, and NumberFormatException if the text is not a plain number such
     * as "1,200.00".
     */
    public double getTxn_amt() {
        return Double.parseDouble(txnAmt);
    }

    public String getTxn_date() {
        return txnDate;
    }

    public void setCrrn(String crrn) {
        this.crrn = crrn;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public void setItems(ArrayList<Child> items) {
        Items = items;
    }

    public void setMerch_name(String merch_name) {
        this.merchName = merch_name;
    }

    public void setPaymentAccountDetails(String paymentAccountDetails) {
        this.paymentAccountDetails = paymentAccountDetails;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public void setSurchargeRebate(String surchargeRebate) {
        this.surchargeRebate = surchargeRebate;
    }

    public void setTxn_Type(String txn_Type) {
        this.txnType = txn_Type;
    }

    public void setTxn_amt(String txn_amt) {
        this.txnAmt = txn_amt;
    }

    public void setTxn_date(String txn_date) {
        this.txnDate = txn_date;
    }


    /**
     * Lists every field under the label "Group", and shows null for any field that was never set.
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
