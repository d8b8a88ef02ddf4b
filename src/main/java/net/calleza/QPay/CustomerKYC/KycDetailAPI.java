/*
 * Background task that loads the stored customer's KYC record and passes it to a KYCFragment. It
 * shows the fragment's dialog and posts the customer, app and location values to the KycDetail
 * endpoint. It then hides the dialog and copies the first entry of the response's data array into
 * a KYCDetailsModel. Before calling getDetails, it stores the KYC status and the customer name in
 * GeneralPref.
 */
package net.calleza.QPay.CustomerKYC;

import android.os.AsyncTask;

import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class KycDetailAPI extends AsyncTask<String, String, String> {
  KYCFragment fragment;

  public KycDetailAPI(KYCFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // The dialog is shown before the request starts, and onPostExecute hides it first, whatever
    // the outcome.
    fragment.showDialog();
  }

  @Override
  protected String doInBackground(String... strings) {
    try {

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("custId", GeneralPref.getCustId());
      jsonObject.put("appId", GeneralPref.getAppId());
      jsonObject.put("lat", LatLngPref.getLat());
      jsonObject.put("lng", LatLngPref.getLng());

      return NetworkAPI.sendHTTPData("https://api.service.example/Service.svc/KycDetail", jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returning null here makes the JSONObject constructor in onPostExecute throw, so neither the
    // preferences nor the fragment are updated.
    return null;
  }

  @Override
  protected void onPostExecute(String s) {
    super.onPostExecute(s);
    fragment.hideDialog();
    try {
      JSONObject jsonObject = new JSONObject(s);
      // Only the first element of data is read; an empty array throws, and the catch skips every
      // update.
      JSONObject object = jsonObject.getJSONArray("data").getJSONObject(0);
      // Each getString throws if its key is missing, so one absent field aborts the whole update,
      // including the preference writes below; a JSON null comes back as the text null.
      String customerName = object.getString("CustomerName");
      String dateOfBirth = object.getString("DateOfBirth");
      String dateOfBirthType = object.getString("DateOfBirthType");
      String district = object.getString("District");
      String districtId = object.getString("DistrictId");
      String fatherName = object.getString("FatherName");
      String gender = object.getString("Gender");
      String grandFatherName = object.getString("GrandFatherName");
      String idBackUrl = object.getString("IdBackUrl");
      String idFrontUrl = object.getString("IdFrontUrl");
      String idIssuedDate = object.getString("IdIssuedDate");
      String idIssuedDateType = object.getString("IdIssuedDateType");
      String idIssuedFrom = object.getString("IdIssuedFrom");
      String identification = object.getString("Identification");
      String kycStatus = object.getString("KycStatus");
      String motherName = object.getString("MotherName");
      String occupation = object.getString("Occupation");
      String photoUrl = object.getString("PhotoUrl");
      String state = object.getString("State");
      String wardNo = object.getString("WardNo");
      String typeOfId = object.getString("TypeOfId");
      String vdcMunicipality = object.getString("VdcMunicipality");
      String vdcMunicipalityId = object.getString("VdcMunicipalityId");
      String emailId = object.getString("EmailId");
      String address = object.getString("Address");

      // This write happens only after every field above was read successfully.
      GeneralPref.setKYC(kycStatus);

      KYCDetailsModel kycDetailsModel = new KYCDetailsModel();
      kycDetailsModel.setCustomerName(customerName);
      kycDetailsModel.setTypeOfId(typeOfId);
      kycDetailsModel.setDateOfBirthType(dateOfBirthType);
      kycDetailsModel.setFatherName(fatherName);
      kycDetailsModel.setOccupation(occupation);
      kycDetailsModel.setMotherName(motherName);
      kycDetailsModel.setGrandFatherName(grandFatherName);
      kycDetailsModel.setTole(wardNo);
      kycDetailsModel.setIdentification(identification);
      kycDetailsModel.setIdIssuedDate(idIssuedDate);
      kycDetailsModel.setIdIssuedDateType(idIssuedDateType);
      kycDetailsModel.setIdIssuedFrom(idIssuedFrom);
      kycDetailsModel.setDateOfBirth(dateOfBirth);
      kycDetailsModel.setGender(gender);
      kycDetailsModel.setPhotoUrl(photoUrl);
      kycDetailsModel.setIdFrontUrl(idFrontUrl);
      kycDetailsModel.setIdBackUrl(idBackUrl);
      kycDetailsModel.setEmailId(emailId);
      kycDetailsModel.setAddress(address);
      kycDetailsModel.setKycStatus(kycStatus);
      kycDetailsModel.setDistrict(district);
      kycDetailsModel.setVdcMunicipality(vdcMunicipality);
      kycDetailsModel.setState(state);
      // Reads CustomerName a second time and stores it as the saved name.
      GeneralPref.setName(object.getString("CustomerName"));
      // The callback runs on the UI thread, after the dialog is hidden and both preferences are
      // written.
      fragment.getDetails(kycDetailsModel);


    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
