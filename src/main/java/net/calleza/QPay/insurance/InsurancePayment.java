/*
 * Holds one insurance payment result as twelve text fields that can be passed between screens
 * either by Java serialization or as an Android Parcel. All amounts are kept as strings, so
 * nothing here parses or adds them. The Parcel write and the Parcel constructor use one fixed
 * field order, and a change to one must be made to the other.
 */
package net.calleza.QPay.insurance;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class InsurancePayment implements Serializable, Parcelable {

    private String address;
    private String crrn;
    private String customerName;
    private String finalAmount;
    private String batchNetAmount;
    private String fineAmount;
    private String insuranceType;
    private String premiumAmount;
    private String productName;
    private String stan;
    private String sumFinePremiumAmount;
    private String transactionId;

    /**
     * Leaves every field null so the caller can fill only the values it has through the setters.
     */
    public InsurancePayment() {
    }


    public String getAddress() {
        return address;
    }

    public String getBatchNetAmount() {
        return batchNetAmount;
    }

    public String getCrrn() {
        return crrn;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public String getFineAmount() {
        return fineAmount;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getPremiumAmount() {
        return premiumAmount;
    }

    public String getProductName() {
        return productName;
    }

    public String getStan() {
        return stan;
    }

    public String getSumFinePremiumAmount() {
        return sumFinePremiumAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBatchNetAmount(String batchNetAmount) {
        this.batchNetAmount = batchNetAmount;
    }

    public void setCrrn(String crrn) {
        this.crrn = crrn;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setFineAmount(String fineAmount) {
        this.fineAmount = fineAmount;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public void setPremiumAmount(String premiumAmount) {
        this.premiumAmount = premiumAmount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public void setSumFinePremiumAmount(String sumFinePremiumAmount) {
        this.sumFinePremiumAmount = sumFinePremiumAmount;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it, so unset fields come back as
        // null. The order of these writes must match the reads in the Parcel constructor exactly,
        // or values land in the wrong fields.
        dest.writeString(this.address);
        dest.writeString(this.crrn);
        dest.writeString(this.customerName);
        dest.writeString(this.finalAmount);
        dest.writeString(this.batchNetAmount);
        dest.writeString(this.fineAmount);
        dest.writeString(this.insuranceType);
        dest.writeString(this.premiumAmount);
        dest.writeString(this.productName);
        dest.writeString(this.stan);
        dest.writeString(this.sumFinePremiumAmount);
        dest.writeString(this.transactionId);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild objects from a
     * Parcel, for example when read from a Bundle.
     */
    public static final Creator<InsurancePayment> CREATOR = new Creator<InsurancePayment>() {
        @Override
        public InsurancePayment createFromParcel(Parcel source) {
            return new InsurancePayment(source);
        }

        @Override
        public InsurancePayment[] newArray(int size) {
            // The returned array holds only nulls; the framework fills it element by element.
            return new InsurancePayment[size];
        }
    };

    /**
     * Every parameter is a String, so swapping two arguments still compiles. Callers must follow
     * this exact order, which matches the parcel order.
     */
    public InsurancePayment(String address, String crrn, String customerName, String finalAmount, String batchNetAmount, String fineAmount, String insuranceType
            , String premiumAmount, String productName, String stan, String sumFinePremiumAmount, String transactionId) {
        this.address = address;
        this.crrn = crrn;
        this.customerName = customerName;
        this.finalAmount = finalAmount;
        this.batchNetAmount = batchNetAmount;
        this.fineAmount = fineAmount;
        this.insuranceType = insuranceType;
        this.premiumAmount = premiumAmount;
        this.productName = productName;
        this.stan = stan;
        this.sumFinePremiumAmount = sumFinePremiumAmount;
        this.transactionId = transactionId;
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them. Adding a field means
     * adding one write and one read in the same position.
     */
    protected InsurancePayment(Parcel in) {
        this.address = in.readString();
        this.crrn = in.readString();
        this.customerName = in.readString();
        this.finalAmount = in.readString();
        this.batchNetAmount = in.readString();
        this.fineAmount = in.readString();
        this.insuranceType = in.readString();
        this.premiumAmount = in.readString();
        this.productName = in.readString();
        this.stan = in.readString();
        this.sumFinePremiumAmount = in.readString();
        this.transactionId = in.readString();
    }
}
