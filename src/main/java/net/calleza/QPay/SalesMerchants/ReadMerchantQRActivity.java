/*
 * Runs a scan-to-pay screen: it reads a payment QR code from the camera or from a picked gallery
 * image, sorts the decoded text into a kind of merchant, and opens the merchant payment screen for
 * it. Camera frames go to two decoders at once, a Mobile Vision CameraSource on a SurfaceView and
 * a CodeScanner view, while gallery images are decoded with ZXing. All three paths post their work
 * to the UI thread and share the playMusic and scan flags, so only the first decoded code is acted
 * on. A 24-character code is looked up on the server by Get_Trxn, a longer one becomes a UPI
 * merchant, and in the CodeScanner path a URL goes to an international inquiry or a web view. When
 * international payment is on, onCreate also starts InternationalPaymentAsync, whose callbacks
 * fill a shareable bottom sheet with the customer's own barcode and QR code.
 */
package net.calleza.QPay.SalesMerchants;

import android.Manifest;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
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
import net.calleza.QPay.ScanToOrder.WebviewActivity;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMerchantQRActivity extends AppCompatActivity implements InternationalPaymentAsync.PaymentInterface, View.OnClickListener{

    /**
     * SurfaceView that shows the Mobile Vision camera preview; the holder callback added in
     * qrCodeReading starts and stops cameraSource as this surface appears and goes away.
     */
    private SurfaceView barcodeView;
    /**
     * Shown in place of LayoutScan once a code is decoded, and also used as the target that posts
     * detection work onto the UI thread.
     */
    private LinearLayout black_view;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    private MediaPlayer mediaPlayer;
    private static final int CAMERA_REQUEST_CODE = 101;
    private QPayProgressdialogwhite pDialog;
    private QPayCustomerDatabase getQPayCustomerDatabase;
    private CodeScanner mCodeScanner;
    private Toolbar toolbar;
    private String cust_id;
    /**
     * Text of the last decoded code, written by whichever scan path fires first; the QRCInfoAsync
     * success callback reads it later as the payload.
     */
    private String decryptCust_id;
    private RelativeLayout LayoutScan;
    /**
     * status is filled by Get_Trxn.onPostExecute from the server reply, where "00" means the
     * merchant was found.
     */
    private  String merch_name,url,status;
    private  Button my_qr;
    /**
     * scan blocks a second Get_Trxn while one is running and is reset in its onPostExecute.
     * playMusic is a one-shot gate cleared by the first decoded code and set again only in
     * onCreate, so later detections are ignored. permissionEnable is true only when the camera was
     * already granted in onCreate, the only place mCodeScanner is built.
     */
    private boolean scan = true, playMusic = true, permissionEnable = false;
    private String app_id;
    private LinearLayout pickGallaryLayout;
    /**
     * Request code for the gallery chooser, matched in onActivityResult.
     */
    private static final int PICK_PHOTO = 99;
    private MyCodeBottomSheet myCodeBottomSheet = null;
    private ConstraintLayout bottomSheetLayout;
    private RelativeLayout showQRLayout;
    private AppCompatImageView shareImageView, closeDialogImageView, dragImageView;
    /**
     * Built only when international payment is enabled; the share and dismiss click handlers and
     * onSuccess use it, and those views are wired up only in that case.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private Animation mAnimationFadeIn, mAnimationFadeOut,mAnimationShake;
    private AppCompatImageView barcodeImageView, qrcodeImageView;
    private FrameLayout bottomLayout;
    private TextView titleTextView;
    private boolean isLoading = false;
    /**
     * Set from the "isFromAtm" intent extra; it only changes which heading string titleText shows.
     */
    private boolean isFromAtm = false;
    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size, painting defaultColor
     * first so transparent areas come out filled. The view must already be laid out, since a zero
     * width or height makes Bitmap.createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view, @ColorInt int defaultColor) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(defaultColor);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Decodes the bitmap with ZXing: the pixels are copied into an int array, binarized with
     * HybridBinarizer and passed to MultiFormatReader, which with no hints tries every format it
     * supports, so a non-QR barcode can also yield text. Returns null when nothing is decoded,
     * because the NotFoundException is caught and only logged.
     */
    private String getQRImagePayload(Bitmap bitmap) {
        String text = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Reader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(bBitmap);
            text = result.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Body for the code-generation request started in onCreate: app id and customer id from
     * GeneralPref plus location from LatLngPref. A JSON error is only logged and the partly filled
     * object is returned.
     */
    private JSONObject getRequestParam() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("appId", GeneralPref.getAppId());
            json.put("id", GeneralPref.getCustId());
            json.put("lat", LatLngPref.getLat());
            json.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same fields as getRequestParam plus the scanned URL as mpqrcPayload, for the international
     * QR inquiry.
     */
    private JSONObject getRequestParamURl(String payPayload) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("appId", GeneralPref.getAppId());
            json.put("id", GeneralPref.getCustId());
            json.put("lat", LatLngPref.getLat());
            json.put("lng", LatLngPref.getLng());
            json.put("mpqrcPayload", payPayload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Wires the Mobile Vision pipeline. The surface callback starts cameraSource once the preview
     * surface exists and stops it when the surface is destroyed, and the processor receives
     * decoded barcodes. It has to be registered before the surface is created for surfaceCreated
     * to fire; onRequestPermissionsResult covers the case where the surface already exists.
     */
    private void qrCodeReading() {
        barcodeView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // The camera is started only when CAMERA is granted; without it the start is
                    // left to the permission result handler.
                    if (ContextCompat.checkSelfPermission(ReadMerchantQRActivity.this,
                            Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(barcodeView.getHolder());
                    }
                } catch (IOException ex) {
                    String s = ex.getMessage();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the preview together with the surface; cameraSource itself is released in
                // onDestroy.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                try {
                    final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                    // Frames with no barcode are ignored; when several are found, only the first
                    // entry of the SparseArray is used.
                    if (barcodes.size() != 0) {
                        black_view.post(new Runnable() {
                            @Override
                            public void run() {
                                // The first decoded code clears playMusic, so detections from
                                // later frames that were already queued do nothing.
                                if (playMusic) {
                                    playMusic = false;
                                    mediaPlayer.start();
                                    LayoutScan.setVisibility(View.GONE);
                                    black_view.setVisibility(View.VISIBLE);
                                    decryptCust_id = barcodes.valueAt(0).displayValue.toString();
                                    // Sorting rule: a code of exactly 24 characters that is
                                    // neither the logo text nor the customer's own id is a
                                    // merchant terminal id to look up on the server. For example,
                                    // a 24-character id takes this branch, while a 30-character
                                    // code falls through to the UPI branch below. The own-id and
                                    // logo cases come next so that each gets its own message.
                                    if (decryptCust_id != null && decryptCust_id.length() == 24 && !decryptCust_id.equals("QPay-Payment Simplified") && !decryptCust_id.equals(GeneralPref.getCustId())) {
                                        if (scan) {
                                            scan = false;
                                            GeneralPref.merchantType("QPAY");
                                            new Get_Trxn(decryptCust_id).execute();
                                        }
                                        String s = "result from qr : " + decryptCust_id;
                                    } else if (decryptCust_id.equals(GeneralPref.getCustId())) {
                                        custumdialogfailure("Not Found!", "You seem to have scanned your own QRcode. Please scan proper QRcode.");
                                    } else if (decryptCust_id.equals("QPay-Payment Simplified")) {
                                        custumdialogfailure("Invalid QRcode!", "You seem to have scanned QPay logo. Please scan proper QRcode.");
                                    } else if (decryptCust_id.length() > 24) {
                                        GeneralPref.merchantType("UPI");
                                        GeneralPref.setUPIMerchant(decryptCust_id);
                                        Intent intent = new Intent(ReadMerchantQRActivity.this, PaymentMerchantProceed.class);
                                        intent.putExtra("upiMerchant", decryptCust_id);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        custumdialogfailure("Invalid QRcode!", "You seem to have scanned non-QPay QRcode. Please scan proper QRcode.");
                                    }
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
     * Writes the bitmap as a PNG to images/shared_image.png under the app cache directory,
     * replacing the previous shared file. It returns a content Uri from FileProvider for the given
     * authority, which must match a provider configured for that cache path. On an IOException it
     * returns null. PNG is lossless, so the quality value 90 has no effect.
     */
    private Uri saveImage(Bitmap mBitmap) {
        // Save this bitmap to a file.
        File cachePath = new File(getCacheDir(), "images");
        Uri bmpUri = null;
        try {
            cachePath.mkdirs(); // Don't forget to make the directory
            File file = new File(cachePath, "shared_image.png");
            FileOutputStream stream = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();
            bmpUri = FileProvider.getUriForFile(this, "net.calleza.QPay.provider", file);
        } catch (IOException e) {
            String s = "IOException while trying to write file for sharing: " + e.getMessage();
        }
        return bmpUri;
    }

    /**
     * Sends the image with ACTION_SEND; FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open
     * the FileProvider Uri, which it could not read otherwise.
     */
    private void shareImageUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/png");
        startActivity(intent);
    }

    /**
     * Looks up a scanned 24-character merchant terminal id on the server. onPreExecute shows a
     * non-cancelable progress dialog, and doInBackground posts the request and returns the raw
     * reply or null. onPostExecute then parses the reply on the UI thread and either opens the
     * payment screen or shows the invalid-code dialog.
     */
    public class Get_Trxn extends AsyncTask<String, String, String> {

        String response = null;
        String termId;

        public Get_Trxn(String termId) {
            this.termId = termId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new QPayProgressdialogwhite(ReadMerchantQRActivity.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {

            // Location here comes from CustomerApplication, not from LatLngPref as in the other
            // request builders.
            JSONObject json = new JSONObject();
            try {
                json.put("appId", GeneralPref.getAppId());
                json.put("termId", termId);
                json.put("id", GeneralPref.getCustId());
                json.put("lat", ((CustomerApplication) getApplication()).getLat());
                json.put("lng", ((CustomerApplication) getApplication()).getLng());
                new NetworkAPI();
                // Any exception, including a failed call, leaves response null, which
                // onPostExecute treats as an invalid code.
                response = NetworkAPI.sendHTTPData("https://api.payments.example/Service.svc/merchantinfoforsales", json);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Re-enabled on every outcome so another lookup can start, but playMusic stays false,
            // so the scan paths will not fire again on this screen.
            scan = true;
            try {
                pDialog.dismiss();
                pDialog.hide();
                if (result != null) try {
                    // The reply must have a data array whose first object carries MerchName, Denom
                    // as an array, HasDenom, Address and ImageUrl, plus a top-level status. Any
                    // missing key throws JSONException and ends in the invalid-code dialog. Denom
                    // is read before HasDenom is checked, so it must be present in both cases.
                    JSONObject jObject = new JSONObject(result);
                    JSONArray jsonArray = jObject.getJSONArray("data");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    merch_name = jsonObject.getString("MerchName");
                    status = jObject.getString("status");
                    JSONArray jsonArrayDummy = jsonObject.getJSONArray("Denom");
                    boolean hasDenom = jsonObject.getBoolean("HasDenom");
                    String address = jsonObject.getString("Address");
                    String imageUrl = jsonObject.getString("ImageUrl");
                    if (status != null && !status.equals("null") && !status.isEmpty()) {
                        // "00" is the only success status; for example "01", an empty status or
                        // the literal text "null" all show the invalid-code dialog.
                        if (status.equals("00")) {
                            Intent intent = new Intent(ReadMerchantQRActivity.this, PaymentMerchantProceed.class);
                            intent.putExtra("foren_id_scan", termId);
                            intent.putExtra("name", merch_name);
                            intent.putExtra("ImageUrl", imageUrl);
                            intent.putExtra("Address", address);
                            intent.putExtra("HasDenom", hasDenom);
                            if (hasDenom) {
                                intent.putExtra("Denom", jsonArrayDummy.toString());
                            }
                            // Unlike the UPI branch, this does not call finish(), so going back
                            // returns to this scanner with its result overlay still showing.
                            startActivity(intent);
                        } else {
                            custumdialogfailure("Invalid QRcode!", "You seem to have scanned invalid QRcode. Please scan proper QRcode.");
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
                else {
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
     * Shows a non-cancelable error dialog from the custum_dialog_invitefriends_fail layout with
     * the given title and message. Its proceed button dismisses the dialog and leaves this screen
     * through onBackPressed, so each error shown this way ends the scanning session.
     */
    public void custumdialogfailure(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ReadMerchantQRActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg = ((TextView) dialogView.findViewById(R.id.dialog_msg));
        TextView dialogTitle = ((TextView) dialogView.findViewById(R.id.title));
        dialogTitle.setText(title);
        dialog_msg.setText(message);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final Dialog dialog = dialogBuilder.create();
        // Removes the default window background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.show();
        // The size is set after show(): the window's current attributes are copied and only width,
        // height and gravity are overridden. The 320 by 340 dp are turned into pixels by density,
        // for example 640 by 680 px at density 2.0.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (320 * this.getResources().getDisplayMetrics().density);
        lp.height = (int) (340 * this.getResources().getDisplayMetrics().density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Asks for CAMERA at runtime with request code 1, the code onRequestPermissionsResult checks.
     * Below API 23 permissions are granted at install, so nothing is asked.
     */
    protected void makeRequestCamera() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            // Get the Image from data
            Uri selectedImage = data.getData();
            try {
                // An IOException while loading the image is only logged, with no message to the
                // user.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                if (bitmap != null) {
                    String result = getQRImagePayload(bitmap);
                    if (result != null && !result.isEmpty()) {
                        // Passes through the same playMusic gate, so a pick made after a camera
                        // scan has already fired does nothing.
                        black_view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (playMusic) {
                                    playMusic = false;
                                    mediaPlayer.start();
                                    LayoutScan.setVisibility(View.GONE);
                                    black_view.setVisibility(View.VISIBLE);
                                    decryptCust_id = result;
                                    if (decryptCust_id != null && decryptCust_id.length() == 24 && !decryptCust_id.equals("QPay-Payment Simplified") && !decryptCust_id.equals(GeneralPref.getCustId())) {
                                        if (scan) {
                                            scan = false;
                                            GeneralPref.merchantType("QPAY");
                                            new Get_Trxn(decryptCust_id).execute();
                                        }
                                        String s = "result from qr : " + decryptCust_id;
                                    } else if (decryptCust_id.equals(GeneralPref.getCustId())) {
                                        custumdialogfailure("Not Found!", "You seem to have scanned your own QRcode. Please scan proper QRcode.");
                                    } else if (decryptCust_id.equals("QPay-Payment Simplified")) {
                                        custumdialogfailure("Invalid QRcode!", "You seem to have scanned QPay logo. Please scan proper QRcode.");
                                    } else if (decryptCust_id.length() > 24) {
                                        GeneralPref.merchantType("UPI");
                                        GeneralPref.setUPIMerchant(decryptCust_id);
                                        Intent merchantIntent = new Intent(ReadMerchantQRActivity.this, PaymentMerchantProceed.class);
                                        merchantIntent.putExtra("upiMerchant", decryptCust_id);
                                        startActivity(merchantIntent);
                                        finish();
                                    } else {
                                        custumdialogfailure("Invalid QRcode!", "You seem to have scanned non-QPay QRcode. Please scan proper QRcode.");
                                    }
                                }
                            }
                        });
                    } else {
                        // Reached when ZXing found no code or decoded an empty string.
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

        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.shareImageView) {
            Bitmap bitmap = getBitmapFromView(bottomSheetLayout, ContextCompat.getColor(this, android.R.color.white));
            Uri uri = saveImage(bitmap);
            shareImageUri(uri);
        }

        if (view.getId() == R.id.dismissImageView) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        if (view.getId() == R.id.my_qr) {
            myCodeBottomSheet = new MyCodeBottomSheet(cust_id, app_id);
            myCodeBottomSheet.show(getSupportFragmentManager(), "mycode");
        }
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
                setContentView(R.layout.scan_pay);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                TextView Title = (TextView) toolbar.findViewById(R.id.title);
                Title.setText("Scan Code");
                TextView titleText = (TextView) findViewById(R.id.titleText);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                toolbar.setNavigationOnClickListener(view -> onBackPressed());
                barcodeView = (SurfaceView) findViewById(R.id.barcode_scanner);
                black_view = (LinearLayout) findViewById(R.id.black_view);
                LayoutScan = (RelativeLayout) findViewById(R.id.LayoutScan);
                pickGallaryLayout = (LinearLayout) findViewById(R.id.pickGallaryLayout);
                // Beep played once, when the first code is decoded.
                mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                bottomSheetLayout = findViewById(R.id.bottomSheetLayout);
                showQRLayout = (RelativeLayout) findViewById(R.id.showQRLayout);
                bottomLayout = (FrameLayout) findViewById(R.id.relativeLayout);

                // Customer and app ids are read from the local customer database and copied into
                // GeneralPref, where the request builders and the own-code check read them.
                getQPayCustomerDatabase = new QPayCustomerDatabase(getApplication());
                getQPayCustomerDatabase.getReadableDatabase();
                getQPayCustomerDatabase.getWritableDatabase();
                cust_id = getQPayCustomerDatabase.getCustomerID();
                app_id = getQPayCustomerDatabase.getKeyAppId();

                GeneralPref.setAppId(app_id);
                GeneralPref.setCustId(cust_id);

                my_qr = (Button) findViewById(R.id.my_qr);
                my_qr.setOnClickListener(this);

                if (getIntent() != null) {
                    isFromAtm = getIntent().getBooleanExtra("isFromAtm", false);
                }
                if (isFromAtm) {
                    titleText.setText(getString(R.string.scan_to_withdraw));
                } else {
                    titleText.setText(getString(R.string.scan_to_pay));
                }

            // The bottom sheet with the customer's own codes is used only for international
            // payment; otherwise it is hidden and its views and behavior stay null.
            if (GeneralPref.getInternationalPayment()) {
                mAnimationFadeIn = AnimationUtils.loadAnimation(this, R.anim.pop_win_content_fade_in);
                mAnimationFadeOut = AnimationUtils.loadAnimation(this, R.anim.pop_win_content_fade_out);
                mAnimationShake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);

                titleTextView = findViewById(R.id.titleTextView);
                dragImageView = findViewById(R.id.dragImageView);

                shareImageView = findViewById(R.id.shareImageView);
                closeDialogImageView = (AppCompatImageView) findViewById(R.id.dismissImageView);

                bottomSheetLayout.setVisibility(View.VISIBLE);
                bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetLayout));
                shareImageView.setOnClickListener(this);
                closeDialogImageView.setOnClickListener(this);
                barcodeImageView = (AppCompatImageView) findViewById(R.id.barcodeImageView);
                qrcodeImageView = (AppCompatImageView) findViewById(R.id.qrCodeImageView);

                // Fetches the codes for the sheet; results come back through the PaymentInterface
                // callbacks implemented below.
                new InternationalPaymentAsync(this, getRequestParam(), "https://api.payments.example/Service.svc/upicpqrcgeneration", this).execute();
            } else {
                bottomSheetLayout.setVisibility(View.GONE);
            }

            // The detector is limited to QR codes, and the camera is asked for a 640 by 480
            // preview with autofocus to feed it.
            barcodeDetector = new BarcodeDetector.Builder(this)
                    .setBarcodeFormats(Barcode.QR_CODE)
                    .build();

            cameraSource = new CameraSource
                    .Builder(this, barcodeDetector)
                    .setRequestedPreviewSize(640, 480)
                    .setAutoFocusEnabled(true)
                    .build();
            // Without the permission only the request is made. The Mobile Vision pipeline is wired
            // later in onRequestPermissionsResult, but the CodeScanner is not built on that path
            // and permissionEnable stays false.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                makeRequestCamera();
            } else {
                permissionEnable = true;
                playMusic = true;
                qrCodeReading();
                CodeScannerView scannerView = findViewById(R.id.scanner_view);
                // CodeScanner reports results from its own thread, so the callback moves to the UI
                // thread before the shared sorting runs.
                mCodeScanner = new CodeScanner(this, scannerView);
                mCodeScanner.setDecodeCallback(result -> runOnUiThread(() -> {
                    if (result.getText() != null) {
                        black_view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (playMusic) {
                                    playMusic = false;
                                    mediaPlayer.start();
                                    LayoutScan.setVisibility(View.GONE);
                                    black_view.setVisibility(View.VISIBLE);
                                    decryptCust_id = result.getText();
                                    if (decryptCust_id != null && decryptCust_id.length() == 24 && !decryptCust_id.equals("QPay-Payment Simplified") && !decryptCust_id.equals(GeneralPref.getCustId())) {
                                        if (scan) {
                                            scan = false;
                                            GeneralPref.merchantType("QPAY");
                                            new Get_Trxn(decryptCust_id).execute();
                                        }
                                        String s = "result from qr : " + decryptCust_id;
                                    } else if (decryptCust_id.equals(GeneralPref.getCustId())) {
                                        custumdialogfailure("Not Found!", "You seem to have scanned your own QRcode. Please scan proper QRcode.");
                                    } else if (decryptCust_id.equals("QPay-Payment Simplified")) {
                                        custumdialogfailure("Invalid QRcode!", "You seem to have scanned QPay logo. Please scan proper QRcode.");
                                    } else if (!Utils.isValidUrl(decryptCust_id) && decryptCust_id.length() > 24) {
                                        GeneralPref.merchantType("UPI");
                                        GeneralPref.setUPIMerchant(decryptCust_id);
                                        Intent intent = new Intent(ReadMerchantQRActivity.this, PaymentMerchantProceed.class);
                                        intent.putExtra("upiMerchant", decryptCust_id);
                                        startActivity(intent);
                                        finish();
                                    } else if (GeneralPref.getInternationalPayment() && Utils.isValidUrl(decryptCust_id)) {
                                        // The URL is sent as mpqrcPayload. On success the returned
                                        // merchant gets the same payload, is cached in AppCache
                                        // and is passed in the intent under the "URL" merchant
                                        // type.
                                        new QRCInfoAsync(ReadMerchantQRActivity.this,
                                                getRequestParamURl(decryptCust_id), "https://api.payments.example/Service.svc/qrcinfoinquiry",
                                                new QRCInfoAsync.QRCPaymentInterface() {
                                                    @Override
                                                    public void onSuccess(IntMerchant merchant) {
                                                        merchant.setMpqrcPayload(decryptCust_id);
                                                        AppCache.setMerchant(merchant);
                                                        GeneralPref.merchantType("URL");
                                                        Intent intent = new Intent(ReadMerchantQRActivity.this, PaymentMerchantProceed.class);
                                                        intent.putExtra("merchant", merchant);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void noInternetConnection(String err) {

                                                    }

                                                    @Override
                                                    public void onFailed(String err) {
                                                        // Only a toast on failure; playMusic stays false, so
                                                        // no new scan is handled until the screen is opened
                                                        // again.
                                                        Toast.makeText(ReadMerchantQRActivity.this, err, Toast.LENGTH_LONG).show();
                                                    }
                                                }).execute();
                                    } else if (decryptCust_id.startsWith("http://") || decryptCust_id.startsWith("https://")) {
                                        Intent intent = new Intent(ReadMerchantQRActivity.this, WebviewActivity.class);
                                        intent.putExtra("url", decryptCust_id);
                                        // There is no finish() here, so returning from the web
                                        // view comes back to this screen.
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                }));
            }

            // Opens a chooser for any image, and the picked one comes back to onActivityResult
            // with PICK_PHOTO. If no app handles ACTION_GET_CONTENT, a toast is shown instead.
            pickGallaryLayout.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                if (intent.resolveActivity(this.getPackageManager()) != null) {
                    // Bring up gallery to select a photo
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_PHOTO);
                } else {
                    Toast.makeText(this, "Not found", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraSource.release();
        barcodeDetector.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (permissionEnable) mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    public void onProgress() {
        bottomSheetLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length != 0
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Go to setting and give camera permission.",Toast.LENGTH_LONG).show();
            } else {
                // Posting defers the work until after this callback returns, and the permission is
                // checked again before starting, so an empty result never starts the camera
                // without it.
                Handler handler = new Handler();
                handler.post(() -> {
                    qrCodeReading();
                    // The preview's surface was made before the grant, so its callback will not start the camera.
                    if (barcodeView.getHolder().getSurface() != null && barcodeView.getHolder().getSurface().isValid()
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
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

        if (permissionEnable) mCodeScanner.startPreview();
    }

    @Override
    public void onSuccess(String payLoad, String header) {
        try {
            bottomSheetLayout.setVisibility(View.VISIBLE);
            // getIntFirstTime() becomes true once the first-run hint below has finished, so later
            // visits get a shake instead of the hint.
            if (GeneralPref.getIntFirstTime()) bottomSheetLayout.startAnimation(mAnimationShake);

            Bitmap bitmap = Utils.createBarCode(payLoad, BarcodeFormat.CODE_128, 150, Utils.getWidth(this));
            barcodeImageView.setImageBitmap(bitmap);
            Utils.createQRCode(this, header, qrcodeImageView);

            bottomSheetBehavior.setFitToContents(true);
            bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int i) {
                    if (i == BottomSheetBehavior.STATE_EXPANDED) {
                        closeDialogImageView.setVisibility(View.VISIBLE);
                        closeDialogImageView.startAnimation(mAnimationFadeIn);
                        dragImageView.setImageDrawable(ContextCompat.getDrawable(ReadMerchantQRActivity.this, R.drawable.ic_double_arrow_down));
                        dragImageView.startAnimation(mAnimationFadeIn);
                        titleTextView.setText("Let Merchant Scan");
                    }
                    if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                        dragImageView.setVisibility(View.VISIBLE);
                        dragImageView.startAnimation(mAnimationFadeIn);
                        titleTextView.setText("Show QR Code");

                        closeDialogImageView.setVisibility(View.GONE);
                        closeDialogImageView.startAnimation(mAnimationFadeOut);
                        dragImageView.setImageDrawable(ContextCompat.getDrawable(ReadMerchantQRActivity.this, R.drawable.ic_double_arrow_up));
                        dragImageView.startAnimation(mAnimationFadeIn);
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float v) {

                }
            });
            // First-run hint: the sheet is made non-hideable and pulled half open; when the 600 ms
            // timer ends it is collapsed, made hideable again, and the flag is stored so the hint
            // runs once. Because the 1000 ms interval is longer than the 600 ms total, the timer
            // mainly works as a 0.6 s delay before onFinish.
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

    @Override
    public void noInternetConnection(String message) {

    }

    @Override
    public void onFailed(String err) {
        Toast.makeText(this, err, Toast.LENGTH_LONG).show();
    }
}
