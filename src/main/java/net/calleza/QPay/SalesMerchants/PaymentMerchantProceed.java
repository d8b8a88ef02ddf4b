/*
 * Shows a screen for paying a merchant, built from launch-intent extras or, for a deep link, from
 * the URI's scheme and first path segment. For UPI or qpay merchants, getUPIData splits the
 * payload into two-character tags and two-digit lengths, and the nested tag 62 picks which extra
 * input fields showLayoutWithRespectToTag reveals. A confirm click runs
 * proceedWithPaymentBillSplit, which checks the amount and may detour through the SplitBill
 * activity before proceedWithPayment. proceedWithPayment runs validate when tag-62 fields are in
 * play and then opens a PayMerchantListSheet with the amount and merchant details. The billPayList
 * flag and isPayListSheetShown keep a second sheet from opening while one is attached.
 */
package net.calleza.QPay.SalesMerchants;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.CustumClasses.DecimalTextMasking;
import net.calleza.QPay.Intro.WelComeActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.SplitBill.SplitBill;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;

/**
 * Registers itself as the click listener, so a single onClick handles both the confirm button and
 * the denomination selector.
 */
public class PaymentMerchantProceed extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbar_text;
    private ImageView merchant_image;
    private EditText amount;
    private ImageView atmImageView;
    private TextView name_merchant, balance_main;
    private Button confirm_money;
    /**
     * Filled from intent extras in onCreate; in the UPI/qpay flow name is replaced by tag 59, and
     * atmValue comes from tag 52.
     */
    private String term_id, name, Address,atmValue;
    private String imgURL;
    /**
     * Scheme of the launch URI; it stays null when the activity is started without data, and then
     * GeneralPref.merchantType is not written.
     */
    private String schemaType = null;
    private TextView tv_address;
    private LinearLayout ll_pay;
    private TextView amount_select, titlePayingTextView;
    /**
     * Parcelable merchant from the "merchant" extra; URL mode reads its name, city, terminal id
     * and amount without a null check.
     */
    private IntMerchant merchant = null;
    /**
     * When true, the amount is read from amount_select (a picker over stringList) instead of the
     * editable amount field.
     */
    private boolean HasDenom;
    /**
     * Passed as the fragment tag when showing the sheet; isPayListSheetShown finds the sheet by
     * its type, not by this tag.
     */
    private String TAG;
    /**
     * Denomination strings parsed from the "Denom" JSON extra and offered by the picker.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * Set false while a sheet is being built and reset to true right after, so it works together
     * with isPayListSheetShown as the double-open guard.
     */
    private boolean billPayList = true;
    /**
     * Request code that onActivityResult matches to know the result came from SplitBill.
     */
    private static final int SPLIT_BILL = 1;

    //-- Layouts
    private LinearLayout innerContainerLayout, billNumberLayout,
            mobileNumberLayout, storeLabelLayout, loyaltyNumberLayout,
            referenceLabelLayout, customerLabelLayout, terminalLabelLayout,
            purposeTxnLayout, additionalConsumerDataLayout, consumerAddressLayout,
            consumerMobileNumberLayout, consumerEmailLayout;

    //-- EditTexts
    private EditText billNumberEditText, mobileNumberEditText, storeLabelEditText,
            loyaltyNumberEditText, referenceLabelEditText, customerLabelEditText,
            terminalLabelEditText, purposeTxnEditText, consumerAddressEditText,
            consumerMobileNumberEditText, consumerEmailEditText;

    /**
     * Set by showLayoutWithRespectToTag; while true, proceedWithPayment opens the sheet only after
     * validate() passes.
     */
    private boolean isTag62 = false;

    /**
     * Parses a string of tag-length-value entries into a map. For example, "0102AB0203XYZ" gives
     * "01"->"AB", moves i to 6, gives "02"->"XYZ", and stops at i=13. A later duplicate tag
     * overwrites an earlier one. Null input, a non-numeric length, or a length that runs past the
     * end throws, and the method then returns null.
     */
    public static HashMap<String, String> getUPIData(String str) {
        try {
            HashMap<String, String> map = new HashMap<>();
            char[] charArray = str.toCharArray();
            int i = 0;
            while (i < charArray.length) {
                // Needs at least five characters left (four header characters plus one value
                // character), so a trailing header with a zero length, such as "0100" on its own,
                // is dropped.
                if ((i + 4) >= charArray.length)
                    break;
                String key = String.valueOf(charArray[i]) + String.valueOf(charArray[i + 1]);
                // The length is two decimal digits, so one value holds at most 99 characters.
                int value = Integer.parseInt
                        (String.valueOf(charArray[i + 2]) + String.valueOf(charArray[i + 3]));
                System.out.println("Tag length:: " + key + " " + value);
                StringBuilder stringBuilder = new StringBuilder();
                int j = i + 4;
                while (j < i + 4 + value) {
                    stringBuilder.append(String.valueOf(charArray[j]));
                    j++;
                }

                System.out.println("values:: " + stringBuilder.toString());
                map.put(key, stringBuilder.toString());
                // Skips the four header characters and the value to land on the next tag.
                i += value + 4;
                System.out.println("value of i:: " + i);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Binds the tag-62 containers and inputs; it must run after setContentView and before
     * showLayoutWithRespectToTag or validate touch these fields.
     */
    private void initComponents() {

        //-- Tag 62 related
        billNumberLayout = findViewById(R.id.billNumberLayout);
        mobileNumberLayout = findViewById(R.id.mobileNumberLayout);
        storeLabelLayout = findViewById(R.id.storeLabelLayout);
        loyaltyNumberLayout = findViewById(R.id.loyaltyNumberLayout);
        referenceLabelLayout = findViewById(R.id.referenceLabelLayout);
        customerLabelLayout = findViewById(R.id.customerLabelLayout);
        terminalLabelLayout = findViewById(R.id.terminalLabelLayout);
        purposeTxnLayout = findViewById(R.id.purposeTxnLayout);
        additionalConsumerDataLayout = findViewById(R.id.additionalConsumerDataLayout);
        consumerAddressLayout = findViewById(R.id.consumerAddressLayout);
        consumerMobileNumberLayout = findViewById(R.id.consumerMobileNumberLayout);
        consumerEmailLayout = findViewById(R.id.consumerEmailLayout);
        innerContainerLayout = findViewById(R.id.innerContainerLayout);

        //-- EditTexts
        billNumberEditText = findViewById(R.id.billNumberEditText);
        mobileNumberEditText = findViewById(R.id.mobileNumberEditText);
        storeLabelEditText = findViewById(R.id.storeLabelEditText);
        loyaltyNumberEditText = findViewById(R.id.loyaltyNumberEditText);
        referenceLabelEditText = findViewById(R.id.referenceLabelEditText);
        customerLabelEditText = findViewById(R.id.customerLabelEditText);
        terminalLabelEditText = findViewById(R.id.terminalLabelEditText);
        purposeTxnEditText = findViewById(R.id.purposeTxnEditText);
        consumerAddressEditText = findViewById(R.id.consumerAddressEditText);
        consumerMobileNumberEditText = findViewById(R.id.consumerMobileNumberEditText);
        consumerEmailEditText = findViewById(R.id.consumerEmailEditText);
    }

    /**
     * Both branches check the 1–20000 range again because this method is also reached straight
     * from the split-bill "No" button and from onActivityResult. The denomination branch builds
     * its bundle inline and always uses the intent's imgURL, name and term_id. The text-field
     * branch hands off to sendToPayMerchantListSheet, which also handles URL-mode merchants.
     */
    private void proceedWithPayment() {

        //-- With denominations, the amount comes from the picker.
        if (HasDenom) {
            // Commas are stripped first, so a masked value such as "1,250.50" reaches
            // decimalFormateDouble as "1250.50".
            double result = new Decimalformate().decimalFormateDouble(amount_select.getText().toString().replace(",", ""));
            // Both bounds are inclusive: 1 and 20000 pass, while 0.99 and 20000.01 fall to the
            // snackbar.
            if ((result >= 1) && (result <= 20000)) {

                if (isTag62) {

                    // validate writes every field to AppCache before it checks them, so the cache
                    // is updated even when this returns false.
                    if (validate()) {
                        if (billPayList && !isPayListSheetShown()) {
                            billPayList = false;
                            Bundle bundle = new Bundle();
                            bundle.putString("imgUrl", imgURL);
                            bundle.putDouble("amount", result);
                            bundle.putString("name", name);
                            bundle.putString("termId", term_id);
                            PayMerchantListSheet listSheet = new PayMerchantListSheet();
                            listSheet.setArguments(bundle);
                            listSheet.show(getSupportFragmentManager(), TAG);
                        }
                        // Resetting right after show() lets a later confirm open the sheet again;
                        // while the sheet is attached, isPayListSheetShown does the blocking.
                        billPayList = true;
                    }
                } else {

                    if (billPayList && !isPayListSheetShown()) {
                        billPayList = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("imgUrl", imgURL);
                        bundle.putDouble("amount", result);
                        bundle.putString("name", name);
                        bundle.putString("termId", term_id);
                        PayMerchantListSheet listSheet = new PayMerchantListSheet();
                        listSheet.setArguments(bundle);
                        listSheet.show(getSupportFragmentManager(), TAG);
                    }
                    billPayList = true;
                }
            } else {
                new Utility().showSnackbar(confirm_money, "Enter amount in range 1 to 20000.");
            }
        } else {

            //-- Without denominations, the amount comes from the text field.
            double result = new Decimalformate().decimalFormateDouble(amount.getText().toString().replace(",", ""));
            if ((result >= 1) && (result <= 20000)) {

                if (isTag62) {
                    if (validate()) {
                        sendToPayMerchantListSheet(result);
                    }
                } else {
                    sendToPayMerchantListSheet(result);
                }
            } else {
                new Utility().showSnackbar(confirm_money, "Enter amount in range 1 to 20000.");
            }
        }
    }

    /**
     * Entry point for the confirm button. It checks the range once before asking anything, so an
     * out-of-range amount never opens the split-bill dialog. If the switch is on, "Yes" starts
     * SplitBill with the amount and "No" goes straight to proceedWithPayment.
     */
    private void proceedWithPaymentBillSplit() {
        Switch sw = (Switch) findViewById(R.id.switch_split_bill);
        boolean sw_status = sw.isChecked();
        // Picks the source view by HasDenom, the same way proceedWithPayment does, so both read
        // the same amount.
        double result = new Decimalformate().decimalFormateDouble((HasDenom ? amount_select : amount).getText().toString().replace(",", ""));
        if ((result >= 1) && (result <= 20000)) {
            if (sw_status) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you want to use the split bill feature?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(PaymentMerchantProceed.this, SplitBill.class);
                                // The amount sent to SplitBill is this already-parsed double, not
                                // the raw text.
                                i.putExtra("amount_txn_decimal", result);
                                startActivityForResult(i, SPLIT_BILL);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                proceedWithPayment();
                            }
                        });
                // Create the AlertDialog object and show it
                builder.create().show();
            } else {
                proceedWithPayment();
            }
        } else {
            new Utility().showSnackbar(confirm_money, "Enter amount in range 1 to 20000.");
        }
    }

    /**
     * Only an OK result for SPLIT_BILL continues; a cancelled split leaves the payer on this
     * screen. proceedWithPayment reads the amount again from the views, not from the returned
     * intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Confirming the split goes on to pay the whole bill.
        if (requestCode == SPLIT_BILL && resultCode == RESULT_OK) proceedWithPayment();
    }

    /**
     * Opens the sheet for the typed amount, guarded the same way as the denomination branch.
     */
    private void sendToPayMerchantListSheet(double result) {
        if (billPayList && !isPayListSheetShown()) {
            billPayList = false;
            Bundle bundle = new Bundle();

            //-- UPI etc
            if (!GeneralPref.getMerchantType().equals("URL")) {
                bundle.putString("imgUrl", imgURL);
                bundle.putDouble("amount", result);
                bundle.putString("name", name);
                bundle.putString("termId", term_id);
            } else {
                // URL-mode merchants get an empty image URL, and their name and terminal id come
                // from the parcelable merchant instead of the intent extras.
                bundle.putString("imgUrl", "");
                bundle.putDouble("amount", result);
                bundle.putString("name", merchant.getMerchantName());
                bundle.putString("termId", merchant.getTerminalId());
            }
            PayMerchantListSheet listSheet = new PayMerchantListSheet();
            listSheet.setArguments(bundle);
            listSheet.show(getSupportFragmentManager(), TAG);
        }
        billPayList = true;
    }

    /**
     * Runs pending fragment transactions first, so a sheet whose show() was committed but not yet
     * executed still counts as shown.
     */
    private boolean isPayListSheetShown() {
        getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PayMerchantListSheet && f.isAdded()) return true;
        }
        return false;
    }

    /**
     * Reveals an input for each tag 01–08 whose value is exactly "***", and for tag 09 reads each
     * character: 'A' shows the address field, 'M' the mobile field and 'E' the email field. For
     * example, "ME" shows the mobile and email fields, and other characters are ignored.
     */
    private void showLayoutWithRespectToTag(HashMap<String, String> upiTag) {

        //-- If upiTag has any value equal to ***
        if (upiTag.containsValue("***")) {
            isTag62 = true;
            innerContainerLayout.setVisibility(View.VISIBLE);
        }

        //-- Tag: 01
        if (upiTag.containsKey("01"))
            if (upiTag.get("01") != null)
                if (upiTag.get("01").equals("***"))
                    billNumberLayout.setVisibility(View.VISIBLE);

        //-- Tag: 02
        if (upiTag.containsKey("02"))
            if (upiTag.get("02") != null)
                if (upiTag.get("02").equals("***"))
                    mobileNumberLayout.setVisibility(View.VISIBLE);

        //-- Tag: 03
        if (upiTag.containsKey("03"))
            if (upiTag.get("03") != null)
                if (upiTag.get("03").equals("***"))
                    storeLabelLayout.setVisibility(View.VISIBLE);

        //-- Tag: 04
        if (upiTag.containsKey("04"))
            if (upiTag.get("04") != null)
                if (upiTag.get("04").equals("***"))
                    loyaltyNumberLayout.setVisibility(View.VISIBLE);

        //-- Tag: 05
        if (upiTag.containsKey("05"))
            if (upiTag.get("05") != null)
                if (upiTag.get("05").equals("***"))
                    referenceLabelLayout.setVisibility(View.VISIBLE);

        //-- Tag: 06
        if (upiTag.containsKey("06"))
            if (upiTag.get("06") != null)
                if (upiTag.get("06").equals("***"))
                    customerLabelLayout.setVisibility(View.VISIBLE);

        //-- Tag: 07
        if (upiTag.containsKey("07"))
            if (upiTag.get("07") != null)
                if (upiTag.get("07").equals("***"))
                    terminalLabelLayout.setVisibility(View.VISIBLE);

        //-- Tag: 08
        if (upiTag.containsKey("08"))
            if (upiTag.get("08") != null)
                if (upiTag.get("08").equals("***"))
                    purposeTxnLayout.setVisibility(View.VISIBLE);

        //-- Tag: 09
        if (upiTag.containsKey("09"))
            if (upiTag.get("09") != null)
                if (upiTag.get("09").length() > 0) {
                    // Any non-empty tag 09 turns on validation, even one with none of A, M or E.
                    isTag62 = true;
                    innerContainerLayout.setVisibility(View.VISIBLE);
                    additionalConsumerDataLayout.setVisibility(View.VISIBLE);
                    String additionalConsumerDataRequest = upiTag.get("09");
                    for (char c : additionalConsumerDataRequest.toCharArray()) {
                        if (c == 'A') {
                            //-- Consumer address layout will be visible
                            consumerAddressLayout.setVisibility(View.VISIBLE);
                        }

                        if (c == 'M') {
                            //-- Consumer Mobile Number layout will be visible
                            consumerMobileNumberLayout.setVisibility(View.VISIBLE);
                        }

                        if (c == 'E') {
                            //-- Consumer Email layout will be visible
                            consumerEmailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
    }

    /**
     * Reads every input, stores all of them in AppCache, and then checks only the visible fields
     * in a fixed order. The first failing field gets an error and focus, and the method returns
     * false. Hidden fields pass whatever they contain.
     */
    private boolean validate() {
        String billNumber = billNumberEditText.getText().toString();
        String mobileNumber = mobileNumberEditText.getText().toString();
        String storeLabel = storeLabelEditText.getText().toString();
        String loyaltyNumber = loyaltyNumberEditText.getText().toString();
        String referenceLabel = referenceLabelEditText.getText().toString();
        String customerLabel = customerLabelEditText.getText().toString();
        String terminalLabel = terminalLabelEditText.getText().toString();
        String purposeTxn = purposeTxnEditText.getText().toString();
        String consumerAddress, consumerMobile, consumerEmail;
        // Left null unless the additional-consumer section is visible, so AppCache receives null
        // rather than text for data that was never requested.
        consumerAddress = consumerMobile = consumerEmail = null;

        if (additionalConsumerDataLayout.getVisibility() == View.VISIBLE) {
            consumerAddress = consumerAddressEditText.getText().toString();
            consumerMobile = consumerMobileNumberEditText.getText().toString();
            consumerEmail = consumerEmailEditText.getText().toString();
        }

        AppCache.setBillNumber(billNumber);
        AppCache.setMobileNumber(mobileNumber);
        AppCache.setStoreLabel(storeLabel);
        AppCache.setLoyaltyNumber(loyaltyNumber);
        AppCache.setReferenceLabel(referenceLabel);
        AppCache.setCustomerLabel(customerLabel);
        AppCache.setTerminaLabel(terminalLabel);
        AppCache.setPurposeOfTxn(purposeTxn);
        AppCache.setConsumerAddress(consumerAddress);
        AppCache.setConsumerMobile(consumerMobile);
        AppCache.setConsumerEmail(consumerEmail);

        if (billNumberLayout.getVisibility() == View.VISIBLE) {
            if (billNumber.isEmpty() || billNumber.equals("")) {
                billNumberEditText.setError(getString(R.string.error_empty_field));
                billNumberEditText.requestFocus();
                return false;
            }
        }

        if (mobileNumberLayout.getVisibility() == View.VISIBLE) {
            if (mobileNumber.equals("") || mobileNumber.isEmpty()) {
                mobileNumberEditText.setError(getString(R.string.error_mobile_number));
                mobileNumberEditText.requestFocus();
                return false;
            } else if (mobileNumber.length() < 10) {
                mobileNumberEditText.setError(getString(R.string.error_invalid_mobile));
                mobileNumberEditText.requestFocus();
                return false;
            }
        }

        if (storeLabelLayout.getVisibility() == View.VISIBLE) {
            if (storeLabel.isEmpty() || storeLabel.equals("")) {
                storeLabelEditText.setError(getString(R.string.error_empty_field));
                storeLabelEditText.requestFocus();
                return false;
            }
        }

        if (loyaltyNumberLayout.getVisibility() == View.VISIBLE) {
            if (loyaltyNumber.isEmpty() || loyaltyNumber.equals("")) {
                loyaltyNumberEditText.setError(getString(R.string.error_empty_field));
                loyaltyNumberEditText.requestFocus();
                return false;
            }
        }

        if (referenceLabelLayout.getVisibility() == View.VISIBLE) {
            if (referenceLabel.isEmpty() || referenceLabel.equals("")) {
                referenceLabelEditText.setError(getString(R.string.error_empty_field));
                referenceLabelEditText.requestFocus();
                return false;
            }
        }

        if (customerLabelLayout.getVisibility() == View.VISIBLE) {
            if (customerLabel.isEmpty() || customerLabel.equals("")) {
                customerLabelEditText.setError(getString(R.string.error_empty_field));
                customerLabelEditText.requestFocus();
                return false;
            }
        }

        if (terminalLabelLayout.getVisibility() == View.VISIBLE) {
            if (terminalLabel.isEmpty() || terminalLabel.equals("")) {
                terminalLabelEditText.setError(getString(R.string.error_empty_field));
                terminalLabelEditText.requestFocus();
                return false;
            }
        }

        if (purposeTxnLayout.getVisibility() == View.VISIBLE) {
            if (purposeTxn.isEmpty() || purposeTxn.equals("")) {
                purposeTxnEditText.setError(getString(R.string.error_empty_field));
                purposeTxnEditText.requestFocus();
                return false;
            }
        }

        // The consumer variables are non-null inside this block because the same visibility test
        // assigned them above.
        if (additionalConsumerDataLayout.getVisibility() == View.VISIBLE) {
            //-- Consumer Address
            if (consumerAddressLayout.getVisibility() == View.VISIBLE) {
                if (consumerAddress.isEmpty() || consumerAddress.equals("")) {
                    consumerAddressEditText.setError(getString(R.string.error_empty_field));
                    consumerAddressEditText.requestFocus();
                    return false;
                }
            }

            //-- Consumer Mobile Number
            if (consumerMobileNumberLayout.getVisibility() == View.VISIBLE) {
                if (consumerMobile.isEmpty() || consumerMobile.equals("")) {
                    consumerMobileNumberEditText.setError(getString(R.string.error_empty_field));
                    consumerMobileNumberEditText.requestFocus();
                    return false;
                }
            }

            //-- Consumer Email
            if (consumerEmailLayout.getVisibility() == View.VISIBLE) {
                if (consumerEmail.isEmpty() || consumerEmail.equals("")) {
                    consumerEmailEditText.setError(getString(R.string.error_empty_field));
                    consumerEmailEditText.requestFocus();
                    return false;
                }
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(consumerEmail).matches()) {
                    {
                        consumerEmailEditText.setError(getString(R.string.error_email_address));
                        consumerEmailEditText.requestFocus();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shows a non-cancellable dialog with the given title and message, and its proceed button
     * dismisses it and closes this activity.
     */
    public void custumdialogfailure(String ping, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);

        TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        final TextView title = (TextView) dialogView.findViewById(R.id.title);

        title.setText(ping);
        dialog_msg.setText(msg);

        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        // Transparent window background, so only the inflated layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
        // The size is set after show() so it applies to the displayed window. The 320×340 dp size
        // is converted with the screen density, so a density of 2.0 gives 640×680 px.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int width = (int) (320 * scale);
        int height = (int) (340 * scale);
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Closes the screen; the toolbar navigation button and every options item also end up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Handles the two views registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_money:
                new Utility().hideSoftkey(this);
                // A first launch starts WelComeActivity, but the same click still carries on into
                // the payment flow.
                if (new GeneralPref(this).isFirstTimeLaunch()) {
                    startActivity(new Intent(this, WelComeActivity.class));
                }
                proceedWithPaymentBillSplit();
                break;

            case R.id.amount_select:
                // The picker lists stringList; the picked string is shown in amount_select, where
                // proceedWithPayment later parses it.
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(PaymentMerchantProceed.this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int position, String result) {
                        amount_select.setText(result);
                    }
                }).textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .setValues(stringList)
                        .build();
                pickerPopWin.showPopWin(this);

                break;
        }
    }

    /**
     * Everything is wrapped in one try, so an exception part-way through leaves a partly filled
     * screen instead of crashing. The scheme is stored before the merchant-type checks below so
     * that they see this launch's value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri data = getIntent().getData();
            if (data != null) {
                schemaType = data.getScheme();
                GeneralPref.merchantType(schemaType);
            }
            setContentView(R.layout.payment_proceed);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar_text = (TextView) toolbar.findViewById(R.id.title);
            toolbar_text.setText("Proceed Payment");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            name_merchant = (TextView) findViewById(R.id.merchant_name);
            merchant_image = (ImageView) findViewById(R.id.image_merchant);
            amount = (EditText) findViewById(R.id.amount);
            balance_main = (TextView) findViewById(R.id.balance_main);
            confirm_money = (Button) findViewById(R.id.confirm_money);
            tv_address = findViewById(R.id.tv_address);
            ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
            amount_select = (TextView) findViewById(R.id.amount_select);
            titlePayingTextView = (TextView) findViewById(R.id.titlePayingTextView);
            atmImageView = findViewById(R.id.atmImageView);

            //-- Initialise Components
            initComponents();

            balance_main.setText("NPR " + new Decimalformate().decimalFormate(BalancePref.getAvailableAmount()));
            confirm_money.setOnClickListener(this);
            term_id = getIntent().getStringExtra("foren_id_scan");
            name = getIntent().getStringExtra("name");
            imgURL = getIntent().getStringExtra("ImageUrl");
            Address = getIntent().getStringExtra("Address");
            HasDenom = getIntent().getBooleanExtra("HasDenom", false);

            try {
                // The merchant is read only when the extra exists; otherwise it stays null.
                if (getIntent().getParcelableExtra("merchant") != null) {
                    merchant = (IntMerchant) getIntent().getParcelableExtra("merchant");
                }
                if (HasDenom) {
                    amount.setVisibility(View.GONE);
                    amount_select.setVisibility(View.VISIBLE);

                    // "Denom" must be a JSON array string; ["100","500"] gives stringList entries
                    // "100" and "500". A parse error is caught here and leaves the list partly
                    // filled.
                    JSONArray jArray = new JSONArray(getIntent().getStringExtra("Denom"));
                    for (int j = 0; j < jArray.length(); j++) {
                        String item = jArray.getString(j);
                        stringList.add(item);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            name_merchant.setText(name);
            tv_address.setText(Address);
            amount.setTextSize(20);
            amount.setSelection(amount.getText().toString().length());
            setPicassoImage(imgURL);
            amount.requestFocus();
            amount_select.setOnClickListener(this);

            // "UPI" is matched ignoring case, while "qpay" must match exactly.
            if (GeneralPref.getMerchantType().equalsIgnoreCase("UPI") || GeneralPref.getMerchantType().equals("qpay")) {
                try {
                    String paymentData;
                    Intent intent = getIntent();
                    intent.getAction();
                    Uri deepLinkData = intent.getData();

                    if (deepLinkData != null) {
                        // For a deep link, the first path segment holds the payload and is also
                        // stored in AppCache as the deep-link terminal id.
                        paymentData = deepLinkData.getPathSegments().get(0);
                        AppCache.setDeepLinkTermId(paymentData);
                    } else {
                        paymentData = getIntent().getStringExtra("upiMerchant");
                    }

                    HashMap<String, String> upimap = getUPIData(paymentData);
                    // Tag 62 holds its own tag-length-value string, which is parsed with the same
                    // method. When it is missing, the null result is never used because of the
                    // check below.
                    HashMap<String, String> upiTAG62 = getUPIData(upimap.get("62"));
                    upimap.toString();

                    if (upimap.get("62") != null) showLayoutWithRespectToTag(upiTAG62);

                    // Tags read from the payload: 52 into atmValue, 59 as the name, 60 as the
                    // address, and 54 as a preset amount.
                    atmValue = upimap.get("52");
                    name = upimap.get("59");
                    name_merchant.setText(upimap.get("59"));
                    tv_address.setText(upimap.get("60"));
                    try {
                        // If tag 52 is missing, this throws and the catch below makes the amount
                        // editable, which also skips the tag-54 preset.
                        if (atmValue.equals("6011")) {
                            titlePayingTextView.setText("You are withdrawing from ");
                            merchant_image.setVisibility(View.GONE);
                            atmImageView.setVisibility(View.VISIBLE);
                        }
                        if (upimap.get("54") != null) {
                            // A preset amount makes the field non-focusable, so the payer cannot
                            // change it.
                            amount.setText(upimap.get("54"));
                            amount.setFocusable(false);
                        } else {
                            // With no preset, focus and the keyboard are requested 500 ms later
                            // instead of right away.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    amount.setFocusable(true);
                                    new Utility().showKeyboard(PaymentMerchantProceed.this);
                                }
                            }, 500);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        amount.setFocusable(true);
                        new Utility().showKeyboard(PaymentMerchantProceed.this);

                    }
                    // The mask is added after any preset text, so the preset value is not passed
                    // through it.
                    amount.addTextChangedListener(new DecimalTextMasking(amount));
                    amount.setTextSize(20);
                    amount.setSelection(amount.getText().toString().length());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure to read the payload, such as getUPIData returning null, ends in
                    // this dialog, whose button closes the screen.
                    custumdialogfailure("Invalid QRcode!", "You seem to have scanned invalid QRcode. Please scan proper QRcode.");

                }
            }
            // URL mode takes its details from the parcelable merchant; if it is missing, the
            // exception falls to the outer catch and the rest of setup is skipped.
            if (GeneralPref.getMerchantType().equals("URL")) {
                name_merchant.setText(merchant.getMerchantName());
                tv_address.setText(merchant.getMerchantCity());

                try {
                    // A missing or empty amount leaves the field editable; otherwise the
                    // merchant's amount is fixed in the field.
                    if (merchant.getTxnAmount() == null || TextUtils.isEmpty(merchant.getTxnAmount())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                amount.setFocusable(true);
                                new Utility().showKeyboard(PaymentMerchantProceed.this);
                            }
                        }, 500);
                    } else {
                        amount.setText(merchant.getTxnAmount());
                        amount.setFocusable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    amount.setFocusable(true);
                    new Utility().showKeyboard(PaymentMerchantProceed.this);

                }
                amount.addTextChangedListener(new DecimalTextMasking(amount));
                amount.setTextSize(20);
                amount.setSelection(amount.getText().toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any options item, including home, is treated as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null or empty URL leaves the layout's default image; otherwise ic_store shows while
     * loading and if loading fails.
     */
    public void setPicassoImage(String stImageUrl) {
        if (stImageUrl != null && !stImageUrl.isEmpty()) {
            Picasso.get()
                    .load(stImageUrl)
                    .placeholder(R.drawable.ic_store)
                    .error(R.drawable.ic_store)
                    .noFade()
                    .into(merchant_image);
        }
    }
}
