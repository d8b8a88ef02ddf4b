/*
 * Plain holder for one Ncell package: a headline, product code, cost and names, all kept as
 * strings, plus a firstView text and a nested PackChild. The no-argument constructor leaves every
 * field null until the setters are called. The six-argument constructor fills all fields at once.
 */
package net.calleza.QPay.datapack.model;

public class NcellServicePackage {

    /**
     * Holds a reference to the given PackChild, so the two objects share it rather than copying
     * its detail text.
     */
    private PackChild packChild;
    private String firstView;
    private String headline;
    private String productCode;
    /**
     * Kept as a string, so any arithmetic on the cost needs an explicit parse by the caller.
     */
    private String productCost;
    private String productNames;

    public NcellServicePackage() {
    }

    public String getFirstView() {
        return firstView;
    }

    public String getHeadline() {
        return headline;
    }

    public PackChild getPackChild() {
        return packChild;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductCost() {
        return productCost;
    }

    public String getProductNames() {
        return productNames;
    }

    public void setFirstView(String firstView) {
        this.firstView = firstView;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setPackChild(PackChild packChild) {
        this.packChild = packChild;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductCost(String productCost) {
        this.productCost = productCost;
    }

    public void setProductNames(String productNames) {
        this.productNames = productNames;
    }

    /**
     * Arguments run in field order: the child object first, then firstView, headline, code, cost
     * and names.
     */
    public NcellServicePackage(PackChild packChild,
                               String firstView,
                               String headline,
                               String productCode,
                               String productCost,
                               String productNames) {
        this.packChild = packChild;
        this.firstView = firstView;
        this.headline = headline;
        this.productCode = productCode;
        this.productCost = productCost;
        this.productNames = productNames;
    }
}
