/*
 * Shows the tickets of one TicketData passed in by Intent, with their total plus service charge,
 * and pays for them through the bill-payment endpoint. Tapping proceed checks the stored balance
 * against the grand total and the ticket total against 50. It then authenticates with an MPIN
 * bottom sheet, or with a fingerprint prompt when the biometric preference is on and the device
 * reports success. Both routes build the JSON request in getRequestParam and run
 * FunlandBillPaymentAsync, whose callbacks save the new balance and show a success or failure
 * dialog. grandTotal, alphanumericKey and failedAttempts are state shared between these steps.
 */
package net.calleza.QPay.funland;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import android.util.Base64;
import java.util.concurrent.Executor;

import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.FingerPrint.KeyDerivation;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.funland.adapter.TicketAdapter;
import net.calleza.QPay.funland.model.TicketData;
import net.calleza.QPay.funland.network.FunlandBillPaymentAsync;

import org.json.JSONObject;

public class TicketDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TicketData ticketData;
    private RecyclerView ticketRecyclerView;
    private TicketAdapter adapter;
    private TextView totalTextView;
    private TextView description;
    private TextView service_charge;
    private AppCompatButton proceedBttn;
    /**
     * Replaced in onCreate by the "shift" extra, which is null when the Intent lacks it.
     */
    private String shift = "";
    private String games;
    private TextView shiftStartNote;
    private TextView shiftEndNote;
    /**
     * Ticket total plus service charge, set in initComponents; onClick compares it with the stored
     * balance.
     */
    Double grandTotal = 0.0;
    /**
     * Base64 form of the key derived after a successful fingerprint; null until then, and sent as
     * biometricId in every later request from this activity.
     */
    private String alphanumericKey;
    private int failedAttempts = 0; // Tracks failed fingerprint attempts
    private static final int MAX_FAILED_ATTEMPTS = 5; // Maximum allowed failed attempts
    BiometricPrompt biometricPrompt;
    BiometricPrompt.PromptInfo promptInfo;
    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funland_ticket_details);
        if (getIntent() != null){
            // The ticket list, totals and game phase id all come from this extra; initComponents
            // reads it directly, so the extra must be present.
            ticketData = (TicketData) getIntent().getSerializableExtra("ticket");
            shift = getIntent().getStringExtra("shift");
        }
        initComponents();
    }

    private void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Ticket Details");
        // The toolbar back arrow goes through onBackPressed, so it also reopens the menu screen.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ticketRecyclerView = findViewById(R.id.recyclerViewTickets);
        totalTextView = findViewById(R.id.totalAmountTextView);

        description = findViewById(R.id.description);
        service_charge = findViewById(R.id.service_charge);
        shiftStartNote = findViewById(R.id.shiftStartNote);
        shiftEndNote = findViewById(R.id.shiftEndNote);
        // A null shift makes equals throw; the catch logs it and the open and close notes keep
        // their layout text. Any value other than Day or Evening also leaves them unchanged.
        try {
            if (shift.equals("Day")){
                shiftStartNote.setText("Open:" + BalancePref.getStartTimeForFunland());
                shiftEndNote.setText("Close:" + BalancePref.getEndTimeForFunland());

            }
            if(shift.equals("Evening")){
                shiftStartNote.setText("Open:" + BalancePref.getStartTimeForFunland());
                shiftEndNote.setText("Close:" + BalancePref.getEndTimeForFunland());

            }
        }catch (Exception e){
            e.printStackTrace();
        }
            // Description text comes from preferences, not from the ticket data.
            description.setText(BalancePref.getDescription());

        proceedBttn = findViewById(R.id.proceedBttn);

        adapter = new TicketAdapter(ticketData.getTicketList());
        ticketRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ticketRecyclerView.setAdapter(adapter);

        // Both parts are parsed from strings: total "1000" and service charge "50" give 1050.0,
        // displayed as "NPR 1050.0". A non-numeric value throws NumberFormatException out of
        // onCreate.
        grandTotal = Double.parseDouble(ticketData.getTotalAmount()) + Double.parseDouble(ticketData.getServiceCharge());
        totalTextView.setText("NPR "+grandTotal);


        // Service charge is shown exactly as received, without the NPR prefix.
        service_charge.setText(ticketData.getServiceCharge());
        proceedBttn.setOnClickListener(this);



    }



    private void showPinPrompt() {
        // The bottom sheet hands the entered MPIN to this lambda, which builds the request and
        // starts the async payment; the amount sent is the ticket total without the service
        // charge.
        MPinBottomSheet mPinBottomSheet = new MPinBottomSheet(mpin -> new FunlandBillPaymentAsync(TicketDetailsActivity.this, getRequestParam(mpin,ticketData.getGamePhaseId(),ticketData.getTotalAmount()), "https://api.example/Service.svc/billpayment", new FunlandBillPaymentAsync.FunlandBillpaymentInterface() {
            @Override
            public void onFailed(String msg) {
                custumdialogfailure("Failure",msg);
            }

            @Override
            public void onSuccess(String msg,String balance,String walletBalancetext) {
                // The new balance is formatted and saved before the dialog appears, so a later
                // balance check in onClick uses the post-payment value.
                Decimalformate decimalformate = new Decimalformate();
                String StrBalnc = decimalformate.decimalFormate(balance);
                BalancePref.setAvailableAmount(StrBalnc);
                custumdialogSucess("Success",msg,walletBalancetext);

            }
        }).execute());
        mPinBottomSheet.show(getSupportFragmentManager(),"MPIN_TAG");

    }

    /**
     * Shared by both payment routes: the MPIN route passes the typed PIN, and the fingerprint
     * route passes alphanumericKey as mpin too. While biometricId is still null, Android's
     * JSONObject.put removes that key, so such requests carry no biometricId.
     */
    private JSONObject getRequestParam(String mpin,String gamePhaseId,String amount) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id",GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("mpin", mpin);
            jsonObject.put("gamePhaseId",gamePhaseId);
            jsonObject.put("biometricId",alphanumericKey);
            jsonObject.put("amount",amount);



        } catch (Exception e) {
            // A failing put is only logged; the caller receives the object with the fields added
            // so far.
            e.printStackTrace();
        }

        return jsonObject;
    }

    private JSONObject getDownalodRequestParam(String ticketId) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id",GeneralPref.getCustId());
            jsonObject.put("ticketId",ticketId);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
    /**
     * The dialog cannot be dismissed by back or an outside touch; its only way out is proceed_txt,
     * which leaves this screen.
     */
    public void custumdialogSucess(String title, String msg,String walletBalance) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);

        TextView dialog_msg = dialogView.findViewById(R.id.dialog_msg);
        TextView title_txt = dialogView.findViewById(R.id.title);
        title_txt.setText(title);

        dialog_msg.setText(msg);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        Dialog dialog = dialogBuilder.create();
        // The transparent window background lets the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed_txt = dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(v -> {
            // Marks that a ticket has been bought, writing the flag only while it is still false.
            if (!GeneralPref.getIsFirstTicket()) {
                GeneralPref.SetIsFirstTicket(true);
            }
            // Opens the ticket list and finishes this activity, so back from there does not return
            // to the paid screen.
            Intent intent = new Intent(this, FunlandTicketActivity.class);
            startActivity(intent);
            dialog.dismiss();
            finish();
        });
        dialog.show();
        // The size is set after show(), copying the current window attributes so only width,
        // height and gravity change; 320 by 340 dp at density 2.0 gives 640 by 680 pixels.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        float density = this.getResources().getDisplayMetrics().density;
        layoutParams.width = (int) (320 * density);
        layoutParams.height = (int) (340 * density);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }
    /**
     * The failure dialog keeps the user on this screen: proceed_txt only dismisses it, so the
     * payment can be tried again.
     */
    public void custumdialogfailure(String title, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);

        TextView dialog_msg = dialogView.findViewById(R.id.dialog_msg);
        TextView title_txt = dialogView.findViewById(R.id.title);
        title_txt.setText(title);

        dialog_msg.setText(msg);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        Dialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed_txt = dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        float density = this.getResources().getDisplayMetrics().density;
        // 300 by 320 dp, scaled by density as in the success dialog.
        layoutParams.width = (int) (300 * density);
        layoutParams.height = (int) (320 * density);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the activity; the menu is then started explicitly
        // with a slide animation.
        super.onBackPressed();
        Intent intent = new Intent(this, FunLandMenuActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.proceedBttn) {
            // With the biometric preference off, the balance check gates the MPIN sheet directly.
            if(!GeneralPref.getBiometric()){
                // Both conditions must hold. A balance of 1000 with ticket total 950 and service
                // charge 60 gives a grand total of 1010 and fails. A ticket total below 50 also
                // fails and shows the same message.
                if (Double.valueOf(BalancePref.getAvailableAmount()) >= grandTotal && Double.parseDouble(ticketData.getTotalAmount()) >= 50){
                    showPinPrompt();
                } else {
                    Toast.makeText(this, "Insufficient Balance", Toast.LENGTH_SHORT).show();
                }
            } else if (!(Double.valueOf(BalancePref.getAvailableAmount()) >= grandTotal && Double.parseDouble(ticketData.getTotalAmount()) >= 50)) {
                Toast.makeText(this, "Insufficient Balance", Toast.LENGTH_SHORT).show();
            } else {
                BiometricManager biometricManager = BiometricManager.from(this);
                // Only BIOMETRIC_SUCCESS from the no-argument canAuthenticate() leads to the
                // fingerprint prompt.
                if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                    // show fingerprint prompt
                    Executor executor = ContextCompat.getMainExecutor(this);
                    biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            // The Use MPIN negative button reports ERROR_NEGATIVE_BUTTON and falls
                            // back to the PIN sheet; other errors, such as a cancel, end the
                            // attempt with no further action.
                            if(errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                showPinPrompt();
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            // The count lives on the activity, so it accumulates across prompts
                            // and is reset only when the fifth failure hands over to the MPIN
                            // sheet.
                            failedAttempts++;
                            if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
                                showPinPrompt();
                                failedAttempts = 0;
                            }
                        }

                        @RequiresApi(api = Build.VERSION_CODES.O)
                        @Override
                        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);

                            // Starts as an empty array so the Base64 step below always has an
                            // array; any derivation exception is rethrown as RuntimeException
                            // instead.
                            byte[] derivedKeyBytes = new byte[0];
                            try {
                                // The key is derived from this device's ANDROID_ID with the salt,
                                // the iteration count and the 256-bit length below.
                                String androidID = Settings.Secure.getString(CustomerApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                                byte[] salt = "salt".getBytes(); // fixed salt

                                // Derive a key from the Android ID
                                int iterationCount = 10000;
                                int keyStrength = 256; // bits
                                derivedKeyBytes = KeyDerivation.deriveKey(androidID, salt, iterationCount, keyStrength);
                            } catch (NoSuchAlgorithmException e) {
                                throw new RuntimeException(e);
                            } catch (InvalidKeySpecException e) {
                                throw new RuntimeException(e);
                            }

                            // Encode the derived key as Base64
                            alphanumericKey = Base64.encodeToString(derivedKeyBytes, Base64.NO_WRAP);
                            // Sends the derived key as both mpin and biometricId, then handles the
                            // result the same way as the MPIN route.
                            new FunlandBillPaymentAsync(TicketDetailsActivity.this, getRequestParam(alphanumericKey,ticketData.getGamePhaseId(),ticketData.getTotalAmount()), "https://api.example/Service.svc/billpayment", new FunlandBillPaymentAsync.FunlandBillpaymentInterface() {
                                @Override
                                public void onFailed(String msg) {
                                    custumdialogfailure("Failure",msg);
                                }

                                @Override
                                public void onSuccess(String msg,String balance,String walletBalancetext) {
                                    Decimalformate decimalformate = new Decimalformate();
                                    String StrBalnc = decimalformate.decimalFormate(balance);
                                    BalancePref.setAvailableAmount(StrBalnc);
                                    custumdialogSucess("Success",msg,walletBalancetext);

                                }
                            }).execute();
                        }
                    });

                    // setNegativeButtonText creates the Use MPIN button, whose tap arrives as
                    // ERROR_NEGATIVE_BUTTON above.
                    promptInfo = new BiometricPrompt.PromptInfo.Builder()
                            .setTitle("Fingerprint Authentication")
                            .setSubtitle("Use your fingerprint to authenticate")
                            .setNegativeButtonText("Use MPIN")
                            .build();

                    biometricPrompt.authenticate(promptInfo);
                } else {
                    // Only missing or unavailable hardware, or no enrolled fingerprint, falls back
                    // to the MPIN sheet; any other status leaves the tap without effect.
                    int biometricStatus = biometricManager.canAuthenticate();
                    if (biometricStatus == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE || biometricStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED || biometricStatus == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                        // show pin prompt
                        showPinPrompt();
                    }
                }
            }
        }

    }


}
