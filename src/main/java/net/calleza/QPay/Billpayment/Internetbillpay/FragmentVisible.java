/*
 * Declares one boolean check, checkVisible, for implementing classes to answer.
 */
package net.calleza.QPay.Billpayment.Internetbillpay;

public interface FragmentVisible {
    public boolean checkVisible();
}
