/*
 * Looks up a Nepal Life policy by number and, when it is found, shows its details and lets the
 * user continue to the payment list. The search button rejects an empty policy number with an
 * inline error. Otherwise it hides the keyboard and starts NepallifeCheckpayment, which reads the
 * number through getPolicyNumber, drives the shared progress dialog through showDialog and
 * hideDialog, and finishes with either showLayout or showError. The progress dialog is created in
 * onViewCreated and dismissed in onPause. The host activity must be a UtilitybillPay, because its
 * toolbar title is set through a cast.
 */
package net.calleza.QPay.Billpayment.inusurance;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import net.calleza.QPay.Billpayment.BillpayList;
import net.calleza.QPay.Billpayment.utility.UtilitybillPay;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class NepalLifeInsuranceFragment extends Fragment implements DialogInterface {
    private TextInputLayout inputLayoutId;
    private QPayProgressDialog qPayProgressDialog;
    private EditText policyNumber;

    public NepalLifeInsuranceFragment() {
        // Required empty public constructor
    }

    /**
     * Called by NepallifeCheckpayment while it builds its request, and it reads the field each
     * time rather than a value saved at click time.
     */
    public String getPolicyNumber() {
        return policyNumber.getText().toString();
    }

    /**
     * Builds a non-cancelable dialog from a custom layout, and only the proceed view can dismiss
     * it.
     */
    public void showError(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        View view1 = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView textView = view1.findViewById(R.id.dialog_msg);
        TextView header = view1.findViewById(R.id.title);
        header.setText("Failed!");
        textView.setText(message);
        dialog.setView(view1);
        dialog.setCancelable(false);
        AlertDialog alertDialog = dialog.create();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceed = view1.findViewById(R.id.proceed_txt);
        proceed.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
        // The size is applied after show() and converts 300 x 320 dp to pixels: at density 2.0
        // that is 600 x 640 px, centred.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        layoutParams.width = (int) (300 * density);
        layoutParams.height = (int) (320 * density);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nepallife, container, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the progress dialog from staying on screen when the fragment is
        // paused while a lookup is running.
        if (qPayProgressDialog != null) qPayProgressDialog.dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((UtilitybillPay) getActivity()).setToolbar_text("Nepal Life Insurance");
        inputLayoutId = view.findViewById(R.id.inputLayoutId);
        policyNumber = view.findViewById(R.id.policyNumber);
        policyNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears a shown error and hides the layout holding it, so the error goes
                // away as soon as the user starts correcting the number.
                inputLayoutId.setVisibility(View.GONE);
                inputLayoutId.setError(null);
            }
        });
        // Created once per view and shared by showDialog, hideDialog and onPause.
        qPayProgressDialog = new QPayProgressDialog(getContext());
        view.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString() never returns null here, so only the empty check decides. A value
                // made only of spaces passes and is sent as the policy number.
                if (policyNumber.getText().toString() == null || policyNumber.getText().toString().isEmpty()) {
                    inputLayoutId.setVisibility(View.VISIBLE);
                    inputLayoutId.setError("Enter Policy Number");
                } else {
                    Utility.hideSoftkey(getActivity());
                    // A new task is made for each press, because an AsyncTask can be executed only
                    // once.
                    NepallifeCheckpayment nepallifeCheckpayment = new NepallifeCheckpayment(NepalLifeInsuranceFragment.this);
                    nepallifeCheckpayment.execute();
                }
            }
        });
    }

    @Override
    public void showDialog() {
        qPayProgressDialog.show();
    }

    @Override
    public void hideDialog() {
        qPayProgressDialog.dismiss();
    }

    /**
     * Called with the first element of the response's data array. The details panel is made
     * visible before it is filled, so a JSONException from a missing key leaves the panel showing
     * with the fields filled up to that key.
     */
    public void showLayout(JSONObject data) {
        LinearLayout paymentDetails = getView().findViewById(R.id.paymentDetails);
        paymentDetails.setVisibility(View.VISIBLE);
        try {
            TextView customerName = getView().findViewById(R.id.customerName);
            // This local TextView shadows the policyNumber input field for the rest of this
            // method.
            TextView policyNumber = getView().findViewById(R.id.policyNo);
            TextView paymentMode = getView().findViewById(R.id.paymentMode);
            TextView dueDate = getView().findViewById(R.id.dueDate);
            TextView status = getView().findViewById(R.id.status);
            TextView totalBalance = getView().findViewById(R.id.totalBalance);
            TextView billAmount = getView().findViewById(R.id.billAmount);
            customerName.setText(data.getString("Name"));
            policyNumber.setText(data.getString("PolicyNo"));
            paymentMode.setText(data.getString("PaymentMode"));
            dueDate.setText(data.getString("DueDate"));
            status.setText(data.getString("Status"));
            // An empty TotalBalance or BillAmount leaves that view's existing text untouched
            // instead of showing a bare "NPR ".
            if (!data.getString("TotalBalance").isEmpty())
                totalBalance.setText("NPR " + data.getString("TotalBalance"));
            if (!data.getString("BillAmount").isEmpty())
                billAmount.setText("NPR " + data.getString("BillAmount"));


            // Each successful lookup sets a new listener that replaces the last one, so submit
            // always uses the most recent response held in data.
            getView().findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // BillAmount is passed on as the server sent it. cell_number carries the
                    // policy number returned, not the one typed in the field since.
                    Intent intent = new Intent(getActivity(), BillpayList.class);
                    try {
                        // The stored name and all extras come from the server response, and
                        // byt_code 701 matches the billPayCode sent in the lookup.
                        GeneralPref.setUsernameWordlink(data.getString("Name"));
                        intent.putExtra("money", data.getString("BillAmount"));
                        intent.putExtra("byt_code", "701");
                        intent.putExtra("cell_number", data.getString("PolicyNo"));
                        intent.putExtra("user_id", data.getString("Name"));
                        intent.putExtra("sc_no","");
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
