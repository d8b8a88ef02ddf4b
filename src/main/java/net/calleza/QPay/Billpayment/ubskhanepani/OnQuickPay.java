/*
 * Callback taking a single int list position for a quick-pay action.
 */
package net.calleza.QPay.Billpayment.ubskhanepani;

public interface OnQuickPay {

    public void onQuickPay(int pos);
}
