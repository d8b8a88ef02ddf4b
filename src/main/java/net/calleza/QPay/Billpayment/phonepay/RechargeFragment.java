/*
 * Lets the user pick a PIN carrier from an icon spinner and a denomination from a second spinner,
 * then runs a reward check that opens the bill-pay sheet. Choosing a carrier calls setNTC or
 * setUtl. Each one either fetches that carrier's denominations through DenominationAsync or reuses
 * the list cached from an earlier fetch, then fills the amount spinner and sets the bill-pay code.
 * The fields amount and bytecode hold the current choice; the setters and the amount spinner's
 * listeners write them, and onClick reads them. amountSpinner is found in onViewCreated, and every
 * setter draws on it.
 */
package net.calleza.QPay.Billpayment.phonepay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.dishhome.DenominationAsync;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONObject;

public class RechargeFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Carrier labels shown in the carrier spinner. onItemSelected indexes this array by spinner
     * position and matches the text, so order and spelling must agree with the switch cases and
     * with carrierIcons.
     */
    String[] pinTypes = {"NTC PIN", "UTL PIN"};
    Spinner amountSpinner;
    /**
     * amount and bytecode are the current denomination and bill-pay code; each setter and its
     * spinner listener overwrite them, and onClick sends them.
     */
    private String carrier, amount,bytecode;
    /**
     * Denomination lists per carrier, null until their first successful fetch and then reused, so
     * a carrier picked again is not fetched again.
     */
    private ArrayList<String> ntcPinsList, utlList, smartCellList;
    private boolean billPayList = true;
    /**
     * Icon for each entry of pinTypes, in the same order; SpineerDapter takes its row count from
     * this array's length.
     */
    int[] carrierIcons = {R.drawable.ic_ntc_logo_small, R.drawable.utl};


    /**
     * Builds the body for a denomination request from the stored app id, customer id and location
     * plus the given bill-pay code. A failed put is only logged, and the partly filled object is
     * still returned.
     */
    private JSONObject getRequestParam(final String code) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("billPayCode", code);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Fills the amount spinner for NTC PIN under code 612. On the first call the list is fetched
     * and the spinner is filled in the success callback; later calls reuse ntcPinsList at once.
     * Either way amount starts as the first denomination, which needs a non-empty list, as get(0)
     * throws otherwise.
     */
    private void setNTC() {

        if(ntcPinsList == null) {
            DenominationAsync denaminationAsync = new DenominationAsync(getActivity(), getRequestParam("612"),
                    "https://prod.payments.example/Service.svc/billpaydenomination", new DenominationAsync.OnSuccessInterface() {
                @Override
                public void onSuccess(List<String> list) {
                    // The cast needs DenominationAsync to hand back an ArrayList; any other List
                    // type would throw ClassCastException.
                    ntcPinsList = (ArrayList<String>) list;
                    ArrayAdapter<String> ntcPinsAdapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, ntcPinsList);
                    ntcPinsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    amountSpinner.setAdapter(ntcPinsAdapter);
                    amount = ntcPinsList.get(0);
                }
            });
            denaminationAsync.execute();
        }else {
            ArrayAdapter<String> ntcPinsAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, ntcPinsList);
            ntcPinsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            amountSpinner.setAdapter(ntcPinsAdapter);
            amount = ntcPinsList.get(0);
        }
          // Set outside both branches, so the code switches at once whether the list is fetched or
          // cached.
          bytecode="612";



        // The listener is replaced on every call, so later picks keep this carrier's code while
        // the picked item's text becomes amount. Example: picking the second NTC entry sets amount
        // to that entry's text and bytecode to "612".
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                amount = adapterView.getItemAtPosition(i).toString();
                bytecode="612";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Same pattern as setNTC, using code 631 and caching in smartCellList.
     */
    private void setSmartcell() {

        if(smartCellList == null) {
            DenominationAsync denaminationAsync = new   DenominationAsync(getActivity(), getRequestParam("631"),
                    "https://prod.payments.example/Service.svc/billpaydenomination", new DenominationAsync.OnSuccessInterface() {
                @Override
                public void onSuccess(List<String> list) {
                    smartCellList = (ArrayList<String>) list;
                    ArrayAdapter<String> ntcPinsAdapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, smartCellList);
                    ntcPinsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    amountSpinner.setAdapter(ntcPinsAdapter);
                    amount = smartCellList.get(0);
                }
            });
            denaminationAsync.execute();
        }else {
            ArrayAdapter<String> ntcPinsAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, smartCellList);
            ntcPinsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ntcPinsAdapter.notifyDataSetChanged();
            amountSpinner.setAdapter(ntcPinsAdapter);
            amount = smartCellList.get(0);
        }
         bytecode="631";
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                amount = adapterView.getItemAtPosition(i).toString();
                bytecode="631";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same pattern as setNTC, using code 609 and caching in utlList.
     */
    private void setUtl() {

        if(utlList == null) {
            DenominationAsync denaminationAsync = new DenominationAsync(getActivity(), getRequestParam("609"),
                    "https://prod.payments.example/Service.svc/billpaydenomination", new DenominationAsync.OnSuccessInterface() {
                @Override
                public void onSuccess(List<String> list) {
                    utlList = (ArrayList<String>) list;
                    ArrayAdapter<String> ntcPinsAdapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, utlList);
                    ntcPinsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    amountSpinner.setAdapter(ntcPinsAdapter);
                    amount = utlList.get(0);
                }
            });
            denaminationAsync.execute();
        }else {
            ArrayAdapter<String> ntcPinsAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, utlList);
            ntcPinsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            amountSpinner.setAdapter(ntcPinsAdapter);
            amount = utlList.get(0);
        }


         bytecode="609";

        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                amount = adapterView.getItemAtPosition(i).toString();
                bytecode="609";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Confirm runs the reward check with amount and bytecode as they stand at the press. The check
     * calls showDialog while it runs and hideDialog when done.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            final QPayProgressDialog pd = new QPayProgressDialog(getContext());
            CheckRewardAPI checkRewardAPI = new CheckRewardAPI(amount, bytecode,  new DialogInterface() {
                @Override
                public void hideDialog() {
                    pd.dismiss();
                    // After the progress is dismissed, stop if the fragment has been detached,
                    // since getActivity() would then be null and the sheet could not be shown.
                    if (!isAdded()) return;
                    // The sheet receives the chosen denomination, the bill-pay code and a fixed
                    // cell number of "1".
                    Bundle bundle = new Bundle();
                    bundle.putString("money", amount);
                    bundle.putString("cell_number", "1");
                    bundle.putString("byt_code",bytecode);
                    BillPayListSheet addPhotoBottomDialogFragment =
                            new BillPayListSheet();
                    addPhotoBottomDialogFragment.setArguments(bundle);
                    addPhotoBottomDialogFragment.show(getActivity().getSupportFragmentManager(),
                            getTag());
                }

                @Override
                public void showDialog() {
                    pd.show();
                }
            });
            checkRewardAPI.execute();

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_fragment, container, false);
        return view;
    }

    /**
     * Position i indexes pinTypes, the same array SpineerDapter draws its rows from. Example: i =
     * 1 gives "UTL PIN", so setUtl runs and bytecode becomes "609". A label with no matching case
     * leaves the amount spinner unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        String carrier = pinTypes[i];
        switch (carrier) {
            case "NTC PIN":
                setNTC();
                break;
            case "UTL PIN":
                setUtl();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, or the back-key
        // listener below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one back press finishes the hosting activity
                // once; returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Spinner carrierSpinner = view.findViewById(R.id.carrier_spinner);


        carrierSpinner.setOnItemSelectedListener(this);
        // Kept in a field because every setter and its callback refill this spinner.
        amountSpinner = view.findViewById(R.id.amount);

        Button confirm = (Button) view.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        // Carrier rows come from carrierIcons and pinTypes, the same arrays onItemSelected
        // indexes. The toolbar's navigation button then finishes the activity, and the cast
        // requires the host to be a PhonePayActivity.
        SpineerDapter spinerAdapter = new SpineerDapter(getActivity(), carrierIcons, pinTypes);
        carrierSpinner.setAdapter(spinerAdapter);
        ((PhonePayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> {
            getActivity().finish();
        });
    }
}
