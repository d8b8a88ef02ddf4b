/*
 * Holds one reward option as a plain mutable value: its id, the points it costs, the amount it is
 * worth and a description. RedeemAsync fills one of these for each entry of the reply's data
 * array.
 */
package net.calleza.QPay.redeem;

public class Redeem {
    private int id, rewardPoint;
    private double rewardAmount;
    private String rewardDescription;

    public Redeem() {
    }
    /**
     * Arguments run id, amount, description, points, which differs from the field order.
     */
    public Redeem(int id, double rewardAmount, String rewardDescription, int rewardPoint) {
        this.id = id;
        this.rewardAmount = rewardAmount;
        this.rewardDescription = rewardDescription;
        this.rewardPoint = rewardPoint;
    }

    public int getId() {
        return id;
    }

    public double getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardDescription() {
        return rewardDescription;
    }

    public int getRewardPoint() {
        return rewardPoint;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRewardAmount(double rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardDescription(String rewardDescription) {
        this.rewardDescription = rewardDescription;
    }

    public void setRewardPoint(int rewardPoint) {
        this.rewardPoint = rewardPoint;
    }
}
