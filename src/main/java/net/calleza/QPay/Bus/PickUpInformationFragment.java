/*
 * Collects passenger and contact details for each booked seat, checks them, and sends them as a
 * JSON update request for the trip. If the reply is successful, it runs a reward check and then
 * opens a payment sheet. The previous screen passes in the booked ticket model, the trip id, the
 * boarding point, the price and the seat list. UpdateInfoAdapter draws one row per seat and hands
 * its row widgets back through a callback that fills collection. The proceed handler reads those
 * widgets by seat index. The back key and toolbar navigation both cancel the booking and return to
 * seat selection.
 */
package net.calleza.QPay.Bus;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Bus.Models.BookedTicketModel;
import net.calleza.QPay.Bus.Models.ObjectModel;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.ValidatorUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickUpInformationFragment extends Fragment {
    private TextView title;
    /**
     * Live widget holders for each passenger row, replaced as a whole list by the adapter callback
     * on every bind. Index i is read as the passenger for seats.get(i), so it must have an entry
     * per seat before validation or submit.
     */
    private ArrayList<ObjectModel> collection;
    private String tripId;
    private BookedTicketModel bookedTicketModel;
    /**
     * Guard against opening the payment flow twice. It is cleared when a success reply starts the
     * reward check, and set again two seconds later or after a reply that fails to parse.
     */
    private boolean billPayList = true;
    private QPayProgressDialog qPayProgressDialog;
    /**
     * Shows progress and starts the cancel request, whose callback only dismisses the progress
     * dialog. The title reset and back-stack pop happen at once, without waiting for that reply.
     */
    private void onBackPressedCancel() {
        qPayProgressDialog.show();
        new CancelBooking(bookedTicketModel.getTicketSrlNo(), tripId, (tripsInfoModels, message, status) ->
                qPayProgressDialog.dismiss());
        title.setText("Select Seats");
        getActivity().getSupportFragmentManager().popBackStack();
    }


    /**
     * Returns the first failing message, or the literal "Valid" that the proceed handler compares
     * against case-insensitively. Passengers are checked in seat order, so an error in seat 2 is
     * reported before a contact or email problem.
     */
    String validateForm(TextView contact, TextView email, ArrayList<String> seatNo){
        for (int i = 0; i < seatNo.size(); i++) {
            String name = collection.get(i).getName().getText().toString();
            String ageS = collection.get(i).getAge().getText().toString();
            int age;
            // Age is parsed only when passenger type details are required and the text is
            // non-empty; otherwise it is 0. The range check below has the same gate, so age is
            // ignored entirely when not required.
            if (bookedTicketModel.isPassengerTypeDetailRequired() && !ageS.isEmpty()){
                age = Integer.parseInt(ageS);
            } else {
                age = 0;
            }
            if (bookedTicketModel.isPassengerTypeDetailRequired() && ageS.isEmpty()) {
                return "No field should be empty";
            }
            if (name.isEmpty()){
                return "No field should be empty";
            }
            if (!ValidatorUtils.validateName(name)){
                return "Please enter full name";
            }
            // Accepts ages 1 to 100 inclusive. For example, "0" or "101" gives "Invalid Age" and
            // "100" passes.
            if (bookedTicketModel.isPassengerTypeDetailRequired() && (age > 100 || age < 1)){
                return "Invalid Age";
            }
        }

        String contactNo = contact.getText().toString();
        String emailID = email.getText().toString();
        // An empty contact with a filled email gets past this check but fails the length check
        // next. Only the character count is tested: "98" fails and any ten characters pass.
        if (contactNo.isEmpty() && emailID.isEmpty()){
            return "No filed should be empty";
        }
        if (contactNo.length() != 10){
            return "Invalid contact number";
        }
        // The email must match Android's built-in address pattern.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailID).matches()){
            return "Invalid email";
        }
        return "Valid";
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turning on the options menu makes onPrepareOptionsMenu run, and that clears every item
        // so this screen's toolbar shows no menu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bus_personal_information, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume because returning from later screens may have changed
        // it.
        title.setText("Passenger Info");
        if (getView() == null) {
            return;
        }

        // The root view must be focusable and hold focus for its key listener to receive the back
        // key. Reacting only on ACTION_UP gives one cancel per press instead of two.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressedCancel();
                    return true;

                }
                return false;
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar title view belongs to the hosting BusMainActivity and is shared with the
        // other bus screens.
        title = ((BusMainActivity) getActivity()).getToolbar().findViewById(R.id.title);
        title.setText("Passenger Info");
        ((BusMainActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedCancel();
            }
        });

        Button proceed = view.findViewById(R.id.proceed);
        EditText contact = view.findViewById(R.id.contact);
        EditText email = view.findViewById(R.id.email);

        // One progress dialog is shared by the cancel path and the submit path, so it must exist
        // before either can run.
        qPayProgressDialog = new QPayProgressDialog(getContext());


        TextView boardingLocations = view.findViewById(R.id.boarding_locations);

        // The trip id is stored under the "ticketId" key, and the price argument is not used after
        // it is read.
        bookedTicketModel = (BookedTicketModel) getArguments().getSerializable("bookedTicketModel");
        tripId = getArguments().getString("ticketId");
        String boardingLocation = getArguments().getString("boardingPoint");
        String totalAmount = getArguments().getString("price");

        boardingLocations.setText(boardingLocation);


        ArrayList<String> seats = (ArrayList<String>) getArguments().getSerializable("seats");


        // Each adapter bind replaces collection with the adapter's own list, so later text edits
        // are visible here without another callback.
        UpdateInfoAdapter.GetInsertedInformation information = modelArrayList -> {
            collection = modelArrayList;
        };

        UpdateInfoAdapter updateInfoAdapter = new UpdateInfoAdapter(seats, bookedTicketModel, information);
        RecyclerView recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(updateInfoAdapter);


        proceed.setOnClickListener(v -> {
            String valid = validateForm(contact, email, seats);
            if (valid.equalsIgnoreCase("Valid")){
                // Three alternative payloads are built per seat. price holds seat, name and an
                // optional price id. passengerType holds seat and passengerDetail.
                // passengerFullDetail holds seat, the optional id and passengerDetail.
                JSONArray price = new JSONArray();
                JSONArray detail = new JSONArray();

                JSONArray passengerType = new JSONArray();
                JSONArray passengerFullDetail = new JSONArray();

                ArrayList<String> passengerInfo = new ArrayList<>();
                for (int i = 0; i < seats.size(); i++) {
                    JSONObject passengerFullPrice = new JSONObject();
                    JSONObject passengerPrice = new JSONObject();
                    try {


                        passengerPrice.put("seat", seats.get(i));
                        passengerFullPrice.put("seat",seats.get(i));
                        passengerPrice.put("name", collection.get(i).getName().getText().toString());
                        // For multi-price tickets the spinner choice picks the price list entry:
                        // "Nepali" picks index 0, "India" picks 1, and anything else picks 2,
                        // matching the spinner order in UpdateInfoAdapter.
                        if (bookedTicketModel.isMultiprice()){
                            if (collection.get(i).getNationallity().getSelectedItem().toString().equalsIgnoreCase("Nepali")){
                                passengerPrice.put("id", bookedTicketModel.getTicketPriceLists().get(0).getId());
                                passengerFullPrice.put("id", bookedTicketModel.getTicketPriceLists().get(0).getId());
                            } else if (collection.get(i).getNationallity().getSelectedItem().toString().equalsIgnoreCase("India")){
                                passengerPrice.put("id", bookedTicketModel.getTicketPriceLists().get(1).getId());
                                passengerFullPrice.put("id", bookedTicketModel.getTicketPriceLists().get(1).getId());
                            } else {
                                passengerPrice.put("id", bookedTicketModel.getTicketPriceLists().get(2).getId());
                                passengerFullPrice.put("id", bookedTicketModel.getTicketPriceLists().get(2).getId());
                            }
                        }
                        price.put(passengerPrice);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                    JSONObject passengerDetails = new JSONObject();
                    passengerInfo.add(collection.get(i).getName().getText().toString());
                    passengerInfo.add(collection.get(i).getAge().getText().toString());
                    // The gender text is the male button's label when it is checked, and otherwise
                    // the female button's label, including when neither is checked.
                    if (collection.get(i).getMale().isChecked()){
                        passengerInfo.add(collection.get(i).getMale().getText().toString());
                    } else {
                        passengerInfo.add(collection.get(i).getFemale().getText().toString());
                    }
                    passengerInfo.add(collection.get(i).getNationallity().getSelectedItem().toString());

                    try {


                        // detail is rebuilt for each seat from the ticket-wide
                        // passengerTypeDetails list, so every seat carries the same detail/id
                        // pairs. The inner try lets the remaining entries be added if one fails.
                        detail = new JSONArray();
                        for (int k = 0; k < bookedTicketModel.getPassengerTypeDetails().size(); k++) {
                            try {
                                JSONObject id = new JSONObject();
                                id.put("detail", bookedTicketModel.getPassengerTypeDetails().get(k).getDetail());
                                id.put("id", bookedTicketModel.getPassengerTypeDetails().get(k).getId());
                                detail.put(id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        passengerDetails.put("seat", seats.get(i));
                        passengerDetails.put("passengerDetail", detail);

                        passengerFullPrice.put("passengerDetail", detail);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    passengerType.put(passengerDetails);
                    passengerFullDetail.put(passengerFullPrice);


                }


                // Common request fields: stored app and customer ids, the last known location, and
                // the contact fields. The first passenger's name stands as the booking name.
                JSONObject update = new JSONObject();
                try {
                    update.put("appId", GeneralPref.getAppId());
                    update.put("id", GeneralPref.getCustId());
                    update.put("lat", LatLngPref.getLat());
                    update.put("lng", LatLngPref.getLng());
                    update.put("tripId", tripId);
                    update.put("contactNumber", contact.getText().toString());
                    update.put("email", email.getText().toString());
                    update.put("name", collection.get(0).getName().getText().toString());
                    update.put("boardingPoint", boardingLocations.getText().toString());
                    update.put("ticketSrlNo", bookedTicketModel.getTicketSrlNo());



                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Exactly one per-seat array is attached. Both flags set gives
                    // passengerFullDetail, multi-price only gives passengerPriceDetail,
                    // detail-required only gives passengerTypeDetail, and neither attaches none.
                    if (bookedTicketModel.isMultiprice() && bookedTicketModel.isPassengerTypeDetailRequired()){
                        update.put("passengerFullDetail", passengerFullDetail);
                    } else if (bookedTicketModel.isMultiprice()){
                        update.put("passengerPriceDetail", price);
                    } else if (bookedTicketModel.isPassengerTypeDetailRequired()){
                        update.put("passengerTypeDetail", passengerType);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Status "00" means success. The handler then reads GrandTotal from the first data
                // element and runs the reward check with it. When that check hides its dialog, the
                // payment sheet opens with the amount, trip id and ticket serial, but only if the
                // fragment is still attached.
                UpdatePassengerInfoApi.UpadatePassengerInterface upadatePassengerInterface = result -> {
                    qPayProgressDialog.dismiss();
                    qPayProgressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equalsIgnoreCase("00")){
                            if (billPayList){
                                billPayList = false;
                                JSONArray data = jsonObject.getJSONArray("data");
                                JSONObject obj = data.getJSONObject(0);
                                String grandTotal = obj.getString("GrandTotal");
                                // This local dialog shadows the field and serves only the reward
                                // check.
                                QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(getActivity());

                                CheckRewardAPI checkRewardAPI = new CheckRewardAPI(grandTotal, "102", new DialogInterface() {
                                    @Override
                                    public void hideDialog() {
                                        qPayProgressDialog.dismiss();
                                        if (!isAdded()) return;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("money",grandTotal );
                                        bundle.putString("byt_code", "102");
                                        bundle.putString("cell_number", tripId);
                                        bundle.putString("cash_Id", bookedTicketModel.getTicketSrlNo());
                                        bundle.putBoolean("downloadTicket", true);
                                        BillPayListSheet qPayBillPayList = new BillPayListSheet();
                                        qPayBillPayList.setArguments(bundle);
                                        qPayBillPayList.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), getTag());

                                    }

                                    @Override
                                    public void showDialog() {
                                        qPayProgressDialog.show();
                                    }
                                });
                                checkRewardAPI.execute();
                            }
                            // Re-allow opening the payment sheet after a short delay
                            getActivity().runOnUiThread(() -> new Handler().postDelayed(() -> billPayList = true, 2000));

                        } else {
                            // On a non-success status the server's message is shown as a toast,
                            // posted to the UI thread.
                            String message = jsonObject.getString("message");
                            qPayProgressDialog.dismiss();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that fails to parse sets the guard again at once, so the user
                        // can retry without waiting.
                        billPayList = true;
                        getActivity().runOnUiThread(() -> Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_LONG).show());
                    }
                };


                // Constructing the API object sends the request immediately, and the progress
                // dialog is shown right after.
                UpdatePassengerInfoApi updatePassengerInfoApi = new UpdatePassengerInfoApi(update, upadatePassengerInterface);
            qPayProgressDialog.show();
            } else {
                Toast.makeText(getContext(), valid, Toast.LENGTH_LONG).show();
            }


        });
    }
}
