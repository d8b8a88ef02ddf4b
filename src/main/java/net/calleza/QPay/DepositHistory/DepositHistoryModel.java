/*
 * Holds one deposit record that appears as a group row in the deposit history list: bank, branch,
 * amount, date, image URL, transaction id and account fields, all stored as strings. The fragment
 * fills it from one JSON record, with the amount already formatted. The adapter parses the date
 * string in yyyy-MM-dd hh:mm:ss form.
 */
package net.calleza.QPay.DepositHistory;

import java.util.ArrayList;

public class DepositHistoryModel {
    String accountName, accountNumber, amount, branchName, date, imageUrl, institutionName, trnId;

    /**
     * Child rows listed under this group. The fragment always sets a one-element list, and the
     * adapter counts and reads children from it.
     */
    private ArrayList<DepositHistoryChild> Items;

    public String getAccountName() {
        return accountName;
    }
    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInstitutionName() {
        return institutionName;
    }


    public ArrayList<DepositHistoryChild> getItems() {
        return Items;
    }

    public String getTrnId() {
        return trnId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public void setItems(ArrayList<DepositHistoryChild> items) {
        Items = items;
    }

    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }
}
