/*
 * Background task that uploads one image for the KYC form and reports the result to one slot of
 * the fragment. The image string and the slot name (front, back or photo) come from the
 * constructor. The upload sends them with customer, app and location values and the fixed code
 * kycdoc. The reply decides whether the slot receives a URL or is cleared.
 */
package net.calleza.QPay.CustomerKYC;

import android.os.AsyncTask;

import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitImage extends AsyncTask<String, String, String> {

	String image;
	KYCFragment fragment;
	String imageType;

	public SubmitImage(String image, KYCFragment fragment, String imageType) {
		this.image = image;
		this.fragment = fragment;
		this.imageType = imageType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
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
			jsonObject.put("img", image);
			jsonObject.put("code", "kycdoc");
			Utility.isBuild(jsonObject.toString());
			return NetworkAPI.sendHTTPData("https://api.service.example/Service.svc/uploadimage", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		fragment.hideDialog();
		try {
			Utility.isBuild(s);
			JSONObject jsonObject = new JSONObject(s);
			if (jsonObject.getBoolean("success")) {
				JSONArray array = jsonObject.getJSONArray("data");
				// On success the URL is read from the ImageUrl key of the first data entry; an
				// empty array throws and falls to the catch, which clears the slot.
				String urlImage = array.getJSONObject(0).getString("ImageUrl");
				// A slot name other than the three cases matches nothing, so no callback runs.
				switch (imageType) {
					case "front":
						fragment.getUrlFront(urlImage);
						break;

					case "back":
						fragment.getUrlBack(urlImage);
						break;
					case "photo":
						fragment.getUrlPhoto(urlImage);
						break;
				}

			} else {

				switch (imageType) {
					case "front":
						fragment.setNullFront();
						break;

					case "back":
						fragment.setNullBack();
						break;
					case "photo":
						fragment.setNullPhoto();
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			switch (imageType) {
				case "front":
					fragment.setNullFront();
					break;

				case "back":
					fragment.setNullBack();
					break;
				case "photo":
					fragment.setNullPhoto();
					break;
			}
		}

	}

}
