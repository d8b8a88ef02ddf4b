/*
 * Bottom sheet that shows who a bill payment goes to and lets the user pay from the wallet
 * balance, a linked bank account or a saved card, then reports the outcome. onCreateView binds the
 * views, and one second later initView reads the arguments, fills the payee area and builds a
 * horizontal list: the wallet first, then linked banks from a cached preference, then active cards
 * from the local database. Each route asks for a secret (MPIN, card PIN or a biometric-derived
 * key) and sends the request on a background task. Card, bank and card-flight payments then poll a
 * status endpoint on the shared handler while a shared counter stays under ten. The
 * paymentInProgress flag, counter, byte_code, cell_number, user_id and the progressDialog field
 * are shared by all these steps, and the result dialogs clear the flag.
 */
package net.calleza.QPay.Billpayment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import android.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;

import net.calleza.QPay.Bus.SeatSelection.DownloadPdf;
import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.Card.CardPOJO;
import net.calleza.QPay.CheckInternetConnection.NetworkInformation;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FingerPrint.FingerPrintActivity;
import net.calleza.QPay.FingerPrint.KeyDerivation;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.Flights.flightreceipt.DownloadflightReceipt;
import net.calleza.QPay.LinkAccount.LinkedAccountInfoAsync;
import net.calleza.QPay.LinkAccount.LinkedBank;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.AcknTask;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.Utils.recyclerviewutils.RecyclerViewIndicator;
import net.calleza.QPay.Utils.recyclerviewutils.RecyclerViewMargin;
import net.calleza.QPay.movie.MovieSeatActivity;
import net.calleza.QPay.movie.UnSelectAllSeatsAPI;
import net.calleza.QPay.setting.ContainerActivity;

import org.json.JSONObject;

/**
 * The sheet is its own listener for button clicks, list-item clicks, linked-account lookups and
 * bank-account payment callbacks. The bank route passes this as the callback, so the onSuccess and
 * onFailed overloads at the end of the class drive that flow.
 */
public class BillPayListSheet extends BottomSheetDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LinkedAccountInfoAsync.LinkedAccountInfoAsyncInterface, Billpaywithbankaccount.BillpaywithbankaccountInterface, BillPayWithBankAccountStatusAsync.BillPayWithBankAccountStatusAsyncInterface {
    private TextView wallet_amount_text, movieNumberOfTickets, paidTo, movieDate, no, movieName, movieSeats, movieTime, paidToPhone, paidAmount, flightEmail, title_paying_to, reward_amount, rewarPointTextView;
    private String app_id, customerId, option3, cell_number;
    private LinearLayout pay_through_qpay, ll_phone_number, noInternetConnection, rewardLayout, userInfoLayout, movieLayout;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private ImageView img_url;
    private QPayProgressDialog progressDialog;
    private Bundle bundle;
    private String user_id = "", cardToken, text_from_editext, last_4, title_paying;
    private RecyclerViewIndicator recyclerViewIndicator;
    private String quick_number = "", quick_code = "", adVance_pay, byte_code;
    private Button nointernetButton;
    /**
     * counter counts status polls and is only ever incremented, by the three poll schedulers, so
     * card, flight and bank polls share one limit (counter < 10) for the life of the sheet. count
     * is how many saved quick-pay entries already match the current number and code, as set by
     * checkQuickPay.
     */
    private int counter = 0, count = 0;
    private Handler handler;
    /**
     * downloadTicket comes from the arguments and makes a successful wallet or card payment also
     * start a PDF download. mIsReceiverRegistered tracks the network receiver so it is registered
     * and unregistered at most once per pause/resume cycle.
     */
    private boolean downloadTicket, mIsReceiverRegistered = false;
    private boolean isFromMovie = false;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Guard against starting a second payment while one is being confirmed. It is set before the
     * wallet confirm dialog or card PIN dialog opens. It is cleared by their cancel buttons, by
     * the result dialogs and right after each MPIN sheet is shown, so it covers only the time up
     * to the MPIN prompt.
     */
    boolean paymentInProgress = false;
    private RecyclerView cardBillPay;
    private BillpayCardAdapter billpayCardAdapter;
    private List<CardPOJO> cardPOJOList = new ArrayList<>();
    private BillPayListSheetAdapter billPayListSheetAdapter;
    /**
     * money holds the amount without thousands separators. mpin is filled by the MPIN sheet
     * callbacks and read when a request is built. stan and crrn are kept from the bank payment
     * reply so the bank status poll can be repeated with them.
     */
    private String money, accountId, mpin = null, stan = null, crrn = null;
    private ArrayList<LinkedBank> linkedBanks = new ArrayList<>();
    private FingerPrintActivity fingerPrintActivity;
    BiometricPrompt biometricPrompt;
    BiometricPrompt.PromptInfo promptInfo;
    /**
     * After this many failed fingerprint matches, the prompt hands over to the MPIN sheet and
     * counting starts again.
     */
    private static final int MAX_FAILED_ATTEMPTS = 5;
    private String alphanumericKey;  // Key derived after biometric success, sent as biometricId
    /**
     * Failed biometric matches since the last fallback; set back to 0 once it reaches
     * MAX_FAILED_ATTEMPTS.
     */
    private int failedAttempts = 0;

    /**
     * The sheet is opened from reward checks and look-ups that may answer while the app is in the
     * background, so it is added without the saved-state check and shows on return.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /**
     * Shows the no-connection banner when NetworkInformation reports offline and hides it
     * otherwise. Any exception is only logged, so the banner keeps its last state.
     */
    private void checkInternetConnection() {
        try {
            boolean result = NetworkInformation.getInstance(getActivity()).isOnline();
            if (result) {
                noInternetConnection.setVisibility(View.GONE);
            } else {
                noInternetConnection.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only these five codes can have saved quick-pay numbers, and for them count is loaded from
     * the database for the current cell_number. For every other code count keeps its previous
     * value (0 on a fresh sheet), and the success handlers skip the quick-pay insert for those
     * codes anyway.
     */
    private void checkQuickPay(String byte_code) {
        switch (byte_code) {

            case "201":
            case "203":
            case "204":
            case "205":
            case "206":
                count = QPayCustomerDatabase.checkQuickNumber(cell_number, byte_code);
                break;
        }
    }

    /**
     * Generic Gson parse. The caller passes a TypeToken type so that a JSON array comes back as a
     * typed ArrayList rather than a list of maps.
     */
    public static Object fromJson(String jsonString, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, type);
    }

    /**
     * Returns the field itself, so the adapter and the margin decoration work on the same list
     * that setCardList fills.
     */
    private List<CardPOJO> getCardList() {
        if (cardPOJOList == null) {
            return null;
        } else {
            return cardPOJOList;
        }
    }

    /**
     * Body for the bank status poll. The customer is identified from preferences, the transaction
     * by the crrn/stan pair from the bank payment reply, and billpaycode comes from the sheet's
     * field. A JSON error is only logged, and the partly filled object is still returned.
     */
    private JSONObject getReqParamsForBillPayWithBankAccountStatus(String mCRRN, String mSTAN) {
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("app_id", GeneralPref.getAppId());
            requestParam.put("cust_id", GeneralPref.getCustId());
            requestParam.put("crrn", mCRRN);
            requestParam.put("stan", mSTAN);
            requestParam.put("billpaycode", this.byte_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParam;
    }

    /**
     * Body for a bank-account payment. accountId is the linked bank's id taken from the list
     * entry, and last_4 is its masked number tail. mpin comes from the field the MPIN sheet set
     * just before this call. org.json's put drops a key whose value is null, so a null amount or
     * mpin leaves that key out rather than sending null.
     */
    private JSONObject getRequestParamsForBillPayWithBankAccount(String money, String last_4, String accountId, String byte_code) {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("app_id", GeneralPref.getAppId());
            // A missing device token is sent as an empty string, so the dev_token key is always
            // present.
            if (((CustomerApplication) getActivity().getApplication()).getDevtokenVariable() == null) {
                requestParams.put("dev_token", "");
            } else {
                requestParams.put("dev_token", ((CustomerApplication) getActivity().getApplication()).getDevtokenVariable());
            }
            requestParams.put("cust_id", GeneralPref.getCustId());
            requestParams.put("billpaycode", byte_code);
            requestParams.put("amount", money);
            requestParams.put("last_4", last_4);
            requestParams.put("lat", LatLngPref.getLat());
            requestParams.put("lng", LatLngPref.getLng());
            requestParams.put("opt1", this.cell_number);
            if (user_id == null) {
                requestParams.put("opt2", "");
            } else {
                requestParams.put("opt2", user_id);
            }

            // Only code 401 carries the customer's phone as opt4. The other optional fields are
            // fixed here: opt3 and billNumber are empty and addAmount1 is zero.
            if (byte_code.equals("401")) {
                requestParams.put("opt4", GeneralPref.getphone());
            }
            requestParams.put("opt3", "");
            requestParams.put("mpin", mpin);
            requestParams.put("accId", accountId);
            requestParams.put("addAmount1", 0);
            requestParams.put("billNumber", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * Lookup body for linked bank accounts. Errors are swallowed, and whatever was put before the
     * failure is returned.
     */
    private JSONObject getRequestParamsForLinkedAccountInfo() {
        JSONObject reqParams = new JSONObject();
        try {
            reqParams.put("id", GeneralPref.getCustId());
            reqParams.put("appId", GeneralPref.getAppId());
            reqParams.put("lat", LatLngPref.getLat());
            reqParams.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
        }
        return reqParams;
    }

    /**
     * Runs one second after onCreateView on the main handler, once every view is bound. The whole
     * body is one try block, so an exception at any step skips every later step: the card list,
     * adapter, network receiver, title, quick-pay count and reward text.
     */
    private void initView() {
        try {
            // The caller must supply money and byt_code. A missing money throws on replace and a
            // missing byt_code throws on equals, and either one ends setup through the catch.
            final Bundle bundle = getArguments();

            downloadTicket = bundle.getBoolean("downloadTicket");
            String amount = bundle.getString("money");
            // Thousands separators are removed once here, so "1,250.50" becomes "1250.50". Later
            // Double parsing, request amounts and dialog texts all use this plain form.
            money = amount.replace(",", "");
            cell_number = bundle.getString("cell_number");
            user_id = bundle.getString("user_id");
            option3 = bundle.getString("cash_Id");
            byte_code = bundle.getString("byt_code");
            isFromMovie = bundle.getBoolean("isFromMovie", false);

            // Extra amount sent as addAmount1. It is read from the arguments for 401 and 404,
            // forced to "0" for 314, and left null for every other code, where the requests do not
            // include it.
            if (byte_code.equals("401") || byte_code.equals("404")) {
                adVance_pay = bundle.getString("addAmount1");

            } else if (byte_code.equals("314")) {
                adVance_pay = "0";
            }

            paidAmount.setText(" NPR " + money);
            // A cell number of "1" or the masked placeholder means there is no number to show, so
            // the payee line is blanked. Both branches hide the phone row, which SetTitelText
            // shows again for some codes.
            if (cell_number.equals("1") || cell_number.equals("98********")) {
                ll_phone_number.setVisibility(View.GONE);
                paidTo.setText("");
            } else {
                ll_phone_number.setVisibility(View.GONE);
                paidTo.setText(cell_number);
            }
            // Purchases from the seat screen replace the user-info block with the film, seats,
            // ticket count, time and date taken from the arguments.
            if (isFromMovie) {
                movieLayout.setVisibility(View.VISIBLE);
                movieName.setText(bundle.getString("movieName"));
                movieSeats.setText(bundle.getString("seats"));
                movieNumberOfTickets.setText(bundle.getString("total_seats"));
                movieTime.setText(bundle.getString("time"));
                movieDate.setText(bundle.getString("date"));
                ll_phone_number.setVisibility(View.GONE);
                userInfoLayout.setVisibility(View.GONE);
            }
            // Code 101 takes the flight path. The payee block shows the customer's name and phone
            // from the local database and the e-mail from preferences, and calculateReward later
            // adds the two cashback values.
            if (byte_code.equals("101")) {
                QPayCustomerDatabase database = new QPayCustomerDatabase(getActivity());
                database.getReadableDatabase();
                flightEmail.setVisibility(View.VISIBLE);
                title_paying_to.setText(database.getFirstName() + " " + database.lastName());
                paidTo.setText(database.getCustomerPhone());
                flightEmail.setText(GeneralPref.getEmailUser());
            }

            // The reward-points row appears only when a point value is stored and is not the
            // string "0".
            if (GeneralPref.getRewardPoint() != null && !GeneralPref.getRewardPoint().equals("0")) {
                rewardLayout.setVisibility(View.VISIBLE);
                rewarPointTextView.setText(GeneralPref.getRewardPoint());
            }

            // For 212 and 213 the package name becomes the title. SetTitelText only sets a logo
            // for these codes, so this title is kept.
            if (byte_code.equals("212") || byte_code.equals("213")) {
                title_paying_to.setText(bundle.getString("pack_name"));
            }


            // Only card profiles flagged 'V' are listed. setCardList places them after the wallet
            // and linked banks, and the cursor is closed once its rows have been copied into
            // CardPOJO objects.
            SQLiteDatabase db = QPayCustomerDatabase.getWritableDatabase();
            String q1 = " select * from Profile where act_flag ='V' ";
            Cursor data1 = db.rawQuery(q1, null);
            setCardList(data1);
            data1.close();
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            cardBillPay.setLayoutManager(layoutManager);
            // The decoration is given a spacing of 16 and the item count at build time, which is
            // the list as filled just above.
            cardBillPay.addItemDecoration(new RecyclerViewMargin(16, getCardList().size()));
            LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
            // The snap helper settles the horizontal list on one card at a time, and the indicator
            // follows the same RecyclerView.
            linearSnapHelper.attachToRecyclerView(cardBillPay);
            recyclerViewIndicator.setRecyclerView(cardBillPay);

            getCardList();
            // Taps branch on the entry kind. The entry named as the wallet checks the balance and
            // opens the wallet confirm dialog. Linked bank entries go straight to the MPIN sheet.
            // Saved cards look up their last four digits and card type in the database and open
            // the card PIN dialog.
            billPayListSheetAdapter = new BillPayListSheetAdapter(getActivity(), getCardList(), new BillPayListSheetAdapter.OnCardClickListener() {
                @Override
                public void onCardClick(CardPOJO card, int position) {
                    if (card.getCardName().equalsIgnoreCase("QPay")) {
                        try {
                            // Example: with an available balance of 500 and money "750", the
                            // amount is positive but above the balance, so the
                            // insufficient-balance dialog shows. With money "0" only the
                            // no-due-amount snackbar appears. A non-numeric balance or amount
                            // throws and leads to the generic failure dialog.
                            Double available_balance = Double.valueOf(BalancePref.getAvailableAmount());
                            Double value = Double.parseDouble(money.replace(",", ""));
                            String balance = "balance : " + available_balance;
                            String v = "value : " + value;
                            if (value > 0) {
                                if (available_balance >= value) {
                                    // The flag is set before the confirm dialog opens, so a second
                                    // tap while it is open does nothing.
                                    if (!paymentInProgress) {
                                        paymentInProgress = true;
                                        confirmPayThroughQpay(money);
                                    }
                                } else {
                                    Utility.custumdialogfailureInsufficient("Bill Payment Failure!", "Insufficient QPay balance for this transaction. Please try with cards.", getActivity());
                                    paymentInProgress = false;
                                }
                            } else {
                                new Utility().showSnackbar(getView(), getString(R.string.no_due_amount));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            custumdialogfailure("Bill Payment Failure!", "We are unable to process your transaction at this time. Please try again later.");
                        }
                    } else if (card.isBank()) {
                        try {
                            // Bank route. The MPIN sheet's callback stores the MPIN and stops the
                            // MovieSeatActivity countdown for film purchases. It then either
                            // confirms a flight (code 101) or submits the bank payment with this
                            // entry's last four digits and account id. The bank reply comes back
                            // through this sheet's onSuccess and onFailed callbacks.
                            new MPinBottomSheet(new MPinBottomSheet.MPinListener() {
                                @Override
                                public void onMPinValidate(String mpin) {
                                    BillPayListSheet.this.mpin = mpin;
                                    if (isFromMovie) {
                                        MovieSeatActivity activity = (MovieSeatActivity) getActivity();
                                        activity.stopCountDownTime();
                                    }
                                    if (byte_code.equals("101")) {
                                        new DomesticFlightConfirm(money, mpin).execute();
                                    } else {
                                        new Billpaywithbankaccount(requireContext(), getRequestParamsForBillPayWithBankAccount(money, card.getLast4DigitCardNumber(), card.getCardId(), byte_code), BillPayListSheet.this).execute();
                                    }
                                }
                            }).show(getActivity().getSupportFragmentManager(), "MPIN_TAG");
                            // The bank route never sets the guard, and it leaves it false once the
                            // MPIN sheet is up.
                            paymentInProgress = false;
                        } catch (Exception e) {

                        }
                    } else {
                        if (!paymentInProgress) {
                            paymentInProgress = true;
                            // The card id must be numeric: it is parsed to a long here and again
                            // when passed to the card PIN dialog.
                            last_4 = QPayCustomerDatabase.getLastFourForBill(Long.valueOf(card.getCardId()));
                            cardToken = QPayCustomerDatabase.getCardType(card.getCardId());
                            final String l = "last four : " + last_4;
                            cradBillPay(app_id, customerId, money, byte_code, last_4, cell_number, cardToken, Long.parseLong(card.getCardId()));
                        }
                    }
                }
            });
            cardBillPay.setAdapter(billPayListSheetAdapter);
            // onResume usually runs within the one-second delay before initView, so this branch
            // normally finds the receiver already registered. The flag keeps onPause from
            // unregistering a receiver that was never registered, which would throw.
            if (!mIsReceiverRegistered) {
                networkChangeReceiver = new NetworkChangeReceiver();
                getActivity().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                mIsReceiverRegistered = true;
            }
            // Order matters here: SetTitelText can rewrite cell_number and user_id (code 307)
            // before checkQuickPay reads cell_number.
            checkInternetConnection();
            walletBalance();
            SetTitelText(byte_code);
            checkQuickPay(byte_code);
            calculateReward(money);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ResourceType")
    private void mPinDialogFailure(String title, String msg, String count, boolean isMpinBlock) {
        if (getActivity() != null) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
            LinearLayout mPinCountLayout = dialogView.findViewById(R.id.mPinCountLayout);
            mPinCountLayout.setVisibility(View.VISIBLE);
            final TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
            final TextView textView = (TextView) dialogView.findViewById(R.id.title);
            final TextView mPinCountTextView = (TextView) dialogView.findViewById(R.id.dialog_count);
            final TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);
            textView.setText(title);
            dialog_msg.setText(msg);
            mPinCountTextView.setText(count);
            if (isMpinBlock) {
                proceed_txt.setText("Reset MPIN");
                mPinCountLayout.setVisibility(View.GONE);
            }
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            final AlertDialog alert = dialogBuilder.create();
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            proceed_txt.setOnClickListener(v -> {
                alert.dismiss();
                paymentInProgress = false;
                if (isMpinBlock) {
                    navigateToSetting();
                }
            });
            alert.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alert.getWindow().getAttributes());

            float density = getResources().getDisplayMetrics().density;
            lp.width = (int) (300 * density);
            lp.height = (int) (320 * density);
            lp.gravity = Gravity.CENTER;
            alert.getWindow().setAttributes(lp);
        }
    }

    /**
     * Starts the settings container only while the fragment is attached, because starting an
     * activity from a detached fragment throws.
     */
    private void navigateToSetting() {
        if (isAdded() && getActivity() != null) {
            Intent intent = new Intent(getContext(), ContainerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the shared card list in a fixed order: the wallet entry at index 0, then each
     * linked bank from the cached JSON, then each cursor row. For example, two cached banks and
     * three active cards give six entries, with the banks at 1-2 and the cards at 3-5. An
     * exception at any point is logged, and the list keeps the entries added so far.
     */
    private void setCardList(Cursor cursor) {
        cardPOJOList.clear();
        try {

            // The wallet entry shows a masked number built from GeneralPref.getRandomNumber() and
            // carries the formatted available balance. Its name is what onCardClick compares to
            // choose the wallet path.
            CardPOJO myCards = new CardPOJO().setCardNumber("**** **** **** " + GeneralPref.getRandomNumber()).setCardName("QPay")
                    .setLast4DigitCardNumber(GeneralPref.getRandomNumber());
            Decimalformate decimalformate = new Decimalformate();
            myCards.setCardBalance(decimalformate.decimalFormate(BalancePref.getAvailableAmount()));
            String linkedAccountInfo = GeneralPref.getLinkedBank();
            cardPOJOList.add(myCards);
            // An empty preference means no linked banks are cached, since onCreateView stores ""
            // when the lookup returns none, so no bank entries are added. Bank entries are flagged
            // with setIsBank so the click handler routes them to the bank path, and their card id
            // holds the bank account id.
            if (!linkedAccountInfo.isEmpty()) {
                Type listType = new TypeToken<ArrayList<LinkedBank>>() {
                }.getType();
                ArrayList<LinkedBank> linkedBankAccounts = (ArrayList<LinkedBank>) fromJson(linkedAccountInfo, listType);
                for (int sk = 0; sk < linkedBankAccounts.size(); sk++) {
                    CardPOJO cardPOJO1 = new CardPOJO();
                    cardPOJO1.setCardNumber(linkedBankAccounts.get(sk).getAccountNo()).setCardName(linkedBankAccounts.get(sk).getAccountName());
                    cardPOJO1.setIsBank(true);
                    cardPOJO1.setImgId(linkedBankAccounts.get(sk).getLogoUrl());
                    cardPOJO1.setLast4DigitCardNumber(linkedBankAccounts.get(sk).getLast4());
                    cardPOJO1.setCardId(linkedBankAccounts.get(sk).getId());
                    cardPOJOList.add(cardPOJO1);
                }
            }

            // Cursor.getColumnIndex returns -1 for a missing column and getString(-1) throws, so a
            // profile table without one of these columns ends the loop through the catch, keeping
            // the cards read so far.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String cardtype = cursor.getString(cursor.getColumnIndex("card_type"));
                String actflag = cursor.getString(cursor.getColumnIndex("act_flag"));
                String lastfour = cursor.getString(cursor.getColumnIndex("last_4"));
                String expdate = cursor.getString(cursor.getColumnIndex("exp_date"));
                String profilename = cursor.getString(cursor.getColumnIndex("profile_name"));
                String imageid = cursor.getString(cursor.getColumnIndex("img_id"));
                String cardId = cursor.getString(cursor.getColumnIndex("_id"));
                String cardPan = cursor.getString(cursor.getColumnIndexOrThrow("card_full"));
                String cardNature = cursor.getString(cursor.getColumnIndexOrThrow("card_nature"));
                String cardBalance = cursor.getString(cursor.getColumnIndexOrThrow("card_balance"));
                String cardKnownDate = cursor.getString(cursor.getColumnIndexOrThrow("known_date"));

                CardPOJO cardPOJO = new CardPOJO();
                cardPOJO.setCardName(profilename).setCardNumber(cardPan).setActFlag(actflag).setCardBalance(cardBalance)
                        .setCardId(cardId).setCardKnownDate(cardKnownDate).setCardNature(cardNature)
                        .setCardType(cardtype).setLast4DigitCardNumber(lastfour).setExpiryDate(expdate).setImgId(imageid);
                cardPOJOList.add(cardPOJO);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MPIN fallback used by the biometric callbacks. The entered MPIN is stored and a film
     * countdown is stopped. Code 101 then confirms the flight, and any other code pays the bill
     * from the wallet balance.
     */
    private void showPinPrompt() {
        (new MPinBottomSheet(new MPinBottomSheet.MPinListener() {
            public void onMPinValidate(String mpin) {
                BillPayListSheet.this.mpin = mpin;
                if (BillPayListSheet.this.isFromMovie) {
                    MovieSeatActivity activity = (MovieSeatActivity) BillPayListSheet.this.getActivity();
                    activity.stopCountDownTime();
                }

                if (BillPayListSheet.this.byte_code.equals("101")) {
                    (new BillPayListSheet.DomesticFlightConfirm(BillPayListSheet.this.money, mpin)).execute(new String[0]);
                } else {
                    (new BillPayListSheet.PayBill(BillPayListSheet.this.money, LatLngPref.getLat(), LatLngPref.getLng(), BillPayListSheet.this.byte_code, BillPayListSheet.this.cell_number)).execute(new String[0]);
                }

            }
        })).show(this.getActivity().getSupportFragmentManager(), "MPIN_TAG");
        BillPayListSheet.this.paymentInProgress = false;
    }

    /**
     * Maps the bill-pay code to the payee title, the logo and the label shown before the payee
     * value, with several codes sharing one branch. Some branches also change paidTo, show or hide
     * the phone row, or hide the label. Unlisted codes leave the views as initView set them.
     */
    public void SetTitelText(String byt_code) {
        switch (byt_code) {
            case "201":
                title_paying = "Ncell";
                img_url.setImageResource(R.drawable.ncell);
                title_paying_to.setText(title_paying);
                break;
            case "203":
            case "205":
            case "209":
            case "210":
            case "606":
            case "607":
            case "608":
            case "612":
                title_paying = "NTC";
                title_paying_to.setText("NTC");
                img_url.setImageResource(R.drawable.nct_logo);
                break;    // Nepal Telecom
            case "204":
                title_paying = "PSTN Landline";
                img_url.setImageResource(R.drawable.nct_logo);
                title_paying_to.setText(title_paying);

                break;
            case "206":
            case "609":
            case "610":
            case "611":
                title_paying = "UTL";
                img_url.setImageResource(R.drawable.utl);
                title_paying_to.setText(title_paying);
                break;    //UTL
            case "207":
            case "603":
            case "604":
            case "605":
            case "638":
            case "631":

                title_paying = "Smart Cell";
                img_url.setImageResource(R.drawable.smart_cell);
                title_paying_to.setText(title_paying);
                break;    //SmartCell

            case "208":
                no.setText("Username");
                title_paying = "Mero TV";
                img_url.setImageResource(R.drawable.mero_tv);
                title_paying_to.setText(title_paying);
                break;

            // Code 301 shows two values: the phone row carries cell_number, while the main payee
            // line shows user_id.
            case "301":
                ll_phone_number.setVisibility(View.VISIBLE);
                paidToPhone.setText(cell_number);
                title_paying = "SUBISU";
                img_url.setImageResource(R.drawable.subisu);
                title_paying_to.setText(title_paying);
                paidTo.setText(user_id);
                no.setText("Customer Id");
                break;
            case "302":
                no.setText("Customer Name");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Vianet";
                img_url.setImageResource(R.drawable.logo_vainet);
                title_paying_to.setText(title_paying);
                break;
            case "306":
                no.setText("CAS ID/CHIP ID");
                title_paying = "DishHome";
                img_url.setImageResource(R.drawable.dishhome);
                title_paying_to.setText(title_paying);
                break;
            case "403":
                ll_phone_number.setVisibility(View.VISIBLE);
                paidTo.setText("Traffic Police");        //Traffic police
                title_paying = "Traffic fine pay.";
                no.setText("Ticket Number");
                img_url.setImageResource(R.drawable.traffic);
                title_paying_to.setText(title_paying);
                break;
            case "404":
                no.setText("Customer Name");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Nepal Water Supply Corporation";
                img_url.setImageResource(R.drawable.khane_pani);
                title_paying_to.setText(title_paying);
                break;
            case "402": {
                no.setText("Customer Name");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "UBS Water";
                img_url.setImageResource(R.drawable.usb_khane_pani);
                title_paying_to.setText(title_paying);
                break;
            }
            case "303":
                no.setText("Username");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Worldlink";
                img_url.setImageResource(R.drawable.worldlink);
                title_paying_to.setText(title_paying);
                break;    //Worldlink
            // Code 307 moves the id from user_id into cell_number and clears user_id. Requests
            // built later send cell_number as opt1 and user_id as opt2, so this code sends the id
            // in opt1 with an empty opt2. The title text view is not set in this branch.
            case "307":
                ll_phone_number.setVisibility(View.GONE);
                no.setText("Customer Id");
                paidTo.setText(user_id);
                cell_number = user_id;
                user_id = "";
                title_paying = "SIM TV";
                img_url.setImageResource(R.drawable.sim_tv);

                break;   //SIM TV
            case "401":
                no.setText("Customer Id");
                paidTo.setText(cell_number);
                title_paying = "NEA";
                img_url.setImageResource(R.drawable.nea);
                title_paying_to.setText(title_paying);
                break;  //NEA

            case "613":    //BroadLink
            case "614":
            case "615":
            case "629":
            case "649":
            case "650":
            case "630":
                title_paying = "Broadlink";
                ll_phone_number.setVisibility(View.GONE);
                title_paying_to.setText("Broadlink");
                img_url.setImageResource(R.drawable.broodlink);
                break;    //BroadLink

            case "304":
            case "305":
                title_paying = "ADSL";
                title_paying_to.setText("ADSL");
                img_url.setImageResource(R.drawable.adsl);
                break;    //Adsl
            case "309":   //wimax
                no.setText("Subscriber number");
                title_paying = "Wimax";
                img_url.setImageResource(R.drawable.ic_wimax);
                title_paying_to.setText(title_paying);
                break;
            case "308":   //FTTH
                no.setText("Subscriber number");
                title_paying = "NT FTTH";
                img_url.setImageResource(R.drawable.ic_ntftth_logo);
                title_paying_to.setText(title_paying);
                break;
            // Code 310 shows the cash id argument (option3) as the payee and hides both the label
            // and the phone row.
            case "310":
                ll_phone_number.setVisibility(View.GONE);
                no.setText("Customer Id");
                no.setVisibility(View.GONE);
                paidTo.setText(option3);
                title_paying = "Prabhu TV";
                title_paying_to.setText("Prabhu TV");
                img_url.setImageResource(R.drawable.logo_prabhu_tv);
                break;   //Prabhu TV
            case "314":
                no.setText("User Id");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Web Surfer";
                img_url.setImageResource(R.drawable.websurfer);
                title_paying_to.setText(title_paying);
                break;  //WebSurfer

            case "315": //arrownet
                no.setText("User Id");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Arrownet";
                img_url.setImageResource(R.drawable.ic_arrownet);
                title_paying_to.setText(title_paying);
                break;    //Arrownet

            case "616":   //net tv
            case "617":
            case "645":
            case "646":
            case "647":
                title_paying = "Net TV";
                ll_phone_number.setVisibility(View.GONE);
                title_paying_to.setText("Net TV");
                img_url.setImageResource(R.drawable.net_tv);
                break;  //net tv

            case "618":
            case "619":
            case "620":
            case "621":
            case "622":
            case "623":
            case "624":
            case "625":
            case "626":
            case "633":
            case "632":
            case "637":  //DishHome
                no.setText("Customer Id");
                no.setVisibility(View.GONE);
                title_paying = "DishHome";
                img_url.setImageResource(R.drawable.dishhome);
                title_paying_to.setText(title_paying);
                break;  //DishHome

            case "634":
            case "635":
            case "636": //MeroTv
                no.setVisibility(View.GONE);
                title_paying = "Mero TV";
                img_url.setImageResource(R.drawable.mero_tv);
                title_paying_to.setText(title_paying);
                break;  //MeroTv

            case "316":
                no.setText("Username");
                title_paying = "ClassicTech";
                img_url.setImageResource(R.drawable.ic_classic_tech_logo);
                title_paying_to.setText(title_paying);
                break;    //ClassicTech

            case "317":
                no.setText("Username");
                title_paying = "Virtual Network";
                img_url.setImageResource(R.drawable.ic_virtual_net);
                title_paying_to.setText(title_paying);
                break;  //Virtual net

            case "318":
                no.setText("Username");
                title_paying = "Web Network";
                img_url.setImageResource(R.drawable.ic_web_networks);
                title_paying_to.setText(title_paying);
                break;    //Web Network

            case "319":
                no.setText("Username");
                title_paying = "Royal Network";
                img_url.setImageResource(R.drawable.ic_royal_net);
                title_paying_to.setText(title_paying);
                break;      //royal net

            case "326":
                no.setText("Username");
                paidTo.setText(cell_number);
                title_paying = "Prabhu Net";
                img_url.setImageResource(R.drawable.prabhu_net);
                title_paying_to.setText(title_paying);
                break;      //prabhu net

            case "321":
                no.setText("Username");
                title_paying = "TechMinds";
                img_url.setImageResource(R.drawable.ic_techmind);
                title_paying_to.setText(title_paying);
                break;    //TechMinds

            case "322":
                no.setText("Username");
                title_paying = "East link";
                img_url.setImageResource(R.drawable.ic_eastlink);
                title_paying_to.setText(title_paying);
                break;   //East link

            case "323":
                no.setText("Username");
                title_paying = "Pokhara Internet";
                img_url.setImageResource(R.drawable.ic_pokhara_internet);
                title_paying_to.setText(title_paying);
                break;  //PokharaInternet

            case "327":
                no.setText("Username");
                title_paying = "PalsNet";
                img_url.setImageResource(R.drawable.ic_pals_net);
                title_paying_to.setText(title_paying);
                break;  //palsnet

            case "328":
                no.setText("Username");
                title_paying = "Loop Network";
                img_url.setImageResource(R.drawable.ic_loop_network);
                title_paying_to.setText(title_paying);
                break;  //Loop Network

            case "701":
                no.setText("Customer Name");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Nepal Life Insurance";
                img_url.setImageResource(R.drawable.nepal_life);
                title_paying_to.setText(title_paying);
                break;  //Nepal Life Insurance

            case "212":
            case "213":
                img_url.setImageResource(R.drawable.ncell);
                break;

            case "102":
                no.setText("Customer Name");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Bus Ticket";
                img_url.setImageResource(R.drawable.ic_bus_book);
                title_paying_to.setText(title_paying);
                break;  //bus Ticket

        }
    }

    /**
     * For code 101 the reward is the departure cashback plus the arrival cashback, with the
     * arrival value counted as 0 when absent. For example, "150" and "50" give 200.0, shown as
     * "NPR 200.0". Other codes show the stored reward amount unchanged. A missing departure value
     * throws in parseDouble and is caught by initView's try.
     */
    public void calculateReward(String money) {
        if (byte_code.equals("101")) {
            String reward = String.valueOf(Double.parseDouble(AppCache.getDepatureCashback()) + (AppCache.getArrivalCashback() != null ? Double.parseDouble(AppCache.getArrivalCashback()) : 0));
            reward_amount.setText("NPR " + reward);
        } else {
            reward_amount.setText("NPR " + GeneralPref.getRewardAmount());
        }
    }

    /**
     * Asks the user to confirm the wallet payment. Proceed opens the MPIN sheet when biometric use
     * is off in preferences, and a fingerprint prompt otherwise. Both paths end in PayBill, or in
     * DomesticFlightConfirm for code 101. Cancel clears the guard.
     */
    public void confirmPayThroughQpay(String money) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_payingthrough_qpay, null);
        final TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        String q = "Do you want to Pay NPR " + money + " from your QPay Account?";
        dialog_msg.setText(q);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alert = dialogBuilder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView cancel_txt = (TextView) dialogView.findViewById(R.id.cancel_txt);
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                paymentInProgress = false;
            }
        });
        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                if (!GeneralPref.getBiometric()) {
                    MPinBottomSheet.MPinListener listener = new MPinBottomSheet.MPinListener() {
                        @Override
                        public void onMPinValidate(String mpin) {
                            BillPayListSheet.this.mpin = mpin;

                            if (isFromMovie) {
                                MovieSeatActivity activity = (MovieSeatActivity) getActivity();
                                activity.stopCountDownTime();
                            }
                            if (byte_code.equals("101")) {
                                new DomesticFlightConfirm(BillPayListSheet.this.money, mpin).execute();
                            } else {
                                new PayBill(BillPayListSheet.this.money, LatLngPref.getLat(), LatLngPref.getLng(), byte_code, cell_number).execute();
                            }
                        }
                    };
                    new MPinBottomSheet(listener).show(getActivity().getSupportFragmentManager(), "MPIN_TAG");
                    paymentInProgress = false;

                } else {
                    BiometricManager biometricManager = BiometricManager.from(getActivity());

                    // The prompt is built only when the device reports that biometric
                    // authentication can be used. It is bound to this fragment, and its callbacks
                    // run on the main executor, so they can touch views and start tasks directly.
                    if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                        Executor executor = ContextCompat.getMainExecutor(getActivity());
                        biometricPrompt = new BiometricPrompt(BillPayListSheet.this, executor, new BiometricPrompt.AuthenticationCallback() {
                            // Any error, including a cancel, clears the guard. Only the negative
                            // button opens the MPIN sheet; other errors just end the attempt.
                            @Override
                            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                                super.onAuthenticationError(errorCode, errString);
                                paymentInProgress = false;

                                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                    // User chose "Use MPIN", fall back to the MPIN prompt
                                    showPinPrompt();
                                }
                            }

                            // A single non-matching fingerprint leaves the user in the prompt. On
                            // the fifth one (MAX_FAILED_ATTEMPTS) the MPIN sheet opens and
                            // counting restarts from 0.
                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();
                                // Increment failed attempts count
                                failedAttempts++;

                                // Check if maximum attempts reached
                                if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
                                    showPinPrompt();
                                    // Reset failed attempts count
                                    failedAttempts = 0;
                                }
                            }

                            // On success, a key is derived from the device's ANDROID_ID with a
                            // fixed salt, 10000 iterations and a 256-bit length. It is
                            // Base64-encoded into alphanumericKey and the payment starts. PayBill
                            // sends the key as biometricId, and the flight confirm sends it in
                            // place of the MPIN. The derivation exceptions are rethrown unchecked,
                            // so nothing in this callback catches them.
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);
                                byte[] derivedKey = null;
                                try {
                                    // Retrieve device ID
                                    String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                                    String salt = "salt";
                                    int iterations = 10000;  // Number of iterations
                                    int keyLength = 256;     // Key length in bits

                                    // Derive key from device ID and salt
                                    derivedKey = KeyDerivation.deriveKey(deviceId,
                                            salt.getBytes(), iterations, keyLength);
                                } catch (NoSuchAlgorithmException e) {
                                    throw new RuntimeException(e);
                                } catch (InvalidKeySpecException e) {
                                    throw new RuntimeException(e);
                                }

                                // Encode the derived key to an alphanumeric string
                                alphanumericKey = Base64.encodeToString(derivedKey, Base64.NO_WRAP);

                                if (isFromMovie) {
                                    MovieSeatActivity activity = (MovieSeatActivity) getActivity();
                                    activity.stopCountDownTime();
                                }

                                if (byte_code.equals("101")) {
                                    new DomesticFlightConfirm(BillPayListSheet.this.money, alphanumericKey).execute();
                                } else {
                                    new PayBill(BillPayListSheet.this.money, LatLngPref.getLat(), LatLngPref.getLng(), byte_code, cell_number).execute();
                                }
                            }

                        });

                        // A prompt must have a negative button unless device credentials are
                        // allowed; here that button is the way to the MPIN sheet.
                        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                .setTitle("Fingerprint Authentication")
                                .setSubtitle("Use your fingerprint to authenticate")
                                .setNegativeButtonText("Use MPIN")
                                .build();

                        biometricPrompt.authenticate(promptInfo);
                    } else {
                        // Handle other cases where biometric is not available or set up correctly
                        int canAuthenticate = biometricManager.canAuthenticate();
                        // Only missing enrolment or missing or unavailable hardware falls back to
                        // the MPIN sheet; any other canAuthenticate result shows nothing.
                        if (canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ||
                                canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ||
                                canAuthenticate == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
                           showPinPrompt();
                        }
                    }


                }
            }
        });
        alert.show();


        // The size is applied after show() and overrides the window's default size: 280 by 340 dp,
        // which is 560 by 680 pixels at density 2.0.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());

        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (280 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);

    }

    /**
     * Opens the card PIN dialog for a saved card. The PIN field is numeric and masked, and the
     * keyboard is requested 500 ms after focusing it, through a new main-thread Handler. Proceed
     * passes everything on to confirmCardPin. Cancel clears the guard and asks the host window to
     * keep the keyboard hidden.
     */
    public void cradBillPay(String appid, String customerid, String money, String bytcode, String lastforcard, String cellnumber, String cardtoken, long cardId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_entrcardpin, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText cardPinNumber = (EditText) dialogView.findViewById(R.id.enter_pin);


        cardPinNumber.requestFocus();
        new android.os.Handler().postDelayed(() -> new Utility().showKeyboard(getActivity()), 500);

        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_pin_enter);
        TextView cancel_txt = (TextView) dialogView.findViewById(R.id.cancel_pin_enter);

        cardPinNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardPinNumber.setTransformationMethod(PasswordTransformationMethod.getInstance());
        proceed_txt.setOnClickListener(v -> confirmCardPin(cardPinNumber, alertDialog, lastforcard, cardtoken, appid, customerid, money, bytcode, cellnumber, cardId, proceed_txt, v));
        cancel_txt.setOnClickListener(v -> {
            alertDialog.dismiss();
            paymentInProgress = false;
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        });
        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (280 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Result dialog for a card the server no longer knows. Its button clears the guard, starts
     * MainActivity and finishes every activity in the task affinity, so the user lands on a fresh
     * main screen.
     */
    public void custumdialogNotFound(String title, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        final TextView text_title = (TextView) dialogView.findViewById(R.id.title);
        ImageView alerticon = dialogView.findViewById(R.id.dialog_image);
        alerticon.setImageResource(R.drawable.ic_card_verification_failure);
        text_title.setText(title);
        dialog_msg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alert = dialogBuilder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(v -> {
            alert.dismiss();
            paymentInProgress = false;
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finishAffinity();
        });
        alert.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());

        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
    }

    /**
     * Success dialog shared by the wallet, card and bank routes. Like the not-found dialog, its
     * button restarts at MainActivity and closes the current activity stack.
     */
    public void custumdialogSucess(String title, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        final TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        final TextView text_show = (TextView) dialogView.findViewById(R.id.title);
        text_show.setText(title);
        dialog_msg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alert = dialogBuilder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(v -> {
            alert.dismiss();
            paymentInProgress = false;
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finishAffinity();
        });
        alert.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());

        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (320 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
    }

    /**
     * Failure dialog that only dismisses and clears the guard. The sheet stays open for another
     * attempt with any payment method.
     */
    public void custumdialogfailure(String title, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        final TextView text_title = (TextView) dialogView.findViewById(R.id.title);
        text_title.setText(title);
        dialog_msg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alert = dialogBuilder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(v -> {
            alert.dismiss();
            paymentInProgress = false;


        });
        alert.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());

        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
    }

    /**
     * Flight failure dialog. Unlike custumdialogfailure, its button leaves the flow for
     * MainActivity and finishes the activity stack.
     */
    public void dialogFailure(String title, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        final TextView text_title = (TextView) dialogView.findViewById(R.id.title);
        text_title.setText(title);
        dialog_msg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alert = dialogBuilder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                paymentInProgress = false;
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finishAffinity();
            }
        });
        alert.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());

        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
    }

    /**
     * Flight success dialog. Its button opens the flight receipt screen with the stan and crrn of
     * the confirmed payment and finishes the host activity; any error there is only logged.
     */
    public void dialogSuccess(String title, String msg, String stan, String crrn) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        final TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        final TextView text_title = (TextView) dialogView.findViewById(R.id.title);
        text_title.setText(title);
        dialog_msg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alert = dialogBuilder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(v -> {
            alert.dismiss();
            try {
                Intent intent = new Intent(getActivity(), DownloadflightReceipt.class);
                intent.putExtra("stan", stan);
                intent.putExtra("crrn", crrn);
                startActivity(intent);
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        alert.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());

        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (320 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
    }


    /**
     * The sheet's window and the host's window are both set not to resize for the keyboard, so the
     * expanded sheet keeps its layout when a PIN dialog or the MPIN sheet raises the keyboard.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Handles the separate wallet row and the retry button of the no-connection banner. The wallet
     * row repeats the balance checks of the list's wallet entry. For example, a balance of 1000
     * and money "400" opens the confirm dialog once, and the guard ignores another tap while it is
     * open.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bill_through_qpay) {
            try {
                Double available_balance = Double.valueOf(BalancePref.getAvailableAmount());
                Double value = Double.parseDouble(money);
                String balance = "balance : " + available_balance;
                String v = "value : " + value;
                if (value > 0) {
                    if (available_balance >= value) {
                        if (!paymentInProgress) {
                            paymentInProgress = true;
                            confirmPayThroughQpay(money);
                        }
                    } else {
                        Utility.custumdialogfailureInsufficient("Bill Payment Failure!", "Insufficient QPay balance for this transaction. Please try with cards.", getActivity());
                    }
                } else {
                    // The snackbar is anchored to the phone row view, which only supplies the
                    // parent for placing it.
                    new Utility().showSnackbar(ll_phone_number, getString(R.string.no_due_amount));
                }
            } catch (Exception e) {
                e.printStackTrace();
                custumdialogfailure("Bill Payment Failure!", "We are unable to process your transaction at this time. Please try again later.");
            }
        } else if (id == R.id.button) {
            checkInternetConnection();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When shown, the sheet's peek height is set to the full screen height in pixels and the
        // sheet is expanded, so it opens at full height instead of half-collapsed.
        // design_bottom_sheet is the Material container view inside BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog dialog11 = (BottomSheetDialog) dialog1;
            FrameLayout bottomSheet = dialog11.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            handler = new Handler();
            view = inflater.inflate(R.layout.sheet_billpaylist, container, false);

            // Linked bank accounts are fetched only when none are cached. The reply is stored as
            // JSON, or "" when there are none. setCardList reads that preference in initView one
            // second later, so a reply that arrives after that appears only the next time the
            // sheet is built.
            if (GeneralPref.getLinkedBank().isEmpty()) {
                new LinkedAccountInfoAsync(requireContext(), getRequestParamsForLinkedAccountInfo(), new LinkedAccountInfoAsync.LinkedAccountInfoAsyncInterface() {
                    @Override
                    public void onSuccess(String message, ArrayList<LinkedBank> banks) {
                        linkedBanks = banks;
                        if (linkedBanks.size() > 0) {
                            Gson gson = new Gson();
                            GeneralPref.setLinkedBank(gson.toJson(linkedBanks));
                        } else {
                            GeneralPref.setLinkedBank("");
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                    }
                }).execute();
            }
            pay_through_qpay = (LinearLayout) view.findViewById(R.id.bill_through_qpay);
            paidAmount = (TextView) view.findViewById(R.id.paidTo_amount);
            paidTo = (TextView) view.findViewById(R.id.paidTo);
            paidToPhone = (TextView) view.findViewById(R.id.paidToPhone);
            wallet_amount_text = (TextView) view.findViewById(R.id.wallet_amount_text);
            cardBillPay = (RecyclerView) view.findViewById(R.id.bill_pay_card);
            img_url = (ImageView) view.findViewById(R.id.img_url);
            title_paying_to = (TextView) view.findViewById(R.id.title_paying);
            no = (TextView) view.findViewById(R.id.no_ticket);
            ll_phone_number = (LinearLayout) view.findViewById(R.id.ll_phone_number);
            reward_amount = (TextView) view.findViewById(R.id.reward_amount);
            noInternetConnection = view.findViewById(R.id.no_internet_connection_id);
            recyclerViewIndicator = (RecyclerViewIndicator) view.findViewById(R.id.recyclerViewIndicator);
            flightEmail = (TextView) view.findViewById(R.id.flightEmail);
            nointernetButton = (Button) view.findViewById(R.id.button);
            nointernetButton.setOnClickListener(this);
            pay_through_qpay.setOnClickListener(this);
            // Customer id, app id and the quick-pay values are read once from the local database.
            // The wallet and card requests use these values, while the bank requests read the ids
            // from preferences.
            QPayCustomerDatabase = new QPayCustomerDatabase(getContext());
            QPayCustomerDatabase.getReadableDatabase();
            customerId = QPayCustomerDatabase.getCustomerID();
            app_id = QPayCustomerDatabase.getKeyAppId();
            quick_number = QPayCustomerDatabase.checkNumber();
            quick_code = QPayCustomerDatabase.checkQuickCode();

            rewardLayout = (LinearLayout) view.findViewById(R.id.rewardLayout);
            rewarPointTextView = (TextView) view.findViewById(R.id.rewardPointsTextView);

            movieLayout = (LinearLayout) view.findViewById(R.id.movieLayout);
            movieName = (TextView) view.findViewById(R.id.movieNameTextView);
            movieDate = (TextView) view.findViewById(R.id.movieDate);
            movieTime = (TextView) view.findViewById(R.id.movieTime);
            movieSeats = (TextView) view.findViewById(R.id.seatTextView);
            movieNumberOfTickets = (TextView) view.findViewById(R.id.ticketsTextView);
            userInfoLayout = (LinearLayout) view.findViewById(R.id.userInfoLayout);
            // Setup is delayed by 1000 ms, so the returned view is bare until initView fills it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * One-argument failure callback: shows the message in the retryable failure dialog.
     */
    @Override
    public void onFailed(String message) {
        custumdialogfailure("Billpayment failure.", message);
    }


    /**
     * List-view variant of the saved-card path. The row id is used as the database card id to look
     * up the last four digits and card type, and then the same card PIN dialog opens.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (!paymentInProgress) {
            paymentInProgress = true;
            last_4 = QPayCustomerDatabase.getLastFourForBill(l);
            String cardType = QPayCustomerDatabase.getCardType(String.valueOf(l));
            final String lastforcard = "last four : " + last_4;
            cradBillPay(app_id, customerId, money, byte_code, last_4, cell_number, cardType, l);
        }
    }

    /**
     * Unregisters while paused so the receiver does not outlive the visible sheet. Dropping the
     * reference makes onResume create a fresh one.
     */
    @Override
    public void onPause() {
        if (mIsReceiverRegistered) {
            getActivity().unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
            mIsReceiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers after a pause. networkChangeReceiver was set to null in onPause, so a new
        // instance is made here.
        if (!mIsReceiverRegistered) {
            if (networkChangeReceiver == null)
                networkChangeReceiver = new NetworkChangeReceiver();
            getActivity().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mIsReceiverRegistered = true;
        }
    }

    /**
     * Stores the linked banks from a lookup reply as JSON, or an empty string when there are none;
     * setCardList skips bank entries for the empty value.
     */
    @Override
    public void onSuccess(String message, ArrayList<LinkedBank> linkedBanks1) {
        linkedBanks = linkedBanks1;
        if (linkedBanks.size() > 0) {
            Gson gson = new Gson();
            GeneralPref.setLinkedBank(gson.toJson(linkedBanks));
        } else {
            GeneralPref.setLinkedBank("");
        }
    }

    /**
     * Reacts to connectivity broadcasts. It only calls checkInternetConnection when the device is
     * online, which hides the banner.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = NetworkInformation.getInstance(context).isOnline();
            if (result) {
                checkInternetConnection();
            }
        }
    }

    /**
     * Schedules one flight status poll after Tags.TIME_SLEEP on the sheet's handler, counting it
     * first. FlightBillPayStatus calls this again while the reply is LO and counter is below 10.
     * Starting from 0, that gives ten polls: after the tenth, counter is 10 and no more are
     * scheduled.
     */
    public void runTimerFlightStatus(final String appId, final String cutomerId, final String crrn, final String stan, final String amount) {
        handler.postDelayed(() -> {
            counter += 1;
            new FlightBillPayStatus(appId, cutomerId, crrn, stan, amount).execute();
        }, Tags.TIME_SLEEP);
    }

    /**
     * Same scheme for card payments. Each run counts one poll and starts BillPayWithCardStatus,
     * which reschedules itself through here while the reply is LO and counter is below 10.
     */
    public void runtimerBill(final String appId, final String cutomerId, final String bytecode, final String crrn, final String stan) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                counter += 1;
                new BillPayWithCardStatus(appId, cutomerId, bytecode, crrn, stan).execute();
            }
        }, Tags.TIME_SLEEP);
    }


    /**
     * Vibrates for 1000 ms when a wallet or card payment succeeds.
     */
    public void vibration() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        vibrator.vibrate(1000);
    }

    /**
     * Shows the cached available balance formatted by Decimalformate. It reflects the last stored
     * value, which PayBill and the card status poll update after a success.
     */
    public void walletBalance() {
        Decimalformate decimalformate = new Decimalformate();
        wallet_amount_text.setText("NPR " + decimalformate.decimalFormate(BalancePref.getAvailableAmount()));
    }

    /**
     * Wallet payment task. It shows a cancellable progress dialog, posts the payment, then sorts
     * the reply into success, in-progress warning or failure. The progress dialog is stored in the
     * sheet's field, replacing any earlier one.
     */
    private class PayBill extends AsyncTask<String, String, String> {
        String amount, lat, lon, billpaycode, mobileNumber;

        private PayBill(String money, String lat1, String lon1, String byte_code2, String cell_number1) {
            this.amount = money;
            this.lat = lat1;
            this.lon = lon1;
            this.billpaycode = byte_code2;
            this.mobileNumber = cell_number1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        /**
         * Non-cancellable dialog whose positive button opens the phone dialer with a support
         * number and whose negative button only closes it.
         */
        private void ShowsDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Account Locked");
            builder.setMessage("You have entered the wrong PIN more than 5 times. Your account is now banned from making transactions. Please contact customer support for assistance.");
            builder.setCancelable(false); // Prevents the user from dismissing the dialog by tapping outside or pressing back

            // Positive button for contacting customer support
            builder.setPositiveButton("Contact Support", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Open the dialer with the customer support number
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:123456789"));
                    startActivity(intent);
                }
            });

            // Negative button to close the dialog
            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonObject = new JSONObject();
            String result = "";
            try {

                jsonObject.put("app_id", app_id);
                jsonObject.put("cust_id", customerId);
                jsonObject.put("billpaycode", billpaycode);
                jsonObject.put("amount", amount);
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                jsonObject.put("opt1", mobileNumber);
                jsonObject.put("opt2", user_id);
                jsonObject.put("opt3", option3);
                if (billpaycode.equals("401")) {
                    jsonObject.put("opt4", GeneralPref.getphone());
                }
                jsonObject.put("mpin", mpin);
                // addAmount1 is sent only for 401, 404 and 314, using the value initView set for
                // these codes.
                if (billpaycode.equals("401") || billpaycode.equals("404") || billpaycode.equals("314")) {
                    jsonObject.put("addAmount1", adVance_pay);
                }
                jsonObject.put("biometricId", alphanumericKey);
                String json = jsonObject.toString();
                HttpUrlConnectionJsonBillPay connectionJson = new HttpUrlConnectionJsonBillPay();
                result = connectionJson.sendHTTPData("https://api.payments.example/Service.svc/billpaywithwalletaccount", jsonObject);
                String q = "result : " + result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            try {
                progressDialog.dismiss();
                progressDialog.hide();
                // getString throws when a key is missing, so a reply lacking any of these eight
                // fields, or an empty or unparsable result, goes to the catch and shows the
                // no-response warning.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObject1 = jsonObject.getJSONObject("BillPayWithQPayAccountResult");
                String status = jsonObject1.getString("status");
                String respCode = jsonObject1.getString("resp_code");
                String pinNo = jsonObject1.getString("pin");
                String serialNo = jsonObject1.getString("serial_no");
                String stan = jsonObject1.getString("stan");
                String crrn = jsonObject1.getString("crrn");
                String displayMessage = jsonObject1.getString("dsplyMsg");
                String available_balance = jsonObject1.getString("avail_bal");
                // Two levels decide the outcome. Status 00 with resp_code 00 is success, status 00
                // with 98 is an in-progress warning, and every other combination is a failure.
                // Each parsed reply, whatever its outcome, sends an acknowledgement with the
                // reply's stan and crrn.
                if (!status.isEmpty() && !status.equals("null") && status.equals("00")) {
                    if (respCode.equals("00")) {
                        vibration();
                        Decimalformate decimalformate = new Decimalformate();
                        // The balance in the reply replaces the cached available balance,
                        // formatted the same way as the wallet entry's display.
                        BalancePref.setAvailableAmount(decimalformate.decimalFormate(available_balance));
                        new AcknTask().new Ackclass(app_id, customerId, stan, crrn).execute();
                        if (downloadTicket) {
                            new DownloadPdf(stan, crrn, customerId, app_id, getContext()).execute();
                        }
                        // Date stamp for the saved quick-pay and PIN records: abbreviated month,
                        // unpadded day and four-digit year.
                        final String datetime = new SimpleDateFormat("MMM d, yyyy").format(Calendar.getInstance().getTime()).replace("+", "");

                        final String q = "quick number " + quick_number + "phone " + mobileNumber;
                        final String l = "bill pay code billlist : " + billpaycode;
                        // A quick-pay record is added only when none exists for this number and
                        // code (count below 1) and the code is one of the five mapped to 0..4. For
                        // example, 205 maps to 2 and is saved, while 207 maps to -1 and is
                        // skipped. A NullPointerException from the insert is only logged.
                        if (count < 1) {
                            int i = 1;
                            switch (billpaycode) {
                                case "201":
                                    i = 0;
                                    break;
                                case "203":
                                    i = 1;
                                    break;
                                case "205":
                                    i = 2;
                                    break;
                                case "204":
                                    i = 3;
                                    break;
                                case "206":
                                    i = 4;
                                    break;
                                default:
                                    i = -1;
                                    break;
                            }
                            if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4) {
                                try {
                                    QPayCustomerDatabase.insertQuickinfo(mobileNumber, billpaycode, datetime, user_id);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Vouchers returned with a pin and serial number are saved locally under a
                        // label chosen by code group; codes outside these groups are not saved.
                        if (pinNo != null && serialNo != null) {
                            if (billpaycode.equals("612") || billpaycode.equals("606") || billpaycode.equals("607") || billpaycode.equals("608")) {
                                QPayCustomerDatabase.insertPininfo("NTC", datetime, amount, pinNo, serialNo);

                            } else if (billpaycode.equals("604") || billpaycode.equals("605")) {
                                QPayCustomerDatabase.insertPininfo("Smart Cell", datetime, amount, pinNo, serialNo);

                            } else if (billpaycode.equals("609") || billpaycode.equals("610") || billpaycode.equals("611")) {
                                QPayCustomerDatabase.insertPininfo("UTL", datetime, amount, pinNo, serialNo);

                            } else if (billpaycode.equals("616") || billpaycode.equals("617")
                                    || billpaycode.equals("645") || billpaycode.equals("646") || billpaycode.equals("647")) {
                                QPayCustomerDatabase.insertPininfo("Net Tv", datetime, amount, pinNo, serialNo);

                            } else if (billpaycode.equals("613") || billpaycode.equals("614") || billpaycode.equals("615")) {
                                QPayCustomerDatabase.insertPininfo("Broodlink", datetime, amount, pinNo, serialNo);
                            } else if (billpaycode.equals("618") || billpaycode.equals("619") || billpaycode.equals("620") || billpaycode.equals("621") || billpaycode.equals("622") || billpaycode.equals("623") || billpaycode.equals("624") || billpaycode.equals("625") || billpaycode.equals("626")) {
                                QPayCustomerDatabase.insertPininfo("Dishome", datetime, amount, pinNo, serialNo);
                            }
                        }
                        custumdialogSucess("Bill Payment Success!", displayMessage);

                    } else if (respCode.equals("NE")) {
                        new AcknTask().new Ackclass(app_id, customerId, stan, crrn).execute();
                        custumdialogfailure("Bill Payment Failure!", displayMessage);
                    } else if (respCode.equals("98")) {
                        new AcknTask().new Ackclass(app_id, customerId, stan, crrn).execute();
                        Utility.custumdialogWarning("Bill Payment in Progress!", displayMessage, getActivity());
                    } else if (respCode.equals("KE")) {
                        new AcknTask().new Ackclass(app_id, customerId, stan, crrn).execute();
                        custumdialogfailure("Bill Payment Failure!", displayMessage);
                    } else {
                        new AcknTask().new Ackclass(app_id, customerId, stan, crrn).execute();
                        custumdialogfailure("Bill Payment Failure!", displayMessage);
                    }
                } else if (status.equals("99")) {
                    new AcknTask().new Ackclass(app_id, customerId, stan, crrn).execute();
                    custumdialogfailure("Bill Payment Failure!", displayMessage);
                } else {
                    new AcknTask().new Ackclass(app_id, customerId, stan, crrn).execute();
                    custumdialogfailure("Bill Payment Failure!", displayMessage);
                    if (isFromMovie) {
                        new UnSelectAllSeatsAPI(cell_number, getActivity(), new UnSelectAllSeatsAPI.OnUnSelecteAllSeats() {
                            @Override
                            public void unSelectSeats(boolean name) {
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception, including an empty result from a failed request, dismisses the
                // progress dialog and shows a warning that the payment may still have gone
                // through.
                e.printStackTrace();
                try {
                    progressDialog.dismiss();
                    progressDialog.hide();
                    Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction." + " This transaction " + "may have been completed successfully." + " Please look for sms and notification for transaction details.", getActivity());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Card payment task. It posts the card PIN and card token behind a non-cancellable progress
     * dialog. A 00 status only means the request was accepted; the final result comes from
     * BillPayWithCardStatus, which runtimerBill schedules with the reply's crrn and stan.
     */
    public class BillpayCard extends AsyncTask<String, String, String> {
        String appid, customerid, money, bytcode, last4, cellnumber, textfromEdittext, cardToken;
        long cardId;

        public BillpayCard(String appid, String customerid, String money, String bytcode, String last4, String celnumber, String textfromEdittext, String cardToken, long cardId) {
            this.appid = appid;
            this.customerid = customerid;
            this.money = money;
            this.bytcode = bytcode;
            this.last4 = last4;
            this.cellnumber = celnumber;
            this.textfromEdittext = textfromEdittext;
            this.cardToken = cardToken;
            this.cardId = cardId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject jsonObject = new JSONObject();
            String result = null;
            HttpUrlConnectionJsonBillPay connectionJson = new HttpUrlConnectionJsonBillPay();
            try {
                jsonObject.put("app_id", appid);
                jsonObject.put("cust_id", customerid);
                // billpaycode comes from the sheet's byte_code field rather than the bytcode
                // parameter. Location and device token come from the application object, not from
                // the preferences the other requests use.
                jsonObject.put("billpaycode", byte_code);
                jsonObject.put("amount", money);
                jsonObject.put("last_4", last4);
                jsonObject.put("card_token", cardToken);
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                jsonObject.put("dev_token", ((CustomerApplication) getActivity().getApplication()).getDevtokenVariable());
                jsonObject.put("pin", textfromEdittext);
                jsonObject.put("billpaycode", byte_code);
                jsonObject.put("opt1", cellnumber);
                jsonObject.put("opt2", user_id);
                jsonObject.put("opt3", option3);
                // On this route addAmount1 is sent only for 401 and 314.
                if (byte_code.equals("401") || byte_code.equals("314")) {
                    jsonObject.put("addAmount1", adVance_pay);
                }
                String json = jsonObject.toString();
                result = connectionJson.sendHTTPData("https://api.payments.example/Service.svc/BillPayWithCard", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            final String q = "Bill Pay Card : " + s;
            // The progress dialog is first hidden, not dismissed. On 00 it stays in the sheet's
            // field so the status poll can dismiss it when polling ends.
            progressDialog.hide();
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject jsonObject1 = jsonObject.getJSONObject("BillPayWithCardResult");
                String authCode = jsonObject1.getString("auth_code");
                String crrn = jsonObject1.getString("crrn");
                String msg = jsonObject1.getString("msg");
                String stan = jsonObject1.getString("stan");
                String status = jsonObject1.getString("status");
                if (status.equals("00")) {
                    runtimerBill(appid, customerid, bytcode, crrn, stan);
                } else if (status.equals("CN")) {
                    // CN removes the card from the local database by its id, and the not-found
                    // dialog then sends the user back to the main screen.
                    QPayCustomerDatabase.deletCard(cardId);
                    progressDialog.dismiss();
                    progressDialog.hide();
                    custumdialogNotFound("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");
                } else {
                    progressDialog.dismiss();
                    progressDialog.hide();
                    custumdialogfailure("Bill Payment Failure!", "We are unable to process your transaction at this time. Please try again later.");
                }

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    progressDialog.dismiss();
                    progressDialog.hide();
                    Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction." + " This transaction " + "may have been completed successfully." + " Please look for sms and notification for transaction details.", getActivity());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the card PIN, hides the keyboard and closes the PIN dialog, then asks for the MPIN.
     * The card PIN length is checked only after the MPIN sheet reports success. Exactly 4
     * characters starts the flight card confirm for code 101, or BillpayCard otherwise; any other
     * length shows a snackbar and nothing is sent. Only a NullPointerException is caught here.
     */
    public void confirmCardPin(EditText cardPinNumber, AlertDialog alertDialog, String lastforcard, String cardToken, String appid, String customerid, String money, String bytcode, String cellnumber, long cardId, TextView proceed_txt, View v) {
        try {
            text_from_editext = cardPinNumber.getText().toString();
            InputMethodManager inm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inm.hideSoftInputFromWindow(cardPinNumber.getWindowToken(), 0);
            alertDialog.dismiss();
            MPinBottomSheet.MPinListener listener = new MPinBottomSheet.MPinListener() {
                @Override
                public void onMPinValidate(String mPin) {
                    // The PIN text was read into the sheet field before the dialog closed, so this
                    // check uses the value entered at Proceed: "123" fails and "1234" passes.
                    if (text_from_editext.length() == 4) {
                        if (isFromMovie) {
                            MovieSeatActivity activity = (MovieSeatActivity) getActivity();
                            activity.stopCountDownTime();
                        }
                        if (byte_code.equals("101")) {
                            new DomesticFlightConfirmCard(BillPayListSheet.this.money, lastforcard, text_from_editext, cardToken, true).execute();
                            alertDialog.dismiss();
                        } else {
                            new BillpayCard(appid, customerid, money, bytcode, lastforcard, cellnumber, text_from_editext, cardToken, cardId).execute();
                            alertDialog.dismiss();
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }

                    } else {
                        Utility utility = new Utility();
                        utility.showSnackbar(proceed_txt, "Please Insert Valid Pin Number");
                    }
                }
            };
            new MPinBottomSheet(listener).show(getActivity().getSupportFragmentManager(), "MPIN_TAG");
            paymentInProgress = false;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flight confirmation paid with the MPIN or the biometric key. The body starts from the flight
     * payment JSON kept by FlightsUtils and adds the booking id and the secret. The task has its
     * own progress dialog, which shadows the sheet's field of the same name.
     */
    public class DomesticFlightConfirm extends AsyncTask<String, String, String> {
        String amount, mpin;
        QPayProgressDialog progressDialog;

        public DomesticFlightConfirm(String amount, String mpin) {
            this.amount = amount;
            this.mpin = mpin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject(FlightsUtils.getFlightPay());
                jsonObject.put("bookingId", AppCache.getBookingId());
                jsonObject.put("mpin", mpin);
                String q = "doInBackground: " + jsonObject;
                String result = NetworkAPI.sendHTTPData("https://api.payments.example/Service.svc/domesticflightconfirm", jsonObject);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                String q = "doInBackground: " + s;
                JSONObject jsonObject = new JSONObject(s);
                // success must be true and status must be 00. The passenger info of the first data
                // entry is then stored for the receipt, and its Crrn and Stan go to the success
                // dialog. A null reply from a failed request fails to parse and shows the network
                // failure text.
                if (jsonObject.getBoolean("success")) {
                    String status = jsonObject.getString("status");
                    if (status.equals("00")) {
                        FlightsUtils.setFlightBill(jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("mPassengerInfo").toString());
                        JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);
                        String crrn = jsonObject1.getString("Crrn");
                        String stan = jsonObject1.getString("Stan");
                        String message = jsonObject.getString("message");
                        dialogSuccess("Success", message, stan, crrn);
                    } else {
                        dialogFailure("Payment Failure!", jsonObject.getString("message"));
                    }
                } else {
                    dialogFailure("Payment Failure!", jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                dialogFailure("Payment Failure!", "Flight Payment failure due to internal network problem.");
            }
        }
    }

    /**
     * Flight confirmation paid with a saved card. The flight payment JSON carries isCard, the last
     * four digits, the card PIN and the card token. Unlike the MPIN route, success starts a status
     * poll rather than showing the result directly.
     */
    public class DomesticFlightConfirmCard extends AsyncTask<String, String, String> {
        public DomesticFlightConfirmCard(String amount, String last4, String pin, String carToken, boolean isCard) {
            this.amount = amount;
            this.last4 = last4;
            this.pin = pin;
            this.cardToken = carToken;
            this.isCard = isCard;
        }

        String amount;
        QPayProgressDialog progressDialog;
        boolean isCard = false;
        String last4, pin, cardToken;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject(FlightsUtils.getFlightPay());
                jsonObject.put("bookingId", AppCache.getBookingId());
                jsonObject.put("isCard", this.isCard);
                jsonObject.put("last4", this.last4);
                jsonObject.put("pin", this.pin);
                jsonObject.put("cardToken", this.cardToken);
                String q = "doInBackground: " + jsonObject;
                String result = NetworkAPI.sendHTTPData("https://api.payments.example/Service.svc/domesticflightconfirm", jsonObject);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                String q = "doInBackground: " + s;
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getBoolean("success") && jsonObject.getString("status").equals("00")) {
                    JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);
                    String crrn = jsonObject1.getString("Crrn");
                    String stan = jsonObject1.getString("Stan");

                    // The sheet's progress dialog is only created by earlier payments; the status poll relies on it
                    if (BillPayListSheet.this.progressDialog == null) {
                        BillPayListSheet.this.progressDialog = new QPayProgressDialog(getActivity());
                    }
                    BillPayListSheet.this.progressDialog.show();
                    runTimerFlightStatus(app_id, customerId, crrn, stan, amount);
                } else {
                    dialogFailure("Payment Failure!", jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                dialogFailure("Payment Failure!", "Flight Payment failure due to internal network problem.");
            }
        }
    }

    /**
     * One poll of the flight payment status. It has no progress dialog of its own: progressDialog
     * here is the sheet's field, shown by DomesticFlightConfirmCard and dismissed on success, on
     * final failure or on an exception.
     */
    public class FlightBillPayStatus extends AsyncTask<String, String, String> {
        String appid;
        String customerId, crrn, stan, amount;

        public FlightBillPayStatus(String appid, String customerId, String crrn, String stan, String amount) {
            this.appid = appid;
            this.customerId = customerId;
            this.crrn = crrn;
            this.stan = stan;
            this.amount = amount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI connectionJson = new NetworkAPI();
            JSONObject jsonObject = new JSONObject();
            String result = null;
            try {
                jsonObject.put("appId", appid);
                jsonObject.put("id", customerId);
                jsonObject.put("crrn", crrn);
                jsonObject.put("stan", stan);
                jsonObject.put("amount", amount);
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                String json = jsonObject.toString();
                result = connectionJson.sendHTTPData("https://api.payments.example/Service.svc/domesticflightconfirmstatus", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            final String q = "BillPayWithCardStatus : " + s;
            try {
                JSONObject jsonObject = new JSONObject(s);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // responseCode stays the literal "NULL" when data is empty. That counts as neither
                // success nor LO, so an empty data array ends polling with the failure dialog.
                String responseCode = "NULL";
                if (jsonObject.getJSONArray("data").length() > 0) {
                    responseCode = jsonObject.getJSONArray("data").getJSONObject(0).getString("RespCode");
                }
                if (status.equals("00") && responseCode.equals("00")) {
                    progressDialog.dismiss();
                    FlightsUtils.setFlightBill(jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("mPassengerInfo").toString());
                    dialogSuccess("Success", message, stan, crrn);
                } else {
                    // LO with counter below 10 schedules another poll, and the original amount is
                    // carried into each round.
                    if (responseCode.equals("LO") && counter < 10) {
                        runTimerFlightStatus(appid, customerId, crrn, stan, this.amount);
                    } else {
                        try {
                            custumdialogfailure("Failed!", message);
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    progressDialog.dismiss();
                    Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction." + " This transaction " + "may have been completed successfully." + " Please look for sms and notification for transaction details.", getActivity());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * One poll of a card payment's status. The stan and crrn it checks come from the previous
     * reply, and each new reply's values are passed on to the next round.
     */
    public class BillPayWithCardStatus extends AsyncTask<String, String, String> {
        String appid;
        String cutomerId, billCode, crrn, stan;

        public BillPayWithCardStatus(String appid, String cutomerId, String billCode, String crrn, String stan) {
            this.appid = appid;
            this.cutomerId = cutomerId;
            this.billCode = billCode;
            this.crrn = crrn;
            this.stan = stan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI connectionJson = new NetworkAPI();
            JSONObject jsonObject = new JSONObject();
            String result = null;
            try {
                jsonObject.put("app_id", appid);
                jsonObject.put("cust_id", cutomerId);
                jsonObject.put("billpaycode", billCode);
                jsonObject.put("crrn", crrn);
                jsonObject.put("stan", stan);
                result = connectionJson.sendHTTPData("https://api.payments.example/Service.svc/BillPayWithCardStatus", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            final String q = "BillPayWithCardStatus : " + s;
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject jsonObject1 = jsonObject.getJSONObject("BillPayWithCardStatusResult");
                String crrn = jsonObject1.getString("crrn");
                String displayMessage = jsonObject1.getString("dsplyMsg");
                String responseCode = jsonObject1.getString("resp_code");
                String stan = jsonObject1.getString("stan");
                String status = jsonObject1.getString("status");
                String availableBalance = jsonObject1.getString("avail_bal");

                if (status.equals("00")) {
                    if (responseCode.equals("00")) {
                        // On success, the ticket PDF is requested if downloadTicket is set and the
                        // cached balance is replaced by the reply's avail_bal as received, without
                        // the reformatting the wallet route applies. The phone then vibrates, the
                        // shared progress dialog closes and an acknowledgement is sent.
                        if(downloadTicket) {
                            new DownloadPdf(stan, crrn, customerId, appid, getContext()).execute();
                        }
                        BalancePref.setAvailableAmount(availableBalance);

                        vibration();
                        progressDialog.dismiss();
                        progressDialog.hide();
                        new AcknTask().new Ackclass(appid, cutomerId, stan, crrn).execute();
                        final String datetime = new SimpleDateFormat("MMM d, yyyy").format(Calendar.getInstance().getTime()).replace("+", "");
                        // Same quick-pay rule as the wallet route, but it reads the sheet's
                        // byte_code and cell_number fields instead of values passed to this task.
                        if (count < 1) {
                            int i = 1;
                            switch (byte_code) {
                                case "201":
                                    i = 0;
                                    break;
                                case "203":
                                    i = 1;
                                    break;
                                case "205":
                                    i = 2;
                                    break;
                                case "204":
                                    i = 3;
                                    break;
                                case "206":
                                    i = 4;
                                    break;
                                default:
                                    i = -1;
                                    break;
                            }
                            if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4) {
                                QPayCustomerDatabase.insertQuickinfo(cell_number, byte_code, datetime, user_id);
                            }
                        }
                        custumdialogSucess("Bill Payment Success!", displayMessage);
                    } else if (responseCode.equals("LO")) {
                        // LO keeps polling until counter reaches 10. With counter at 9, one more
                        // round is scheduled and raises it to 10; if that round also answers LO,
                        // the time-out failure shows.
                        if (counter < 10) {
                            runtimerBill(appid, cutomerId, billCode, crrn, stan);
                        } else {
                            progressDialog.dismiss();
                            progressDialog.hide();
                            custumdialogfailure("Bill Payment Failure!", "Transaction time out due to internal network problem.");
                        }
                    } else if (responseCode.equals("99")) {
                        progressDialog.dismiss();
                        progressDialog.hide();
                        custumdialogfailure("Bill Payment Failure!", displayMessage);
                    } else if (responseCode.equals("98")) {
                        progressDialog.dismiss();
                        progressDialog.hide();
                        Utility.custumdialogWarning("Bill Payment in Progress!", displayMessage, getActivity());
                    } else {
                        progressDialog.dismiss();
                        progressDialog.hide();
                        new AcknTask().new Ackclass(appid, cutomerId, stan, crrn).execute();
                        custumdialogfailure("Bill Payment Failure!", displayMessage);
                    }
                } else {
                    // Any status other than 00 is final: the dialog closes, the failure shows and,
                    // for film purchases, UnSelectAllSeatsAPI is created with the cell number.
                    progressDialog.dismiss();
                    progressDialog.hide();
                    custumdialogfailure("Bill Payment Failure!", displayMessage);
                    if (isFromMovie) {
                        new UnSelectAllSeatsAPI(cell_number, getActivity(), new UnSelectAllSeatsAPI.OnUnSelecteAllSeats() {
                            @Override
                            public void unSelectSeats(boolean name) {
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Parsing failures, including a null reply, end polling with the warning that the
                // payment may have succeeded.
                e.printStackTrace();
                try {
                    progressDialog.dismiss();
                    progressDialog.hide();
                    Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction." + " This transaction " + "may have been completed successfully." + " Please look for sms and notification for transaction details.", getActivity());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Bank status failure callback. LO schedules another status poll with the stored crrn and stan
     * after Tags.TIME_SLEEP while counter is below 10. At the limit, the progress dialog is closed
     * if one exists and a time-out failure shows. Any other code shows the message as the dialog
     * title with an empty body.
     */
    @Override
    public void onFailed(String message, String respCode) {
        if (respCode.equals("LO")) {
            if (counter < 10) {
                handler.postDelayed(() -> {
                    counter += 1;
                    new BillPayWithBankAccountStatusAsync(requireContext(), getReqParamsForBillPayWithBankAccountStatus(crrn, stan), BillPayListSheet.this).execute();
                }, Tags.TIME_SLEEP);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog.hide();
                }
                custumdialogfailure("Bill Payment Failure!", "Transaction time out due to internal network problem.");
            }
        } else {
            custumdialogfailure(message, "");
        }
    }

    /**
     * Bank payment accepted. The crrn and stan are kept in fields so the LO retries in onFailed
     * can repeat the same status request. The first poll starts at once, without the TIME_SLEEP
     * delay the retries use.
     */
    @Override
    public void onSuccess(String cRRN, String sTAN) {
        this.stan = sTAN;
        this.crrn = cRRN;
        new BillPayWithBankAccountStatusAsync(requireContext(), getReqParamsForBillPayWithBankAccountStatus(crrn, stan), this).execute();
    }

    /**
     * Final bank success: shows the success dialog, whose button restarts at MainActivity.
     */
    @Override
    public void onSuccess(String message) {
        custumdialogSucess("Success", message);
    }
}
