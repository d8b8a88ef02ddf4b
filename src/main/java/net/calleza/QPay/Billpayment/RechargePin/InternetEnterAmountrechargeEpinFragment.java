/*
 * Lets the user pick a payment amount from a fixed list, fill in a phone number or customer id,
 * and pass the amount and a code to BillPayListSheet. onCreate sets byteCode from the fragment
 * arguments and shared preferences. onViewCreated uses byteCode to set the title, logo and visible
 * inputs, and attaches one picker method to the amount field. Each picker stores the chosen string
 * in amount, and some pickers also work out bytCode from that amount. On confirm, onClick picks a
 * validator by byteCode; the validator runs CheckRewardAPI and opens the sheet from its hideDialog
 * callback, and a separate button fills the phone field from a picked contact.
 */
package net.calleza.QPay.Billpayment.RechargePin;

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
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetFragment;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

/**
 * Picker listeners and CheckRewardAPI callbacks are anonymous inner classes. They read the outer
 * fields amount, bytCode and the inputs when they run, not when they are created. So a callback
 * that fires late sees the latest picked amount and typed text, including any change the user made
 * after tapping confirm.
 */
public class InternetEnterAmountrechargeEpinFragment extends Fragment implements View.OnClickListener {

    /**
     * Name of the private preferences file that carries byte_code, text and provider_name between
     * screens. onCreate may write these three keys and then always reads them back, so the same
     * file works as both input and override.
     */
    static String balancePrefName = "Mybalance";

    SharedPreferences sharedPrefs;

    /**
     * amountPay shows the picked amount. Most pickers make it non-focusable so that a tap opens
     * the picker instead of the keyboard. For 307, onClick and isPhoneTrueSIM read its text
     * directly.
     */
    TextView amountPay;
    /**
     * phoneInput holds a typed or contact-picked number. idInput holds the cash or customer id.
     * The validators send them to the sheet under cell_number and user_id in different
     * combinations.
     */
    EditText phoneInput, idInput;
    /**
     * Values shown by the pop-up picker. Each picker method rebuilds this list from its own string
     * array resource, so the method called last in onViewCreated decides what the user can pick.
     */
    List<String> amountOptions;
    //Called from
    private Boolean isFromDishHome;
    private Boolean isFromMeroTv;
    //Just variable defined for data received
    String byteCode;

    /**
     * Read from preferences together with byteCode. byteCode is the screen code: it chooses the
     * inputs, the picker and the validator, and it is never changed after onCreate.
     */
    String text, providerName;
    //Data to be used
    String amount;
    /**
     * The code actually passed to CheckRewardAPI and the sheet, kept apart from byteCode. sobisu,
     * simTV, adslUnlimited, adslVolume and disHomepin copy byteCode into it once. The other
     * pickers set it from the picked amount, so it stays null until a listed amount is chosen.
     * Example: byteCode 613 and a pick of 1200.00 in broodLink send 614. amount keeps the raw
     * picked string and is null until the first pick.
     */
    String bytCode;
    //UI Layout and Screen
    ImageView payOptionImage;
    TextView payingName;
    /**
     * Set only by SetTitelText and then shown in payingName. A code with no case there leaves the
     * previous value, which is null on the first call.
     */
    String providerTitle;
    Button confirmButton;
    String defaultName = "alex";
    boolean fixedAmount = false;
    /**
     * Tapping this view starts the contact picker. Only the 304 and 305 cases make it visible; the
     * others hide it or leave the layout's default.
     */
    private LinearLayout picker_visibility;
    private LinearLayout customerLayout;
    private TextInputLayout textInputLayout;
    /**
     * The picker-driven amount row. onViewCreated shows it and hides amountManualLayout for every
     * code, and 307 repeats the same settings.
     */
    private LinearLayout amountAutoLayout;
    private LinearLayout amountManualLayout;
    private boolean billPayList = true;
    TextView amountManual;
    /**
     * Request code that links startActivityForResult in onClick to the matching branch in
     * onActivityResult. Any other request code is ignored there.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * Label above the id field. 306 sets it from the cashId string resource and 307 sets it to
     * Customer Id; other codes keep the layout text.
     */
    private TextView labelCasIdCustId;

    /**
     * getArguments must return a bundle here, because getBoolean is called on it without a null
     * check. Preferences are resolved in this method so that byteCode is ready before
     * onViewCreated runs its switch.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        isFromDishHome = bundle.getBoolean("isFromDishHome");
        isFromMeroTv = bundle.getBoolean("isFromMeroTv");
        // Uses the host activity, which is attached during onCreate. MODE_PRIVATE keeps the file
        // readable only by this app.
        sharedPrefs = getActivity().getSharedPreferences(balancePrefName, Context.MODE_PRIVATE);
        // commit writes synchronously, so the getString calls below already see the forced values.
        // Example: isFromMeroTv true stores 634, which later selects meroTvEpin in onViewCreated
        // and isPhoneFalse on confirm.
        if (isFromDishHome) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("byte_code", "618");
            editor.putString("text", "DishHome E-Pin");
            editor.putString("provider_name", "dishhome");
            editor.commit();
        } else if (isFromMeroTv) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("byte_code", "634");
            editor.putString("text", "Mero TV E-Pin");
            editor.putString("provider_name", "merotv");
            editor.commit();
        }
        // Without either flag, these values come from whatever an earlier screen stored. A missing
        // key gives an empty string, which matches no case in onViewCreated or onClick: no picker
        // is attached and confirm does nothing.
        byteCode = sharedPrefs.getString("byte_code", "");
        providerName = sharedPrefs.getString("provider_name", "");
        text = sharedPrefs.getString("text", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every code shares the enter_amount layout. All view lookups and per-code changes are
        // made afterwards in onViewCreated.
        return inflater.inflate(R.layout.enter_amount, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus for its key listener to
        // receive the back key. Doing this in onResume sets it up again each time the fragment
        // returns to the foreground.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled, so one press swaps fragments once. Returning
                // true consumes the key so the activity does not also act on it; any other key
                // returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // Goes back by putting a new InternetFragment into the internet_fragment
                        // container instead of popping a back stack. This screen's inputs and
                        // picked amount are dropped, and the earlier screen starts fresh.
                        transaction.replace(R.id.internet_fragment, new InternetFragment());
                        transaction.commit();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The host must be InternetPayActivity: the cast on the next line throws a
        // ClassCastException for any other activity. The host is told that submain is the visible
        // fragment.
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).setVisibleFragment("submain");
        amountPay = view.findViewById(R.id.amount_pay);
        phoneInput = view.findViewById(R.id.phone);
        idInput = view.findViewById(R.id.id);
        confirmButton = view.findViewById(R.id.confirm);
        payOptionImage = view.findViewById(R.id.pay_option_image);
        payingName = view.findViewById(R.id.paying_name);
        customerLayout = view.findViewById(R.id.customerLayout);
        labelCasIdCustId = view.findViewById(R.id.labelCasIdCustId);
        amountAutoLayout = view.findViewById(R.id.amountAutoLayout);
        // Starts with the auto amount row visible and the manual row hidden. No case below shows
        // the manual row, so amounts always come from the picker.
        amountAutoLayout.setVisibility(View.VISIBLE);
        amountManualLayout = view.findViewById(R.id.amountManualLayout);
        amountManualLayout.setVisibility(View.GONE);
        picker_visibility = view.findViewById(R.id.picker_visibility);
        // picker_visibility and confirmButton both use this fragment as their listener, and
        // onClick tells them apart by view id.
        picker_visibility.setOnClickListener(this);
        amountManual = view.findViewById(R.id.amountManual);


        confirmButton.setOnClickListener(this);

        // Writes to payOptionImage, payingName and phoneInput, so it must run after the
        // findViewById calls above. It sets the hint before the switch may hide phoneInput, and a
        // hidden field still keeps that hint.
        SetTitelText(byteCode);

        // byteCode decides which inputs show and which picker method is attached to amountPay.
        // Codes with no case, and the empty string, leave amountPay with no touch listener, so no
        // amount can be picked and amount stays null.
        switch (byteCode) {
            case "306":
                picker_visibility.setVisibility(View.GONE);
                labelCasIdCustId.setText(getString(R.string.cashId));
                // 306 shows the customer row with the cashId label and hides the phone field. On
                // confirm disHome then relies on the id, sent as cell_number.
                disHomepin();
                customerLayout.setVisibility(View.VISIBLE);
                phoneInput.setVisibility(View.GONE);
                break;
            case "301":
                picker_visibility.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
                sobisu();
                // 301 keeps phoneInput and shows the customer row. Its picker copies byteCode into
                // bytCode, so the code sent does not depend on the amount.
                fixedAmount = true;
                break;
            case "613":
                picker_visibility.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                // 613 hides the phone field. Its picker sets bytCode from the amount, and
                // isPhoneFalse checks only that an amount was picked.
                broodLink();
                fixedAmount = true;
                break;
            case "634":
                picker_visibility.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                meroTvEpin();
                break;
            case "616":
                picker_visibility.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                netTvEpin();
                break;
            case "618":
                picker_visibility.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                disHomeEpin();
                break;
            case "304":
                picker_visibility.setVisibility(View.VISIBLE);
                // Caps the phone field at 9 characters. isPhoneTrue's phone branch accepts 9 or 10
                // characters, so for 304 a number typed here passes that branch only at exactly 9.
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                adslUnlimited();
                break;
            case "305":
                picker_visibility.setVisibility(View.VISIBLE);
                // 305 sets the same 9-character limit and contact button as 304, but a different
                // option array, and confirm also goes through isPhoneTrue.
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                adslVolume();
                break;
            case "307":
                // 307 hides the phone field and confirm goes to isPhoneTrueSIM. That validator
                // checks only the customer id and the amount, so phone text is sent only if it was
                // filled earlier.
                amountManualLayout.setVisibility(View.GONE);
                amountAutoLayout.setVisibility(View.VISIBLE);
                picker_visibility.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
                labelCasIdCustId.setText("Customer Id");
                phoneInput.setVisibility(View.GONE);
                simTV();
                break;
            default:
                break;
        }
    }

    /**
     * Maps a code to the title text and logo at the top of the screen; several codes share a
     * branch's values. The 306, 618–626, 632 and 637 cases also set the phone hint to Customer Id.
     * A code with no case changes neither image nor hint, and leaves providerTitle as it was
     * before it is written to payingName.
     */
    public void SetTitelText(String byteCode) {
        switch (byteCode) {
            case "201":
                providerTitle = "Ncell";
                payOptionImage.setImageResource(R.drawable.ncell);
                break;
            case "203":
                providerTitle = "NTC";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "205":
                providerTitle = "NTC";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "604":
                providerTitle = "Smart Cell";
                payOptionImage.setImageResource(R.drawable.smart_cell);
                break;
            case "605":
                providerTitle = "Smart Cell";
                payOptionImage.setImageResource(R.drawable.smart_cell);
                break;
            case "606":
                providerTitle = "NTC";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "607":
                providerTitle = "NTC";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "608":
                providerTitle = "NTC";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "609":
                providerTitle = "UTL";
                payOptionImage.setImageResource(R.drawable.utl);
                break;
            case "610":
                providerTitle = "UTL";
                payOptionImage.setImageResource(R.drawable.utl);
                break;
            case "611":
                providerTitle = "UTL";
                payOptionImage.setImageResource(R.drawable.utl);
                break;
            case "612":
                providerTitle = "NTC";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "613":
                providerTitle = "Broadlink";
                payOptionImage.setImageResource(R.drawable.broodlink);
                break;
            case "614":
                providerTitle = "Broadlink";
                payOptionImage.setImageResource(R.drawable.broodlink);
                break;
            case "615":
                providerTitle = "Broadlink";
                payOptionImage.setImageResource(R.drawable.broodlink);
                break;
            case "634":
                providerTitle = "Mero TV";
                payOptionImage.setImageResource(R.drawable.mero_tv);
                break;
            case "616":
                providerTitle = "Net TV";
                payOptionImage.setImageResource(R.drawable.net_tv);
                break;
            case "617":
                providerTitle = "Net TV";
                payOptionImage.setImageResource(R.drawable.net_tv);
                break;
            case "618":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "619":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "620":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "621":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "623":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "626":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "622":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "624":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "625":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "632":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "637":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "204":
                providerTitle = "PSTN Landline";
                payOptionImage.setImageResource(R.drawable.nct_logo);
                break;
            case "206":
                providerTitle = "UTL";
                payOptionImage.setImageResource(R.drawable.utl);
                break;
            case "306":
                providerTitle = "DishHome";
                payOptionImage.setImageResource(R.drawable.dishhome);
                phoneInput.setHint("Customer Id");
                break;
            case "301":
                providerTitle = "SUBISU";
                payOptionImage.setImageResource(R.drawable.subisu);
                break;
            case "305":
                providerTitle = "ADSL Volume";
                payOptionImage.setImageResource(R.drawable.adsl);
                break;
            case "307":
                providerTitle = "SIM TV Pay";
                payOptionImage.setImageResource(R.drawable.sim_tv);
                break;
            case "304":
                providerTitle = "ADSL Unlimited";
                payOptionImage.setImageResource(R.drawable.adsl);
                break;
            case "403":
                providerTitle = "Traffic fine pay.";
                payOptionImage.setImageResource(R.drawable.traffic);
                break;
            default:
                break;
        }
        // Runs for every code, including ones with no case, so payingName always shows the current
        // providerTitle even when it is null.
        payingName.setText(providerTitle);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void broodLink() {
        String[] amountAutoArray = getResources().getStringArray(R.array.broodlink);
        amountOptions = new ArrayList<String>(Arrays.asList(amountAutoArray));
        // Non-focusable, so a tap neither focuses the field nor raises the keyboard. The touch
        // listener below decides alone what a tap does.
        amountPay.setFocusable(false);
        amountPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event opens the picker, so one tap opens one pop-up.
                // Returning true below consumes every touch event, including those without
                // finger-up.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides any keyboard left open by phoneInput or idInput so it does not cover
                    // the pop-up.
                    inputMethodManager.hideSoftInputFromWindow(amountPay.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int i, String pickedData) {
                            // The picked string is compared exactly, so the array values must keep
                            // this two-decimal form. A value written as 1200 would set amount but
                            // match no branch and set no bytCode.
                            amount = pickedData;
                            amountPay.setText(pickedData);
                            if (amount.equals("550.00")) {
                                bytCode = "629";
                            } else if (amount.equals("565.00")) {
                                bytCode = "613";
                            } else if (amount.equals("1200.00")) {
                                bytCode = "614";
                            } else if (amount.equals("1500.00")) {
                                bytCode = "630";
                            } else if (amount.equals("2260.00")) {
                                bytCode = "615";
                            }
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountOptions)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void sobisu() {
        // Copies byteCode into bytCode at once, because this picker's callback sets only amount.
        // The code sent is the same whatever amount is picked.
        bytCode = byteCode;
        String[] amountAutoArray = getResources().getStringArray(R.array.sobisu);
        amountOptions = new ArrayList<String>(Arrays.asList(amountAutoArray));
        amountPay.setFocusable(false);
        amountPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(amountPay.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int i, String pickedData) {
                            amount = pickedData;
                            amountPay.setText(pickedData);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountOptions)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void simTV() {
        // Same copy-once rule as sobisu. On confirm, onClick reads amount from amountPay's text
        // instead of this callback's value, so whatever the field shows at that moment is what
        // isPhoneTrueSIM checks.
        bytCode = byteCode;
        String[] amountAutoArray = getResources().getStringArray(R.array.simTv);
        amountOptions = new ArrayList<String>(Arrays.asList(amountAutoArray));
        amountPay.setFocusable(false);
        amountPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(amountPay.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int i, String pickedData) {
                            amount = pickedData;
                            amountPay.setText(pickedData);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountOptions)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void adslUnlimited() {
        // Copies byteCode so the code sent does not depend on the pick. The options come from
        // adsl_unlimited, and confirm requires either a 9-to-10 character phone or an id longer
        // than one character.
        bytCode = byteCode;
        String[] amountAutoArray = getResources().getStringArray(R.array.adsl_unlimited);
        amountOptions = new ArrayList<String>(Arrays.asList(amountAutoArray));
        amountPay.setFocusable(false);
        amountPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(amountPay.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int i, String pickedData) {
                            amount = pickedData;
                            amountPay.setText(pickedData);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountOptions)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void adslVolume() {
        // Same as adslUnlimited except for the option array adsl_volume. Both validate through
        // isPhoneTrue.
        bytCode = byteCode;
        String[] amountAutoArray = getResources().getStringArray(R.array.adsl_volume);
        amountOptions = new ArrayList<String>(Arrays.asList(amountAutoArray));
        amountPay.setFocusable(false);
        amountPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(amountPay.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int i, String pickedData) {
                            amount = pickedData;
                            amountPay.setText(pickedData);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountOptions)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void disHomepin() {
        //for DishHome Pin Enter Amount
        bytCode = byteCode;
        // Options come from the dishome array. The code sent stays the one copied from byteCode
        // just above.
        String[] amountAutoArray = getResources().getStringArray(R.array.dishome);
        amountOptions = new ArrayList<String>(Arrays.asList(amountAutoArray));

        amountPay.setFocusable(false);
        amountPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(amountPay.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int i, String pickedData) {
                            amount = pickedData;
                            amountPay.setText(pickedData);
                        }
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountOptions)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void disHomeEpin() {
        //for DishHome pin amount
        String[] amountAutoArray = getResources().getStringArray(R.array.dishome_epin);
        // bytCode is worked out from the amount. Example: picking 1000.00 sets 621 and picking
        // 700.00 sets 637, while 350.00 sets 618. A string with no branch keeps the previous
        // bytCode, which is null if nothing has matched yet.
        amountOptions = new ArrayList<String>(Arrays.asList(amountAutoArray));

        amountPay.setFocusable(false);
        amountPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(amountPay.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int i, String pickedData) {
                            amount = pickedData;
                            amountPay.setText(pickedData);

                            // Tested top to bottom, and the first equal string decides bytCode.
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
                    }).textConfirm("DONE") //text of confirm button
                            .textCancel("CANCEL") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .setValues(amountOptions)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void netTvEpin() {
        //for Net TV E-Pin
        String[] amountAutoArray = getResources().getStringArray(R.array.net_tv_epin);
        // 50.00 gives 616 and 100.00 gives 617; other strings leave bytCode unchanged. Unlike the
        // other pickers, this one makes amountPay and amountAutoLayout focusable, but the touch
        // listener still consumes taps and opens the picker on finger-up.
        amountOptions = new ArrayList<String>(Arrays.asList(amountAutoArray));

        amountAutoLayout.setFocusable(true);
        amountPay.setFocusable(true);
        amountPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(amountPay.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int i, String pickedData) {
                            amount = pickedData;
                            amountPay.setText(pickedData);
                            if (amount.equals("50.00")) {
                                bytCode = "616";
                            } else if (amount.equals("100.00")) {
                                bytCode = "617";
                            }
                        }
                    }).textConfirm("DONE")
                            .textCancel("CANCEL")
                            .btnTextSize(16)
                            .viewTextSize(25)
                            .setValues(amountOptions)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void meroTvEpin() {
        //for Mero TV E-Pin
        String[] amountAutoArray = getResources().getStringArray(R.array.merotv_epin);
        // Options come from merotv_epin. A pick of 350.00 gives 634, 500.00 gives 635 and 650.00
        // gives 636.
        amountOptions = new ArrayList<String>(Arrays.asList(amountAutoArray));
        amountPay.setFocusable(false);
        amountPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(amountPay.getWindowToken(), 0);
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int i, String pickedData) {
                            amount = pickedData;
                            amountPay.setText(pickedData);
                            if (amount.equals("350.00")) {
                                bytCode = "634";
                            } else if (amount.equals("500.00")) {
                                bytCode = "635";
                            } else if (amount.equals("650.00")) {
                                bytCode = "636";
                            }
                        }
                    }).textConfirm("DONE")
                            .textCancel("CANCEL")
                            .btnTextSize(16)
                            .viewTextSize(25)
                            .setValues(amountOptions)
                            .build();
                    pickerPopWin.showPopWin(getActivity());
                }
                return true;
            }
        });
    }

    /**
     * Needs a focused view in the given activity. getCurrentFocus returns null when nothing has
     * focus, and calling getWindowToken on null throws a NullPointerException.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Validator for 306. The first branch needs phoneInput at 9 or 10 characters. With phoneInput
     * hidden and empty on this screen, the second branch decides, and it needs an id longer than
     * one character. Both branches send the id as cell_number and an empty user_id.
     */
    private void disHome(View view) {

        // amount.length() > 1 rejects a one-character amount. If nothing was picked, amount is
        // null and this throws; the catch in onClick turns that into the same snackbar.
        if (phoneInput.getText().toString().length() > 8 && phoneInput.getText().toString().length() < 11 && amount.length() > 1) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);

            // A new progress dialog is made for each confirm. The anonymous callbacks below
            // capture it, so hideDialog dismisses the same instance that showDialog showed.
            QPayProgressDialog dialog = new QPayProgressDialog(getContext());

            // CheckRewardAPI receives the amount, bytCode and show and hide callbacks, and execute
            // starts it. The sheet is opened only from hideDialog, so nothing opens until that
            // callback runs.
            new CheckRewardAPI(amount, bytCode, new DialogInterface() {

                @Override
                public void showDialog() {
                    dialog.show();
                }

                @Override
                public void hideDialog() {
                    dialog.dismiss();
                    // The fragment may have been removed by the time hideDialog runs. The dialog
                    // is dismissed first so it never stays up, and isAdded then guards the
                    // getActivity and getTag calls below.
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    // Sends the id under cell_number. isPhoneTrue, by contrast, sends the phone
                    // number there and the id under user_id.
                    bundle.putString("cell_number", idInput.getText().toString());
                    bundle.putString("user_id", "");
                    BillPayListSheet bottomSheetFragment = new BillPayListSheet();
                    bottomSheetFragment.setArguments(bundle);
                    // requireNonNull makes a missing activity fail here with a clear exception
                    // instead of a later NullPointerException.
                    bottomSheetFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), getTag());
                }
            }).execute();
        } else if (idInput.getText().toString().length() > 1 && amount.length() > 1) {

            new Utility().hideSoftkey(getActivity());

            QPayProgressDialog dialog = new QPayProgressDialog(getContext());

            new CheckRewardAPI(amount, bytCode, new DialogInterface() {

                @Override
                public void showDialog() {
                    dialog.show();
                }

                @Override
                public void hideDialog() {
                    dialog.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", idInput.getText().toString());
                    bundle.putString("user_id", "");
                    BillPayListSheet bottomSheetFragment = new BillPayListSheet();
                    bottomSheetFragment.setArguments(bundle);
                    bottomSheetFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), getTag());
                }
            }).execute();
        } else {
            // The same message covers a short id and a too-short amount, and the keyboard is
            // hidden after the snackbar is shown.
            new Utility().showSnackbar(view, "Enter valid input to proceed further");
            new Utility().hideSoftkey(getActivity());
        }
    }

    /**
     * Validator for 304 and 305. Example: a 9-character phone with amount 1000.00 takes the first
     * branch and sends both phone and id. A 5-character phone with a 2-character id falls to the
     * second branch, which still sends the short phone text. Both branches pass amount unchanged.
     */
    public void isPhoneTrue(View view) {
        if (phoneInput.getText().toString().length() > 8 && phoneInput.getText().toString().length() < 11 && amount.length() > 1) {

            QPayProgressDialog dialog = new QPayProgressDialog(getContext());

            new CheckRewardAPI(amount, bytCode, new DialogInterface() {

                @Override
                public void showDialog() {
                    dialog.show();
                }

                @Override
                public void hideDialog() {
                    dialog.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", phoneInput.getText().toString());
                    bundle.putString("user_id", idInput.getText().toString());
                    BillPayListSheet bottomSheetFragment = new BillPayListSheet();
                    bottomSheetFragment.setArguments(bundle);
                    bottomSheetFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), getTag());

                    // In this branch the keyboard is hidden only after the sheet is shown. The
                    // second branch hides it before CheckRewardAPI starts.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                }
            }).execute();

        } else if (idInput.getText().toString().length() > 1 && amount.length() > 1) {

            new Utility().hideSoftkey(getActivity());

            QPayProgressDialog dialog = new QPayProgressDialog(getContext());

            new CheckRewardAPI(amount, bytCode, new DialogInterface() {

                @Override
                public void showDialog() {
                    dialog.show();
                }

                @Override
                public void hideDialog() {
                    dialog.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", phoneInput.getText().toString());
                    bundle.putString("user_id", idInput.getText().toString());
                    BillPayListSheet bottomSheetFragment = new BillPayListSheet();
                    bottomSheetFragment.setArguments(bundle);
                    bottomSheetFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), getTag());
                }
            }).execute();
        } else {
            new Utility().showSnackbar(view, "Enter valid input to proceed further");
            new Utility().hideSoftkey(getActivity());
        }
    }

    /**
     * Validator for 301, 613, 616, 618 and 634, whose screens need only an amount. user_id gets
     * the id text, which may be empty, and cell_number is the fixed string 1.
     */
    public void isPhoneFalse(View view) {
        // Only the amount is checked: 50.00 has five characters and passes. A null amount throws
        // here and is caught in onClick.
        if (amount.length() > 1) {
            QPayProgressDialog dialog = new QPayProgressDialog(getContext());

            new CheckRewardAPI(amount, bytCode, new DialogInterface() {

                @Override
                public void showDialog() {
                    dialog.show();
                }

                @Override
                public void hideDialog() {
                    dialog.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("cell_number", "1");
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("user_id", idInput.getText().toString());
                    BillPayListSheet bottomSheetFragment = new BillPayListSheet();
                    bottomSheetFragment.setArguments(bundle);
                    bottomSheetFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), getTag());
                }
            }).execute();

        } else {
            new Utility().showSnackbar(view, "Enter valid input to proceed further");
            new Utility().hideSoftkey(getActivity());
        }
    }

    /**
     * Validator for 307. onClick first copies amountPay's text into amount, so this check sees the
     * shown text. CheckRewardAPI gets that text with commas removed, so 1,200.00 becomes 1200.00,
     * while the sheet's money entry keeps the text as shown.
     */
    public void isPhoneTrueSIM(View view) {
        if (idInput.getText().toString().length() > 1 && amount.length() > 1) {

            new Utility().hideSoftkey(getActivity());

            QPayProgressDialog dialog = new QPayProgressDialog(getContext());

            new CheckRewardAPI(amountPay.getText().toString().replace(",", ""), bytCode, new DialogInterface() {

                @Override
                public void showDialog() {
                    dialog.show();
                }

                @Override
                public void hideDialog() {
                    dialog.dismiss();
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    // Read again from amountPay when hideDialog runs, not from amount. A change to
                    // the field while the request is running would reach the sheet.
                    bundle.putString("money", amountPay.getText().toString());
                    bundle.putString("byt_code", bytCode);
                    bundle.putString("cell_number", phoneInput.getText().toString());
                    bundle.putString("user_id", idInput.getText().toString());
                    BillPayListSheet bottomSheetFragment = new BillPayListSheet();
                    bottomSheetFragment.setArguments(bundle);
                    bottomSheetFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), getTag());
                }
            }).execute();
        } else {
            new Utility().showSnackbar(view, "Enter valid input to proceed further");
            new Utility().hideSoftkey(getActivity());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.picker_visibility:
                // Clears the phone field before the picker opens, so a cancelled pick leaves it
                // empty instead of keeping the old number.
                phoneInput.setText("");
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The result comes back to onActivityResult with PICK_CONTACT as its request code.
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
                break;
            case R.id.confirm:
                try {
                    // Chooses the validator from byteCode, not bytCode, so the screen type decides
                    // validation even when the picked amount changed the code sent. 305 and 304
                    // share isPhoneTrue, and codes with no case, such as 203 or the empty string,
                    // do nothing on confirm.
                    switch (byteCode) {
                        case "306":
                            disHome(confirmButton);
                            break;
                        case "618":
                            isPhoneFalse(confirmButton);
                            break;
                        case "613":
                            isPhoneFalse(confirmButton);
                            break;
                        case "616":
                            isPhoneFalse(confirmButton);
                            break;
                        case "307":
                            // Only 307 refreshes amount from the field text before validating. The
                            // other cases use whatever the picker callback last stored.
                            amount = amountPay.getText().toString();
                            isPhoneTrueSIM(confirmButton);
                            break;
                        case "305":
                            isPhoneTrue(confirmButton);
                            break;
                        case "304":
                            isPhoneTrue(confirmButton);
                            break;
                        case "301":
                            isPhoneFalse(confirmButton);
                            break;
                        case "634":
                            isPhoneFalse(confirmButton);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    new Utility().showSnackbar(view, "Enter valid input to proceed further");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                // managedQuery ties this cursor's lifetime to the activity, so it is not closed
                // here, unlike the phones cursor below. An empty result skips everything after
                // moveToFirst.
                Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                if (c.moveToFirst()) {
                    String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // The value 1 marks a contact with at least one number, and only then is the
                    // phone table queried. For a contact without one, phoneInput stays empty after
                    // the clear in onClick.
                    if (hasPhone.equalsIgnoreCase("1")) {
                        // Selects phone rows by CONTACT_ID, with the id placed directly into the
                        // selection text. The first row's data1 column holds the number, so for a
                        // contact with several numbers only the first is used.
                        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        phones.moveToFirst();
                        String cNumber = phones.getString(phones.getColumnIndex("data1"));
                        phones.close();
                        // Removes the +977 text and all dashes. Spaces inside the number remain,
                        // and trim then drops only leading and trailing ones.
                        cNumber = cNumber.replace("", "")
                                .replace("+977", "")
                                .replace("-", "");
                        phoneInput.setText(cNumber.trim());
                        // Drops focus from the field after filling it. When the trimmed number is
                        // shorter than 9 characters, the cursor is placed at its end so more
                        // digits can be typed there.
                        phoneInput.clearFocus();
                        if (cNumber.trim().length() < 9) {
                            phoneInput.setSelection(cNumber.trim().length());
                        }
                    }
                    c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                }

            }
        }
    }
}
