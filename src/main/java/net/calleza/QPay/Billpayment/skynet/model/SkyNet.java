/*
 * Holds one SkyNet account lookup result (customer name, customer id, bill amount and renewal
 * plans) and carries it between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must keep the same field order, and the plan list travels through the Plans
 * CREATOR.
 */
package net.calleza.QPay.Billpayment.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.Billpayment.barahi.Plans;

public class SkyNet implements Parcelable {

    private String customerName;
    private String customerId;
    private String billamount;
    private List<Plans> plans;

    public SkyNet() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: name, amount, plans, id.
     * Reordering either side shifts every later value.
     */
    protected SkyNet(Parcel in) {
        customerName = in.readString();
        billamount = in.readString();
        plans =in.createTypedArrayList(Plans.CREATOR);
        customerId = in.readString();
    }

    public static final Creator<SkyNet> CREATOR = new Creator<SkyNet>() {
        @Override
        public SkyNet createFromParcel(Parcel in) {
            return new SkyNet(in);
        }

        @Override
        public SkyNet[] newArray(int size) {
            return new SkyNet[size];
        }
    };

    /**
     * Arguments come in the order id, amount, name, plans, which differs from the field order, so
     * callers must follow this signature rather than the field list.
     */
    public SkyNet(String customerId, String billamount , String customerName, ArrayList<Plans> plans) {
        this.customerName = customerName;
        this.billamount = billamount;
        this.plans = plans;
        this.customerId = customerId;
    }

    public String getBillamount() {
        return billamount;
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

    public void setBillamount(String billamount) {
        this.billamount = billamount;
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
        dest.writeString(customerName);
        dest.writeString(billamount);
        // A null list is written as a marker that createTypedArrayList reads back as null. A
        // non-null list comes back as a new ArrayList.
        dest.writeTypedList(plans);
        dest.writeString(customerId);
    }

}
