/*
 * Shows the rewards a customer can redeem and carries out a redemption. When the view is created,
 * it fetches the reward list with RedeemAsync; on success it binds the list to a RedeemAdapter
 * whose item click opens an MPinBottomSheet. The PIN entered there is posted with the chosen
 * reward's points and amount. A success alert then finishes the host activity, while a failure
 * alert only closes itself, so another reward or PIN can be tried. A failed list load is reported
 * by a toast and leaves the list without an adapter.
 */
package net.calleza.QPay.redeem;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.creditcard.CrediCardPostTxnAsync;
import net.calleza.QPay.redeem.adapter.RedeemAdapter;

import org.json.JSONObject;

public class RedeemFragment extends Fragment {
    /**
     * Starts empty in onViewCreated and is replaced by the server list on success. The adapter
     * reads from this list.
     */
    private List<Redeem> redeemList;
    private RecyclerView redeemRecyclerView;
    private RedeemAdapter mAdapter;

    /**
     * Builds the body for the reward list request from the stored app, customer and location
     * values. The object is created before the puts, so a put that throws leaves a partly filled
     * object rather than null.
     */
    private JSONObject getRequestParam() {
        JSONObject requestParam = null;
        try {
            requestParam = new JSONObject();
            requestParam.put("appId", GeneralPref.getAppId());
            requestParam.put("id", GeneralPref.getCustId());
            requestParam.put("lat", LatLngPref.getLat());
            requestParam.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParam;
    }

    /**
     * Uses the same base fields as getRequestParam plus the chosen reward and the PIN. For a
     * reward of 500 points worth 5.0, this adds point 500, amount 5.0 and mpin. JSONObject.put
     * throws on a NaN or infinite amount; the exception is printed and the mpin key is left out.
     */
    private JSONObject getPOSTRedeemPoints(int rewardPoint, double rewardAmount, String mPin) {
        JSONObject requestParam = null;
        try {
            requestParam = new JSONObject();
            requestParam.put("appId", GeneralPref.getAppId());
            requestParam.put("id", GeneralPref.getCustId());
            requestParam.put("lat", LatLngPref.getLat());
            requestParam.put("lng", LatLngPref.getLng());
            requestParam.put("point", rewardPoint);
            requestParam.put("amount", rewardAmount);
            requestParam.put("mpin", mPin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParam;
    }

    /**
     * Shows a non-cancelable alert with the server message. Proceed closes it and finishes the
     * host activity, so a completed redemption leaves this screen.
     */
    public void custumdialogSucess(String dialogTitle, String dialogMessage) {
        AlertDialog alertDialog;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        final View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView dialog_msg_view = (TextView) view.findViewById(R.id.dialog_msg);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(dialogTitle);
        dialog_msg_view.setText(dialogMessage);
        builder1.setView(view);
        builder1.setCancelable(false);
        alertDialog = builder1.create();
        final AlertDialog finalAlertDialog = alertDialog;
        finalAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceed = view.findViewById(R.id.proceed_txt);
        proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finalAlertDialog.dismiss();
                getActivity().finish();
            }
        });

        finalAlertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalAlertDialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // The size is fixed in dp and scaled by density: 320 x 340 dp is 960 x 1020 px at density
        // 3.0.
        lp.width = (int) (320 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        finalAlertDialog.getWindow().setAttributes(lp);
    }


    /**
     * Uses the failure layout at 300 x 320 dp. Proceed only closes the alert, leaving the reward
     * list in place.
     */
    public void custumdialogfailure(String dialogTitle, String dialogMessage) {
        AlertDialog alertDialog;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        final View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg_view = (TextView) view.findViewById(R.id.dialog_msg);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(dialogTitle);
        dialog_msg_view.setText(dialogMessage);
        builder1.setView(view);
        builder1.setCancelable(false);
        alertDialog = builder1.create();
        final AlertDialog finalAlertDialog = alertDialog;
        finalAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceed = view.findViewById(R.id.proceed_txt);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAlertDialog.dismiss();
            }
        });

        finalAlertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalAlertDialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        finalAlertDialog.getWindow().setAttributes(lp);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redeem, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is reset on each view creation, so a recreated view sends a fresh request.
        redeemList = new ArrayList<>();
        redeemRecyclerView = view.findViewById(R.id.redeemRecyclerView);
        redeemRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RedeemAsync redeemAsync = new RedeemAsync(getActivity(), getRequestParam(), "https://prod.calleza.net/QPay.svc/getredeempoint", new RedeemAsync.RedeemInterface() {
            @Override
            public void onSuccess(List<Redeem> redeemList) {
                RedeemFragment.this.redeemList = redeemList;
                // The adapter is created only once the list arrives. Until then, the RecyclerView
                // has no adapter and shows nothing.
                mAdapter = new RedeemAdapter(RedeemFragment.this.redeemList, redeem -> {
                    // The PIN handed back by the bottom sheet is posted together with the tapped
                    // reward's points and amount, so each sheet acts on the reward that opened it.
                    MPinBottomSheet mPinBottomSheet = new MPinBottomSheet(mPin -> {
                        CrediCardPostTxnAsync creditCardPostTxnAsync = new CrediCardPostTxnAsync(getContext(), getPOSTRedeemPoints(redeem.getRewardPoint(), redeem.getRewardAmount(), mPin), "https://prod.calleza.net/QPay.svc/redeempoint",new CrediCardPostTxnAsync.CreditCardPayInterface() {
                            @Override
                            public void onSuccess(String msg) {
                                // Both results are shown as alerts built from this fragment, which
                                // needs its activity and resources when the request finishes.
                                custumdialogSucess("Success", msg);
                            }

                            @Override
                            public void onTxnFailed(String msg) {
                                custumdialogfailure("Failure", msg);
                            }
                        });
                        creditCardPostTxnAsync.execute();
                    });
                    // Uses the host activity's fragment manager, so the sheet is not a child of
                    // this fragment.
                    mPinBottomSheet.show(getActivity().getSupportFragmentManager(), "MPIN_TAG");
                });
                redeemRecyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onFailed(String message) {
                // Shows either the server message or the generic load error from RedeemAsync, and
                // the list stays without an adapter.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        // Starts the fetch. onPreExecute shows the progress dialog on this fragment's activity
        // before the request runs.
        redeemAsync.execute();
    }
}
