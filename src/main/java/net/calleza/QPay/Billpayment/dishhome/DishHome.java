/*
 * Holds a denom and description string pair, set through the two-argument constructor or through
 * the empty constructor followed by the setters.
 */
package net.calleza.QPay.Billpayment.dishhome;

public class DishHome {

    private String denom;
    private String description;

    public DishHome(String denom, String description) {
        this.denom = denom;
        this.description = description;
    }

    public DishHome() {

    }

    public String getDenom() {
        return denom;
    }

    public String getDescription() {
        return description;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
