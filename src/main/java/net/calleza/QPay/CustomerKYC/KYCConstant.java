/*
 * Distinct integer codes, one per image pick or capture action, numbered one to five.
 */
package net.calleza.QPay.CustomerKYC;

public class KYCConstant {
	public static int PICK_IMAGE_FRONT_ID = 1;
	public static int PICK_IMAGE_BACK_ID = 2;
	public static int PICK_IMAGE_ID = 3;
	public static int PICK_IMAGE_ID_PROOF = 4;
	public static int CAPTURE_IMAGE_ID_PROOF = 5;

}
