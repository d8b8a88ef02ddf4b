/*
 * Callback given the adapter position of a tapped saved account.
 */
package net.calleza.QPay.Billpayment.utility.electricity;

public interface NeaQuickInterface {

    void onClick(int position);
}
