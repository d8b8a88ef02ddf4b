/*
 * Shows an amount-entry screen for one bill or recharge service, chosen by a byte code held in the
 * "Mybalance" shared preferences. onCreate may overwrite that code from the fragment arguments and
 * then reads it into storedByteCode. onViewCreated uses the code to set the title and logo, decide
 * which inputs are visible, and install one amount picker. The picker's values come either from a
 * string array resource or from a DenominationAsync request. Picking a value sets amount and, for
 * some services, bytCode. Pressing confirm routes by storedByteCode to one validator, which runs
 * CheckRewardAPI and, once its dialog is hidden, opens a BillPayListSheet with the amount, bytCode
 * and entered ids.
 */
package net.calleza.QPay.Billpayment.Internetbillpay.RechargePin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetFragment;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.dishhome.DenominationAsync;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

/**
 * The fragment is the click listener for both the confirm button and the picker_visibility row, so
 * onClick tells them apart by view id.
 */
public class InternetEnterAmountrechargeEpinFragment extends Fragment implements View.OnClickListener {
    /**
     * Opened in onCreate on the sharedPrefsName file; storedByteCode, providerName and billText
     * are read from it.
     */
    SharedPreferences prefs;
    TextView amountText;
    /**
     * These layouts are shown or hidden per byte code in onViewCreated; picker_visibility is the
     * row that starts the contact picker.
     */
    private LinearLayout customerLayout, amountManualLayout, amountAutoLayout ,picker_visibility;
    EditText phoneInput,amountManualInput,customerIdInput;
    Button confirmButton;
    ImageView payOptionImage;
    TextView payingNameText,lableCasIdCustId;
    /**
     * Name of the preferences file that holds byte_code, text and provider_name; it is static, so
     * every instance reads the same file.
     */
    static String sharedPrefsName = "Mybalance";
    String defaultName="jordan";
    /**
     * Holds the picker's result string, e.g. "1200.00", and is sent as the amount on confirm. It
     * stays null until a value is picked, except that confirm for 307 copies it from amountText.
     */
    String amount;
    /**
     * bytCode is the code passed to CheckRewardAPI and to the sheet, while storedByteCode is the
     * preference value that picks the layout and the confirm path. The two are equal for the
     * array-based services, but they can differ after a pick in broodLink or in the e-pin methods.
     */
    String bytCode, storedByteCode,billText,providerName;
    /**
     * Title text for payingNameText; only SetTitelText assigns it.
     */
    String operatorName;
    /**
     * Values offered by the picker. They are filled at once from a resource array, or later from a
     * DenominationAsync onSuccess callback.
     */
    List<String> denominations;
    /**
     * Boxed results of Bundle.getBoolean, which returns false for a missing key, so the unboxing
     * in onCreate never meets null.
     */
    Boolean isFromDishHome,isFromMeroTv;
    boolean autoSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =inflater.inflate(R.layout.enter_amount, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive hardware key events, which the
        // Back listener below depends on.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener (new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of Back is handled and consumed; its ACTION_DOWN and every
                // other key return false and get default handling.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    // Back replaces this screen in the internet_fragment container with a fresh
                    // InternetFragment rather than popping the back stack; commit runs
                    // asynchronously.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.internet_fragment, new InternetFragment());
                    fragmentTransaction.commit();

                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity)getActivity()).setVisibleFragment("submain");

        // The views must be bound before SetTitelText and the per-service setup methods below,
        // since all of them write to these views.
        amountText = view.findViewById(R.id.amount_pay);
        phoneInput = view.findViewById(R.id.phone);
        customerIdInput = view.findViewById(R.id.id);
        confirmButton = view.findViewById(R.id.confirm);
        payOptionImage = view.findViewById(R.id.pay_option_image);
        payingNameText = view.findViewById(R.id.paying_name);
        customerLayout = view.findViewById(R.id.customerLayout);
        lableCasIdCustId = view.findViewById(R.id.labelCasIdCustId);
        amountAutoLayout = view.findViewById(R.id.amountAutoLayout);
        // The picker layout starts visible and manual entry hidden; case 307 sets the same states
        // again.
        amountAutoLayout.setVisibility(View.VISIBLE);
        amountManualLayout = view.findViewById(R.id.amountManualLayout);
        amountManualLayout.setVisibility(View.GONE);
        picker_visibility = view.findViewById(R.id.picker_visibility);
        // Both this row and the confirm button use this fragment as their listener; see onClick.
        picker_visibility.setOnClickListener(this);
        amountManualInput = view.findViewById(R.id.amountManual);
        confirmButton.setOnClickListener(this);
        Log.d("TAG", "onCreate: "+bytCode +" "+providerName +" text");
        // onCreate runs before onViewCreated, so storedByteCode is already set here. An empty code
        // matches no case in either switch.
        SetTitelText(storedByteCode);

        // Each case sets which inputs are visible and installs the amount picker for that service.
        // Codes not listed keep the layout's default visibility and get no touch listener on
        // amountText.
        switch (storedByteCode){
            case "306":
                picker_visibility.setVisibility(View.GONE);
                lableCasIdCustId.setText(getString(R.string.cashId));
                disHomepin();
                customerLayout.setVisibility(View.VISIBLE);
                phoneInput.setVisibility(View.GONE);
                break;
            case "618":
                picker_visibility.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                disHomeEpin();
                break;
            case "304":
                picker_visibility.setVisibility(View.VISIBLE);
                // Limits the phone field to nine characters. isPhoneTrue accepts lengths 9 or 10,
                // so with this filter only exactly nine characters pass its phone branch.
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                adslUnlimited();
                break;
            case "305":
                picker_visibility.setVisibility(View.VISIBLE);
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                adslVolume();
                break;
            case "301":
                picker_visibility.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
                sobisu();
                autoSelected= true;
                break;
            case "613":
                picker_visibility.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                broodLink();
                autoSelected = true;
                break;
            case "307":
                amountManualLayout.setVisibility(View.GONE);
                amountAutoLayout.setVisibility(View.VISIBLE);
                picker_visibility.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
                lableCasIdCustId.setText("Customer Id");
                phoneInput.setVisibility(View.GONE);
                simTV();
                break;
            case "616":
                picker_visibility.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                netTvEpin();
                break;
            case "634":
                picker_visibility.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                meroTvEpin();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply an arguments Bundle, because getBoolean is called on it directly.
        Bundle bundle = this.getArguments();
        isFromDishHome = bundle.getBoolean("isFromDishHome");
        isFromMeroTv = bundle.getBoolean("isFromMeroTv");
        prefs = getActivity().getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
   // With either flag set, a fixed byte_code, text and provider_name are written before the reads
   // below, so they replace whatever service the preferences held. The first flag wins if both are
   // true, and commit writes synchronously.
   if(isFromDishHome){
       SharedPreferences.Editor editor = prefs.edit();
       editor.putString("byte_code", "618");
       editor.putString("text", "DishHome E-Pin");
       editor.putString("provider_name", "dishhome");
       editor.commit();
       }
     else if(isFromMeroTv){
         SharedPreferences.Editor editor = prefs.edit();
         editor.putString("byte_code", "634");
         editor.putString("text", "Mero TV E-Pin");
         editor.putString("provider_name", "merotv");
         editor.commit();
     }

        // The defaults are empty strings, so a missing key gives the switches on storedByteCode an
        // empty code rather than null.
        storedByteCode = prefs.getString("byte_code", "");
        providerName = prefs.getString("provider_name", "");
        billText = prefs.getString("text", "");
    }
    /**
     * Maps a byte code to operatorName and a logo, with many codes sharing one entry. For example,
     * "618" falls into the group that also sets the phone hint, and "613" and "615" give the same
     * name and logo. An unmatched code changes nothing here.
     */
    public void SetTitelText(String storedByteCode) {
        switch (storedByteCode) {
            case "606":
            case "607":
            case "608":
            case "612":
            case "205":
            case "203":
                operatorName = "NTC";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "201":
                operatorName = "Ncell";
                payOptionImage.setImageResource(R.drawable.ncell);
                break;
            case "609":
            case "610":
            case "611":
            case "206":
                operatorName = "UTL";
                payOptionImage.setImageResource(R.drawable.utl);
                break;
            case "306":
            case "618":
            case "619":
            case "620":
            case "621":
            case "622":
            case "623":
            case "624":
            case "625":
            case "626":
            case "632":
            case "637":
                operatorName = "DishHome";
                phoneInput.setHint("Customer Id");
                payOptionImage.setImageResource(R.drawable.dishhome);
                break;
            case "305":
                operatorName = "ADSL Volume";
                payOptionImage.setImageResource(R.drawable.adsl);
                break;
            case "304":
                operatorName = "ADSL Unlimited";
                payOptionImage.setImageResource(R.drawable.adsl);
                break;
            case "301":
                operatorName = "SUBISU";
                payOptionImage.setImageResource(R.drawable.subisu);
                break;
            case "616":
            case "617":
                operatorName = "Net TV";
                payOptionImage.setImageResource(R.drawable.net_tv);
                break;
            case "614":
            case "613":
            case "615":
                operatorName = "Broadlink";
                payOptionImage.setImageResource(R.drawable.broodlink);
                break;
            case "204":
                operatorName = "PSTN Landline";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "307":
                operatorName = "SIM TV Pay";
                payOptionImage.setImageResource(R.drawable.sim_tv);
                break;
            case "403":
                operatorName = "Traffic fine pay.";
                payOptionImage.setImageResource(R.drawable.traffic);
                break;
            case "604":
            case "605":
                operatorName = "Smart Cell";
                payOptionImage.setImageResource(R.drawable.smart_cell);
                break;
            case "634":
                operatorName = "Mero TV";
                payOptionImage.setImageResource(R.drawable.mero_tv);
                break;
        }
        // This runs for every code. For an unmatched code on first display operatorName is still
        // null, which setText shows as empty.
        payingNameText.setText(operatorName);

    }

    /**
     * Confirm path for 306. Both accepted branches run the reward check and then open the sheet
     * with the customer id as cell_number and an empty user_id. They differ only in which field
     * passes the length test and how the keyboard is hidden.
     */
    private void disHome(View view) {

        // Phone branch: phoneInput needs 9 or 10 characters (more than 8, fewer than 11) and
        // amount at least 2; e.g. "500" passes, "5" fails. A null amount throws here, and the
        // catch in onClick shows the snackbar.
        if ((phoneInput.getText().toString().length() > 8) && phoneInput.getText().toString().length() < 11&&(amount).length()>1) {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
            QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(getContext());
            // The callbacks drive the progress dialog, and the sheet is opened only in hideDialog,
            // so it appears after the check has finished.
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    qPayProgressDialog.show();
                }

                @Override
                public void hideDialog() {
                    qPayProgressDialog.dismiss();
                    // The check can finish after the fragment has been detached; returning here
                    // keeps getActivity from being used while it would be null.
                    if (!isAdded()) return;
                    Bundle detail = new Bundle();
                    detail.putString("money", amount);
                    detail.putString("byt_code", bytCode);
                    detail.putString("cell_number", customerIdInput.getText().toString());
                    detail.putString("user_id", "");
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(detail);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            }).execute();

        }
        else if((customerIdInput.getText().toString().length()>1)&&(amount).length()>1){
            // Reached when the phone test fails; here only the customer id (at least 2 characters)
            // and the amount are checked.
            new Utility().hideSoftkey(getActivity());

            QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(getContext());
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    qPayProgressDialog.show();
                }

                @Override
                public void hideDialog() {
                    qPayProgressDialog.dismiss();
                    if (!isAdded()) return;
                    Bundle detail = new Bundle();
                    detail.putString("money", amount);
                    detail.putString("byt_code", bytCode);
                    detail.putString("cell_number", customerIdInput.getText().toString());
                    detail.putString("user_id", "");
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(detail);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            }).execute();
        }
        else {
            new Utility();
            // Shown when neither branch matches, e.g. an empty customer id together with a phone
            // of the wrong length, or a one-character amount.
            Utility.showSnackbar(view, "Enter valid input to proceed further");
            new Utility().hideSoftkey(getActivity());

        }


    }

    /**
     * Builds the body for a denomination request from the app id, customer id, stored coordinates
     * and the service code. If a put throws, the stack trace is printed and the partly filled
     * object is returned.
     */
    private JSONObject getRequestParam(String code) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("billPayCode", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }




    /**
     * Confirm path for 304 and 305. A phone of exactly nine characters (the onViewCreated filter)
     * plus an amount of at least two characters takes the first branch. The sheet then receives
     * the phone as cell_number and the customer id as user_id.
     */
    public void isPhoneTrue(View view) {
        if ((phoneInput.getText().toString().length() > 8) && phoneInput.getText().toString().length() < 11&&amount.length()>1) {

            QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(getContext());
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    qPayProgressDialog.show();
                }

                @Override
                public void hideDialog() {
                    qPayProgressDialog.dismiss();
                    if (!isAdded()) return;
                    Bundle detail = new Bundle();
                    detail.putString("money", amount);
                    detail.putString("byt_code", bytCode);
                    detail.putString("cell_number", phoneInput.getText().toString());
                    detail.putString("user_id", customerIdInput.getText().toString());
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(detail);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                    // On this branch the keyboard is hidden only after the check has returned and
                    // the sheet is shown.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);


                }
            }).execute();

        }
        else if((customerIdInput.getText().toString().length()>1)&&amount.length()>1){
            // Fallback when the phone test fails but the customer id has at least two characters.
            Bundle detail = new Bundle();
            detail.putString("money", amount);
            detail.putString("byt_code",bytCode);
            detail.putString("cell_number",phoneInput.getText().toString());
            detail.putString("user_id",customerIdInput.getText().toString());
            BillPayListSheet billPayListSheet = new BillPayListSheet();
            billPayListSheet.setArguments(detail);
            billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
            new Utility().hideSoftkey(getActivity());

            QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(getContext());
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    qPayProgressDialog.show();
                }

                @Override
                public void hideDialog() {
                    qPayProgressDialog.dismiss();
                    if (!isAdded()) return;
                    Bundle detail = new Bundle();
                    detail.putString("money", amount);
                    detail.putString("byt_code",bytCode);
                    detail.putString("cell_number",phoneInput.getText().toString());
                    detail.putString("user_id",customerIdInput.getText().toString());
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(detail);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            }).execute();
        }
        else {
            new Utility();
            Utility.showSnackbar(view, "Enter valid input to proceed further");
            new Utility().hideSoftkey(getActivity());

        }


    }



    /**
     * Confirm path for 301, 613, 616, 618 and 634, where only the amount is checked (at least two
     * characters). cell_number is sent as the fixed string "1" and user_id as the customer id
     * field's text.
     */
    public void isPhoneFalse(View view) {
        // If nothing has been picked yet, amount is null and length() throws; the catch in onClick
        // turns that into the snackbar.
        if ((amount).length()>1) {
            QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(getContext());
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    qPayProgressDialog.show();
                }

                @Override
                public void hideDialog() {
                    qPayProgressDialog.dismiss();
                    if (!isAdded()) return;
                    Bundle detail = new Bundle();
                    detail.putString("money", amount);
                    detail.putString("byt_code", bytCode);
                    detail.putString("cell_number", "1");
                    detail.putString("user_id", customerIdInput.getText().toString());
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(detail);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                    new Utility().hideSoftkey(getActivity());
                }
            }).execute();

        } else {
            new Utility();
            Utility.showSnackbar(view, "Enter valid input to proceed further");
            new Utility().hideSoftkey(getActivity());

        }
    }

    /**
     * Takes the window token from the activity's focused view. getCurrentFocus returns null when
     * nothing has focus, so a focused view is needed.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Picker setup for 305. bytCode stays equal to storedByteCode, and the values come from the
     * adsl_volume array, so they exist before any tap.
     */
    public void adslVolume() {
        bytCode = storedByteCode;
        String[] adslUnlimitedArrays = getResources().getStringArray(R.array.adsl_volume);
        denominations = new ArrayList<>(Arrays.asList(adslUnlimitedArrays));
        // amountText is made non-focusable so touching it never raises the keyboard; the touch
        // listener opens the picker instead.
        amountText.setFocusable(false);
        amountText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens on ACTION_UP. The listener returns true for every event, so the
                // text view's own touch handling never runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountText.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {

                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            // The picked string becomes both the amount sent on confirm and the
                            // visible text.
                            amount = result;
                            amountText.setText(result);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size

                            .setValues(denominations)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }
    /**
     * Picker setup for 304 using the adsl_unlimited array. Unlike the other setups, it opens the
     * picker on ACTION_DOWN, as soon as the finger touches.
     */
    public void adslUnlimited() {
        bytCode = storedByteCode;
        String[] adslUnlimitedArrays = getResources().getStringArray(R.array.adsl_unlimited);
        denominations = new ArrayList<>(Arrays.asList(adslUnlimitedArrays));

        amountManualLayout.setVisibility(View.GONE);
        amountText.setFocusable(false);
        amountText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountText.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {

                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountText.setText(result);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size

                            .setValues(denominations)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });

    }
    /**
     * Picker setup for 613. bytCode is not set here, so it keeps its previous value (null on first
     * display) until a pick chooses the code from the amount.
     */
    public void broodLink() {
        String[] broodlinkArrays = getResources().getStringArray(R.array.broodlink);
        denominations = new ArrayList<>(Arrays.asList(broodlinkArrays));
        amountText.setFocusable(false);
        amountText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountText.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {

                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountText.setText(result);

                            // the byte code depends on the chosen package amount
                            switch (amount) {
                                // Example: picking "1200.00" sets bytCode to "614". A value not
                                // listed leaves bytCode unchanged, so the strings in the broodlink
                                // array must match these literals exactly, including the two
                                // decimals.
                                case "550.00":
                                    bytCode = "629";
                                    break;
                                case "565.00":
                                    bytCode = "613";
                                    break;
                                case "1200.00":
                                    bytCode = "614";
                                    break;
                                case "1500.00":
                                    bytCode = "630";
                                    break;
                                case "2260.00":
                                    bytCode = "615";
                                    break;
                            }
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size

                            .setValues(denominations)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });

    }

    /**
     * Picker setup for 306 from the dishome array; bytCode equals storedByteCode.
     */
    public void disHomepin() {
        bytCode = storedByteCode;
        String[] sobisuArrays = getResources().getStringArray(R.array.dishome);
        denominations = new ArrayList<>(Arrays.asList(sobisuArrays));
        amountText.setFocusable(false);
        amountText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountText.getWindowToken(), 0);
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), (position, result) -> {
                    amount = result;
                    amountText.setText(result);
                }).textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size

                        .setValues(denominations)
                        .build();
                pickerPopWin.showPopWin(getActivity());
            }
            return true;
        });
    }
    /**
     * Picker setup for 618. The list is requested with code "621", and onSuccess replaces
     * denominations when it arrives; until then denominations keeps its earlier value. Any pick
     * sets bytCode to "621", so the check and the sheet use 621 while storedByteCode stays 618.
     */
    public void disHomeEpin() {
        new DenominationAsync(getActivity(), getRequestParam("621"), "https://api.payments.example/service.svc/billpaydenomination", new DenominationAsync.OnSuccessInterface() {
            @Override
            public void onSuccess(List<String> a) {
                denominations = a;

            }
        }).execute();


        amountText.setFocusable(false);

        amountText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountText.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {

                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountText.setText(result);
                            bytCode = "621";
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size

                            .setValues(denominations)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }

                return true;
            }
        });
    }

    /**
     * Same pattern as disHomeEpin for 616: the list is requested with "616", and a pick sets
     * bytCode to "616", which matches storedByteCode.
     */
    public void netTvEpin() {
        new DenominationAsync(getActivity(), getRequestParam("616"), "https://api.payments.example/service.svc/billpaydenomination", new DenominationAsync.OnSuccessInterface() {
            @Override
            public void onSuccess(List<String> a) {
                denominations = a;

            }
        }).execute();
        amountText.setFocusable(false);
        amountText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountText.getWindowToken(), 0);
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), (position, result) -> {
                    amount = result;
                    amountText.setText(result);
                    bytCode = "616";
                    Log.d("TAG", "net tv test : "+amount);
                }).textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size

                        .setValues(denominations)
                        .build();
                pickerPopWin.showPopWin(getActivity());
            }
            return true;
        });
    }

    /**
     * Same pattern for 634: the list is requested with "634", and a pick sets bytCode to "634".
     */
    public void meroTvEpin() {
        new DenominationAsync(getActivity(), getRequestParam("634"), "https://api.payments.example/service.svc/billpaydenomination", new DenominationAsync.OnSuccessInterface() {
            @Override
            public void onSuccess(List<String> a) {
                denominations = a;

            }
        }).execute();
        amountText.setFocusable(false);
        amountText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountText.getWindowToken(), 0);
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), (position, result) -> {
                    amount = result;
                    amountText.setText(result);
                    bytCode = "634";
                }).textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size

                        .setValues(denominations)
                        .build();
                pickerPopWin.showPopWin(getActivity());
            }
            return true;
        });
    }

    /**
     * Picker setup for 301 from the sobisu array. Confirm then goes through isPhoneFalse, which
     * needs only the picked amount.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void sobisu() {
        bytCode = storedByteCode;
        String[] sobisuArrays = getResources().getStringArray(R.array.sobisu);
        denominations = new ArrayList<>(Arrays.asList(sobisuArrays));
        amountText.setFocusable(false);
        amountText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountText.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {

                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountText.setText(result);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size

                            .setValues(denominations)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });

    }

    /**
     * Picker setup for 307 from the simTv array; bytCode equals storedByteCode.
     */
    public void simTV() {
        bytCode = storedByteCode;

        String[] simTvArrays = getResources().getStringArray(R.array.simTv);
        denominations = new ArrayList<>(Arrays.asList(simTvArrays));
        amountText.setFocusable(false);
        amountText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountText.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {

                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountText.setText(result);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size

                            .setValues(denominations)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }

                return true;
            }
        });

    }


    /**
     * Confirm path for 307. onClick copies amountText into amount first, so amount is not null
     * here; it needs at least 2 characters and the customer id more than 1. The sheet's money is
     * read from amountText again when the check returns.
     */
    public void isPhoneTrueSIM(View view) {
        if ( (customerIdInput.getText().toString().length() > 1)&&amount.length()>1) {
            new Utility().hideSoftkey(getActivity());

            QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(getContext());
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    qPayProgressDialog.show();
                }

                @Override
                public void hideDialog() {
                    qPayProgressDialog.dismiss();
                    if (!isAdded()) return;
                    Bundle detail = new Bundle();
                    detail.putString("money", amountText.getText().toString());
                    detail.putString("byt_code", bytCode);
                    detail.putString("cell_number", phoneInput.getText().toString());
                    detail.putString("user_id", customerIdInput.getText().toString());
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(detail);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            }).execute();


        } else {
            new Utility();
            Utility.showSnackbar(view, "Enter valid input to proceed further");
            new Utility().hideSoftkey(getActivity());

        }


    }

    /**
     * Handles the contact pick started from picker_visibility; other request codes and cancelled
     * picks change nothing.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);


        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // Reads the chosen contact's row, which is used only if the cursor has a first
                    // row.
                    Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {


                        String id =c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone =c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));


                        // HAS_PHONE_NUMBER is "1" for contacts with at least one number. For other
                        // contacts phoneInput stays empty, since onClick cleared it before the
                        // picker opened.
                        if (hasPhone.equalsIgnoreCase("1")) {


                            // Looks up the phone rows for the contact id and uses only the first,
                            // so a contact with several numbers yields whichever row the provider
                            // returns first.
                            Cursor phones = getActivity().getContentResolver().query(

                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,

                                    null,

                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",

                                    new String[]{id}, null);

                            phones.moveToFirst();

                            // "data1" is the column that CommonDataKinds.Phone.NUMBER names.
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));
                            phones.close();
                            // Strips the +977 prefix and every dash; e.g. "+977-1-4123456" becomes
                            // "14123456". Inner spaces are kept, and trim removes only those at
                            // the ends.
                            cNumber=cNumber.replace("","").replace("+977","").replace("-","");



                            // For 304 and 305 the nine-character length filter also applies to
                            // setText, so a longer number is cut to nine characters.
                            phoneInput.setText(cNumber.trim());
                            phoneInput.clearFocus();
                            // A number shorter than nine characters gets the cursor placed at its
                            // end.
                            if (cNumber.trim().length() < 9) {
                                phoneInput.setSelection(cNumber.trim().length());
                            }
                        }



                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));





                    }
                }
                break;
        }
    }

    /**
     * Request code that ties startActivityForResult in onClick to the matching case in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.picker_visibility:
                // The phone field is cleared before the picker opens, so cancelling the pick
                // leaves it empty.
                phoneInput.setText("");


                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);

                break;
            case R.id.confirm:
                Log.d("TAG", "onClick: "+bytCode);

                try {



                // Routes on storedByteCode, not bytCode; e.g. 613 still goes to isPhoneFalse after
                // a pick has changed bytCode to 629. Codes without a case do nothing on confirm.
                switch (storedByteCode) {

                    case "301":
                        isPhoneFalse(confirmButton);
                        break;
                    case "304":
                        isPhoneTrue(confirmButton);
                        break;
                    case "305":
                        isPhoneTrue(confirmButton);
                        break;
                    case "306":
                        disHome(confirmButton);
                        break;
                    case "616":
                        isPhoneFalse(confirmButton);
                        break;
                    case "613":
                        isPhoneFalse(confirmButton);

                        break;
                    case "618":
                        isPhoneFalse(confirmButton);

                        break;
                        case "307":
                            // For 307 the visible amount is copied into amount before validating.
                            amount=   amountText.getText().toString();
                        isPhoneTrueSIM(confirmButton);
                        break;
                    case "634":
                        isPhoneFalse(confirmButton);
                        break;


                }
                }catch (Exception ae){

                    // Any exception from a validator, such as length() on a null amount when
                    // nothing was picked, ends here. It shows the generic message and hides the
                    // keyboard.
                    new Utility();
                    Utility.showSnackbar(view, "Enter valid input to proceed further");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);

                }

                break;



            }

    }

}
