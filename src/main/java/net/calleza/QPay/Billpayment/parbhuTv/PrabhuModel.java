/*
 * Mutable holder for one TV product row: the product name, bill amount, product id, stock id,
 * serial number and macVcNumber as strings, plus a check flag. ParbhuAdapter reads the name and
 * the amount for display. It also reads and writes check to track the selected row.
 */
package net.calleza.QPay.Billpayment.parbhuTv;

public class PrabhuModel {
    String productName;
    String billAmount;
    String productId;
    String stockId;
    String serialNumber;
    String macVcNumber;
    /**
     * check is the selection state that the adapter sets the checkboxes from; it starts false on
     * each new model.
     */
    boolean check;

    public String getBillAmount() {
        return billAmount;
    }

    public String getMacVcNumber() {
        return macVcNumber;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStockId() {
        return stockId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setMacVcNumber(String macVcNumber) {
        this.macVcNumber = macVcNumber;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }
}
