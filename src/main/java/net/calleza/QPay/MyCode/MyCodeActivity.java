/*
 * Shows the customer's payment QR code. onCreate reads the customer id, app id and name fields
 * from the local customer database into fields, then starts GETQRCode. GETQRCode posts the id, app
 * id and the LatLngPref coordinates to the QR generation endpoint on a background thread. On a
 * successful response it hands the first data entry's emvCpqrcPayload to create, which encodes it
 * as a square QR bitmap and puts it in the image view. GetQpaybalance follows the same request
 * pattern for the balance, leaving the status code in a field that its onPostExecute reads.
 */
package net.calleza.QPay.MyCode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.QRcodegenerator.QRCodeEncoder;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCodeActivity extends AppCompatActivity {
    private QPayCustomerDatabase sctDatabaseHelper;
    private ImageView myImage;
    private String cust_id;
    private String result, status;
    private QPayProgressDialog qPayProgressDialog;
    private Toolbar toolbar;
    private String last_name;
    private String first_name;
    private String full_name;
    private String pin_lenght;
    private String flag_pin;
    private String app_id;
    private TextView name_setting;
    private TextView balancce_setting;

    private TextView title;
    private TextView balance;

    /**
     * One-shot task: a progress dialog is shown before the request and dismissed after it on both
     * the success and the exception path.
     */
    public class GETQRCode extends AsyncTask<String, String, String> {


        public GETQRCode() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread in onPreExecute and kept in a field, so onPostExecute can
            // dismiss this same instance.
            qPayProgressDialog=new QPayProgressDialog(MyCodeActivity.this);
            qPayProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject jso = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();

            try {
                // This request uses the keys "id" and "appId", while GetQpaybalance sends the same
                // two values as "cust_id" and "app_id".
                jso.put("id", cust_id);
                jso.put("appId", app_id);
                jso.put("lat", LatLngPref.getLat());
                jso.put("lng", LatLngPref.getLng());
                String json = jso.toString();


                // Any exception here, including a failed request, is only printed, and the method
                // returns the empty string below.
                String responce = NetworkAPI.sendHTTPData("https://payments.example/Service.svc/cpqrcgeneration", jso);
                return responce;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                qPayProgressDialog.dismiss();
                // An empty or malformed response throws here and ends in the catch, which
                // dismisses the dialog again, so the image stays empty.
                JSONObject jso = new JSONObject(s);
                boolean success = jso.getBoolean("success");
                // When success is false nothing further happens and no image is shown.
                if (success) {
                    JSONArray jsonArray = jso.getJSONArray("data");
                    // Only the first element of data is used; an empty array throws and ends in
                    // the catch.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String emvCpqrcPayload = jsonObject.getString("emvCpqrcPayload");
                    create(emvCpqrcPayload);
                }

            } catch (Exception e) {
                qPayProgressDialog.dismiss();
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads getbalanceResult in the background and returns its avail_bal, or null if any step
     * throws; the status code goes to the shared status field for onPostExecute.
     */
    public class GetQpaybalance extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jso = new JSONObject();
            NetworkAPI sendJsonPost = new NetworkAPI();
            String avail_bal = null;
            try {
                jso.put("cust_id", cust_id);
                jso.put("app_id", app_id);
                jso.put("lat", LatLngPref.getLat());
                jso.put("lng", LatLngPref.getLng());
                result = sendJsonPost.sendHTTPData("https://payments.example/Service.svc/getbalance", jso);
                JSONObject send = new JSONObject(result);
                JSONObject balance_avail = send.getJSONObject("getbalanceResult");
                avail_bal = balance_avail.getString("avail_bal");
                // Written on the background thread; AsyncTask makes it visible to onPostExecute,
                // which runs after doInBackground returns.
                status = balance_avail.getString("status");


            } catch (Exception e) {
                e.printStackTrace();
            }
            return avail_bal;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            try {
                // The status code "00" selects the success branch.
                if (status.equals("00")) {
                    balancce_setting.setText("NPR " + data);
                } else {
                    balance.setText("Unavailable");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycode);
        // The values are read once here and cached before the task starts, because doInBackground
        // reads cust_id and app_id from its worker thread.
        sctDatabaseHelper = new QPayCustomerDatabase(this);
        sctDatabaseHelper.getReadableDatabase();
        cust_id = sctDatabaseHelper.getCustomerID();
        flag_pin = sctDatabaseHelper.getFlagPin();
        last_name = sctDatabaseHelper.getUserNameLast();
        first_name = sctDatabaseHelper.getUserNameFirst();
        app_id = sctDatabaseHelper.getKeyAppId();
        myImage = (ImageView) findViewById(R.id.create_my_qrcode);

        // Must run after the field loads above.
        GETQRCode getQRCode=new GETQRCode();
        getQRCode.execute();
    }



    /**
     * Does nothing for a null payload; otherwise the bitmap side is three quarters of the shorter
     * screen side.
     */
    public void create(String s) {
        if (s != null) {
            final WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // Keeps the shorter side: for a 1080x1920 display width stays 1080, and for 1920x1080
            // it becomes 1080. In both cases dimen is 1080 * 3 / 4 = 810.
            if (width >= height) {
                width = height;
            }
            int dimen = width * 3 / 4;
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(s, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), dimen);
            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                // A null bitmap and a WriterException both clear the image, so no stale code stays
                // on screen.
                if (bitmap != null) {
                    myImage.setImageBitmap(bitmap);
                } else {
                    myImage.setImageDrawable(null);

                }

            } catch (WriterException a) {
                a.printStackTrace();
                try {
                    myImage.setImageDrawable(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


}
