/*
 * Callbacks through which location lists and the customer's details reach the form after loading.
 */
package net.calleza.QPay.CustomerKYC;

import java.util.ArrayList;

public interface KYCLocation {

	void getZone(ArrayList<KYCModel> modelArrayList);

	void getDistrict(ArrayList<KYCModel> kycModels);

	void getVDC(ArrayList<KYCModel> kycModels);

	void getDetails(KYCDetailsModel kycDetails);

	void getDistrictAll(ArrayList<KYCModel> kycModels);

}
