/*
 * Lets the user pick seats on one bus trip and book them. The trip model from the arguments
 * supplies the seat list and column count; buildItems turns each seat's booking status into a grid
 * item, and BusSeatAdapter reports every tap to onSeatSelected, which keeps the selected names and
 * the label in step. Book sends those names through BookTicket, whose callback stores the booked
 * ticket and opens a dialog to pick a boarding point. Proceed then moves to
 * PickUpInformationFragment, while cancel runs CancelBooking. Cancel and refresh results both
 * rebuild the grid from fresh seat data and clear the selection.
 */
package net.calleza.QPay.Bus.SeatSelection;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.Bus.BookTicket;
import net.calleza.QPay.Bus.BusMainActivity;
import net.calleza.QPay.Bus.CancelBooking;
import net.calleza.QPay.Bus.Models.BookedTicketModel;
import net.calleza.QPay.Bus.Models.SeatLayout;
import net.calleza.QPay.Bus.Models.TripInfoModel;
import net.calleza.QPay.Bus.PickUpInformationFragment;
import net.calleza.QPay.Bus.RefreshLayout;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;

public class SeatSelectionFragment extends Fragment implements BusSeatAdapter.OnSeatSelected, View.OnClickListener {


    private RecyclerView recyclerView;
    List<AbstractItem> items;
    ArrayList<SeatLayout> seatLayouts;
    GridLayoutManager gridLayoutManager;
    int noOfColumns;
    private TextView txtSeatSelected;
    BusSeatAdapter seatAdapter;
    /**
     * Seat names in tap order; this list feeds the label, the booking request and the next
     * screen's "seats" argument.
     */
    ArrayList<String> selectedSeats = new ArrayList<>();
    private Button book;
    TripInfoModel tripInfo;
    /**
     * Shown before each network call; every reply handler in this class dismisses it.
     */
    QPayProgressDialog progressDialog;
    BookTicket.OnModelSet bookTicketCallback;
    BookedTicketModel bookedTicket;
    private TextView title;
    /**
     * Built anew for each booking reply; onClick's cancel and proceed cases also dismiss it.
     */
    Dialog ticketDialog;
    /**
     * Set to the first boarding point when the ticket dialog is built and changed by the spinner;
     * proceeding needs it non-empty.
     */
    private String boardingPoint;
    /**
     * Panel shown while at least one seat is selected; onViewCreated also checks it to tell a
     * first view creation from a later one.
     */
    private LinearLayout seatLayout;
    CancelBooking.RefreshSeatLayout cancelCallback;
    RefreshLayout.RefreshLayoutInterface refreshCallback;

    /**
     * Runs after a booking reply. It tests the bookedTicket field, which onModelSet assigns just
     * before calling, rather than the parameter. When a ticket is present it builds the ticket
     * dialog on the UI thread; otherwise it toasts the server message.
     */
    private void onSeatSelect(BookedTicketModel bookedTicket, String message) {
        progressDialog.dismiss();
        if (this.bookedTicket != null) {
            getActivity().runOnUiThread(() -> {
                ticketDialog = new Dialog(getContext());
                ticketDialog.setTitle("Ticket Information");
                // Not cancelable, so the dialog closes only through its cancel button or a
                // successful proceed.
                ticketDialog.setCancelable(false);
                ticketDialog.setContentView(R.layout.dialog_ticket_information);
                ticketDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                ticketDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                Button btn_cancel = ticketDialog.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        ticketDialog.dismiss();
                        // The result comes back through cancelCallback, which reloads the seat
                        // map.
                        new CancelBooking(SeatSelectionFragment.this.bookedTicket.getTicketSrlNo(), tripInfo.getId(), cancelCallback);
                    }
                });
                Button btn_save = ticketDialog.findViewById(R.id.btn_proceed);
                btn_save.setOnClickListener(view -> {
                    // Proceed needs a boarding point; it then passes passenger details, ticket,
                    // trip id, seats, boarding point and price to PickUpInformationFragment and
                    // keeps this screen on the back stack as "seatSelection".
                    if (boardingPoint != null && !boardingPoint.isEmpty()) {
                        ticketDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("PassengerDetail", tripInfo.getTicketInfoPassengerDetail());
                        bundle.putSerializable("bookedTicketModel", bookedTicket);
                        bundle.putString("ticketId", tripInfo.getId());
                        bundle.putSerializable("seats", selectedSeats);
                        bundle.putString("boardingPoint", boardingPoint);
                        bundle.putString("price", tripInfo.getTicketPrice());
                        PickUpInformationFragment fragment = new PickUpInformationFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.main_container, fragment);
                        transaction.addToBackStack("seatSelection");
                        transaction.commit();
                    } else {
                        Toast.makeText(getContext(), " Please Select Boarding Point ", Toast.LENGTH_LONG).show();
                    }

                });
                TextView txt_ticket_serial_Number = ticketDialog.findViewById(R.id.ticket_serial_number);
                txt_ticket_serial_Number.setText(this.bookedTicket.getTicketSrlNo());
                Spinner boardingLocations = ticketDialog.findViewById(R.id.boarding_locations);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item, this.bookedTicket.getBoardingPoints());

                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                boardingLocations.setAdapter(dataAdapter);

                // Presets the choice to the first point, so the list must hold at least one entry;
                // the spinner also starts on that entry.
                boardingPoint =this. bookedTicket.getBoardingPoints().get(0);
                boardingLocations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        boardingPoint = adapterView.getItemAtPosition(i).toString();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                ticketDialog.show();
            });
        } else {
            getActivity().runOnUiThread(() -> {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            });
        }


    }

    @Override
    @RequiresApi(api = 21)
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be BusMainActivity; its toolbar title is set here and reset to "Buses"
        // when leaving through the navigation icon.
        title = ((BusMainActivity) getActivity()).getToolbar().findViewById(R.id.title);
        title.setText("Select Seats");
        ((BusMainActivity) getActivity()).getToolbar().setNavigationOnClickListener(view1 -> {
            title.setText("Buses");
            getActivity().getSupportFragmentManager().popBackStack();
        });
        recyclerView = view.findViewById(R.id.lst_items);
        // The selection list starts empty each time the view is created.
        selectedSeats.clear();

        // The arguments must carry a TripInfoModel under "tripsInfoModel"; its column count sets
        // the grid width.
        tripInfo = (TripInfoModel) getArguments().getSerializable("tripsInfoModel");
        progressDialog = new QPayProgressDialog(getContext());

        noOfColumns = tripInfo.getNoOfColumn();
        // seatLayout is still null on the first creation, so the seats come from the trip model;
        // when the view is created again the field is already set and the seat list from the last
        // load or reload is kept.
        if(seatLayout==null){
            seatLayouts = new ArrayList<>();
            seatLayouts = tripInfo.getSeatModel();
        }
       txtSeatSelected = view.findViewById(R.id.txt_seat_selected);
        Button refresh= view.findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        book = view.findViewById(R.id.btn_book);
        seatLayout=view.findViewById(R.id.seatLayout);

        // Booking reply handlers: failure toasts on the UI thread and hides the progress dialog;
        // success stores the ticket before onSeatSelect reads it.
        bookTicketCallback = new BookTicket.OnModelSet() {

            @Override
            public void onFail(String message) {
                getActivity().runOnUiThread(() -> {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                });
                progressDialog.dismiss();

            }

            @Override
            public void onModelSet(BookedTicketModel bookedTicketModel, String message) {
                bookedTicket = bookedTicketModel;
                onSeatSelect(bookedTicketModel, message);
            }
        };
        // Called after a cancellation with fresh seats in data and the column count as text in
        // message; for example message "4" sets four spans, while text that is not an integer
        // makes parseInt throw. When either value is null the error text is shown instead.
        cancelCallback = (data, message, layoutError) -> {
            getActivity().runOnUiThread(() -> {
                progressDialog.dismiss();
                if (data != null && message != null) {
                    selectedSeats.clear();
                    // An empty list prints as "[]", which the two replaces turn into an empty
                    // label.
                    txtSeatSelected.setText(selectedSeats.toString().replace("[", "").replace("]", ""));
                    seatLayouts = data;
                    noOfColumns = Integer.parseInt(message);
                    gridLayoutManager.setSpanCount(noOfColumns);
                    // The rebuilt items and the seats go to the adapter together so the two stay
                    // aligned by index.
                    items = buildItems(seatLayouts);
                    seatAdapter.notifyDataChanges(seatLayouts, items);
                } else {
                    Toast.makeText(getContext(), layoutError, Toast.LENGTH_LONG).show();
                }
            });
        };
        // Reload handler for the refresh button; it works like cancelCallback but shows a fixed
        // text on failure and invalidates the list first.
        refreshCallback = (data, message, layoutError) -> {
            getActivity().runOnUiThread(() -> {
                progressDialog.dismiss();
                if (data != null && message != null) {
                    selectedSeats.clear();
                    txtSeatSelected.setText(selectedSeats.toString().replace("[", "").replace("]", ""));
                    seatLayouts = data;
                    noOfColumns = Integer.parseInt(message);
                    gridLayoutManager.setSpanCount(noOfColumns);
                    items = buildItems(seatLayouts);
                    recyclerView.invalidate();
                    seatAdapter.notifyDataChanges(seatLayouts, items);
                } else {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            });
        };
        // The listeners are wired before the grid exists, but they run only on later taps, after
        // gridLayoutManager and seatAdapter below are set, which both reload callbacks use.
        book.setOnClickListener(this);
        items = buildItems(seatLayouts);
        gridLayoutManager = new GridLayoutManager(getContext(), noOfColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
        seatAdapter = new BusSeatAdapter(getContext(), items, seatLayouts, this);
        // Item ids are positions, as BusSeatAdapter.getItemId returns.
        seatAdapter.setHasStableIds(true);
        recyclerView.setAdapter(seatAdapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bus_seatselection, container, false);
    }

    /**
     * Maps each seat's booking status, ignoring case, to a grid item holding its index as text:
     * "No" gives a CenterItem, "Yes" an EdgeItem, and "na" with display name "na" an EmptyItem
     * gap. For example statuses No, Yes and NA with name NA give types 0, 1 and 2 with texts "0",
     * "1" and "2".
     */
    List<AbstractItem> buildItems(ArrayList<SeatLayout> seatLayout) {
        List<AbstractItem> items = new ArrayList<>();
        AbstractItem item;


        for (int i = 0; i < seatLayout.size(); i++) {
            if (seatLayout.get(i).getBookingStatus().equalsIgnoreCase("No")) {

                item = new CenterItem(String.valueOf(i));

                items.add(item);
            } else if (seatLayout.get(i).getBookingStatus().equalsIgnoreCase("Yes")) {
                item = new EdgeItem(String.valueOf(i));

                items.add(item);
            } else if (seatLayout.get(i).getBookingStatus().equalsIgnoreCase("na") && seatLayout.get(i).getDisplayName().equalsIgnoreCase("na")) {

                item = new EmptyItem(String.valueOf(i));

                items.add(item);
            }


        }


        return items;
    }

    /**
     * Handles the book and refresh buttons wired in onViewCreated, plus the cancel and proceed ids
     * used in the ticket dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_book:
                // Booking needs at least one seat; BookTicket reports to bookTicketCallback.
                if (selectedSeats.size() >= 1) {
                    progressDialog.show();
                    new BookTicket(tripInfo.getId(), selectedSeats, (getContext()), bookTicketCallback);
                } else {
                    Toast.makeText(getContext(), "Please Select a seat ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_cancel:
                progressDialog.show();
                ticketDialog.dismiss();
                new CancelBooking(bookedTicket.getTicketSrlNo(), tripInfo.getId(), cancelCallback);
                break;
            case R.id.btn_proceed:
                if (boardingPoint != null && !boardingPoint.isEmpty()) {
                    ticketDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("PassengerDetail", tripInfo.getTicketInfoPassengerDetail());
                    bundle.putSerializable("bookedTicketModel", bookedTicket);
                    bundle.putString("ticketId", tripInfo.getId());
                    bundle.putSerializable("seats", selectedSeats);
                    bundle.putString("boardingPoint", boardingPoint);
                    bundle.putString("price", tripInfo.getTicketPrice());
                    PickUpInformationFragment fragment = new PickUpInformationFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_container, fragment);
                    transaction.addToBackStack("seatSelection");
                    transaction.commit();
                    // Unlike the dialog's own proceed handler, this path also empties the
                    // selection after committing.
                    selectedSeats.clear();
                } else {
                    Toast.makeText(getContext(), " Please Select Boarding Point ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.refresh:
                progressDialog.show();
                // The reply comes to refreshCallback, which rebuilds the grid.
                new RefreshLayout(tripInfo.getId(),refreshCallback);
                break;

        }
    }

    @Override
    public void onSeatSelected(String seatNumber) {
        if (!selectedSeats.contains(seatNumber)) {
            selectedSeats.add(seatNumber);
            txtSeatSelected.setText(selectedSeats.toString().replace("[", "").replace("]", ""));
            seatLayout.setVisibility(View.VISIBLE);
        } else {
            selectedSeats.remove(seatNumber);
            txtSeatSelected.setText(selectedSeats.toString().replace("[", "").replace("]", ""));
            if (selectedSeats.size() == 0) {
                seatLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the shared toolbar title whenever this screen returns to the front.
        title.setText("Select Seats");
        if (getView() == null) {
            return;
        }
        // The root view must be focusable and focused to receive key events; back on key up resets
        // the title, pops this screen and returns true to consume it, while the key-down event
        // returns false.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                title.setText("Buses");
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Removes all menu items while this fragment is shown; setHasOptionsMenu in onCreate is
        // what makes this get called.
        menu.clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
