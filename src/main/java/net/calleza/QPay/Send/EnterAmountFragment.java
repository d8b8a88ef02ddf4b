/*
 * Shows the friend passed in the arguments next to the user's available balance. On Proceed it
 * checks the typed amount and hands the amount, the note, both customer ids, the name and the
 * picture to PaymentFundTransferFriend. The arguments are read once in onViewCreated and kept in
 * fields for proceed.
 */
package net.calleza.QPay.Send;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;

/**
 * Amount and note for a payment to one friend, who arrives in the arguments imgURL, foren_id, name
 * and phone. Proceed opens PaymentFundTransferFriend, where the payment source is chosen; this
 * screen's activity is closed, since that screen goes back to SendMainActivity itself.
 */
public class EnterAmountFragment extends Fragment {

    private EditText amountEditText;
    private EditText noteEditText;
    /**
     * Kept from the arguments so that proceed can pass them on; the phone number is only
     * displayed.
     */
    private String imgUrl, forenId, name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.send_enter_amount, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be set by whoever adds this fragment; a key that is missing reads as
        // null.
        Bundle args = getArguments();
        imgUrl = args.getString("imgURL");
        forenId = args.getString("foren_id");
        name = args.getString("name");

        ImageView friendImage = (ImageView) view.findViewById(R.id.friend_image);
        TextView friendName = (TextView) view.findViewById(R.id.friend_name);
        TextView friendPhone = (TextView) view.findViewById(R.id.friend_phone);
        TextView balanceText = (TextView) view.findViewById(R.id.balance_main);
        amountEditText = (EditText) view.findViewById(R.id.send_amount);
        noteEditText = (EditText) view.findViewById(R.id.send_note);
        Button proceedButton = (Button) view.findViewById(R.id.send_proceed);

        friendName.setText(name);
        friendPhone.setText(args.getString("phone"));
        // The balance is shown with two decimals, e.g. "1250" becomes "NPR 1250.00"; a stored
        // value that is not a number is shown as it is.
        balanceText.setText("NPR " + Decimalformate.decimalFormate(BalancePref.getAvailableAmount()));
        // An empty path is mapped to null because Picasso rejects an empty string, while a null
        // path just shows the placeholder.
        Picasso.get().load(imgUrl == null || imgUrl.isEmpty() ? null : imgUrl)
                .placeholder(R.drawable.header_placeholder)
                .error(R.drawable.header_placeholder)
                .noFade()
                .into(friendImage);
        proceedButton.setOnClickListener(v -> proceed());
    }

    private void proceed() {
        String amount = amountEditText.getText().toString().trim();
        // decimalFormateDouble drops commas, rounds to two decimals and gives 0 for text that is
        // not a number, so "abc", "0" and "0.004" are all rejected while "1,250" passes as
        // 1250.00.
        if (Decimalformate.decimalFormateDouble(amount) <= 0) {
            amountEditText.setError("Enter amount");
            return;
        }
        Intent intent = new Intent(getActivity(), PaymentFundTransferFriend.class);
        intent.putExtra("own_id", GeneralPref.getCustId());
        intent.putExtra("foren_id", forenId);
        // The amount is passed on as typed and trimmed, commas included, not in its rounded form.
        intent.putExtra("amount", amount);
        intent.putExtra("name", name);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("note", noteEditText.getText().toString().trim());
        startActivity(intent);
        getActivity().finish();
    }
}
