/*
 * Runs a flight search form: it picks one-way or round trip, counts adults and children, takes
 * departure and arrival dates, chooses origin and destination from a sector list and sets a
 * nationality, then starts a domestic flight search. onViewCreated wires the views, builds the
 * departure date picker, selects one-way mode and starts FlightsSectorSearch, whose result fills
 * the sector and nationality lists used by the district dialogs and the nationality spinner. Picks
 * store their codes and dates in shared fields (code_from, code_to, code_nationality,
 * yearDate/monthValue/day), which callsearchFlights reads. Until the sector fetch succeeds the
 * lists stay empty and nationality is unset, so a search only reports that all fields are
 * required.
 */
package net.calleza.QPay.Flights.flightfragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.Adapter;
import net.calleza.QPay.Flights.Domesticflightsearch;
import net.calleza.QPay.Flights.Interface.FlightSearchComplete;
import net.calleza.QPay.Flights.SectorModel;
import net.calleza.QPay.Flights.SelectFlightActivity;
import net.calleza.QPay.Flights.SpineerSectorAdapter;
import net.calleza.QPay.Flights.Utility.FlightsSector;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.Flights.adapter.DistrictAdapter;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick handle every form tap, choosing the action by
 * view id.
 */
public class FlightFragment extends Fragment implements View.OnClickListener {

    /**
     * Chosen trip kind; callsearchFlights uses it to pick both its validation rules and the trip
     * code, "1" or "2", sent to the search.
     */
    private Utils.FlightTrip flightTrip;
    /**
     * Used both as the anchor for snackbar messages and as a part of the arrival section that is
     * shown or hidden with the trip mode.
     */
    private View viewLayout;
    private LinearLayout fromSpinner, toSpinner, departureDatePickerButton, arrivalDatePickerButton, airlineSpinner;
    private LinearLayout classSpinner;
    private TextView departureTextView, arrivalTextView;
    private TextView adultDecrementTextView, chat_text;
    private TextView adultNumberTextView, fromTextView, toTextView;
    private TextView adultIncrementTextView;
    private TextView childrenDecrementTextView;
    private TextView childrenNumberTextView, shortFormDistrictName, shortFormDistrictNameTo;
    private TextView childrenIncrementTextView;
    private ImageView reverse;
    private LinearLayout arrivalLayout;
    private ImageView arrivalImage, departureImage;
    private DatePickerDialog departurePicker, arrivalPicker;
    /**
     * Last departure date picked, with monthValue zero-based as Calendar uses it; yearDate stays 0
     * until a departure is picked, and arrivalDatePicker then falls back to today.
     */
    private int yearDate, monthValue, day;
    private Button oneWayButton;
    private Button roundTripButton;
    private Button searchFlightButton;
    /**
     * Codes passed to Domesticflightsearch: code_from and code_to come from the district dialogs
     * or the spinners and are swapped by the reverse button, and code_nationality comes from the
     * nationality spinner.
     */
    private String code_from, code_to, code_nationality;
    private TextView setClassSpinnerData;
    private String selectedItem = "";
    private List<String> classSpinnerList;
    private TextView fromLayout, toLayout;
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * arrayListNationality keeps the same order as the nationality list, so a spinner position
     * indexes both lists.
     */
    private ArrayList<FlightsSector> arrayListNationality, arrayListSector;
    private DistrictAdapter districtAdapter;
    private String id;
    private ArrayList<String> nationality = new ArrayList<>();
    /**
     * Origin and destination choices for the district dialogs and spinners; getSector fills it
     * from the fetched Sector data.
     */
    private ArrayList<SectorModel> sector = new ArrayList<>();
    private String selectFromAddress;
    /**
     * Nationality name chosen in the spinner; a search is rejected while it is null or empty.
     */
    private String nationalityFlight;
    private String trip;
    private String selectToAddress;
    /**
     * One dialog field shared by the sector fetch and both search branches; each creates a new
     * dialog and stores it here before dismissing it in its callback.
     */
    private QPayProgressDialog qPayProgressDialog;
    private String appId;
    private Calendar calendar;
    private ColorStateList oneWayColorList;
    private ColorStateList roundWayColorList;
    private AppCompatImageView oneWayHorizontaLine, twoWayHorizontalLine;
    private LinearLayout nationalityLayout;
    private Utils.State state;
    /**
     * Half-turn rotation about the view's centre, played on the reverse button when origin and
     * destination are swapped.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Called last in onViewCreated because fromLayout and toLayout are only looked up just before
     * it; the departure and arrival icons get their listener earlier in onViewCreated.
     */
    private void initializeListener() {
        oneWayButton.setOnClickListener(this);
        roundTripButton.setOnClickListener(this);
        adultDecrementTextView.setOnClickListener(this);
        adultIncrementTextView.setOnClickListener(this);
        childrenDecrementTextView.setOnClickListener(this);
        childrenIncrementTextView.setOnClickListener(this);
        departureDatePickerButton.setOnClickListener(this);
        arrivalDatePickerButton.setOnClickListener(this);
        searchFlightButton.setOnClickListener(this);
        airlineSpinner.setOnClickListener(this);
        classSpinner.setOnClickListener(this);
        fromLayout.setOnClickListener(this);
        toLayout.setOnClickListener(this);
        shortFormDistrictName.setOnClickListener(this);
        shortFormDistrictNameTo.setOnClickListener(this);
        reverse.setOnClickListener(this);

    }


    /**
     * Lowers the adult count by one, but a count of 1 or less, or text that does not parse,
     * becomes 0 rather than going negative.
     */
    public void adultDecrement() {
        int number = 0;
        try {
            number = Integer.parseInt(adultNumberTextView.getText().toString());
        } catch (NumberFormatException e) {
            // keep the default count
        }
        // Example: "3" becomes "2", "1" becomes "0" and "0" stays "0"; a count of "0" then blocks
        // the search in callsearchFlights.
        if (number > 1) {
            number--;
        } else {
            number = 0;
        }
        adultNumberTextView.setText(String.valueOf(number));

    }

    /**
     * Raises the adult count by one and caps it at 5; unparsable text starts from 1, so it becomes
     * "2".
     */
    public void adultIncrement() {
        int number = 1;
        try {
            number = Integer.parseInt(adultNumberTextView.getText().toString());
        } catch (NumberFormatException e) {
            // keep the default count
        }
        // Example: "4" becomes "5", but "5" gives 6, which only shows the snackbar and leaves the
        // text at "5".
        number++;
        if (number > 5)
            Utils.customSnackBar(viewLayout, "Can not take more than 5 Seats");
        else
            adultNumberTextView.setText(String.valueOf(number));
    }

    /**
     * Rebuilt on every arrival tap so that its start and minimum date follow the latest departure
     * pick.
     */
    public void arrivalDatePicker() {
        Calendar newCalendar = Calendar.getInstance();
        // the arrival date can not be before the chosen departure date
        if (yearDate != 0) {
            newCalendar.set(Calendar.YEAR, yearDate);
            newCalendar.set(Calendar.DATE, day);
            newCalendar.set(Calendar.MONTH, monthValue);
        }
        // Writes the date as year-month-day with the month shifted from zero-based to one-based
        // and no zero padding, e.g. monthOfYear 2 and dayOfMonth 7 give "-3-7" after the year.
        arrivalPicker = new DatePickerDialog(getContext(),R.style.DialogTheme, (view, year, monthOfYear, dayOfMonth) -> arrivalTextView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth), newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is the departure date when one was picked, otherwise the current moment, so
        // past days cannot be chosen.
        arrivalPicker.getDatePicker().setMinDate(newCalendar.getTime().getTime());
    }

    /**
     * Checks the form for the current trip kind; if it is complete, it shows a progress dialog and
     * runs Domesticflightsearch, which opens SelectFlightActivity on success or shows a snackbar
     * on failure.
     */
    public void callsearchFlights() {
        // Both cashback values are set to "0.0" before each search attempt, even if validation
        // then fails.
        AppCache.setDepatureCashback("0.0");
        AppCache.setArrivalCashback("0.0");
        if (flightTrip.equals(Utils.FlightTrip.ONE_WAY_TRIP)) {
            // One-way rules: the departure text must be set and not the "Select Date" placeholder,
            // both place texts must be non-empty, a nationality must be chosen and the adult count
            // must not be "0" or empty; children may be 0.
            if (departureTextView.getText().toString() != null && !departureTextView.getText().toString().equals("Select Date") && !departureTextView.getText().toString().isEmpty() && fromLayout.getText().length() >= 1 && toLayout.getText().length() >= 1 && nationalityFlight != null && nationalityFlight.length() >= 1 && !(adultNumberTextView.getText().toString().equals("0") || adultNumberTextView.getText().toString().isEmpty() || adultNumberTextView.getText().toString().length() < 1)) {
                qPayProgressDialog = new QPayProgressDialog(getContext());
                qPayProgressDialog.show();
                // Arguments are adults, children, departure date, trip code "1", nationality code,
                // origin code, destination code and the callback, with the arrival text passed
                // last even for a one-way trip.
                new Domesticflightsearch(adultNumberTextView.getText().toString(), childrenNumberTextView.getText().toString(), departureTextView.getText().toString(), "1", code_nationality, code_from, code_to, new FlightSearchComplete() {
                    @Override
                    public void onSearchComplete() {
                        // The dialog is dismissed before the result screen starts, so it is not
                        // left showing over the new activity.
                        qPayProgressDialog.dismiss();
                        Intent intent = new Intent(getContext(), SelectFlightActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onSearchFail() {
                        qPayProgressDialog.dismiss();
                        Utility utility = new Utility();
                        utility.showSnackbar(arrivalTextView, "Fail to get response");
                    }
                }, arrivalTextView.getText().toString()).execute();
            } else
                Utils.customSnackBar(viewLayout, "All fields are required");
        }
        // A separate check rather than an else; flightTrip holds a single value, so at most one
        // branch runs per tap.
        if (flightTrip.equals(Utils.FlightTrip.ROUND_WAY_TRIP)) {


            // Round-trip rules: departure and arrival texts must both be non-empty, plus the same
            // place, nationality and adult checks as one-way; the "Select Date" placeholder is not
            // checked here.
            if (!(departureTextView.getText().toString() == null || departureTextView.getText().toString().isEmpty()) && !(arrivalTextView.getText().toString() == null || arrivalTextView.getText().toString().isEmpty()) && fromLayout.length() >= 1 && toLayout.length() >= 1 && nationalityFlight != null && nationalityFlight.length() >= 1 && !(adultNumberTextView.getText().toString().equals("0") || adultNumberTextView.getText().toString().isEmpty() || adultNumberTextView.getText().toString().length() < 1)) {


                qPayProgressDialog = new QPayProgressDialog(getContext());
                qPayProgressDialog.show();
                // Same call as the one-way branch except trip code "2".
                new Domesticflightsearch(adultNumberTextView.getText().toString(), childrenNumberTextView.getText().toString(), departureTextView.getText().toString(), "2", code_nationality, code_from, code_to, new FlightSearchComplete() {
                    @Override
                    public void onSearchComplete() {
                        qPayProgressDialog.dismiss();

                        Intent intent = new Intent(getContext(), SelectFlightActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onSearchFail() {
                        qPayProgressDialog.dismiss();
                        Utility utility = new Utility();
                        utility.showSnackbar(arrivalTextView, "Fail to get response");
                    }
                }, arrivalTextView.getText().toString()).execute();
            } else {

                Utils.customSnackBar(viewLayout, "All fields are required");
            }
        }
    }

    /**
     * Same rule as adultDecrement, for children: 1 or less, or unparsable text, becomes 0.
     */
    public void childrenDecrement() {
        int number = 0;
        try {
            number = Integer.parseInt(childrenNumberTextView.getText().toString());
        } catch (NumberFormatException e) {
            // keep the default count
        }
        if (number > 1) {
            number--;
        } else {
            number = 0;
        }
        childrenNumberTextView.setText(String.valueOf(number));

    }

    /**
     * Same cap of 5 as adultIncrement, applied to the children count on its own.
     */
    public void childrenIncrement() {
        int number = 1;
        try {
            number = Integer.parseInt(childrenNumberTextView.getText().toString());
        } catch (NumberFormatException e) {
            // keep the default count
        }

        number++;
        if (number > 5)
            Utils.customSnackBar(viewLayout, "Can not take more than 5 Seats");
        else
            childrenNumberTextView.setText(String.valueOf(number));
    }

    /**
     * Built once from onViewCreated, with today as both its start and its minimum date; the
     * onClick cases only show it.
     */
    public void departureDatePicker() {
        Calendar newCalendar = Calendar.getInstance();
        departurePicker = new DatePickerDialog(getContext(),R.style.DialogTheme, (view, year, monthOfYear, dayOfMonth) -> {
            departureTextView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            // A new departure clears the arrival text, so an arrival earlier than the new
            // departure cannot stay selected.
            arrivalTextView.setText("");

            // Stored for arrivalDatePicker, which uses these values as its start and minimum date.
            day = dayOfMonth;
            yearDate = year;
            monthValue = monthOfYear;

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        departurePicker.getDatePicker().setMinDate(newCalendar.getTime().getTime());

    }

    /**
     * Turns the stored nationality data into display names, appending them in the same order as
     * arrayListNationality so positions match.
     */
    public void getNationality() {
        arrayListNationality = FlightsUtils.getNationality();
        for (int i = 0; i < arrayListNationality.size(); i++) {
            nationality.add(arrayListNationality.get(i).getNationality());
        }
    }

    /**
     * Turns each stored sector into a SectorModel, with the sector name as name and the sector
     * code as id, and appends it to the list that the dialogs and spinners share.
     */
    public void getSector() {
        arrayListSector = FlightsUtils.getSector();
        SectorModel sectorModel;
        for (int i = 0; i < arrayListSector.size(); i++) {
            sectorModel = new SectorModel();
            sectorModel.setName(arrayListSector.get(i).getSector());
            sectorModel.setId(arrayListSector.get(i).getSecCode());
            sector.add(sectorModel);

        }
    }

    /**
     * Routes each registered tap by view id; the departure and arrival cases each accept both
     * their layout and their icon.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_one_way:
                oneWayTrip();
                break;

            case R.id.button_round:
                roundTrip();
                break;


            case R.id.activity_main_departure_date_picker_id:
                departurePicker.show();
                break;

            case R.id.activity_main_departure_icon:
                departurePicker.show();
                break;

            // arrivalDatePicker must run before show because it replaces arrivalPicker with a
            // dialog built from the current departure date.
            case R.id.activity_main_arrival_date_picker_id:
                arrivalDatePicker();
                arrivalPicker.show();
                break;

            case R.id.activity_main_arrival_icon:
                arrivalDatePicker();
                arrivalPicker.show();
                break;

            case R.id.activity_main_adults_decrement_btn_id:
                adultDecrement();
                break;

            case R.id.activity_main_adults_increment_btn_id:
                adultIncrement();
                break;

            case R.id.activity_main_children_decrement_btn_id:
                childrenDecrement();
                break;

            case R.id.activity_main_children_increment_btn_id:
                childrenIncrement();
                break;

            case R.id.search_flights:
                callsearchFlights();
                break;
            // After the first tap, setClassSpinnerData replaces this fragment as the class
            // layout's listener, so later taps skip this case.
            case R.id.activity_main_class_spinner_id:
                setClassSpinnerData();
                break;
            // Swaps the displayed place names, the place codes and the short-form labels together,
            // so the text on screen still matches the codes sent to the search; any exception is
            // caught and the tap does nothing further.
            case R.id.reverse:
                try {
                    // The swap is skipped only when both texts are null.
                    if (!(fromLayout.getText() == null && toLayout.getText() == null)) {
                        reverse.startAnimation(rotateAnimation);
                        String fromLayoutData = fromLayout.getText().toString();
                        fromLayout.setText(toLayout.getText().toString());
                        toLayout.setText(fromLayoutData);

                        String shortFormDistrictData = code_from;
                        code_from= code_to;
                        code_to =  shortFormDistrictData;

                        String shortFormData = shortFormDistrictName.getText().toString();
                        shortFormDistrictName.setText(shortFormDistrictNameTo.getText().toString());
                        shortFormDistrictNameTo.setText(shortFormData);
                    }
                } catch (Exception e) {
                }
                break;
            // Opens a full-screen origin picker listing the shared sector list, with a search box
            // that filters it as the user types.
            case R.id.shortFormDistrictName:
                Dialog dialog = new Dialog(getActivity(), -1);
                dialog.setContentView(R.layout.dialog_full_screen);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.districtRecyclerView);
                SearchView searchView = (SearchView) dialog.findViewById(R.id.searchView);
                searchView.setIconifiedByDefault(true);
                searchView.setFocusable(true);
                searchView.setIconified(false);
                EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
                searchEditText.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                searchEditText.setHintTextColor(getResources().getColor(R.color.colorPrimarySecond));
                ImageView searchClose = (ImageView) dialog.findViewById(R.id.search_close_btn);
                searchClose.setImageResource(R.drawable.ic_action_cancel);
                ImageView search = (ImageView) dialog.findViewById(R.id.search_button);
                search.setImageResource(R.drawable.ic_search_black_24dp);
                // Reads SearchView's private mSearchHintIcon field by reflection and gives the
                // drawable zero bounds; if the field cannot be read, the trace is printed and the
                // dialog opens anyway.
                try {
                    // hide the search hint icon of the SearchView
                    Field mSearchHintIcon = SearchView.class.getDeclaredField("mSearchHintIcon");
                    mSearchHintIcon.setAccessible(true);
                    Drawable mSearchHintIconDrawable = (Drawable) mSearchHintIcon.get(searchView);
                    mSearchHintIconDrawable.setBounds(0, 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is stored in the shared districtAdapter field, which the query
                // listeners below use, so they filter the list of the dialog opened last.
                districtAdapter = new DistrictAdapter(sector, getActivity(), new DistrictAdapter.onDistrictClickListener() {

                    @Override
                    public void onDistrictItemClickListener(SectorModel districtModel) {
                        // A pick sets the name, an "id - name" label and code_from, then closes
                        // the dialog.
                        fromLayout.setText(districtModel.getName());
                        shortFormDistrictName.setText(districtModel.getId()+" - "+districtModel.getName());
                                code_from = districtModel.getId();
                        dialog.dismiss();
                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(districtAdapter);
                dialog.show();
                ImageView backArrowImageView = (ImageView) dialog.findViewById(R.id.backArrowImageView);
                backArrowImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Submit returns false so SearchView still runs its default submit handling; text
                // changes return true after filtering.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        districtAdapter.getFilter().filter(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        districtAdapter.getFilter().filter(newText);
                        return true;
                    }
                });
                break;

            // Same full-screen picker as the origin case, but a pick fills the destination name,
            // label and code_to.
            case R.id.shortFormDistrictNameTo:
                Dialog dialogs = new Dialog(getActivity(), -1);
                dialogs.setContentView(R.layout.dialog_full_screen);
                RecyclerView recyclerViews = (RecyclerView) dialogs.findViewById(R.id.districtRecyclerView);
                SearchView searchViews = (SearchView) dialogs.findViewById(R.id.searchView);
                searchViews.setIconifiedByDefault(true);
                searchViews.setFocusable(true);
                searchViews.setIconified(false);
                EditText searchEditTexts = (EditText) searchViews.findViewById(R.id.search_src_text);
                searchEditTexts.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                searchEditTexts.setHintTextColor(getResources().getColor(R.color.colorPrimarySecond));
                ImageView searchCloses = (ImageView) searchViews.findViewById(R.id.search_close_btn);
                searchCloses.setImageResource(R.drawable.ic_action_cancel);
                ImageView searchses = (ImageView) searchViews.findViewById(R.id.search_button);
                searchses.setImageResource(R.drawable.ic_search_black_24dp);
                try {
                    // hide the search hint icon of the SearchView
                    Field mSearchHintIcons = SearchView.class.getDeclaredField("mSearchHintIcon");
                    mSearchHintIcons.setAccessible(true);
                    Drawable mSearchHintIconDrawables = (Drawable) mSearchHintIcons.get(searchViews);
                    mSearchHintIconDrawables.setBounds(0, 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replaces the shared districtAdapter, so its query listeners filter this dialog's
                // list.
                districtAdapter = new DistrictAdapter(sector, getActivity(), new DistrictAdapter.onDistrictClickListener() {

                    @Override
                    public void onDistrictItemClickListener(SectorModel districtModel) {
                        toLayout.setText(districtModel.getName());
                        shortFormDistrictNameTo.setText(districtModel.getId() + " - " + districtModel.getName());
                        code_to = districtModel.getId();
                        dialogs.dismiss();
                    }
                });
                recyclerViews.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerViews.setItemAnimator(new DefaultItemAnimator());
                recyclerViews.setAdapter(districtAdapter);
                dialogs.show();
                ImageView backArrowImageViews = (ImageView) dialogs.findViewById(R.id.backArrowImageView);
                backArrowImageViews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                    }
                });
                searchViews.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        districtAdapter.getFilter().filter(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        districtAdapter.getFilter().filter(newText);
                        return true;
                    }
                });
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_flight, container, false);
    }


    /**
     * Binds the views, then sets up the initial one-way state, the departure picker, the sector
     * fetch, the swap animation and the click listeners, in that order.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oneWayButton = (Button) view.findViewById(R.id.button_one_way);
        roundTripButton = (Button) view.findViewById(R.id.button_round);
        fromSpinner = (LinearLayout) view.findViewById(R.id.activity_main_from_spinner_id);
        toSpinner = (LinearLayout) view.findViewById(R.id.activity_main_to_spinner_id);
        departureTextView = (TextView) view.findViewById(R.id.departure_date);
        arrivalTextView = (TextView) view.findViewById(R.id.arrival_date);
        departureDatePickerButton = (LinearLayout) view.findViewById(R.id.activity_main_departure_date_picker_id);
        arrivalDatePickerButton = (LinearLayout) view.findViewById(R.id.activity_main_arrival_date_picker_id);
        airlineSpinner = (LinearLayout) view.findViewById(R.id.activity_main_airline_spinner_id);
        classSpinner = (LinearLayout) view.findViewById(R.id.activity_main_class_spinner_id);
        setClassSpinnerData = (TextView) view.findViewById(R.id.activity_main_set_class_spinner_data_id);
        adultDecrementTextView = (TextView) view.findViewById(R.id.activity_main_adults_decrement_btn_id);
        adultNumberTextView = (TextView) view.findViewById(R.id.no_of_adults);
        adultIncrementTextView = (TextView) view.findViewById(R.id.activity_main_adults_increment_btn_id);
        childrenDecrementTextView = (TextView) view.findViewById(R.id.activity_main_children_decrement_btn_id);
        childrenNumberTextView = (TextView) view.findViewById(R.id.no_of_childs);
        childrenIncrementTextView = (TextView) view.findViewById(R.id.activity_main_children_increment_btn_id);
        searchFlightButton = (Button) view.findViewById(R.id.search_flights);
        arrivalLayout = (LinearLayout) view.findViewById(R.id.activity_main_arrival_layout_id);
        viewLayout = view.findViewById(R.id.activity_main_arrival_layout_view_id);
        departureImage = (ImageView) view.findViewById(R.id.activity_main_departure_icon);
        arrivalImage = (ImageView) view.findViewById(R.id.activity_main_arrival_icon);
        departureImage.setOnClickListener(this);
        arrivalImage.setOnClickListener(this);
        reverse = view.findViewById(R.id.reverse);
        fromTextView = view.findViewById(R.id.tvFrom);
        toTextView = view.findViewById(R.id.tvTo);
        shortFormDistrictName = view.findViewById(R.id.shortFormDistrictName);
        shortFormDistrictNameTo = view.findViewById(R.id.shortFormDistrictNameTo);
        oneWayHorizontaLine = view.findViewById(R.id.oneWayHorizontalLine);
        twoWayHorizontalLine = view.findViewById(R.id.twoWayHorizontalLine);
        // The button text colors are captured before oneWayTrip runs, because oneWayTrip and
        // roundTrip read them.
        oneWayColorList = oneWayButton.getTextColors();
        roundWayColorList = roundTripButton.getTextColors();

        // start as a one-way trip with the arrival fields hidden
        viewLayout.setVisibility(View.GONE);
        arrivalLayout.setVisibility(View.GONE);
        calendar = Calendar.getInstance();
        // departurePicker must exist before any departure tap, since onClick only shows it.
        departureDatePicker();
        oneWayTrip();

        // Starts the sector and nationality fetch; its onPostExecute runs later on the main thread
        // and fills the lists the pickers use.
        new FlightsSectorSearch(GeneralPref.getAppId(), GeneralPref.getCustId(), LatLngPref.getLat(), LatLngPref.getLng()).execute();
        // These two are looked up before initializeListener, which registers clicks on them.
        fromLayout = view.findViewById(R.id.fromFlight);
        toLayout = view.findViewById(R.id.toFlight);

        rotateAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Each swap turns the reverse icon half a turn over 500 ms at constant speed.
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        initializeListener();
    }



    /**
     * Switches the form to one-way, unless the round-trip button's default text color equals the
     * integer R.color.lightBlue, in which case nothing changes.
     */
    public void oneWayTrip() {
        if (roundWayColorList.getDefaultColor() == R.color.lightBlue) {
        } else {
            flightTrip = Utils.FlightTrip.ONE_WAY_TRIP;
            // The arrival views are set visible and then hidden, so they always end up hidden
            // here.
            viewLayout.setVisibility(View.VISIBLE);
            arrivalLayout.setVisibility(View.VISIBLE);
            viewLayout.setVisibility(View.GONE);
            arrivalLayout.setVisibility(View.GONE);
            // Trip code "1" for one-way; roundTrip leaves this field unchanged.
            trip = "1";
            // The underline moves to the one-way button.
            oneWayHorizontaLine.setVisibility(View.VISIBLE);
            twoWayHorizontalLine.setVisibility(View.GONE);
        }
    }


    /**
     * Switches the form to round trip and shows the arrival section, unless the one-way button's
     * default text color equals the integer R.color.lightBlue.
     */
    public void roundTrip() {
        if (oneWayColorList.getDefaultColor() == R.color.lightBlue) {
        } else {
            flightTrip = Utils.FlightTrip.ROUND_WAY_TRIP;
            viewLayout.setVisibility(View.VISIBLE);
            arrivalLayout.setVisibility(View.VISIBLE);
            oneWayHorizontaLine.setVisibility(View.GONE);
            twoWayHorizontalLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads the class names from resources, installs a click listener on the class layout that
     * opens a picker popup with them, then clicks the layout once so the popup opens on this first
     * call too.
     */
    public void setClassSpinnerData() {
        String[] class_list = getResources().getStringArray(R.array.class_spinner_data);
        classSpinnerList = new ArrayList<>(Arrays.asList(class_list));
        classSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (classSpinnerList.size() > 0) {
                    // The chosen class is kept in selectedItem and shown in the class text view.
                    new DatePickerPopWin.Builder(getContext(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int size, String getClassSpinnerData) {
                            selectedItem = getClassSpinnerData;
                            setClassSpinnerData.setText(selectedItem);
                        }
                    }).textConfirm("DONE").textCancel("CANCEL").btnTextSize(16).viewTextSize(20).setValues(classSpinnerList).build().showPopWin(getActivity());
                } else {
                    // With an empty class list the popup is not shown and a back press is sent to
                    // the host activity instead.
                    getActivity().onBackPressed();
                }


            }

        });
        classSpinner.performClick();

    }

    /**
     * Binds the sector list to the spinner with the fromFlight id; a selection stores its name and
     * sets code_from.
     */
    public void setFromSpinnerData() {
        Spinner spinner = getView().findViewById(R.id.fromFlight);
        spinner.setAdapter(new SpineerSectorAdapter(getContext(), sector));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectFromAddress = sector.get(position).getName();
                code_from = sector.get(position).getId();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the nationality spinner with a copy of the names and preselects position 1; its
     * selections set both the nationality name and code_nationality.
     */
    public void setNationality() {
        Spinner spinner = getView().findViewById(R.id.nationalityFlight);
        ArrayList<String> list = new ArrayList<>(nationality);
        Adapter adapter = new Adapter(getContext(), list, true);
        spinner.setAdapter(adapter);
        // Selecting position 1 needs at least two nationalities; the listener then reports that
        // item as the starting choice.
        spinner.setSelection(1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = nationality.get(position);
                // The spinner position indexes arrayListNationality directly, which depends on the
                // two lists keeping the same order.
                code_nationality = arrayListNationality.get(position).getNtlyCode();
                nationalityFlight = selectedItem;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same as setFromSpinnerData but for the toFlight spinner, setting selectToAddress and
     * code_to.
     */
    public void setToSpinnerData() {
        Spinner spinner = getView().findViewById(R.id.toFlight);
        spinner.setAdapter(new SpineerSectorAdapter(getContext(), sector));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectToAddress = sector.get(position).getName();
                code_to = sector.get(position).getId();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fetches the nationality and sector lists from the payment service, saves them through
     * FlightsUtils and rebuilds the fragment's lists and nationality spinner from them.
     */
    public class FlightsSectorSearch extends AsyncTask<String, String, String> {

        /**
         * appId and custId go into the request; lat and lng are stored but not read when the
         * request is built.
         */
        String appId;
        String custId;
        String lat;
        String lng;

        public FlightsSectorSearch(String appId, String custId, String lat, String lng) {
            this.appId = appId;
            this.custId = custId;
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, storing its dialog in the fragment's
            // shared progress field.
            super.onPreExecute();
            qPayProgressDialog = new QPayProgressDialog(getActivity());
            qPayProgressDialog.show();
        }

        /**
         * Builds a JSON body with the app id and customer id and sends it with NetworkAPI; any
         * exception is printed and the result stays null.
         */
        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                JSONObject object = new JSONObject();
                object.put("appId", appId);
                object.put("id", custId);
                // Coordinates are always sent as 0, whatever values were passed to the
                // constructor.
                object.put("lat", 0);
                object.put("lng", 0);
                NetworkAPI networkAPI = new NetworkAPI();
                result = networkAPI.sendHTTPData("https://api.payments.example/Service.svc/" + "domesticflightsecntly", object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * On the main thread: dismisses the dialog, then parses the reply; a null or malformed
         * result throws into the catch and shows the network toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            qPayProgressDialog.dismiss();
            String success;
            JSONObject object;
            JSONArray dataJsonArray;
            JSONObject dataJsonObject;
            try {
                object = new JSONObject(result);
                success = object.getString("status");
                // Status "00" marks success; any other status only shows a toast, leaving the
                // lists empty.
                if (success.equals("00")) {
                    dataJsonArray = object.getJSONArray("data");
                    // Only the first element of the data array is read, and it must hold both the
                    // Nationality and Sector arrays.
                    dataJsonObject = dataJsonArray.getJSONObject(0);
                    JSONArray nationality = dataJsonObject.getJSONArray("Nationality");
                    JSONArray sector = dataJsonObject.getJSONArray("Sector");
                    // The arrays are stored as strings through FlightsUtils, then read back by
                    // getNationality and getSector, so those calls must follow these saves.
                    FlightsUtils.setNationality(nationality.toString());
                    FlightsUtils.setSector(sector.toString());
                    getNationality();
                    getSector();
                    // The spinner is filled only after getNationality, so its positions line up
                    // with arrayListNationality.
                    setNationality();
                } else {
                    Toast.makeText(getContext(), "Network Issue!", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Guards the toast itself, for example when the fragment no longer has a context
                // after the request finishes.
                try {
                    Toast.makeText(getContext(), "Network Issue!", Toast.LENGTH_LONG).show();
                } catch (Exception q) {
                }
            }
        }
    }
}
