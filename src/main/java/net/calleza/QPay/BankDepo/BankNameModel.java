/*
 * Holds one bank name with its id, both as the strings BankNameAsync reads from each record;
 * setters let either be changed after construction.
 */
package net.calleza.QPay.BankDepo;

public class BankNameModel {

    private String bankName;
    private String id;

    public BankNameModel(String bankName, String id) {
        this.bankName = bankName;
        this.id = id;
    }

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
