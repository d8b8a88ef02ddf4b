/*
 * Holds one package parsed from the account lookup: its amount, ID and display name as strings.
 * setValues fills them through the setters, and the adapter and spinner listeners read them.
 */
package net.calleza.QPay.Billpayment.dishhomenew;

import java.util.List;

import net.calleza.QPay.Billpayment.barahi.Plans;

public class DishHomeNewPlan {
    String amount;
    String planId;
    String planName;
    /**
     * Nested list of Plans with a plain getter and setter; setValues does not fill it.
     */
    private List<Plans> plans;

    public String getAmount() {
        return amount;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public List<Plans> getPlans() {
        return plans;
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

    public void setPlans(List<Plans> plans) {
        this.plans = plans;
    }
}
