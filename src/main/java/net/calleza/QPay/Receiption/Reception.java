/*
 * Holds one receipt as plain String fields. ReceptionFragment fills it through the setters from
 * one server JSON entry, and ReceptionAdapter reads it through the getters to fill a row.
 */
package net.calleza.QPay.Receiption;

public class Reception {
    /**
     * Fields are package-private and have no defaults, so any field left unset stays null; the
     * adapter passes values straight to TextView.setText, where null shows as empty text.
     */
    String  tid;
    String  mid ;
    String  batchNo ;
    String  invoiceNo ;
    /**
     * Shown exactly as received; unlike the card profile list, no reordering around a slash is
     * done.
     */
    String  expDate;
    String  aprCode ;
    String  crrn;
    String merchName;
    String address;
    /**
     * Holds text already formatted by Decimalformate in ReceptionFragment, not a number, so it
     * cannot be summed or compared numerically as is.
     */
    String amount ;
    String card ;
    String cardType;
    String particular;
    /**
     * ReceptionAdapter parses this with the pattern "yyyy-MM-dd HH:mm:ss"; text in any other shape
     * leaves the row's date and time empty.
     */
    String date;

    public String getMerchName() {
        return merchName;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getParticular() {
        return particular;
    }

    public void setParticular(String particular) {
        this.particular = particular;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getAprCode() {
        return aprCode;
    }

    public void setAprCode(String aprCode) {
        this.aprCode = aprCode;
    }

    public String getCrrn() {
        return crrn;
    }

    public void setCrrn(String crrn) {
        this.crrn = crrn;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }
}
