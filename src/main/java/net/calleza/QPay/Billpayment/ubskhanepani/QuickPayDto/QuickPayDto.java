/*
 * Holds an id and a customer id; toString joins them as id, comma, customer id, which is the
 * comma-joined form the TopUpAdapter constructor splits.
 */
package net.calleza.QPay.Billpayment.ubskhanepani.QuickPayDto;

public class QuickPayDto {
    String id;
    String customerId;

    public String getCustomerId() {
        return customerId;
    }

    public String getId() {
        return id;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return this.id + "," + this.customerId;
    }



}
