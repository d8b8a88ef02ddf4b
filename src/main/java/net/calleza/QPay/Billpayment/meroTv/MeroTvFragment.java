/*
 * Drives a lookup-then-pay screen. The check button validates the typed id and starts
 * MeroTvCheckpaymentAPI, which calls setValues back with the account record; setValues fills the
 * details, swaps the lookup view for the details view and passes the parsed plans to setLayout.
 * setLayout wires two radio buttons that choose between a spinner of plans and a free amount,
 * whose listeners write amount, PlanId and the views' visibility. Confirm reads those fields
 * together with Id and OpenPlanId, runs CheckRewardAPI and, once its hideDialog callback fires,
 * opens BillPayListSheet with the chosen amount and plan.
 */
package net.calleza.QPay.Billpayment.meroTv;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Objects;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeroTvFragment extends Fragment {
    private EditText meroTvEditext;
    /**
     * Set from SmartCardId in the lookup response rather than from the typed text; sent to the
     * sheet as cell_number.
     */
    private String Id;
    /**
     * Captured on confirm and read later in the CheckRewardAPI callback, so they are fields rather
     * than locals.
     */
    private String amount_pay = "";
    private String plan_id = "";
    /**
     * Plan id sent when the user enters a free amount instead of picking a plan.
     */
    private String OpenPlanId;
    private RadioButton seteclPackage;
    EditText inputAmount;
    RadioButton inputAmountRadio;
    FrameLayout selectPackage;
    /**
     * Written by the spinner listeners and cleared when the free-amount radio is checked.
     */
    String amount;
    String PlanId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mero_tv_fragment,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One progress dialog is shared by every lookup started from this view.
        QPayProgressDialog dialog = new QPayProgressDialog(getContext());

        Button checkPayment = view.findViewById(R.id.meroTvCheckPayment);
        meroTvEditext = getView().findViewById(R.id.meroTvEditext);
        meroTvEditext.setMaxLines(1);
        checkPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input shows an inline error instead of starting a request; text made only
                // of spaces still passes.
                if(meroTvEditext.getText().toString()!=null && !meroTvEditext.getText().toString().isEmpty()) {

                    new Utility().hideSoftkey(getActivity());

                    // The anonymous DialogInterface lets the task show and hide this fragment's
                    // dialog, and passing this fragment lets the result come back through
                    // setValues.
                    new MeroTvCheckpaymentAPI(new DialogInterface() {
                        @Override
                        public void hideDialog() {
                            dialog.dismiss();
                        }

                        @Override
                        public void showDialog() {
                            dialog.show();
                        }
                    },getContext(),getMeroId(),MeroTvFragment.this).execute();
                }
                else
                {
                    meroTvEditext.setError("Enter Smart Id");
                    meroTvEditext.requestFocus();
                }
            }
        });

        meroTvEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the "Enter Smart Id" error as soon as the text changes.
                meroTvEditext.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Runs from onPostExecute on the main thread. The views are switched before parsing, so a
     * missing key throws, is caught and leaves a partly filled screen without setLayout; for
     * example, a record lacking "Plan" still shows name, card id, balance and TV count but no plan
     * controls.
     */
    public void setValues(JSONObject data) {
        LinearLayout lookupView = getView().findViewById(R.id.lookupView);
        LinearLayout detailsView = getView().findViewById(R.id.detailsView);
        LinearLayout packageDetailsList = getView().findViewById(R.id.packageDetailsList);
        packageDetailsList.setVisibility(View.VISIBLE);

        detailsView.setVisibility(View.VISIBLE);
        lookupView.setVisibility(View.GONE);
        TextView username = getView().findViewById(R.id.username);
        TextView smartCardId = getView().findViewById(R.id.smartCardId);
        TextView currentBalance = getView().findViewById(R.id.currentBalance);
        TextView noOfTv = getView().findViewById(R.id.noOfTv);
        try {
            // The balance is formatted with Decimalformate and prefixed with "NPR".
            currentBalance.setText("NPR "+new Decimalformate().decimalFormate(data.getString("CurrentBalance")));
            username.setText(data.getString("CustomerName"));
            smartCardId.setText(data.getString("SmartCardId"));
            noOfTv.setText(data.getString("NoOfTv"));
             JSONArray plans = data.getJSONArray("Plan");
             Id = data.getString("SmartCardId");
            OpenPlanId = data.getString("OpenPlanId");
            // The customer name is also stored in GeneralPref.
            GeneralPref.setUsernameWordlink(data.getString("CustomerName"));
             ArrayList<MeroTvPlan> meroTvPlans = new ArrayList<>();
             // Plans are copied in response order, so spinner position i matches index i of
             // meroTvPlans.
             for(int i =0;i<plans.length();i++){
                 JSONObject planJson = plans.getJSONObject(i);
                 MeroTvPlan mplan = new MeroTvPlan();
                 mplan.setAmount(planJson.getString("Amount"));
                 mplan.setPlanId(planJson.getString("PlanId"));
                 mplan.setPlanName(planJson.getString("PlanName"));
                 meroTvPlans.add(mplan);
             }

             setLayout(meroTvPlans);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens in package mode: package radio checked, spinner shown, amount field hidden.
     */
    private void setLayout(ArrayList<MeroTvPlan> plans) {

        seteclPackage = (RadioButton) getView().findViewById(R.id.seteclPackage);
         inputAmountRadio = (RadioButton) getView().findViewById(R.id.inputAmountRadio);
         selectPackage = (FrameLayout) getView().findViewById(R.id.selectPackage);
         inputAmount = getView().findViewById(R.id.amountEnter);
        Spinner spinner = getView().findViewById(R.id.spineerPackageType);
        MeroTvAdapter adapter = new MeroTvAdapter(getContext(),plans);

        seteclPackage.setChecked(true);
        inputAmountRadio.setChecked(false);
        selectPackage.setVisibility(View.VISIBLE);
         // Once laid out with items, the spinner reports its initial selection through this
         // listener, so amount and PlanId normally start with the first plan's values.
         spinner.setAdapter(adapter);
         spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                 amount = plans.get(i).getAmount();
                 PlanId = plans.get(i).getPlanId();
             }

             @Override
             public void onNothingSelected(AdapterView<?> adapterView) {
                 // Falls back to the first plan's amount only; PlanId keeps its previous value.
                 amount=plans.get(0).getAmount();
             }
         });
        inputAmount.setVisibility(View.GONE);
        inputAmountRadio.setChecked(false);
        // The two radio buttons are kept exclusive by these listeners, each unchecking the other
        // when it becomes checked.
        seteclPackage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    selectPackage.setVisibility(View.VISIBLE);
                    // Re-assigning the adapter returns the spinner to its first plan, so switching
                    // back to package mode resets the choice through the listener below.
                    spinner.setAdapter(adapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            amount = plans.get(i).getAmount();
                            PlanId = plans.get(i).getPlanId();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            amount=plans.get(0).getAmount();
                        }
                    });
                    inputAmount.setVisibility(View.GONE);
                    inputAmountRadio.setChecked(false);
                }
            }
        });

        inputAmountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    // Clearing both fields stops a package picked earlier from being sent with a
                    // typed amount.
                    PlanId ="";
                    amount ="";
                    inputAmount.setVisibility(View.VISIBLE);
                    selectPackage.setVisibility(View.GONE);
                    seteclPackage.setChecked(false);

                }
            }
        });
        Button confirm = getView().findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QPayProgressDialog dialog = new QPayProgressDialog(getContext());
                // The mode is decided by seteclPackage alone: plan "500"/"P1" gives amount_pay
                // "500" and plan_id "P1", while a typed "250" gives amount_pay "250" and plan_id
                // OpenPlanId.
                if (!seteclPackage.isChecked()) {
                    amount_pay = inputAmount.getText().toString();
                    plan_id = OpenPlanId;
                } else {
                    amount_pay = amount;
                    plan_id = PlanId;
                }

                // The amount must parse as a positive number; "abc" or "0" makes parseAmount yield
                // 0 and the click does nothing, with no message.
                if(amount_pay != null && !amount_pay.isEmpty() && parseAmount(amount_pay) > 0) {
                    // The sheet is opened from hideDialog, so it appears only when CheckRewardAPI
                    // calls that callback.
                    new CheckRewardAPI(amount_pay,"208",new DialogInterface(){
                          public void showDialog(){
                              dialog.show();
                          }

                          @Override
                          public void hideDialog() {
                              dialog.dismiss();
                              // The dialog is dismissed first so it closes even when the fragment
                              // has already been removed.
                              if (!isAdded()) return;

                              // cell_number carries the card id from the lookup and user_id
                              // carries the plan id.
                              Bundle b = new Bundle();
                              b.putString("money",amount_pay);
                              b.putString("byt_code","208");
                              b.putString("cell_number",Id);
                              b.putString("user_id",plan_id);

                              BillPayListSheet sheet = new BillPayListSheet();
                              sheet.setArguments(b);
                              FragmentActivity activity = getActivity();
                              // A fragment already left when this callback runs returned above.
                              Objects.requireNonNull(activity);
                              sheet.show(activity.getSupportFragmentManager(), getTag());
                          }
                      }).execute();
                }
            }
        });

    }

    /**
     * Text that is not a number, such as "12a", returns 0, which confirm treats as invalid; "12.5"
     * returns 12.5.
     */
    private static double parseAmount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the raw text, untrimmed, which is sent as opt1.
     */
    public String getMeroId(){
        return meroTvEditext.getText().toString();
    }

}
