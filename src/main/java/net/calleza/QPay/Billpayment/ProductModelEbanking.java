/*
 * Holds one load-fund option for the list: an id string, a drawable resource icon, a name and a
 * description. These are set either through the four-argument constructor or through the
 * no-argument constructor and the setters.
 */
package net.calleza.QPay.Billpayment;

public class ProductModelEbanking {

    private String Id;
    private String name;
    /**
     * A drawable resource id, for example R.drawable.ic_card_filled.
     */
    int icon;
    private String description;

    public ProductModelEbanking() {

    }

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The arguments come in the order id, icon, name, description, which differs from the field
     * order, so name and description are easy to swap by mistake.
     */
    public ProductModelEbanking(String Id, int icon, String name, String description) {

        this.Id = Id;
        this.name = name;
        this.icon = icon;
        this.description = description;
    }
}
