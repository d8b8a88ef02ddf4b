/*
 * Looks up a traffic fine by chit number and shows the last stored traffic payment with its QR
 * code. onCreate reads the customer and app ids from the local customer database, and
 * onViewCreated reads the saved location and last-payment entry from shared preferences. A tap on
 * the lookup button runs TrafficChitLookup with those values, which posts them as JSON off the UI
 * thread. Its result then either opens a QR dialog for a paid or completed chit or replaces this
 * fragment with TrafficResultFragment for an unpaid one. The back key is intercepted to return to
 * UtilityFragment.
 */
package net.calleza.QPay.Billpayment.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.QRcodegenerator.QRCodeEncoder;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

public class TrafficFragment extends Fragment implements View.OnClickListener {
    //Declare variables
    EditText chitNoInput;
    AppCompatButton lookupButton;
    ImageView qrImage;
    TextView dateText, timeText, nameText, chitNoText, idNoText, amountText;
    /**
     * One preference file holds the device location; the other holds the single last traffic
     * payment that TrafficResultFragment writes.
     */
    SharedPreferences locationPrefs, lastPayPrefs;
    String locationPrefsName = "location", latitude, longitude, trafficDate, trafficName, trafficChitNo, trafficIdNo, trafficAmount;
    boolean trafficSuccess;
    LinearLayout trafficLayout;
    QPayCustomerDatabase customerDatabase;
    String customerId, keyAppId;
    String logTag = "TrafficLog";

    /* This method will create qr code at given image view*/
    public void create(ImageView qr_image_view, String chit_no) {
        if (chit_no != null) {
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // The QR side is three quarters of the shorter screen edge: a 1080 by 1920 screen
            // gives 1080 * 3 / 4 = 810 pixels. Multiplying first means only one integer division
            // truncates.
            int smallesDimension = width < height ? width : height;
            smallesDimension = smallesDimension * 3 / 4;

            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(chit_no, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallesDimension);
            Bitmap bitmap = null;

            // If encoding fails the stack trace is printed and the image view keeps whatever it
            // showed before.
            try {
                bitmap = qrCodeEncoder.encodeAsBitmap();
                qr_image_view.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lookup_chit) {
            Utils utils = new Utils();
            // The keyboard is hidden before the input check, on both the lookup and the
            // empty-input paths.
            utils.hideSoftkey(lookupButton, getActivity());
            // Only a completely empty field is rejected; any other text, spaces included, is sent
            // as typed.
            if (!chitNoInput.getText().toString().isEmpty()) {
                // A new task is built on each tap because an AsyncTask instance can be executed
                // only once.
                TrafficChitLookup trafficChitLookup = new TrafficChitLookup(keyAppId, customerId, chitNoInput.getText().toString(), latitude, longitude);
                trafficChitLookup.execute();
            } else {
                Utils.customSnackBar(lookupButton, "Enter Chit Number");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Customer Details
        customerDatabase = new QPayCustomerDatabase(getContext());
        // Both database getters are called before the id reads; customerId and keyAppId are
        // fetched once here and not refreshed later in the fragment's life.
        customerDatabase.getWritableDatabase();
        customerDatabase.getReadableDatabase();
        customerId = customerDatabase.getCustomerID();
        keyAppId = customerDatabase.getKeyAppId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_pay, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        /* This code will handle when user press back button */
        getView().setFocusableInTouchMode(true);
        // A view receives key events only while it has focus, so the root view is made focusable
        // in touch mode and focused before the key listener is attached.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled, so one back tap triggers one
                // switch; every other key returns false and keeps its default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment fragment = new UtilityFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Replaces this screen with UtilityFragment, passing an id of 1 in its
                    // arguments. The transaction goes on the back stack, and its arguments are set
                    // before commit, while the fragment is still unattached.
                    transaction.replace(R.id.utility_fragment, fragment);
                    transaction.addToBackStack(null);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 1);
                    fragment.setArguments(bundle);
                    transaction.commit();
                    // Returning true consumes the event so the activity's own back handling does
                    // not also run.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((UtilitybillPay) getActivity()).setToolbar_text("Traffic fine pay");

        // Chit Lookup View
        chitNoInput = view.findViewById(R.id.chit_no);
        lookupButton = view.findViewById(R.id.lookup_chit);

        // Last Payment History
        qrImage = view.findViewById(R.id.iv_traffic_qr);
        dateText = view.findViewById(R.id.tv_date_traffic);
        timeText = view.findViewById(R.id.tv_time_traffic);
        nameText = view.findViewById(R.id.tv_traffic_name);
        chitNoText = view.findViewById(R.id.tv_traffic_cheat_no);
        idNoText = view.findViewById(R.id.tv_traffic_id_no);
        amountText = view.findViewById(R.id.tv_traffic_amount);

        // Last Payment Layout
        trafficLayout = view.findViewById(R.id.ll_traffic);

        // Setting Click Listener
        lookupButton.setOnClickListener(this);

        /* Get current location */
        locationPrefs = getActivity().getSharedPreferences(locationPrefsName, Context.MODE_PRIVATE);
        // If the location keys were never saved, the defaults given here are what the lookup
        // sends.
        latitude = locationPrefs.getString("lat", "");
        longitude = locationPrefs.getString("lng", "");

        /* Check for existing traffic payment history */
        lastPayPrefs = getActivity().getSharedPreferences("last_pay", Context.MODE_PRIVATE);
        trafficDate = lastPayPrefs.getString("traffic_date", "");
        trafficName = lastPayPrefs.getString("traffic_name", "");
        trafficChitNo = lastPayPrefs.getString("traffic_chit_no", "");
        trafficIdNo = lastPayPrefs.getString("traffic_id_no", "");
        trafficAmount = lastPayPrefs.getString("traffic_amount", "");
        trafficSuccess = lastPayPrefs.getBoolean("traffic_success", false);
        // The card is shown only when traffic_success is true; otherwise it stays hidden even if a
        // stored entry exists.
        if (trafficSuccess == true) {
            trafficLayout.setVisibility(View.VISIBLE);
            // Date and time are both derived from the same stored traffic_date string.
            dateText.setText(new Utils().dateConverter(trafficDate));

            Utils utils = new Utils();
            timeText.setText(utils.timeConverter(trafficDate));
            nameText.setText(trafficName);
            chitNoText.setText(trafficChitNo);
            idNoText.setText(trafficIdNo);
            amountText.setText(trafficAmount);
            /* Generate QR */
            create(qrImage, trafficChitNo);
        } else {
            trafficLayout.setVisibility(View.GONE);
        }

    }

    /* Traffic Chit Lookup API Call */
    public class TrafficChitLookup extends AsyncTask<String, String, String> {
        /**
         * The inputs are copied into fields when the task is built, so doInBackground reads no
         * views off the UI thread.
         */
        String appId, id, chitNumber, lat, lng;
        QPayProgressDialog progressDialog;

        public TrafficChitLookup(String appId, String id, String chitNumber, String lat, String lng) {
            this.appId = appId;
            this.id = id;
            this.chitNumber = chitNumber;
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the progress dialog is showing before the
            // request starts.
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonObject;
            NetworkAPI networkAPI = new NetworkAPI();
            String url = "https://api.payments.example/Service.svc/trafficchitlookup";
            // Stays empty if building the JSON or sending the request throws; onPostExecute then
            // fails to parse it and shows the failure snackbar.
            String result = "";

            try {
                jsonObject = new JSONObject();
                jsonObject.put("appId", appId);
                jsonObject.put("id", id);
                jsonObject.put("chitNumber", chitNumber);
                jsonObject.put("lat", lat);
                jsonObject.put("lng", lng);

                String TAG = logTag;
                String logMessage = "doInBackground: " + jsonObject;
                result = networkAPI.sendHTTPData(url, jsonObject);

                TAG = logTag;
                logMessage = "doInBackground: " + result;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed first so the progress dialog closes on every outcome, parse failures
            // included.
            progressDialog.dismiss();

            try {
                JSONObject trafficChitLookupResultJsonObject = new JSONObject(result);
                // Expected shape: an object under TrafficChitLookUpResult with a boolean success
                // and a data array, of which only the first element is used. Any missing key
                // throws into the catch below.
                JSONObject trafficChitLookupObject = trafficChitLookupResultJsonObject.getJSONObject("TrafficChitLookUpResult");
                if (trafficChitLookupObject.getBoolean("success")) {
                    JSONObject dataObject = trafficChitLookupObject.getJSONArray("data").getJSONObject(0);
                    String status = dataObject.getString("Status");
                    // P and C both open the QR dialog, with different messages, and UP opens the
                    // result screen. Any other status shows nothing.
                    if (status.equals("P")) { // Paid
                        paidTrafficDialog(chitNumber, "Scan above QR code by traffic app for confirmation of payment.");
                    } else if (status.equals("UP")) { // Unpaid
                        // The whole data object travels to TrafficResultFragment as a JSON string,
                        // together with the typed chit number. Unlike the back-key path, this
                        // transaction is not added to the back stack.
                        Fragment fragment = new TrafficResultFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.utility_fragment, fragment);
                        Bundle bundle = new Bundle();
                        bundle.putString("traffic_lookup_result", dataObject.toString());
                        bundle.putString("chit_id", chitNumber);
                        fragment.setArguments(bundle);
                        transaction.commit();
                    } else if (status.equals("C")) { // Completed
                        paidTrafficDialog(chitNumber, "Your payment for this Cheat is already completed.");
                    }
                } else {
                    Utility.showSnackbar(lookupButton, "Failed to get details of this Cheat.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showSnackbar(lookupButton, "Failed to get details of this Cheat.");
            }
        }
    }

    /**
     * Shows a non-cancelable dialog with a QR code of the chit id and the given message. Only its
     * OK button closes it, and that also clears the chit input for the next lookup.
     */
    public void paidTrafficDialog(String chitID, String message) {
        AlertDialog.Builder paymentProceedDialog = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.traffic_paid_dialog, null);

        ImageView qrImageView = dialogView.findViewById(R.id.qr_code);
        TextView messageText = dialogView.findViewById(R.id.message_text);
        messageText.setText(message);
        // Generate QR code
        create(qrImageView, chitID);
        paymentProceedDialog.setView(dialogView);
        paymentProceedDialog.setCancelable(false);
        final AlertDialog dialog = paymentProceedDialog.create();
        // The default window background is made transparent so only the inflated layout's own
        // drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogView.findViewById(R.id.ok_traffic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chitNoInput.setText("");
                dialog.dismiss();
            }
        });
        // The size is applied after show, copying the current window attributes and then
        // overriding width, height and gravity.
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Holds the screen density factor, used to turn 320 by 340 dp into pixels: at density 2.0
        // the dialog is 640 by 680 pixels.
        float scrHeight = displayMetrics.density;
        int dialogWidth = (int) (320 * scrHeight);
        int dialogHeight = (int) (340 * scrHeight);
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }
}
