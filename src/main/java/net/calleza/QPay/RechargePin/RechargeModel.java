/*
 * Holds one recharge-pin entry as plain strings: date, PIN, serial number, bill-pay code, amount,
 * CRRN and STAN, each with a getter and setter. Values are stored exactly as given, with no
 * parsing, checking or defaults, so any field never set stays null.
 */
package net.calleza.QPay.RechargePin;

public class RechargeModel {

    /**
     * The fields are package-private, so code in this package can read or write them directly
     * without going through the accessors.
     */
    String date;
    String pinNo;
    String serialNo;
    String billPayCode;
    String amount;
    String crrn;
    String stan;

    public String getAmount() {
        return amount;
    }

    public String getBillPayCode() {
        return billPayCode;
    }

    public String getCrrn() {
        return crrn;
    }

    public String getDate() {
        return date;
    }

    public String getPinNo() {
        return pinNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getStan() {
        return stan;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBillPayCode(String billPayCode) {
        this.billPayCode = billPayCode;
    }

    public void setCrrn(String crrn) {
        this.crrn = crrn;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPinNo(String pinNo) {
        this.pinNo = pinNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }
}
