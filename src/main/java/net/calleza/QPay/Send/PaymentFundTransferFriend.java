/*
 * Lets a customer send money to a friend from either the wallet balance or a saved card, and
 * reports each outcome in a dialog. On the wallet path, tapping the wallet row checks the cached
 * balance and asks for confirmation. The user then authenticates by biometric or MPIN, and
 * TransferFundqpayfriend posts the transfer. On the card path, picking a card asks for its 4-digit
 * PIN, posts the transfer, then polls its status through callAsynchronousTask and
 * CheckpurchtransctionFrn. The tasks share pDialog, transactionInProgress, retryCount and the
 * response fields, and Ackclass acknowledges most outcomes.
 */
package net.calleza.QPay.Send;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import android.util.Base64;
import java.util.Timer;
import java.util.concurrent.Executor;

import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.CheckInternetConnection.NetworkInformation;
import net.calleza.QPay.CheckInternetConnection.Networkavailable;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FingerPrint.KeyDerivation;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.PaymentnProfileAdapter.PaymentProfileAdapter;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.setting.ContainerActivity;

import org.json.JSONObject;

/**
 * Serves as click listener for the wallet row and item listener for the saved-card list, so each
 * payment path starts in onClick or onItemClick.
 */
public class PaymentFundTransferFriend extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * amount and amount_friend are both formatted from the same "amount" extra; amount feeds the
     * balance check and the card request, amount_friend the confirmation text and the wallet
     * request.
     */
    private String amount, amount_friend, stan_friend, name;
    /**
     * stan is filled from the wallet transfer reply and reused for its acknowledgement; appId is
     * read from the local database in onCreate and sent with every request.
     */
    String stan, appId;
    private String friend;
    /**
     * Raw reply of the card transfer request; the wallet task also returns it when its own request
     * throws.
     */
    private String result;
    /**
     * status, like the response fields declared below, is written by
     * TransferFundqpayfriend.doInBackground and read in its onPostExecute; alphanumericKey holds
     * the Base64 biometric key sent as biometricId.
     */
    private String status, note, dev_token, alphanumericKey;
    private String own_cust;
    String customerId;
    private NetworkChangeReceiver networkChangeReceiver;
    String responseCode, displayMessage, availableBalance;
    /**
     * Created with the activity on the main thread, so the delayed status checks it posts run on
     * the main looper.
     */
    Handler handler = new Handler();
    final Timer timer = new Timer();
    Networkavailable networkAvailable = new Networkavailable();
    JSONObject cardTransferResponse;
    String crrn;
    /**
     * Shared progress dialog; on the card path it is created by Payment_card_purcheshFrn and stays
     * open through every status check until CheckpurchtransctionFrn dismisses it.
     */
    private QPayProgressDialog pDialog;
    private String stan_send;
    private String txm_send;
    String imageUrl;
    private QPayCustomerDatabase sctDatabaseHelper;
    private Cursor profileCursor;
    /**
     * Counts every status check started by this activity instance; the "LO" branch of the status
     * check compares it with 10.
     */
    int retryCount = 0;
    /**
     * Keeps register and unregister calls paired across onCreate, onPause, onResume and
     * onBackPressed, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean mIsReceiverRegistered = false;
    /**
     * Blocks a second confirmation while a wallet transfer is pending; set in onClick and cleared
     * by the dialogs and by biometric errors.
     */
    boolean transactionInProgress = false;
    //FingerPrint
    private static final int MAX_FAILED_ATTEMPTS = 5;
    private static final String TAG = "FundTransfer";
    /**
     * Rebuilt each time a confirmation reaches the biometric branch.
     */
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;
    private int failedAttempts = 0;
    private boolean ismPinLocked;

    private TextView balance_qpay;
    private LinearLayout ll_available, ll_deposite, ll_hold;
    private ListView payment_listl;
    TextView titleText;
    TextView walletAmountText;
    TextView depositBalanceText;
    TextView availBalanceText;
    TextView holdBalanceText;
    TextView paidToText;
    TextView paidToAmountText;
    private Toolbar toolbar;
    private LinearLayout qpay_line;
    ImageView imageView;

    /**
     * Shows the offline banner when NetworkInformation reports no connection and hides it
     * otherwise; runs at startup and on every connectivity broadcast.
     */
    private void checkInternetConnection() {
        LinearLayout noInternetIndicator = findViewById(R.id.no_internet_connection_id);
        if (NetworkInformation.getInstance(this).isOnline()) {
            noInternetIndicator.setVisibility(View.GONE);
        } else {
            noInternetIndicator.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ResourceType")
    private void mPinDialogFailure(String title, String message, String countNum, boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        LinearLayout ll_resend_mpin = dialogLayout.findViewById(R.id.mPinCountLayout);
        ll_resend_mpin.setVisibility(View.VISIBLE);
        TextView msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        TextView title_text = (TextView) dialogLayout.findViewById(R.id.title);
        TextView mPinCount = (TextView) dialogLayout.findViewById(R.id.dialog_count);
        TextView proceedButton = (TextView) dialogLayout.findViewById(R.id.proceed_txt);
        title_text.setText(title);
        msg.setText(message);
        mPinCount.setText(countNum);
        if (status) {
            proceedButton.setText("Reset MPIN");
            ll_resend_mpin.setVisibility(View.GONE);
        }
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        proceedButton.setOnClickListener(v -> {
            dialog.dismiss();
            transactionInProgress = false;
            if (status) {
                Intent i = new Intent(CustomerApplication.getContext(), ContainerActivity.class);
                startActivity(i);
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // Converts the fixed dp size to pixels: at density 2.0, 300 x 320 dp becomes 600 x 640 px.
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Opens ContainerActivity only when the application context is available.
     */
    private void navigateToSetting() {
        Context context = CustomerApplication.getContext();
        if (context != null) {
            Intent intent = new Intent(context, ContainerActivity.class);
            startActivity(intent);
        }
    }

    private void showPinPrompt() {
        // The bottom sheet's callback starts the wallet transfer with the entered MPIN; nothing is
        // sent until the user submits.
        MPinBottomSheet mPinBottomSheet = new MPinBottomSheet(mpin -> new TransferFundqpayfriend(mpin).execute());
        mPinBottomSheet.show(getSupportFragmentManager(), "MPIN_TAG");
    }

    // Polls the card transfer status again after a delay
    public void callAsynchronousTask(String custId, String crrn, String stan) {
        // Each call schedules exactly one status check after Tags.TIME_SLEEP, and retryCount is
        // bumped inside the runnable, so it counts checks actually started; the activity's appId
        // is used rather than a parameter.
        handler.postDelayed(new Runnable() {
            public void run() {
                retryCount++;
                new PaymentFundTransferFriend.CheckpurchtransctionFrn(custId, crrn, stan, appId).execute();
            }
        }, Tags.TIME_SLEEP);
    }

    /**
     * Confirms the wallet payment, then authenticates. Cancel clears transactionInProgress.
     * Proceed uses biometrics only when GeneralPref.getBiometric() is true and the device reports
     * BIOMETRIC_SUCCESS, and opens the MPIN sheet in every other case.
     */
    public void confirmPaythroughQpay(String amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_payingthrough_qpay, null);
        TextView msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        msg.setText("Do you want to Send NPR " + amount + " from your PayWallet Account?");
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLayout.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transactionInProgress = false;
                dialog.dismiss();
            }
        });
        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (!GeneralPref.getBiometric()) {
                    // Biometric is disabled, show MPIN prompt
                    showPinPrompt();
                } else {
                    BiometricManager biometricManager = BiometricManager.from(getApplicationContext());
                    int canAuthenticateResult = biometricManager.canAuthenticate();

                    if (canAuthenticateResult == BiometricManager.BIOMETRIC_SUCCESS) {
                        Executor executor = ContextCompat.getMainExecutor(getApplicationContext());
                        // The callback runs on the main executor, so it can touch views and start
                        // AsyncTasks directly.
                        biometricPrompt = new BiometricPrompt(PaymentFundTransferFriend.this, executor, new BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                                super.onAuthenticationError(errorCode, errString);
                                // Every error clears the in-progress flag; only the "Use MPIN"
                                // negative button leads on to the MPIN sheet, other errors just
                                // end the attempt.
                                transactionInProgress = false;
                                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                    // "Use MPIN" pressed, show MPIN prompt
                                    showPinPrompt();
                                }
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();
                                // Counts rejected fingerprints: failures one to four do nothing
                                // here, the fifth opens the MPIN sheet and the count restarts at
                                // zero.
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

                                // The key comes from the device's ANDROID_ID via KeyDerivation
                                // with the arguments 10000 and 256. It is Base64-encoded without
                                // line breaks so it fits one JSON string, and the same string is
                                // sent both as mpin and as biometricId.
                                String androidId = Settings.Secure.getString(CustomerApplication.getContext().getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                                byte[] key = null;
                                try {
                                    key = KeyDerivation.deriveKey(androidId, "salt".getBytes(), 10000, 256);
                                } catch (NoSuchAlgorithmException e) {
                                    // Derivation failures are rethrown unchecked instead of
                                    // falling back to MPIN.
                                    throw new RuntimeException(e);
                                } catch (InvalidKeySpecException e) {
                                    throw new RuntimeException(e);
                                }
                                alphanumericKey = Base64.encodeToString(key, Base64.NO_WRAP);

                                new PaymentFundTransferFriend.TransferFundqpayfriend(alphanumericKey).execute();
                            }
                        });

                        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                .setTitle("Fingerprint Authentication")
                                .setSubtitle("Use your fingerprint to authenticate")
                                .setNegativeButtonText("Use MPIN")
                                .build();

                        biometricPrompt.authenticate(promptInfo);
                    } else {
                        // Biometric authentication not available or fingerprint not enrolled: fall back to MPIN
                        if (canAuthenticateResult == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                            showPinPrompt();
                        } else if (canAuthenticateResult == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ||
                                canAuthenticateResult == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                            showPinPrompt();
                        } else {
                            showPinPrompt();
                        }
                    }
                }
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Success dialog; its button clears transactionInProgress, opens MainActivity and finishes
     * this screen.
     */
    public void custumdialogSucess(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        TextView title_text = (TextView) dialogLayout.findViewById(R.id.title);
        title_text.setText(title);
        msg.setText(message);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                transactionInProgress = false;
                Intent sucess = new Intent(PaymentFundTransferFriend.this, MainActivity.class);
                startActivity(sucess);
                finish();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Warning variant for uncertain outcomes: the same layout with a warning icon; its button
     * opens MainActivity and finishes this screen.
     */
    public void custumdialogWarning(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        TextView title_text = (TextView) dialogLayout.findViewById(R.id.title);
        ImageView status_icon = (ImageView) dialogLayout.findViewById(R.id.dialog_icon);
        title_text.setText(title);
        msg.setText(message);
        status_icon.setImageResource(R.drawable.ic_bill_payment_warning);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent view_till = new Intent(PaymentFundTransferFriend.this, MainActivity.class);
                startActivity(view_till);
                finish();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shown when GeneralPref.getAllowBonus() is false; its text is fixed and its button returns to
     * MainActivity.
     */
    public void custumdialogfailure() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.activity_custom_dialog_bill_payment_feature_unavailable, null);
        TextView title_text = (TextView) dialogLayout.findViewById(R.id.sure);
        TextView msgtxt = (TextView) dialogLayout.findViewById(R.id.content_text);
        msgtxt.setText("Please perform a sales transaction or add SCT card in order to use your sign-up bonus .");
        title_text.setText("Fund Transfer Unavailable!");
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent view_till = new Intent(PaymentFundTransferFriend.this, MainActivity.class);
                startActivity(view_till);
                finish();
            }
        });
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Generic failure dialog; its button clears transactionInProgress and calls onBackPressed,
     * which unregisters the receiver and opens SendMainActivity.
     */
    public void custumdialogfailure(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        TextView title_text = (TextView) dialogLayout.findViewById(R.id.title);
        title_text.setText(title);
        msg.setText(message);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                transactionInProgress = false;
                onBackPressed();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Insufficient-balance dialog that only dismisses itself; onClick shows it before
     * transactionInProgress is ever set, so there is no flag to clear.
     */
    public void custumdialogfailureIsuffiednt(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        TextView title_text = (TextView) dialogLayout.findViewById(R.id.title);
        title_text.setText(title);
        msg.setText(message);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Failure dialog for a recipient the server does not know; on confirm the friend is removed
     * from the local list and the user is sent to MainActivity.
     */
    public void custumdialogfailureunavailable(String title, String message, final String sen_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        TextView title_text = (TextView) dialogLayout.findViewById(R.id.title);
        title_text.setText(title);
        msg.setText(message);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The id is wrapped in single quotes and padded with spaces before
                // deleteFriendList gets it, e.g. 123 becomes " '123' "; the wallet path's "UN"
                // branch builds the same string.
                String sen_id_1 = "'" + sen_id + "'";
                sctDatabaseHelper.deleteFriendList(" " + sen_id_1 + " ");
                Intent ref = new Intent(PaymentFundTransferFriend.this, MainActivity.class);
                startActivity(ref);
                finish();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // Unregisters here because the activity finishes, so onPause later finds the flag cleared
        // and does nothing; after the default back handling it opens SendMainActivity.
        if (mIsReceiverRegistered) {
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
            mIsReceiverRegistered = false;
        }
        super.onBackPressed();
        startActivity(new Intent(this, SendMainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Commas are stripped before parsing, e.g. "1,500.00" against a cached "2,000.00"
            // compares 1500.0 <= 2000.0 and goes on to confirmation. A null or unparsable value
            // reaches the catch and shows the insufficient-balance text.
            case R.id.qpay_row:
                try {
                    if (GeneralPref.getAllowBonus()) {
                        Double amt_send = Double.parseDouble(amount.replace(",", ""));
                        Double availble_amount = Double.valueOf(BalancePref.getAvailableAmount().replace(",", ""));

                        if (amt_send <= availble_amount) {
                            // The flag is set before the dialog opens, so repeated taps cannot
                            // stack confirmation dialogs.
                            if (!transactionInProgress) {
                                transactionInProgress = true;
                                confirmPaythroughQpay(amount_friend);
                            }
                        } else {
                            custumdialogfailureIsuffiednt("Fund Transfer Failure!", "Insufficient PayWallet balance for this transaction. ");
                        }
                    } else {
                        custumdialogfailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    custumdialogfailure("Fund Transfer Failure!", "Insufficient PayWallet balance for this transaction. ");

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.main_payment);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            titleText = (TextView) toolbar.findViewById(R.id.title);
            titleText.setText("Payment Option");
            walletAmountText = (TextView) findViewById(R.id.wallet_amount_text);
            depositBalanceText = (TextView) findViewById(R.id.deposit_balance_text);
            availBalanceText = (TextView) findViewById(R.id.avail_bal_text);
            ll_available = (LinearLayout) findViewById(R.id.ll_available);
            ll_deposite = (LinearLayout) findViewById(R.id.ll_deposit);
            ll_hold = (LinearLayout) findViewById(R.id.ll_hold);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            paidToText = (TextView) findViewById(R.id.paidTo);
            paidToAmountText = (TextView) findViewById(R.id.paidTo_amount);
            holdBalanceText = (TextView) findViewById(R.id.hold_balance_text);
            qpay_line = (LinearLayout) findViewById(R.id.qpay_row);
            sctDatabaseHelper = new QPayCustomerDatabase(this);
            customerId = sctDatabaseHelper.getCustomerID();
            appId = sctDatabaseHelper.getKeyAppId();
            imageView = (ImageView) findViewById(R.id.img_url);
            dev_token = ((CustomerApplication) getApplication()).getDevtokenVariable();
            qpay_line.setOnClickListener(this);
            final Intent i = getIntent();
            Bundle extra = i.getExtras();
            // Without extras every transfer field stays null.
            if (extra != null) {
                own_cust = extra.getString("own_id");
                friend = i.getStringExtra("foren_id");
                Decimalformate decimalformate = new Decimalformate();
                amount = decimalformate.decimalFormate(extra.getString("amount"));
                Decimalformate decimalformate1 = new Decimalformate();
                amount_friend = decimalformate1.decimalFormate(i.getStringExtra("amount"));
                stan_friend = i.getStringExtra("stan");
                name = extra.getString("name");
                stan_send = extra.getString("stan_send");
                txm_send = extra.getString("txn_amount_send");
                imageUrl = extra.getString("img_url");
                note = extra.getString("note");
            }
            paidToAmountText.setText("NPR " + amount_friend);
            paidToText.setText(name);
            SQLiteDatabase db = sctDatabaseHelper.getWritableDatabase();
            payment_listl = (ListView) findViewById(R.id.payment_card_List);
            Cursor cursor = db.rawQuery(" select * from Profile where act_flag ='V' ", null);
            // The cursor backs the adapter for the screen's whole life, so it is kept here and
            // closed in onDestroy.
            profileCursor = cursor;
            PaymentProfileAdapter listadapter = new PaymentProfileAdapter(PaymentFundTransferFriend.this, cursor);
            payment_listl.setAdapter(listadapter);
            payment_listl.setOnItemClickListener(this);
            setPicassoImage(imageUrl, imageView);
            networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Setting the flag here makes the first onResume skip a second registration.
            mIsReceiverRegistered = true;
            checkInternetConnection();
            walletBalance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (profileCursor != null) {
            profileCursor.close();
            profileCursor = null;
        }
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // l is the adapter row id, used to look up the card's last four digits and card type
        // before asking for its PIN.
        String barcode = sctDatabaseHelper.getLastFourForBill(l);
        String tokken = sctDatabaseHelper.getCardType(String.valueOf(l));
        verificationPaymentFriend(barcode, tokken, l);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gets connectivity broadcasts only while registered, between onResume and onPause, and
     * refreshes the offline banner.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            checkInternetConnection();
        }
    }


    @Override
    protected void onPause() {
        // Unregisters before the superclass pause; nulling the receiver makes onResume build a
        // fresh one.
        if (mIsReceiverRegistered) {
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
            mIsReceiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsReceiverRegistered) {
            if (networkChangeReceiver == null)
                networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mIsReceiverRegistered = true;
        }
    }

    public void setPicassoImage(String url, ImageView imageView) {
        // The same placeholder shows while loading and after a failed load; noFade skips the
        // fade-in animation.
        Picasso.get().load(url).placeholder(R.drawable.header_placeholder).error(R.drawable.header_placeholder)
                .noFade()
                .into(imageView);
    }

    /**
     * Asks for the card PIN. Submit needs exactly four characters: "123" puts an error on the
     * field, while "1234" hides the keyboard, starts the card transfer and closes the dialog.
     * Cancel only closes and hides the keyboard.
     */
    public void verificationPaymentFriend(final String last4, final String token, final long rowId) {
        final Dialog dialog = new Dialog(this, R.style.UpdownDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custum_dialog_entrcardpin);
        final EditText editText = (EditText) dialog.findViewById(R.id.enter_pin);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView submitpin = (TextView) dialog.findViewById(R.id.proceed_pin_enter);
        TextView cancelpin = (TextView) dialog.findViewById(R.id.cancel_pin_enter);
        submitpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pin = editText.getText().toString();
                if (pin.length() == 4) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    new Payment_card_purcheshFrn(last4, pin, dev_token, token, rowId).execute();
                    dialog.dismiss();
                } else {
                    editText.setError("Enter valid pin");
                }
            }
        });
        cancelpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (320 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Posts a card-funded transfer and, on an accepted reply, hands over to status polling with
     * the progress dialog still open.
     */
    private class Payment_card_purcheshFrn extends AsyncTask<Void, Void, JSONObject> {
        String barcode, pin, devtoken, token;
        long rowid;

        private Payment_card_purcheshFrn(String barcode, String pin, String devtoken, String token, long rowid) {
            this.barcode = barcode;
            this.pin = pin;
            this.devtoken = devtoken;
            this.token = token;
            this.rowid = rowid;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new QPayProgressDialog(PaymentFundTransferFriend.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... unused) {
            NetworkAPI api = new NetworkAPI();
            try {
                JSONObject customerjson_details_friend = new JSONObject();
                customerjson_details_friend.put("app_id", appId);
                customerjson_details_friend.put("dev_token", devtoken);
                customerjson_details_friend.put("sender_id", customerId);
                customerjson_details_friend.put("reciever_id", friend);
                customerjson_details_friend.put("card_token", token);
                customerjson_details_friend.put("amt", amount);
                customerjson_details_friend.put("last_4", barcode);
                customerjson_details_friend.put("note", note);
                customerjson_details_friend.put("pin", pin);
                customerjson_details_friend.put("lat", ((CustomerApplication) getApplication()).getLat());
                customerjson_details_friend.put("lng", ((CustomerApplication) getApplication()).getLng());
                result = NetworkAPI.sendHTTPData("https://prod.paywallet.example/PayWallet.svc/fundtransferwithcard", customerjson_details_friend);
                cardTransferResponse = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cardTransferResponse;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                JSONObject json_data = result.getJSONObject("FundTransferWithCardResult");
                String status = json_data.getString("status");
                String crrn = json_data.getString("crrn");
                String stan = json_data.getString("stan");
                String resp_code = json_data.getString("resp_code");
                // equals("00") already rules out an empty or "null" status.
                if (status.equals("00") && !status.isEmpty() && !status.equals("null")) {
                    if (resp_code.equals("00")) {
                        // The progress dialog stays open here; the status check dismisses it when
                        // polling ends.
                        callAsynchronousTask(customerId, crrn, stan);
                    } else if (resp_code.equals("UN")) {
                        pDialog.dismiss();
                        custumdialogfailureunavailable("Fund Transfer Failure!", "Your friends is not available in PayWallet network.", friend);
                    } else if (resp_code.equals("CN")) {
                        sctDatabaseHelper.deletCard(rowid);
                        pDialog.dismiss();
                        pDialog.hide();
                        custumdialogfailure("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");
                    } else {
                        pDialog.dismiss();
                        custumdialogfailure("Fund Transfer Failure!", "Your transaction could not be processed.");
                    }
                } else {
                    pDialog.dismiss();
                    pDialog.hide();
                    custumdialogfailure("Fund Transfer Failure!", "Your transaction could not be processed.");
                }
            } catch (Exception e) {
                pDialog.dismiss();
                pDialog.hide();
                custumdialogfailure("Fund Transfer Failure!", "Your transaction could not be processed.");
            }
        }
    }


    /**
     * Checks one card transfer's status by crrn and stan, then either ends with a dialog or
     * schedules another check.
     */
    private class CheckpurchtransctionFrn extends AsyncTask<String, String, JSONObject> {
        String app_id, sen_id, stan, crrn;

        private CheckpurchtransctionFrn(String sen_id, String crrn, String stan, String app_id) {
            this.sen_id = sen_id;
            this.crrn = crrn;
            this.stan = stan;
            this.app_id = app_id;
        }

        @Override
        protected JSONObject doInBackground(String... other) {
            JSONObject customerjson_details_bill = new JSONObject();
            NetworkAPI api = new NetworkAPI();
            try {
                customerjson_details_bill.put("app_id", app_id);
                customerjson_details_bill.put("cust_id", sen_id);
                customerjson_details_bill.put("stan", stan);
                customerjson_details_bill.put("crrn", crrn);
                String postresult = NetworkAPI.sendHTTPData("https://prod.paywallet.example/PayWallet.svc/checkfundtransfercardstatus", customerjson_details_bill);
                customerjson_details_bill = new JSONObject(postresult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return customerjson_details_bill;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            String bill_status = null;
            String displayMsg = null;
            String resp_code = null;
            try {
                JSONObject json_data = result.getJSONObject("CheckFundTransferCardTxnStatusResult");
                bill_status = json_data.getString("status");
                displayMsg = json_data.getString("dsplyMsg");
                json_data.getString("avail_bal");
                resp_code = json_data.getString("resp_code");

                // Any status other than "00" is final: the transaction is acknowledged and
                // reported as failed.
                if (bill_status.isEmpty() || bill_status.equals("null") || !(bill_status.equals("00"))) {
                    pDialog.dismiss();
                    pDialog.hide();
                    new PaymentFundTransferFriend.Ackclass(app_id, sen_id, stan, crrn).execute();
                    custumdialogfailure("Fund Transfer Failure!", "We are unable to process your transaction at this time. Please try again later.");
                } else {
                    if (resp_code.equals("00")) {
                        pDialog.dismiss();
                        pDialog.hide();
                        new PaymentFundTransferFriend.Ackclass(app_id, sen_id, stan, crrn).execute();
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(1000);
                        custumdialogSucess("Fund Transfer Success!", displayMsg);
                    } else if (resp_code.equals("LO")) {
                        // Only "LO" polls again. Checks one to nine answering "LO" schedule
                        // another; at check ten retryCount is 10, so the reply ends in failure
                        // instead of an eleventh check.
                        if (retryCount < 10) {
                            callAsynchronousTask(sen_id, crrn, stan);
                        } else {
                            pDialog.dismiss();
                            pDialog.hide();
                            custumdialogfailure("Fund Transfer Failure!", "We are unable to process your transaction at this time. Please try again later.");
                        }
                    } else if (resp_code.equals("99")) {
                        pDialog.dismiss();
                        pDialog.hide();
                        new PaymentFundTransferFriend.Ackclass(app_id, sen_id, stan, crrn).execute();
                        custumdialogfailure("Fund Transfer Failure!", "We are unable to process your transaction at this time. Please try again later.");
                    } else {
                        pDialog.dismiss();
                        pDialog.hide();
                        new PaymentFundTransferFriend.Ackclass(app_id, sen_id, stan, crrn).execute();
                        custumdialogfailure("Fund Transfer Failure!", displayMsg);
                    }
                }
            } catch (Exception e) {
                // Missing fields or a failed request leave the outcome unknown, so the warning
                // says the transfer may have gone through; no acknowledgement is sent here.
                e.printStackTrace();
                try {
                    pDialog.dismiss();
                    pDialog.hide();
                    custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.");

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a fire-and-forget acknowledgement of a finished transaction identified by crrn and
     * stan; the reply is ignored and errors are only printed.
     */
    public class Ackclass extends AsyncTask<String, String, String> {
        String appId, customerId, stan, crrn;

        public Ackclass(String appId, String customerId, String stan, String crrn) {
            this.appId = appId;
            this.customerId = customerId;
            this.stan = stan;
            this.crrn = crrn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI api = new NetworkAPI();
            String result = null;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("crrn", crrn);
                jsonObject.put("app_id", appId);
                jsonObject.put("cust_id", customerId);
                jsonObject.put("stan", stan);
                result = NetworkAPI.sendHTTPData("https://prod.paywallet.example/PayWallet.svc/appackcon", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Wallet-funded transfer: sends the MPIN or biometric key with recipient, amount and note, and
     * stores the parsed reply fields on the activity for onPostExecute.
     */
    public class TransferFundqpayfriend extends AsyncTask<String, String, String> {
        private String mpin;

        public TransferFundqpayfriend(String mpin) {
            this.mpin = mpin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new QPayProgressDialog(PaymentFundTransferFriend.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject customerjson_details = new JSONObject();
            NetworkAPI api = new NetworkAPI();
            try {
                customerjson_details.put("app_id", appId);
                customerjson_details.put("dev_token", dev_token);
                customerjson_details.put("sen_id", customerId);
                customerjson_details.put("recv_id", friend);
                customerjson_details.put("amt", amount_friend);
                customerjson_details.put("note", note);
                customerjson_details.put("mpin", mpin);
                customerjson_details.put("biometricId", alphanumericKey);
                customerjson_details.put("lat", ((CustomerApplication) getApplication()).getLat());
                customerjson_details.put("lng", ((CustomerApplication) getApplication()).getLng());
                String post = NetworkAPI.sendHTTPData("https://prod.paywallet.example/PayWallet.svc/transferfunds", customerjson_details);
                JSONObject responseObj = new JSONObject(post);
                JSONObject response = responseObj.getJSONObject("TransferFundsResult");

                status = response.getString("status");
                stan = response.getString("stan");
                responseCode = response.getString("resp_code");
                crrn = response.getString("crrn");
                displayMessage = response.getString("dsplyMsg");
                availableBalance = response.getString("avail_bal");
                // Returns the raw reply on success; on any exception it returns the shared result
                // field, which may be null or left over from a card request.
                return post;
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                pDialog.dismiss();
                pDialog.hide();
                // A null s throws inside the try and reaches the catch's no-response warning. Only
                // status "00" counts as a processed reply; any other status shows a generic
                // failure without an acknowledgement.
                if (!s.equals("null") && !s.isEmpty() && status.equals("00")) {
                    // On "00" the cached balance is replaced with the server's formatted
                    // avail_bal, so later balance checks use it. Acknowledgements go out for "00",
                    // "UN" and unrecognised codes, not for "99" or "KE".
                    if (responseCode.equals("00")) {
                        Decimalformate decimalformate = new Decimalformate();
                        String  Avail = decimalformate.decimalFormate(availableBalance);
                        BalancePref.setAvailableAmount(Avail);
                        Vibrator vs = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vs.vibrate(1000);
                        custumdialogSucess("Fund Transfer Success!", "You have successfully Sent NPR " + amount_friend + " to " + name + ".");
                        new Ackclass(appId, customerId, stan, crrn).execute();
                    } else if (responseCode.equals("UN")) {
                        new Ackclass(appId, customerId, stan, crrn).execute();
                        // Same quoted-id form as custumdialogfailureunavailable.
                        String sen_id = "'" + friend + "'";
                        sctDatabaseHelper.deleteFriendList(" " + sen_id + " ");
                        custumdialogfailure("Fund Transfer Failure!", displayMessage);
                    } else if (responseCode.equals("99")) {
                        custumdialogfailure("Fund Transfer Failure!", "Your transaction could not be processed.");
                    } else if (responseCode.equals("KE")) {
                        custumdialogfailure("Fund Transfer Failure!", displayMessage);
                    } else {
                        new Ackclass(appId, customerId, stan, crrn).execute();
                        custumdialogfailure("Fund Transfer Failure!", displayMessage);
                    }
                } else {
                    custumdialogfailure("Fund Transfer Failure!", "Your transaction could not be processed.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the balance last stored in BalancePref, not a live server value.
     */
    public void walletBalance() {
        Decimalformate decimalformate = new Decimalformate();
        walletAmountText.setText("NPR" + " " + decimalformate.decimalFormate(BalancePref.getAvailableAmount()));
    }
    /**
     * Takes a View so it can be bound as a click handler; the view itself is ignored.
     */
    public void checkInternetConnection(View view) {
        checkInternetConnection();
    }
}
