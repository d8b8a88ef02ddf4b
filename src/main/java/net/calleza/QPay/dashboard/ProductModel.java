package net.calleza.QPay.dashboard;

/**
 * One payment tile of CustomAdapter: a string id that picks the screen it opens, its icon and its label.
 */
public class ProductModel {

    private final String id;
    private final int image;
    private final String productName;

    public ProductModel(String id, int image, String productName) {
        this.id = id;
        this.image = image;
        this.productName = productName;
    }

    public String getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public String getProductName() {
        return productName;
    }
}
