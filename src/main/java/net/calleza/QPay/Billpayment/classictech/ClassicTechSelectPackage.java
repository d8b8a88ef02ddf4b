/*
 * Lets the user pick one of the ClassicTech packages found by ClassicTechFragment and starts its
 * payment. onViewCreated reads the user id, package list and session id from the arguments and
 * fills the spinner. Each selection stores the package's amount, name and duration in fields and
 * copies the amount into the edit text. Submit passes those fields and the session id to submitTo,
 * which runs a reward check and opens the bill-pay sheet from the check's hideDialog callback. The
 * back key and the toolbar arrow pop back through ClassicTechFragment.TAG.
 */
package net.calleza.QPay.Billpayment.classictech;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class ClassicTechSelectPackage extends Fragment implements View.OnClickListener {

    private ArrayList<ClassicTech> packages;
    private AppCompatSpinner packagesSpinner;
    private LinearLayout amountLayout;
    /**
     * amount, packageName and duration are set only by spinner selection and stay null until the
     * spinner reports one.
     */
    private String amount, packageName, sessionId, duration;
    private AppCompatTextView userIdTextView;
    private AppCompatEditText amountEditText;
    private AppCompatButton submitBttn;
    private boolean billPayList = true;
    private String userId;

    private void setPackagesSpinner() {
        SpinnerAdapterClassicTech adapter = new SpinnerAdapterClassicTech(getContext(), this.packages);
        packagesSpinner.setAdapter(adapter);
        packagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up by position in the same list given to the adapter; the amount field is
                // rewritten on each selection.
                amount = packages.get(position).getAmount();
                packageName = packages.get(position).getPackages();
                duration = packages.get(position).getDuration();
                amountEditText.setText(amount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submitBttn) {
            // With no packages there is nothing to pay for, so only a toast is shown.
            if(packages == null || packages.isEmpty()) {
                Toast.makeText(getActivity(), "Please select package", Toast.LENGTH_SHORT).show();
            }
            else
             submitTo(amount, packageName, sessionId, duration);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classictech_package, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus in touch mode lets the root view receive the back key handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((InternetPayActivity)getActivity()).titleText.setText("ClassicTech Bill Payment");
                    // Inclusive pop removes the entry added under ClassicTechFragment.TAG, which
                    // returns to the user id screen.
                    getFragmentManager().popBackStack(ClassicTechFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).titleText.setText("ClassicTech");
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(view1 -> {
            ((InternetPayActivity) getActivity()).titleText.setText("ClassicTech Bill Payment");
            getFragmentManager().popBackStack(ClassicTechFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        });
        Bundle bundle = getArguments();
        // These keys match the ones written by ClassicTechFragment's onSuccess.
        if(bundle != null) {
            userId = bundle.getString("userid");
            packages = bundle.getParcelableArrayList("packages");
            sessionId = bundle.getString("sessionId");
        }
        userIdTextView = view.findViewById(R.id.userIdTextView);
        packagesSpinner = view.findViewById(R.id.packagesSpinner);
        amountLayout = view.findViewById(R.id.amountLayout);
        amountEditText = view.findViewById(R.id.amountEditText);
        submitBttn = view.findViewById(R.id.submitBttn);
        submitBttn.setOnClickListener(this);
        userIdTextView.setText(userId);

        // Runs after the views are found, since the selection listener writes into amountEditText.
        setPackagesSpinner();
    }

    /**
     * The amount is normalized through a Double for the reward check; the sheet later gets
     * decimalFormate of the raw text instead.
     */
    public void submitTo( final String amount, final String cellNumber,  final String userId, final String cashId){
        FragmentActivity activitys = getActivity();
        final QPayProgressDialog progressDialog = new QPayProgressDialog(activitys);

        String amt =String.valueOf(Double.valueOf(Decimalformate.decimalFormate(amount)));
        DialogInterface dialogCallback = new DialogInterface(){

            @Override
            public void showDialog() {
                progressDialog.show();
            }

            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // After the check the fragment may be detached, when getActivity() returns null,
                // so it stops once the dialog is closed.
                if (!isAdded()) return;
                Bundle bundle = new Bundle();
                Decimalformate decimalformates = new Decimalformate();
                String amt = decimalformates.decimalFormate(amount);
                bundle.putString("money", amt);
                // Same code as the one given to the reward check below; the two must stay equal.
                bundle.putString("byt_code", "316");
                bundle.putString("cell_number",cellNumber);
                bundle.putString("user_id", userId);
                // In this flow cash_Id carries the package duration.
                bundle.putString("cash_Id", cashId);
                BillPayListSheet billPayListSheet = new BillPayListSheet();
                billPayListSheet.setArguments(bundle);
                billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
            }
        };
        // The sheet opens only if CheckRewardAPI calls hideDialog on this callback.
        CheckRewardAPI rewardAPI = new CheckRewardAPI(amt, "316", dialogCallback);
        rewardAPI.execute();
    }
}
