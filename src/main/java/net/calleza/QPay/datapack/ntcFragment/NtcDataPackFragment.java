/*
 * Shows a list of NTC packages and lets the user buy one for a mobile number. onViewCreated finds
 * the RecyclerView and starts GeNtcDataPackageAsync with bill pay code 214. Its onSuccess fills
 * the list with an adapter whose item clicks open showBuyDialog. The buy dialog checks the number
 * and runs CheckRewardAPI with the pack cost. When that calls hideDialog, the dialog opens a
 * BillPayListSheet carrying the cost, number, code, service name and package reference.
 */
package net.calleza.QPay.datapack.ntcFragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.datapack.adapter.NTCPackageAdapter;
import net.calleza.QPay.datapack.callapi.GeNtcDataPackageAsync;
import net.calleza.QPay.datapack.model.NtcPack;

import org.json.JSONObject;

public class NtcDataPackFragment extends Fragment {

    /**
     * Replaced wholesale by the list from each successful load; null before the first one.
     */
    private ArrayList<NtcPack> dataPackList;
    /**
     * Looked up in onViewCreated before getData runs, because onSuccess sets its layout manager
     * and adapter.
     */
    private RecyclerView ntcDataPack;
    private NTCPackageAdapter mAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Sent to CheckRewardAPI and put into the sheet's arguments; it matches the code used in
     * getData.
     */
    private String BILL_PAY_CODE = "214";

    public NtcDataPackFragment() {
    }

    /**
     * The layout manager and adapter are created only in onSuccess, so the list stays empty until
     * a successful response. onFailed leaves it empty and shows the message.
     */
    private void getData() {
        // The same code "214" goes into the request body and into the task's list selector, and
        // the async task returns a list only for 214, 215 or 216.
        GeNtcDataPackageAsync geNtcDataPackageAsync = new GeNtcDataPackageAsync(getActivity(),
                getReqParams("214"),
                "https://api.payments.example/Service.svc/getntcservicepackage", "214", new GeNtcDataPackageAsync.GetNtcDataPackInterface() {

            @Override
            public void onSuccess(ArrayList<NtcPack> dataPackList) {
                NtcDataPackFragment.this.dataPackList = dataPackList;
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                ntcDataPack.setLayoutManager(layoutManager);
                // The logo is decoded once per successful load and shared by the adapter for every
                // row.
                Bitmap ntcPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ntc_logo_square);
                mAdapter = new NTCPackageAdapter(ntcPhoto,NtcDataPackFragment.this.dataPackList
                , new NTCPackageAdapter.OnCallBackInterface() {
                    @Override
                    public void onClick(NtcPack ntcDataPack) {
                        showBuyDialog(ntcDataPack);
                    }
                });
                ntcDataPack.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String errorMsg) {
                // errorMsg is either the server's message or the task's fixed retry text.
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        geNtcDataPackageAsync.execute();
    }

    /**
     * Builds the request body from stored app id, customer id and location, plus the bill pay
     * code. A failed put is only printed, so the body is returned with whatever keys were set
     * before it.
     */
    private JSONObject getReqParams(String billPayCode) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("billPayCode", billPayCode);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Attaches an empty Bundle so getArguments() is non-null.
     */
    public static NtcDataPackFragment newInstance(String param1, String param2) {
        NtcDataPackFragment fragment = new NtcDataPackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Back dismisses the dialog even though it is set non-cancelable. Returning true consumes the
     * key, and the listener fires for both key-down and key-up, so the first event closes it.
     */
    private void onBack(Dialog dialog) {
        dialog.setOnKeyListener((dialog1, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
                return true;
            }
            return false;
        });
    }

    /**
     * Here ntcDataPack is the chosen NtcPack, which shadows the RecyclerView field of the same
     * name.
     */
    private void showBuyDialog(NtcPack ntcDataPack) {
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme);
        dialog.setContentView(R.layout.dialog_buy_ntc_pack);
        dialog.setCancelable(false);

        ImageView close = (AppCompatImageView) dialog.findViewById(R.id.backImageView);
        TextView titleText = (TextView) dialog.findViewById(R.id.dataPackTitleTextView);
        TextView paymentDetailsTextView = (TextView) dialog.findViewById(R.id.dataPackPrice);
        TextView detailsOfPaymentTextView = (TextView) dialog.findViewById(R.id.paymentDetailsTextView);
        TextView price = (TextView) dialog.findViewById(R.id.priceTextView);
        AppCompatEditText mobileNo =
                (AppCompatEditText) dialog.findViewById(R.id.mobileNumberEditText);
        EditText amountEditText =
                (AppCompatEditText) dialog.findViewById(R.id.amountEditText);
        Button buyDataPackButton = (AppCompatButton) dialog.findViewById(R.id.buyPackButton);
        AppCompatButton cancelButton = (AppCompatButton) dialog.findViewById(R.id.cancelBttn);
        // The amount is shown but cannot be edited; it always equals the pack cost.
        amountEditText.setFocusable(false);
        amountEditText.setText(ntcDataPack.getPackageCost());

        titleText.setText(getString(R.string.selected_voice_pack));
        detailsOfPaymentTextView.setText(ntcDataPack.getDescription());
        price.setText("NPR " + ntcDataPack.getPackageCost());
        paymentDetailsTextView.setText(getString(R.string.voice_pack_price));
        dialog.show();

        close.setOnClickListener(view -> dialog.dismiss());
        cancelButton.setOnClickListener(view -> dialog.dismiss());
        onBack(dialog);

        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any error shown by the buy button is cleared as soon as the user edits the
                // number.
                mobileNo.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // At exactly ten characters the soft keyboard is toggled, which hides it if it is
                // open.
                if(charSequence.toString().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) dialog.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        buyDataPackButton.setOnClickListener(view -> {
            // Worked cases: "9841234567" has prefix "984" and starts the reward check;
            // "9801234567" gets "Not a valid NTC number"; "984123" gets "Not a valid number".
            String num = mobileNo.getText().toString().trim();
            if (num.isEmpty()) {
                mobileNo.setError("Mobile number is empty");
                mobileNo.requestFocus();
                return;
            }
            if (num.length() == 10) {
                String pre = num.substring(0, 3);
                if (pre.equals("984") || pre.equals("985") || pre.equals("986") || pre.equals("974") || pre.equals("975") || pre.equals("976")) {
                    QPayProgressDialog progressDialog = new QPayProgressDialog(getActivity());
                    // The BillPayListSheet opens only from hideDialog, so it depends on
                    // CheckRewardAPI calling that callback; the buy dialog itself stays open.
                    CheckRewardAPI checkRewardAPI = new CheckRewardAPI(
                            ntcDataPack.getPackageCost(),
                            BILL_PAY_CODE, new DialogInterface() {
                        @Override
                        public void showDialog() {
                            progressDialog.show();
                        }

                        @Override
                        public void hideDialog() {
                            progressDialog.dismiss();
                            // Stops here if the fragment has been detached, since getActivity()
                            // would then be null when showing the sheet.
                            if (!isAdded()) return;
                            Bundle bundleONT = new Bundle();
                            bundleONT.putString("money", ntcDataPack.getPackageCost());
                            bundleONT.putString("cell_number", num);
                            bundleONT.putString("byt_code", BILL_PAY_CODE);
                            bundleONT.putString("pack_name", ntcDataPack.getServiceName());
                            // The "user_id" key carries the package reference, not a customer id.
                            bundleONT.putString("user_id", ntcDataPack.getPackageRef());
                            BillPayListSheet billPayListSheet = new BillPayListSheet();
                            billPayListSheet.setArguments(bundleONT);
                            billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                        }
                    });
                    checkRewardAPI.execute();
                } else {
                    mobileNo.setError("Not a valid NTC number");
                    mobileNo.requestFocus();
                }
            } else {
                mobileNo.setError("Not a valid number");
                mobileNo.requestFocus();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; the view lookup and the data request wait for onViewCreated.
        return inflater.inflate(R.layout.fragment_ntc_data_pack, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ntcDataPack = view.findViewById(R.id.ntcDataPack);
        // Runs on every view creation, so returning to this fragment issues a fresh request and
        // shows a new progress dialog.
        getData();
    }
}
