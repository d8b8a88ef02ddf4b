/*
 * Callback receiving the saved entry whose pay button was tapped.
 */
package net.calleza.QPay.Billpayment.utility.subisu;

public interface SubisuQuickInterface {
     void subisuQuick(SubisuPojo pojos);

}
