/*
 * Shows the details of one unpaid traffic chit and starts its payment. Its arguments must hold the
 * chit's lookup data as a JSON string and the chit id. onViewCreated parses the data, fills the
 * views, draws a QR code of the chit id and records the chit as the last traffic payment in shared
 * preferences. The pay button opens BillpayList with the formatted amount and the chit id.
 */
package net.calleza.QPay.Billpayment.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;

import net.calleza.QPay.Billpayment.BillpayList;
import net.calleza.QPay.QRcodegenerator.QRCodeEncoder;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Decimalformate;

import org.json.JSONObject;

public class TrafficResultFragment extends Fragment implements View.OnClickListener {
    //Declare variables
    TextView nameText, dateText, expiryDateText, amountText, reasonText, chitIdText;
    ImageView qrImage;
    Button payButton;
    boolean isPaid;
    String lookupResult, chitId, date, amount, driverName;
    String reason, precinct, trafficName, identificationNo, vehicleNo, keyAppId, customerId;
    SharedPreferences prefs;
    QPayCustomerDatabase customerDatabase;

    /* This method will create qr code at given image view*/
    public void create(ImageView qr_image_view, String chit_no) {
        // QR sizing matches TrafficFragment's: three quarters of the shorter screen edge, so 720
        // by 1280 gives 540 pixels; a null chit id draws nothing.
        if (chit_no != null) {
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            int smallesDimension = width < height ? width : height;
            smallesDimension = smallesDimension * 3 / 4;

            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(chit_no, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallesDimension);
            Bitmap bitmap = null;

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
        // The amount sent is the formatted string from onViewCreated; the button is disabled when
        // parsing fails, so this path runs only after a successful parse.
        if (v.getId() == R.id.pay_traffic) {
            Intent intent = new Intent(getActivity(), BillpayList.class);
            intent.putExtra("money", amount);
            intent.putExtra("byt_code", "403");
            // The chit id goes under cell_number, user_id is left empty and byt_code is a fixed
            // string.
            intent.putExtra("cell_number", chitId);
            intent.putExtra("user_id", "");
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Customer Details
        customerDatabase = new QPayCustomerDatabase(getContext());
        // The app and customer ids are read from the local database once, when the fragment is
        // created.
        customerDatabase.getReadableDatabase();
        keyAppId = customerDatabase.getKeyAppId();
        customerId = customerDatabase.getCustomerID();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.traffic_pay_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameText = view.findViewById(R.id.fine_payrs_name);
        dateText = view.findViewById(R.id.date);
        expiryDateText = view.findViewById(R.id.chit_expiry_date);
        payButton = view.findViewById(R.id.pay_traffic);
        amountText = view.findViewById(R.id.amount);
        reasonText = view.findViewById(R.id.fine_reason);
        chitIdText = view.findViewById(R.id.chit_id);
        qrImage = view.findViewById(R.id.traffic_qr);

        payButton.setOnClickListener(this);

        // Both arguments must have been set by whoever created this fragment; a missing bundle
        // makes getArguments return null and these calls throw.
        lookupResult = getArguments().getString("traffic_lookup_result");
        chitId = getArguments().getString("chit_id");

        try {
            // Every key is read with a strict getter, so one missing or mistyped field jumps to
            // the catch before any view is filled, leaving the pay button disabled. On success the
            // history entry is written as soon as the details load, before any payment is made.
            JSONObject lookupJsonObject = new JSONObject(lookupResult);

            // Result JSON Parse
            // The expiry date view shows the same date
            Decimalformate decimal = new Decimalformate();
            amount = lookupJsonObject.getString("Amount");
            // Formatting happens before the amount is shown, passed to payment and stored, so all
            // three use the same text.
            amount = decimal.decimalFormate(amount);
            date = lookupJsonObject.getString("Date");
            driverName = lookupJsonObject.getString("DriverName");
            isPaid = lookupJsonObject.getBoolean("IsPaid");
            precinct = lookupJsonObject.getString("Precinct");
            reason = lookupJsonObject.getString("ReasonForCitation");
            identificationNo = lookupJsonObject.getString("IdentificationNo");
            trafficName = lookupJsonObject.getString("TrafficName");
            vehicleNo = lookupJsonObject.getString("VehicleNo");

            // Data set to Views
            nameText.setText(driverName);
            dateText.setText(date);
            expiryDateText.setText(date);
            amountText.setText("NPR " + amount);
            reasonText.setText(reason);
            chitIdText.setText(chitId);

            // Generate QR code
            create(qrImage, chitId);

            // Update Last Traffic Payment History
            setTrafficHistory(date, driverName, chitId, identificationNo, amount);
        } catch (Exception e) {
            e.printStackTrace();
            payButton.setEnabled(false);
        }
    }

    // Updating Last Traffic Payment History in here
    public void setTrafficHistory(String trafficDate, String name, String chitNo, String idNo, String amount) {
        // Overwrites the single stored entry. Success is saved as false, so TrafficFragment keeps
        // the last-payment card hidden until BillpayList sets it true on payment.
        prefs = getActivity().getSharedPreferences("last_pay", Context.MODE_PRIVATE);
        // apply saves the edits to disk asynchronously rather than blocking the UI thread.
        SharedPreferences.Editor edPrefs = prefs.edit();
        edPrefs.putBoolean("traffic_success", false);
        edPrefs.putString("traffic_date", trafficDate);
        edPrefs.putString("traffic_name", name);
        edPrefs.putString("traffic_chit_no", chitNo);
        edPrefs.putString("traffic_id_no", idNo);
        edPrefs.putString("traffic_amount", amount);
        // The cause comes from the reason field, not from a parameter, so this must run after
        // onViewCreated has parsed it.
        edPrefs.putString("traffic_cause", reason);
        edPrefs.apply();
    }

}
