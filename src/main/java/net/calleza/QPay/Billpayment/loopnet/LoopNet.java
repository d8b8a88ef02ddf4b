/*
 * Holds the result of one bill lookup: account info, bill amount and customer id, all kept as
 * strings. Parcelable lets the search screen pass it to the details screen inside a Bundle, and
 * CREATOR rebuilds it through the Parcel constructor.
 */
package net.calleza.QPay.Billpayment.loopnet;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoopNet implements Serializable, Parcelable {

    private String accountInfo;
    private String billAmount;
    private String customerId;

    public LoopNet() {
        super();
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setAccountInfo(String accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Android uses this to rebuild instances from a Bundle. Each entry delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<LoopNet> CREATOR = new Creator<LoopNet>() {
        @Override
        public LoopNet createFromParcel(Parcel in) {
            return new LoopNet(in);
        }

        @Override
        public LoopNet[] newArray(int size) {
            return new LoopNet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three fields are written in a fixed order, and the Parcel constructor reads them back in
     * that same order. Adding or reordering a field means changing both places together, or values
     * land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(accountInfo);
        parcel.writeString(billAmount);
        parcel.writeString(customerId);
    }

    // Constructor
    public LoopNet(String accountInfo, String billAmount, String customerId) {
        super();
        this.accountInfo = accountInfo;
        this.billAmount = billAmount;
        this.customerId = customerId;
    }

    /**
     * This reads the fields in the same order that writeToParcel writes them.
     */
    protected LoopNet(Parcel in) {
        accountInfo = in.readString();
        billAmount = in.readString();
        customerId = in.readString();
    }


}
