/*
 * Holds the four strings BankTnxAsync reads from the first record of a transaction reply, the
 * available balance, Crrn, Stan and discount, with a getter and setter for each.
 */
package net.calleza.QPay.BankDepo;

public class BankTnxModel {

    private String AvailBalance;
    private String Crrn;
    private String Stan;
    private String Discount;

    /**
     * Parameters come in the order availBalance, crrn, stan, discount; all are strings, so a
     * swapped argument compiles without error.
     */
    public BankTnxModel(String availBalance, String crrn, String stan, String discount) {
        AvailBalance = availBalance;
        Crrn = crrn;
        Stan = stan;
        Discount = discount;
    }

    public String getAvailBalance() {
        return AvailBalance;
    }

    public String getCrrn() {
        return Crrn;
    }

    public String getDiscount() {
        return Discount;
    }

    public String getStan() {
        return Stan;
    }

    public void setAvailBalance(String availBalance) {
        AvailBalance = availBalance;
    }

    public void setCrrn(String crrn) {
        Crrn = crrn;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public void setStan(String stan) {
        Stan = stan;
    }
}
