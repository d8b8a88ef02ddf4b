/*
 * Reads channel, gateway and logo URL from the fragment arguments once the view exists, checks the
 * typed amount, and runs GatewayTopUp with it. The task builds the request from stored app and
 * customer ids, the saved location and the two argument strings, and posts it off the main thread.
 * In onPostExecute it either starts WebviewActivity with the returned page or reports through a
 * snackbar anchored on the amount field. amountEditText, channel and gateway are shared between
 * the click handler and the task, so they are set before any request can start.
 */
package net.calleza.QPay.Billpayment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.CustumClasses.DecimalTextMasking;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.ScanToOrder.WebviewActivity;
import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

/**
 * Loads the wallet through a payment gateway: e-banking or m-banking of the bank picked in
 * BankListFragment, or Connect IPS. Arguments: "channel" (ebanking, mbanking or connect_ips),
 * "name", "gateway" (the bank's gateway id) and "url" (its logo). Proceed asks
 * paymentgatewaycusttopup for the gateway page of that amount and opens it in WebviewActivity.
 */
public class GatewayLoadFragment extends Fragment {
    private AppCompatEditText amountEditText;
    private String channel, gateway;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gateway_load, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For connect_ips no "url" argument is set, so logoUrl is null and the layout's own logo
        // image stays.
        channel = getArguments().getString("channel");
        gateway = getArguments().getString("gateway");
        String logoUrl = getArguments().getString("url");

        TextView bankNameTextView = view.findViewById(R.id.bankNameTextView);
        ImageView bankLogoImageView = view.findViewById(R.id.bankLogoImageView);
        amountEditText = view.findViewById(R.id.amountEditText);
        AppCompatButton proceedBttn = view.findViewById(R.id.proceedBttn);
        bankNameTextView.setText(getArguments().getString("name"));
        // Picasso shows the default bank icon while loading and again if the load fails.
        if (logoUrl != null && !logoUrl.isEmpty()) {
            Picasso.get().load(logoUrl).placeholder(R.drawable.ic_bank_default).error(R.drawable.ic_bank_default).into(bankLogoImageView);
        }
        amountEditText.addTextChangedListener(new DecimalTextMasking(amountEditText));
        proceedBttn.setOnClickListener(v -> {
            // Grouping commas are removed before parsing: "1,500.50" becomes "1500.50".
            String amount = amountEditText.getText().toString().replace(",", "");
            double value;
            try {
                value = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                // Empty or unparsable text counts as 0 and fails the check below.
                value = 0;
            }
            if (value <= 0) {
                amountEditText.setError("Enter valid amount");
                amountEditText.requestFocus();
            } else {
                Utility.hideSoftkey(getActivity());
                // The comma-free text is sent, not the parsed double, so the server gets "1500.50"
                // as typed rather than 1500.5.
                new GatewayTopUp(amount).execute();
            }
        });
    }

    /**
     * Posts the top-up request; status "00" gives data[0].RedirectUrl, the gateway page. Any other
     * reply shows the server message.
     */
    private class GatewayTopUp extends AsyncTask<Void, Void, String> {
        private final String amount;
        private QPayProgressDialog progressDialog;

        GatewayTopUp(String amount) {
            this.amount = amount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            // The dialog cannot be cancelled, so the user stays on this screen until the reply
            // arrives.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", GeneralPref.getAppId());
                jsonObject.put("id", GeneralPref.getCustId());
                jsonObject.put("amount", amount);
                jsonObject.put("gateway", gateway);
                jsonObject.put("channel", channel);
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                return NetworkAPI.sendHTTPData(Constants.PAYMENT_GATWAY_TOPUP, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any failure while building or sending, null is returned. new JSONObject(null)
            // then throws in onPostExecute, and the catch shows the generic gateway message.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Once the fragment is detached, getActivity() is null, so the reply is dropped after
            // the dialog is closed.
            if (!isAdded()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("00")) {
                    // Only the first entry of the data array is read. A missing array, entry or
                    // key throws and ends in the generic message.
                    String redirectUrl = jsonObject.getJSONArray("data").getJSONObject(0).getString("RedirectUrl");
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("url", redirectUrl);
                    startActivity(intent);
                } else {
                    Utility.showSnackbar(amountEditText, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This catch handles a null reply, a body that is not JSON, and a missing "status"
                // or "message" key.
                Utility.showSnackbar(amountEditText, "Failed to reach the payment gateway.");
            }
        }
    }
}
