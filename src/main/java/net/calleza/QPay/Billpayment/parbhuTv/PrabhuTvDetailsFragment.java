/*
 * Shows a customer's subscription details, read from a JSON string passed in the fragment
 * arguments, and lets the user pick a payment amount and confirm. onViewCreated parses that JSON
 * into the text views and into a list of available packages shown in a RecyclerView, while
 * setAmountSpinner separately fetches the selectable amounts into a spinner. Two radio buttons
 * switch between the existing-service panel and the package panel. On confirm, the selected amount
 * goes through a reward check, and when that finishes a bottom sheet opens carrying the amount,
 * customer id and session id. The fields selectAmount, amountList, CustomerId and SessionId carry
 * data between these steps.
 */
package net.calleza.QPay.Billpayment.parbhuTv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.dishhome.DenominationAsync;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.DecimalTextMasking;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosted by InternetPayActivity, whose title it sets, and fed by arguments holding the keys
 * "prabhutv", "phone" and "cashId".
 */
public class PrabhuTvDetailsFragment extends Fragment {

    private static final Pattern sPattern
            = Pattern.compile("^([1-9][0-9]{0,2})?(\\.[0-9]?)?$");
    private LinearLayout linearLayoutView;
    private AppCompatSpinner amountSpiner;
    /**
     * Filled from the AvailableService array in onViewCreated and handed to the adapter as the
     * same list object.
     */
    private ArrayList<PrabhuModel> arrayList = new ArrayList<>();
    private String BillAmount;
    private String CustomerId;
    private String SessionId;
    private String ExpiryDate;
    private String MacVcNumber;
    private String ProductId;
    private String ProductName;
    private String SerialNumber;
    private String ServiceStartDate;
    private String StockId;
    private String Balance;
    private LinearLayout changePackageLayout;
    private LinearLayout existingService;
    private RadioButton radioNew;
    private RadioButton radioExistingm;
    private AppCompatButton confirmBttn;
    boolean isActive = true;
    private String customerName;
    private EditText amount;
    private TextInputLayout amountLayout;
    /**
     * Kept so a sheet from an earlier confirm can be removed before a new one is shown.
     */
    private BillPayListSheet billPayListSheet = null;
    private String amounts[] = {"350.00","1800.00","2400.00","3500.00","6500.00","9000.00","11500.00","24000.00"};
    /**
     * Stays null until the denomination request returns, and the confirm handler refuses to
     * proceed while it is null or empty.
     */
    private String selectAmount = null;
    private String cashId;

    /**
     * The object is created before any put, so if a put fails the caller still gets the fields
     * added before the failure rather than null.
     */
    private JSONObject getRequestParam(String code){
        JSONObject param=null;
        try{
            param=new JSONObject();
            param.put("appId", GeneralPref.getAppId());
            param.put("id",GeneralPref.getCustId());
            param.put("lat",LatLngPref.getLat());
            param.put("lng",LatLngPref.getLng());
            param.put("billPayCode",code);
        }catch (Exception e){
            e.printStackTrace();
        }
        return param;
    }

    /**
     * The request runs asynchronously, so the item listener is attached before the adapter exists;
     * it only starts firing once onSuccess has filled amountList and set the adapter.
     */
    private void setAmountSpinner(){
        DenominationAsync denominationAsync = new DenominationAsync(getActivity(),
                getRequestParam("310"), "https://payments.example/Service.svc/billpaydenomination",
                new DenominationAsync.OnSuccessInterface() {
                    @Override
                    public void onSuccess(List<String> amountList) {
                        // The cast needs the callback to deliver an ArrayList; any other List
                        // implementation would throw ClassCastException here.
                        PrabhuTvDetailsFragment.this.amountList = (ArrayList<String>) amountList;
                        ArrayAdapter<String> amtAdapter = new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_spinner_item,amountList);
                        amtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        amountSpiner.setAdapter(amtAdapter);
                        // Mirrors the spinner's initial position 0 so confirm has an amount even
                        // before any selection event; an empty list would make this get(0) throw.
                        selectAmount = amountList.get(0);
                    }
                });
        denominationAsync.execute();

        amountSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with amountList because the adapter was built from that same
                // list.
                selectAmount = amountList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.prabhu_tv_details,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Written by the denomination callback and read by the spinner listener; null until the
     * request succeeds.
     */
    ArrayList<String> amountList;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utility.hideSoftkey(getActivity());
        String prabhuText = getArguments().getString("prabhutv");
        String mobilenumber = getArguments().getString("phone");
        cashId = getArguments().getString("cashId");
        linearLayoutView = view.findViewById(R.id.linearLayoutView);
        amountSpiner = view.findViewById(R.id.amountSpinner);

        amount = view.findViewById(R.id.amount);
        amount.addTextChangedListener(new DecimalTextMasking(amount));
        ((InternetPayActivity) getActivity()).titleText.setText("Prabhu Tv Details");
        amountLayout = view.findViewById(R.id.amountLayout);

        // A missing "prabhutv" argument becomes the text "null", which is not a JSON object, so
        // parsing below throws and the catch hides the details container.
        prabhuText = prabhuText + "";

        amount.requestFocus();
        // Started before the JSON is parsed, so the amount request does not depend on the parsing
        // result.
        setAmountSpinner();
        amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resizing the window keeps the amount field visible above the soft keyboard.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
        try {
            JSONObject jsonObject1 = new JSONObject(prabhuText);
            // Only the first element of "data" is used.
            JSONObject jsonObject2 = jsonObject1.getJSONArray("data").getJSONObject(0);

            CustomerId = jsonObject2.getString("CustomerId");
            SessionId = jsonObject2.getString("SessionId");
            customerName = jsonObject2.getString("CustomerName");
            Balance = jsonObject2.getString("Balance");
            ((TextView) view.findViewById(R.id.customerName)).setText(customerName);
            ((TextView) view.findViewById(R.id.balance)).setText(Balance);

            JSONArray jsonArray = jsonObject2.getJSONArray("AvailableService");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObjects = jsonArray.getJSONObject(i);
                PrabhuModel tvModel = new PrabhuModel();
                tvModel.setBillAmount(jsonObjects.getString("BillAmount"));
                tvModel.setMacVcNumber(jsonObjects.getString("MacVcN-umber"));
                tvModel.setProductId(jsonObjects.getString("ProductId"));
                tvModel.setProductName(jsonObjects.getString("ProductName"));
                tvModel.setSerialNumber(jsonObjects.getString("SerialNumber"));
                tvModel.setStockId(jsonObjects.getString("StockId"));
                tvModel.setCheck(false);

                arrayList.add(tvModel);

            }

            // spineer looks up the RecyclerView through getView(), which is non-null here because
            // onCreateView has already returned.
            spineer(arrayList);
            JSONArray jsonArrayExisting = jsonObject2.getJSONArray("ExistingService");
            // Only the first existing service is shown, and an empty array throws into the catch
            // below.
            JSONObject setExisting = jsonArrayExisting.getJSONObject(0);

            Decimalformate df = new Decimalformate();
            BillAmount = df.decimalFormate(setExisting.getString("BillAmount"));
            ExpiryDate = setExisting.getString("ExpiryDate");
            MacVcNumber = setExisting.getString("MacVcNumber");
            ProductId = setExisting.getString("ProductId");
            ProductName = setExisting.getString("ProductName");
            SerialNumber = setExisting.getString("SerialNumber");
            ServiceStartDate = setExisting.getString("ServiceStartDate");
            StockId = setExisting.getString("StockId");
        } catch (Exception e) {
            e.printStackTrace();
            linearLayoutView.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.customerId)).setText(CustomerId);
        changePackageLayout = view.findViewById(R.id.changePackageLayout);
        existingService = view.findViewById(R.id.existingService);
        // The screen starts on the existing-service panel, matching the radio state set just
        // below.
        changePackageLayout.setVisibility(View.GONE);
        existingService.setVisibility(View.VISIBLE);
        radioNew = view.findViewById(R.id.radioNew);
        confirmBttn = view.findViewById(R.id.confirm);
        radioExistingm = view.findViewById(R.id.radioExisting);
        radioExistingm.setChecked(true);
        radioNew.setChecked(false);

        // Each listener unchecks the other button and acts only when its own button becomes
        // checked. For example, checking radioNew unchecks radioExistingm, whose listener then
        // sees false and changes nothing, so the calls do not loop.
        radioNew.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                radioExistingm.setChecked(false);
                changePackageLayout.setVisibility(View.VISIBLE);
                existingService.setVisibility(View.GONE);
            }
        });

        radioExistingm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioNew.setChecked(false);
                    existingService.setVisibility(View.VISIBLE);
                    changePackageLayout.setVisibility(View.GONE);

                }
            }
        });

        ((TextView) view.findViewById(R.id.productName)).setText(ProductName);
        ((TextView) view.findViewById(R.id.serialNumber)).setText(SerialNumber);
        ((TextView) view.findViewById(R.id.macVcNumber)).setText(MacVcNumber);
        ((TextView) view.findViewById(R.id.serviceStartDate)).setText(ServiceStartDate);
        ((TextView) view.findViewById(R.id.expiryDate)).setText(ExpiryDate);
        ((TextView) view.findViewById(R.id.billAmount)).setText(BillAmount);
        // Stores the product name through GeneralPref for use outside this fragment; it is null if
        // parsing failed before ProductName was read.
        GeneralPref.setUsernameWordlink(ProductName);
        confirmBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each click; the reward call shows it through showDialog
                // and dismisses it through hideDialog.
                QPayProgressDialog progressDialog = new QPayProgressDialog(getContext());
                // Only the spinner's value is checked; the error goes on amountLayout.
                if (!(selectAmount!=null && !selectAmount.isEmpty())) {
                    amountLayout.setError("Select amount");
                } else {
                    // The reward check uses the selected amount and the same bill-pay code that
                    // was sent for the denominations.
                    CheckRewardAPI checkRewardAPI = new CheckRewardAPI(
                            selectAmount, "310", new DialogInterface() {
                        @Override
                        public void hideDialog() {
                            progressDialog.dismiss();
                            // The callback can arrive after the fragment is detached, when
                            // getActivity() would be null, so it stops here after dismissing the
                            // dialog.
                            if (!isAdded()) return;
                            Bundle bundle = new Bundle();

                            bundle.putString("money", selectAmount);

                            bundle.putString("byt_code", "310");

                            // CustomerId fills both "cell_number" and "customerId", and SessionId
                            // goes under "user_id".
                            bundle.putString("cell_number", CustomerId);

                            bundle.putString("user_id", SessionId);

                            bundle.putString("customerId", CustomerId);

                            bundle.putString("cash_Id", cashId);

                            // Removing the previous sheet first means at most one sheet from this
                            // fragment is attached at a time.
                            if (billPayListSheet != null) {
                                getActivity().getSupportFragmentManager().beginTransaction().
                                        remove(billPayListSheet).commit();
                            }
                            billPayListSheet = new BillPayListSheet();
                            billPayListSheet.setArguments(bundle);
                            billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                        }

                        @Override
                        public void showDialog() {
                            progressDialog.show();
                        }
                    });
                    checkRewardAPI.execute();
                }
            }
        });
    }

    /**
     * Values set through these setters are overwritten when onViewCreated later parses the JSON
     * successfully.
     */
    public void setBillAmount(String billAmount) {
        BillAmount = billAmount;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    /**
     * Must run only while the view exists, because getView() is null before onCreateView and after
     * the view is destroyed. The adapter receives the list and this fragment.
     */
    public void spineer(ArrayList<PrabhuModel> list) {
        RecyclerView recyclerView = getView().findViewById(R.id.packagePrabhu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells the RecyclerView that content changes will not alter its own size, so it can skip
        // layout passes.
        recyclerView.setHasFixedSize(true);
        ParbhuAdapter adapter = new ParbhuAdapter(list, this);
        recyclerView.setAdapter(adapter);


    }
}
