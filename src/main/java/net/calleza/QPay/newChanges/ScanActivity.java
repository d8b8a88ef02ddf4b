/*
 * Reads a payment QR code and routes the decoded text to the matching payment screen. The text
 * comes from three sources: the Mobile Vision camera preview on a SurfaceView, the CodeScanner
 * view, or a gallery image decoded with ZXing. All three share the playMusic and scan flags and
 * the decryptCust_id field. A 24-character code is looked up on the server by Get_Trxn; a longer
 * one is handed on as a "UPI" payload; a URL, in the CodeScanner path, goes to a QRCInfoAsync
 * inquiry. When the international payment preference is set, onCreate also requests the customer's
 * own barcode and QR code, which onSuccess draws into a bottom sheet that can be shared as a PNG.
 */
package net.calleza.QPay.newChanges;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.CustumClasses.QPayProgressdialogwhite;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.MyCodeBottomSheet;
import net.calleza.QPay.R;
import net.calleza.QPay.SalesMerchants.IntMerchant;
import net.calleza.QPay.SalesMerchants.InternationalPaymentAsync;
import net.calleza.QPay.SalesMerchants.PaymentMerchantProceed;
import net.calleza.QPay.SalesMerchants.QRCInfoAsync;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivity extends AppCompatActivity implements InternationalPaymentAsync.PaymentInterface, View.OnClickListener {

    /**
     * Request code for the gallery picker. onActivityResult handles only this code with RESULT_OK
     * and data; any other code, or a cancelled pick, ends in the "File not found" toast.
     */
    private static final int PICK_PHOTO = 99;
    /**
     * Filled by Get_Trxn.onPostExecute: merch_name from the first "data" entry, status from the
     * top level of the response.
     */
    private String merch_name, status;
    /**
     * Last decoded text, written by whichever scan path passes the playMusic gate; the
     * QRCInfoAsync success callback reads it again later to attach it to the merchant.
     */
    private String decryptCust_id;
    private String url;

    /**
     * These three are loaded only in the international payment branch of onCreate and are used by
     * onSuccess and the bottom sheet callback.
     */
    private Animation mAnimationFadeIn;
    private Animation mAnimationFadeOut;
    private Animation mAnimationShake;

    /**
     * Assigned only when international payment is on, because BottomSheetBehavior.from needs the
     * sheet view that branch makes visible.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Beep created in onCreate from the raw resource; each accepted decode starts it, and
     * onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Surface that CameraSource draws its preview on; the callback in qrCodeReading starts and
     * stops the camera as it is created and destroyed.
     */
    private SurfaceView barcodeView;

    /**
     * Both ids are read from the local customer database in onCreate, copied into GeneralPref for
     * the request builders, and passed to MyCodeBottomSheet.
     */
    private String cust_id;
    private String app_id;

    private QPayCustomerDatabase getQPayCustomerDatabase;

    /**
     * QR-only Mobile Vision detector; qrCodeReading sets its processor, and onDestroy releases it
     * after cameraSource.
     */
    private BarcodeDetector barcodeDetector;

    private Button my_qr;
    /**
     * Created only when the camera permission was already granted in onCreate, which is also the
     * only case that sets permissionEnable, so onPause and onResume use that flag to guard it.
     */
    private CodeScanner mCodeScanner;
    /**
     * Second gate, on the 24-character path only: cleared before Get_Trxn starts and set back to
     * true in its onPostExecute, so at most one merchant lookup runs at a time.
     */
    private boolean scan = true;
    /**
     * Built in onCreate at a requested 640x480 preview size with autofocus; it feeds frames to
     * barcodeDetector.
     */
    private CameraSource cameraSource;

    private TextView titleTextView;
    /**
     * Gate for acting on a decoded value, from the camera or a picture from the gallery. The first
     * value handled clears it. So each scan path acts on at most one code per screen instance.
     */
    private boolean playMusic = true;
    /**
     * Set only in onCreate's granted branch; a permission granted later through the dialog leaves
     * it false, so only the CameraSource path runs then.
     */
    private boolean permissionEnable = false;
    private LinearLayout pickGallaryLayout;
    private static final int CAMERA_REQUEST_CODE = 101;

    /**
     * Replaced by a new dialog in each Get_Trxn.onPreExecute and dismissed in its onPostExecute.
     */
    private QPayProgressdialogwhite pDialog;

    private FrameLayout bottomLayout;

    /**
     * The sheet that holds the customer's own codes; onClick also renders it to a bitmap for
     * sharing.
     */
    private ConstraintLayout bottomSheetLayout;

    private AppCompatImageView shareImageView, closeDialogImageView, dragImageView, barcodeImageView, qrcodeImageView;
    private RelativeLayout showQRLayout;
    /**
     * Replaced by a new instance on every my_qr tap.
     */
    private MyCodeBottomSheet myCodeBottomSheet = null;

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's current size, after filling it with
     * color i so transparent areas come out in that color. The view must already be laid out,
     * because a zero width or height makes Bitmap.createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawColor(i);
        view.draw(canvas);
        return createBitmap;
    }

    private ImageButton back;

    /**
     * Looks up the merchant behind a 24-character terminal id and opens the payment screen on
     * success. It is an inner class, so it holds the activity while the request runs.
     */
    @SuppressLint("StaticFieldLeak")
    public class Get_Trxn extends AsyncTask<String, String, String> {

        String termId;

        public Get_Trxn(String termId) {
            super();
            this.termId = termId;
        }

        /**
         * Shows a non-cancelable progress dialog so the user cannot act while the lookup runs; it
         * is stored in the shared pDialog field.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new QPayProgressdialogwhite(ScanActivity.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Builds the request from appId, termId, customer id and the application's lat/lng, then
         * sends it. Any exception is printed and leaves json null, which onPostExecute treats as
         * an invalid code.
         */
        @Override
        protected String doInBackground(String... args) {
            JSONObject obj = new JSONObject();
            String json = null;

            try {
                obj.put("appId", GeneralPref.getAppId());
                obj.put("termId", termId);
                obj.put("id", GeneralPref.getCustId());
                obj.put("lat", ((CustomerApplication) getApplication()).getLat());
                obj.put("lng", ((CustomerApplication) getApplication()).getLng());

                String s = "post to merchant : " + obj;
                NetworkAPI networkAPI = new NetworkAPI();
                json = networkAPI.sendHTTPData("https://api.example/Service.svc/merchantinfoforsales", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Reopens the lookup gate whatever the outcome, before any parsing can fail.
            scan = true;
            try {
                pDialog.dismiss();
                pDialog.hide();
                if (json != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // Only the first element of "data" is read; a missing key or an empty
                        // array throws a JSONException, which the inner catch turns into the same
                        // invalid-code dialog.
                        JSONArray jArray = jsonObj.getJSONArray("data");
                        JSONObject c = jArray.getJSONObject(0);
                        merch_name = c.getString("MerchName");
                        status = jsonObj.getString("status");
                        JSONArray denomArray = c.getJSONArray("Denom");
                        boolean hasDenom = c.getBoolean("HasDenom");
                        String address = c.getString("Address");
                        String url = c.getString("ImageUrl");

                        // Only an exact status of "00" opens the payment screen; any other value,
                        // including "null", shows the failure dialog.
                        if (status != null && !status.equals("null") && !status.isEmpty() && status.equals("00")) {

                            // The terminal id is passed under "foren_id_scan". Denom is added only
                            // when HasDenom is true, and then as JSON text that the receiver has
                            // to parse.
                            Intent i = new Intent(ScanActivity.this, PaymentMerchantProceed.class);
                            i.putExtra("foren_id_scan", termId);
                            i.putExtra("name", merch_name);
                            i.putExtra("ImageUrl", url);
                            i.putExtra("Address", address);
                            i.putExtra("HasDenom", hasDenom);
                            if (hasDenom) {
                                i.putExtra("Denom", denomArray.toString());
                            }
                            startActivity(i);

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

    }

    /**
     * Decodes one code from a bitmap with ZXing. The pixels are copied into an int array of width
     * times height, so a 1080x1920 image needs 2,073,600 ints, about 8.3 MB. HybridBinarizer turns
     * them into black and white, and MultiFormatReader tries every format it supports, not only
     * QR. When nothing is found, decode throws, the exception is printed, and null is returned.
     */
    private String getQRImagePayload(Bitmap bMap) {
        String QRCodeInString = null;

        int[] intArray = new int[bMap.getWidth() * bMap.getHeight()];
        bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());

        RGBLuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), intArray);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Reader reader = new MultiFormatReader();
        try {
            Result result = null;
            result = reader.decode(bitmap);
            QRCodeInString = result.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return QRCodeInString;
    }

    /**
     * Wires the camera path together: a surface callback that starts and stops cameraSource, and a
     * detector processor that routes the results. It must run after barcodeDetector and
     * cameraSource are built, as both onCreate and onRequestPermissionsResult do.
     */
    private void qrCodeReading() {
        barcodeView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @SuppressLint("MissingPermission")
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The camera is started only if the permission is held at the moment the surface
                // appears; an IOException from start is swallowed, and the preview then stays
                // blank.
                try {
                    if (ContextCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(barcodeView.getHolder());
                    }


                } catch (IOException e) {
                    e.getMessage();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraSource.stop();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {

            @Override
            public void release() {
            }

            // Mobile Vision calls this on its own worker thread for each frame, so the handling is
            // posted to the main thread. playMusic is checked inside the posted runnable, so when
            // several frames are queued only the first runnable to run gets through.
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                try {
                    final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                    if (barcodes.size() != 0) {
                        runOnUiThread(() -> {
                        if (playMusic) {
                            playMusic = false;
                            mediaPlayer.start();
                            // Only the first barcode of the frame is used, even if several were
                            // detected.
                            decryptCust_id = barcodes.valueAt(0).displayValue.toString();
                            // Order of the branches matters: the own-id and logo checks come
                            // before the length test. For example, a 24-character text that is not
                            // the customer's id starts Get_Trxn, a 30-character one takes the
                            // "UPI" branch, and a 10-character one reaches the last dialog.
                            if (decryptCust_id != null && decryptCust_id.length() == 24 && !decryptCust_id.equals("QPay-Payment Simplified") && !decryptCust_id.equals(GeneralPref.getCustId())) {
                                if (scan) {
                                    scan = false;
                                    // QPAY Merchant
                                    GeneralPref.merchantType("QPAY");
                                    new Get_Trxn(decryptCust_id).execute();
                                }
                                String s = "result from qr : " + decryptCust_id;

                            } else if (decryptCust_id.equals(GeneralPref.getCustId())) {
                                custumdialogfailure("Not Found!", "You seem to have scanned your own QRcode. Please scan proper QRcode.");
                            } else if (decryptCust_id.equals("QPay-Payment Simplified")) {
                                custumdialogfailure("Invalid QRcode!", "You seem to have scanned QPay logo. Please scan proper QRcode.");
                            }
                            // UPI Merchant
                            else if (decryptCust_id.length() > 24) {
                                GeneralPref.merchantType("UPI");
                                GeneralPref.setUPIMerchant(decryptCust_id);
                                Intent upiMerchentIntent = new Intent(ScanActivity.this, PaymentMerchantProceed.class);
                                upiMerchentIntent.putExtra("upiMerchant", decryptCust_id);
                                startActivity(upiMerchentIntent);
                                finish();

                            } else {
                                custumdialogfailure("Invalid QRcode!", "You seem to have scanned non-QPay QRcode. Please scan proper QRcode.");
                            }
                        }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the image as PNG to images/shared_image.png in the cache folder, overwriting the
     * previous share. The quality value has no effect, because PNG is lossless. Returns a
     * FileProvider content URI, whose authority must match a provider declared in the manifest, or
     * null if writing throws an IOException.
     */
    private Uri saveImage(Bitmap image) {
        File imagesFolder = new File(getCacheDir(), "images");
        Uri uri = null;
        try {
            imagesFolder.mkdirs();
            File file = new File(imagesFolder, "shared_image.png");

            FileOutputStream stream = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();
            uri = FileProvider.getUriForFile(this, "net.calleza.QPay.provider", file);

        } catch (IOException e) {
            String s = "IOException while trying to write file for sharing: " + e.getMessage();
        }
        return uri;
    }

    /**
     * ACTION_SEND with FLAG_GRANT_READ_URI_PERMISSION, so the app the user picks can open the
     * content URI without storage permission.
     */
    private void shareImageUri(Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/png");
        startActivity(intent);
    }

    /**
     * Shows a non-cancelable dialog whose only button dismisses it and calls onBackPressed, so
     * every failure shown this way also closes the scan screen.
     */
    public void custumdialogfailure(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView txt, head;
        txt = (TextView) dialogView.findViewById(R.id.dialog_msg);
        head = (TextView) dialogView.findViewById(R.id.title);
        head.setText(title);
        txt.setText(message);

        dialogBuilder.setView(dialogView);

        dialogBuilder.setCancelable(false);

        final AlertDialog b = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own background show at the
        // edges.
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView proceed = (TextView) dialogView.findViewById(R.id.proceed_txt);
        b.show();

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                onBackPressed();
            }
        });
        // The size is set after show() from dp values scaled by display density; at density 2.0
        // the dialog becomes 640 by 680 pixels.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(b.getWindow().getAttributes());
        float d = this.getResources().getDisplayMetrics().density;
        lp.width = (int) (320 * d);
        lp.height = (int) (340 * d);
        lp.gravity = Gravity.CENTER;
        b.getWindow().setAttributes(lp);
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult matches. Below API 23 nothing is
     * requested, since the permission is granted at install there.
     */
    protected void makeRequestCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }


    /**
     * Handles a picked gallery image with the same routing as the camera, but without the null
     * check or the URL branch. MediaStore.getBitmap loads the image at full size before decoding.
     * An empty or missing decode result gives the "Not a valid QR code" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                if (bitmap != null) {
                    String decryption = getQRImagePayload(bitmap);
                    // After the first code has been handled, playMusic is false, so later picks
                    // are decoded but ignored without any message.
                    if (decryption != null && !decryption.isEmpty()) {
                        // Acts only while playMusic is true, which means no code has been
                        // handled yet.
                        if (playMusic) {
                            playMusic = false;
                            mediaPlayer.start();
                            decryptCust_id = decryption;
                            if (decryptCust_id.length() == 24 && !decryptCust_id.equals("QPay-Payment Simplified") && !decryptCust_id.equals(GeneralPref.getCustId())) {
                                if (scan) {
                                    scan = false;
                                    // QPAY Merchant
                                    GeneralPref.merchantType("QPAY");
                                    new Get_Trxn(decryptCust_id).execute();
                                }
                                String s = "result from qr : " + decryptCust_id;

                            } else if (decryptCust_id.equals(GeneralPref.getCustId())) {
                                custumdialogfailure("Not Found!", "You seem to have scanned your own QRcode. Please scan proper QRcode.");
                            } else if (decryptCust_id.equals("QPay-Payment Simplified")) {
                                custumdialogfailure("Invalid QRcode!", "You seem to have scanned QPay logo. Please scan proper QRcode.");
                            }
                            // UPI Merchant
                            else if (decryptCust_id.length() > 24) {
                                GeneralPref.merchantType("UPI");
                                GeneralPref.setUPIMerchant(decryptCust_id);
                                Intent upiMerchentIntent = new Intent(ScanActivity.this, PaymentMerchantProceed.class);
                                upiMerchentIntent.putExtra("upiMerchant", decryptCust_id);
                                startActivity(upiMerchentIntent);
                                finish();

                            } else {
                                custumdialogfailure("Invalid QRcode!", "You seem to have scanned non-QPay QRcode. Please scan proper QRcode.");
                            }

                        }
                    } else {
                        Toast.makeText(this, "Not a valid QR code", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "Something went wrong with selected image", Toast.LENGTH_SHORT).show();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        // finish() after super ends the activity even when the back press would otherwise be
        // consumed elsewhere; the failure dialog relies on this to close the screen.
        super.onBackPressed();
        finish();
    }

    /**
     * Each id is tested separately, so one click runs only the branch whose id matches.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.shareImageView) {
            // The sheet is drawn onto white so its transparent parts are not black in the shared
            // PNG; it must be laid out for getBitmapFromView to work.
            Uri uri = saveImage(getBitmapFromView(bottomSheetLayout, Color.WHITE));
            shareImageUri(uri);
        }

        if (view.getId() == R.id.dismissImageView) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        if (view.getId() == R.id.my_qr) {
            myCodeBottomSheet = new MyCodeBottomSheet(cust_id, app_id);
            myCodeBottomSheet.show(getSupportFragmentManager(), "mycode");
        }
    }

    private boolean isLoading = false;
    /**
     * Read from the launching intent's "isFromAtm" extra; it changes only the title text.
     */
    private boolean isFromAtm = false;

    /**
     * Setup order: load the views, load the ids and store them in GeneralPref, optionally request
     * the customer's own codes, build the detector and camera, then start scanning if the
     * permission is held. All of it is inside one try block, so an exception stops setup at that
     * point and is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.new_scan_pay);

            TextView titleText = (TextView) findViewById(R.id.titleText);
            barcodeView = (SurfaceView) findViewById(R.id.barcode_scanner);
            back = (ImageButton) findViewById(R.id.back);
            back.setOnClickListener(v -> onBackPressed());

            pickGallaryLayout = (LinearLayout) findViewById(R.id.pickGallaryLayout);
            mediaPlayer = MediaPlayer.create(this, R.raw.beep);

            bottomSheetLayout = (ConstraintLayout) findViewById(R.id.bottomSheetLayout);
            showQRLayout = (RelativeLayout) findViewById(R.id.showQRLayout);

            bottomLayout = (FrameLayout) findViewById(R.id.relativeLayout);

            // Both getReadableDatabase and getWritableDatabase are called before the ids are read;
            // this opens the database, and creates or upgrades it if needed.
            getQPayCustomerDatabase = new QPayCustomerDatabase(getApplication());
            getQPayCustomerDatabase.getReadableDatabase();
            getQPayCustomerDatabase.getWritableDatabase();

            cust_id = getQPayCustomerDatabase.getCustomerID();
            app_id = getQPayCustomerDatabase.getKeyAppId();

            // Get_Trxn, getRequestParam and the own-code checks read these values back from
            // GeneralPref rather than from the fields.
            GeneralPref.setAppId(app_id);
            GeneralPref.setCustId(cust_id);

            my_qr = (Button) findViewById(R.id.my_qr);
            my_qr.setOnClickListener(this);

            if (getIntent() != null) {
                isFromAtm = getIntent().getBooleanExtra("isFromAtm", false);
            }

            if (isFromAtm)
                titleText.setText(getString(R.string.scan_to_withdraw));
            else
                titleText.setText(getString(R.string.scan_to_pay));

            // With international payment on, the customer's own codes are requested; the results
            // come back to this activity through onProgress, onSuccess and onFailed.
            if (GeneralPref.getInternationalPayment()) {
                mAnimationFadeIn = AnimationUtils.loadAnimation(this, R.anim.pop_win_content_fade_in);
                mAnimationFadeOut = AnimationUtils.loadAnimation(this, R.anim.pop_win_content_fade_out);
                mAnimationShake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);

                titleTextView = (TextView) findViewById(R.id.titleTextView);
                dragImageView = (AppCompatImageView) findViewById(R.id.dragImageView);
                shareImageView = (AppCompatImageView) findViewById(R.id.shareImageView);
                closeDialogImageView = (AppCompatImageView) findViewById(R.id.dismissImageView);

                bottomSheetLayout.setVisibility(View.VISIBLE);
                bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetLayout));

                shareImageView.setOnClickListener(this);
                closeDialogImageView.setOnClickListener(this);

                barcodeImageView = (AppCompatImageView) findViewById(R.id.barcodeImageView);
                qrcodeImageView = (AppCompatImageView) findViewById(R.id.qrCodeImageView);

                new InternationalPaymentAsync(this, getRequestParam(), "https://api.example/Service.svc/upicpqrcgeneration", this).execute();
            } else {
                bottomSheetLayout.setVisibility(View.GONE);
            }


            barcodeDetector = new BarcodeDetector.Builder(this)
                    .setBarcodeFormats(Barcode.QR_CODE)
                    .build();
            cameraSource = new CameraSource.Builder(this, barcodeDetector)
                    .setRequestedPreviewSize(640, 480)
                    .setAutoFocusEnabled(true)
                    .build();

            // Without the permission, only the request is made here. The CodeScanner view is then
            // never set up, and onRequestPermissionsResult starts just the CameraSource path.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                makeRequestCamera();
            } else {
                permissionEnable = true;
                playMusic = true;
                qrCodeReading();

                CodeScannerView scannerView = findViewById(R.id.scanner_view);
                mCodeScanner = new CodeScanner(this, scannerView);
                // The decode callback may not run on the main thread, so its work is posted with
                // runOnUiThread before the shared flags are touched.
                mCodeScanner.setDecodeCallback(result -> runOnUiThread(() -> {

                    if (result.getText() != null) {
                        if (playMusic) {
                            playMusic = false;
                            mediaPlayer.start();
                            decryptCust_id = result.getText();

                            // Same routing as the camera processor. The only difference is that
                            // the "UPI" branch here also requires the text not to be a valid URL,
                            // so long URLs fall through to the URL branch.
                            if (decryptCust_id != null && decryptCust_id.length() == 24 && !decryptCust_id.equals("QPay-Payment Simplified") && !decryptCust_id.equals(GeneralPref.getCustId())) {
                                if (scan) {
                                    scan = false;

                                    /**
                                     * Note: QPAY Merchant
                                     */
                                    GeneralPref.merchantType("QPAY");
                                    new Get_Trxn(decryptCust_id).execute();
                                }
                                String s = "result from qr : " + decryptCust_id;

                            } else if (decryptCust_id.equals(GeneralPref.getCustId())) {
                                custumdialogfailure
                                        ("Not Found!", "You seem to have scanned your own QRcode. Please scan proper QRcode.");
                            } else if (decryptCust_id.equals("QPay-Payment Simplified")) {
                                custumdialogfailure
                                        ("Invalid QRcode!", "You seem to have scanned QPay logo. Please scan proper QRcode.");
                            }

                            // UPI Merchant
                            else if (!Utils.isValidUrl(decryptCust_id) && decryptCust_id.length() > 24) {
                                GeneralPref.merchantType("UPI");
                                GeneralPref.setUPIMerchant(decryptCust_id);
                                Intent upiMerchentIntent = new Intent(this, PaymentMerchantProceed.class);
                                upiMerchentIntent.putExtra("upiMerchant", decryptCust_id);
                                startActivity(upiMerchentIntent);
                                finish();

                            } else if (GeneralPref.getInternationalPayment() && Utils.isValidUrl(decryptCust_id)) {
                                // MPQRC payload given as a valid URL
                                new QRCInfoAsync(this, getRequestParamURl(decryptCust_id), "https://api.example/Service.svc/qrcinfoinquiry", new QRCInfoAsync.QRCPaymentInterface() {

                                    @Override
                                    public void onSuccess(IntMerchant merchant) {
                                        // The raw payload is attached to the merchant, which is
                                        // both cached in AppCache and passed as the "merchant"
                                        // extra to the payment screen.
                                        merchant.setMpqrcPayload(decryptCust_id);
                                        AppCache.setMerchant(merchant);

                                        /**
                                         * Note: URL Type Transaction
                                         */
                                        GeneralPref.merchantType("URL");

                                        Intent upiMerchentIntent = new Intent(ScanActivity.this, PaymentMerchantProceed.class);
                                        upiMerchentIntent.putExtra("merchant", merchant);
                                        startActivity(upiMerchentIntent);
                                        finish();
                                    }

                                    // Left empty: with no connection, nothing is shown and the
                                    // screen stays open.
                                    @Override
                                    public void noInternetConnection(String message) {

                                    }

                                    @Override
                                    public void onFailed(String message) {
                                        // The failure message is shown only as a toast, so the
                                        // screen stays open.
                                        Toast.makeText(ScanActivity.this, message, Toast.LENGTH_LONG).show();
                                    }
                                }).execute();

                            } else {
                                custumdialogfailure
                                        ("Invalid QRcode!", "You seem to have scanned non-QPay QRcode. Please scan proper QRcode.");
                            }
                        }
                    }
                }));
            }
            // Opens a chooser for any image through ACTION_GET_CONTENT; the resolveActivity check
            // avoids an ActivityNotFoundException when no app can handle the request. The result
            // arrives in onActivityResult with PICK_PHOTO.
            pickGallaryLayout.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    Intent i = Intent.createChooser(intent, "Select Picture");
                    startActivityForResult(i, PICK_PHOTO);
                } else {
                    Toast.makeText(ScanActivity.this, "Not found", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body for the own-code request. Location comes from LatLngPref here, while Get_Trxn uses the
     * application object. If a put throws, the object built so far is returned.
     */
    private JSONObject getRequestParam() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same fields as getRequestParam, plus the scanned payload under "mpqrcPayload".
     */
    private JSONObject getRequestParamURl(String mpqrcPayload) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("mpqrcPayload", mpqrcPayload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The camera source is released before the detector that feeds on its frames.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraSource.release();
        barcodeDetector.release();
        if (mediaPlayer != null) {
            // A read still queued for the main thread must not start the released player.
            playMusic = false;
            mediaPlayer.release();
        }
    }

    /**
     * Any menu item, including the toolbar's up arrow, acts as back and so finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Frees the CodeScanner camera while the activity is paused; onResume starts its preview
     * again, and both are guarded because mCodeScanner exists only when permissionEnable is true.
     */
    @Override
    protected void onPause() {
        if (permissionEnable) {
            mCodeScanner.releaseResources();
        }
        super.onPause();
    }

    /**
     * Hides the sheet while the own codes are being generated; onSuccess shows it again.
     */
    @Override
    public void onProgress() {
        bottomSheetLayout.setVisibility(View.GONE);
    }

    /**
     * A denial opens the app's settings page with a hint toast. A grant, or an empty result array,
     * goes to the else branch.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Intent intent =
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Go to setting and give camera permission.", Toast.LENGTH_LONG).show();
            } else {
                // The surface usually already exists by now, so surfaceCreated will not fire
                // again. This is why the camera is started directly once the surface is valid,
                // with the permission checked once more first.
                new Handler().post(() -> {
                    playMusic = true;
                    qrCodeReading();
                    if (barcodeView.getHolder().getSurface() != null && barcodeView.getHolder().getSurface().isValid()
                            && ContextCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            cameraSource.start(barcodeView.getHolder());
                        } catch (IOException e) {
                            e.getMessage();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (permissionEnable) {
            mCodeScanner.startPreview();
        }
    }

    /**
     * Draws text as a CODE_128 barcode 150 pixels tall and as wide as Utils.getWidth reports, and
     * qrText as a QR code. It then sets up the sheet's expanded and collapsed visuals. On the
     * first run the sheet briefly peeks open; on later runs it shakes instead.
     */
    @Override
    public void onSuccess(String text, String qrText) {

        try {
            bottomSheetLayout.setVisibility(View.VISIBLE);

            boolean isAnimation = GeneralPref.getIntFirstTime();
            if (isAnimation)
                bottomSheetLayout.startAnimation(mAnimationShake);

            //BARCODE
            Bitmap barCode = Utils.createBarCode(text, BarcodeFormat.CODE_128, 150, Utils.getWidth(this));
            barcodeImageView.setImageBitmap(barCode);

            //QRC
            Utils.createQRCode(this, qrText, qrcodeImageView);

            // Fit-to-contents makes the expanded height follow the sheet's content instead of the
            // parent's height.
            bottomSheetBehavior.setFitToContents(true);

            bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int newState) {
                    // Only the expanded and collapsed states change the visuals; dragging,
                    // settling, half-expanded and hidden states leave them as they are.
                    switch (newState) {
                        case BottomSheetBehavior.STATE_EXPANDED: {
                            closeDialogImageView.setVisibility(View.VISIBLE);
                            closeDialogImageView.startAnimation(mAnimationFadeIn);

                            dragImageView.setImageDrawable(ContextCompat.getDrawable(ScanActivity.this, R.drawable.ic_double_arrow_down));
                            dragImageView.startAnimation(mAnimationFadeIn);

                            titleTextView.setText("Let Merchant Scan");
                        }
                        break;
                        case BottomSheetBehavior.STATE_COLLAPSED: {
                            dragImageView.setVisibility(View.VISIBLE);
                            dragImageView.startAnimation(mAnimationFadeIn);

                            titleTextView.setText("Show QR Code");

                            closeDialogImageView.setVisibility(View.GONE);
                            closeDialogImageView.startAnimation(mAnimationFadeOut);

                            dragImageView.setImageDrawable(ContextCompat.getDrawable(ScanActivity.this, R.drawable.ic_double_arrow_up));
                            dragImageView.startAnimation(mAnimationFadeIn);
                        }
                        break;
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float v) {

                }
            });

            // First-run peek: CountDownTimer calls onTick once when it starts, so the sheet
            // half-expands at once, and about 600 ms later onFinish collapses it. Hiding is
            // disabled during the peek and allowed again afterwards. Setting the flag means later
            // calls shake instead.
            if (!GeneralPref.getIntFirstTime()) {
                bottomSheetBehavior.setHideable(false);
                new CountDownTimer(600, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }

                    @Override
                    public void onFinish() {
                        bottomSheetBehavior.setHideable(true);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        GeneralPref.setIntFirstTime(true);
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty: with no connection, the sheet simply stays hidden after onProgress.
     */
    @Override
    public void noInternetConnection(String message) {

    }

    /**
     * A failed own-code request only shows a toast; the sheet stays hidden, and scanning still
     * works.
     */
    @Override
    public void onFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
