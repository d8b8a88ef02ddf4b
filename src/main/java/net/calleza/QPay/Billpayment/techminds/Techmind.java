/*
 * Holds the lookup result for one customer: name, email, expiry, mobile number, monthly charge,
 * previous balance, session id and the plans on offer. TechmindCheckPayment fills it through
 * setters. It is Parcelable so it can go into fragment arguments for the package screen.
 * writeToParcel and the parcel constructor share one order, starting with sessionId and ending
 * with the typed plan list.
 */
package net.calleza.QPay.Billpayment.techminds;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Techmind implements Parcelable {
  private String customerName;
  private String email;
  private String expiryDate;
  private String mobileNumber;
  private String monthlyCharge;
  private String previousBalance;
  private String sessionId;
  private List<AvailablePlans> availablePlans;

  /**
   * Empty constructor for setter-based filling from the JSON response.
   */
  public Techmind() {
  }

  public List<AvailablePlans> getAvailablePlans() {
    return availablePlans;
  }

  public String getCustomerName() {
    return customerName;
  }

  public String getEmail() {
    return email;
  }

  public String getExpiryDate() {
    return expiryDate;
  }

  public String getMobileNumber() {
    return mobileNumber;
  }

  public String getMonthlyCharge() {
    return monthlyCharge;
  }

  public String getPreviousBalance() {
    return previousBalance;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setAvailablePlans(List<AvailablePlans> availablePlans) {
    this.availablePlans = availablePlans;
  }

  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setExpiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
  }

  public void setMobileNumber(String mobileNumber) {
    this.mobileNumber = mobileNumber;
  }

  public void setMonthlyCharge(String monthlyCharge) {
    this.monthlyCharge = monthlyCharge;
  }

  public void setPreviousBalance(String previousBalance) {
    this.previousBalance = previousBalance;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // sessionId is written first, ahead of the getter order; the parcel constructor reads it first
    // too.
    dest.writeString(sessionId);
    dest.writeString(customerName);
    dest.writeString(email);
    dest.writeString(expiryDate);
    dest.writeString(mobileNumber);
    dest.writeString(monthlyCharge);
    dest.writeString(previousBalance);
    // Writes a count and then each plan through AvailablePlans.writeToParcel. A null list writes a
    // count of -1.
    dest.writeTypedList(availablePlans);
  }

  /**
   * Must read in the same order as writeToParcel. Every field but the plan list is a string, so a
   * mismatch would silently shift values rather than fail.
   */
  protected Techmind(Parcel in) {
    sessionId = in.readString();
    customerName = in.readString();
    email = in.readString();
    expiryDate = in.readString();
    mobileNumber = in.readString();
    monthlyCharge = in.readString();
    previousBalance = in.readString();
    // Rebuilds an ArrayList of AvailablePlans through its CREATOR, or returns null if a null list
    // was written.
    availablePlans = in.createTypedArrayList(AvailablePlans.CREATOR);
  }

  public static final Creator<Techmind> CREATOR = new Creator<Techmind>() {
    @Override
    public Techmind createFromParcel(Parcel in) {
      return new Techmind(in);
    }

    @Override
    public Techmind[] newArray(int size) {
      return new Techmind[size];
    }
  };
}
