/*
 * Submits a customer's KYC details to a remote service on a background thread and reports the
 * outcome through the owning fragment. The fragment's progress dialog is shown before the request
 * and hidden once it finishes. The request body combines IDs stored in GeneralPref, the form model
 * and the coordinates saved in LatLngPref. When the service accepts the submission, the KYC state
 * is set to "I" in two preference stores. A success or failure dialog then shows the outcome.
 */
package net.calleza.QPay.CustomerKYC;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class SubmitKYC extends AsyncTask<String, String, String> {
    KYCFragment fragment;
    KYCDetailsModel details;

    /**
     * Holds the fragment for the dialog callbacks and the model whose values fill the request; the
     * arguments passed to execute() are not read.
     */
    public SubmitKYC(KYCFragment fragment, KYCDetailsModel details) {
        this.fragment = fragment;
        this.details = details;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
        // request.
        fragment.showDialog();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Built fresh on each run: the customer and app IDs come from GeneralPref, and the
            // form fields come from details.
            JSONObject param = new JSONObject();
            param.put("custId", GeneralPref.getCustId());
            param.put("appId", GeneralPref.getAppId());
            param.put("customerName", details.getCustomerName());
            param.put("typeOfId", details.getTypeOfId());
            param.put("dateOfBirth", details.getDateOfBirth());
            param.put("gender", details.getGender());
            param.put("occupation", details.getOccupation());
            param.put("fatherName", details.getFatherName());
            param.put("motherName", details.getMotherName());
            param.put("grandFatherName", details.getGrandFatherName());
            param.put("districtId", details.getDistrictId());
            param.put("vdcMunicipalityId", details.getVdcMunicipalityId());
            param.put("wardNo", details.getTole());
            param.put("identification", details.getIdentification());
            param.put("idIssuedFrom", details.getIdIssuedFrom());
            param.put("idIssuedDate", details.getIdIssuedDate());
            param.put("imgIdFront", details.getIdFrontUrl());
            param.put("imgIdBack", details.getIdBackUrl());
            param.put("imgPhoto", details.getPhotoUrl());
            param.put("dobType", details.getDateOfBirthType());
            param.put("idIssuedDateType", details.getIdIssuedDateType());
            // The coordinates are the last values saved in LatLngPref, not a live location fix.
            param.put("lat", LatLngPref.getLat());
            param.put("lng", LatLngPref.getLng());
            param.put("tole", "");
            param.put("emailId", details.getEmailId());
            param.put("stateId", details.getStateId());
            param.put("address", details.getAddress());
            param.toString();
            // Blocks this worker thread until the service answers; the raw response body is handed
            // to onPostExecute.
            String api = NetworkAPI.sendHTTPDataKYC("https://api.wallet.example/Service.svc/PostKycInfoNew",param);
            return api;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Dismissed before parsing, so the dialog closes on every outcome, including errors.
        fragment.hideDialog();
        try{

            // The reply nests its fields under PostKycInfoNewResult; a null or unparsable body, or
            // any missing key below, throws into the catch.
            JSONObject jsonObject = new JSONObject(s).getJSONObject("PostKycInfoNewResult");
            boolean bool = jsonObject.getBoolean("success");
            // When success is false, a fixed failure message is shown and the server's text is
            // ignored.
            if(bool){
                String message = jsonObject.getString("message");
                // Status "00" marks the submission as accepted; any other status shows the failure
                // dialog with the server's own message.
                if(jsonObject.getString("status").equals("00")){

                    GeneralPref.setKYC("I");

                    // The same "I" state is also written as kyc_status in the Mybalance file, so
                    // readers of either store see it; apply() saves it asynchronously.
                    SharedPreferences sharedpreferences = CustomerApplication.getContext().getSharedPreferences("Mybalance", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("kyc_status","I");
                    editor.apply();
                    fragment.custumdialogSucess("KYC Successfully Submitted!", message);
                }
                else
                    fragment.custumdialogfailure("KYC Submission Failed!", message);
            }
            else
                fragment.custumdialogfailure("KYC Submission Failed!", "Failed to submit your KYC information for PayWallet. Please try again.");
        }catch (Exception e){
            // Parse errors and null responses both end with the connection-lost message.
            e.printStackTrace();
            fragment.custumdialogfailure("KYC Submission Failed!", "You lost your internet connection while processing your transaction. Please try again later");
        }
    }
}
