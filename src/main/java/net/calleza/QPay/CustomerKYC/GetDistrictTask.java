/*
 * Background task that loads the districts of one state for the KYC form. The state id given at
 * construction is sent to GetDistrictByState along with customer, app and location values, and the
 * parsed list goes to the fragment's getDistrict. The dialog is shown before the request and
 * hidden when it finishes.
 */
package net.calleza.QPay.CustomerKYC;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetDistrictTask extends AsyncTask<String, String, String> {

	private String zoneId;
	private KYCFragment context;


	public GetDistrictTask(KYCFragment context, String zoneId) {
		this.context = context;
		this.zoneId = zoneId;
	}

	@Override
	protected String doInBackground(String... strings) {
		try {
			NetworkAPI n = new NetworkAPI();
			JSONObject j = new JSONObject();
			// The customer id goes under the key id here, not custId as in the state request.
			j.put("id", GeneralPref.getCustId());
			j.put("appId", GeneralPref.getAppId());
			j.put("stateId", zoneId);
			j.put("lat", LatLngPref.getLat());
			j.put("lng",LatLngPref.getLng());
			Utility.isBuild(j.toString());
			return n.sendHTTPData("https://api.service.example/Service.svc/GetDistrictByState", j);
		} catch (JSONException j) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result reaches onPostExecute, where building the JSONObject throws; the outer
		// catch then ends the call without updating the list.
		return null;
	}


	@Override
	protected void onPostExecute(String s) {
		context.hideDialog();
		try {
			Utility.isBuild(s);
			JSONObject jsonObject = new JSONObject(s);
			if (jsonObject.getBoolean("success")) {
				ArrayList<KYCModel> modelArrayList = new ArrayList<>();
				// Index 0 is a placeholder with id 0, and the district rows follow in response
				// order.
				KYCModel model = new KYCModel();
				model.setName("Select District");
				model.setId("0");
				modelArrayList.add(model);
				try {
					JSONArray js = jsonObject.getJSONArray("data");
					for (int i = 0; i < js.length(); i++) {
						KYCModel kycModel = new KYCModel();
						JSONObject object = js.getJSONObject(i);
						kycModel.setId(object.getString("Id"));
						kycModel.setName(object.getString("District"));
						modelArrayList.add(kycModel);
					}
					context.getDistrict(modelArrayList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception i) {
		}
	}


	@Override
	protected void onPreExecute() {
		context.showDialog();

	}

}
