/*
 * Same flow as the recommended-pack screen, but for bill-pay code 215 and its own layout and
 * RecyclerView. onViewCreated binds the list and starts getData. GeNtcDataPackageAsync sends the
 * JSON from getReqParams, and its onSuccess attaches an adapter whose row taps call showBuyDialog.
 * The buy dialog checks the mobile number, then CheckRewardAPI runs, and its hideDialog callback
 * opens BillPayListSheet with the cost, number, code, pack name and reference.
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

public class NtcVoicePackFragment extends Fragment {

    /**
     * Used for the listing request, for the reward check and as byt_code in the sheet arguments,
     * so changing it moves all three steps to another code.
     */
    private String BILL_PAY_CODE = "215";

    /**
     * Null until onSuccess or setDataPackList sets it. onSuccess gives the adapter this same list
     * object.
     */
    private List<NtcPack> dataPackList;
    private RecyclerView ntcVoicePack;

    private NTCPackageAdapter mAdapter;
    LinearLayoutManager layoutManager;

    public NtcVoicePackFragment() {
        // Required empty public constructor
    }


    public static NtcVoicePackFragment newInstance(String param1, String param2) {
        NtcVoicePackFragment fragment = new NtcVoicePackFragment();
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
        View view = inflater.inflate(R.layout.fragment_ntc_voice_pack, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound before getData because the success callback sets the layout manager and adapter on
        // this view.
        ntcVoicePack = view.findViewById(R.id.ntcVoicePack);

        getData();
    }

    /**
     * Nothing is attached to the RecyclerView until onSuccess. A failed request leaves the list
     * blank; onFailed shows the message.
     */
    private void getData() {

        // The code goes both into the request JSON and in as a separate argument. The listener
        // below handles the reply.
        new GeNtcDataPackageAsync(getActivity(), getReqParams(BILL_PAY_CODE), "https://api.payments.example/Service.svc/getntcservicepackage", BILL_PAY_CODE, new GeNtcDataPackageAsync.GetNtcDataPackInterface() {
            @Override
            public void onSuccess(ArrayList<NtcPack> list) {

                dataPackList = list;
                // Each success builds a new vertical layout manager and adapter, replacing
                // whatever was attached before.
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                ntcVoicePack.setLayoutManager(layoutManager);
                // The logo bitmap is decoded once per load and shared through the adapter.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ntc_logo_square);
                mAdapter = new NTCPackageAdapter(bitmap, dataPackList, new NTCPackageAdapter.OnCallBackInterface() {
                    @Override
                    public void onClick(NtcPack ntcPack) {
                        showBuyDialog(ntcPack);
                    }
                });

                ntcVoicePack.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String str) {
                // Shows the message only. If no load succeeded yet, nothing is attached and the
                // list stays blank.
                Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Puts the app id, customer id, latitude, longitude and code into one object. An exception
     * from any put is printed and swallowed, and whatever was added before it is still returned.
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
     * The dialog is not cancelable, so the back key would otherwise do nothing. Here the back key
     * dismisses it and returns true, while every other key returns false and is handled normally.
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
     * Opens a non-cancelable dialog with the pack's cost and description and a read-only amount.
     * It closes through the back image, the cancel button or the back key, and it runs the number
     * checks on Buy.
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

        // The amount field can't take focus, so the user can't change the price. Later steps read
        // the cost from ntcPack anyway.
        amountEditText.setFocusable(false);
        amountEditText.setText(ntcPack.getPackageCost());
        dataPackTitleTextView.setText(getString(R.string.selected_voice_pack));
        paymentDetailsTextView.setText(ntcPack.getDescription());
        // A cost of 250, for example, is displayed as NPR 250.
        priceTextView.setText("NPR " + ntcPack.getPackageCost());
        dataPackPrice.setText(getString(R.string.voice_pack_price));
        dialog.show();
        backImageView.setOnClickListener(view -> dialog.dismiss());
        cancelBttn.setOnClickListener(view -> dialog.dismiss());
        onBack(dialog);

        mobileNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any error from an earlier failed check is removed once the user edits the field.
                mobileNumberEditText.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Toggles the soft keyboard each time the text length equals ten, including when
                // the text shrinks back to ten characters.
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
            // Surrounding whitespace is trimmed before checking, so " 9851234567 " counts as ten
            // characters.
            String cellNumber = mobileNumberEditText.getText().toString().trim();


            // Checks happen in order: empty text, length other than ten, then a prefix not among
            // the six listed. Each failure shows its own error and refocuses the field. For
            // example, 9761234567 passes with prefix 976, and 12345 stops at the length check.
            if (!cellNumber.isEmpty()) {

                if (cellNumber.length() == 10) {
                    String limiter = cellNumber.substring(0, 3);
                    if (limiter.equals("984") || limiter.equals("985") || limiter.equals("986") || limiter.equals("974") || limiter.equals("975") || limiter.equals("976")) {
                        // Open Bil Pay List Page
                        QPayProgressDialog dialog1 = new QPayProgressDialog(getActivity());
                        // The reward check receives the cost and the code. Its showDialog and
                        // hideDialog callbacks show and hide the progress dialog, and hideDialog
                        // also opens the payment sheet.
                        new CheckRewardAPI(ntcPack.getPackageCost(), BILL_PAY_CODE, new DialogInterface() {

                            @Override
                            public void hideDialog() {
                                dialog1.dismiss();
                                // The progress dialog is closed before this check so it can't stay
                                // on screen. Returning early when the fragment is no longer added
                                // avoids calling getActivity() after detachment.
                                if (!isAdded()) return;
                                // BillPayListSheet receives these keys, with the package reference
                                // under user_id.
                                Bundle bundle = new Bundle();
                                bundle.putString("money", ntcPack.getPackageCost());
                                bundle.putString("cell_number", cellNumber);
                                bundle.putString("byt_code", BILL_PAY_CODE);
                                bundle.putString("pack_name", ntcPack.getServiceName());
                                bundle.putString("user_id", ntcPack.getPackageRef());

                                BillPayListSheet myBottomSheet = new BillPayListSheet();
                                myBottomSheet.setArguments(bundle);
                                // The buy dialog is left open here.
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
     * Replaces only the field. No adapter is created or notified, so the RecyclerView changes only
     * through onSuccess.
     */
    public void setDataPackList(List<NtcPack> dataPackList) {
        this.dataPackList = dataPackList;
    }
}
