/*
 * Scans a QR code with the camera, treats its text as a customer id, and turns it into a new chat
 * contact. qrCodeReading connects a QR-only detector to a camera preview. Each detection is handed
 * to the UI thread, where the text is checked against the local chat list, its length, a logo
 * string and the user's own id. A passing id starts GetContact, which asks the server for that
 * customer's name, photo and phone number; its result opens either the add dialog from
 * foundFriends or the failure dialog. Hiding the preview view is the shared signal that stops
 * later detections from being handled.
 */
package net.calleza.QPay.Chat.contact;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.calleza.QPay.Chat.ChatActivity;
import net.calleza.QPay.Chat.chatList.ChatModelList;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

public class ScanContactFragment extends Fragment {

    private SurfaceView barcodeView;
    private String id,app_id;
    /**
     * GetContact fills merchantName, imgURL, resultScanFriendsCell and resp in the background, and
     * its onPostExecute reads them; return_cust_id holds the last scanned text and later becomes
     * the new contact's id.
     */
    private String  resp, merchantName, resultScanFriendsCell = "", custIdFriends = "",return_cust_id, imgURL;
    private QPayProgressDialog progressDialog;
    private LinearLayout blackView;
    private QPayCustomerDatabase  QPayCustomerDatabase;
    /**
     * Kept as a field only so onDestroyView can release the camera; the surface callback uses its
     * own final local copy.
     */
    private CameraSource cameraSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is opened once per fragment and used both for the duplicate checks and for
        // inserting the new chat entry.
        QPayCustomerDatabase = new QPayCustomerDatabase(getContext());
        QPayCustomerDatabase.getReadableDatabase();
        QPayCustomerDatabase.getWritableDatabase();

        // Read once at creation; id is compared with the scanned text to reject the user's own
        // code and is sent as cust_id, while app_id is sent with the lookup request.
        id = GeneralPref.getCustId();
        app_id = GeneralPref.getAppId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_to_add, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The camera is built in onViewCreated, so it can still be null if the view was torn down
        // before that ran.
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AddContactActivity) getActivity()).setTitleToolbar("Scan Contact");
        barcodeView = view.findViewById(R.id.barcode_scanner);
        blackView = view.findViewById(R.id.blace_back);
        qrCodeReading();
    }

    private void qrCodeReading() {
        // Restricting the detector to QR_CODE means other barcode types never reach
        // receiveDetections.
        BarcodeDetector detector = new BarcodeDetector.Builder(getActivity())
                .setBarcodeFormats(Barcode.QR_CODE).build();

        // Asks for a 640 by 480 preview with autofocus; the camera does not run until
        // surfaceCreated starts it on the preview's holder.
        final CameraSource cameraSource = new CameraSource.Builder(getActivity(), detector)
                .setRequestedPreviewSize(640, 480).setAutoFocusEnabled(true).build();
        this.cameraSource = cameraSource;

        barcodeView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // Without the camera permission nothing is started and the preview simply
                    // stays blank; no permission request is made here.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(barcodeView.getHolder());
                    }
                } catch (IOException ie) {
                    // A failed start leaves the preview blank, so a message is shown.
                    new Utility().showSnackbar(blackView, "Unable to start the camera.");
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Stopping, not releasing, lets the same source start again if the surface is
                // created anew; the final release happens in onDestroyView.
                cameraSource.stop();
            }
        });

        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive on the detector's own thread, so all view and dialog work is
                // posted to the UI thread below.
                final SparseArray<Barcode> detectedItems = detections.getDetectedItems();
                if (detectedItems.size() != 0) {
                    // Only the first detected item is used, even when several codes are in frame.
                    barcodeView.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Every path that acts on a code hides barcodeView, so this check
                                // makes the detections that keep arriving afterwards do nothing.
                                if (barcodeView.getVisibility() != View.VISIBLE) return;
                                String scanQrcode = detectedItems.valueAt(0).displayValue.toString();

                                return_cust_id = scanQrcode;
                                // The checks run in order: an id already in the chat list shows a
                                // snackbar and leaves the scanner running; a 24-character text
                                // that is neither the logo string nor the user's own id starts the
                                // lookup; anything else opens a failure dialog. For example, a
                                // 10-character text that differs from id reaches the last branch.
                                if (QPayCustomerDatabase.isAlreadyInChatListcontactCustId(return_cust_id) > 0) {
                                    new Utility().showSnackbar(blackView, "Already in your chat list.");
                                } else if (return_cust_id != null && (return_cust_id).length() == 24 && !return_cust_id.equals("QPay-Payment Simplified") && !return_cust_id.equals(id)) {
                                    blackView.setVisibility(View.VISIBLE);
                                    barcodeView.setVisibility(View.GONE);
                                    new GetContact(return_cust_id).execute();
                                } else if(return_cust_id.equals("QPay-Payment Simplified")) {
                                    custumdialogfailure("Invalid QRcode!", "You seem to have scanned QPay logo. Please scan proper QRcode.");
                                }else if (return_cust_id.equals(id)) {
                                    custumdialogfailure("Invalid QRcode!", "You seem to have scanned your own QRcode. Please scan proper QRcode.");
                                }else {
                                    custumdialogfailure("Invalid QRcode!", "You seem to have scanned non QPay QRcode. Please scan proper QRcode.");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Hides the scanner so no further scan is handled, then shows a non-cancelable dialog whose
     * only way out is the proceed button, which opens ChatActivity and finishes the host activity.
     */
    public void custumdialogfailure(String title, String msg) {
        barcodeView.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);

        TextView dialog_msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        TextView head_title = (TextView) dialogLayout.findViewById(R.id.title);
        head_title.setText(title);
        dialog_msg.setText(msg);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog alert = builder.create();
        // The transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                startActivity(new Intent(getActivity(), ChatActivity.class));
                getActivity().finish();

            }
        });
        alert.show();
        // The size is set after show() so it applies to the window the dialog actually created.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float factor = metrics.density;
        // A size of 320 by 340 dp is converted to pixels by the screen density; at a density of
        // 3.0 this gives 960 by 1020 pixels.
        int width = (int) (320 * factor);
        int height = (int) (340 * factor);
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);

    }


    /**
     * Runs the server lookup for one scanned id; onPreExecute shows a blocking progress dialog,
     * and onPostExecute dismisses it and picks the next dialog.
     */
    class GetContact extends AsyncTask<String, String, String> {
        String receiverID, result;


        public GetContact(String receiverId){
            this.receiverID = receiverId;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The request carries the scanned id, this app's id, the user's own id and the
            // location stored on the Application object.
            JSONObject logdata = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();
            try {
                logdata.put("reciever_id", receiverID);
                logdata.put("app_id", app_id);
                logdata.put("cust_id", id);
                logdata.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                logdata.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());

                String response = NetworkAPI.sendHTTPData("https://service.example/Api.svc/getname", logdata);

                JSONObject jsonObj = new JSONObject(response);
                JSONObject jobj;
                // All five values come from the getNameResult object; if the request or parsing
                // fails, the exception is only printed and the fields keep their earlier values.
                jobj = jsonObj.getJSONObject("getNameResult");

                merchantName = jobj.getString("name");
                imgURL = jobj.getString("imgURL");
                resultScanFriendsCell = jobj.getString("cell_phone");
                result = jobj.getString("status");
                resp = jobj.getString("resp_code");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first so that the dialog shown next is not hidden behind it.
            progressDialog.dismiss();
            try {
                // A resp_code of 00 is treated as a found customer; any other code gives the
                // invalid-QR dialog. If resp is still null, the call throws and the catch below
                // shows that same dialog.
                if (resp.equals("00")) {
                    // This second duplicate check goes by phone number, while the scan-time check
                    // went by customer id.
                    if (QPayCustomerDatabase.isAlreadyInChatListcontact(resultScanFriendsCell) > 0) {
                        custumdialogfailure("Already in List!", "Already in your chat list.");
                    }else {
                        foundFriends(merchantName, resultScanFriendsCell, imgURL, return_cust_id);
                    }

                } else {
                    custumdialogfailure("Invalid QRcode!", "You seem to have scanned invalid QRcode. Please scan proper QRcode.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    custumdialogfailure("Invalid QRcode!", "You seem to have scanned invalid QRcode. Please scan proper QRcode.");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here, on the UI thread, and kept in a field so that onPostExecute can
            // dismiss it.
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }




    /**
     * Shows the found customer and offers two ways out: Cancel goes back to the add-contact
     * screen, and Add stores the contact locally before opening the chat list.
     */
    public void foundFriends(String friendsName, final String register_cell, String imgUrl, final String custID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.contact_found, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog alert = builder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ImageView imageView = dialogLayout.findViewById(R.id.friends_image_found);
        final TextView friends = dialogLayout.findViewById(R.id.frend_found);
        final TextView cont = dialogLayout.findViewById(R.id.frendcell_found);
        final TextView ok = dialogLayout.findViewById(R.id.ok);
        final TextView cancel = dialogLayout.findViewById(R.id.cancel);
        final TextView isUser = dialogLayout.findViewById(R.id.isUser);

        setPicassoImage(imgUrl, imageView);
        ok.setText("Add");
        cancel.setText("Cancel");
        isUser.setText(friendsName + " is QPay User!");
        friends.setText(friendsName);
        cont.setText("Your friend with Phone number " + register_cell + " is QPay user. Do you want to chat with your friend?");

        dialogLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                // Replacing this fragment destroys its view, which releases the camera through
                // onDestroyView.
                getFragmentManager().beginTransaction().replace(R.id.contact_fragment, new AddContactFragment()).commit();
            }
        });


        dialogLayout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                // The timestamp is formatted in the device's default time zone and locale, for
                // example as 2020-01-31 14:05:09.
                String currentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                // The new entry has no messages yet, so it is stored with the "No Message." text
                // and a "0" value alongside the scanned customer id.
                ChatModelList chatList = new ChatModelList(register_cell, friendsName, custID, imgUrl, currentDateAndTime, "No Message.", "0");
                QPayCustomerDatabase.insertChatListData(chatList);


                startActivity(new Intent(getActivity(), ChatActivity.class));
                getActivity().finish();

            }
        });
        alert.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float factor = metrics.density;
        // The target size is 300 by 420 dp; at a density of 2.0 this is 600 by 840 pixels.
        int width = (int) (300 * factor);
        int height = (int) (420 * factor);
        lp.width = width;
        lp.height = height;
        Window window = alert.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.CENTER);
        // lp was copied before setLayout, so applying it last sets the window to the fixed dp size
        // computed above.
        alert.getWindow().setAttributes(lp);

    }

    /**
     * The placeholder is shown while the image loads and also if it fails; noFade stops the image
     * from fading in when it arrives.
     */
    public void setPicassoImage(String url, ImageView imageView) {
        Picasso.get().load(url).placeholder(R.drawable.header_placeholder).error(R.drawable.header_placeholder).noFade().into(imageView);
    }
}
