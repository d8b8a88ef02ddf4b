/*
 * Lists Ncell data packs and, when a row is tapped, opens a full-screen buy dialog that asks for a
 * mobile number. The pack list must be set through setDataPackList before the view is created,
 * because onViewCreated hands it to the adapter. A number that passes the checks starts a
 * CheckRewardAPI call whose callbacks show and hide a progress dialog. When that dialog is hidden,
 * a BillPayListSheet opens with the pack's cost, the number, the bill-pay code and the product
 * fields.
 */
package net.calleza.QPay.datapack;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.datapack.adapter.PackageAdapter;
import net.calleza.QPay.datapack.model.NcellServicePackage;

public class DataPackNcellFragment extends Fragment {

    /**
     * The same code goes to CheckRewardAPI and into the sheet's bundle as "byt_code".
     */
    private String BILL_PAY_CODE = "213";

    private PackageAdapter mAdapter;
    private RecyclerView dataPackReyclerView;
    /**
     * This is whatever list setDataPackList last stored. initComponents reads it once, when the
     * view is created.
     */
    private List<NcellServicePackage> dataPackList;

    private void initComponents(View v){
        dataPackReyclerView = (RecyclerView) v.findViewById(R.id.packageRecyclerView);
        dataPackReyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The logo is decoded once per view creation and passed to the adapter for its rows.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_ncell_logo_new);
        // A row tap reaches showBuyDialog with the tapped row's package.
        mAdapter = new PackageAdapter(bitmap, dataPackList, new PackageAdapter.OnCallBackInterface() {
            @Override
            public void onClick(NcellServicePackage ncellServicePackage) {
                showBuyDialog(ncellServicePackage);
            }
        });
        dataPackReyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The buy dialog is not cancelable, so the back key would otherwise do nothing. This listener
     * dismisses it by hand and consumes the key; other keys return false and are handled as usual.
     */
    private void onBack(Dialog dialog) {
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
                return true;
            } else {
                return false;
            }
        });
    }

    /*Show Buy Dialog Box*/
    private void showBuyDialog(NcellServicePackage ncellServicePackage){
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme);
        dialog.setContentView(R.layout.dialog_buy_data_voice_pack);
        dialog.setCancelable(false);
        AppCompatImageView backImageView = (AppCompatImageView) dialog.findViewById(R.id.backImageView);
        TextView dataPackTitleTextView = (TextView) dialog.findViewById(R.id.dataPackTitleTextView);
        TextView dataPackPrice = (TextView) dialog.findViewById(R.id.dataPackPrice);
        TextView paymentDetailsTextView = (TextView) dialog.findViewById(R.id.paymentDetailsTextView);
        TextView priceTextView = (TextView) dialog.findViewById(R.id.priceTextView);
        AppCompatEditText mobileNumberEditText = (AppCompatEditText) dialog.findViewById(R.id.mobileNumberEditText);
        EditText amountEditText = (AppCompatEditText) dialog.findViewById(R.id.amountEditText);
        Button buyPackButton = (AppCompatButton) dialog.findViewById(R.id.buyPackButton);
        AppCompatButton cancelBttn = dialog.findViewById(R.id.cancelBttn);
        // The amount field is fixed to the pack cost and cannot be edited.
        amountEditText.setFocusable(false);
        amountEditText.setText(ncellServicePackage.getProductCost());
        amountEditText.setText(ncellServicePackage.getProductCost());
        dataPackTitleTextView.setText(getString(R.string.selected_data_pack));
        paymentDetailsTextView.setText(ncellServicePackage.getPackChild().getDetailView());
        // A cost of "50" is shown as "NPR 50".
        priceTextView.setText("NPR " + ncellServicePackage.getProductCost());
        dataPackPrice.setText(getString(R.string.data_pack_price));
        dialog.show();

        backImageView.setOnClickListener(view -> {
            dialog.dismiss();
        });
        cancelBttn.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // The back key is handled here because setCancelable(false) above stops the dialog from
        // closing on its own.
        onBack(dialog);

        mobileNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any earlier error on the number field is cleared as soon as editing starts.
                mobileNumberEditText.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change that leaves exactly 10 characters toggles the soft keyboard, which
                // hides it if it is showing. Replacing one digit of a full number keeps the length
                // at 10, so it toggles the keyboard again.
                if (s.toString().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) dialog.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buyPackButton.setOnClickListener(view -> {
            // Checks run in this order: empty, then length 10, then prefix. Each failure shows its
            // own error and moves focus back to the field.
            String mobileNumber = mobileNumberEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(mobileNumber)) {
                // Inputs shorter than 3 characters get an empty prefix. They then fail the length
                // check anyway.
                String prefix = mobileNumber.length() >= 3 ? mobileNumber.substring(0,3) : "";
                if (mobileNumber.length() == 10) {
                    // "9812345678" has prefix "981" and passes. "9841234567" fails with "Not a
                    // valid ncell number".
                    if (prefix.equals("980")||prefix.equals("981")||prefix.equals("982")||prefix.equals("970") ) {
                        // A new progress dialog is created for each tap. CheckRewardAPI shows and
                        // hides it through dialogInterface.
                        QPayProgressDialog progressDialog = new QPayProgressDialog(getActivity());
                        net.calleza.QPay.CustomerKYC.DialogInterface dialogInterface = new net.calleza.QPay.CustomerKYC.DialogInterface() {
                            @Override
                            public void hideDialog() {
                                progressDialog.dismiss();
                                // The progress dialog is dismissed first, even if the fragment is
                                // no longer attached. After that the method stops, because
                                // getActivity() would be null.
                                if (!isAdded()) return;
                                Bundle bundle = new Bundle();
                                bundle.putString("money", ncellServicePackage.getProductCost());
                                bundle.putString("cell_number", mobileNumber);
                                bundle.putString("byt_code", BILL_PAY_CODE);
                                bundle.putString("pack_name", ncellServicePackage.getProductNames());
                                // The "user_id" key carries the package's product code.
                                bundle.putString("user_id", ncellServicePackage.getProductCode());
                                BillPayListSheet frag2 = new BillPayListSheet();
                                frag2.setArguments(bundle);
                                frag2.show(getActivity().getSupportFragmentManager(), getTag());
                            }

                            @Override
                            public void showDialog() {
                                progressDialog.show();
                            }
                        };
                        // The buy dialog stays open. The sheet opens only from hideDialog, after
                        // the call reports back.
                        CheckRewardAPI checkRewardAPI = new CheckRewardAPI(ncellServicePackage.getProductCost(),BILL_PAY_CODE,dialogInterface);
                        checkRewardAPI.execute();
                    } else {
                        mobileNumberEditText.setError("Not a valid ncell number");
                        mobileNumberEditText.requestFocus();
                    }
                } else {
                    mobileNumberEditText.setError("Not a valid number");
                    mobileNumberEditText.requestFocus();
                }
            } else {
                mobileNumberEditText.setError("Mobile number is empty");
                mobileNumberEditText.requestFocus();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list reaching the adapter is whatever setDataPackList stored before this point.
        initComponents(view);
    }

    /**
     * Call this before the view is created. Later calls only change the field, and initComponents
     * is what passes the list to the adapter.
     */
    public void setDataPackList(List<NcellServicePackage> dataPackList) {
        this.dataPackList = dataPackList;
    }
}
