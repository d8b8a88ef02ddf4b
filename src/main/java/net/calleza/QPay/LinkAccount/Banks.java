/*
 * Plain holder for one bank option, holding an id, a display name and a logo URL, filled by
 * AccountBankInfoAsync from the reply's Id, BankName and LogoUrl keys.
 */
package net.calleza.QPay.LinkAccount;

public class Banks {
    private String Id;
    private String BankName;
    private String LogoUrl;

    public String getBankName() {
        return BankName;
    }

    public String getId() {
        return Id;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }
}
