/*
 * Holds the result of a customer bill lookup: account status, address, current plan name, bill
 * amount, customer id, name and a list of Plans. It is Parcelable so it can be passed between
 * Android components. The parcel constructor and writeToParcel must handle the fields in one
 * shared order: name, bill amount, id, status, address, plan name, then the typed plan list.
 */
package net.calleza.QPay.Billpayment.subisu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.Billpayment.barahi.Plans;

public class Subisu implements Parcelable {
    private String AccountStatus;
    private String Address;
    private String CurrentPlanName;
    private String billamount;
    private List<Plans> plans;
    private String customerId;
    private String customerName;

    /**
     * Reads the fields back in exactly the order writeToParcel writes them. Every field but the
     * last is a plain string, so reading out of order would silently put, say, the bill amount
     * into customerName. The plan list is rebuilt through Plans.CREATOR.
     */
    protected Subisu(Parcel in) {
        customerName = in.readString();
        billamount = in.readString();
        customerId = in.readString();
        AccountStatus = in.readString();
        Address = in.readString();
        CurrentPlanName = in.readString();
        plans = in.createTypedArrayList(Plans.CREATOR);
    }

    /**
     * Factory that Android uses to rebuild a Subisu from a parcel and to allocate typed arrays of
     * it.
     */
    public static final Creator<Subisu> CREATOR = new Creator<Subisu>() {
        @Override
        public Subisu createFromParcel(Parcel in) {
            return new Subisu(in);
        }

        @Override
        public Subisu[] newArray(int size) {
            return new Subisu[size];
        }
    };

    public String getAccountStatus() {
        return AccountStatus;
    }

    public String getAddress() {
        return Address;
    }

    public String getBillamount() {
        return billamount;
    }

    public String getCurrentPlanName() {
        return CurrentPlanName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<Plans> getPlans() {
        return plans;
    }

    public void setAccountStatus(String accountStatus) {
        AccountStatus = accountStatus;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBillamount(String billamount) {
        this.billamount = billamount;
    }

    public void setCurrentPlanName(String currentPlanName) {
        CurrentPlanName = currentPlanName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setPlans(List<Plans> plans) {
        this.plans = plans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read in Subisu(Parcel)
        dest.writeString(customerName);
        dest.writeString(billamount);
        dest.writeString(customerId);
        dest.writeString(AccountStatus);
        dest.writeString(Address);
        dest.writeString(CurrentPlanName);
        // Writes a count followed by each Plans entry. A null list is written as a count of -1 and
        // comes back as null from createTypedArrayList.
        dest.writeTypedList(plans);
    }

    /**
     * Parameter order differs from both the field order and the parcel order: customerId comes
     * first, then billamount and customerName. Callers must follow this signature. The ArrayList
     * is stored as the List field.
     */
    public Subisu(String customerId, String billamount, String customerName, ArrayList<Plans> plans, String accountStatus, String address, String currentPlanName) {
        this.customerName = customerName;
        this.billamount = billamount;
        this.plans = plans;
        this.customerId = customerId;
        AccountStatus = accountStatus;
        Address = address;
        CurrentPlanName = currentPlanName;
    }
}
