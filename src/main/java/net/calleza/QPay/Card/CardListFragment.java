package net.calleza.QPay.Card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.creditcard.CreditCardBins;

/**
 * First step of adding a card: the user types the card number, and its BIN decides the kind of
 * card. A BIN from the wallet's card BIN list (saved by AddManageCardFragment) registers a debit
 * card; a UnionPay number (starting with 62) enrols a UPI card. AddCardFragment then takes the
 * number and the kind ("card" or "upi_card") and is put on the back stack under TAG.
 */
public class CardListFragment extends Fragment {
    public static String TAG = CardListFragment.class.getCanonicalName();
    private EditText cardNumberEditText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            Toolbar toolbar = ((AddCardActivity) getActivity()).findViewById(R.id.toolbar);
            TextView title = ((AddCardActivity) getActivity()).findViewById(R.id.title);
            title.setText("Add Card");
            toolbar.setNavigationOnClickListener(v -> {
                Utils.hideKeyword(getActivity());
                getActivity().getSupportFragmentManager().popBackStack(AddManageCardFragment.TAG, 1);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        cardNumberEditText = view.findViewById(R.id.cardNumberEditText);
        Button proceed = view.findViewById(R.id.proceedBttn);
        proceed.setOnClickListener(v -> proceed());
    }

    private void proceed() {
        String digits = cardNumberEditText.getText().toString().replaceAll("[^0-9]", "");
        if (digits.length() != 16) {
            cardNumberEditText.setError("Please Insert Valid Input");
            return;
        }
        CreditCardBins cardBins = GeneralPref.getCardBinPref(getActivity());
        String flag;
        if (cardBins != null && cardBins.contains(digits)) {
            flag = "card";
        } else if (digits.startsWith("62")) {
            flag = "upi_card";
        } else {
            cardNumberEditText.setError("Card starting with " + digits.substring(0, 6) + " is not supported.");
            return;
        }
        Bundle args = new Bundle();
        args.putString("flag", flag);
        args.putString("card_num", digits.substring(0, 4) + "-" + digits.substring(4, 8) + "-"
                + digits.substring(8, 12) + "-" + digits.substring(12));
        AddCardFragment addCardFragment = new AddCardFragment();
        addCardFragment.setArguments(args);
        Utils.hideKeyword(getActivity());
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.card_container, addCardFragment)
                .addToBackStack(TAG)
                .commit();
    }
}
