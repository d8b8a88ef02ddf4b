/*
 * Holds the account name and account number shown in a child row under one deposit entry; the
 * fragment fills both from each history record.
 */
package net.calleza.QPay.DepositHistory;

public class DepositHistoryChild {
    String accountName, accountNumber;

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
