/*
 * Lets the user look up a customer id, pick one of the returned service packages and start a
 * payment for it. The search button stores the typed id in pendingId and runs Vianetcheckpayment,
 * which calls back through showDialog, getUserId, hideDialog and then showLayout or showError.
 * showLayout copies pendingId into searchedId and fills the package spinner, whose selection
 * listener keeps amount and officeCode matched to the chosen package. The submit button passes
 * those two fields to submitTo, which runs a reward check and opens BillPayListSheet once that
 * check hides its dialog.
 */
package net.calleza.QPay.Billpayment.vianet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.Utility;

public class ViaNetFragment extends Fragment implements DialogInterface {
    private boolean billPayList = true;
    /**
     * Set only by the spinner selection listener in showLayout, together with officeCode; both
     * stay null until a package list has been shown and an item selected.
     */
    private String amount;
    private EditText customerId;
    private TextView amountText;
    private String officeCode;
    /**
     * pendingId holds the id sent with the latest search, while searchedId takes that value only
     * when a search succeeds, so a failed search leaves the id of the shown result in place.
     */
    private String pendingId;
    private String searchedId;
    private LinearLayout searchResultLayout;

    /**
     * Progress dialog for the lookup task, shown and hidden through showDialog and hideDialog; it
     * is created in onViewCreated and dismissed in onPause so it does not stay up after the
     * fragment leaves the foreground.
     */
    private QPayProgressDialog qPayProgressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.vianet_fragment, container, false);
        return inflatedView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qPayProgressDialog != null) {
            qPayProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events, otherwise the Back
        // listener below is never called.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed; it pops the back stack up to and including
                // the entry named "fragment". Every other event returns false and gets normal
                // handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qPayProgressDialog = new QPayProgressDialog(getContext());
        customerId = view.findViewById(R.id.customerId);
        amountText = view.findViewById(R.id.amountText);
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(view1 -> getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE));
        // Clears the error shown for an empty id as soon as the text changes again.
        customerId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                customerId.setError(null);
            }
        });
        view.findViewById(R.id.searchVianet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only id shows an inline error and starts no request.
                if (customerId.getText().toString().trim() == null || customerId.getText().toString().trim().isEmpty()) {
                    customerId.setError("Enter Customer Id");
                    customerId.requestFocus();
                } else {
                    Utility utility = new Utility();
                    utility.hideSoftkey(getActivity());
                    // The untrimmed text is stored, matching getUserId, which the task reads to
                    // build its request.
                    pendingId = customerId.getText().toString();
                    // The task holds this fragment and calls back into it on the main thread
                    // before and after the network call.
                    new Vianetcheckpayment(ViaNetFragment.this).execute();
                }

            }
        });
        searchResultLayout = view.findViewById(R.id.searchResultLayout);
        view.findViewById(R.id.idSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the amount and office code last set by the package spinner.
                submitTo(amount, officeCode);
            }
        });


    }

    public String getUserId() {
        return customerId.getText().toString();
    }

    /**
     * Formats the amount with Decimalformate and runs CheckRewardAPI with it and bill code 302.
     * The anonymous DialogInterface shows a local progress dialog when the check starts, and when
     * the check hides it, builds the arguments for BillPayListSheet and shows that sheet.
     */
    public void submitTo(String amount, String userId) {
        Context context = getContext();
        // This is a separate dialog from the field of the same name, so the reward check and the
        // lookup each control their own dialog.
        QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(context);
        String money = Decimalformate.decimalFormate(amount);
        CheckRewardAPI checkRewardAPI = new CheckRewardAPI(String.valueOf(money), "302", new DialogInterface() {
            @Override
            public void showDialog() {
                qPayProgressDialog.show();
            }

            @Override
            public void hideDialog() {
                qPayProgressDialog.dismiss();
                // Stops if the fragment was detached while the check ran, because getActivity and
                // getTag below need an attached fragment.
                if (!isAdded()) return;

                Bundle bundle = new Bundle();
                bundle.putString("money", Decimalformate.decimalFormate(amount));
                bundle.putString("byt_code", "302");
                // cell_number carries the customer id of the shown result, while user_id carries the second
                // argument, which is the office code when called from the submit button.
                bundle.putString("cell_number", searchedId);
                bundle.putString("user_id", userId);
                BillPayListSheet addEmployeesFragment = new BillPayListSheet();
                addEmployeesFragment.setArguments(bundle);
                addEmployeesFragment.show(getActivity().getSupportFragmentManager(), getTag());
            }
        });
        checkRewardAPI.execute();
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
     * Shows a dialog that cannot be cancelled, with the title "Failed!" and the given reason; it
     * closes only through its proceed button.
     */
    public void showError(String reason) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getContext());
        View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail,
                null);
        TextView dialogMessage = ((TextView) view.findViewById(R.id.dialog_msg));
        ((TextView) view.findViewById(R.id.title)).setText("Failed!");
        dialogMessage.setText(reason);
        builder.setView(view);
        builder.setCancelable(false);
        final Dialog alternatedialog;
        alternatedialog = builder.create();
        alternatedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alternatedialog.dismiss();
            }
        });

        // The size is set after show(). The current window attributes are copied and then set to
        // 300 by 320 dp, centred; at density 2.0 that is 600 by 640 pixels.
        alternatedialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alternatedialog.getWindow()
                .getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300.0F * density);
        lp.height = (int) (320.0F * density);
        lp.gravity = Gravity.CENTER;
        alternatedialog.getWindow().setAttributes(lp);
    }

    /**
     * Called by the lookup task on success with the parsed packages and the customer's name and
     * id, which fill the result views before the layout is made visible.
     */
    public void showLayout(ArrayList<Vinetmodel> data, String name, String custId) {
        TextView customerName = getView().findViewById(R.id.customerName);
        TextView custIdText = getView().findViewById(R.id.custId);
        customerName.setText(name);
        custIdText.setText(custId);
        // The id is recorded only here, so the cell_number that submitTo sends belongs to the
        // customer whose result is on screen.
        searchedId = pendingId;
        searchResultLayout.setVisibility(View.VISIBLE);
        Spinner volumePackage = getView().findViewById(R.id.volumePackage);
        // Each successful search sets a new adapter, which replaces the previous package list.
        volumePackage.setAdapter(new SpineerDapterVinet(getContext(), data));
        volumePackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // data is the same list the adapter shows, so position i picks the matching
                // package for amount, office code and the amount text.
                amount = data.get(i).getAmount();
                officeCode = data.get(i).getOfficeCode();
                amountText.setText(amount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
