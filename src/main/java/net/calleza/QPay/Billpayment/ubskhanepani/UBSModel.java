/*
 * Holds one water office's name and code, filled from the Office and OfficeCode fields of the
 * office lookup reply.
 */
package net.calleza.QPay.Billpayment.ubskhanepani;

public class UBSModel {

    String office;
    String officeCode;

    public String getOffice() {
        return office;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }
}
