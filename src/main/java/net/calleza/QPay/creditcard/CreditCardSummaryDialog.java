/*
 * Shows a confirmation screen for a credit card payment built from fragment arguments, and when
 * the done button is tapped it checks the balance and a minimum of 100 before asking the user to
 * authorise. Authorisation goes through an MPIN bottom sheet, or through a fingerprint prompt when
 * the biometric preference is on and the device supports it. The fingerprint prompt falls back to
 * MPIN on cancel, lockout or repeated failure. Both paths build the same JSON body in postTxn and
 * send it with CrediCardPostTxnAsync, whose callbacks show a result dialog and close this one. The
 * biometric path stores its derived key in a field that postTxn reads, so the request body depends
 * on whether that path has already succeeded.
 */
package net.calleza.QPay.creditcard;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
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

import org.json.JSONObject;

/**
 * The fragment is its own click listener, but only the done button is registered with it, so
 * onClick always means "pay".
 */
public class CreditCardSummaryDialog extends DialogFragment implements View.OnClickListener {
    private Button done;
    private BankCreditCard bankCreditCard;
    private String fullName, bankName, cardNumber;
    private double amount;
    private ImageView backImageView;
    private TextView bankNameTxt, cardOwnwer, creditCardNumber, amountTextView;
    /**
     * Counts biometric mismatches across the whole life of the dialog. It is reset only when it
     * reaches MAX_FAILED_ATTEMPTS, not on success or on a new tap.
     */
    private int failedAttempts = 0;
    private static final int MAX_FAILED_ATTEMPTS = 5;
    /**
     * Captured in onViewCreated so that the success dialog can still finish the host after this
     * fragment has been dismissed and detached.
     */
    private Activity activity;
    /**
     * Set only by a successful fingerprint authentication. It is read by postTxn on both paths, so
     * it is null for an MPIN payment unless a fingerprint has succeeded earlier.
     */
    private String alphanumericKey;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;

    /**
     * Assembles the request body from stored preferences plus the payment values. It returns null
     * rather than a partial object if any put throws.
     */
    private JSONObject postTxn(String amount, String bankId, String CrdNo, String holderName, String Mpin) {

        JSONObject transfer = new JSONObject();

        try {
            transfer.put("appId", GeneralPref.getAppId());
            transfer.put("id", GeneralPref.getCustId());
            transfer.put("lat", LatLngPref.getLat());
            transfer.put("lng", LatLngPref.getLng());
            transfer.put("amount", amount);
            transfer.put("crBankId", bankId);
            transfer.put("cardNo", CrdNo);
            transfer.put("cardHolderName", holderName);
            transfer.put("mpin", Mpin);
            // org.json drops a key whose value is null, so an MPIN-only payment sends no
            // biometricId field at all.
            transfer.put("biometricId", alphanumericKey);

            String request = "request : " + transfer.toString();
        } catch (Exception ex) {
            return null;
        }
        return transfer;
    }

    private void showPinPrompt() {
        // The listener fires with the entered PIN. That PIN goes into the request unchanged, and
        // the amount is sent as text, for example 150.0 becomes "150.0".
        MPinBottomSheet mPinBottomSheet = new MPinBottomSheet(new MPinBottomSheet.MPinListener() {
            @Override
            public void onMPinValidate(String mPin) {
                CrediCardPostTxnAsync crediCardPostTxnAsync = new CrediCardPostTxnAsync(CreditCardSummaryDialog.this.getActivity(),
                        postTxn(String.valueOf(amount),
                                bankCreditCard.getAppId(),
                                cardNumber,
                                fullName,
                                mPin),
                        "https://prod.payments.example/Service.svc/NchlNpiPostCreditTxn",
                        new CrediCardPostTxnAsync.CreditCardPayInterface() {
                            @Override
                            public void onSuccess(String msg) {
                                custumdialogSucess("Success", msg);
                                 // This dialog is closed after the result dialog is shown. The
                                 // result dialog is built on the activity, so it stays on screen.
                                 dismiss();
                            }

                            @Override
                            public void onTxnFailed(String reason) {
                               custumdialogfailure("Failure", reason);
                               dismiss();
                            }
                        });
                crediCardPostTxnAsync.execute();
            }
        });
        mPinBottomSheet.show(getActivity().getSupportFragmentManager(), "MPIN_TAG");
    }

    /**
     * Builds a non-cancelable result dialog from a custom layout. Its proceed button closes the
     * dialog and also finishes the host activity, ending the payment flow.
     */
    public void custumdialogSucess(String titleMsg, String msg) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(titleMsg);
        dialog_msg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final Dialog alertDialog = dialogBuilder.create();
        // The transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceedTxt = dialogView.findViewById(R.id.proceed_txt);
        proceedTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                activity.finish();
            }
        });
        alertDialog.show();

        // Attributes are copied from the shown window so that only width, height and gravity
        // change. At density 2.0 the window is 640 by 680 pixels.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window windows = alertDialog.getWindow();
        lp.copyFrom(windows.getAttributes());
        float density = getResources().getDisplayMetrics().density;
        int dialogWindowWidth = (int) (320f * density);
        int dialogWindowHeight = (int) (340f * density);
        lp.width = dialogWindowWidth;
        lp.height = dialogWindowHeight;
        lp.gravity = Gravity.CENTER;
        windows.setAttributes(lp);
    }

    /**
     * Same shape as the success dialog, but with a different layout and a smaller size, 300 by 320
     * dp. Its button only closes the dialog, so the activity stays open for another try.
     */
    public void custumdialogfailure(String titleMsg, String msg) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(titleMsg);
        dialog_msg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final Dialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceedTxt = dialogView.findViewById(R.id.proceed_txt);
        proceedTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window windows = alertDialog.getWindow();
        lp.copyFrom(windows.getAttributes());
        float density = getResources().getDisplayMetrics().density;
        int dialogWindowWidth = (int) (300f * density);
        int dialogWindowHeight = (int) (320f * density);
        lp.width = dialogWindowWidth;
        lp.height = dialogWindowHeight;
        lp.gravity = Gravity.CENTER;
        windows.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Both rules must hold to continue. With a balance of 150, an amount of 120 passes, 99.5
        // gets the minimum message, and 200 gets the insufficient balance message.
        if (Double.valueOf(BalancePref.getAvailableAmount()) >= amount && amount >= 100) {
            if (!GeneralPref.getBiometric()) {
                showPinPrompt();
            } else {
                BiometricManager biometricManager = BiometricManager.from(getActivity());
                // Only the three listed unavailability results fall back to MPIN, and success
                // opens the prompt.
                switch(biometricManager.canAuthenticate()) {
                    case BiometricManager.BIOMETRIC_SUCCESS:
                        // Biometric authentication is available on the device
                        Executor executor = ContextCompat.getMainExecutor(getActivity());
                        // The prompt is tied to this fragment and runs its callbacks on the main
                        // thread, so the callbacks can safely show dialogs and toasts.
                        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {

                            @Override
                            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                                super.onAuthenticationError(errorCode, errString);
                                // ERROR_NEGATIVE_BUTTON is raised by the "Use MPIN" button set
                                // below. Choosing it, or a lockout, switches to the PIN sheet,
                                // while other errors such as a cancel only show the system
                                // message.
                                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                                        || errorCode == BiometricPrompt.ERROR_LOCKOUT
                                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                                    showPinPrompt();
                                } else {
                                    Toast.makeText(getActivity(), errString, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();
                                // A single mismatch does not end the prompt. On the fifth one the
                                // PIN sheet is opened and the counter starts again from zero.
                                failedAttempts++;
                                if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
                                    showPinPrompt();
                                    failedAttempts = 0;
                                }
                            }

                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onAuthenticationSucceeded(@NonNull final BiometricPrompt.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);

                                // The key is derived from the device's ANDROID_ID with fixed
                                // parameters, so it comes out the same for every payment on that
                                // device.
                                byte[] derivedKey = new byte[0];
                                try {
                                    derivedKey = KeyDerivation.deriveKey(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID), "salt".getBytes(), 10000, 256);
                                } catch (NoSuchAlgorithmException e) {
                                    throw new RuntimeException(e);
                                } catch (InvalidKeySpecException e) {
                                    throw new RuntimeException(e);
                                }
                                // NO_WRAP keeps the Base64 text on one line, which is needed
                                // because it is sent as a single JSON string value.
                                alphanumericKey = Base64.encodeToString(derivedKey, Base64.NO_WRAP);

                                // On this path the derived key is passed both as the mpin value
                                // and, through the field, as biometricId.
                                CrediCardPostTxnAsync crediCardPostTxnAsync = new CrediCardPostTxnAsync(CreditCardSummaryDialog.this.getActivity(),
                                        postTxn(String.valueOf(amount),
                                                bankCreditCard.getAppId(),
                                                cardNumber,
                                                fullName,
                                                alphanumericKey),
                                        "https://prod.payments.example/Service.svc/NchlNpiPostCreditTxn",
                                        new CrediCardPostTxnAsync.CreditCardPayInterface() {
                                            @Override
                                            public void onSuccess(String msg) {
                                                custumdialogSucess("Success", msg);
                                                dismiss();
                                            }

                                            @Override
                                            public void onTxnFailed(String reason) {
                                                custumdialogfailure("Failure", reason);
                                                dismiss();
                                            }
                                        });
                                crediCardPostTxnAsync.execute();

                            }
                        });
                        // A negative button is required when only biometrics are allowed. Its text
                        // matches the fallback handled in onAuthenticationError.
                        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                .setTitle("Fingerprint Authentication")
                                .setSubtitle("Use your fingerprint to authenticate")
                                .setNegativeButtonText("Use MPIN")
                                .build();
                        biometricPrompt.authenticate(promptInfo);
                        break;
                    case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                        // Biometric authentication is not available, fall back to MPIN
                        showPinPrompt();
                        break;

                }
            }
        } else {
            Toast.makeText(getActivity(), amount < 100 ? "Minimum amount is 100" : "Insufficient Balance", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using the app theme with STYLE_NORMAL makes the dialog take the theme's full window
        // appearance instead of a small floating box.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_credit_card, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        // The root view must hold focus to receive key events, otherwise the back key listener
        // below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener((v, keyCode, event) -> {
            // It reacts only on key release, so one back press closes the dialog once. Returning
            // true consumes the event.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are required and must include the "creditCard" parcelable. A missing "amount"
        // reads as 0.0, which then fails the minimum check in onClick.
        Bundle bundle = getArguments();
        bankCreditCard = bundle.getParcelable("creditCard");
        fullName = bundle.getString("name");
        cardNumber = bundle.getString("cardNumber");
        amount = bundle.getDouble("amount");
        done = view.findViewById(R.id.doneBttn);
        bankNameTxt = view.findViewById(R.id.bankNameTextView);
        bankNameTxt.setText(bankCreditCard.getBankName());
        backImageView = view.findViewById(R.id.backImageView);
        cardOwnwer = view.findViewById(R.id.cardHolderNameTextView);
        cardOwnwer.setText(fullName);
        creditCardNumber = view.findViewById(R.id.cardNumberTextView);
        creditCardNumber.setText(cardNumber);
        amountTextView = view.findViewById(R.id.amountTextView);
        amountTextView.setText(String.valueOf(amount));
        done.setOnClickListener(this);
        backImageView.setOnClickListener((View) -> {
            dismiss();
        });
        // Stored here, while the fragment is still attached, for later use by the success dialog
        // after this fragment is gone.
        activity = getActivity();
    }
}
