/*
 * Sets up biometric sign-in for the stored customer, once the customer has proved their MPIN.
 * onCreate reads appId and custId from the customer database. If the setup flag is already set it
 * only shows a notice. If the device can authenticate, it opens the MPIN sheet. The entered PIN is
 * checked by CheckMpin, then confirmed with BiometricPrompt. A device-derived biometricId is then
 * sent with the PIN through UpdateBiometricAsync. Each step starts from the previous step's
 * success callback, so the order is fixed. The activity shows a result dialog that leads to
 * MainActivity, a status 97 dialog that opens MPIN setup, or a toast.
 */
package net.calleza.QPay.FingerPrint;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.mpin.SetMpinDialogFragment;

import org.json.JSONObject;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import android.util.Base64;
import java.util.concurrent.Executor;

public class FingerPrintActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Null until onAuthenticationSucceeded assigns it. getReqForUpdateBiometric reads it, so it
     * must only be called after that assignment.
     */
    String biometricId;
    public TextView title;
    boolean isSetupPending = false;
    public BiometricPrompt.PromptInfo promptInfo;
    public BiometricPrompt biometricPrompt;
    private ImageButton fingerPrintInterface;
    /**
     * Loaded once in onCreate, and sent as "appId" and "id" by both request builders.
     */
    private String appId, custId;
    private QPayCustomerDatabase QPayCustomerDatabase;



    /**
     * Returns the network provider's cached fix without asking for a new one. It returns null if
     * there is no location service, if neither fine nor coarse permission is granted, or if no fix
     * is cached. Either permission alone is enough to go on.
     */
    public static Location getCurrentLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Location location = null;

        if (locationManager != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without a location permission no location can be read
                return null;
            }
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * The first argument fills the title view and the second fills the body. The dialog is not
     * cancelable, so only the proceed view closes it, by opening MainActivity and finishing this
     * activity.
     */
    public void custumdialogsucess(String message, String status) {


        AlertDialog.Builder builder = new AlertDialog.Builder(FingerPrintActivity.this);

        LayoutInflater layoutInflater = this.getLayoutInflater();

        View v1 = layoutInflater.inflate(R.layout.custom_success, null);

        TextView dialogMsg = v1.findViewById(R.id.dialog_msg);
        TextView title = v1.findViewById(R.id.title);


        title.setText(message);
        dialogMsg.setText(status);



        builder.setView(v1);

        builder.setCancelable(false);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        v1.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent walletbalancea = new Intent(FingerPrintActivity.this, MainActivity.class);
                startActivity(walletbalancea);
                finish();

            }
        });

        dialog.show();

        //Grab the window of the dialog, and change the width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Size is fixed in dp and converted with the screen density. For example, density 2.0
        // gives a 600 by 640 pixel window, applied after show().
        int screenWidth = (int) (300 * metrics.density);
        int screenHeight = (int) (320 * metrics.density);
        lp.width = screenWidth;
        lp.height = screenHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);


    }

    /**
     * Same layout and sizing as the success dialog. Here the tap target is the message text
     * itself, which dismisses the dialog and opens SetMpinDialogFragment. That tap is its only
     * exit because it cannot be cancelled.
     */
    public void Status97(String message, String status) {


        AlertDialog.Builder builder = new AlertDialog.Builder(FingerPrintActivity.this);

        LayoutInflater layoutInflater = this.getLayoutInflater();

        View v1 = layoutInflater.inflate(R.layout.status_97_dialog, null);

        TextView dialogMsg = v1.findViewById(R.id.dialog_msg);
        TextView title = v1.findViewById(R.id.title);


        title.setText(message);
        dialogMsg.setText(status);



        builder.setView(v1);

        builder.setCancelable(false);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        v1.findViewById(R.id.dialog_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new SetMpinDialogFragment().show(getSupportFragmentManager(), "MPIN");

            }
        });

        dialog.show();

        //Grab the window of the dialog, and change the width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = (int) (300 * metrics.density);
        int screenHeight = (int) (320 * metrics.density);
        lp.width = screenWidth;
        lp.height = screenHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Builds the ValidateMpin body from appId, id, lat, lng and mPin. Coordinates come from the
     * live fix when there is one, else from LatLngPref. An exception from put is only logged, and
     * the partly filled object is still returned.
     */
    public JSONObject getReqForCheckMpin(String mpin) {
        JSONObject req = new JSONObject();
        Location location = getCurrentLocation(this);
        try {
            req.put("appId", appId);
            req.put("id", custId);
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                req.put("lat", lat);
                req.put("lng", lon);
            } else {
                req.put("lat", LatLngPref.getLat());
                req.put("lng", LatLngPref.getLng());
            }
            req.put("mPin", mpin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return req;
    }
    /**
     * Same fields as the MPIN check, plus the current biometricId.
     */
    public JSONObject getReqForUpdateBiometric(String mpin) {
        JSONObject req = new JSONObject();
        Location location = getCurrentLocation(this);
        try {
            req.put("appId", appId);
            req.put("id", custId);
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                req.put("lat", lat);
                req.put("lng", lon);
            } else {
                req.put("lat", LatLngPref.getLat());
                req.put("lng", LatLngPref.getLng());
            }
            req.put("mPin", mpin);
            req.put("biometricId", biometricId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return req;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {




        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_print);




        QPayCustomerDatabase = new QPayCustomerDatabase(CustomerApplication.getContext());
        QPayCustomerDatabase.getReadableDatabase();

        appId = QPayCustomerDatabase.getKeyAppId();
        custId = QPayCustomerDatabase.getCustomerID();

        toolbar = findViewById(R.id.toolbar);
        title=findViewById(R.id.title);
        title.setText("Biometric Setup");



        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        BiometricManager biometricManager = BiometricManager.from(this);
        int canAuthenticate = biometricManager.canAuthenticate();

        // The saved flag is checked before hardware state. An account already set up never sees
        // the MPIN sheet, even if biometrics are now unavailable.
        if ( GeneralPref.getBiometric()) {



            TextView texta=findViewById(R.id.texta);
            texta.setText("Biometric authentication is already set up");



        }
        else if(canAuthenticate ==BiometricManager.BIOMETRIC_SUCCESS){



            // The sheet hands back the entered PIN. That same PIN is reused later in the update
            // request, after the biometric prompt succeeds.
            new MPinBottomSheet(mPin -> {




                    CheckMpin checkMpin = new CheckMpin(FingerPrintActivity.this, getReqForCheckMpin(mPin), "https://api.wallet-backend.example/Service.svc/ValidateMpin", new CheckMpin.ValidateMPin() {
                        @Override
                        public void Onsuccess(String message) {

                            // The main executor makes the prompt callbacks run on the UI thread.
                            // The toast, the dialog and AsyncTask.execute below need that thread.
                            Executor executor = ContextCompat.getMainExecutor(getApplicationContext());

                            biometricPrompt=new BiometricPrompt(FingerPrintActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
                                @Override
                                public void onAuthenticationError(int i, @NonNull CharSequence errString) {
                                    super.onAuthenticationError(i, errString);
                                }

                                @Override
                                public void onAuthenticationFailed() {
                                    super.onAuthenticationFailed();



                                }

                                @RequiresApi(api = Build.VERSION_CODES.O)
                                @Override
                                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {

                                    super.onAuthenticationSucceeded(result);

                                    byte[] key;

                                    try {
                                        // PBKDF2 over the device's ANDROID_ID, using the bytes of
                                        // "salt", 10000 iterations and 256 bits, gives 32 bytes.
                                        // The same input gives the same bytes each time. Either
                                        // checked exception is rethrown unchecked inside this
                                        // callback.
                                        key = KeyDerivation.deriveKey(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), "salt".getBytes(), 10000, 256);
                                    } catch (NoSuchAlgorithmException e) {
                                        throw new RuntimeException(e);
                                    } catch (InvalidKeySpecException e) {
                                        throw new RuntimeException(e);
                                    }
                                    // NO_WRAP keeps the text on one line. Thirty-two bytes encode
                                    // to 44 Base64 characters, including one '=' pad.
                                    biometricId =  Base64.encodeToString(key, Base64.NO_WRAP);

                                    // Built only now, so that it carries the biometricId just
                                    // assigned above.
                                    UpdateBiometricAsync batterySettingAsync = new UpdateBiometricAsync(FingerPrintActivity.this, getReqForUpdateBiometric(mPin),
                                            "https://api.wallet-backend.example/Service.svc/UpdateBiometricSettings", new UpdateBiometricAsync.UpdateBiometric() {
                                        @Override
                                        public void Onsuccess(String message) {



                                            custumdialogsucess("Success", message);


                                        }

                                        @Override
                                        public void OnFail(String message) {

                                            Toast.makeText(FingerPrintActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    batterySettingAsync.execute();
                                }
                            });
                            // A negative button text is required when device credentials are not
                            // allowed. setConfirmationRequired(true) asks for an explicit confirm
                            // after passive methods such as face.
                            promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle("Biometrics Setup").setSubtitle("Use fingerprint or face to proceed").setNegativeButtonText("Cancel").setConfirmationRequired(true).build();
                            biometricPrompt.authenticate(promptInfo);

                        }

                        @Override
                        public void OnFail(String message) {
                            Toast.makeText(FingerPrintActivity.this, message, Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void On97(String message) {
                            // A status 97 reply uses "Failed" as the title and the server message
                            // as the body.
                            Status97("Failed",message);

                        }
                    });
                    checkMpin.execute();

            }).show(getSupportFragmentManager(), "MPIN_TAG");

        }else{


            // Checked again to choose the toast. Any other result code matches no case and shows
            // nothing.
            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    Toast.makeText(FingerPrintActivity.this, "no Biometric in hardware", Toast.LENGTH_SHORT).show();
                    break;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    Toast.makeText(FingerPrintActivity.this, "Not working", Toast.LENGTH_SHORT).show();
                    break;


                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    Toast.makeText(FingerPrintActivity.this, "no finger assigned", Toast.LENGTH_SHORT).show();
                    break;

            }
        }



    }

}
