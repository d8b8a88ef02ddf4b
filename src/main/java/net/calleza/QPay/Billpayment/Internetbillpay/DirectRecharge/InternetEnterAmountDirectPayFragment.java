/*
 * Shows an amount-entry screen for one bill or recharge service and hands the chosen amount and
 * customer identifier to a payment-method sheet. onCreate reads a service code, provider name and
 * text from the "Mybalance" preferences into byteCode and other fields; two launch flags can
 * overwrite those values first. onViewCreated sets the title and logo through SetTitelText, then
 * calls one setup method per code. Each setup method fills amountList and usually wires the amount
 * view to open a picker. Picker callbacks write the shared fields amount and bytCode. A confirm
 * click is routed by byteCode to a validation method, which runs CheckRewardAPI and then opens
 * BillPayListSheet. The back key swaps this screen for InternetFragment, and a contact pick can
 * fill the phone field.
 */
package net.calleza.QPay.Billpayment.Internetbillpay.DirectRecharge;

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
import androidx.fragment.app.FragmentManager;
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

public class InternetEnterAmountDirectPayFragment extends Fragment implements View.OnClickListener {
    /**
     * Preferences opened in onCreate under prefsName; the service code and labels for this screen
     * are read from them there.
     */
    SharedPreferences prefs;
    /**
     * Preference file name shared with whatever code stored the selected service before this
     * fragment was created.
     */
    static String prefsName = "Mybalance";
    /**
     * Request code passed to startActivityForResult for the contact picker and checked again in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    private LinearLayout picker_visibility, amountAutoLayout, amountManualLayout, customerLayout;
    EditText phoneEdit, idEdit;
    private TextView labelCasIdCustId;
    Button confirmButton;
    ImageView payOptionImage;
    /**
     * byteCode is the code read in onCreate and drives both switches. bytCode is the code sent to
     * CheckRewardAPI and the sheet. Some setup methods copy byteCode into it, while picker
     * callbacks may replace it with a code tied to the picked amount.
     */
    String bytCode, byteCode;
    TextView amountPayView, payingNameView, amountManualView;
    /**
     * Values offered by the amount picker. It is filled from a string-array resource, or
     * asynchronously from the network for "616".
     */
    List<String> amountList;
    String providerName;
    /**
     * amount is null until a picker callback sets it, or until onClick copies it from the view for
     * "307". The validators read amount.length(), so a confirm before any pick throws, and the
     * catch in onClick turns that into the snackbar.
     */
    String payText,amount,payTitle;
    boolean isFixedAmount = false;
    private boolean billPayList = true;
    String defaultUser="sample_user";
    /**
     * Boxed values read from the fragment arguments in onCreate; they are unboxed in its if tests.
     */
    Boolean fromDishHome, fromMeroTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; all view lookups happen
        // later, in onViewCreated.
        View view = inflater.inflate(R.layout.enter_amount, container, false);
        return view;
    }

    @Override
    public void onResume() {
        // The back-key handler is installed on each resume, so it is always attached to the
        // current root view.
        super.onResume();
        // An OnKeyListener only gets key events while its view holds focus, so the root is made
        // focusable in touch mode and focused before the listener is set.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press does one replace. Returning true
                // consumes the key, so the activity's default back handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentManager manager = getFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // The transaction is not added to the back stack, so this screen is replaced
                    // rather than kept under InternetFragment.
                    transaction.replace(R.id.internet_fragment, new InternetFragment());
                    transaction.commit();
                    return true;
                } else
                    return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).setVisibleFragment("submain");
        amountPayView = view.findViewById(R.id.amount_pay);
        phoneEdit = view.findViewById(R.id.phone);
        idEdit = view.findViewById(R.id.id);
        confirmButton = view.findViewById(R.id.confirm);
        payOptionImage = view.findViewById(R.id.pay_option_image);
        payingNameView = view.findViewById(R.id.paying_name);
        amountAutoLayout = view.findViewById(R.id.amountAutoLayout);
        labelCasIdCustId = view.findViewById(R.id.labelCasIdCustId);
        customerLayout = view.findViewById(R.id.customerLayout);
        // By default the picker-driven amount row is shown and the manual row is hidden; only the
        // "304" and "305" setup methods reveal the manual row.
        amountAutoLayout.setVisibility(View.VISIBLE);
        amountManualLayout = view.findViewById(R.id.amountManualLayout);
        amountManualLayout.setVisibility(View.GONE);
        picker_visibility = view.findViewById(R.id.picker_visibility);
        picker_visibility.setOnClickListener(this);
        amountManualView = view.findViewById(R.id.amountManual);
        confirmButton.setOnClickListener(this);
        // Title and logo are set before the switch, which may still change field visibility and
        // labels afterwards.
        SetTitelText(byteCode);
        // byteCode comes from onCreate and is "" when the preference is missing. A code with no
        // case here keeps the default layout, gets no picker wiring and leaves bytCode null.
        switch (byteCode) {
            case "306":
                picker_visibility.setVisibility(View.GONE);
                labelCasIdCustId.setText(getString(R.string.cashId));
                disHomepin();
                customerLayout.setVisibility(View.VISIBLE);
                phoneEdit.setVisibility(View.GONE);
                break;
            case "616":
                picker_visibility.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.GONE);
                netTvEpin();
                break;
            case "634":
                picker_visibility.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.GONE);
                meroTvEpin();
                break;
            case "613":
                picker_visibility.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.GONE);
                broodLink();
                isFixedAmount = true;
                break;
            case "304":
                picker_visibility.setVisibility(View.VISIBLE);
                // setFilters replaces any earlier filters and caps typed input at nine characters.
                // isPhoneTrue's first branch needs a length of 9 or 10, so with this cap only
                // exactly nine digits pass it.
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                adslUnlimited();
                break;
            case "305":
                picker_visibility.setVisibility(View.VISIBLE);
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                adslVolume();
                break;
            case "307":
                amountManualLayout.setVisibility(View.GONE);
                amountAutoLayout.setVisibility(View.VISIBLE);
                picker_visibility.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
                labelCasIdCustId.setText("Customer Id");
                phoneEdit.setVisibility(View.GONE);
                simTV();
                break;
            case "301":
                picker_visibility.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
                sobisu();
                isFixedAmount = true;
                break;
            case "618":
                picker_visibility.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.GONE);
                disHomeEpin();
                break;

        }
    }

    public void SetTitelText(String value) {
        switch (value) {
            case "201":
                payTitle = "Ncell";
                payOptionImage.setImageResource(R.drawable.ncell);
                break;
            case "203":
            case "205":
            case "606":
            case "607":
            case "608":
            case "612":
                payTitle = "NTC";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "204":
                payTitle = "PSTN Landline";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "206":
            case "609":
            case "610":
            case "611":
                payTitle = "UTL";
                payOptionImage.setImageResource(R.drawable.utl);
                break;
            case "301":
                payTitle = "SUBISU";
                payOptionImage.setImageResource(R.drawable.subisu);
                break;
            case "304":
                payTitle = "ADSL Unlimited";
                payOptionImage.setImageResource(R.drawable.adsl);
                break;
            case "307":
                payTitle = "SIM TV Pay";
                payOptionImage.setImageResource(R.drawable.sim_tv);
                break;
            case "403":
                payTitle = "Traffic fine pay.";
                payOptionImage.setImageResource(R.drawable.traffic);
                break;
            case "305":
                payTitle = "ADSL Volume";
                payOptionImage.setImageResource(R.drawable.adsl);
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
                payTitle = "DishHome";
                // Only this group of codes also changes the phone field's hint; every other case
                // leaves the layout's hint in place.
                phoneEdit.setHint("Customer Id");
                payOptionImage.setImageResource(R.drawable.dishhome);
                break;
            case "604":
            case "605":
                payTitle = "Smart Cell";
                payOptionImage.setImageResource(R.drawable.smart_cell);
                break;
            case "613":
            case "614":
            case "615":
                payTitle = "Broadlink";
                payOptionImage.setImageResource(R.drawable.broodlink);
                break;
            case "616":
            case "617":
                payTitle = "Net TV";
                payOptionImage.setImageResource(R.drawable.net_tv);
                break;
            case "634":
                payTitle = "Mero TV";
                payOptionImage.setImageResource(R.drawable.mero_tv);
                break;
        }
        payingNameView.setText(payTitle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be present, or the next line throws NullPointerException.
        // getBoolean returns false for a missing key, so either flag can be omitted.
        Bundle bundle = getArguments();
        fromDishHome = bundle.getBoolean("isFromDishHome");
        fromMeroTv = bundle.getBoolean("isFromMeroTv");
        prefs = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // When launched with either flag, the stored code, text and provider name are overwritten
        // before being read back. The selection then comes from the flag rather than from whatever
        // was saved earlier.
        if (fromDishHome) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("byte_code", "306");
            prefsEditor.putString("text", "DishHome bill pay");
            prefsEditor.putString("provider_name", "dishhome");
            // commit writes synchronously and reports success. The reads below see the new values
            // through the same preferences object either way.
            prefsEditor.commit();
        } else if (fromMeroTv){
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("byte_code", "208");
            prefsEditor.putString("text", "Mero TV bill pay");
            prefsEditor.putString("provider_name", "MeroTv");
            prefsEditor.commit();
        }
        // Missing keys default to "", which matches no switch case in onViewCreated or onClick.
        byteCode = prefs.getString("byte_code", "");
        providerName = prefs.getString("provider_name", "");
        payText = prefs.getString("text", "");
    }

    /**
     * Hides the soft keyboard using the token of whichever view currently has window focus. If
     * nothing is focused, it does nothing.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void adslUnlimited() {
        // This code has no picker that changes bytCode, so the code sent onward is the one read
        // from preferences.
        bytCode = byteCode;
        String[] array = getResources().getStringArray(R.array.adsl_unlimited);
        amountList = new ArrayList<>(Arrays.asList(array));
        // The string array is copied into a mutable ArrayList, and the manual amount row is
        // revealed for this code.
        amountManualLayout.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void adslVolume() {
        // Same setup as adslUnlimited, but the amount list comes from a different string-array
        // resource.
        bytCode = byteCode;
        String[] array = getResources().getStringArray(R.array.adsl_volume);
        amountList = new ArrayList<>(Arrays.asList(array));
        amountManualLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Validates only the amount, for codes that take no phone number. The sheet gets the fixed
     * cell number "1" and an empty user id.
     */
    public void isPhoneFalse(View view) {
        // A length above one accepts picker values such as "350.00" (six characters) and rejects a
        // single character such as "5".
        if (amount.length() > 1) {
            QPayProgressDialog progressDialog = new QPayProgressDialog(getContext());
            // CheckRewardAPI calls showDialog and hideDialog around its work. The sheet is opened
            // only from hideDialog, so it appears after that call finishes.
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    progressDialog.show();
                }
                @Override
                public void hideDialog() {
                    progressDialog.dismiss();
                    // The dialog is dismissed first. If the fragment was detached meanwhile,
                    // getActivity would be null, so the method returns without showing the sheet.
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", "1");
                    bundle.putString("user_id", "");
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    // The sheet is shown on the activity's fragment manager, tagged with this
                    // fragment's own tag.
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            }).execute();
        }
        else {
            // On invalid input, a snackbar is anchored to the passed view and the keyboard is
            // hidden.
            Utility utility=new Utility();
            utility.showSnackbar(view, "Enter valid input to proceed further");
            utility=new Utility();
            utility.hideSoftkey(getActivity());
        }
    }

    /**
     * Accepts either a phone number of 9 or 10 characters or, failing that, an id of at least two
     * characters, each together with an amount longer than one character. For example, a
     * nine-digit phone with amount "500.00" takes the first branch. Both branches put the id
     * field's text into cell_number.
     */
    public void isPhoneTrue(View view) {
        if (phoneEdit.getText().toString().length() > 8 && phoneEdit.getText().toString().length() < 11 && amount.length() > 1) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only this first branch hides the keyboard, using the phone field's window token.
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
            QPayProgressDialog progressDialog = new QPayProgressDialog(getActivity());
            CheckRewardAPI checkRewardAPI = new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    progressDialog.show();
                }

                @Override
                public void hideDialog() {
                    progressDialog.dismiss();
                    if (!isAdded()) return;

                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", idEdit.getText().toString());
                    bundle.putString("user_id", "");
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());

                }
            });
            checkRewardAPI.execute();
        } else if (idEdit.getText().toString().length() > 1 && amount.length() > 1) {
            QPayProgressDialog progressDialog = new QPayProgressDialog(getContext());
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    progressDialog.show();
                }
                @Override
                public void hideDialog() {
                    progressDialog.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", idEdit.getText().toString());
                    bundle.putString("user_id", "");
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            }).execute();
        } else {
            Utility utility=new Utility();
            utility.showSnackbar(view, "Enter valid input to proceed further");
            utility=new Utility();
            utility.hideSoftkey(getActivity());
        }
    }

    /**
     * Used for "307". It requires an id and an amount, both longer than one character, and sends
     * the phone field as cell_number and the id field as user_id.
     */
    public void isPhoneTrueSIM(View view) {
        if (idEdit.getText().toString().length() > 1 && amount.length() > 1) {
            Utility utility=new Utility();
            utility.hideSoftkey(getActivity());
            QPayProgressDialog progressDialog = new QPayProgressDialog(getContext());
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    progressDialog.show();
                }
                @Override
                public void hideDialog() {
                    progressDialog.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    // Money is read from the amount view's text. onClick copied that same text
                    // into amount just before this call.
                    bundle.putString("money", amountPayView.getText().toString());
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", phoneEdit.getText().toString());
                    bundle.putString("user_id", idEdit.getText().toString());
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            }).execute();
        } else {
            Utility utility = new Utility();
            utility.showSnackbar(view, "Enter valid input to proceed further");
            utility = new Utility();
            utility.hideSoftkey(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks for both views this fragment registered on: the contact-picker row and
        // the confirm button.
        switch (v.getId()) {

            case R.id.picker_visibility:
                // The phone field is cleared before the contact picker opens. onActivityResult
                // fills it again only when a chosen contact has a phone number.
                phoneEdit.setText("");
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
                break;

            case R.id.confirm:
                try {
                    // Each listed code is sent to the validator that matches its layout. Any other
                    // code, including "", makes confirm do nothing.
                    switch (byteCode) {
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
                        case "307":
                            // For this code, amount is taken from the amount view rather than only
                            // from the picker callback.
                            amount = amountPayView.getText().toString();
                            isPhoneTrueSIM(confirmButton);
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
                        case "634":
                            isPhoneFalse(confirmButton);
                            break;
                    }
                }catch (Exception e){
                    Utility utility=new Utility();
                    utility.showSnackbar(v, "Enter valid input to proceed further");
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                }
        }
    }

    /**
     * Validates input for "306" the same way as isPhoneTrue: a 9 to 10 character phone, or else an
     * id of two or more characters, together with an amount. Both paths send the id text as
     * cell_number.
     */
    private void disHome(View view) {
        if (phoneEdit.getText().toString().length() > 8 && phoneEdit.getText().toString().length() < 11 && amount.length() > 1) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
            QPayProgressDialog progressDialog = new QPayProgressDialog(getContext());
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    progressDialog.show();
                }
                @Override
                public void hideDialog() {
                    progressDialog.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", idEdit.getText().toString());
                    bundle.putString("user_id", "");
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            }).execute();
        } else if (idEdit.getText().toString().length() > 1 && amount.length() > 1) {
            // The fallback path hides the keyboard through Utility rather than through a window
            // token.
            Utility utility=new Utility();
            utility.hideSoftkey(getActivity());
            QPayProgressDialog progressDialog = new QPayProgressDialog(getContext());
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {
                @Override
                public void showDialog() {
                    progressDialog.show();
                }
                @Override
                public void hideDialog() {
                    progressDialog.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", idEdit.getText().toString());
                    bundle.putString("user_id", "");
                    BillPayListSheet billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                }
            }).execute();
        } else {
            Utility utility=new Utility();
            utility.showSnackbar(view, "Enter valid input to proceed further");
            utility=new Utility();
            utility.hideSoftkey(getActivity());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void disHomepin() {
        bytCode = byteCode;
        String[] array = getResources().getStringArray(R.array.dishome);
        amountList = new ArrayList<>(Arrays.asList(array));
        // Making the view unfocusable stops a tap from focusing it, so the picker is the only way
        // to change the amount.
        amountPayView.setFocusable(false);

        amountPayView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens only when the finger lifts. Returning true below consumes every
                // touch event, so the view's default touch handling never runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountPayView.getWindowToken(), 0);

                    // The picker is built on each tap, so it always uses the current amountList.
                    // Its callback stores the picked string in amount and shows it in the view.
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountPayView.setText(amount);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountList)
                            .build();
                    pickerPopWin.showPopWin(getActivity());

                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void disHomeEpin() {
        String[] servicesArray = getResources().getStringArray(R.array.dishome_epin);
        amountList = new ArrayList<>(Arrays.asList(servicesArray));
        amountPayView.setFocusable(false);
        amountPayView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountPayView.getWindowToken(), 0);

                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountPayView.setText(amount);
                            // The code is chosen by exact string match against the picked value,
                            // and the first matching branch wins. For example, "500.00" sets
                            // "620". A value that matches no branch leaves bytCode as it was,
                            // which is null if nothing was picked before.
                            if (amount.equals("350.00")) {
                                bytCode = "618";
                            } else if (amount.equals("400.00")) {
                                bytCode = "619";
                            } else if (amount.equals("500.00")) {
                                bytCode = "620";
                            } else if (amount.equals("600.00")) {
                                bytCode = "632";
                            } else if (amount.equals("2000.00")) {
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
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountList)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void meroTvEpin(){
        String[] servicesArray = getResources().getStringArray(R.array.merotv_epin);
        amountList = new ArrayList<>(Arrays.asList(servicesArray));
        amountPayView.setFocusable(false);
        amountPayView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountPayView.getWindowToken(), 0);

                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountPayView.setText(amount);
                            if (amount.equals("350.00")) {
                                bytCode = "634";
                            }else if(amount.equals("500.00")){
                                bytCode = "635";
                            } else if (amount.equals("650.00")){
                                bytCode = "636";
                            }
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountList)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void netTvEpin(){
        // The amount list is fetched in the background from the billing service, using request
        // parameters built for "616". amountList is replaced only when onSuccess runs.
        new DenominationAsync(getActivity(),getRequestParam("616"), "https://api.billing.example/service.svc/billpaydenomination", new DenominationAsync.OnSuccessInterface() {
            @Override
            public void onSuccess(List<String> lists) {
                amountList = lists;
            }
        }).execute();

        // A tap before onSuccess has run builds the picker from whatever amountList holds at that
        // moment. Unlike the other setup methods, this one does not make the amount view
        // unfocusable.
        amountPayView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountPayView.getWindowToken(), 0);

                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountPayView.setText(amount);
                            // Every amount picked here is sent under the single code "616".
                            bytCode = "616";
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountList)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    /**
     * Builds the JSON body for the denomination request from app id, customer id, stored location
     * and the bill-pay code. jData is created before any put, so if a put throws, the caller gets
     * the keys added up to that point instead of null.
     */
    private JSONObject getRequestParam(String  billPayCode) {
        JSONObject jData = null;
        try {
            jData = new JSONObject();
            jData.put("appId", GeneralPref.getAppId());
            jData.put("id", GeneralPref.getCustId());
            jData.put("lat", LatLngPref.getLat());
            jData.put("lng", LatLngPref.getLng());
            jData.put("billPayCode", billPayCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jData;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void broodLink() {

        String[] servicesArray = getResources().getStringArray(R.array.broodlink);
        amountList = new ArrayList<>(Arrays.asList(servicesArray));
        amountPayView.setFocusable(false);

        amountPayView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountPayView.getWindowToken(), 0);

                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountPayView.setText(amount);
                            if (amount.equals("550.00")) {
                                bytCode = "629";
                            }else if(amount.equals("565.00")){
                                bytCode = "613";
                            } else if (amount.equals("1200.00")){
                                bytCode = "614";
                            }else if(amount.equals("1500.00")){
                                bytCode = "630";
                            }else if(amount.equals("2260.00")){
                                bytCode = "615";
                            }
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountList)
                            .build();
                    pickerPopWin.showPopWin(getActivity());


                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void simTV() {
        bytCode = byteCode;

        String[] array = getResources().getStringArray(R.array.simTv);
        amountList = new ArrayList<>(Arrays.asList(array));
        amountPayView.setFocusable(false);

        amountPayView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountPayView.getWindowToken(), 0);

                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountPayView.setText(amount);
                        }
                    })
                            .textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountList)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    public void sobisu() {

        bytCode = byteCode;
        String[] servicesArray = getResources().getStringArray(R.array.sobisu);
        amountList = new ArrayList<>(Arrays.asList(servicesArray));
        amountPayView.setFocusable(true);
        amountPayView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountPayView.getWindowToken(), 0);

                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int position, String result) {
                            amount = result;
                            amountPayView.setText(amount);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountList)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }

                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the contact-pick request is handled. A cancel or any other
        // request code is ignored.
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // managedQuery lets the activity manage the cursor's lifecycle, which is why this
            // cursor is never closed here.
            Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);

            // An empty result cursor skips everything, and the phone field stays cleared from
            // onClick.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // The contacts provider marks a contact that has at least one number with "1".
                // Other contacts leave the phone field empty.
                if (hasPhone.equalsIgnoreCase("1")) {
                    // Queries the phone rows that belong to the picked contact id. Only the first
                    // row is read, and "data1" is the column that holds the phone number.
                    Cursor phones = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id},
                            null);
                    phones.moveToFirst();
                    String number = phones.getString(phones.getColumnIndex("data1"));
                    phones.close();
                    number = number.replace("", "");
                    // The country prefix and dashes are stripped. For example, "+977-1234-567890"
                    // becomes "1234567890", ten characters, which fits the 9 to 10 length
                    // isPhoneTrue accepts.
                    number = number.replace("+977", "");
                    number = number.replace("-", "");
                    phoneEdit.setText(number.trim());
                    phoneEdit.clearFocus();
                    // The cursor is moved to the end of the text only when the cleaned number is
                    // shorter than nine characters.
                    if (number.trim().length() < 9) {
                        phoneEdit.setSelection(number.trim().length());
                    }
                }
                cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
            }
        }
    }
}
