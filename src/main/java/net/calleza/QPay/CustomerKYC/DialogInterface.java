/*
 * Contract for showing a dialog and later hiding it again.
 */
package net.calleza.QPay.CustomerKYC;

public interface DialogInterface {

	void showDialog();

	void hideDialog();

}
