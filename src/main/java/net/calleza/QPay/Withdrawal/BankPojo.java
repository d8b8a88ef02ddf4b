/*
 * Mutable holder pairing a bank name with an id; BranchAdapter displays and filters these objects
 * by their bank name.
 */
package net.calleza.QPay.Withdrawal;

public class BankPojo {
    private String bankName;
    private String id;

    public String getBankName() {
        return bankName;
    }

    public String getId() {
        return id;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
