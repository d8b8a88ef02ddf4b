/*
 * Shows the customer found by the lookup and lets the user pick a renewal plan before paying. The
 * SkyNet arrives in the arguments under "data", and onViewCreated fills the name, id and
 * bill-amount views from it. It then binds the plans to a spinner whose selection writes the plan
 * id into planId and the plan amount into the editable amount field. Submit passes these to
 * submitTo, which runs a CheckRewardAPI call and, when that hides its dialog, opens a
 * BillPayListSheet. The toolbar navigation and the back key both pop the back stack inclusively to
 * "fragment".
 */
package net.calleza.QPay.Billpayment.skynet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.barahi.BarahiNetFragment;
import net.calleza.QPay.Billpayment.barahi.Plans;
import net.calleza.QPay.Billpayment.barahi.adapter.SpinnerAdapterBarahi;
import net.calleza.QPay.Billpayment.skynet.model.SkyNet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.FontTextViewRegular;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class SkyTvSelectFragment extends Fragment implements View.OnClickListener {

    public static String TAG= SkyTvSelectFragment.class.getSimpleName();

    /**
     * Set from the "data" argument in onViewCreated; onClick and submitTo use its customer id.
     */
    private SkyNet skyNet;
    private FontTextViewRegular customerNameTextView,customerIdTextView,billAmountTextView;
    private AppCompatSpinner packageSpinner;
    private AppCompatEditText amountEditText;
    private AppCompatButton submitBttn;
    /**
     * Plan id of the selected spinner row, first set to plan 0 in onViewCreated and then updated
     * by the spinner listener.
     */
    private  String planId;


    /**
     * Both parameters are ignored and the arguments bundle is left empty, so the caller must put
     * "data" in the arguments itself, as SkyTvFragment does.
     */
    public static SkyTvSelectFragment newInstance(String param1, String param2) {
        SkyTvSelectFragment fragment = new SkyTvSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

/**
 * Spinner positions index the same plan list the adapter receives, so position n maps to
 * getPlans().get(n). Selecting a row overwrites any amount the user typed with that plan's
 * PlanAmount.
 */
private  void setPackagesSpinner(){
    SpinnerAdapterBarahi spinnerAdapterBarahi=new SpinnerAdapterBarahi(getContext(), (ArrayList<Plans>) skyNet.getPlans());
    packageSpinner.setAdapter(spinnerAdapterBarahi);
    packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            planId=skyNet.getPlans().get(position).getPlanId();
            amountEditText.setText(skyNet.getPlans().get(position).getPlanAmount());

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    });

}
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.submitBttn) {

            submitTo(amountEditText.getText().toString(), skyNet.getCustomerId(),planId);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sky_tv_select, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused for the key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                // Only the key-up of BACK is consumed; the key-down and all other keys return
                // false and pass through.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK){

                    ((InternetPayActivity)getActivity()).titleText.setText("Sky Tv Bill Payment ");
                    // Pops inclusively to "fragment", as the toolbar navigation does, after resetting the title.
                    getActivity().getSupportFragmentManager().popBackStack("fragment",FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((InternetPayActivity)getActivity()).titleText.setText("Sky Tv Bill Payment ");
        ((InternetPayActivity)getActivity()).getToolbar().setNavigationOnClickListener((View v) -> {
            this.getActivity().getSupportFragmentManager()
                    .popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });

        Bundle bundle=this.getArguments();
        if (bundle!=null)
        skyNet=bundle.getParcelable("data");

        customerNameTextView=view.findViewById(R.id.customerNameTextView);
        customerIdTextView=view.findViewById(R.id.customerIdTextView);
        billAmountTextView=view.findViewById(R.id.billAmountTextView);
        packageSpinner=view.findViewById(R.id.packagesSpinner);
        amountEditText=view.findViewById(R.id.amountEditText);
        submitBttn=view.findViewById(R.id.submitBttn);

        customerIdTextView.setText(skyNet.getCustomerId());
        customerNameTextView.setText(skyNet.getCustomerName());
        billAmountTextView.setText("NPR "+skyNet.getBillamount());

        submitBttn.setOnClickListener(this);
        setPackagesSpinner();
         // Matches the spinner's starting position 0. With no plans, planId stays unset.
         if (!skyNet.getPlans().isEmpty()) {
             planId=skyNet.getPlans().get(0).getPlanId();
         }


    }

    /**
     * onClick fills these as amount text, customer id and planId, so cellnumber carries the
     * customer id and userId carries the plan id.
     */
    public void submitTo(String Amount, String cellnumber,String userId) {
        FragmentActivity ctx = getActivity();
        QPayProgressDialog progressDialog = new QPayProgressDialog(ctx);

        new Decimalformate();
        // The amount is normalized by Decimalformate, parsed with Double.valueOf and turned back
        // into text for CheckRewardAPI; for example, normalized text "500.00" is passed on as
        // "500.0".
        double d = Double.valueOf(Decimalformate.decimalFormate(Amount));
        String money = String.valueOf(d);
        // Sky TV's code, the one the payment sheet below receives.
        String byte_code="312";

        // The progress dialog is shown and dismissed only through these callbacks, which are
        // handed to CheckRewardAPI.
        DialogInterface dialogInterface=new DialogInterface() {
            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // The dialog is dismissed even when the fragment has been detached, but the
                // payment sheet opens only while the fragment is still added, since it needs the
                // activity's fragment manager.
                if (!isAdded()) return;

                Bundle mBundle = new Bundle();
                new Decimalformate();
                // The sheet receives the normalized amount text, not the double string sent to
                // CheckRewardAPI, along with an empty cash_Id.
                mBundle.putString("money",Decimalformate.decimalFormate(Amount));
                mBundle.putString("byt_code", "312");
                mBundle.putString("cell_number",cellnumber);
                mBundle.putString("user_id",userId);
                mBundle.putString("cash_Id","");
                BillPayListSheet fragment = new BillPayListSheet();
                fragment.setArguments(mBundle);
                fragment.show(getActivity().getSupportFragmentManager(), getTag());

            }

            @Override
            public void showDialog() {

                progressDialog.show();
            }
        };

        CheckRewardAPI checkRewardAPI = new CheckRewardAPI(money,
                byte_code,dialogInterface);
        checkRewardAPI.execute();

    }
}
