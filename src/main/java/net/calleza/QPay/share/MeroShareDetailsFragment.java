/*
 * Shows a full-screen summary of a share-account payment and, on confirmation, posts it through
 * CrediCardPostTxnAsync. onViewCreated reads the arguments, where flag picks a MeroShare or a DMAT
 * record, and initComponents then fills the views, so flag and the record must be read before the
 * views, request body and endpoint are chosen. Tapping done checks the amount and the balance. It
 * then authenticates with an MPIN bottom sheet, or with a BiometricPrompt when the biometric
 * preference is on; a fingerprint success derives a key from the device id. Either path ends in a
 * success or failure dialog and dismisses this fragment.
 */
package net.calleza.QPay.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import android.util.Base64;
import java.util.concurrent.Executor;

import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.FingerPrint.KeyDerivation;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.creditcard.CrediCardPostTxnAsync;
import net.calleza.QPay.share.dmat.DMAT;

import org.json.JSONObject;

/**
 * Handles clicks for the done button itself; the back arrow uses its own lambda that only
 * dismisses.
 */
public class MeroShareDetailsFragment extends DialogFragment implements View.OnClickListener {
    private TextView dpProviderNameTextView, clientIdTextView, clientFullNameTextView, mobileNumberTextView, amountTextView, titleTextView;
    private AppCompatButton doneBttn;
    private ImageView backImageView;

    private MeroShare meroShare;
    private DMAT dmat;
    /**
     * Copied from the arguments bundle in onViewCreated. amount may hold thousands commas, which
     * are stripped before every parse and post.
     */
    private String mobileNumber, amount, clientId, clientFullName, title;

    /**
     * Stays -1 until onViewCreated. A value of 0 selects the MeroShare record, field names and
     * endpoint; any other value selects the DMAT ones.
     */
    private int flag = -1;
    private static final int MAX_FAILED_ATTEMPTS = 5;
    /**
     * Counts rejected fingerprints on this instance across prompts, and is reset to zero once it
     * reaches MAX_FAILED_ATTEMPTS and the MPIN sheet opens.
     */
    private int failedAttempts = 0;
    public BiometricPrompt biometricPrompt;
    /**
     * Base64 of the derived biometric key; it is null until a fingerprint succeeds, and on that
     * path it is sent as both mpin and biometricId.
     */
    private String alphanumericKey;
    public BiometricPrompt.PromptInfo promptInfo;
    /**
     * Binds the views and fills them from fields set in onViewCreated, so it needs meroShare
     * non-null when flag is 0 and dmat non-null otherwise.
     */
    private void initComponents(View view){

        dpProviderNameTextView = view.findViewById(R.id.dpProviderTextView);
        clientIdTextView = view.findViewById(R.id.clientIdTextView);
        clientFullNameTextView = view.findViewById(R.id.clientNameTextView);
        mobileNumberTextView = view.findViewById(R.id.mobileNumberTextView);
        amountTextView = view.findViewById(R.id.amountTextView);
        doneBttn = view.findViewById(R.id.doneBttn);
        backImageView = view.findViewById(R.id.backImageView);
        titleTextView = view.findViewById(R.id.title);

        doneBttn.setOnClickListener(this);
        backImageView.setOnClickListener(v -> dismiss());

        dpProviderNameTextView.setText(flag == 0 ? meroShare.getMeroShareName() : dmat.getAppName());
        clientIdTextView.setText(clientId);
        clientFullNameTextView.setText(clientFullName);
        mobileNumberTextView.setText(mobileNumber);
        amountTextView.setText(amount);
        titleTextView.setText(title);
    }
    /**
     * Builds the request body. With flag 0 the id, mobile and name go under the MeroShare keys;
     * otherwise they go under the DMAT keys, and meroShareId then carries the DMAT app id. Any
     * exception makes the method return null, which callers pass on unchanged.
     */
    private JSONObject postTxn(String amount, String meroShareId, String mobileNumber
                                ,String customerName, String clientId, String mpin){
        JSONObject data = new JSONObject();
        try {
            data.put("appId", GeneralPref.getAppId());
            data.put("id", GeneralPref.getCustId());
            data.put("lat",  LatLngPref.getLat());
            data.put("lng", LatLngPref.getLng());
            data.put("amount", amount);

            if(flag == 0){
                data.put("meroshareId", meroShareId);
                data.put("mobileNumber", mobileNumber);
                data.put("clientName", customerName);
            }
            else{
                data.put("dmatId", meroShareId);
                data.put("cellPhone", mobileNumber);
                data.put("customerName", customerName);
            }
            data.put("clientId",clientId);
            data.put("mpin", mpin);
            // JSONObject.put with a null value removes the key, so biometricId is absent from the
            // body until a fingerprint success has set alphanumericKey.
            data.put("biometricId",alphanumericKey);

        }catch (Exception e){
            data = null;
        }
        return data;
    }

    /**
     * Opens the MPIN sheet, and the entered PIN goes straight into postTxn. Commas are removed
     * from the amount first, so "1,250" is posted as "1250".
     */
    private void showPinPrompt(){
        MPinBottomSheet bottomSheet = new MPinBottomSheet(enteredPin -> {

            // flag picks the MeroShare or the DMAT endpoint, matching the keys postTxn chose for
            // the body.
            new CrediCardPostTxnAsync(activity,postTxn(amount.replace(",",""), flag == 0 ? meroShare.getMeroShareId() : dmat.getAppId(),
                    mobileNumber, clientFullName, clientId, enteredPin), flag == 0 ? "https://payments.example/Service.svc/nchlnpipostmerosharetxn" :
                    "https://payments.example/Service.svc/nchlnpipostdmattxn",new CrediCardPostTxnAsync.CreditCardPayInterface() {
                @Override
                public void onSuccess(String returndata) {
                    // Both outcomes show the returned text in a dialog and then close this
                    // summary.
                    custumdialogSucess("Success", returndata);
                    dismiss();
                }

                @Override
                public void onTxnFailed(String returndata) {
                    custumdialogfailure("Failure", returndata);
                    dismiss();
                }
            }).execute();

        });
        bottomSheet.show(getActivity().getSupportFragmentManager(), "MPIN_TAG");
    }
    /**
     * The dialog is not cancelable, so it can only be left through its proceed view, which also
     * finishes the host activity.
     */
    public void custumdialogSucess(String title, String description) {
        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View promptView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView msg = promptView.findViewById(R.id.dialog_msg);
        TextView titletxtview = promptView.findViewById(R.id.title);
        titletxtview.setText(title);
        msg.setText(description);
        builder.setView(promptView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Finishing the activity captured in onViewCreated closes the whole host screen, not just
        // the dialog.
        promptView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {public void onClick(View v) {dialog.dismiss();activity.finish();
            }
        });
        dialog.show();
        // The size is applied to the window after show(), with dp converted by the display
        // density; at density 2.0 the dialog is 640 x 680 px.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        int widthInDp = 320;
        int heightInDp = 340;
        float scale = getResources().getDisplayMetrics().density;
        lp.width = (int) (widthInDp * scale);
        lp.height = (int) (heightInDp * scale);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Same layout flow as the success dialog, but proceed only dismisses the dialog and leaves the
     * host activity running.
     */
    public void custumdialogfailure(String title, String description) {
        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View promptView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView msg = promptView.findViewById(R.id.dialog_msg);
        TextView titletxtview = promptView.findViewById(R.id.title);
        titletxtview.setText(title);
        msg.setText(description);
        builder.setView(promptView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {public void onClick(View v) {dialog.dismiss();
        }
        });
        dialog.show();
        // At density 3.0 this gives 900 x 960 px.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        int widthInDp = 300;
        int heightInDp = 320;
        float scale = getResources().getDisplayMetrics().density;
        lp.width = (int) (widthInDp * scale);
        lp.height = (int) (heightInDp * scale);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View view) {
        // The amount must be at least 50 and no more than the available balance. For example,
        // amount "1,250" with balance "1000" passes the minimum check but fails the balance check,
        // and so shows the Insufficient Balance toast. Amount "40" shows the minimum-amount toast
        // whatever the balance is.
        if(view.getId() == R.id.doneBttn){
            if (Double.valueOf(BalancePref.getAvailableAmount()) >= Double.parseDouble(amount.replace(",",""))
                    && Double.parseDouble(amount.replace(",",""))>=50) {

                // With the biometric preference off, the MPIN sheet is the only way to confirm.
                if (GeneralPref.getBiometric() == false) {
                    showPinPrompt();
                } else {
                    // biometric login is enabled: authenticate with the fingerprint sensor

                    BiometricManager biometricManager = BiometricManager.from(getActivity());
                    // A prompt is built only when canAuthenticate reports success; every other
                    // result falls through to the MPIN sheet below.
                    if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                        // The main executor runs the callbacks on the UI thread, where the dialogs
                        // and the bottom sheet are shown.
                        Executor executor = ContextCompat.getMainExecutor(getActivity());
                        biometricPrompt = new BiometricPrompt(MeroShareDetailsFragment.this, executor,
                                new BiometricPrompt.AuthenticationCallback() {
                                    @Override
                                    public void onAuthenticationError(int errorCode,
                                                                      @NonNull CharSequence errString) {
                                        super.onAuthenticationError(errorCode, errString);
                                        // Only the negative button ("Use MPIN") opens the MPIN
                                        // sheet. Any other error code leaves the screen as it is
                                        // and posts nothing.
                                        if(errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON){

                                            showPinPrompt();

                                        }
                                    }

                                    @Override
                                    public void onAuthenticationFailed() {
                                        super.onAuthenticationFailed();
                                        // Called for each rejected fingerprint while the prompt
                                        // stays open. On the fifth rejection the MPIN sheet opens
                                        // and the count restarts.
                                        failedAttempts++;
                                        if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
                                            showPinPrompt();
                                            failedAttempts = 0; // Reset the counter
                                        }
                                    }

                                    @RequiresApi(api = Build.VERSION_CODES.O)
                                    @Override
                                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                                        super.onAuthenticationSucceeded(result);
                                        // derive the biometric key from the device's android id
                                        byte[] sharedKEy;
                                        try {
                                            // Derives bytes from the device's ANDROID_ID with a
                                            // fixed salt and the given parameters. The checked
                                            // exceptions are rethrown unchecked, which ends this
                                            // callback before anything is posted.
                                            sharedKEy= KeyDerivation.deriveKey(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID), "salt".getBytes(), 10000, 256);
                                        } catch (NoSuchAlgorithmException e) {
                                            throw new RuntimeException(e);
                                        } catch (InvalidKeySpecException e) {
                                            throw new RuntimeException(e);
                                        }

                                        // NO_WRAP keeps the Base64 text on one line. The same
                                        // value is passed below as the mpin argument and, through
                                        // the field, as biometricId.
                                        alphanumericKey = Base64.encodeToString(sharedKEy, Base64.NO_WRAP);
                                        // Posts to the same flag-selected endpoint as the MPIN
                                        // path, with the same success and failure handling.
                                        new CrediCardPostTxnAsync(activity,
                                                postTxn(amount.replace(",",""), flag == 0 ? meroShare.getMeroShareId() : dmat.getAppId(),
                                                        mobileNumber, clientFullName, clientId, alphanumericKey), flag == 0 ? "https://payments.example/Service.svc/nchlnpipostmerosharetxn" :
                                                "https://payments.example/Service.svc/nchlnpipostdmattxn",
                                                new CrediCardPostTxnAsync.CreditCardPayInterface() {
                                                    @Override
                                                    public void onSuccess(String returndata) {
                                                        custumdialogSucess("Success", returndata);
                                                        dismiss();

                                                    }

                                                    @Override
                                                    public void onTxnFailed(String returndata) {
                                                        custumdialogfailure("Failure", returndata);
                                                        dismiss();
                                                    }
                                                }).execute();
                                    }
                                });

                        // Pressing the negative button is what raises ERROR_NEGATIVE_BUTTON in the
                        // callback above.
                        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                .setTitle("Fingerprint Authentication")
                                .setSubtitle("Use your fingerprint to authenticate")
                                .setNegativeButtonText("Use MPIN")
                                .build();

                        biometricPrompt.authenticate(promptInfo);


                    } else {
                        // no usable fingerprint hardware or enrollment: fall back to the MPIN
                        int errorCode = biometricManager.canAuthenticate();
                        // Every failure code from canAuthenticate, listed here or not, ends in the
                        // MPIN sheet.
                        if (errorCode == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ||
                                errorCode == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ||
                                errorCode == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {

                            showPinPrompt();

                        } else {
                            showPinPrompt();
                        }
                    }}

            }
            else if (Double.parseDouble(amount.replace(",",""))<50)
                Toast.makeText(activity,"Amount must be at least 50",Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity,"Insufficient Balance",Toast.LENGTH_SHORT).show();
        }
    }

        /**
         * Captured at the end of onViewCreated and used later for the toasts, the async poster and
         * finishing the screen after a success.
         */
        private Activity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app theme in normal style, so the dialog fragment fills the screen rather than
        // floating.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_mero_share_summary, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        // The root view must be focusable and hold focus to receive key events. A back press
        // delivers both a down and an up event, and only ACTION_UP dismisses, so each press closes
        // the dialog once.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            else{
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // get data from the bundle;
        Bundle bundle = getArguments();
        // getArguments() must be non-null. A missing "flag" reads as 0, which selects MeroShare.
        flag = bundle.getInt("flag");
        if(flag == 0) {
            // Both record types are read from the same "share" key, and flag decides which field
            // receives it.
            meroShare = bundle.getParcelable("share");
        }
        else {
            dmat = bundle.getParcelable("share");
        }

        mobileNumber = bundle.getString("mobile");
        amount = bundle.getString("amount");
        clientId = bundle.getString("id");
        clientFullName = bundle.getString("name");
        title = bundle.getString("title");

        // Called after all fields are filled, because it reads them to set the text views.
        initComponents(view);
        activity =getActivity();
    }



}
