/*
 * Declares an empty class with no fields, constructors or methods.
 */
package net.calleza.QPay.CustumClasses;

public class CustumRateBar {
}
