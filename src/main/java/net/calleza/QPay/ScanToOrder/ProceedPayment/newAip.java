/*
 * Declares an empty class with no fields or methods.
 */
package net.calleza.QPay.ScanToOrder.ProceedPayment;

public class newAip {
}
