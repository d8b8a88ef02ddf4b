/*
 * Runs the last step of a restaurant order inside the checkout activity. It shows the order
 * totals, the restaurant details and the saved cards, read from shared preferences and the local
 * database, and lets the user pay from the wallet balance or with a stored card and its PIN. Both
 * routes end in the Restaurantpayment task, which posts the order to the payment service. A wallet
 * payment, or any result without a PIN, finishes at once; a card payment waits for a final status
 * through runtimerResturantPay and CheckStatusResturant, which poll every five seconds. Ackclass
 * then posts the transaction references back. The paymentInProgress flag, retryCount and
 * progressDialog are shared by all of these steps, and the result dialogs defined here leave the
 * screen when confirmed.
 */
package net.calleza.QPay.Resturant.resturantPayment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillpayCardAdapter;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Resturant.ResturantActivity;
import net.calleza.QPay.Resturant.checkout.CheckOutActivity;
import net.calleza.QPay.Resturant.itemMenu.MenuListModel;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResturantPaymentFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Schedules the five-second delayed status polls that runtimerResturantPay posts.
     */
    Handler handler = new Handler();
    /**
     * Counts the status polls that have started. Each scheduled runnable increments it, and it is
     * compared with 10 after a pending result. Nothing in this class resets it, so the count
     * covers every payment attempt made while the fragment lives.
     */
    int retryCount = 0;

    /**
     * Name of the preferences file opened as balancePrefs in onViewCreated.
     */
    public static final String MY_PREFS_NAME = "Mybalance";

    //variable declaration-----
    LinearLayout payThroughQpayLayout;
    TextView qpayBalanceView, subtotalView, vatView, serviceChargeView, grandTotalView;
    /**
     * Totals stay as the strings stored in preferences. totalGrand is displayed, parsed as a
     * number in onClick, and repeated in the wallet success message.
     */
    String totalVat = "0.00", totalServiceCharge = "0.00", totalSubtotal = "0.00", totalGrand;
    String appId , customerId;
    SharedPreferences balancePrefs;
    SharedPreferences menuPrefs;
    SharedPreferences deliverPrefs;
    String menuPrefsName = "restaurant_menu";
    ListView paymentList;
    BillpayCardAdapter cardAdapter;
    private QPayProgressDialog progressDialog;
    String logTag ="devtag";
    QPayCustomerDatabase database;
    TextView totalItemView,restaurantNameView,restaurantLocationView,deliveryLocationView;
    ImageView restaurantImage;
    ArrayList<MenuListModel> menuItems;
    String restaurantId,restaurantName ,restaurantAddress , imageUrl ,deliveryLocation;
    /**
     * Order identifier taken from the "data" key of the menu preferences and sent with the payment
     * request.
     */
    String orderId;
    String recipientAddress;
    /**
     * Balance string that onClick compares with totalGrand. It is filled from BalancePref once,
     * when the view is created.
     */
    String availableBalance ="";
    /**
     * Stops a second wallet tap while a payment is being set up. onClick sets it. It is cleared by
     * the confirm dialog's Cancel, by the insufficient-balance branch, and by the OK buttons of
     * the two result dialogs. The card path never sets it.
     */
    boolean paymentInProgress =false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the app id, the customer id and the menu item list from the local database once
        // per fragment creation. onViewCreated uses the list size for the item count, so it
        // depends on this having run first.
        database = new QPayCustomerDatabase(getContext());
        database.getReadableDatabase();
        appId = database.getKeyAppId();
        customerId = database.getCustomerID();
          menuItems = database.getAllReminders();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resturant_payment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three preference files are read only here, so values written to them later are not
        // seen until the view is created again.
        balancePrefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        menuPrefs = getActivity().getSharedPreferences(menuPrefsName, Context.MODE_PRIVATE);
        deliverPrefs = getActivity().getSharedPreferences("deliver", Context.MODE_PRIVATE);
        // If the key is missing, the literal "1" is used and shown as the delivery location.
        deliveryLocation = deliverPrefs.getString("location", "1");
        ((CheckOutActivity)getActivity()).setToolbarTitle("Payment Process");

        // Every order value falls back to a fixed string, so a missing key shows "0.00" or an
        // empty field rather than failing here.
        orderId = menuPrefs.getString("data", "");
        totalVat = menuPrefs.getString("total_vat", "0.00");
        totalServiceCharge = menuPrefs.getString("total_service_charge", "0.00");
        totalSubtotal = menuPrefs.getString("total_subtotal", "0.00");
        totalGrand = menuPrefs.getString("total_grand", "0.00");
        availableBalance = BalancePref.getAvailableAmount();

        restaurantId = menuPrefs.getString("id", "");
        restaurantName = menuPrefs.getString("name", "");
        restaurantAddress = menuPrefs.getString("address", "");
        imageUrl = menuPrefs.getString("imgUrl", "");
        // The fragment must be created with arguments. With none, getArguments() returns null and
        // this line throws.
        recipientAddress = getArguments().getString("RecipientAddress");

      String srgdfg ="onViewCreated: "+orderId;

        //bind XML with Java variable----------
        qpayBalanceView = view.findViewById(R.id.qpay_balance);
        subtotalView = view.findViewById(R.id.subtotal);
        vatView = view.findViewById(R.id.vat);
        serviceChargeView = view.findViewById(R.id.service_charge);
        grandTotalView = view.findViewById(R.id.grand_total);
        payThroughQpayLayout = view.findViewById(R.id.pay_through_qpay);
        totalItemView = view.findViewById(R.id.total_item);
        restaurantImage = view.findViewById(R.id.image_restaurant);
        restaurantNameView = view.findViewById(R.id.name_restaurant);
        restaurantLocationView = view.findViewById(R.id.location_restaurant);
        deliveryLocationView = view.findViewById(R.id.delivery_location);
        deliveryLocationView.setText(deliveryLocation);

        subtotalView.setText(totalSubtotal);
        vatView.setText(totalVat);
        serviceChargeView.setText(totalServiceCharge);
        grandTotalView.setText(totalGrand);
        // Only the wallet layout is routed to this fragment's onClick. Taps on card rows go to
        // onItemClick instead.
        payThroughQpayLayout.setOnClickListener((View.OnClickListener) this);

        // Shows the number of MenuListModel entries loaded in onCreate.
        totalItemView.setText(String.valueOf(menuItems.size()));
        setIcon(restaurantImage,imageUrl);
        restaurantNameView.setText(restaurantName);
        restaurantLocationView.setText(restaurantAddress);

        paymentList = view.findViewById(R.id.payment_restaurant_list);
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        // Only Profile rows whose act_flag is 'V' become selectable cards. The cursor goes to the
        // adapter, and the row id that adapter reports for a tapped row reaches onItemClick as
        // cardId.
        Cursor cursor = sqLiteDatabase.rawQuery(" select * from Profile where act_flag ='V' ",null);
        cardAdapter = new BillpayCardAdapter(getContext(),cursor);
        paymentList.setAdapter(cardAdapter);
        paymentList.setOnItemClickListener(this);

        Decimalformate decimalformate = new Decimalformate();
        // The header balance is read again from BalancePref and formatted by Decimalformate, then
        // wrapped in bold HTML. It does not reuse availableBalance.
        String balance = decimalformate.decimalFormate(BalancePref.getAvailableAmount());
        String format2 = "AVAILABLE BALANCE :" + "<b>" + "NPR "+ balance + "</b> ";
        qpayBalanceView.setText(Html.fromHtml(format2));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long cardId) {
        // Card path: looks up the stored last four digits and card type by the row id. isWallet is
        // "0", which also lets a "CN" reply delete this card.
        String cardNumber = database.getLastFourForBill(cardId);
        String cardBrand = database.getCardType(String.valueOf(cardId));
        String isWallet = "0";
        getPinBillpay(cardNumber ,cardBrand,isWallet , cardId);
    }

    //***************************Get pin for transaction ****************************
    public void getPinBillpay(final String last4digit, final String cardbrand, final String iswallet , long cardId) {
        // Builds a PIN dialog that cannot be cancelled, so the back key does not close it. Only
        // Cancel, or Proceed with a valid PIN, dismisses it, and both switch the host window back
        // to a hidden keyboard.
        final Dialog dialog = new Dialog(getActivity(), R.style.UpdownDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custum_dialog_entrcardpin);
        final EditText etxt_pin = dialog.findViewById(R.id.enter_pin);
        TextView proceed = dialog.findViewById(R.id.proceed_pin_enter);
        TextView cancel = dialog.findViewById(R.id.cancel_pin_enter);
        // The keyboard is forced visible only when the PIN field actually takes focus.
        if (etxt_pin.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        //****proceed payment based on pin************
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String pinFinal = etxt_pin.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etxt_pin.getWindowToken(), 0);
                    // Exactly four characters start the payment. Any other length, including
                    // empty, only shows a snackbar and leaves the dialog open. The task starts
                    // before the dialog is dismissed, and the entered text travels to it as the
                    // pin.
                    if (pinFinal.length() == 4) {
                        new Restaurantpayment(pinFinal, last4digit, cardbrand, iswallet, cardId).execute();
                        dialog.dismiss();
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } else {
                        Utility utility = new Utility();
                        utility.showSnackbar(v, "Please Insert Valid Pin Number");
                    }

                } catch (NullPointerException ee) {
                    ee.printStackTrace();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        dialog.show();
        // The window is sized after show(): 320 by 340 density-independent pixels scaled by the
        // display density. For example, a density of 2.0 gives 640 by 680 pixels, and the int cast
        // drops any fraction.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int dialogWidth2 = (int) (320 * scale);
        int dialogHeight2 = (int) (340 * scale);
        lp.width = dialogWidth2;
        lp.height = dialogHeight2;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Only the wallet layout is handled here. A tap while paymentInProgress is set returns
        // without doing anything.
        if (v.getId() == R.id.pay_through_qpay) {
            if (paymentInProgress){
                return;
            }
            try {
                // The Boolean is auto-unboxed, so a null value throws and falls into the catch.
                // When the value is false, the bonus-unavailable dialog appears and no payment
                // starts.
                Boolean allowbonus = GeneralPref.getAllowBonus();
                if (allowbonus) {
                    // The flag is set before the balance check so that a repeated tap returns
                    // early. Example: availableBalance "500.00" and totalGrand "450.50" give 500.0
                    // >= 450.5, so the confirm dialog opens. A balance of "400.00" takes the
                    // insufficient branch, which clears the flag.
                    paymentInProgress = true;
                    // A balance equal to or above the total is sufficient. A non-numeric
                    // availableBalance or totalGrand throws,
                    // and the catch below shows the generic failure.
                    if (Double.parseDouble(availableBalance) >= Double.parseDouble(totalGrand)) {
                        confirmPaythroughQpay();
                    }else {
                        paymentInProgress = false;
                        Utility.custumdialogfailureInsufficient("Insufficient Balance!",
                                "Insufficient PayNest balance for this transaction. Please try with cards.", getActivity());
                    }
                } else {
                    custumdialogfailure();
                }
            } catch (Exception e) {
                // Any exception in the block shows the generic failure dialog. Its OK button
                // clears the flag and leaves the screen.
                custumdialogfailure("Restaurant Payment Failure!",
                        "We are unable to complete your transaction at this time. Please try again later.");
            }
        }

    }


    /**
     * Asks the user to confirm a wallet payment. Cancel clears paymentInProgress. Proceed starts
     * the payment with no PIN, no card digits and no brand, and isWallet "1". Because the pin is
     * null, a successful reply skips polling and reports success at once. The long passed as
     * cardId is used only when isWallet is "0", so it has no effect on this path.
     */
    public void confirmPaythroughQpay() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.custum_dialog_payingthrough_qpay, null);
        TextView dialogertxt = view1.findViewById(R.id.dialog_msg);
        dialogertxt.setText("Do you want to Pay from your PayNest Account?");
        builder.setView(view1);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        // A color value of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        view1.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                paymentInProgress = false;
            }
        });
        view1.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               new Restaurantpayment(null,null,null,"1", 66).execute();
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int dialogWidth2 = (int) (280 * scale);
        int dialogHeight2 = (int) (340 * scale);
        lp.width = dialogWidth2;
        lp.height = dialogHeight2;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * Posts one payment request off the UI thread and reads the reply back on it. The constructor
     * values pick card or wallet mode. The request also carries the shared appId, customerId and
     * orderId, plus the coordinates held by the application object.
     */
    public class Restaurantpayment extends AsyncTask<String, String, String> {

        String pin;
        String last4;
        /**
         * Holds the card brand passed by the caller, which is sent under the cardToken key.
         */
        String cardToken;
        String isWallet;
        long cardId;

        public Restaurantpayment(String pinFinal, String last4digit, String cardbrand, String iswallet, long cardId) {
            this.pin = pinFinal;
            this.last4 = last4digit;
            this.cardToken = cardbrand;
            this.isWallet = iswallet;
            this.cardId = cardId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog goes into the shared field so that whichever later step ends the
            // flow can dismiss it, including a status poll.
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonBody;
            NetworkAPI networkAPI = new NetworkAPI();
            // Starts as an empty string. If building or sending the request throws, "" is
            // returned, onPostExecute cannot parse it, and the no-response warning is shown.
            String str = "";
            try {
                jsonBody = new JSONObject();
                jsonBody.put("appId", appId);
                jsonBody.put("custId", customerId);
                jsonBody.put("orderId", orderId);
                jsonBody.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonBody.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                jsonBody.put("isWallet", isWallet);
                jsonBody.put("cardToken",cardToken);
                jsonBody.put("pin",pin);
                jsonBody.put("last4",last4);
                str = NetworkAPI.sendHTTPData("https://prod.paynest.example/PayNest.svc/restaurantpayment", jsonBody);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject jsonObject;
            JSONArray jsonArray;
            try {
                // Expects an object under RestaurantPaymentResult holding success and status, plus
                // a data array when success is true. A missing key or a parse error goes to the
                // warning branch, because the outcome is then unknown.
                jsonObject = new JSONObject(s);
                JSONObject resObject = jsonObject.getJSONObject("RestaurantPaymentResult");
                boolean res = resObject.getBoolean("success");
                String  status = resObject.getString("status");
                String Stan ;
                String Crrn;
                if (res) {
                    jsonArray = resObject.getJSONArray("data");
                    // Even with status "CN" the "data" array must exist (read above), or the
                    // warning path runs instead. On the card path only, the stored card is
                    // deleted by the cardId the caller passed.
                    if (status.equals("CN")){
                        if ("0".equals(isWallet)) {
                            database.deletCard(cardId);
                        }
                        progressDialog.dismiss();
                        custumdialogfailure("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");
                    } else{
                        // For any status other than "CN", the first data element supplies the Crrn
                        // and Stan references. Every later status and acknowledgement call sends
                        // these two references.
                        JSONObject subObject = jsonArray.getJSONObject(0);
                        Crrn = subObject.getString("Crrn");
                        Stan = subObject.getString("Stan");
                        // A PIN longer than one character means the card path, which waits for the
                        // final status by polling. The wallet path has a null pin, so it dismisses
                        // the progress dialog, acknowledges, and shows success with the grand
                        // total, for example "NPR 450.50.".
                        if (pin != null && !pin.isEmpty() && pin.length() >1){
                            runtimerResturantPay(Crrn,Stan);
                        }else {
                            progressDialog.dismiss();
                            new Ackclass(appId,customerId,Stan,Crrn).execute();
                            custumdialogSucess("Restaurant Payment Success!","You have successfully paid your restaurant bill for NPR "+totalGrand  + "." );
                        }
                    }
                }else {
                    // success false ends the flow without an acknowledgement, since no transaction
                    // references were read.
                    progressDialog.dismiss();
                    custumdialogfailure("Restaurant Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");
                }
            } catch (Exception e) {
                // Reached on an empty body, malformed JSON or missing keys, after the request may
                // already have been processed. That is why the message says the payment may have
                // gone through instead of reporting failure.
                progressDialog.dismiss();
                Utility.custumdialogWarning( "No Response!","You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.",getActivity());
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the stan and crrn back as an acknowledgement, using snake_case keys. The reply is
     * ignored, and a failed send is only logged.
     */
    public class Ackclass extends AsyncTask<String, String, String> {
        String appId, custId , Stan ,Crrn;

        public Ackclass(String appId, String customerId, String stan, String crrn) {
            this.appId = appId;
            this.custId = customerId;
            this.Stan = stan;
            this.Crrn = crrn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            NetworkAPI networkAPI =new NetworkAPI();
            String result = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_id", appId);
                jsonObject.put("cust_id", custId);
                jsonObject.put("stan", Stan);
                jsonObject.put("crrn", Crrn);
                result = NetworkAPI.sendHTTPData("https://prod.paynest.example/PayNest.svc/appackcon", jsonObject);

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

    // restaurant payment status polling, checked again after 5 seconds-----------
    public void runtimerResturantPay(final String crrn, final  String stan) {

        // Each call posts one runnable that runs five seconds later, increments retryCount and
        // starts a new status task. An AsyncTask instance can run only once, so each poll needs a
        // fresh one.
        final Runnable r = new Runnable() {
            public void run() {
                retryCount++;
                new CheckStatusResturant(stan,crrn).execute();
            }
        };
        handler.postDelayed(r, 5000);
    }

    /**
     * Asks the server for the status of one stan and crrn pair. The result either ends the flow or
     * schedules another poll.
     */
    public class CheckStatusResturant extends AsyncTask<String, String, String> {

        String stan,crrn;

        public CheckStatusResturant(String stan, String crrn) {
            this.stan = stan;
            this.crrn =crrn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonBody = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();
            String str = null;
            try {
                jsonBody.put("appId", appId);
                jsonBody.put("custId", customerId);
                jsonBody.put("stan", stan);
                jsonBody.put("crrn", crrn);
                str = NetworkAPI.sendHTTPData("https://prod.paynest.example/PayNest.svc/CheckRestaurantPaymentStatus", jsonBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String respcd, Message;
            JSONObject jsonObject, subObject;
            JSONArray jsonArray;
            // The progress dialog is dismissed on every poll result, including a result that
            // schedules another poll.
            progressDialog.dismiss();
            try {
                // Expects CheckRestaurantPaymentStatusResult with success and, on success, a data
                // array whose first element holds RespCode and, for "00", DisplayMsg.
                jsonObject = new JSONObject(s);
                JSONObject respObject = jsonObject.getJSONObject("CheckRestaurantPaymentStatusResult");
                boolean res = respObject.getBoolean("success");
                if (res) {
                    jsonArray = respObject.getJSONArray("data");
                    subObject = jsonArray.getJSONObject(0);
                    respcd = subObject.getString("RespCode");
                    // RespCode "00" is the success branch: it acknowledges first, then shows the
                    // server's DisplayMsg as the message.
                    if (respcd.equals("00")) {
                        new Ackclass(appId,customerId,stan,crrn).execute();
                        Message = subObject.getString("DisplayMsg");
                        custumdialogSucess("Restaurant Payment Success!", Message);
                    } else if (respcd.equals(("LO"))){
                        // RespCode "LO" schedules another poll while retryCount is below 10.
                        // Trace: the first scheduled poll makes retryCount 1, and each further
                        // "LO" starts one more poll. The tenth poll raises it to 10, so one more
                        // "LO" gives up, acknowledges and shows the failure dialog. That is ten
                        // polls five seconds apart.
                        if (retryCount < 10) {
                            runtimerResturantPay(crrn,stan);
                        }else {
                            new Ackclass(appId,customerId,stan,crrn).execute();
                            custumdialogfailure("Restaurant Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");
                        }
                    }else {
                        // Any other RespCode also acknowledges before reporting failure.
                        new Ackclass(appId,customerId,stan,crrn).execute();
                        custumdialogfailure("Restaurant Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");
                    }
                } else {
                    // An unsuccessful status reply is handled the same way as an unknown code.
                    new Ackclass(appId,customerId,stan,crrn).execute();
                    custumdialogfailure("Restaurant Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");
                }

            } catch (Exception e) {
                // A null or unparseable body leaves the status unknown, so the warning says the
                // payment may have succeeded. The inner catch keeps an error raised while showing
                // that dialog from escaping.
                e.printStackTrace();
                try {
                    Utility.custumdialogWarning("No Response!",
                            "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. " +
                                    "Please look for sms and notification for transaction details.", getActivity());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

    }

    /**
     * Loads the restaurant image, with the dummy item drawable as both placeholder and error
     * image. A null or empty URL skips loading, so the view keeps whatever the layout set.
     */
    public void setIcon(ImageView imageView , String url) {
        if (url != null && !url.isEmpty()){
            Picasso.get().load(url)
                    .error(R.drawable.ic_dummy_item)
                    .placeholder(R.drawable.ic_dummy_item)
                    .into(imageView);
        }
    }


    /**
     * Shown when the bonus flag is off. OK opens MainActivity without finishing the host activity.
     * It leaves paymentInProgress alone, because that branch never set it.
     */
    public void custumdialogfailure() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.activity_custom_dialog_bill_payment_feature_unavailable, null);
        TextView dialogHead = view1.findViewById(R.id.sure);
        TextView dialogContext = view1.findViewById(R.id.content_text);
        dialogContext.setText("Please perform a sales transaction or add SCT card in order to use your sign-up bonus .");
        dialogHead.setText("Fund Transfer Unavailable!");
        builder.setView(view1);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The button is looked up in the inflated view rather than the dialog, so it works before
        // and after show().
        view1.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int dialogWidth2 = (int) (300 * scale);
        int dialogHeight2 = (int) (320 * scale);
        lp.width = dialogWidth2;
        lp.height = dialogHeight2;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Generic failure dialog. OK clears paymentInProgress, starts ResturantActivity with NEW_TASK
     * and CLEAR_TOP, and finishes the host checkout activity, so the user lands back on the
     * restaurant screen.
     */
    public void custumdialogfailure(String headline ,String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialogertxt = view1.findViewById(R.id.dialog_msg);
        TextView title = view1.findViewById(R.id.title);
        title.setText(headline);
        dialogertxt.setText(message);
        builder.setView(view1);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Clearing the flag here matters only if the activity is not finished. The activity is
        // finished right after, so the fragment does not stay usable.
        view1.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                paymentInProgress = false;
                Intent i = new Intent(getActivity(), ResturantActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int dialogWidth2 = (int) (300 * scale);
        int dialogHeight2 = (int) (320 * scale);
        lp.width = dialogWidth2;
        lp.height = dialogHeight2;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Success dialog with the same return path as the two-argument failure dialog, but with its
     * own layout and a larger window.
     */
    public void custumdialogSucess(String headline ,String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView dialogertxt = view1.findViewById(R.id.dialog_msg);
        TextView title = view1.findViewById(R.id.title);
        title.setText(headline);
        dialogertxt.setText(message);
        builder.setView(view1);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        view1.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                paymentInProgress = false;
                Intent i = new Intent(getActivity(), ResturantActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        // Uses the same 320 by 340 density-independent size as the PIN dialog, so a density of 1.5
        // gives 480 by 510 pixels.
        int dialogWidth2 = (int) (320 * scale);
        int dialogHeight2 = (int) (340 * scale);
        lp.width = dialogWidth2;
        lp.height = dialogHeight2;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }



}
