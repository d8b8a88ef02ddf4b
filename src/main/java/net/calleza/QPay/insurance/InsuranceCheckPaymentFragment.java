/*
 * Collects a policy number and a date of birth for the insurer passed in the fragment arguments,
 * asks the server what is due, and lets the user pay that amount after entering an MPIN. The check
 * button starts InsuranceCheckPaymentAsync, and its success callback opens a full-screen details
 * dialog. That dialog's done button compares the final amount with the stored available balance
 * before it shows MPinBottomSheet. The MPIN callback posts the transaction with
 * CrediCardPostTxnAsync and shows a success or failure dialog. The toolbar title, the navigation
 * click and the back key are bound to the hosting InsuranceActivity, and going back pops this
 * fragment's entry by TAG.
 */
package net.calleza.QPay.insurance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.CustumClasses.FontTextViewbold;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.creditcard.CrediCardPostTxnAsync;

import org.json.JSONObject;

public class InsuranceCheckPaymentFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed to popBackStack with the inclusive flag, which removes the entry of this name and
     * every entry above it.
     */
    public static String TAG = InsuranceCheckPaymentFragment.class.getName();
    private Activity activity;
    private TextView title, insuranceCompanyTextView;
    private AppCompatEditText dateOfBirthEditText;
    private AppCompatEditText policyNumberEditText;
    private AppCompatButton checkBttn;
    private Insurance insurance;
    /**
     * Shared by the date picker and formatDate. It starts at the current date and keeps the last
     * date picked.
     */
    private Calendar calendar;

    /**
     * Writes the date as yyyy-MM-dd with US-locale digits whatever the device language. For
     * example, 5 March 1990 becomes 1990-03-05, and that text is later sent unchanged as
     * dateOfBirth.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void formatDate() {
        String myFormat = "yyyy-MM-dd";
        String sdf = new SimpleDateFormat(myFormat, Locale.US).format(calendar.getTime());
        dateOfBirthEditText.setText(sdf);
    }

    /**
     * Combines the stored app id, customer id and location with the form values. Returns null if
     * any put throws.
     */
    private JSONObject getRequestParam(String insuranceId, String policyNo, String dateOfBirth) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("appId", GeneralPref.getAppId());
            object.put("id", GeneralPref.getCustId());
            object.put("lat", LatLngPref.getLat());
            object.put("lng", LatLngPref.getLng());
            object.put("insuranceId", insuranceId);
            object.put("policyNo", policyNo);
            object.put("dateOfBirth", dateOfBirth);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Shows the lookup result in a full-screen, non-cancelable dialog and sets up its done button
     * to pay the final amount. Any exception while the dialog is being built is only logged, and
     * in that case no dialog appears.
     */
    private void paymentInsurance(InsurancePayment insurancePayment) {
        try {
            final Dialog dialog = new Dialog(requireContext(), R.style.Theme_AppCompat_Light_NoActionBar);
            dialog.setContentView(R.layout.dialog_insurance_details);
            dialog.setCancelable(false);
            AppCompatImageView backImageView = dialog.findViewById(R.id.backImageView);
            FontTextViewbold productNameTextView = dialog.findViewById(R.id.productNameTextView);
            TextView insuranceTypeTextView = dialog.findViewById(R.id.insuranceTypeTextView);
            FontTextViewbold customerNameTextView = dialog.findViewById(R.id.customerNameTextView);
            FontTextViewbold addressTextView = dialog.findViewById(R.id.addressTextView);
            FontTextViewbold premiumAmountTextView = dialog.findViewById(R.id.premiumAmountTextView);
            FontTextViewbold batchNetAmountTextView = dialog.findViewById(R.id.batchNetAmountTextView);
            FontTextViewbold fineAmountTextView = dialog.findViewById(R.id.fineAmountTextView);
            FontTextViewbold sumFinePremiumAmountTextView = dialog.findViewById(R.id.sumFinePremiumAmountTextView);
            FontTextViewbold finalAmountTextView = dialog.findViewById(R.id.finalAmountTextView);

            // getString returns a JSON null as the text "null". In that case the premium field
            // keeps its layout default, while the other fields are shown exactly as received.
            if (!insurancePayment.getPremiumAmount().equals("null")) {
                premiumAmountTextView.setText(insurancePayment.getPremiumAmount().toString());
            }
            String insuranceType = insurancePayment.getInsuranceType();
            insuranceTypeTextView.setText(insuranceType);
            addressTextView.setText(insurancePayment.getAddress());
            customerNameTextView.setText(insurancePayment.getCustomerName());
            productNameTextView.setText(insurancePayment.getProductName());
            batchNetAmountTextView.setText(insurancePayment.getBatchNetAmount());
            fineAmountTextView.setText(insurancePayment.getFineAmount());
            sumFinePremiumAmountTextView.setText(insurancePayment.getSumFinePremiumAmount());
            finalAmountTextView.setText(insurancePayment.getFinalAmount());

            backImageView.setOnClickListener(view -> dialog.dismiss());
            AppCompatButton done = dialog.findViewById(R.id.done);
             // Captured for the done click. Commas are removed before parsing, so "1,250.50"
             // becomes 1250.5.
             final String finalAmount = insurancePayment.getFinalAmount();
            dialog.show();
            done.setOnClickListener(view ->
            {
                // Both the stored balance and the final amount must parse as decimals; otherwise
                // Double.valueOf and parseDouble throw NumberFormatException.
                Double availableAmount = Double.valueOf(BalancePref.getAvailableAmount());
                Double enteredAmount = Double.parseDouble(finalAmount.replace(",", ""));
                // Payment continues only when the amount is at least 1 and no more than the
                // balance. With a balance of 500, an amount of 0.5 or 600 shows Insufficient
                // Balance.
                if (availableAmount >= enteredAmount && enteredAmount>=1) {
                    MPinBottomSheet dialogFragment = new MPinBottomSheet(new MPinBottomSheet.MPinListener() {
                        @Override
                        public void onMPinValidate(@NonNull String mPin) {
                            // Runs once the sheet has accepted an MPIN; that MPIN goes into the
                            // payment body.
                            String url = "https://api.payments.example/Service.svc/nchlnpipostinsurancetxn";

                            // The details dialog is dismissed after either result, leaving only
                            // the result dialog on screen.
                            CrediCardPostTxnAsync PostTxnAsync = new CrediCardPostTxnAsync(activity,
                                    postTxn(insurancePayment, mPin), url, new CrediCardPostTxnAsync.CreditCardPayInterface() {
                                @Override
                                public void onSuccess(String message) {
                                    custumdialogSucess("Success", message);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onTxnFailed(String message) {
                                    custumdialogfailure("Fail", message);
                                    dialog.dismiss();
                                }
                            });
                            PostTxnAsync.execute();
                        }
                    });
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "MPIN_TAG");
                }else{
                    Toast.makeText(getActivity(), "Insufficient Balance", Toast.LENGTH_SHORT).show();
                }
            });

            // consume all keys; back closes the dialog
            dialog.setOnKeyListener((dialog12, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the payment body from the amount, stan and crrn returned by the lookup, plus the
     * MPIN. The amount is sent as the server's text, commas included. Returns null if any put
     * throws.
     */
    private JSONObject postTxn(InsurancePayment insurancePayment, String mPin) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put( "appId", GeneralPref.getAppId());
            jsonObject.put( "id", GeneralPref.getCustId());
            jsonObject.put( "lat", LatLngPref.getLat());
            jsonObject.put( "lng", LatLngPref.getLng());
            jsonObject.put( "amount", insurancePayment.getFinalAmount());
            jsonObject.put( "stan", insurancePayment.getStan());
            jsonObject.put( "crrn", insurancePayment.getCrrn());
            jsonObject.put("mpin",mPin);
            String TAG = "request : " + jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }

    private void showDialogBox(InsurancePayment insurancePayment) {
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_NoActionBar);
        dialog.setContentView(R.layout.dialog_insurance_details);
        FontTextViewbold customerName = dialog.findViewById(R.id.addressTextView);
        customerName.setText(insurancePayment.getAddress());
        dialog.show();
    }

    /**
     * Shows the result of a completed payment in a non-cancelable dialog with a transparent
     * background. Its proceed button starts MainActivity and calls finishAffinity, which finishes
     * this activity and the activities below it in the task that share its affinity.
     */
    public void custumdialogSucess(String str_title, String str_msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView msg_text = view.findViewById(R.id.dialog_msg);
        TextView title_text = view.findViewById(R.id.title);
        title_text.setText(str_title);
        msg_text.setText(str_msg);
        builder.setView(view);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), MainActivity.class));
                activity.finishAffinity();
            }
        });
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        float dpWidth = 320;
        float dpheight = 340;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float scaleFactor = displayMetrics.density;
        // Converts dp to pixels with the screen density, so 320 dp at density 2.0 gives 640 px
        // wide and 340 dp gives 680 px high.
        layoutParams.width = (int) (dpWidth * scaleFactor);
        layoutParams.height = (int) (dpheight * scaleFactor);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Uses the same sizing steps as the success dialog but with its own layout at 300 by 320 dp.
     * Proceed only dismisses this dialog, so the user stays on this screen and can try again.
     */
    public void custumdialogfailure(String str_title, String str_msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView msg_text = view.findViewById(R.id.dialog_msg);
        TextView title_text = view.findViewById(R.id.title);
        title_text.setText(str_title);
        msg_text.setText(str_msg);
        builder.setView(view);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        float dpWidth = 300;
        float dpheight = 320;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float scaleFactor = displayMetrics.density;
        layoutParams.width = (int) (dpWidth * scaleFactor);
        layoutParams.height = (int) (dpheight * scaleFactor);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Reads both fields on every click. The text is not trimmed, so a value made only of spaces
     * counts as filled.
     */
    @Override
    public void onClick(View view) {

        String policyNumber = policyNumberEditText.getText().toString();
        String dateOfBirth = dateOfBirthEditText.getText().toString();

        switch (view.getId()) {
            case R.id.checkBttn:
                // The policy number is checked first, so when both fields are empty only that
                // field gets the error and the focus.
                if (!policyNumber.isEmpty()) {
                    if (!dateOfBirth.isEmpty()) {
                        String url = "https://api.payments.example/Service.svc/checknchlnpiinsurancetxn";

                        // The insurer id comes from the Insurance read from the arguments in
                        // onViewCreated.
                        InsuranceCheckPaymentAsync paymentAsync = new InsuranceCheckPaymentAsync(getActivity(),
                                getRequestParam(insurance.getInsuranceId(), policyNumber, dateOfBirth),
                                url, new InsuranceCheckPaymentAsync.InsurancePaymentInterface() {
                            @Override
                            public void onSuccess(InsurancePayment insurancePayment) {
                                paymentInsurance(insurancePayment);
                            }

                            @Override
                            public void onFailed(String message) {
                                // Receives both the server's own failure messages and the task's
                                // generic message for an unreadable reply.
                                custumdialogfailure("Failed", message);
                            }
                        });
                        paymentAsync.execute();
                    } else {
                        dateOfBirthEditText.setError("Date of birth required");
                        dateOfBirthEditText.requestFocus();
                    }
                } else {
                    policyNumberEditText.setError("Policy number required");
                    policyNumberEditText.requestFocus();
                }

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inurance_check_payment, container, false);
    }

    /**
     * Sets the title again each time the fragment returns to the foreground. It also gives key
     * focus to the root view so that the back key reaches the listener below.
     */
    @Override
    public void onResume() {
        super.onResume();
        title.setText("Insurance Payment");
        View view = getView();
        if (view == null) {
            return;
        }
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            // Both the down and the up events of a back press reach this listener, so acting only
            // on ACTION_UP handles each press once.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                title.setText("Share");
                getFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Casts the host to InsuranceActivity because the toolbar comes from it. Any other host
        // activity throws ClassCastException here.
        title = ((InsuranceActivity) getActivity()).getToolbar().findViewById(R.id.title);
        title.setText("Insurance Payment");

        ((InsuranceActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        activity = getActivity();
        // The arguments must hold an Insurance under the key "insurance". The insurer name shown
        // here and the id sent in the lookup both come from it.
        insurance =  getArguments().getParcelable("insurance");

        insuranceCompanyTextView = view.findViewById(R.id.insuranceCompanyTextView);
        policyNumberEditText = view.findViewById(R.id.policyNumberEditText);
        dateOfBirthEditText = view.findViewById(R.id.dateOfBirthEditText);
        checkBttn = view.findViewById(R.id.checkBttn);
        // onClick acts only on the check button's id.
        checkBttn.setOnClickListener(this);
        insuranceCompanyTextView.setText(insurance.getInsuranceName());

        // Date select

        // Create an instance of the Calendar
        calendar = Calendar.getInstance();
        // Create an OnDateSetListener to listen to date
        // selection events
        DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                // This piece of code executes
                // when a date has been selected from the dialog

                // Set the year, month, day fields
                // of the Calendar instance with
                // the values from the DatePicker
                calendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored as
                // it is; March arrives as 2.
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Call the method that creates the
                // string representation of the date
                formatDate();
            }
        };

        // Each tap opens a new picker that starts at the calendar's current date, which is today
        // until a date has been chosen.
        dateOfBirthEditText.setOnClickListener(v -> new DatePickerDialog(getActivity(),
                R.style.DialogTheme,
                d,
                // Set the initial date to show when the dialog is opened
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show());

    }
}
