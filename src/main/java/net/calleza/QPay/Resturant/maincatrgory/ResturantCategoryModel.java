/*
 * Mutable holder for one category's fields, filled through setters and read by the adapter at bind
 * time.
 */
package net.calleza.QPay.Resturant.maincatrgory;

public class ResturantCategoryModel {
    String id;
    String category;
    String icon;
    /**
     * The restaurant count is kept as a string; the adapter hides it only when it equals "0".
     */
    String noOfRestro;
    String backgroundImage;



    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getCategory() {
        return category;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getNoOfRestro() {
        return noOfRestro;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNoOfRestro(String noOfRestro) {
        this.noOfRestro = noOfRestro;
    }
}
