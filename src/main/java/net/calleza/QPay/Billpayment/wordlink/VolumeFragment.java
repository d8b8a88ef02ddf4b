/*
 * Shows a list of volume packages built from a JSON string in the fragment arguments, and lets the
 * user confirm one for payment. onCreate turns each entry of the "VolumnType" array into a
 * VolumeModel. onViewCreated binds that list to a WordLinkRecycleAdapter, which is also handed
 * this fragment, so getOptionId and setAmount can record the chosen package. The confirm button
 * then runs a reward check and, when its dialog is hidden, opens BillpayList with the amount,
 * option id and cell number. setAmount writes to amountText, so it can only work after
 * onViewCreated.
 */
package net.calleza.QPay.Billpayment.wordlink;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillpayList;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolumeFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    TextView amountText;
    Button confirmButton;
    WordLinkRecycleAdapter adapter;
    /**
     * Filled once in onCreate; the adapter is given this same list instance, not a copy built
     * here.
     */
    ArrayList<VolumeModel> volumeModels = new ArrayList<>();
    String wordLinkJson;
    /**
     * optionId and amount both stay null until a package is chosen, and onClick blocks payment
     * while either is null.
     */
    String optionId;
    String amount;
    String cellNumber;
    public VolumeFragment() {

    }

    /**
     * Stores the id rather than returning it, replacing any earlier choice.
     */
    public void getOptionId(String optId) {
        optionId = optId;
    }

    public void goToPay() {

        // CheckRewardAPI drives the dialog through the DialogInterface callbacks, so navigation
        // waits in hideDialog until the check has finished.
        final QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(getContext());
        new CheckRewardAPI(amount, "303",new DialogInterface() {
            @Override
            public void showDialog() {
                qPayProgressDialog.show();
            }

            @Override
            public void hideDialog() {
                qPayProgressDialog.dismiss();
                // The fragment may have been detached while the request ran, and getActivity would
                // then be null, so nothing is started.
                if (!isAdded()) return;
                Intent intent = new Intent(getActivity(), BillpayList.class);
                intent.putExtra("money",amount);
                intent.putExtra("byt_code","303");
                intent.putExtra("cell_number",cellNumber);
                intent.putExtra("user_id",optionId);
                startActivity(intent);
            }
        }).execute();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.confirm:
                // For example, if the user picked a package that set the option id but setAmount
                // never ran, amount is still null and only the toast appears.
                if (amount == null || optionId == null) {
                    Toast.makeText(getContext(), "Please select a package", Toast.LENGTH_SHORT).show();
                    break;
                }
                goToPay();
                break;


        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding "wordlink" and "opt1", as WordLinkFragment.setFragment
        // supplies them.
        wordLinkJson = getArguments().getString("wordlink");
        cellNumber =getArguments().getString("opt1");
        // A JSONException on any entry ends the loop, so entries added before it stay in the list
        // and later ones are dropped.
        try {
            JSONObject jsonObject = new JSONObject(wordLinkJson);
            JSONArray jsonArray = jsonObject.getJSONArray("VolumnType");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectValues = jsonArray.getJSONObject(i);
                VolumeModel volumeModel = new VolumeModel();
                // Both rates pass through Decimalformate before they are stored, so the model
                // holds display strings.
                volumeModel.setDiscountedRate(new Decimalformate().decimalFormate(jsonObjectValues.getString("DiscountedRate")));
                volumeModel.setRate(new Decimalformate().decimalFormate(jsonObjectValues.getString("Rate")));
                volumeModel.setOptionId(jsonObjectValues.getString("OptionId"));
                volumeModel.setVolumnPackage(jsonObjectValues.getString("VolumnPackage"));
                // Every package starts unchecked.
                volumeModel.setIschecked(false);
                volumeModels.add(volumeModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.volume_main, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.volumed_based);
        amountText = view.findViewById(R.id.amount);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WordLinkRecycleAdapter(volumeModels, VolumeFragment.this);
        recyclerView.setAdapter(adapter);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        TextView usernameWordlink = view.findViewById(R.id.username);
        // Shows the user name that WordLinkFragment's CheckPayment saved before it navigated away.
        usernameWordlink.setText(GeneralPref.getUsernameWordlink());

    }

    /**
     * For example, setAmount("1000") shows "NPR 1000" and stores "1000", which goToPay passes on
     * as "money".
     */
    public void setAmount(String amt) {
        amountText.setText("NPR " + amt);
        amount = amt;
    }
}
