/*
 * Holds one menu category from the server response: its display name, its icon URL, and the id
 * that items reference through CategoryId to be listed under it.
 */
package net.calleza.QPay.Resturant.itemMenu;

public class MenuCategoriesModel {
    String category;
    String iconUrl;
    String id;

    public String getCategory() {
        return category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }
}
