/*
 * Sends the customer id, app id, district id and last known latitude and longitude to
 * GET_VDC_MUNICIPALITY on a background thread. The fragment's progress dialog is shown around the
 * call. On success, each data entry's Id and VdcMunicipality become a KYCModel, and the list goes
 * to KYCFragment.getVDC.
 */
package net.calleza.QPay.CustomerKYC;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the VDCs/municipalities of one district (GET_VDC_MUNICIPALITY) for the KYC form, as GetDistrictTask does
 * for the districts of a state, and hands them to KYCLocation.getVDC.
 */
class GetVdcTask extends AsyncTask<String, String, String> {

	private final KYCFragment context;
	private final String districtId;

	GetVdcTask(KYCFragment context, String districtId) {
		this.context = context;
		this.districtId = districtId;
	}

	@Override
	protected void onPreExecute() {
		context.showDialog();
	}

	@Override
	protected String doInBackground(String... strings) {
		try {
			JSONObject j = new JSONObject();
			j.put("id", GeneralPref.getCustId());
			j.put("appId", GeneralPref.getAppId());
			j.put("districtId", districtId);
			j.put("lat", LatLngPref.getLat());
			j.put("lng", LatLngPref.getLng());
			return NetworkAPI.sendHTTPData(Constants.GET_VDC_MUNICIPALITY, j);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure while building or sending the request returns null. In onPostExecute the
		// JSONObject constructor then throws, and the catch there swallows it, so getVDC is not
		// called.
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		// Runs before parsing, so the fragment's dialog counter goes down even when the reply
		// cannot be read.
		context.hideDialog();
		try {
			JSONObject jsonObject = new JSONObject(s);
			// A reply with success false delivers nothing, and the fragment keeps its earlier VDC
			// list.
			if (jsonObject.getBoolean("success")) {
				ArrayList<KYCModel> models = new ArrayList<>();
				JSONArray js = jsonObject.getJSONArray("data");
				for (int i = 0; i < js.length(); i++) {
					KYCModel model = new KYCModel();
					model.setId(js.getJSONObject(i).getString("Id"));
					model.setName(js.getJSONObject(i).getString("VdcMunicipality"));
					models.add(model);
				}
				context.getVDC(models);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
