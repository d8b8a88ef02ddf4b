/*
 * Lets the user pick or type the amount of a bill payment for the provider code saved in the
 * "Mybalance" preferences, then passes amount, code and customer fields to a BillPayListSheet.
 * onCreate reads the stored code into byteCode. onViewCreated binds the views, sets the label and
 * logo, and for each code wires the amount text view to a picker fed from a string-array resource
 * or from a DenominationAsync request. Picking fills amount and may replace bytCode, the code
 * actually sent on. The confirm click dispatches by byteCode to one of four validators; each runs
 * CheckRewardAPI, whose hideDialog callback opens the sheet, and a separate path fills the phone
 * field from a contact after asking for the contacts permission.
 */
package net.calleza.QPay.Billpayment.Internetbillpay;

import static android.content.Context.MODE_PRIVATE;
import static androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.dishhome.DenominationAsync;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.Utils.UtilityDialog;
import net.calleza.QPay.Utils.ValidatorUtils;

import org.json.JSONObject;

/**
 * Fragment for choosing or entering the amount of a bill payment.
 */
public class InternetEnterAmountFragment extends Fragment implements View.OnClickListener {

    /**
     * SharedPreferences file read in onCreate for the stored provider code, provider name and
     * text.
     */
    static String prefsName = "Mybalance";
    TextView amountPayTextView, payingNameTextView;
    Button confirmButton;
    EditText idEditText, phoneEditText;
    ImageView payOptionImageView;
    String providerLabel;

    LinearLayout picker_visibility;
    /**
     * Null until a picker callback, isPhoneTrue or the "307" confirm path sets it; until then the
     * length checks in isPhoneFalse and disHome throw a NullPointerException, which the try block
     * in onClick turns into the invalid-input snackbar.
     */
    String amount;
    String defaultUser = "alex";
    TextView phoneLabelTextView, labelAdslTextView, labelCasIdCustId;
    /**
     * Provider code loaded from preferences in onCreate and not reassigned afterwards in this
     * class; it selects the layout in onViewCreated, the label in SetTitelText and the validator
     * in onClick.
     */
    String byteCode;
    /**
     * bytCode is the code passed to CheckRewardAPI and the sheet. Setup methods copy byteCode into
     * it or set a fixed code, and some picker callbacks overwrite it per chosen amount; in the
     * "613", "616", "618" and "634" flows it stays at its prior value, null at first, until a
     * qualifying pick.
     */
    String bytCode, providerName, savedText;
    SharedPreferences prefs;
    /**
     * Values shown by the amount picker, filled from a string-array resource or replaced by a
     * DenominationAsync result; null until one of those runs.
     */
    List<String> options;
    private LinearLayout customerLayout;
    private LinearLayout amountAutoLayout, amountManualLayout;
    private EditText amountManualEdiText;
    /**
     * First three characters of the phone text, recomputed by the watcher on each edit longer than
     * three characters.
     */
    private String firstThree;
    /**
     * Bound to the same R.id.amountManual view as amountManualEdiText, so the range error in
     * isPhoneTrue and the visibility calls through this field land on the view the amount is typed
     * into.
     */
    private TextView amountManualTextView;
    /**
     * Request code given to startActivityForResult for the contact picker and matched in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    boolean fixedAmountMode = false;


    /**
     * Validator for the "306" flow. If the phone field holds 9 or 10 characters, the id field's
     * text goes out as cell_number with an empty user_id; otherwise an id of two or more
     * characters sends the phone text as cell_number and the id as user_id. Both branches need an
     * amount of at least two characters, so "50" passes while "5" falls to the snackbar.
     */
    private void disHome(View v) {

        if (phoneEditText.getText().toString().length() > 8 && phoneEditText.getText().toString().length() < 11 && amount.length() > 1) {

            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);

            final QPayProgressDialog a = new QPayProgressDialog(getContext());

            // CheckRewardAPI gets amount and bytCode as they are now and drives the progress
            // dialog through showDialog and hideDialog; the sheet is opened only from hideDialog,
            // so nothing more happens until that callback runs.
            CheckRewardAPI checkRewardAPI = new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    a.show();
                }

                @Override
                public void hideDialog() {
                    a.dismiss();
                    // The check can finish after the fragment has left its activity; returning
                    // here avoids using getActivity() with no host. The dialog is dismissed first
                    // so it closes either way.
                    if (!isAdded()) return;
                    // Bundle keys read by BillPayListSheet are money, byt_code, cell_number and
                    // user_id; amount and bytCode are read when the callback runs, not when the
                    // check started.
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", idEditText.getText().toString());
                    bundle.putString("user_id", "");
                    BillPayListSheet billPayListSheet = new net.calleza.QPay.Billpayment.BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            });

            checkRewardAPI.execute();

        } else if (idEditText.getText().toString().length() > 1 && amount.length() > 1) {

            new Utility();
            Utility.hideSoftkey(getActivity());

            final QPayProgressDialog a = new QPayProgressDialog(getContext());

            CheckRewardAPI checkRewardAPI = new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    a.show();
                }

                @Override
                public void hideDialog() {
                    a.dismiss();
                    if (!isAdded()) return;

                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", phoneEditText.getText().toString());
                    bundle.putString("user_id", idEditText.getText().toString());
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            });

            checkRewardAPI.execute();

        } else {
            // Reached when neither branch's length conditions hold; the snackbar attaches to the
            // view passed in, which onClick gives as the confirm button.
            new Utility();
            Utility.showSnackbar(v, "Enter valid input to proceed further");

            new Utility();
            Utility.hideSoftkey(getActivity());
        }
    }

    /**
     * Builds the body of a DenominationAsync request: app id and customer id from GeneralPref,
     * location from LatLngPref, and the given bill-pay code. Any exception is printed and whatever
     * was put before it is returned, so a caller may get an object missing later keys.
     */
    private JSONObject getRequestParam(String code) {
        JSONObject sub_topup = null;
        try {
            sub_topup = new JSONObject();
            sub_topup.put("appId", GeneralPref.getAppId());
            sub_topup.put("id", GeneralPref.getCustId());
            sub_topup.put("lat", LatLngPref.getLat());
            sub_topup.put("lng", LatLngPref.getLng());
            sub_topup.put("billPayCode", code);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return sub_topup;

    }

    /**
     * Sets providerLabel and the logo from the stored code; codes sharing a case share a label and
     * logo. "304" and "305" also swap the picker row for the manual amount field, and the group
     * ending in "637" relabels the phone label as Customer Id. A code outside every case leaves
     * providerLabel at its previous value, null on the first call, and the logo untouched.
     */
    public void SetTitelText(String byteCode) {

        switch (byteCode) {
            case "301":
                providerLabel = "SUBISU";
                payOptionImageView.setImageResource(R.drawable.subisu);
                break;
            case "304":
                amountAutoLayout.setVisibility(View.GONE);
                amountManualLayout.setVisibility(View.VISIBLE);
                amountManualTextView.setVisibility(View.VISIBLE);
                providerLabel = "ADSL Unlimited";
                payOptionImageView.setImageResource(R.drawable.adsl);
                break;
            case "305":
                amountAutoLayout.setVisibility(View.GONE);
                amountManualLayout.setVisibility(View.VISIBLE);
                amountManualTextView.setVisibility(View.VISIBLE);
                providerLabel = "ADSL Volume";
                payOptionImageView.setImageResource(R.drawable.adsl);
                break;
            case "204":
                providerLabel = "PSTN Landline";
                payOptionImageView.setImageResource(R.drawable.nct_logo);
                break;
            case "201":
                providerLabel = "Ncell";
                payOptionImageView.setImageResource(R.drawable.ncell);
                break;
            case "203":
            case "205":
            case "608":
            case "612":
            case "607":
            case "606":
                providerLabel = "NTC";
                payOptionImageView.setImageResource(R.drawable.nct_logo);
                break;
            case "206":
            case "609":
            case "610":
            case "611":
                providerLabel = "UTL";
                payOptionImageView.setImageResource(R.drawable.utl);
                break;
            case "604":
            case "605":
                providerLabel = "Smart Cell";
                payOptionImageView.setImageResource(R.drawable.smart_cell);
                break;
            case "403":
                providerLabel = "Traffic fine pay.";
                payOptionImageView.setImageResource(R.drawable.traffic);
                break;
            case "616":
            case "617":
            case "647":
            case "645":
            case "646":
                providerLabel = "Net TV";
                payOptionImageView.setImageResource(R.drawable.net_tv);
                break;
            case "634":
                providerLabel = "Mero TV";
                payOptionImageView.setImageResource(R.drawable.mero_tv);
                break;

            case "307":
                providerLabel = "SIM TV Pay";
                payOptionImageView.setImageResource(R.drawable.sim_tv);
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
            case "632":
            case "626":
            case "637":
                phoneLabelTextView.setText("Customer Id");
                providerLabel = "DishHome";
                payOptionImageView.setImageResource(R.drawable.dishhome);
                break;
            case "613":
            case "614":
            case "615":
                providerLabel = "Broadlink";
                payOptionImageView.setImageResource(R.drawable.broodlink);
                break;
        }
        // Applied after the switch so every case, and the no-match case, goes through this one
        // setText.
        payingNameTextView.setText(providerLabel);

    }

    /**
     * Setup for "304": keeps the stored code as bytCode and offers the adsl_unlimited resource
     * values; a pick stores the value in amount and shows it. isPhoneTrue later replaces amount
     * with the typed manual amount.
     */
    public void adslUnlimited() {
        bytCode = byteCode;
        String[] menuItems = getResources().getStringArray(R.array.adsl_unlimited);
        options = new ArrayList<>(Arrays.asList(menuItems));

        amountPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first, as the phone field may still hold focus when the
                // amount is tapped.
                new UtilityDialog().hideSoftkey(phoneEditText, getActivity());

                // The picker is rebuilt on every tap and reads options at that moment.
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int code, String cellNo) {
                        // The listener's second argument carries the chosen value as text; it
                        // becomes amount unchanged.
                        amount = cellNo;
                        amountPayTextView.setText(amount);
                    }
                }).textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .setValues(options)
                        .build();
                pickerPopWin.showPopWin(getActivity());


            }
        });

    }

    /**
     * Same as adslUnlimited but for "305" with the adsl_volume values; the picked amount is again
     * superseded by the manual field in isPhoneTrue.
     */
    public void adslVolume() {
        bytCode = byteCode;
        String[] menuItems = getResources().getStringArray(R.array.adsl_volume);
        options = new ArrayList<>(Arrays.asList(menuItems));

        amountPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UtilityDialog().hideSoftkey(phoneEditText, getActivity());

                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int code, String cellNo) {
                        amount = cellNo;
                        amountPayTextView.setText(amount);
                    }
                }).textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .setValues(options)
                        .build();
                pickerPopWin.showPopWin(getActivity());


            }
        });

    }

    /**
     * Setup for "613": requests denominations for code "649" and stores the returned list in
     * options when it arrives, so until then a tap builds the picker from whatever options already
     * holds. Picking sets bytCode to "649", so the reward check and the sheet carry "649" rather
     * than the stored "613"; before a pick bytCode keeps its prior value.
     */
    public void broodLink() {
        new DenominationAsync(getActivity(), getRequestParam("649"), "https://api.billpay.example/service.svc/billpaydenomination", new DenominationAsync.OnSuccessInterface() {
            @Override
            public void onSuccess(List<String> values) {
                options = values;
            }
        }).execute();

        amountPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new UtilityDialog().hideSoftkey(phoneEditText, getActivity());

                // Because options is read at each tap, the first tap after the request returns
                // shows the fetched values.
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int code, String cellNo) {
                        amount = cellNo;
                        amountPayTextView.setText(amount);
                        bytCode = "649";
                    }
                })
                        .textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .setValues(options)
                        .build();
                pickerPopWin.showPopWin(getActivity());


            }
        });
    }

    /**
     * Setup for "618": offers the dishome_epin resource values and on each pick maps the picked
     * text to a code for bytCode. bytCode isn't set beforehand, so it keeps its prior value, null
     * at first, until a listed amount is chosen.
     */
    public void disHomeEpin() {

        String[] menuItems = getResources().getStringArray(R.array.dishome_epin);
        options = new ArrayList<>(Arrays.asList(menuItems));


        amountPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new UtilityDialog().hideSoftkey(phoneEditText, getActivity());

                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int code, String cellNo) {
                        amount = cellNo;
                        amountPayTextView.setText(amount);

                        // Matching is by exact string, so values need the two-decimal form:
                        // picking "1000.00" sets bytCode to "621", while "1000" or an unlisted
                        // amount leaves bytCode as it was.
                        if (amount.equals("350.00")) {
                            bytCode = "618";
                        } else if (amount.equals("400.00")) {
                            bytCode = "619";
                        } else if (amount.equals("500.00")) {
                            bytCode = "620";
                        } else if (amount.equals("600.00")) {
                            bytCode = "632";
                        } else if (amount.equals("1000.00")) {
                            bytCode = "621";
                        } else if (amount.equals("2000.00")) {
                            bytCode = "622";
                        } else if (amount.equals("3000.00")) {
                            bytCode = "623";
                        } else if (amount.equals("4000.00")) {
                            bytCode = "624";
                        } else if (amount.equals("5000.00")) {
                            bytCode = "625";
                        } else if (amount.equals("6000.00")) {
                            bytCode = "633";
                        } else if (amount.equals("7000.00")) {
                            bytCode = "626";
                        } else if (amount.equals("600.00")) {
                            bytCode = "632";
                        } else if (amount.equals("700.00")) {
                            bytCode = "637";
                        }
                    }
                })
                        .textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .setValues(options)
                        .build();
                pickerPopWin.showPopWin(getActivity());


            }
        });
    }

    /**
     * Setup for "306": keeps the stored code as bytCode and fills the picker from the dishome
     * resource array; picks change only amount.
     */
    public void disHomepin() {
        bytCode = byteCode;
        String[] menuItems = getResources().getStringArray(R.array.dishome);
        options = new ArrayList<>(Arrays.asList(menuItems));


        amountPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new UtilityDialog().hideSoftkey(phoneEditText, getActivity());

                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int code, String cellNo) {
                        amount = cellNo;
                        amountPayTextView.setText(amount);
                    }
                })
                        .textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .setValues(options)
                        .build();
                pickerPopWin.showPopWin(getActivity());


            }
        });
    }

    /**
     * Validator for "301", "613", "616", "618" and "634": only amount is checked, needing at least
     * two characters. The sheet gets the phone text as cell_number and the id field as user_id,
     * whatever they hold. A null amount throws here and is caught in onClick.
     */
    public void isPhoneFalse(View v) {

        if (amount.length() > 1) {

            new Utility();
            Utility.hideSoftkey(getActivity());

            final QPayProgressDialog a = new QPayProgressDialog(getActivity());

            CheckRewardAPI checkRewardAPI = new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    a.show();
                }

                @Override
                public void hideDialog() {
                    a.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("cell_number", phoneEditText.getText().toString());
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("user_id", idEditText.getText().toString());
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            });

            checkRewardAPI.execute();

        } else {
            new Utility();
            Utility.showSnackbar(v, "Enter valid input to proceed further");
            new Utility();
            Utility.hideSoftkey(getActivity());
        }
    }

    /**
     * Validator for "304" and "305", where the amount is typed. It reads and trims the manual
     * field, then checks in order: phone non-empty, amount accepted by
     * ValidatorUtils.validateAmount with bounds 10 and 20000, then phone under 11 characters with
     * an amount of two or more characters. A missing phone is reported on phoneEditText and an
     * amount out of range on the manual field.
     */
    public void isPhoneTrue(View v) {

        // The local shadows the field; the anonymous callbacks capture this effectively final
        // local, and the field is updated too so it matches what is sent.
        String amount = amountManualEdiText.getText().toString().trim();
        this.amount = amount;

        if (!phoneEditText.getText().toString().isEmpty()) {

            if (ValidatorUtils.validateAmount(amount, 10, 20000)) {

                // Check for a valid phone number.
                if (phoneEditText.getText().toString().length() < 11 && amount.length() > 1) {

                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);

                    final QPayProgressDialog a = new QPayProgressDialog(getContext());

                    CheckRewardAPI checkRewardAPI = new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                        @Override
                        public void showDialog() {
                            a.show();
                        }

                        @Override
                        public void hideDialog() {
                            a.dismiss();
                            if (!isAdded()) return;
                            Bundle bundle = new Bundle();
                            bundle.putString("money", amount);
                            bundle.putString("byt_code", bytCode);
                            bundle.putString("cell_number", phoneEditText.getText().toString());
                            bundle.putString("user_id", idEditText.getText().toString());
                            BillPayListSheet billPayListSheet = new net.calleza.QPay.Billpayment.BillPayListSheet();
                            billPayListSheet.setArguments(bundle);
                            billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                        }
                    });

                    checkRewardAPI.execute();


                } else if (idEditText.getText().toString().length() > 1 && amount.length() > 1) {

                    new Utility();
                    Utility.hideSoftkey(getActivity());

                    final QPayProgressDialog a = new QPayProgressDialog(getContext());

                    CheckRewardAPI checkRewardAPI = new CheckRewardAPI(this.amount, bytCode, new DialogInterface() {
                        @Override
                        public void showDialog() {
                            a.show();
                        }

                        @Override
                        public void hideDialog() {
                            a.dismiss();
                            if (!isAdded()) return;

                            Bundle bundle = new Bundle();
                            bundle.putString("money", amount);
                            bundle.putString("byt_code", bytCode);
                            bundle.putString("cell_number", phoneEditText.getText().toString());
                            bundle.putString("user_id", idEditText.getText().toString());
                            BillPayListSheet billPayListSheet = new BillPayListSheet();
                            billPayListSheet.setArguments(bundle);
                            billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());

                        }
                    });

                    checkRewardAPI.execute();


                } else {
                    new Utility();
                    Utility.showSnackbar(v, "Enter valid input to proceed further");
                    new Utility();
                    Utility.hideSoftkey(getActivity());
                }

            } else {
                // The error and focus go to the manual amount field, the same view as
                // amountManualEdiText.
                amountManualTextView.setError("Amount should be between NPR 10 and NPR 20000");
                amountManualTextView.requestFocus();


            }
        } else {
            phoneEditText.setError("Field shouldn't be empty");
            phoneEditText.requestFocus();
        }
    }

    /**
     * Validator for "307": needs an id and an amount of at least two characters each. onClick
     * copies the picker text view into amount just before the call, so amount holds whatever that
     * view shows.
     */
    public void isPhoneTrueSIM(View v) {
        if (idEditText.getText().toString().length() > 1 && amount.length() > 1) {

            new Utility();
            Utility.hideSoftkey(getActivity());

            final QPayProgressDialog a = new QPayProgressDialog(getContext());

            CheckRewardAPI checkRewardAPI = new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    a.show();
                }

                @Override
                public void hideDialog() {
                    a.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", phoneEditText.getText().toString());
                    bundle.putString("user_id", idEditText.getText().toString());
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            });

            checkRewardAPI.execute();

        } else {
            new Utility();
            Utility.showSnackbar(v, "Enter valid input to proceed further");
            new Utility();
            Utility.hideSoftkey(getActivity());
        }
    }

    /**
     * Setup for "634": offers the merotv_epin resource values. A pick of "350.00", "500.00" or
     * "650.00" sets bytCode to "634", "635" or "636"; other values leave bytCode at its prior
     * value, null if nothing listed was picked before.
     */
    public void meroTvEpin() {


        String[] menuItems = getResources().getStringArray(R.array.merotv_epin);
        options = new ArrayList<>(Arrays.asList(menuItems));


        amountPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new UtilityDialog().hideSoftkey(phoneEditText, getActivity());

                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int code, String cellNo) {
                        amount = cellNo;
                        amountPayTextView.setText(amount);

                        if (amount.equals("350.00")) {
                            bytCode = "634";
                        } else if (amount.equals("500.00")) {
                            bytCode = "635";
                        } else if (amount.equals("650.00")) {
                            bytCode = "636";
                        }
                    }
                })
                        .textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .setValues(options)
                        .build();
                pickerPopWin.showPopWin(getActivity());


            }
        });
    }

    /**
     * Setup for "616": fetches denominations for "616" into options and sets bytCode to "616" on
     * any pick, so the code sent matches the stored one once an amount is chosen.
     */
    public void netTvEpin() {

        new DenominationAsync(getActivity(), getRequestParam("616"), "https://api.billpay.example/service.svc/billpaydenomination", new DenominationAsync.OnSuccessInterface() {
            @Override
            public void onSuccess(List<String> values) {
                options = values;
            }
        }).execute();

        amountPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new UtilityDialog().hideSoftkey(phoneEditText, getActivity());

                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int code, String cellNo) {
                        amount = cellNo;
                        amountPayTextView.setText(amount);
                        bytCode = "616";
                        String s = "net tv test : " + amount;

                    }
                })
                        .textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .setValues(options)
                        .build();
                pickerPopWin.showPopWin(getActivity());


            }
        });

    }

    /**
     * Handles the contact pick: reads the number and display name of the chosen entry, keeps
     * digits only and writes them to the phone field. Other request codes and a cancelled pick are
     * ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                    // Only the two phone columns are requested; the cursor is moved to its first
                    // row, the picked entry.
                    Cursor c = getActivity().getContentResolver().query(contactData, projection, null, null, null);
                    c.moveToFirst();

                    int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String number = c.getString(column);
                    int columnnumber = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String name = c.getString(columnnumber);
                    c.close();
                    // Example: "+977-980-1234567" loses "+977", then the dashes, then any other
                    // non-digit such as spaces, giving "9801234567".
                    String res = number.replace("", "").replace("+977", "").replace("-", "").replaceAll("[^0-9]", "");

                    phoneEditText.setText(res.trim());
                    phoneEditText.clearFocus();

                    // For "304" and "305" the 9-character filter can make the field shorter than
                    // res, so a selection at res length may exceed the text; the try block catches
                    // that case.
                    if (res.trim().length() < 11) {
                        try {
                            phoneEditText.setSelection(res.trim().length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Shared click handler for the confirm button and the contact picker row, both registered in
     * onViewCreated.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.confirm:
                String s = "onClick: " + bytCode;

                try {
                    // Dispatches on the stored code, not bytCode, since a picked denomination can
                    // replace bytCode. Codes without a case do nothing. The try block turns any
                    // exception from a validator, such as the NullPointerException of an unset
                    // amount, into the invalid-input snackbar.
                    switch (byteCode) {

                        case "304":
                            isPhoneTrue(confirmButton);
                            break;
                        case "305":
                            isPhoneTrue(confirmButton);
                            break;
                        case "301":
                            isPhoneFalse(confirmButton);
                            break;
                        case "616":
                            isPhoneFalse(confirmButton);
                            break;
                        case "618":
                            isPhoneFalse(confirmButton);
                            break;
                        case "306":
                            disHome(confirmButton);
                            break;
                        case "634":
                            isPhoneFalse(confirmButton);
                            break;
                        case "613":
                            isPhoneFalse(confirmButton);
                            break;
                        case "307":
                            // amount is refreshed from the displayed picker text before
                            // validating.
                            amount = amountPayTextView.getText().toString();
                            isPhoneTrueSIM(confirmButton);
                            break;

                    }
                } catch (Exception e) {
                    new Utility();
                    Utility.showSnackbar(view, "Enter valid input to proceed further");
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
                }


                break;

            // Clears the phone field, then opens the contact picker. On API 23 and above it first
            // requests READ_CONTACTS with code 101 when not yet granted, and
            // onRequestPermissionsResult resumes the pick after a grant.
            case R.id.picker_visibility:
                phoneEditText.setText("");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS);

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 101);


                    } else {

                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(contactPickerIntent, PICK_CONTACT);


                    }

                } else {
                    // Below API 23 permissions are granted at install, so the picker opens
                    // directly.
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                    contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(contactPickerIntent, PICK_CONTACT);

                }


                break;


        }

    }

    /**
     * Reads the stored selection before the view exists, so byteCode is set when onViewCreated and
     * SetTitelText switch on it. A missing key gives "", which matches no case in any switch,
     * leaving the default layout and no confirm action.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences(prefsName, MODE_PRIVATE);
        byteCode = prefs.getString("byte_code", "");
        providerName = prefs.getString("provider_name", "");
        savedText = prefs.getString("text", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.enter_amount, container, false);
    }



    /**
     * Only code 101 with a non-empty result is handled. A READ_CONTACTS grant launches the picker;
     * anything else opens this app's settings page and shows a toast asking for the permission
     * there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.READ_CONTACTS) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Pick a phone entry, as onActivityResult reads phone number columns
                Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            } else {
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getActivity().getPackageName(), null));
                // The settings screen is started in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(getActivity(), "Go to setting and give contact permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Handle the hardware back key by popping this flow off the back stack
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is acted on, so one press pops once rather than on both the down
                // and up events; returning true consumes it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // handle back button's click listener
                    getActivity().getSupportFragmentManager().popBackStack("fragment", POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * The host must be an InternetPayActivity, since it is cast without a check, told "submain" is
     * the visible fragment and asked for its toolbar. Views are bound with the picker row shown
     * and the manual amount hidden by default, then SetTitelText and the per-code switch adjust
     * them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InternetPayActivity homeActivity = (InternetPayActivity) getActivity();
        homeActivity.setVisibleFragment("submain");

        amountPayTextView = view.findViewById(R.id.amount_pay);
        phoneEditText = view.findViewById(R.id.phone);
        idEditText = view.findViewById(R.id.id);
        getActivity().setTheme(R.style.EditTextTheme);
        confirmButton = view.findViewById(R.id.confirm);
        payOptionImageView = view.findViewById(R.id.pay_option_image);
        payingNameTextView = view.findViewById(R.id.paying_name);
        phoneLabelTextView = view.findViewById(R.id.phoneLabel);
        labelAdslTextView = view.findViewById(R.id.labelAdsl);
        labelCasIdCustId = view.findViewById(R.id.labelCasIdCustId);
        customerLayout = view.findViewById(R.id.customerLayout);
        amountAutoLayout = view.findViewById(R.id.amountAutoLayout);
        amountAutoLayout.setVisibility(View.VISIBLE);
        amountManualLayout = view.findViewById(R.id.amountManualLayout);
        amountManualEdiText = view.findViewById(R.id.amountManual);
        amountManualLayout.setVisibility(View.GONE);
        picker_visibility = view.findViewById(R.id.picker_visibility);
        picker_visibility.setOnClickListener(this);
        amountManualTextView = view.findViewById(R.id.amountManual);
        amountManualTextView.setVisibility(View.GONE);

        confirmButton.setOnClickListener(this);


        String s = "onCreate: " + bytCode + " " + providerName + " text";

        SetTitelText(byteCode);

        // Toolbar navigation pops the same "fragment" back stack entry as the hardware back key in
        // onResume.
        homeActivity.getToolbar().setNavigationOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack("fragment", POP_BACK_STACK_INCLUSIVE));

        // The watcher acts only for "304" and "305" phone input.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (byteCode.equals("304") || byteCode.equals("305")) {
                    String mytext = s.toString();


                    if (mytext.length() > 3) {
                        firstThree = mytext.substring(0, 3);

                        // A 9-character number starting with "0" is cut to its last 8 characters,
                        // e.g. "014123456" becomes "14123456"; setText re-enters this watcher with
                        // the 8-character text, which then runs the prefix test below.
                        if (mytext.length() == 9 && mytext.startsWith("0")) {
                            phoneEditText.setText(mytext.substring(1, 9));

                            amountManualEdiText.requestFocus();
                        }

                        // An 8-character number that begins with none of the listed
                        // three-character prefixes and not with "0" counts as complete, and focus
                        // moves to the amount field; other input keeps focus on the phone.
                        if (mytext.length() == 8 && !firstThree.equals("980") && !firstThree.equals("981") && !firstThree.equals("982") && !firstThree.equals("984") && !firstThree.equals("986") && !firstThree.equals("974") &&
                                !firstThree.equals("985") && !firstThree.equals("975") && !firstThree.equals("961") && !firstThree.equals("960") && !firstThree.equals("962") && !firstThree.equals("972") && !firstThree.equals("988") && !mytext.startsWith("0")) {

                            amountManualEdiText.requestFocus();


                        }

                    }
                }


            }
        });


        // Per-code setup: which fields show and which setup method wires the amount picker. Codes
        // without a case keep the defaults above and get no picker listener.
        switch (byteCode) {
            case "301":
                picker_visibility.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
                sobisu();
                fixedAmountMode = true;
                break;
            case "613":
                picker_visibility.setVisibility(View.GONE);
                phoneEditText.setVisibility(View.GONE);
                phoneLabelTextView.setVisibility(View.GONE);
                broodLink();
                fixedAmountMode = true;
                break;
            case "616":
                picker_visibility.setVisibility(View.GONE);
                phoneEditText.setVisibility(View.GONE);
                phoneLabelTextView.setVisibility(View.GONE);

                amountManualLayout.setVisibility(View.GONE);
                netTvEpin();
                break;


            case "618":
                picker_visibility.setVisibility(View.GONE);
                phoneEditText.setVisibility(View.GONE);
                phoneLabelTextView.setVisibility(View.GONE);
                disHomeEpin();
                break;
            case "304":
                labelAdslTextView.setVisibility(View.VISIBLE);
                picker_visibility.setVisibility(View.VISIBLE);
                amountAutoLayout.setVisibility(View.GONE);
                amountManualLayout.setVisibility(View.VISIBLE);
                phoneLabelTextView.setVisibility(View.VISIBLE);
                amountManualEdiText.setVisibility(View.VISIBLE);
                // Caps phone input at 9 characters, the longest length the watcher's rules handle.
                phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                adslUnlimited();
                break;
            case "305":
                labelAdslTextView.setVisibility(View.VISIBLE);
                picker_visibility.setVisibility(View.VISIBLE);
                amountAutoLayout.setVisibility(View.GONE);
                phoneLabelTextView.setVisibility(View.VISIBLE);
                amountManualLayout.setVisibility(View.VISIBLE);
                amountManualEdiText.setVisibility(View.VISIBLE);
                phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                adslVolume();
                break;
            case "307":
                amountManualLayout.setVisibility(View.GONE);
                amountAutoLayout.setVisibility(View.VISIBLE);
                picker_visibility.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
                labelCasIdCustId.setText("Customer Id");
                phoneEditText.setVisibility(View.GONE);
                phoneLabelTextView.setVisibility(View.GONE);
                simTV();
                break;
            case "306":
                picker_visibility.setVisibility(View.GONE);
                // The customer layout with the id field is shown and the phone hidden, so disHome
                // takes its id branch.
                idEditText.setHint(getString(R.string.cashId));
                disHomepin();
                customerLayout.setVisibility(View.VISIBLE);
                phoneEditText.setVisibility(View.GONE);
                phoneLabelTextView.setVisibility(View.GONE);
                break;
            case "634":
                picker_visibility.setVisibility(View.GONE);
                phoneEditText.setVisibility(View.GONE);
                phoneLabelTextView.setVisibility(View.GONE);
                meroTvEpin();
                break;
        }

    }

    /**
     * Setup for "307": sets bytCode right away, then fetches denominations for "307" into options
     * for the picker; picks change only amount.
     */
    public void simTV() {
        bytCode = "307";
        new DenominationAsync(getActivity(), getRequestParam("307"), "https://api.billpay.example/service.svc/billpaydenomination", new DenominationAsync.OnSuccessInterface() {
            @Override
            public void onSuccess(List<String> values) {
                options = values;
            }
        }).execute();

        amountPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UtilityDialog().hideSoftkey(phoneEditText, getActivity());

                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int code, String cellNo) {
                        amount = cellNo;
                        amountPayTextView.setText(amount);
                    }
                }).textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .setValues(options)
                        .build();
                pickerPopWin.showPopWin(getActivity());


            }
        });
    }

    /**
     * Setup for "301": keeps the stored code as bytCode and offers the sobisu resource values;
     * picks change only amount.
     */
    public void sobisu() {
        bytCode = byteCode;
        String[] menuItems = getResources().getStringArray(R.array.sobisu);
        options = new ArrayList<>(Arrays.asList(menuItems));


        amountPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new UtilityDialog().hideSoftkey(phoneEditText, getActivity());

                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int code, String cellNo) {
                        amount = cellNo;
                        amountPayTextView.setText(amount);
                    }
                })
                        .textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .setValues(options)
                        .build();
                pickerPopWin.showPopWin(getActivity());


            }
        });
    }

}
