/*
 * Holds one registered contact from the sync reply: customer id, phone number, image URL and name.
 * SynkContact fills it, and the adapter matches it by number.
 */
package net.calleza.QPay.Chat.contact;

public class ContactSync {
    String name;
    /**
     * Compared against the normalized contact number in the adapter, so the two must be formatted
     * the same way for a match.
     */
    String cellNo;
    String encCustId;
    String imgUrl;

    public String getCell_no() {
        return cellNo;
    }

    public String getEnc_cust_id() {
        return encCustId;
    }

    public String getImgURL() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setCell_no(String cellNo) {
        this.cellNo = cellNo;
    }

    public void setEnc_cust_id(String encCustId) {
        this.encCustId = encCustId;
    }

    public void setImgURL(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
