/*
 * Holds one service package from the lookup reply as three strings: the amount, the service type
 * shown in the spinner, and the office code passed on when paying.
 */
package net.calleza.QPay.Billpayment.vianet;

public class Vinetmodel  {
    String amount;
    String serviceType;
    String officeCode;

    public String getAmount() {
        return amount;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
