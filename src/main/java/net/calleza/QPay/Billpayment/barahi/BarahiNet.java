/*
 * Holds one customer lookup result, an id, a bill amount, a name and a list of Plans, and can
 * travel inside a Bundle as a Parcelable. BarahiNetCheckPayment fills it from the server reply and
 * BarahiNetFragment passes it on under "data". writeToParcel and the Parcel constructor must keep
 * the same order: three strings, then the typed Plans list.
 */
package net.calleza.QPay.Billpayment.barahi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BarahiNet implements Parcelable {
    private String barahiCustomerId;
    private String billAmount;
    private String customerName;
    /**
     * Null when built with the empty constructor and never set.
     */
    private List<Plans> plans;

    public BarahiNet() {
    }

    public String getBarahiCustomerId() {
        return barahiCustomerId;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<Plans> getPlans() {
        return plans;
    }

    public void setBarahiCustomerId(String barahiCustomerId) {
        this.barahiCustomerId = barahiCustomerId;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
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
        dest.writeString(this.barahiCustomerId);
        dest.writeString(this.billAmount);
        dest.writeString(this.customerName);
        // Plans must be Parcelable; the list is read back below with Plans.CREATOR.
        dest.writeTypedList(this.plans);
    }

    public BarahiNet(String barahiCustomerId, String billAmount, String customerName, List<Plans> plans) {
        this.barahiCustomerId = barahiCustomerId;
        this.billAmount = billAmount;
        this.customerName = customerName;
        this.plans = plans;
    }

    protected BarahiNet(Parcel in) {
        this.barahiCustomerId = in.readString();
        this.billAmount = in.readString();
        this.customerName = in.readString();
        // A list written as null is read back as null, not as an empty list.
        this.plans = in.createTypedArrayList(Plans.CREATOR);
    }

    /**
     * Android finds this static field by name to rebuild the object, as when getParcelable reads
     * it back.
     */
    public static final Parcelable.Creator<BarahiNet> CREATOR = new Parcelable.Creator<BarahiNet>() {
        @Override
        public BarahiNet createFromParcel(Parcel source) {
            return new BarahiNet(source);
        }

        @Override
        public BarahiNet[] newArray(int size) {
            return new BarahiNet[size];
        }
    };
}
