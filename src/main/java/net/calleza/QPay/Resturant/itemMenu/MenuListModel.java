/*
 * Holds one menu item as parsed from the server's MenuItems array: its category id, item id, name,
 * description, image URL and rate. It also has category and count fields with their own accessors.
 * The fragment filters rows on categoryId, while the adapter keys cart rows on itemId and shows
 * rate as the price.
 */
package net.calleza.QPay.Resturant.itemMenu;

public class MenuListModel {
    String categoryId;
    String itemId;
    String description;
    /**
     * Price as a double; the adapter formats it for display and passes it into new cart rows.
     */
    double rate;
    String imageUrl;
    String itemName;
    String category;
    /**
     * An int field, so it is 0 until setCount is called.
     */
    int count;

    public String getCategory() {
        return category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public double getRate() {
        return rate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
