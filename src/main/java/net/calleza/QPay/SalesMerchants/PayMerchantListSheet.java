package net.calleza.QPay.SalesMerchants;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import android.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import net.calleza.QPay.Billpayment.BillPayListSheetAdapter;
import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.Card.CardPOJO;
import net.calleza.QPay.CheckInternetConnection.NetworkInformation;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FingerPrint.KeyDerivation;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.Utils.recyclerviewutils.RecyclerViewIndicator;
import net.calleza.QPay.Utils.recyclerviewutils.RecyclerViewMargin;
import net.calleza.QPay.setting.ContainerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the wallet row bound in onCreateView and as an item-click
 * listener whose handler starts the card PIN flow from a list item id.
 */
public class PayMerchantListSheet extends BottomSheetDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RecyclerViewIndicator recyclerViewIndicator;
    /**
     * Guards registration of networkChangeReceiver so that onResume registers it only when
     * onCreateView has not, or after onCancelled has unregistered it.
     */
    private boolean mIsReceiverRegistered = false;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Views of the inflated card_profile_sheet layout; paidTo and PaidAmount show the merchant
     * name and the formatted amount, and wallet_amount_text is filled only by walletBalance.
     */
    private TextView PaidAmount,paidTo,toolbar_text, wallet_amount_text, deposit_balance_text, avail_bal_text, hold_balance_text;
    private LinearLayout ll_available, ll_deposite, ll_hold, qpay_line;

    /**
     * pDialog belongs to the card flow and stays open across the status polls until
     * CheckPurchTransction closes it; pDialogg belongs to MerchantPay and PostDealReview and is
     * replaced each time one of them starts.
     */
    private QPayProgressDialog pDialog,pDialogg;
    private RecyclerView cardBillPay;

    private View useView;
    private ListView payment_listl;

    private BillPayListSheetAdapter billPayListSheetAdapter;
    /**
     * app_id and custId come from the customer database in onCreateView; imgUrl and name come from
     * the fragment arguments and stay null if there are no arguments.
     */
    private String app_id,imgUrl,name,custId;
    /**
     * Merchant terminal id sent by the card payment, the non-URL wallet payment and the review
     * post; a deep-link term id in AppCache takes precedence over the "termId" argument.
     */
    private String termId;
    private Toolbar toolbar;
    private QPayCustomerDatabase sctDatabaseHelper;

    /**
     * Payment amount from the "amount" argument, 0.0 when the argument is missing; it is the value
     * sent, checked against the balance and shown in every dialog.
     */
    private double amount;
    /**
     * Created on the thread that builds the fragment, so the delayed status polls posted through
     * it start from that thread.
     */
    private Handler handler = new Handler();
    private String TAG = "merchantPay";
    /**
     * Counts status polls made through callAsynchronousTask; it is only incremented, and
     * CheckPurchTransction stops re-polling once it has reached 10.
     */
    private int counter = 0;
    /**
     * Sent as isVirtualCard in non-URL wallet payments; it starts true and is set to false when
     * the user accepts the wallet confirmation dialog.
     */
    private boolean isVirtualCard = true;

    /**
     * Backing list handed to the adapter; index 0 is always the synthetic wallet entry, followed
     * by one entry per card row read from the database.
     */
    private List<CardPOJO> cardPOJOList = new ArrayList<>();

    /**
     * Set before a payment starts and cleared by the cancel or OK buttons of the confirmation and
     * failure dialogs, by biometric errors and once the MPIN sheet is shown, so repeated card taps
     * cannot start a second payment.
     */
    boolean transactionInProgress = false;


    /**
     * Reads the current connectivity and shows the no-internet layout only while offline; it runs
     * once from onCreateView and again from the receiver each time the network comes back.
     */
    private void checkInternetConnection() {
        LinearLayout no_internet_Layout = useView.findViewById(R.id.no_internet_connection_id);
        boolean isAvailbleInternet = NetworkInformation.getInstance(getContext()).isOnline();
        if (isAvailbleInternet) {
            no_internet_Layout.setVisibility(View.GONE);
        } else {
            no_internet_Layout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Returns the same list instance that setCardList refills, so the adapter built in
     * onCreateView sees exactly what was loaded.
     */
    private List<CardPOJO> getCardList() {
        return cardPOJOList;
    }

    /**
     * Rebuilds cardPOJOList from a Profile cursor: the list is cleared, the wallet entry is added,
     * then one CardPOJO is added per row. The caller owns and closes the cursor. Any exception
     * stops the loop and keeps the entries already added, so a failure on the third row leaves the
     * wallet entry and the first two cards.
     */
    private void setCardList(Cursor db) {

        System.out.println("Cursor length:: " + db.getCount());
        // Clearing first keeps a repeated call from duplicating the wallet entry and the cards.
        cardPOJOList.clear();

        try {
            CardPOJO cardPOJO = new CardPOJO();
            // The wallet entry shows a masked number ending in the stored random digits, so a
            // value of 1234 gives "**** **** **** 1234", and its balance is the stored available
            // amount passed through the formatter.
            cardPOJO.setCardNumber("**** **** **** " + GeneralPref.getRandomNumber())
                    .setCardName("QPay")
                    .setLast4DigitCardNumber(GeneralPref.getRandomNumber())
                    .setCardBalance(new Decimalformate().decimalFormate(BalancePref.getAvailableAmount()));

            cardPOJOList.add(cardPOJO);


            CardPOJO cardPOJO1 = null;

            // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
            // and the list holds only the wallet entry.
            db.moveToFirst();

            while (!db.isAfterLast()) {

                // The first seven columns are looked up with getColumnIndex and the last four with
                // getColumnIndexOrThrow, which throws IllegalArgumentException for a missing
                // column; that exception is caught below and ends the loop.
                String cardType = db.getString(db.getColumnIndex("card_type"));
                String actFlag = db.getString(db.getColumnIndex("act_flag"));
                String last4 = db.getString(db.getColumnIndex("last_4"));
                String exp_date = db.getString(db.getColumnIndex("exp_date"));
                String profile_name = db.getString(db.getColumnIndex("profile_name"));
                String img_id = db.getString(db.getColumnIndex("img_id"));
                String id = db.getString(db.getColumnIndex("_id"));
                String cardFull = db.getString(db
                        .getColumnIndexOrThrow("card_full"));
                String cardNature = db.getString(db
                        .getColumnIndexOrThrow("card_nature"));
                String cardBalance = db.getString(db
                        .getColumnIndexOrThrow("card_balance"));
                String card_known_date = db.getString(db
                        .getColumnIndexOrThrow("known_date"));
                // A new object per row is needed because each one is stored in the list; reusing
                // one instance would make every entry show the last row.
                cardPOJO1 = new CardPOJO();

                // The setters return the object, so one chained statement copies every column; the
                // _id column becomes the card id later parsed as a long when the card is tapped.
                cardPOJO1.setCardName(profile_name)
                        .setCardNumber(cardFull)
                        .setActFlag(actFlag)
                        .setCardBalance(cardBalance)
                        .setCardId(id)
                        .setCardKnownDate(card_known_date)
                        .setCardNature(cardNature)
                        .setCardType(cardType)
                        .setLast4DigitCardNumber(last4)
                        .setExpiryDate(exp_date).setImgId(img_id);


                cardPOJOList.add(cardPOJO1);
                db.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        // Wallet-row click: an amount above 10000 is refused outright, and otherwise the stored
        // balance must be at least the amount. With an amount of 12000 the limit dialog appears;
        // with an amount of 500 and a balance of 300 the insufficient-balance dialog appears; with
        // an amount of 500 and a balance of 800 the confirmation dialog opens.
        int id = v.getId();

        if (id == R.id.qpay_row) {
            try {


                if (amount <= 10000) {

                    // The stored balance is a string; if it is not a plain number Double.valueOf
                    // throws NumberFormatException, which the catch below only prints, so the tap
                    // shows nothing.
                    Double balance = Double.valueOf(BalancePref.getAvailableAmount());
                    Double value = amount;

                    if (balance >= value) {
                        confirmPaythroughQpay(value);

                    } else {
                        custumdialogfailurecancel("Payment Failure!", "Insufficient PayApp balance for this transaction. Please try with card.");
                    }

                } else {
                    custumdialogfailurecancel("Payment Failure!", "You can't pay more than 10,000 at a time.");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle has to run before the dialog is created, which happens after onCreate, so the
        // bottom-sheet theme applies to the dialog built in onCreateDialog.
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The sheet's own frame exists only once the dialog is showing, so the sizing is done in
        // an on-show listener rather than here.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(di -> {
            BottomSheetDialog d = (BottomSheetDialog) di;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // Resources.getSystem gives the metrics of the whole display, not of this fragment's
            // window.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            // A peek height equal to the full display height means the collapsed state is already
            // as tall as the screen, and the next line expands the sheet at once.
            behavior.setPeekHeight(height);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Builds the sheet in a fixed order: bind the views and read the ids, read the arguments,
        // load the cards, format the amount and reward, attach the adapter, then register the
        // receiver and show the connectivity state. useView keeps the root so later methods can
        // find views in it.
        View view = inflater.inflate(R.layout.card_profile_sheet, container, false);
        useView = view;

        wallet_amount_text = view.findViewById(R.id.wallet_amount_text);
        deposit_balance_text = view.findViewById(R.id.deposit_balance_text);
        avail_bal_text = view.findViewById(R.id.avail_bal_text);
        ll_available = view.findViewById(R.id.ll_available);
        ll_deposite = view.findViewById(R.id.ll_deposit);
        ll_hold = view.findViewById(R.id.ll_hold);
        qpay_line = view.findViewById(R.id.qpay_row);
        paidTo = view.findViewById(R.id.paidTo);
        PaidAmount = view.findViewById(R.id.paidTo_amount);
        hold_balance_text = view.findViewById(R.id.hold_balance_text);
        sctDatabaseHelper = new QPayCustomerDatabase(getActivity());
        // app_id and custId are read once here and then reused by every network task in this
        // fragment.
        app_id = sctDatabaseHelper.getKeyAppId();
        custId = sctDatabaseHelper.getCustomerID();


        // Wallet-row taps go to onClick above, which applies the 10000 limit and the balance
        // check.
        qpay_line.setOnClickListener(this);


        //to maintain the snap of the recycler view
        cardBillPay = view.findViewById(R.id.bill_pay_card);
        // Snapping keeps one card centred after a horizontal fling.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(cardBillPay);


        // Any failure here, including missing arguments, is swallowed, leaving imgUrl, name and
        // termId null and amount at 0.0.
        try {
            imgUrl = getArguments().getString("imgUrl");
            amount = getArguments().getDouble("amount", 0.00);
            name = getArguments().getString("name");
            // A term id from a deep link wins over the argument; without either, the argument
            // default is the stored UPI merchant id.
            if (AppCache.getDeepLinkTermId() != null) {
                termId = AppCache.getDeepLinkTermId();
            } else {
                termId = getArguments().getString("termId", GeneralPref.getUPIMERCHANT());
            }

        } catch (Exception e) {
        }


        //to get the list of credit cards of the user based on its type
        SQLiteDatabase db = sctDatabaseHelper.getWritableDatabase();
        Cursor mCursor;
        // A merchant type of "UPI" in any letter case loads profiles whose act_flag is 'upi';
        // every other type loads those flagged 'V'.
        if (GeneralPref.getMerchantType().equalsIgnoreCase("UPI")) {
            mCursor = db.rawQuery(" select * from Profile where act_flag ='upi' ", null);
        } else {
            mCursor = db.rawQuery(" select * from Profile where act_flag ='V' ", null);
        }
        // The cursor has to be read into the list before it is closed on the next line.
        setCardList(mCursor);
        mCursor.close();
        new Decimalformate();
        // The amount is turned into a string and formatted once; the same text feeds the label and
        // the reward calculation.
        String value = Decimalformate.decimalFormate(String.valueOf(amount));
        PaidAmount.setText("NPR " + value);
        calculateReward(value);


        recyclerViewIndicator = view.findViewById(R.id.recyclerViewIndicator);
        // The indicator follows the same recycler view that shows the cards.
        recyclerViewIndicator.setRecyclerView(cardBillPay);

        billPayListSheetAdapter = new BillPayListSheetAdapter(getActivity(), getCardList(), new BillPayListSheetAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(CardPOJO pojo, int position) {
                // The wallet entry is recognised by its card name, compared ignoring case; every
                // other entry is treated as a saved card.
                if (pojo.getCardName().equalsIgnoreCase("QPay")) {

                    try {
                        Double balance = Double.valueOf(BalancePref.getAvailableAmount());
                        Double value = amount;

                        // A zero amount, as when the argument was missing, shows the no_due_amount
                        // snackbar instead of a payment.
                        if (value > 0) {
                            if (balance >= value) {
                                // The flag is set before the confirmation dialog opens; its cancel
                                // button or the later flow clears it, so a second tap meanwhile
                                // does nothing.
                                if (!transactionInProgress) {
                                    transactionInProgress = true;
                                    confirmPaythroughQpay(value);
                                }
                            } else {
                                // Unlike the wallet row, this path has no 10000 limit; it checks
                                // only that the balance covers the amount.
                                Utility.custumdialogfailureInsufficient("Bill Payment Failure!", "Insufficient PayApp balance for this transaction. Please try with cards.",getActivity());
                            }
                        } else {
                            Utility utility = new Utility();
                            utility.showSnackbar(getView(), getString(R.string.no_due_amount));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception in the wallet branch, such as an unparsable balance, ends
                        // in a generic failure dialog whose OK button clears
                        // transactionInProgress.
                        custumdialogfailure("Bill Payment Failure!", "We are unable to process your transaction at this time. Please try again later.");
                    }

                } else {
                    if (!transactionInProgress) {
                        // The card branch sets the flag before looking up the card, so a second
                        // tap while the PIN dialog is open does nothing.
                        transactionInProgress = true;

                        // The card id is the row's _id text; it is used to fetch the last four
                        // digits and the card type, which the PIN dialog passes to the card
                        // purchase task.
                        long cardId = Long.parseLong(pojo.getCardId());

                        String last4 = sctDatabaseHelper.getLastFourForBill(cardId);
                        String cardType = sctDatabaseHelper.getCardType(String.valueOf(cardId));
                        verifycardPayment(last4, cardType, cardId);

                    }

                }
            }
        });


        // Horizontal, non-reversed layout so the cards scroll side by side.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        cardBillPay.setLayoutManager(layoutManager);
        cardBillPay.setAdapter(billPayListSheetAdapter);

        // The decoration is built with the list size at this moment, after setCardList has filled
        // it.
        cardBillPay.addItemDecoration(new
                RecyclerViewMargin(16, getCardList().size()));
        paidTo.setText(name);

        networkChangeReceiver = new NetworkChangeReceiver();
        try {
            // Registration failures are swallowed, yet the flag below is still set to true, so
            // onResume will not try again.
            getContext().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {

        }
        mIsReceiverRegistered = true;
        // Sets the banner once at start, since the receiver only reacts to later broadcasts.
        checkInternetConnection();

        return view;
    }


    /**
     * Shows a cash-back line of 5% of the formatted amount: "200" gives 200 × 5 / 100 = 10.0,
     * which is formatted and shown in bold through Html.fromHtml. The text is parsed with
     * Double.valueOf, so it must be a plain number.
     */
    public void calculateReward(String value) {

        TextView reward = useView.findViewById(R.id.reward_amount);

        double amt = Double.valueOf(value);
        //calculating 5% of the total bill amount
        double reward_value = (amt * 5) / 100;
        String val = Decimalformate.decimalFormate(String.valueOf(reward_value));
        reward.setText(Html.fromHtml("You will be awarded with cash back reward of NPR <b>" + val + "</b>"));
    }

    /**
     * Shows the wallet confirmation dialog. Cancel dismisses it and clears transactionInProgress;
     * proceed switches isVirtualCard to false and asks for an MPIN or a biometric check, either of
     * which ends in a MerchantPay task. The window is resized to 280 × 340 dp after show, so at a
     * density of 2.0 it is 560 × 680 pixels.
     */
    public void confirmPaythroughQpay(double amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // A null parent is passed because the view is handed to the dialog builder, not attached
        // to a layout here.
        View view = getActivity().getLayoutInflater().inflate(R.layout.custum_dialog_payingthrough_qpay, null);

        TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        new Decimalformate();
        String value = Decimalformate.decimalFormate(String.valueOf(amount));
        dialog_msg.setText("Do you want to Pay NPR " + value + " from your PayApp Account?");
        builder.setView(view);
        builder.setCancelable(false);

        Dialog dialog = builder.create();

        // A transparent window background lets the inflated layout's own shape show at the
        // corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView cancel = view.findViewById(R.id.cancel_txt);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                transactionInProgress = false;
            }
        });
        TextView accept = view.findViewById(R.id.proceed_txt);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //call the mpin collection sheet here
                isVirtualCard = false;
                dialog.dismiss();
                // With biometrics turned off in the stored preference the MPIN sheet is used
                // directly.
                if (!GeneralPref.getBiometric()) {
                    showPinPrompt();
                } else {
                    // use the bio here
                    BiometricManager biometricManager = BiometricManager.from(getActivity());
                    // The prompt is built only when canAuthenticate reports success; its callbacks
                    // run on the main thread through the main executor.
                    if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                            Executor executor = ContextCompat.getMainExecutor(getActivity());
                            biometricPrompt = new BiometricPrompt(PayMerchantListSheet.this,
                                    executor, new BiometricPrompt.AuthenticationCallback() {
                                @Override
                                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                                    super.onAuthenticationError(errorCode, errString);
                                    // Every authentication error clears the flag; error code 13
                                    // additionally falls back to the MPIN sheet.
                                    transactionInProgress = false;
                                    if (errorCode == 13) {
                                        showPinPrompt();
                                    }
                                }

                                @Override
                                public void onAuthenticationFailed() {
                                    super.onAuthenticationFailed();
                                    // failedAttempts is a field, so failures add up across prompts
                                    // shown by this fragment; on the fifth the MPIN sheet is shown
                                    // and the count goes back to 0.
                                    failedAttempts++;
                                    if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
                                        // Show the MPIN prompt
                                        showPinPrompt();
                                        // Reset the failed attempts count
                                        failedAttempts = 0;
                                    }
                                }

                                @RequiresApi(api = Build.VERSION_CODES.O)
                                @Override
                                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                                    super.onAuthenticationSucceeded(result);

                                    byte[] derivedKey;
                                    String salt = "salt";
                                    // The derivation input is the device's ANDROID_ID with the
                                    // fixed salt bytes; the two checked exceptions are rethrown
                                    // unchecked, so a failure ends the callback without a payment.
                                    try {

                                        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                                        // Derive a key using PBKDF2 with 10000 iterations and a 256-bit key
                                        derivedKey = KeyDerivation.deriveKey(androidId, salt.getBytes(), 10000, 256);
                                    } catch (NoSuchAlgorithmException e) {
                                        throw new RuntimeException(e);
                                    } catch (InvalidKeySpecException e) {
                                        throw new RuntimeException(e);
                                    }

                                    // Convert derived key to Base64 string
                                    alphanumericKey = Base64.encodeToString(derivedKey, Base64.NO_WRAP);
                                    // The derived key is used both as the mpin value of
                                    // MerchantPay and, through alphanumericKey, as its
                                    // biometricId.
                                    new MerchantPay(alphanumericKey).execute(isVirtualCard);

                                }
                            });

                            // The negative button labelled "Use MPIN" closes the prompt through
                            // onAuthenticationError.
                            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                    .setTitle("Fingerprint Authentication")
                                    .setSubtitle("Use your fingerprint to authenticate")
                                    .setNegativeButtonText("Use MPIN")
                                    .build();

                            biometricPrompt.authenticate(promptInfo);
                    } else {
                        // Only the three listed hardware and enrolment results fall back to the
                        // MPIN sheet; any other result shows nothing further.
                        int canAuthenticate = biometricManager.canAuthenticate();
                        if (canAuthenticate == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
                                || canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
                                || canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                            showPinPrompt();
                        }
                    }

                }

            }
        });
        dialog.show();
        // The window size can only be applied after show, because the window attributes are copied
        // and replaced here.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (280 * scale);
        int dpAsPixels1 = (int) (340 * scale);
        lp.width = dpAsPixels;
        lp.height = dpAsPixels1;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Rebuilt every time the wallet confirmation is accepted with biometrics enabled.
     */
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;
    /**
     * Set only after a successful biometric check; every MerchantPay sends it as biometricId, so
     * it is null until then and keeps its last value for later MPIN payments.
     */
    private String alphanumericKey;
    /**
     * Number of biometric failures after which the MPIN sheet is offered.
     */
    private static final int MAX_FAILED_ATTEMPTS = 5;
    private int failedAttempts = 0;

    /**
     * Opens the MPIN sheet; a validated MPIN starts MerchantPay with the current isVirtualCard
     * value. The flag is cleared as soon as the sheet is shown, not when the payment ends.
     */
    private void showPinPrompt() {
        MPinBottomSheet bottomSheet = new MPinBottomSheet(new MPinBottomSheet.MPinListener() {
            @Override
            public void onMPinValidate(String mpin) {
                new MerchantPay(mpin).execute(isVirtualCard);
            }
        });
        bottomSheet.show(getActivity().getSupportFragmentManager(), "MPIN_TAG");
        transactionInProgress = false;
    }


    /**
     * Card purchase request. The progress dialog opens before the call and stays open into the
     * polling stage when the card is approved; every other outcome closes it and shows a dialog.
     */
    private class Payment_card_purchesh extends AsyncTask<Void, Void, JSONObject> {
        String last4, pin, cardToken;
        long cardId;

        /**
         * The third argument is sent as cardToken; verifycardPayment fills it with the card type
         * read from the database.
         */
        private Payment_card_purchesh(String last4, String pin, String cardToken, long cardId) {
            this.last4 = last4;
            this.pin = pin;
            this.cardToken = cardToken;
            this.cardId = cardId;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new QPayProgressDialog(getContext());
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... args0) {

            // Stays null if building the request, the call or the parsing fails, which
            // onPostExecute treats as a lost connection.
            JSONObject josnobj = null;
            try {

                NetworkAPI API = new NetworkAPI();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", app_id);
                jsonObject.put("id", custId);
                jsonObject.put("termId", termId);
                jsonObject.put("last4", last4);
                jsonObject.put("amount", amount);
                jsonObject.put("pin", pin);
                jsonObject.put("cardToken", cardToken);

                // Location comes from the application object; both casts assume the app's
                // Application class is CustomerApplication.
                jsonObject.put("lat", ((CustomerApplication) getContext().getApplicationContext()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getContext().getApplicationContext()).getLng());
                jsonObject.toString();
                String log = TAG + "doInBackground: " + jsonObject;
                String authenticateResponse = API.sendHTTPData("https://api.payments.example/Service.svc/posttxncard", jsonObject);
                String tag = TAG + "doInBackground: " + authenticateResponse;
                josnobj = new JSONObject(authenticateResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return josnobj;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            String crrn;
            String stan;
            String Response_code;
            try {
                // A null result throws here, so every failed request ends in the catch block's
                // warning dialog.
                s.toString();
                JSONArray jsonarray = s.getJSONArray("data");
                String status = s.getString("status");
                // With status 00 the first data element carries the Crrn and Stan that identify
                // the transaction and a RespCode that decides the next step.
                if (status.equals("00")) {
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    crrn = jsonObject.getString("Crrn");
                    stan = jsonObject.getString("Stan");
                    Response_code = jsonObject.getString("RespCode");


                    if (Response_code.equals("00")) {
                        // The progress dialog is deliberately left open; CheckPurchTransction
                        // dismisses it when polling ends.
                        callAsynchronousTask(custId, crrn, stan, app_id);
                    } else if (Response_code.equals("CN")) {
                        // A CN code, at either the status or the response-code level, removes the
                        // local card with this id before the dialog tells the user.
                        sctDatabaseHelper.deletCard(cardId);
                        pDialog.dismiss();
                        pDialog.hide();
                        custumdialogfailure("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");
                    } else {
                        pDialog.dismiss();
                        pDialog.hide();
                        // Any other response code is treated as an unknown outcome, because the
                        // payment may already have gone through.
                        Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.",   getActivity());
                    }
                } else if (status.equals("CN")) {
                    sctDatabaseHelper.deletCard(cardId);
                    pDialog.dismiss();
                    pDialog.hide();
                    custumdialogfailure("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");

                } else {
                    pDialog.dismiss();
                    pDialog.hide();
                    Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.",   getActivity());
                }

            } catch (Exception e) {
                // The dialog calls are wrapped again because the fragment may no longer be
                // attached when the result arrives.
                try {
                    pDialog.dismiss();
                    pDialog.hide();
                    e.printStackTrace();
                    Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.",   getActivity());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        /**
         * Schedules one status check after Tags.TIME_SLEEP; each run increments counter before
         * starting a new CheckPurchTransction with the same transaction identifiers.
         */
        public void callAsynchronousTask(String custId, String crrn, String stan, String appid) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    counter++;
                    String tag = "counter" + ":  " + counter;
                    new CheckPurchTransction(custId, crrn, stan, appid).execute();
                }
            }, Tags.TIME_SLEEP);
        }

        /**
         * One status poll. It sends the transaction's crrn and stan with a zero location and
         * decides whether to acknowledge, poll again or fail.
         */
        private class CheckPurchTransction extends AsyncTask<String, String, JSONObject> {
            String custId, crrn, stan, appId;

            private CheckPurchTransction(String custId, String crrn, String stan, String appId) {
                this.custId = custId;
                this.crrn = crrn;
                this.stan = stan;
                this.appId = appId;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected JSONObject doInBackground(String... params) {

                // obj is replaced by the response only when the call and parse succeed; otherwise
                // the request object itself is returned, which has no "status", so onPostExecute
                // falls into its warning branch.
                JSONObject obj = new JSONObject();
                NetworkAPI API = new NetworkAPI();
                try {
                    obj.put("appId", appId);
                    obj.put("id", custId);
                    obj.put("crrn", crrn);
                    obj.put("stan", stan);
                    obj.put("lat", 0.0);
                    obj.put("lng", 0.0);
                    String data = API.sendHTTPData("https://api.payments.example/Service.svc/checkposttxncardstatus", obj);
                    obj = new JSONObject(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return obj;
            }

            @Override
            protected void onPostExecute(JSONObject s) {
                super.onPostExecute(s);

                try {
                    // The first element of the data array is read as a plain string code, unlike
                    // the card purchase result, which is read as an object.
                    String str = s.getString("status");
                    String message = s.getString("message");
                    JSONArray array = s.getJSONArray("data");
                    String code = array.getString(0);

                    if (!str.isEmpty() && !str.equals("null") && !str.equals("") && str.equals("00")) {
                        // Status 00 with code 00 is approval: the progress dialog closes, the
                        // acknowledgement is sent and the phone vibrates, with no success dialog
                        // on this path.
                        if (code.equals("00")) {

                            pDialog.dismiss();
                            pDialog.hide();
                            new Ackclass(appId, custId, stan, crrn).execute();

                            vibration();

                        } else if (code.equals("LO")) {
                            // Code LO repeats the poll while counter is below 10. With counter
                            // starting at 0 the polls run with counter 1 through 10, and the tenth
                            // ends in the failure dialog, so waiting lasts about ten times
                            // TIME_SLEEP.
                            if (counter < 10) {
                                callAsynchronousTask(custId, crrn, stan, appId);
                            } else {

                                pDialog.dismiss();
                                pDialog.hide();
                                custumdialogfailure("Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");
                            }
                        } else {

                            pDialog.dismiss();
                            pDialog.hide();
                            // Any other code under status 00 is still acknowledged before the
                            // server's message is shown as the failure.
                            new Ackclass(appId, custId, stan, crrn).execute();

                            custumdialogfailure("Payment Failure!", message);
                        }
                    } else if (!str.isEmpty() && !str.equals("null") && !str.equals("") && str.equals("99")) {
                        // Status 99 fails with a fixed message and no acknowledgement.
                        pDialog.dismiss();
                        pDialog.hide();
                        custumdialogfailure("Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached on a missing key or a failed request; the nested catch covers the
                    // fragment being detached.
                    try {
                        pDialog.dismiss();
                        pDialog.hide();
                        Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.",   getActivity());


                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }


                }

            }
        }

        /**
         * On cancellation the connectivity receiver is unregistered and the flag cleared, so
         * onResume registers a fresh receiver later.
         */
        @Override
        protected void onCancelled() {
            if (mIsReceiverRegistered) {
                getContext().unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
                mIsReceiverRegistered = false;
            }
            super.onCancelled();
        }
    }


    /**
     * Acknowledgement call sent after a completed payment, keyed by app_id, cust_id, stan and
     * crrn; it returns the raw response or null on failure, and onPostExecute does nothing with
     * it.
     */
    public class Ackclass extends AsyncTask<String, String, String> {
        String appId, custId, stan, crrn;

        public Ackclass(String appId, String custId, String stan, String crrn) {
            this.appId = appId;
            this.custId = custId;
            this.stan = stan;
            this.crrn = crrn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            NetworkAPI API = new NetworkAPI();
            String authenticateResponse = null;
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("app_id", appId);
                jsonObject.put("cust_id", custId);
                jsonObject.put("stan", stan);
                jsonObject.put("crrn", crrn);
                String log = "post : " + jsonObject;
                authenticateResponse = API.sendHTTPData("https://api.payments.example/Service.svc/appackcon", jsonObject);
                String tag = "response : " + authenticateResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return authenticateResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    /**
     * Wallet or URL-merchant payment authorised by an MPIN or a biometric key. Its Boolean
     * argument is the isVirtualCard field. The request body and the endpoint depend on the stored
     * merchant type, and the result updates the stored balance and opens the success dialog or a
     * failure dialog.
     */
    public class MerchantPay extends AsyncTask<Boolean, String, String> {

        private String mpin;

        public MerchantPay(String mpin) {
            this.mpin = mpin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new progress dialog is created for each run; it cannot be cancelled by the user.
            pDialogg = new QPayProgressDialog(getContext());
            pDialogg.setCancelable(false);
            pDialogg.show();

        }

        @Override
        protected String doInBackground(Boolean... isSmsPayment) {

            JSONObject jsonObject = new JSONObject();
            NetworkAPI API = new NetworkAPI();
            String authenticateResponse = null;
            try {
                jsonObject.put("appId", app_id);
                jsonObject.put("id", custId);

                // The termId depends on the type: "UPI", ignoring case, sends the stored UPI
                // merchant id; any type other than exactly "URL" sends the termId field; "URL"
                // sends none and uses the cached merchant fields below instead.
                if (GeneralPref.getMerchantType().equalsIgnoreCase("UPI")) {
                    jsonObject.put("termId", GeneralPref.getUPIMERCHANT());
                } else if (!GeneralPref.getMerchantType().equals("URL")) {
                    jsonObject.put("termId", termId);
                }


                if (GeneralPref.getMerchantType().equals("URL")) {
                    // The cached merchant is cleared in onDestroy; if it is null here the
                    // exception is caught, the response stays null and onPostExecute shows the
                    // warning dialog.
                    IntMerchant intMerchant = AppCache.getMerchant();
                    jsonObject.put("merchantName", intMerchant.getMerchantName());
                    jsonObject.put("txnId", intMerchant.getTxnId());
                    jsonObject.put("mcc", intMerchant.getMcc());
                    jsonObject.put("mpqrcPayload", intMerchant.getMpqrcPayload());
                    jsonObject.put("terminalId", intMerchant.getTerminalId());
                }
                jsonObject.put("amount", amount);
                jsonObject.put("lat", ((CustomerApplication) getContext().getApplicationContext()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getContext().getApplicationContext()).getLng());

                // Non-URL payments also carry isVirtualCard and the stored UPI id as guid; URL
                // payments omit them.
                if (GeneralPref.getMerchantType().equals("URL")) {

                } else {
                    jsonObject.put("isVirtualCard", isSmsPayment[0]);
                    jsonObject.put("guid", GeneralPref.getUpiId());
                }
                // mpin is either the code from the MPIN sheet or, after a biometric check, the
                // derived Base64 key.
                jsonObject.put("mpin", mpin);
                jsonObject.put("biometricId", alphanumericKey);

                if (GeneralPref.getMerchantType().equals("URL")) {

                } else {
                    // Bill and consumer details collected elsewhere into AppCache are forwarded
                    // only for non-URL merchants.
                    jsonObject.put("billNumber", AppCache.getBillNumber());
                    jsonObject.put("mobileNumber", AppCache.getMobileNumber());
                    jsonObject.put("storeLabel", AppCache.getStoreLabel());
                    jsonObject.put("loyaltyNo", AppCache.getLoyaltyNumber());
                    jsonObject.put("referenceLabel", AppCache.getReferenceLabel());
                    jsonObject.put("customerLabel", AppCache.getCustomerLabel());
                    jsonObject.put("terminalLabel", AppCache.getTerminaLabel());
                    jsonObject.put("txnPurpose", AppCache.getPurposeOfTxn());
                    jsonObject.put("consumeremail", AppCache.getConsumerEmail());
                    jsonObject.put("consumerAddress", AppCache.getConsumerAddress());
                    jsonObject.put("consumerMobileNo", AppCache.getConsumerMobile());
                }


                // The "URL" comparison is case-sensitive, matching the checks above.
                String endPoint = GeneralPref.getMerchantType().equals("URL")
                        ? "https://api.payments.example/Service.svc/mpqrcpaymenturl"
                        : "https://api.payments.example/Service.svc/posttxnwallet";

                authenticateResponse = API.sendHTTPData(endPoint, jsonObject);

                String tag = TAG + "doInBackground: " + authenticateResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return authenticateResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                // The progress dialog closes before parsing, so it goes away whatever the response
                // holds.
                pDialogg.dismiss();
                pDialogg.hide();

                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                String status = jsonObject.getString("status");
                String msg = jsonObject.getString("message");


                // The first data element is read before the status check, so a response without a
                // data array reaches the warning dialog even when it reports a failure.
                JSONObject dataObject = jsonArray.getJSONObject(0);

                // On status 00 the balance returned by the server replaces the stored one, the
                // transaction is acknowledged with its Stan and Crrn, and the Discount value is
                // passed to the success dialog.
                if (status.equals("00")) {
                    String availBal = dataObject.getString("AvailBalance");
                    new Decimalformate();
                    BalancePref.setAvailableAmount(Decimalformate.decimalFormate(availBal));
                    new PayMerchantListSheet.Ackclass(app_id, custId, dataObject.getString("Stan"), dataObject.getString("Crrn")).execute();

                    vibration();
                    String msg_body = dataObject.getString("Discount");
                    custumdialogSucess(msg_body);
                } else if (status.equals("CN")) {
                    custumdialogfailure("Payment Failure!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");

                } else if (status.equals("99")) {
                    custumdialogfailure("Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");
                } else if (status.equals("61")) {

                    custumdialogfailure("Payment Failure!", msg);
                } else if (status.equals("KE")) {

                    custumdialogfailure("Payment Failure!", msg);
                }  else {
                    custumdialogfailure("Payment Failure!", msg);
                }


            } catch (Exception e) {
                e.printStackTrace();
                try {
                    pDialogg.dismiss();
                    pDialogg.hide();
                    Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.",  getActivity());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        }
        @SuppressLint("ResourceType")
        private void mPinDialogFailure(String head, String msg, String mPinCount, boolean isUpdatedMPin) {
            // A detached fragment has no activity to build the dialog on, so nothing is shown.
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);

                LinearLayout mPinCountLayout = view.findViewById(R.id.mPinCountLayout);
                mPinCountLayout.setVisibility(View.VISIBLE);
                TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);

                TextView title = (TextView) view.findViewById(R.id.title);
                TextView mPinCountText = (TextView) view.findViewById(R.id.dialog_count);
                TextView accept = view.findViewById(R.id.proceed_txt);
                title.setText(head);
                dialog_msg.setText(msg);
                mPinCountText.setText(mPinCount);

                if (isUpdatedMPin) {
                    accept.setText("Reset MPIN");
                    mPinCountLayout.setVisibility(View.GONE);
                }

                builder.setView(view);
                builder.setCancelable(false);

                Dialog dialog = builder.create();

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                accept.setOnClickListener(v -> {
                    dialog.dismiss();
                    transactionInProgress = false;
                    if (isUpdatedMPin) {
                        navigateToSetting();
                    }
                });
                dialog.show();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                float scale = getResources().getDisplayMetrics().density;
                int dpAsPixels = (int) (300 * scale);
                int dpAsPixels1 = (int) (320 * scale);
                lp.width = dpAsPixels;
                lp.height = dpAsPixels1;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

            }
        }

        /**
         * Starts ContainerActivity only while the fragment is still attached, since startActivity
         * needs a host.
         */
        private void navigateToSetting() {
            if (isAdded() && getActivity() != null) {
                Intent intent = new Intent(getContext(), ContainerActivity.class);
                startActivity(intent);
            }
        }

    }


    /**
     * Reacts to connectivity broadcasts only when the device is online, which hides the offline
     * banner; losing the connection does not show it again.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            NetworkInformation networkInfo = NetworkInformation.getInstance(context);
            Boolean isOnline = networkInfo.isOnline();
            if (isOnline) {
                checkInternetConnection();
            }
        }
    }

    /**
     * Success dialog for a wallet payment, where msg_bool is the Discount string from the server.
     * With an amount of 1000 and a discount of "50", "You paid" and the paid amount show 950, the
     * struck-through net amount shows 1000 and the discount 50. A discount of 0 shows the full
     * amount paid, "NPR 0.00" and hides the struck line.
     */
    public void custumdialogSucess(String msg_bool) {


        // Stores the bonus preference as allowed before the dialog is built.
        GeneralPref.setAllowBonus(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = getLayoutInflater().inflate(R.layout.custome_dialog_success, null);
        TextView paidAmount = (TextView) view.findViewById(R.id.paidAmount);
        TextView net_amount = view.findViewById(R.id.netAmount);
        TextView discount = view.findViewById(R.id.discountAmount);
        TextView merchantName = view.findViewById(R.id.merchantName);
        TextView TimeStamp = view.findViewById(R.id.date);
        TextView original_amount = view.findViewById(R.id.originalAmount);
        TextView you_paid = view.findViewById(R.id.youPaid);
        merchantName.setText(name);
        new Decimalformate();
        net_amount.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(amount)));
        net_amount.setPaintFlags(net_amount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        new Decimalformate();
        original_amount.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(amount)));

        // Commas are removed before this first parse, so formatted values such as "1,000" compare
        // correctly with zero.
        double discount_value = Double.parseDouble(msg_bool.replace(",", ""));
        if (discount_value > 0) {

            double youPaid = amount - Double.parseDouble(msg_bool);

            new Decimalformate();
            paidAmount.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(youPaid)));
            new Decimalformate();
            you_paid.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(youPaid)));
            new Decimalformate();
            discount.setText("NPR " + Decimalformate.decimalFormate(msg_bool));


        } else {
            new Decimalformate();
            paidAmount.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(amount)));
            discount.setText("NPR " + 0 + "." + "00");
            net_amount.setVisibility(View.GONE);
            new Decimalformate();
            you_paid.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(amount)));
        }

        Date currentTime = Calendar.getInstance().getTime();
        // Timestamp pattern: two-digit day, abbreviated month, four-digit year, then a 12-hour
        // time with an AM/PM marker.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
        TimeStamp.setText(dateFormat.format(currentTime));
        builder.setView(view);
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView accept = view.findViewById(R.id.proceed_txt);
        // OK opens MainActivity and finishes the host activity, leaving the payment screens.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                startActivity(new Intent(getContext(), MainActivity.class));
                getActivity().finish();

            }
        });

        TextView rate = view.findViewById(R.id.rate);
        // Rate closes this dialog and opens the rating dialog.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                rateApp();
            }
        });

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Resized after show to 320 × 420 dp, converted to pixels by the screen density.
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (320 * scale);
        int dpAsPixels1 = (int) (420 * scale);
        lp.width = dpAsPixels;
        lp.height = dpAsPixels1;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Posts the user's rating and review of the merchant identified by termId; the response's
     * MerchantRatingResult.success flag is read and any missing key or bad JSON is only printed.
     */
    public class PostDealReview extends AsyncTask<String, String, String> {

        float rating;
        String review;
        public PostDealReview(float rating, String review) {
            this.rating = rating;
            this.review = review;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the pDialogg field; this dialog can be cancelled, unlike the payment one.
            pDialogg = new QPayProgressDialog(getContext());
            pDialogg.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI api = new NetworkAPI();
            JSONObject jsonObject = new JSONObject();
            // Starts as an empty string, so a failed call gives onPostExecute text that fails to
            // parse and is caught.
            String authenticateResponse = "";
            try {
                jsonObject.put("appId", app_id);
                jsonObject.put("custId", custId);
                jsonObject.put("termId", termId);
                jsonObject.put("review", review);
                jsonObject.put("rating", rating);

                jsonObject.put("lat", ((CustomerApplication) getContext().getApplicationContext()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getContext().getApplicationContext()).getLng());

                String log = "rate post : " + jsonObject;

                authenticateResponse = api.sendHTTPData("https://api.payments.example/Service.svc/merchantrating", jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return authenticateResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog closes before parsing, so it goes away on every outcome.
            pDialogg.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(s);

                jsonObject.getJSONObject("MerchantRatingResult").getBoolean("success");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Generic failure dialog sized to 300 × 320 dp after show; its button clears
     * transactionInProgress so another payment can start.
     */
    public void custumdialogfailure(String head, String msg) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);

        TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(head);
        dialog_msg.setText(msg);

        builder.setView(view);
        builder.setCancelable(false);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView accept = view.findViewById(R.id.proceed_txt);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                transactionInProgress = false;
            }
        });
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (300 * scale);
        int dpAsPixels1 = (int) (320 * scale);
        lp.width = dpAsPixels;
        lp.height = dpAsPixels1;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Same layout, size and button behaviour as custumdialogfailure; it is the one the wallet
     * row's limit and balance checks use.
     */
    public void custumdialogfailurecancel(String head, String msg) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);

        TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(head);
        dialog_msg.setText(msg);

        builder.setView(view);
        builder.setCancelable(false);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView accept = view.findViewById(R.id.proceed_txt);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                transactionInProgress = false;

            }
        });

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (300 * scale);
        int dpAsPixels1 = (int) (320 * scale);
        lp.width = dpAsPixels;
        lp.height = dpAsPixels1;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Rating dialog: the close icon dismisses it and finishes the host activity, OK posts the
     * rating and review through PostDealReview, and the "not" view only dismisses it. Outside taps
     * and back presses do not close it.
     */
    public void rateApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = getLayoutInflater().inflate(R.layout.dialog_rate_now, null);

        builder.setView(view);


        Dialog dialog = builder.create();
        TextView tvCurrent = view.findViewById(R.id.current_rate);
        EditText review = view.findViewById(R.id.review);
        // These locals hide the name and imgUrl fields; the fields are reached through setPicasso
        // and this.name.
        TextView name = view.findViewById(R.id.restro_name);
        ImageView imgUrl = view.findViewById(R.id.imgUrl);
        ImageView cancel_rate = view.findViewById(R.id.cancel_rating);
        cancel_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        setPicasso(imgUrl);
        name.setText(this.name);
        TextView button = view.findViewById(R.id.ok);
        // The rating starts at 0, and the label follows the bar: a rating of 3.5 shows "3.5".
        tvCurrent.setText((String.valueOf(0)));
        MaterialRatingBar materialRatingBar = view.findViewById(R.id.library_normal_ratingbar);
        materialRatingBar.setRating(0);
        materialRatingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                tvCurrent.setText((String.valueOf(rating)));
            }

        });
        // The keyboard is requested visible so the review field is ready for typing as soon as the
        // dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        review.requestFocus();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = 600;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the dialog closes so it does not stay over the
                // sheet.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                new PostDealReview(materialRatingBar.getRating(), review.getText().toString()).execute();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.not).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Loads the merchant image from imgUrl with the placeholder shown while loading and on error;
     * a null or empty url sets the placeholder directly. Any exception is ignored.
     */
    public void setPicasso(ImageView icon) {

        try {
            if (imgUrl != null && !imgUrl.isEmpty()) {
                Picasso.get().load(imgUrl).error(R.drawable.header_placeholder).placeholder(R.drawable.header_placeholder).into(icon);
            } else {
                icon.setImageResource(R.drawable.header_placeholder);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Card PIN dialog: proceed accepts exactly four characters and starts Payment_card_purchesh
     * with the card's last four digits, its type and its id, so "123" shows an error on the field
     * while "1234" starts the purchase. Cancel only dismisses the dialog and hides the keyboard.
     */
    public void verifycardPayment(final String last4, final String cardType, final long referenceId) {

        final Dialog dialog = new Dialog(getContext(), R.style.UpdownDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setContentView(R.layout.custum_dialog_entrcardpin);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText enterPin = dialog.findViewById(R.id.enter_pin);
        TextView proceed_pin_enter = dialog.findViewById(R.id.proceed_pin_enter);
        TextView cancel_pin_enter = dialog.findViewById(R.id.cancel_pin_enter);

        // The activity window is switched to an always-visible keyboard while the PIN field has
        // focus, and set back to hidden when the dialog closes.
        if (enterPin.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        proceed_pin_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String pin = enterPin.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before validation so it closes whether or not the PIN
                    // is accepted.
                    imm.hideSoftInputFromWindow(enterPin.getWindowToken(), 0);

                    if (pin.length() == 4 && !pin.isEmpty()) {


                        new Payment_card_purchesh(last4, pin, cardType, referenceId).execute();
                        dialog.dismiss();
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } else {
                        enterPin.setError("Enter valid pin");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancel_pin_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        dialog.show();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard belonging to the activity's focused view, which needs the activity to
        // have a focused view at this point.
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);


    }


    public void vibration() {
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 1000 milliseconds to signal a completed payment.
        v.vibrate(1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers again only when no receiver is registered, recreating it if onCancelled
        // dropped the reference.
        if (mIsReceiverRegistered == false) {
            if (networkChangeReceiver == null)
                networkChangeReceiver = new NetworkChangeReceiver();
            getContext().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mIsReceiverRegistered = true;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delegates to the default handling; the sheet adds no menu actions of its own.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list item id is used as the card id, giving the same PIN flow as tapping a card in
        // the recycler.
        String last4 = sctDatabaseHelper.getLastFourForBill(id);
        String cardType = sctDatabaseHelper.getCardType(String.valueOf(id));
        verifycardPayment(last4, cardType, id);
    }


    public void walletBalance() {
        // Shows the stored balance string as it is, without passing it through the formatter.
        wallet_amount_text.setText("NPR " + BalancePref.getAvailableAmount());
    }

    @Override
    public void onDestroy() {
        // Closes any open card progress dialog and clears the cached URL merchant, so a later
        // MerchantPay cannot send this sheet's merchant details.
        super.onDestroy();
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }

        AppCache.setMerchant(null);
    }

    /**
     * Takes a View in the form Android uses for android:onClick handlers; the view is ignored and
     * the connectivity check runs as usual.
     */
    public void checkInternetConnection(View view) {
        checkInternetConnection();
    }
}
