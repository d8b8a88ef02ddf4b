package net.calleza.QPay.Billpayment.utility.subisu;

/**
 * One saved Subisu quick-pay entry: customer id, phone and amount, as stored under "data" in
 * GeneralPref's subisuQuick JSON.
 */
public class SubisuPojo {
    private String custmerId;
    private String phone;
    private String amount;

    public SubisuPojo(String custmerId, String phone, String amount) {
        this.custmerId = custmerId;
        this.phone = phone;
        this.amount = amount;
    }

    public String getCustmerId() {
        return custmerId;
    }

    public String getPhone() {
        return phone;
    }

    public String getAmount() {
        return amount;
    }
}
