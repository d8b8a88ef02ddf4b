/*
 * Shows the customer's payment QR code with their name and phone in a bottom sheet. The name and
 * phone come from GeneralPref at once. The code itself is fetched in the background with the
 * customer and app ids from the arguments plus the stored coordinates. When the reply reports
 * success, its first data entry's payload is encoded into a square bitmap sized to the screen.
 * While the request runs a progress bar shows. If the request fails, the reply cannot be read, or
 * it reports no success, the image stays empty.
 */
package net.calleza.QPay;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.zxing.BarcodeFormat;

import net.calleza.QPay.QRcodegenerator.QRCodeEncoder;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

/**
 * Bottom sheet with the customer's own payment QR code (from cpqrcgeneration), name and phone, for
 * another user to scan.
 */
public class MyCodeBottomSheet extends BottomSheetDialogFragment {

    private ImageView qrImage;
    private ProgressBar progressBar;

    /**
     * The framework recreates fragments through the public no-argument constructor, so this one
     * has to exist.
     */
    public MyCodeBottomSheet() {
    }

    /**
     * The ids go into the arguments Bundle rather than fields, so they survive when the sheet is
     * recreated through the empty constructor.
     */
    public MyCodeBottomSheet(String custId, String appId) {
        Bundle bundle = new Bundle();
        bundle.putString("cust_id", custId);
        bundle.putString("app_id", appId);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_code_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qrImage = (ImageView) view.findViewById(R.id.qr_code_image);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView name = (TextView) view.findViewById(R.id.code_name);
        TextView phone = (TextView) view.findViewById(R.id.code_phone);
        name.setText(GeneralPref.getName());
        phone.setText(GeneralPref.getPhone());
        // Runs on each view creation, so a recreated sheet requests its code again.
        new GetQRCode(getArguments().getString("cust_id"), getArguments().getString("app_id")).execute();
    }

    /**
     * Requests the QR payload of the customer and draws it; on failure the image stays empty.
     */
    private class GetQRCode extends AsyncTask<String, String, String> {
        private final String custId;
        private final String appId;

        GetQRCode(String custId, String appId) {
            this.custId = custId;
            this.appId = appId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject jso = new JSONObject();
                jso.put("id", custId);
                jso.put("appId", appId);
                jso.put("lat", LatLngPref.getLat());
                jso.put("lng", LatLngPref.getLng());
                // The reply string, or null when building or sending the request throws, is handed
                // to onPostExecute on the main thread.
                return NetworkAPI.sendHTTPData("https://payments.example/Service.svc/cpqrcgeneration", jso);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The sheet may have been dismissed while the request ran; without this check
            // getResources and the views below would be used on a detached fragment.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            try {
                // A null reply makes this constructor throw, and the catch below leaves the image
                // empty.
                JSONObject jso = new JSONObject(s);
                if (jso.getBoolean("success")) {
                    String payload = jso.getJSONArray("data").getJSONObject(0).getString("emvCpqrcPayload");
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // Three quarters of the shorter screen side, so the code fits in either
                    // orientation; a 1080 by 2280 screen gives 1080 * 3 / 4 = 810 pixels.
                    int dimen = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
                    Bitmap bitmap = new QRCodeEncoder(payload, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), dimen).encodeAsBitmap();
                    qrImage.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
