/*
 * Shows a QR code the customer uses for a merchant withdrawal, fetched from a wallet service.
 * onCreate reads the customer id and app id from the local customer database. onViewCreated binds
 * the image and progress bar, sets the host toolbar title and starts GETQRCode. That task posts
 * the ids with the application's latitude and longitude, then on the main thread parses the reply
 * and hands the payload string to create, which renders it as a bitmap sized to the screen. The
 * back key relaunches WithDrawablActivity and finishes the current activity.
 */
package net.calleza.QPay.Withdrawal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import net.calleza.QPay.QRcodegenerator.QRCodeEncoder;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantWithdrawal extends Fragment {
    ImageView qrCodeImage;
    private ProgressBar progressBar;
    QPayCustomerDatabase customerDatabase;
    String customerId;
    private String app_id;


    /**
     * Renders data into qrCodeImage; a null string leaves the image untouched. The QR side is
     * three quarters of the shorter screen side, so a 1080 by 1920 display gives 1080 * 3 / 4 =
     * 810 pixels.
     */
    public void create(String data) {

        if (data != null) {
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

            Display display = manager.getDefaultDisplay();

            Point point = new Point();
            display.getSize(point);

            int width = point.x;
            int height = point.y;

            int smallerDimension = width < height ? width : height;

            //Encode with a QR Code image
            int qrcodeDimention = smallerDimension * 3 / 4;
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(data,
                    null,
                    "TEXT_TYPE",
                    BarcodeFormat.QR_CODE.toString(),
                    qrcodeDimention);
            try {

                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                // A null bitmap clears the image instead of keeping an earlier code on screen.
                if (bitmap != null) {

                    qrCodeImage.setImageBitmap(bitmap);
                } else {
                    qrCodeImage.setImageDrawable(null);
                }
            } catch (WriterException e) {
                // On an encoding failure the image is cleared too, and the inner catch logs any
                // further exception from that call.
                e.printStackTrace();
                try {
                    qrCodeImage.setImageDrawable(null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids are read once here, before the view exists, and GETQRCode reads them later on
        // its background thread.
        customerDatabase = new QPayCustomerDatabase(getActivity());

        customerDatabase.getReadableDatabase();
        customerId =customerDatabase.getCustomerID();
        app_id = customerDatabase.getKeyAppId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.withdrawal_merchant, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        qrCodeImage = view.findViewById(R.id.create_my_qrcode);
        progressBar = view.findViewById(R.id.progressBar);

        // The cast requires the fragment to be hosted by WithDrawablActivity; any other host
        // throws ClassCastException.
        WithDrawablActivity withdrawalMainActivity = (WithDrawablActivity) MerchantWithdrawal.this.getActivity();
        withdrawalMainActivity.setTitleToolbar("Merchant Withdraw");

                 new GETQRCode().execute();
    }

    /**
     * Its parameters and progress values are unused. The result is the raw response body, or an
     * empty string if building the request or the call throws.
     */
    public class GETQRCode extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The image stays hidden while loading; both paths in onPostExecute make it visible
            // again.
            progressBar.setVisibility(View.VISIBLE);
            qrCodeImage.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject object = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();
            String postData = "";
            try {
                object.put("id", customerId);
                object.put("appId", app_id);
                // Location comes from the CustomerApplication instance through getActivity. If the
                // fragment has detached, the resulting exception is caught and postData stays
                // empty.
                object.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                object.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String json = object.toString();



                String url = "https://prod.payments.example/Wallet.svc/" + "cpqrcgeneration";

                postData = networkAPI.sendHTTPData(url, object);

            } catch (Exception ie) {
                ie.printStackTrace();
            }

            return postData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                String data = "post service : " + result;
                progressBar.setVisibility(View.GONE);
                qrCodeImage.setVisibility(View.VISIBLE);

                // An empty or non-JSON result throws here and lands in the catch below, which
                // shows the image with no code set.
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.getBoolean("success");
                // When success is false, nothing is rendered. Otherwise only the first element of
                // the data array is used, and its emvCpqrcPayload string is the text that gets
                // encoded.
                if (success) {

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    JSONObject jsonData = jsonArray.getJSONObject(0);
                    String notificationData = jsonData.getString("emvCpqrcPayload");
                    create(notificationData);

                }
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                qrCodeImage.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is taken on resume so the key listener receives the back key. The press is acted
        // on only on key release, and returning true consumes it.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    startActivity(new Intent(getActivity(), WithDrawablActivity.class));
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }
}
