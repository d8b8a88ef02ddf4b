/*
 * Holds a bill pay code, a rebate amount and a rebate percentage as plain strings, with getters
 * and setters and no validation.
 */
package net.calleza.QPay.CASHBACK;

public class CashbackModel {

    String billPayCode;
    /**
     * Both rebate fields stay null until set, and nothing checks that they hold numbers.
     */
    String rebateAmt,rebatePer;

    public String getBillPayCode() {
        return billPayCode;
    }

    public String getRebateAmt() {
        return rebateAmt;
    }

    public String getRebatePer() {
        return rebatePer;
    }

    public void setBillPayCode(String billPayCode) {
        this.billPayCode = billPayCode;
    }

    public void setRebateAmt(String rebateAmt) {
        this.rebateAmt = rebateAmt;
    }

    public void setRebatePer(String rebatePer) {
        this.rebatePer = rebatePer;
    }
}
