/*
 * Holds one plan parsed from the lookup response. Amount, id and name stay as the strings the
 * server sent, and amounts are parsed only when the user confirms.
 */
package net.calleza.QPay.Billpayment.meroTv;

public class MeroTvPlan {
    String planId;
    String planName;
    String amount;

    public String getAmount() {
        return amount;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }
}
