/*
 * Shows a looked-up customer's details in a dialog and lets the user pick a payment amount before
 * handing off to a bill payment sheet. onViewCreated reads the parcelled customer and casId from
 * the arguments and fills the text views. It then fetches denominations with DenominationAsync and
 * loads them into the spinner, with "Select Amount" added last as a hint. The proceed button
 * accepts only a real amount and runs CheckRewardAPI with a progress dialog. When that check hides
 * its dialog, BillPayListSheet opens with the amount, bill code and casId. Both the back image and
 * the hardware back key dismiss the dialog.
 */
package net.calleza.QPay.Billpayment.dishhome;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONObject;

public class DishHomeDetailsFragment extends DialogFragment {

    TextView customerNameTextView;
    TextView addressTextView;
    TextView mobileNumberTextView;
    TextView customerIdTextView;
    TextView customerStatusTextView;
    TextView customerTypeTextView;
    TextView packageTextView;
    TextView expiryDateTextView;
    AppCompatSpinner amountSpinner;
    AppCompatButton proceedButton;
    ImageView backImageView;

    private Activity activity;
    private DishHomeCustomer dishHomeCustomer;
    private List<String> dishHomePins;
    private boolean isShowing = false;
    private boolean billPayList = true;
    /**
     * Holds the spinner's current choice. It stays null until the spinner reports a selection, and
     * it equals "Select Amount" while the hint is chosen.
     */
    private String selectedItem;
    /**
     * This bill code goes into the denomination request, the reward check and the payment sheet;
     * DishHomeFragment sends the same value.
     */
    private String billPayCode = "306";

    /**
     * The id typed in DishHomeFragment, passed on to the sheet as "cell_number".
     */
    private String casId;

    //converting the time format
    private String formatTime(String expiryDate){
        // Parses and formats in GMT, so the shown day is the one in the text; a text that cannot
        // be read is shown as it came. The output is weekday, day of month, abbreviated month and
        // year.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // GMT is used for both parsing and output, so the shown day is the one written in the
        // text, whatever the device's zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        SimpleDateFormat simpleDateFormat = null;

        try {
             // The text must begin with year-month-dayThour:minute:second. DateFormat.parse
             // ignores anything after the seconds, but text without the time part throws and is
             // returned unchanged.
             date = dateFormat.parse(expiryDate);
            System.out.println("date:" + date);
            simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            System.out.println(simpleDateFormat.format(date));

        } catch (Exception e) {
            e.printStackTrace();
            return expiryDate;
        }

        // simpleDateFormat is always set when this line runs, since any failure before it returns
        // early.
        return simpleDateFormat.format(date);

    }

    //getting the request param
    private JSONObject getRequestParam(){

        // Builds the body for the denomination lookup from app id, customer id, location and bill
        // code; unlike DishHomeFragment's request, it carries no opt1.
        JSONObject jsonObject = null;

        try{
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("billPayCode", billPayCode);

        }catch (Exception e){
            // If a put fails, the partly filled object is still returned, not null.
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the app theme gives the dialog the app's styling.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_dishhome_details, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getView is null when onCreateView produced no view, and the key listener below needs
        // that view.
        if (getView() == null) {
            return;
        }

        // The root view must be focusable and hold focus to receive key events, so that back
        // presses reach the listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Only the key-up of back dismisses and consumes the event; every other event returns
            // false and goes on to normal handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
            }
            return false;
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must hold "details" as DishHomeFragment sets them. A missing bundle or
        // customer throws a NullPointerException in this method.
        dishHomeCustomer = (DishHomeCustomer) bundle.getParcelable("details");
        casId = bundle.getString("casId");

        activity = getActivity();

        customerNameTextView = view.findViewById(R.id.customerNameTextView);
        addressTextView = view.findViewById(R.id.addressTextView);
        mobileNumberTextView = view.findViewById(R.id.mobileNumerTextView);
        customerIdTextView = view.findViewById(R.id.customerIdTextView);
        customerStatusTextView = view.findViewById(R.id.customerStatusTextView);
        customerTypeTextView = view.findViewById(R.id.customerTypeTextView);
        packageTextView = view.findViewById(R.id.packageTextView);
        expiryDateTextView = view.findViewById(R.id.expiryDateTextView);
        amountSpinner = view.findViewById(R.id.amountEditText);
        proceedButton = view.findViewById(R.id.proceedBttn);
        backImageView = view.findViewById(R.id.backImageView);

        customerNameTextView.setText(dishHomeCustomer.getCustomerName());
        addressTextView.setText(dishHomeCustomer.getCustomerAddress());
        mobileNumberTextView.setText(dishHomeCustomer.getMobileNo());
        customerIdTextView.setText(dishHomeCustomer.getCustomerId());
        customerStatusTextView.setText(dishHomeCustomer.getCustomerStatus());
        customerTypeTextView.setText(dishHomeCustomer.getCustomerType());
        packageTextView.setText(dishHomeCustomer.getDisHomePackage());
        // Only the expiry is reformatted; the other fields are shown as stored.
        expiryDateTextView.setText(formatTime(dishHomeCustomer.getExpiryDate()));

        backImageView.setOnClickListener(v -> {
            dismiss();
        });

        //getting dish home denominations
        new DenominationAsync(getActivity(), getRequestParam(),
                "https://api.billpay.example/Service.svc/billpaydenomination",
                new DenominationAsync.OnSuccessInterface() {
                    @Override
                    public void onSuccess(List<String> denominations) {

                        // Keeps the list object that DenominationAsync returned, so the hint added
                        // next is appended to that same list.
                        dishHomePins = denominations;
                        // The hint goes last because DishHomeAdapter's count drops the final item,
                        // which keeps the hint out of the drop-down. Three amounts give a list of
                        // four and a count of three.
                        dishHomePins.add("Select Amount");
                        DishHomeAdapter adapter = new DishHomeAdapter(getActivity(), android.R.layout.simple_spinner_item, dishHomePins);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        amountSpinner.setAdapter(adapter);
                        // Asks for position getCount(), which is the hint's index (3 in the
                        // example above).
                        amountSpinner.setSelection(adapter.getCount());
                    }
                }).execute();

        amountSpinner.setFocusable(false);
        isShowing = true;

        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads from dishHomePins, the list the adapter was built on, so the position maps
                // directly to an amount string.
                selectedItem = dishHomePins.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Rejects a null, empty or hint selection, so only a loaded denomination goes
                    // on to the reward check.
                    if(selectedItem != null && !selectedItem.isEmpty() && !selectedItem.equals("Select Amount")){

                        billPayList = false;
                        // The dialog is created here, but CheckRewardAPI shows and hides it
                        // through the DialogInterface callbacks.
                        QPayProgressDialog progressDialog = new QPayProgressDialog(getActivity());

                        new CheckRewardAPI(selectedItem, billPayCode, new DialogInterface() {
                            @Override
                            public void showDialog() {
                                progressDialog.show();
                            }

                            @Override
                            public void hideDialog() {
                                progressDialog.dismiss();
                                // isAdded guards the getActivity call below, which returns null
                                // once the fragment is detached.
                                if (!isAdded()) return;
                                // Sheet arguments are the chosen amount, the bill code, casId
                                // under "cell_number" and an empty "user_id".
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("money", selectedItem);
                                bundle1.putString("byt_code", billPayCode);
                                bundle1.putString("cell_number", casId);
                                bundle1.putString("user_id","");

                                BillPayListSheet billPayListSheet = new BillPayListSheet();
                                billPayListSheet.setArguments(bundle1);
                                FragmentActivity fragmentActivity = getActivity();
                                // A fragment left before the reward check finishes returned above.
                                billPayListSheet.show(Objects.requireNonNull(fragmentActivity).getSupportFragmentManager(), getTag());

                            }
                        }).execute();

                    }else {
                        // Shown when no amount or only the hint is selected, which includes the
                        // time before the denominations load.
                        Toast.makeText(getActivity(), "Amount should be selected", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
}
