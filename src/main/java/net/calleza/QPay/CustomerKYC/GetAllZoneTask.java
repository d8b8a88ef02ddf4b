/*
 * Background task that fetches the list of states for the KYC form and hands it to a KYCFragment.
 * onPreExecute shows the fragment's dialog. doInBackground posts the customer, app and location
 * values to the getstate endpoint. onPostExecute hides the dialog and then parses the reply into
 * KYCModel entries.
 */
package net.calleza.QPay.CustomerKYC;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

class GetAllZoneTask extends AsyncTask<String, String, String> {

	private KYCFragment context;


	public GetAllZoneTask(KYCFragment context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... strings) {
		// Starts empty, so a failed request returns an empty string; parsing that string then
		// throws, and the catch in onPostExecute handles it.
		String s = "";
		try {
			NetworkAPI n = new NetworkAPI();
			JSONObject j = new JSONObject();
			j.put("custId", GeneralPref.getCustId());
			j.put("appId", GeneralPref.getAppId());
			j.put("lat", LatLngPref.getLat());
			j.put("lng",LatLngPref.getLng());

			s = n.sendHTTPData("https://api.service.example/Service.svc/getstate", j);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	protected void onPostExecute(String s) {
		context.hideDialog();
		try {
			Utility.isBuild(s);
			ArrayList<KYCModel> modelArrayList = new ArrayList<>();
			JSONObject jsonObject1 = new JSONObject(s);
			if (jsonObject1.getBoolean("success")) {
				// A placeholder entry with id 0 goes first, so a reply with two states yields
				// three items and index 0 is the prompt.
				KYCModel kycModel = new KYCModel();
				kycModel.setName("Select State");
				kycModel.setId("0");
				modelArrayList.add(kycModel);
				JSONArray js = jsonObject1.getJSONArray("data");
				for (int i = 0; i < js.length(); i++) {
					KYCModel model = new KYCModel();
					JSONObject object = js.getJSONObject(i);
					model.setId(object.getString("Id"));

					model.setName(object.getString("State"));
					modelArrayList.add(model);
				}
				context.getZone(modelArrayList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		context.showDialog();

	}
}
