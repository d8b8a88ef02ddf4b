/*
 * Lists volume packages parsed from the "VolumnType" array of the "wordlink" JSON argument in a
 * RecyclerView and lets the user confirm one for payment with code 303. onCreate parses once into
 * the volumes list, and onViewCreated hands that list and this fragment to
 * WordLinkRecycleAdapterAdvance. getOptionId and setAmount store the chosen package's id and
 * price. onClick blocks until an id is set, and goToPay then runs CheckRewardAPI and opens
 * BillpayList with the amount, cell number, option id and sc_no "advPay".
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
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceVolumeFragment extends Fragment implements View.OnClickListener {
    RecyclerView volumeRecyclerView;
    /**
     * This list is filled in onCreate and shared with the adapter; each entry starts unchecked.
     */
    ArrayList<VolumeModel> volumes = new ArrayList<>();
    WordLinkRecycleAdapterAdvance adapter;
    String wordlinkJson;
    String cellNumber;
    TextView amountView;
    String amount;
    /**
     * This stays null until a package is chosen; onClick treats null as nothing selected.
     */
    String optionId;
    Button confirmButton;
public AdvanceVolumeFragment(){

}
    /**
     * This is a setter: it stores the chosen OptionId, which goToPay sends as user_id.
     */
    public void getOptionId(String id) {
        optionId = id;
    }

    /**
     * It reads the amount and optionId fields as they stand when confirm is pressed.
     */
    public void goToPay() {
        QPayProgressDialog d = new QPayProgressDialog(getContext());
        new CheckRewardAPI(amount, "303", new DialogInterface() {
            @Override
            public void hideDialog() {
                d.dismiss();
                // The dialog is dismissed first, then the method stops if the fragment is
                // detached, because startActivity needs an attached fragment.
                if (!isAdded()) return;
                Intent intent = new Intent(getActivity(), BillpayList.class);


                intent.putExtra("money", amount);

                intent.putExtra("byt_code", "303");
                intent.putExtra("cell_number", cellNumber);
                intent.putExtra("user_id", optionId);

                intent.putExtra("sc_no", "advPay");
                startActivity(intent);
            }

            @Override
            public void showDialog() {
                d.show();
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Only optionId is tested here; the amount comes separately from setAmount.
                if (optionId != null) {
                    goToPay();
                } else {
                    new Utility();
                    Utility.showSnackbar(getView(), "Please select package");
                }

        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing in onCreate builds the list once per instance, so recreating the view does not
        // add the packages twice.
        wordlinkJson = getArguments().getString("wordlink");
        cellNumber = getArguments().getString("opt1");
        try {
            JSONObject jsonObject = new JSONObject(wordlinkJson);
            JSONArray jsonArray = jsonObject.getJSONArray("VolumnType");
            // A JSON error stops the loop but keeps the packages already added. For example, if
            // the third of five entries lacks Rate, it is never added and only two packages show.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject volumeObject = jsonArray.getJSONObject(i);
                VolumeModel volume = new VolumeModel();
                Decimalformate d = new Decimalformate();
                volume.setDiscountedRate(Decimalformate.decimalFormate(volumeObject.getString("DiscountedRate")));
                d = new Decimalformate();
                volume.setRate(Decimalformate.decimalFormate(volumeObject.getString("Rate")));
                volume.setOptionId(volumeObject.getString("OptionId"));
                volume.setVolumnPackage(volumeObject.getString("VolumnPackage"));
                volume.setIschecked(false);
                volumes.add(volume);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"WrongViewCast", "SetTextI18n"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.volume_main, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        volumeRecyclerView = view.findViewById(R.id.volumed_based);
        amountView = view.findViewById(R.id.amount);

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's items change.
        volumeRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        volumeRecyclerView.setLayoutManager(layoutManager);
        adapter = new WordLinkRecycleAdapterAdvance(volumes, this);
        volumeRecyclerView.setAdapter(adapter);

        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        ((TextView) view.findViewById(R.id.username)).setText(GeneralPref.getUsernameWordlink());

    }

    /**
     * This touches amountView, so it must only be called after onViewCreated. It both displays the
     * price and keeps it for goToPay.
     */
    public void setAmount(String amount1) {
        amountView.setText("NPR " + amount1);
        amount = amount1;
    }

}
