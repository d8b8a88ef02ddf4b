/*
 * Holds one due bill record as plain strings and implements Serializable, so a record or a list of
 * them can be passed in a Bundle or Intent extra.
 */
package net.calleza.QPay.Billpayment.utility.electricity;

import java.io.Serializable;

public class DueDetailsInfo implements Serializable {
    /**
     * All fields are strings, so amounts, dates and day counts are kept as text with no parsing or
     * validation, and any field left unset reads back as null.
     */
    String status, dueBillOf, billAmount, payableAmount, billDate, noOfDays;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDueBillOf() {
        return dueBillOf;
    }

    public void setDueBillOf(String dueBillOf) {
        this.dueBillOf = dueBillOf;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }
}
