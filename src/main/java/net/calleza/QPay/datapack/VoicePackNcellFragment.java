/*
 * Lists voice packs in a RecyclerView and, when one is tapped, opens a full-screen dialog where
 * the user enters a mobile number to buy it. The host passes the package list in through
 * setDataPackList, and onViewCreated then builds a PackageAdapter over it whose click callback
 * leads to showBuyDialog. A valid number starts a CheckRewardAPI call with the pack cost and the
 * fixed bill-pay code. When that call hides its progress dialog, the purchase details are bundled
 * and a BillPayListSheet is shown to carry on the payment.
 */
package net.calleza.QPay.datapack;

import android.app.Dialog;
import android.app.Service;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.datapack.adapter.PackageAdapter;
import net.calleza.QPay.datapack.model.NcellServicePackage;

public class VoicePackNcellFragment extends Fragment {

    private PackageAdapter mAdapter;
    private RecyclerView dataPackReyclerView;
    /**
     * Set by setDataPackList, and it must be set before onViewCreated, because the adapter is
     * built around this reference and reads its size.
     */
    private List<NcellServicePackage> voicePackList;
    /**
     * Service code sent both to CheckRewardAPI and, under the "byt_code" key, to the bill-pay
     * sheet.
     */
    private String BILL_PAY_CODE="212";

    public VoicePackNcellFragment() {
        // Required empty public constructor
    }

    /**
     * Runs from onViewCreated, so the inflated layout already holds the recycler view. The logo is
     * decoded once here and shared by every row through the adapter.
     */
    private void initComponents(View view) {
        dataPackReyclerView =view.findViewById(R.id.packageRecyclerView);
        dataPackReyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.ic_ncell_logo_new);
        // A row's buy button hands its package straight to showBuyDialog.
        mAdapter=new PackageAdapter(bitmap, voicePackList, new PackageAdapter.OnCallBackInterface() {
            @Override
            public void onClick(NcellServicePackage ncellServicePackage) {
                showBuyDialog(ncellServicePackage);
            }
        });
        dataPackReyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is not cancelable, so the back key would otherwise do nothing. This listener
     * consumes the back key and dismisses the dialog, and passes every other key on.
     */
    private void onBack(Dialog dialog) {
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if(i == KeyEvent.KEYCODE_BACK){
                dialogInterface.dismiss();
                return true;
            }
            return false;
        });
    }

    /**
     * Fills the dialog from the chosen package, wires the three ways to close it, and checks the
     * entered number when the buy button is tapped.
     */
    private void showBuyDialog(NcellServicePackage ncellServicePackage){
        Dialog dialog=new Dialog(getActivity(),R.style.AppTheme);
        dialog.setContentView(R.layout.dialog_buy_data_voice_pack);
        dialog.setCancelable(false);
        ImageView backImageView =dialog.findViewById(R.id.backImageView);
        TextView dataPackTitleTextView=dialog.findViewById(R.id.dataPackTitleTextView);
        TextView dataPackPrice =dialog.findViewById(R.id.dataPackPrice);
        TextView paymentDetailsTextView=dialog.findViewById(R.id.paymentDetailsTextView);
        TextView priceTextView=dialog.findViewById(R.id.priceTextView);
        AppCompatEditText mobileNumberEditText=dialog.findViewById(R.id.mobileNumberEditText);
        EditText amountEditText=dialog.findViewById(R.id.amountEditText);
        Button buyPackButton=dialog.findViewById(R.id.buyPackButton);
        AppCompatButton cancelButton =dialog.findViewById(R.id.cancelBttn);
        // The amount field shows the pack cost and cannot take focus, so the user cannot change
        // the price being paid.
        amountEditText.setFocusable(false);
        amountEditText.setText(ncellServicePackage.getProductCost());
        dataPackTitleTextView.setText(getString(R.string.selected_voice_pack));
        paymentDetailsTextView.setText(ncellServicePackage.getPackChild().getDetailView());
        priceTextView.setText("NPR "+ncellServicePackage.getProductCost());
        dataPackPrice.setText(getString(R.string.voice_pack_price));
        dialog.show();
        backImageView.setOnClickListener(view -> dialog.dismiss());
        cancelButton.setOnClickListener(view -> dialog.dismiss());
        onBack(dialog);
        mobileNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any error left from an earlier buy attempt is cleared as soon as the user edits
                // the number.
                mobileNumberEditText.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // At exactly ten characters the soft keyboard is toggled, so typing the last digit
                // flips whether it is shown.
                if (charSequence.toString().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Checks run in order: empty, then length, then prefix. Each failure sets an error on the
        // field and moves focus back to it. For example, "9801234567" passes all three checks,
        // "98012" fails the length check and "9601234567" fails the prefix check.
        buyPackButton.setOnClickListener(view -> {
            String number=mobileNumberEditText.getText().toString().trim();
            if(!number.isEmpty()){
                if (number.length()==10){
                    String firstThreeDigit=number.substring(0,3);
                    // Only these four three-digit prefixes are accepted.
                    if (firstThreeDigit.equals("980")||firstThreeDigit.equals("981") ||firstThreeDigit.equals("982")||firstThreeDigit.equals("970")){
                        // A new progress dialog is made for each tap, and CheckRewardAPI shows and
                        // hides it through the callbacks below.
                        QPayProgressDialog progressDialog =new QPayProgressDialog(getActivity());
                        new CheckRewardAPI(ncellServicePackage.getProductCost(), BILL_PAY_CODE, new DialogInterface() {
                            @Override
                            public void hideDialog() {
                                progressDialog.dismiss();
                                // The reward call ends asynchronously, so the fragment may have
                                // been detached by then, and getActivity() would be null when the
                                // sheet is shown.
                                if (!isAdded()) return;
                                // The sheet reads the pack cost as "money", the entered number as
                                // "cell_number", the pack name as "pack_name" and the product code
                                // under "user_id".
                                Bundle bundle=new Bundle();
                                bundle.putString("money",ncellServicePackage.getProductCost());
                                bundle.putString("cell_number",number);
                                bundle.putString("byt_code",BILL_PAY_CODE);
                                bundle.putString("pack_name",ncellServicePackage.getProductNames());
                                bundle.putString("user_id",ncellServicePackage.getProductCode());
                                BillPayListSheet listSheet=new BillPayListSheet();
                                listSheet.setArguments(bundle);
                                listSheet.show(getActivity().getSupportFragmentManager(), getTag());

                            }

                            @Override
                            public void showDialog() {
                                progressDialog.show();
                            }
                        }).execute();
                    }else {
                        mobileNumberEditText.setError("Not a valid ncell number");
                        mobileNumberEditText.requestFocus();
                    }

                }else {
                    mobileNumberEditText.setError("Not a valid number");
                    mobileNumberEditText.requestFocus();
                }

            }else {
                mobileNumberEditText.setError("Mobile number is empty");
                mobileNumberEditText.requestFocus();
            }
        });




    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This layout holds the packageRecyclerView that initComponents looks up.
        View view=inflater.inflate(R.layout.fragment_pack,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }

    /**
     * Only stores the reference. Call it before the view is created, because a list set later is
     * not given to an adapter that already exists.
     */
    public void setDataPackList(List<NcellServicePackage> ncellServicePackages) {
        this.voicePackList=ncellServicePackages;
    }
}
