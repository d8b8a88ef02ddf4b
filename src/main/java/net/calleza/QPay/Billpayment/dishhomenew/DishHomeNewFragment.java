/*
 * Runs a two-step bill payment screen for a smart-ID account. The check button sends the entered
 * ID through DishHomeNewCheckPaymentAPI, which calls setValues with the account record. setValues
 * swaps the lookup view for the details, builds the package list and then calls setLayout.
 * setLayout wires two radio buttons that choose between a listed package and a typed amount, plus
 * a confirm button that runs CheckRewardAPI and then opens BillPayListSheet with the amount,
 * customer ID and plan ID. Because customerIdView and the confirm listener are only set up by
 * setValues, confirming cannot happen before a successful lookup.
 */
package net.calleza.QPay.Billpayment.dishhomenew;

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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class DishHomeNewFragment extends Fragment {

    private EditText DishHomeEditext;
    private AppCompatEditText amountEditText;
    /**
     * Customer ID read from the details view at confirm time and passed on as cell_number.
     */
    private String Id;
    private RadioButton seteclPackage;
    FrameLayout selectPackage;
    EditText inputAmount;
    RadioButton inputAmountRadio;
    /**
     * Values of the spinner's current package; both are cleared when the typed-amount option is
     * chosen.
     */
    String PlanId, amount;
    TextView customerIdView;
    /**
     * Amount and plan ID fixed at confirm time and read again in hideDialog to fill the sheet's
     * arguments.
     */
    private String amount_pay = "";
    private String plan_id = "";
    /**
     * Plan ID sent with a typed amount in place of a package's ID.
     */
    private String OpenPlanId;

    /**
     * Called once per successful lookup with the parsed packages. It finds its views through
     * getView(), so the fragment's view must exist. It starts in package mode with the
     * typed-amount field hidden.
     */
    private void setLayout(ArrayList<DishHomeNewPlan> plans){

        seteclPackage = getView().findViewById(R.id.seteclPackage);
        inputAmountRadio = getView().findViewById(R.id.inputAmountRadio);
        selectPackage = getView().findViewById(R.id.selectPackage);
        inputAmount = getView().findViewById(R.id.amountEnter);
        amountEditText = getView().findViewById(R.id.amountEditText);
        Spinner spinner = getView().findViewById(R.id.spineerPackageType);
        DishHomeNewAdapter adapter = new DishHomeNewAdapter(getContext(), plans);

        seteclPackage.setChecked(true);
        inputAmountRadio.setChecked(false);
        selectPackage.setVisibility(View.VISIBLE);
        spinner.setAdapter(adapter);
        // The spinner reports its initial selection through this listener, so amount, PlanId and
        // the amount field take the first plan's values as soon as the list is shown.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                amount = plans.get(position).getAmount();
                PlanId = plans.get(position).getPlanId();
                amountEditText.setText(amount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                amount = plans.get(0).getAmount();
            }
        });
        inputAmount.setVisibility(View.GONE);
        inputAmountRadio.setChecked(false);

        // Only the checked case acts; unchecking this button, as the other listener does, changes
        // nothing here.
        seteclPackage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectPackage.setVisibility(View.VISIBLE);
                    // Setting the adapter and listener again replaces the first listener with one
                    // that still keeps amount and PlanId current.
                    spinner.setAdapter(adapter);
                    // Re-selecting a package does not refresh the amount field
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            amount = plans.get(position).getAmount();
                            PlanId = plans.get(position).getPlanId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            amount = plans.get(0).getAmount();
                        }
                    });
                    inputAmount.setVisibility(View.GONE);
                    inputAmountRadio.setChecked(false);
                }
            }
        });
        inputAmountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Cleared so no earlier package choice survives the switch to typed-amount
                    // mode.
                    PlanId = "";
                    amount = "";
                    inputAmount.setVisibility(View.VISIBLE);
                    selectPackage.setVisibility(View.GONE);
                    // The two buttons are kept exclusive by hand, since each one's checked handler
                    // unchecks the other.
                    seteclPackage.setChecked(false);
                }
            }
        });
        Button confirm = getView().findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new progress dialog is made for each click and is shown and dismissed through
                // the callback below.
                QPayProgressDialog dialog = new QPayProgressDialog(getContext());
                Id = customerIdView.getText().toString();
                // The mode is read from seteclPackage. Unchecked means the typed amount and
                // OpenPlanId; checked means the spinner's amount and PlanId, so a selected plan of
                // "500" gives amount_pay "500".
                if(!seteclPackage.isChecked()){
                    amount_pay = inputAmount.getText().toString();
                    plan_id = OpenPlanId;
                }else{
                    amount_pay = amount;
                    plan_id = PlanId;
                }
                // Empty, zero, negative or non-numeric amounts stop here silently: no request is
                // made and no error is shown.
                if(amount_pay != null && !amount_pay.isEmpty() && isPositiveAmount(amount_pay)){
                    CheckRewardAPI checkRewardAPI = new CheckRewardAPI(amount_pay, "306", new DialogInterface() {
                        @Override
                        public void showDialog() {
                            dialog.show();
                        }

                        @Override
                        public void hideDialog() {
                            dialog.dismiss();
                            // hideDialog runs after the reward check finishes, possibly after the
                            // fragment has left its activity; requireActivity would throw then, so
                            // the sheet is skipped.
                            if (!isAdded()) return;
                            Bundle bundle = new Bundle();
                            // The formatted amount goes to the sheet, and "306" matches the
                            // billPayCode sent in the account lookup.
                            bundle.putString("money", new Decimalformate().decimalFormate(amount_pay));
                            bundle.putString("byt_code","306");
                            bundle.putString("cell_number", Id);
                            bundle.putString("user_id", plan_id);
                            BillPayListSheet billPayListSheet = new BillPayListSheet();
                            billPayListSheet.setArguments(bundle);
                            billPayListSheet.show(requireActivity().getSupportFragmentManager(), getTag());
                        }
                    });
                    checkRewardAPI.execute();
                }

            }
        });

    }

    /**
     * Accepts only strings that Double.valueOf parses to a value above zero: "250.5" gives true,
     * "0" and "-5" give false, and "abc" throws NumberFormatException and gives false. NaN also
     * compares false.
     */
    private boolean isPositiveAmount(String value) {
        try {
            return Double.valueOf(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Current smart ID text, read when the check button is clicked.
     */
    public String getMeroId() {
        String str = DishHomeEditext.getText().toString();
        return  str;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dish_home_new,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One dialog is made per view and reused by every lookup started from this view.
        QPayProgressDialog progressDialog = new QPayProgressDialog(getContext());
        Button DishHomeCheckPayment = view.findViewById(R.id.DishHomeCheckPayment);
        DishHomeEditext =   (EditText) getView().findViewById(R.id.DishHomeEditext);
        DishHomeEditext.setMaxLines(1);
        DishHomeCheckPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank ID shows an error on the field instead of starting the lookup.
                if (DishHomeEditext.getText().toString() != null &&
                         !DishHomeEditext.getText().toString().isEmpty()) {
                    new Utility().hideSoftkey(getActivity());
                    DishHomeNewCheckPaymentAPI getUser = new DishHomeNewCheckPaymentAPI(new DialogInterface() {
                        @Override
                        public void showDialog() {
                            progressDialog.show();
                        }

                        @Override
                        public void hideDialog() {
                            progressDialog.dismiss();
                        }
                    }, getContext(), getMeroId(), DishHomeNewFragment.this);
                    getUser.execute();
                } else {
                    DishHomeEditext.setError("Enter Smart Id");
                    DishHomeEditext.requestFocus();
                }

            }

        });

        DishHomeEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the "Enter Smart Id" error as soon as the user edits the field.
                DishHomeEditext.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fills the details view from one account record, then rebuilds the package list from its
     * Packages array and hands it to setLayout; getView() must be non-null.
     */
    public void setValues(JSONObject jsonObject1) {
        LinearLayout lookupView = getView().findViewById(R.id.lookupView);
        LinearLayout detailsView = getView().findViewById(R.id.detailsView);
        LinearLayout packageDetailsList = getView().findViewById(R.id.packageDetailsList);
        packageDetailsList.setVisibility(View.VISIBLE);
        detailsView.setVisibility(View.VISIBLE);
        // Hides the lookup form so only the account details and packages remain.
        lookupView.setVisibility(View.GONE);
        TextView BillAmount = getView().findViewById(R.id.BillAmount);
        TextView CustomerAddress = getView().findViewById(R.id.CustomerAddress);
        customerIdView = getView().findViewById(R.id.CustomerId);
        TextView CustomerStatus = getView().findViewById(R.id.CustomerStatus);
        TextView CustomerType = getView().findViewById(R.id.CustomerType);
        TextView ExpiryDate = getView().findViewById(R.id.ExpiryDate);
        TextView Package = getView().findViewById(R.id.Package);
        try {
            BillAmount.setText(jsonObject1.getString("BillAmount"));
            CustomerAddress.setText(jsonObject1.getString("CustomerAddress"));
            customerIdView.setText(jsonObject1.getString("CustomerId"));
            CustomerStatus.setText(jsonObject1.getString("CustomerStatus"));
            CustomerType.setText(jsonObject1.getString("CustomerType"));
            ExpiryDate.setText(jsonObject1.getString("ExpiryDate"));
            Package.setText(jsonObject1.getString("Package"));

            // Each package needs PackageAmount, PackageId and PackageName. A missing key throws
            // and skips setLayout, leaving the text fields filled but no package controls wired.
            JSONArray packageArray = jsonObject1.getJSONArray("Packages");
            ArrayList<DishHomeNewPlan> plans = new ArrayList<>();
            for (int i = 0; i < packageArray.length(); i++) {
                JSONObject jsonObject = packageArray.getJSONObject(i);
                DishHomeNewPlan plan = new DishHomeNewPlan();
                plan.setAmount(jsonObject.getString("PackageAmount"));
                plan.setPlanId(jsonObject.getString("PackageId"));
                plan.setPlanName(jsonObject.getString("PackageName"));
                plans.add(plan);
            }
            setLayout(plans);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
