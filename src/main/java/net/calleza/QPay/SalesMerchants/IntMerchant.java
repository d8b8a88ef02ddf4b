/*
 * Holds one merchant and transaction record as plain strings, filled through chainable setters and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * all fifteen fields in one fixed order, and CREATOR rebuilds instances from that stream.
 */
package net.calleza.QPay.SalesMerchants;

import android.os.Parcel;
import android.os.Parcelable;

public class IntMerchant implements Parcelable {
    private String deviceId;
    private String languagePreference;
    private String mcc;
    private String merchantCountry;
    private String merchantCity;
    private String merchantCityAL;
    private String merchantName;
    private String merchantNameAL;
    private String postalCode;
    private String qrcUseCase;
    private String terminalId;
    /**
     * The amount is kept as the text it arrived as, so no parsing or rounding happens in this
     * class.
     */
    private String txnAmount;
    private String txnCurrency;
    private String txnId;
    /**
     * QRCInfoAsync does not set this field, so it stays null unless setMpqrcPayload is called
     * separately.
     */
    private String mpqrcPayload;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering or adding a
     * field on only one side shifts every later value into the wrong field.
     */
    protected IntMerchant(Parcel in) {
        deviceId = in.readString();
        languagePreference = in.readString();
        mcc = in.readString();
        merchantCountry = in.readString();
        merchantCity = in.readString();
        merchantCityAL = in.readString();
        merchantName = in.readString();
        merchantNameAL = in.readString();
        postalCode = in.readString();
        qrcUseCase = in.readString();
        terminalId = in.readString();
        txnAmount = in.readString();
        txnCurrency = in.readString();
        txnId = in.readString();
        mpqrcPayload = in.readString();
    }

    /**
     * The framework uses this Parcelable creator to rebuild single instances and typed arrays when
     * unparcelling.
     */
    public static final Creator<IntMerchant> CREATOR = new Creator<IntMerchant>() {
        @Override
        public IntMerchant createFromParcel(Parcel in) {
            return new IntMerchant(in);
        }

        @Override
        public IntMerchant[] newArray(int size) {
            return new IntMerchant[size];
        }
    };

    public String getDeviceId() {
        return deviceId;
    }

    public String getLanguagePreference() {
        return languagePreference;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMerchantCity() {
        return merchantCity;
    }

    public String getMerchantCityAL() {
        return merchantCityAL;
    }

    public String getMerchantCountry() {
        return merchantCountry;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantNameAL() {
        return merchantNameAL;
    }

    public String getMpqrcPayload() {
        return mpqrcPayload;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getQrcUseCase() {
        return qrcUseCase;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getTxnCurrency() {
        return txnCurrency;
    }

    public String getTxnId() {
        return txnId;
    }

    /**
     * Each setter except setMpqrcPayload returns this, so calls can be chained, as QRCInfoAsync
     * does when it builds an instance from a reply.
     */
    public IntMerchant setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public IntMerchant setLanguagePreference(String languagePreference) {
        this.languagePreference = languagePreference;
        return this;
    }

    public IntMerchant setMcc(String mcc) {
        this.mcc = mcc;
        return this;
    }

    public IntMerchant setMerchantCity(String merchantCity) {
        this.merchantCity = merchantCity;
        return this;
    }

    public IntMerchant setMerchantCityAL(String merchantCityAL) {
        this.merchantCityAL = merchantCityAL;
        return this;
    }

    public IntMerchant setMerchantCountry(String merchantCountry) {
        this.merchantCountry = merchantCountry;
        return this;
    }

    public IntMerchant setMerchantName(String merchantName) {
        this.merchantName = merchantName;
        return this;
    }

    public IntMerchant setMerchantNameAL(String merchantNameAL) {
        this.merchantNameAL = merchantNameAL;
        return this;
    }

    /**
     * This setter returns void, so it cannot sit inside a setter chain and must be called on its
     * own.
     */
    public void setMpqrcPayload(String mpqrcPayload) {
        this.mpqrcPayload = mpqrcPayload;
    }

    public IntMerchant setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public IntMerchant setQrcUseCase(String qrcUseCase) {
        this.qrcUseCase = qrcUseCase;
        return this;
    }

    public IntMerchant setTerminalId(String terminalId) {
        this.terminalId = terminalId;
        return this;
    }

    public IntMerchant setTxnAmount(String txnAmount) {
        this.txnAmount = txnAmount;
        return this;
    }

    public IntMerchant setTxnCurrency(String txnCurrency) {
        this.txnCurrency = txnCurrency;
        return this;
    }

    public IntMerchant setTxnId(String txnId) {
        this.txnId = txnId;
        return this;
    }

    /**
     * Leaves every field null. Values come later from the setters or, for unparcelled copies, from
     * the Parcel constructor.
     */
    public IntMerchant() {
    }

    @Override
    public String toString() {
        // Lists every field except mpqrcPayload, and null fields print as null.
        return "IntMerchant{" +
                "deviceId='" + deviceId + '\'' +
                ", languagePreference='" + languagePreference + '\'' +
                ", mcc='" + mcc + '\'' +
                ", merchantCountry='" + merchantCountry + '\'' +
                ", merchantCity='" + merchantCity + '\'' +
                ", merchantCityAL='" + merchantCityAL + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantNameAL='" + merchantNameAL + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", qrcUseCase='" + qrcUseCase + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", txnAmount='" + txnAmount + '\'' +
                ", txnCurrency='" + txnCurrency + '\'' +
                ", txnId='" + txnId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields travel as null and read back as null.
        dest.writeString(deviceId);
        dest.writeString(languagePreference);
        dest.writeString(mcc);
        dest.writeString(merchantCountry);
        dest.writeString(merchantCity);
        dest.writeString(merchantCityAL);
        dest.writeString(merchantName);
        dest.writeString(merchantNameAL);
        dest.writeString(postalCode);
        dest.writeString(qrcUseCase);
        dest.writeString(terminalId);
        dest.writeString(txnAmount);
        dest.writeString(txnCurrency);
        dest.writeString(txnId);
        dest.writeString(mpqrcPayload);
    }
}
