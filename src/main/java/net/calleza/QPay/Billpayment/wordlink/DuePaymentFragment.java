/*
 * Shows a due payment read from the "wordlink" JSON argument: its amount, its discounted amount
 * and the stored username. Confirming runs CheckRewardAPI for the discounted amount with code 303.
 * When hideDialog runs while the fragment is attached, it starts BillpayList with that amount, the
 * cell number from "opt1" and an empty user id, with no sc_no extra. onViewCreated fills
 * discountedAmount and cellNumber, which onClick then reads.
 */
package net.calleza.QPay.Billpayment.wordlink;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.Billpayment.BillpayList;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;

import org.json.JSONException;
import org.json.JSONObject;

public class DuePaymentFragment extends Fragment implements View.OnClickListener {

    String wordlinkJson;
    TextView amountView;
    TextView discountedAmountView;
    Button confirmButton;
    /**
     * This is the formatted DiscountedAmount; it is the value sent on, while Amount is only
     * displayed.
     */
    String discountedAmount;
    String cellNumber;
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        // The listener exists only when parsing succeeded, so discountedAmount is set whenever
        // confirm fires.
        switch (v.getId()){
            case R.id.confirm:
                QPayProgressDialog d=new QPayProgressDialog(getContext());
                new CheckRewardAPI(discountedAmount, "303", new DialogInterface() {
                    @Override
                    public void hideDialog() {
                        d.dismiss();
                        // The dialog is dismissed before the check, and the method stops if the
                        // fragment is detached, since startActivity needs an attached fragment.
                        if (!isAdded()) return;
                        Intent intent = new Intent(getActivity(), BillpayList.class);


                        intent.putExtra("money",discountedAmount);

                        intent.putExtra("byt_code", "303");
                        intent.putExtra("cell_number",cellNumber);
                        // The user id is empty and no sc_no extra is added, unlike
                        // AdvanceUnlimitedFragment.
                        intent.putExtra("user_id","");

                        startActivity(intent);
                    }

                    @Override
                    public void showDialog() {
                        d.show();
                    }
                }).execute();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.due_wordlink,container,false);
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing arguments bundle throws a NullPointerException here.
        wordlinkJson=getArguments().getString("wordlink");
        cellNumber=getArguments().getString("opt1");
        ((TextView)view.findViewById(R.id.username)).setText(GeneralPref.getUsernameWordlink());
        try {
            // A malformed JSON, or one without Amount or DiscountedAmount, jumps to the catch. The
            // amounts stay blank and confirm is never wired, so no payment starts.
            JSONObject jsonObject=new JSONObject(wordlinkJson);
            Decimalformate amount=new Decimalformate();
            String amountStr=Decimalformate.decimalFormate(jsonObject.getString("Amount"));
            amount=new Decimalformate();
            discountedAmount= Decimalformate.decimalFormate(jsonObject.getString("DiscountedAmount"));
            amountView=view.findViewById(R.id.amount);
            discountedAmountView=view.findViewById(R.id.discounted_amount);
            amountView.setText("NPR"+amountStr);
            discountedAmountView.setText("NPR"+discountedAmount);
            confirmButton=view.findViewById(R.id.confirm);
            confirmButton.setOnClickListener(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
