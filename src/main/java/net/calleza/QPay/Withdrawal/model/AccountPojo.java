/*
 * Holds one saved bank account as six strings. It can be filled through the six-argument
 * constructor or through the no-argument constructor and the setters. SavedAccountAsync builds one
 * per entry of a server reply, and SavedAccountBottomSheet hands the list to its adapter.
 */
package net.calleza.QPay.Withdrawal.model;

public class AccountPojo {
    private String accountName;
    private String bankName;
    private String branchName;
    private String id;
    /**
     * Filled from the reply's "Last4" key and kept as a string.
     */
    private String last4;
    /**
     * The name is spelled as it stands and is filled from the reply's "MobileNo" key, so the field
     * name and the JSON key differ.
     */
    private String mobielNo;

    /**
     * All six parameters are strings, so swapped arguments still compile; SavedAccountAsync passes
     * them in exactly this order.
     */
    public AccountPojo(String accountName, String bankName,
                       String branchName, String id, String last4, String mobielNo) {
        this.accountName = accountName;
        this.bankName = bankName;
        this.branchName = branchName;
        this.id = id;
        this.last4 = last4;
        this.mobielNo = mobielNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getId() {
        return id;
    }

    public String getLast4() {
        return last4;
    }

    public String getMobielNo() {
        return mobielNo;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public void setMobielNo(String mobielNo) {
        this.mobielNo = mobielNo;
    }

    /**
     * Leaves every field unset, so each getter returns null until its setter is called.
     */
    public AccountPojo() {
    }
}
