/*
 * Lists the packages fetched for bill-pay code 216 and lets the user buy one once a mobile number
 * passes the checks. onViewCreated finds the RecyclerView and calls getData, which sends the JSON
 * from getReqParams through GeNtcDataPackageAsync. onSuccess builds the adapter, and a tap on any
 * row opens showBuyDialog for that pack. The dialog checks the typed number and then runs
 * CheckRewardAPI, whose hideDialog callback opens BillPayListSheet with the pack and number in its
 * arguments. Until the reply arrives, the list field and the adapter stay null.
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
import java.util.List;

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

public class NtcRecommendedPackFragment extends Fragment {

    /**
     * One value ties the steps together: it goes into the request JSON, into the CheckRewardAPI
     * call and into the arguments handed to BillPayListSheet.
     */
    private String BILL_PAY_CODE = "216";

    /**
     * Stays null until onSuccess or setDataPackList assigns it. In onSuccess it is the same list
     * object handed to the adapter.
     */
    private List<NtcPack> dataPackList;
    private RecyclerView ntcRecommendedPAck;

    private NTCPackageAdapter mAdapter;
    LinearLayoutManager layoutManager;


    public NtcRecommendedPackFragment() {
        // Required empty public constructor
    }

    public static NtcRecommendedPackFragment newInstance(String param1, String param2) {
        NtcRecommendedPackFragment fragment = new NtcRecommendedPackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ntc_recommended_pack, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be looked up before getData runs, since onSuccess writes the layout manager and the
        // adapter into this view.
        ntcRecommendedPAck = view.findViewById(R.id.ntcRecommendedPAck);
        getData();

    }

    /**
     * The layout manager and adapter are set only when the request succeeds. Until then the list
     * shows nothing, and onFailed leaves it that way and shows the message.
     */
    private void getData() {

        // The code appears twice here: inside the JSON body and as its own constructor argument.
        // The callbacks below run when the request finishes.
        new GeNtcDataPackageAsync(getActivity(), getReqParams(BILL_PAY_CODE), "https://api.payments.example/Service.svc/getntcservicepackage", BILL_PAY_CODE, new GeNtcDataPackageAsync.GetNtcDataPackInterface() {
            @Override
            public void onSuccess(ArrayList<NtcPack> list) {

                dataPackList = list;
                // A fresh vertical layout manager and adapter are made on every success, replacing
                // any earlier ones rather than updating them.
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                ntcRecommendedPAck.setLayoutManager(layoutManager);
                // The logo is decoded once per load and the single bitmap is passed to the
                // adapter.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ntc_logo_square);
                mAdapter = new NTCPackageAdapter(bitmap, dataPackList, new NTCPackageAdapter.OnCallBackInterface() {

                    @Override
                    public void onClick(NtcPack ntcPack) {
                        showBuyDialog(ntcPack);
                    }
                });

                ntcRecommendedPAck.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String str) {
                // Only the message is shown. On a first load the RecyclerView keeps no adapter, so
                // it stays empty.
                Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Builds the request body from the stored app id, the customer id, the last known coordinates
     * and the given code. If any put throws, the stack trace is printed and the partly filled
     * object is still returned, so the request goes out without the later keys.
     */
    private JSONObject getReqParams(String billPayCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", GeneralPref.getAppId());
            json.put("id", GeneralPref.getCustId());
            json.put("lat", LatLngPref.getLat());
            json.put("lng", LatLngPref.getLng());
            json.put("billPayCode", billPayCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Needed because setCancelable(false) stops the back key from closing the dialog. This
     * listener dismisses the dialog on the back key and consumes that event, while every other key
     * passes through with false.
     */
    private void onBack(Dialog dialog) {
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(android.content.DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the chosen pack's cost and description in a dialog and validates the mobile number
     * when Buy is pressed. Because it is not cancelable, it closes only through the back image,
     * the cancel button or the back key handled in onBack.
     */
    private void showBuyDialog(NtcPack ntcPack) {
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme);
        dialog.setContentView(R.layout.dialog_buy_ntc_pack);
        dialog.setCancelable(false);
        AppCompatImageView backImageView = dialog.findViewById(R.id.backImageView);
        TextView dataPackTitleTextView = dialog.findViewById(R.id.dataPackTitleTextView);
        TextView dataPackPrice = dialog.findViewById(R.id.dataPackPrice);
        TextView paymentDetailsTextView = dialog.findViewById(R.id.paymentDetailsTextView);
        TextView priceTextView = dialog.findViewById(R.id.priceTextView);
        AppCompatEditText mobileNumberEditText = dialog.findViewById(R.id.mobileNumberEditText);
        AppCompatEditText amountEditText = dialog.findViewById(R.id.amountEditText);
        AppCompatButton buyPackButton = dialog.findViewById(R.id.buyPackButton);
        AppCompatButton cancelBttn = dialog.findViewById(R.id.cancelBttn);

        // Made unfocusable so the cost can't be edited. The amount passed on later is read from
        // ntcPack, not from this field.
        amountEditText.setFocusable(false);
        amountEditText.setText(ntcPack.getPackageCost());
        dataPackTitleTextView.setText(getString(R.string.selected_voice_pack));
        paymentDetailsTextView.setText(ntcPack.getDescription());
        // For example, a package cost of 100 shows as NPR 100.
        priceTextView.setText("NPR " + ntcPack.getPackageCost());
        dataPackPrice.setText(getString(R.string.voice_pack_price));
        dialog.show();
        backImageView.setOnClickListener(view -> dialog.dismiss());
        cancelBttn.setOnClickListener(view -> dialog.dismiss());
        onBack(dialog);

        mobileNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears any earlier validation error as soon as the user starts changing the
                // text.
                mobileNumberEditText.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Toggles the soft keyboard whenever the text is exactly ten characters long, so
                // deleting back to ten characters toggles it again.
                if (s.toString().length() == 10) {
                    InputMethodManager inputMethodManager = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        buyPackButton.setOnClickListener(view -> {
            // Trimmed, so leading or trailing spaces don't count toward the ten characters.
            String cellNumber = mobileNumberEditText.getText().toString().trim();


            // Three checks run in order, and each failure sets its own error and refocuses the
            // field: empty, length not ten, then first three characters outside the six accepted
            // prefixes. For example, 9841234567 passes with prefix 984, while 984123456 fails the
            // length check.
            if (!cellNumber.isEmpty()) {

                if (cellNumber.length() == 10) {
                    String limiter = cellNumber.substring(0, 3);
                    if (limiter.equals("984") || limiter.equals("985") || limiter.equals("986") || limiter.equals("974") || limiter.equals("975") || limiter.equals("976")) {
                        // Open Bil Pay List Page
                        QPayProgressDialog dialog1 = new QPayProgressDialog(getActivity());
                        // The reward check gets the pack cost and the code. Its showDialog and
                        // hideDialog callbacks drive the progress dialog, and hideDialog is also
                        // where the payment sheet opens.
                        new CheckRewardAPI(ntcPack.getPackageCost(), BILL_PAY_CODE, new DialogInterface() {

                            @Override
                            public void hideDialog() {
                                dialog1.dismiss();
                                // The progress dialog is dismissed first so it never lingers. The
                                // isAdded check then keeps the sheet from opening after the
                                // fragment has left its activity, where getActivity() would return
                                // null.
                                if (!isAdded()) return;
                                // These keys are what BillPayListSheet receives; the package
                                // reference travels under user_id.
                                Bundle bundle = new Bundle();
                                bundle.putString("money", ntcPack.getPackageCost());
                                bundle.putString("cell_number", cellNumber);
                                bundle.putString("byt_code", BILL_PAY_CODE);
                                bundle.putString("pack_name", ntcPack.getServiceName());
                                bundle.putString("user_id", ntcPack.getPackageRef());

                                BillPayListSheet myBottomSheet = new BillPayListSheet();
                                myBottomSheet.setArguments(bundle);
                                // The buy dialog is not dismissed here.
                                myBottomSheet.show(getActivity().getSupportFragmentManager(), getTag());

                            }

                            @Override
                            public void showDialog() {
                                dialog1.show();
                            }
                        }).execute();
                    } else {
                        mobileNumberEditText.setError("Not a valid NTC number");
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

    /**
     * Only assigns the field. It neither creates nor refreshes the adapter, so the visible list
     * changes only through onSuccess.
     */
    public void setDataPackList(List<NtcPack> dataPackList) {
        this.dataPackList = dataPackList;
    }
}
