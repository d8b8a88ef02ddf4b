/*
 * Shows the result of an NEA bill lookup, passed in as a JSON string, and lets the user pay either
 * the total or a larger advance amount. onViewCreated reads the arguments and parses the first
 * entry of the data array into name, due amount, service charge and total. It keeps the formatted
 * totals in fields that onClick uses later. Submitting runs CheckRewardAPI, whose hideDialog
 * callback opens BillPayListSheet with the amount and the account identifiers. The due-details
 * link forwards the raw JSON to DueDetailsActivity.
 */
package net.calleza.QPay.Billpayment.utility.electricity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.DecimalTextMasking;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeaSearchResultFragment extends Fragment implements View.OnClickListener {

    private TextView due_details;
    private String nea_result;
    private String customer_id, office_code, sc_no;
    private boolean billPayList = true;
    private Button submit_nea_payment;
    private CheckBox checkboxAdvancePayment;
    private EditText advanceAmountNea;
    private TextView customer_name, amount, service_charge, total_charge;
    /**
     * Both hold the formatted sum of due amount and service charge. total_amount is the floor an
     * advance must exceed, and total_price is what is paid without an advance. Both stay null if
     * the result JSON fails to parse.
     */
    private String total_amount, total_price;
    /**
     * Formatted service charge, passed to the sheet under addAmount1.
     */
    private String ServiceCharge;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Forwards the unparsed lookup JSON so the details screen can read it itself.
            case R.id.due_details:

                FragmentActivity activity = getActivity();
                Intent intent = new Intent(activity, DueDetailsActivity.class);
                intent.putExtra("nea_result", nea_result);
                startActivity(intent);
                break;

            case R.id.submit_nea_payment:
                try {

                    // When the box is unchecked, the advance field is reset to "0.00" and the bill
                    // total becomes the price.
                    if (!checkboxAdvancePayment.isChecked()) {
                        advanceAmountNea.setText("0.00");
                    }

                    String price;
                    if (!checkboxAdvancePayment.isChecked() && advanceAmountNea.getText().toString() == null && Double.valueOf(advanceAmountNea.getText().toString()) < 1) {
                        price = total_price;
                    } else if (checkboxAdvancePayment.isChecked()) {
                        // Commas from the masked input are removed before parsing, so "1,300.00"
                        // becomes "1300.00".
                        price = advanceAmountNea.getText().toString().replace(",", "");
                    } else {
                        price = total_price;
                    }


                    // A null or empty price becomes "0.00", which fails the check below and shows
                    // "Enter Amount.". That is what happens when the result JSON could not be
                    // parsed and total_price is null.
                    String money = (price != null && !price.equalsIgnoreCase("")) ? price : "0.00";
                    if (Double.valueOf(money) > 0) {

                        // When paying the bill total, the reward check runs on total_price and the
                        // sheet opens with that amount once the check finishes.
                        if (!checkboxAdvancePayment.isChecked()) {
                            Utility.isBuild("Price Default :" + total_price);

                            Context mContext = getContext();
                            final QPayProgressDialog progressDialog = new QPayProgressDialog(mContext);
                            DialogInterface dialogInterface = new DialogInterface() {
                                @Override
                                public void showDialog() {
                                    progressDialog.show();
                                }

                                @Override
                                public void hideDialog() {
                                    progressDialog.dismiss();
                                    // The reward check can finish after the fragment is gone;
                                    // returning here avoids calling getActivity() on a detached
                                    // fragment.
                                    if (!isAdded()) return;
                                    BillPayListSheet addBottomDialogFragment = new BillPayListSheet();
                                    Bundle bundle1 = new Bundle();
                                    // These key names are what BillPayListSheet receives:
                                    // customer_id goes under cell_number, office_code under
                                    // user_id and sc_no under cash_Id.
                                    bundle1.putString("money", money);
                                    bundle1.putString("byt_code", "401");
                                    bundle1.putString("cell_number", customer_id);
                                    bundle1.putString("user_id", office_code);
                                    bundle1.putString("cash_Id", sc_no);
                                    bundle1.putString("addAmount1", ServiceCharge);
                                    addBottomDialogFragment.setArguments(bundle1);
                                    addBottomDialogFragment.show(getActivity().getSupportFragmentManager(), addBottomDialogFragment.getTag());

                                }
                            };
                            new CheckRewardAPI(total_price, "401", dialogInterface).execute();
                        } else if (Double.valueOf(money) > Double.valueOf(total_amount)) {
                            Utility.isBuild("Price Manual :" + money);

                            Context mContext = getContext();
                            final QPayProgressDialog progressDialog = new QPayProgressDialog(mContext);
                            DialogInterface dialogInterface = new DialogInterface() {
                                @Override
                                public void showDialog() {
                                    progressDialog.show();
                                }

                                @Override
                                public void hideDialog() {
                                    progressDialog.dismiss();
                                    if (!isAdded()) return;
                                    BillPayListSheet addBottomDialogFragment = new BillPayListSheet();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("money", String.valueOf(Decimalformate.decimalFormate(money)));
                                    bundle.putString("byt_code", "401");
                                    bundle.putString("cell_number", customer_id);
                                    bundle.putString("user_id", office_code);
                                    bundle.putString("cash_Id", sc_no);
                                    bundle.putString("addAmount1", ServiceCharge);
                                    addBottomDialogFragment.setArguments(bundle);
                                    addBottomDialogFragment.show(getActivity().getSupportFragmentManager(), addBottomDialogFragment.getTag());
                                }
                            };
                            // The reward check and the sheet both get the amount reformatted by
                            // Decimalformate.
                            new CheckRewardAPI(String.valueOf(Decimalformate.decimalFormate(money)), "401", dialogInterface).execute();
                        } else {
                            advanceAmountNea.setError("Enter advanced amount more than Total Amount ");
                        }
                    } else {
                        Utility utility = new Utility();
                        utility.showSnackbar(advanceAmountNea, "Enter Amount.");
                    }
                } catch (Exception e) {
                    // Any parse or state failure in this handler is reported as a generic snackbar
                    // instead of ending the app.
                    e.printStackTrace();
                    Utility utility = new Utility();
                    utility.showSnackbar(advanceAmountNea, " Techinical issue .");
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nea_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        customer_name = view.findViewById(R.id.customer_name);
        amount = view.findViewById(R.id.amount);
        service_charge = view.findViewById(R.id.service_charge);
        total_charge = view.findViewById(R.id.total_charge);
        due_details = view.findViewById(R.id.due_details);


        //        Getting data from the other  Nea fragments
        nea_result = getArguments().getString("nea_result");
        // The caller must supply arguments holding nea_result, customer_id, office_code and sc_no.
        customer_id = getArguments().getString("customer_id");
        office_code = getArguments().getString("office_code");
        sc_no = getArguments().getString("sc_no");


        submit_nea_payment = view.findViewById(R.id.submit_nea_payment);
        due_details.setOnClickListener(this);
        submit_nea_payment.setOnClickListener(this);

        checkboxAdvancePayment = view.findViewById(R.id.checkboxAdvancePayment);
        advanceAmountNea = view.findViewById(R.id.advanceAmountNea);
        // The advance field starts disabled and is editable only while the checkbox is ticked.
        advanceAmountNea.setEnabled(false);

        advanceAmountNea.addTextChangedListener(new DecimalTextMasking(advanceAmountNea));

        checkboxAdvancePayment.setChecked(false);
        checkboxAdvancePayment.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                advanceAmountNea.setEnabled(true);

            } else {
                advanceAmountNea.setEnabled(false);
            }

        });
//        Parsing the NEA result passed in the arguments


        try{
            // Only the first object of the data array is read. A missing key or malformed JSON
            // skips the rest, leaving the labels and totals unset.
            JSONArray array = new JSONObject(nea_result).getJSONArray("data");
            JSONObject jsonObject = array.getJSONObject(0);




            String CustName = jsonObject.getString("CustName");
            // Drops everything from the first "No" onward plus the character before it, e.g. "ABC
            // DEF No 12" becomes "ABC DEF". A name that begins with "No" is kept whole.
            int index = CustName.indexOf("No");
            if (index > 0) {
                CustName = (String) CustName.subSequence(0, index - 1);
            }

            String DueAmount = Decimalformate.decimalFormate(jsonObject.getString("DueAmount"));
            ServiceCharge = Decimalformate.decimalFormate(jsonObject.getString("ServiceCharge"));


            customer_name.setText(CustName);
            amount.setText("NPR " + DueAmount);
            service_charge.setText("NPR " + ServiceCharge);
            // The raw values are added before formatting: DueAmount "1200" and ServiceCharge
            // "50.5" give "1250.5", which Decimalformate then formats for both total fields.
            String double_total = String.valueOf(Double.parseDouble(jsonObject.getString("DueAmount")) +
                    Double.parseDouble(jsonObject.getString("ServiceCharge")));
            total_amount = Decimalformate.decimalFormate(double_total);
            total_charge.setText("NPR " + total_amount);
            total_price = Decimalformate.decimalFormate(double_total);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
