/*
 * Holds one linked account as six strings, filled by LinkedAccountInfoAsync from the matching keys
 * of one "data" entry. There are no checks, so each field stays null until its setter runs.
 */
package net.calleza.QPay.LinkAccount;

public class LinkedBank {
    private String AccountName;
    private String AccountNo;
    private String BankName;
    private String Id;
    /**
     * Kept exactly as the server sends it; nothing here derives it from AccountNo.
     */
    private String Last4;
    private String LogoUrl;

    public String getAccountName() {
        return AccountName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public String getBankName() {
        return BankName;
    }

    public String getId() {
        return Id;
    }

    public String getLast4() {
        return Last4;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setLast4(String last4) {
        Last4 = last4;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }
}
