package net.calleza.QPay.creditcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank whose credit-card bills can be paid, from nchlnpigetcreditbiller. AppId is the bank's
 * id that the payment sends as crBankId. Parcelable so it can travel in the summary dialog's
 * arguments.
 */
public class BankCreditCard implements Parcelable {
    private final String appId;
    private final String bankName;

    public BankCreditCard(String appId, String bankName) {
        this.appId = appId;
        this.bankName = bankName;
    }

    protected BankCreditCard(Parcel in) {
        appId = in.readString();
        bankName = in.readString();
    }

    public String getAppId() {
        return appId;
    }

    public String getBankName() {
        return bankName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(bankName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BankCreditCard> CREATOR = new Creator<BankCreditCard>() {
        @Override
        public BankCreditCard createFromParcel(Parcel in) {
            return new BankCreditCard(in);
        }

        @Override
        public BankCreditCard[] newArray(int size) {
            return new BankCreditCard[size];
        }
    };
}
