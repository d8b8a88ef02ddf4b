/*
 * Holds the text of one detail row under a history entry. Values go in through setters and come
 * back unchanged through getters, with no parsing or checks.
 */
package net.calleza.QPay.History.historyModel;

/**
 * Detail row shown under one history entry. The history code stores the STAN in city and the
 * CRRN in phone.
 */
public class Child {

    private String merchName;
    private String txnAmt;
    private String txnType;
    private String address;
    private String city;
    private String phone;
    private String paymentMethod;
    private String paymentAccountDetails;

    /**
     * Accessors use underscore names such as getMerch_name and setTxn_amt, while the fields are
     * camelCase. Callers must use the accessor names.
     */
    public String getMerch_name() {
        return merchName;
    }

    public void setMerch_name(String merch_name) {
        this.merchName = merch_name;
    }

    public String getTxn_amt() {
        return txnAmt;
    }

    public void setTxn_amt(String txn_amt) {
        this.txnAmt = txn_amt;
    }

    public void setTxn_Type(String txn_Type) {
        this.txnType = txn_Type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Payment method and account details are separate fields, and setting one leaves the other
     * unchanged.
     */
    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentAccountDetails() {
        return paymentAccountDetails;
    }

    public void setPaymentAccountDetails(String paymentAccountDetails) {
        this.paymentAccountDetails = paymentAccountDetails;
    }
}
