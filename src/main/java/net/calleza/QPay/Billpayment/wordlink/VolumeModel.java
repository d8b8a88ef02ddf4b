/*
 * Holds one volume package row: its formatted rate and discounted rate, option id, package label
 * and a checked flag for selection. All values except the flag are strings, and the setters store
 * them unchanged without checks.
 */
package net.calleza.QPay.Billpayment.wordlink;

public class VolumeModel {
    private String discountedRate;
    /**
     * Defaults to false; VolumeFragment also sets it to false explicitly when it builds each row.
     */
    private boolean ischecked;
    private String optionId;
    private String rate;
    private String volumnPackage;

    public String getDiscountedRate() {
        return discountedRate;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getRate() {
        return rate;
    }

    public String getVolumnPackage() {
        return volumnPackage;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setDiscountedRate(String discountedRate) {
        this.discountedRate = discountedRate;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setVolumnPackage(String volumnPackage) {
        this.volumnPackage = volumnPackage;
    }
}
