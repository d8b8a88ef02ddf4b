/*
 * Callbacks that deliver or clear the uploaded image URL for three slots.
 */
package net.calleza.QPay.CustomerKYC;

public interface Imageurl {

	void getUrlFront(String url);

	void getUrlBack(String url);

	void getUrlPhoto(String url);

	void setNullFront();

	void setNullBack();

	void setNullPhoto();
}
