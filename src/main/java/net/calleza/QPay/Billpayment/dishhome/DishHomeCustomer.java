/*
 * Carries one customer's lookup result as nine string fields. It can travel between components by
 * Java serialization or as an Android Parcelable. DishHomeAsyncTask fills it through the setters,
 * and DishHomeFragment passes it to the details dialog with putParcelable. writeToParcel and the
 * Parcel constructor must keep one identical field order.
 */
package net.calleza.QPay.Billpayment.dishhome;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DishHomeCustomer implements Serializable, Parcelable {

    /**
     * DishHomeAsyncTask never sets code, so objects built there carry null; writeString and
     * readString carry that null through unchanged.
     */
    private String code;

    private String customerAddress;

    private String customerId;

    private String customerName;

    private String customerStatus;

    private String customerType;

    private String expiryDate;

    private String mobileNo;

    private String disHomePackage;

    public DishHomeCustomer() {
    }

    public String getCode() {
        return code;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerStatus() {
        return customerStatus;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getDisHomePackage() {
        return disHomePackage;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerStatus(String customerStatus) {
        this.customerStatus = customerStatus;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setDisHomePackage(String disHomePackage) {
        this.disHomePackage = disHomePackage;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.code);
        dest.writeString(this.customerAddress);
        dest.writeString(this.customerId);
        dest.writeString(this.customerName);
        dest.writeString(this.customerStatus);
        dest.writeString(this.customerType);
        dest.writeString(this.expiryDate);
        dest.writeString(this.mobileNo);
        dest.writeString(this.disHomePackage);
    }

    /**
     * Takes its arguments in the same order as the parcel layout.
     */
    public DishHomeCustomer(String code, String customerAddress, String customerId, String customerName, String customerStatus, String customerType, String expiryDate, String mobileNo, String disHomePackage) {
        this.code = code;
        this.customerAddress = customerAddress;
        this.customerId = customerId;
        this.customerName = customerName;
        this.customerStatus = customerStatus;
        this.customerType = customerType;
        this.expiryDate = expiryDate;
        this.mobileNo = mobileNo;
        this.disHomePackage = disHomePackage;

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Because it is protected,
     * outside code rebuilds objects through CREATOR.
     */
    protected DishHomeCustomer(Parcel in) {

        this.code = in.readString();
        this.customerAddress = in.readString();
        this.customerId = in.readString();
        this.customerName = in.readString();
        this.customerStatus = in.readString();
        this.customerType = in.readString();
        this.expiryDate = in.readString();
        this.mobileNo = in.readString();
        this.disHomePackage = in.readString();

    }

    /**
     * Parcelable requires this field so that Bundle.getParcelable can rebuild the object. newArray
     * only allocates an empty array of the given size.
     */
    public static final Creator<DishHomeCustomer> CREATOR = new Creator<DishHomeCustomer>() {
        @Override
        public DishHomeCustomer createFromParcel(Parcel source) {
            return new DishHomeCustomer(source);
        }

        @Override
        public DishHomeCustomer[] newArray(int size) {
            return new DishHomeCustomer[size];
        }
    };
}
