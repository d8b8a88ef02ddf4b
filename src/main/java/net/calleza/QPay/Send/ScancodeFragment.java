/*
 * Reads a QR code from the camera and, if it holds another customer's id, looks that payee up on
 * the server and opens the amount-entry screen for them. onViewCreated binds the views and calls
 * qrCodeReading, which builds the detector and camera source. The surface callback starts and
 * stops the camera, and each detection is posted to the UI thread. The codeHandled flag lets only
 * one code through. An accepted id starts Get_transfer_fund, whose background step fills the
 * shared fields merch_name, imgURL, cellPhone and responseCode that its onPostExecute then reads.
 * Each rejection goes through dialogFailure, which closes the host activity once dismissed.
 */
package net.calleza.QPay.Send;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.calleza.QPay.Chat.chatList.ChatModelList;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class ScancodeFragment extends Fragment {


    private SurfaceView barcodeView;
    /**
     * id is the logged-in customer's id and is compared against the scanned text. merch_name and
     * imgURL are written by the background lookup and read on the UI thread afterwards.
     */
    private String id, return_cust_id, merch_name, imgURL;
    private QPayCustomerDatabase getQPayCustomerDatabase;
    private SQLiteDatabase db;
    /**
     * responseCode comes from the lookup's "resp_code"; only "00" leads on to the amount screen.
     */
    String appId, responseCode;
    MediaPlayer beepPlayer;
    TextView scanLoadingText;

    LinearLayout backLayout;
    String senderId = "";
    /**
     * cellPhone starts empty. If the lookup fails before it is set, onPostExecute compares an
     * empty string while responseCode is still null, so the equals call throws and the catch shows
     * the invalid-code dialog.
     */
    String cellPhone = "";
    /**
     * Kept as a field only so onDestroyView can release the same camera that the surface callbacks
     * start and stop.
     */
    private CameraSource scanCameraSource;
    /**
     * Set on the first posted detection and never reset, so each view handles at most one scan.
     */
    private boolean codeHandled;

    /**
     * Builds a QR-only detector and a 640x480 autofocus camera source. The camera starts only once
     * the surface exists, and only if camera permission is already granted; this method does not
     * request it.
     */
    private void qrCodeReading() {
        final BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getActivity()).setBarcodeFormats(Barcode.QR_CODE).build();
        final CameraSource cameraSource = new CameraSource.Builder(getActivity(), barcodeDetector).setRequestedPreviewSize(640, 480).setAutoFocusEnabled(true).build();
        scanCameraSource = cameraSource;

        barcodeView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Checked on every surface creation. Without the permission nothing starts and
                    // no dialog is shown.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        cameraSource.start(barcodeView.getHolder());
                } catch (IOException ie) {
                    ie.printStackTrace();
                    dialogFailure("Camera error!", "Unable to start the camera. Please try again.");
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only stops frame delivery; the camera's resources are freed in onDestroyView.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive on the camera's processing thread, so touching any view is
                // deferred to the UI thread via post.
                final SparseArray<Barcode> qrcode = detections.getDetectedItems();

                // Empty frames are skipped. Consecutive frames may all contain the code, so
                // several runs can be queued before the surface goes away.
                if (qrcode.size() != 0) {
                    barcodeView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every posted run executes on the UI thread, so this check-and-set
                            // needs no lock.
                            if (codeHandled) return;
                            codeHandled = true;
                            beepPlayer.start();
                            backLayout.setVisibility(View.VISIBLE);
                            // Hiding the SurfaceView destroys its surface, which triggers
                            // surfaceDestroyed and stops the camera, so no further detections
                            // arrive; runs posted before that return at codeHandled.
                            barcodeView.setVisibility(View.GONE);

                            try {
                                qrcode.valueAt(0).displayValue.toString();
                                return_cust_id = qrcode.valueAt(0).displayValue.toString();
                                // Cases in order: the logo text is rejected, then the user's own
                                // id (scanning "123" while id is "123" gives the own-code dialog),
                                // and any other text starts the server lookup.
                                if (return_cust_id != null && !return_cust_id.equals("QPay-Payment Simplified") && !return_cust_id.equals(id)) {
                                    new Get_transfer_fund(return_cust_id).execute();
                                } else if (return_cust_id.equals("QPay-Payment Simplified")) {
                                    dialogFailure("Invalid QRcode!", "You seem to have scanned QPay logo. Please scan proper QRcode.");
                                } else if (return_cust_id.equals(id)) {
                                    dialogFailure("Invalid QRcode!", "You seem to have scanned your own QRcode. Please scan proper QRcode.");
                                } else {
                                    dialogFailure("Invalid QRcode!", "You seem to have scanned non QPay QRcode. Please scan proper QRcode.");
                                }

                            } catch (Exception q) {
                                // Failures here are only logged, leaving the dark back layout
                                // shown with the camera hidden.
                                q.printStackTrace();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Shows a non-cancelable dialog whose single button dismisses it and finishes the host
     * activity, so each failure path ends the scan screen.
     */
    public void dialogFailure(String messageTitle, String messgaeContain) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView dialogMsg = dialogView.findViewById(R.id.dialog_msg);
        TextView dialogTitle = dialogView.findViewById(R.id.title);
        ImageView dialogIcon = dialogView.findViewById(R.id.dialog_icon);
        dialogIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_transfer_failure));
        dialogTitle.setText(messageTitle);
        dialogMsg.setText(messgaeContain);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        final Dialog dialog1 = alertDialog.create();
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                getActivity().finish();

            }
        });
        dialog1.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog1.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // The size is given in dp and converted to pixels; at density 2.0 the dialog is 640x680
        // px.
        layoutParams.width = (int) (320 * density);
        layoutParams.height = (int) (340 * density);
        layoutParams.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getQPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        getQPayCustomerDatabase.getReadableDatabase();
        db = getQPayCustomerDatabase.getWritableDatabase();
        id = GeneralPref.getCustId();
        appId = GeneralPref.getAppId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scan_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        barcodeView = view.findViewById(R.id.barcode_scanner);
        scanLoadingText = view.findViewById(R.id.scan_loading);
        backLayout = view.findViewById(R.id.blace_back);
        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText(getString(R.string.scan_to_send));
        // The views must be bound first, because the detection runs and surface callbacks use
        // barcodeView and backLayout.
        qrCodeReading();
        beepPlayer = MediaPlayer.create(getContext(), R.raw.beep);
    }

    @Override
    public void onDestroyView() {
        if (scanCameraSource != null) {
            scanCameraSource.release();
            scanCameraSource = null;
        }
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroyView();
    }

    public void setPicassoImage(String photo, ImageView customer_image) {
        Picasso.get()
                .load(photo)
                .placeholder(R.drawable.header_placeholder)
                .error(R.drawable.header_placeholder)
                .noFade()
                .into(customer_image);
    }

    /**
     * One task runs per accepted scan. Its progress dialog is built with the fragment's context,
     * shown in onPreExecute and dismissed in onPostExecute. Results pass between the threads
     * through the fragment's fields.
     */
    class Get_transfer_fund extends AsyncTask<String, String, String> {
        QPayProgressDialog progressDialog = new QPayProgressDialog(getContext());
        String renziverId;

        public Get_transfer_fund(String renziver_id) {
            this.renziverId = renziver_id;
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if any step of the request or parsing fails.
            String json_succ = null;
            JSONObject jsonParam = new JSONObject();
            new NetworkAPI();

            try {
                // The body carries the scanned receiver id, the user's own app and customer ids,
                // and the stored location.
                jsonParam.put("reciever_id", renziverId);
                jsonParam.put("app_id", GeneralPref.getAppId());
                jsonParam.put("cust_id", GeneralPref.getCustId());
                jsonParam.put("lat", LatLngPref.getLat());
                jsonParam.put("lng", LatLngPref.getLng());
                String scee = NetworkAPI.sendHTTPData("https://prod.payments.example/Service.svc/getname", jsonParam);
                // Expects {"getNameResult":{...}}. The fields are read in order, so a missing key
                // throws and leaves every later field unset; for example, no "cell_phone" means
                // status and resp_code are not read.
                JSONObject jsonRootObject = new JSONObject(scee);
                JSONObject getNameResult = jsonRootObject.getJSONObject("getNameResult");
                merch_name = getNameResult.getString("name");
                imgURL = getNameResult.getString("imgURL");
                cellPhone = getNameResult.getString("cell_phone");
                json_succ = getNameResult.getString("status");
                responseCode = getNameResult.getString("resp_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json_succ;
        }

        @Override
        protected void onPostExecute(String json_succ) {
            super.onPostExecute(json_succ);
            progressDialog.dismiss();


            try {
                backLayout.setVisibility(View.VISIBLE);
                // condition for sending amount to logged in user
                if (cellPhone.equalsIgnoreCase(GeneralPref.getPhone())) {
                    dialogFailure("Invalid QRcode!", "You seem to have scanned you own qr code. Please scan proper QRcode.");
                } else if (responseCode.equals("00")) {
                    String query = " SELECT *  FROM friend_list where friend_list.cell_no = ?";
                    // The phone is bound as a parameter rather than joined into the SQL.
                    Cursor cursor = db.rawQuery(query, new String[]{cellPhone});
                    int cunt = cursor.getCount();
                    cursor.close();
                    // The friend row is inserted only for an unknown phone, and the chat contact
                    // is checked separately so an existing chat entry is not duplicated.
                    if (cunt < 1) {
                        // Local time in yyyy-MM-dd HH:mm:ss, stored as the new chat entry's time.
                        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                        getQPayCustomerDatabase.insertFriendList(senderId, merch_name, cellPhone, renziverId, imgURL);
                        ChatModelList chatListData = new ChatModelList(cellPhone, merch_name, senderId, imgURL, date, "No Message.", "0");
                        if (getQPayCustomerDatabase.isAlreadyInChatListcontact(cellPhone) <= 0) {
                            getQPayCustomerDatabase.insertChatListData(chatListData);
                        }
                    }
                    // Replaces whatever occupies R.id.fragment with the amount screen; the
                    // arguments are attached before commit.
                    Fragment fragment = new EnterAmountFragment();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment, fragment);

                    Bundle bundle = new Bundle();
                    bundle.putString("imgURL", imgURL);
                    bundle.putString("foren_id", renziverId);
                    bundle.putString("name", merch_name);
                    bundle.putString("phone", cellPhone);
                    fragment.setArguments(bundle);
                    ft.commit();
                } else {
                    dialogFailure("Invalid QRcode!", "You seem to have scanned invalid QRcode. Please scan proper QRcode.");
                }


            } catch (Exception e) {
                e.printStackTrace();
                // dialogFailure can itself throw, for example when the fragment is detached and
                // getActivity returns null, so this nested catch only logs.
                try {
                    dialogFailure("Invalid QRcode!", "You seem to have scanned invalid QRcode. Please scan proper QRcode.");
                } catch (Exception qq) {
                    qq.printStackTrace();
                }

            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }
}
