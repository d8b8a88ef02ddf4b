/*
 * Drives a bus search form: when the view is created it binds the views, starts a route download
 * that fills busArrayList, and registers this fragment as the click handler for every control,
 * dispatching by view id in onClick. The origin and destination fields each open a full-screen
 * dialog whose BusRouteAdapter lists and filters those routes and writes the chosen station back
 * into the field. The date buttons and the date picker set the departure text, and the day, night
 * and both buttons set shift. Search checks those fields and hands them, with shift and the shared
 * progress dialog, to BusTicketInfo with this fragment as the callback. passTicketModelArray then
 * opens SelectTicketFragment with the returned trips.
 */
package net.calleza.QPay.Bus;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.Bus.Adapters.BusRouteAdapter;
import net.calleza.QPay.Bus.Models.TripInfoModel;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.SectorModel;
import net.calleza.QPay.Flights.Utility.FlightsSector;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for every control registered in initializeListener and as the
 * result callback for BusTicketInfo, through passTicketModelArray and onFail.
 */
public class BusFragment extends Fragment implements View.OnClickListener,BusTicketInfo.PassTicketModelArray {

    /**
     * Used as the back-stack entry name when passTicketModelArray swaps in the ticket list.
     */
    public static String TAG = BusFragment.class.getName();
    private Utils.FlightTrip flightTrip;
    private TextView adultDecrementTextView, adultIncrementTextView, childrenDecrementTextView, childrenIncrementTextView,
            adultNumberTextView, childrenNumberTextView, departureTextView, arrivalTextView,
            setClassSpinnerData;
    private LinearLayout departureDatePickerButton, arrivalDatePickerButton;
    private LinearLayout arrivalLayout, airlineSpinner, classSpinner, fromSpinner, toSpinner;
    private View viewLayout;
    private Button searchFlightButton;
    private Utils.State state;
    private Calendar calendar;
    private DatePickerDialog departurePicker, arrivalPicker;
    private String trip;
    private String selectFromAddress;
    private String selectToAddress;
    private ArrayList<SectorModel>sector=new ArrayList<>();
    private ArrayList<FlightsSector> arrayListSector;
    private ArrayList<String> nationality=new ArrayList<>();
    private ArrayList<FlightsSector> arrayListNationality;
    private String id,appId, nationalityFlight,selectedItem="";
    private RotateAnimation rotateAnimation;
    private ImageView reverse,departureImage,arrivalImage,flightTripImageView;
    private TextView fromTextView, toTextView,  fromLayout,toLayout,shortFormDistrictName,shortFormDistrictNameTo,title;
    private String code_from, code_to, code_nationality;
    private AppCompatButton todayBttn,tomorrowBttn,dayAfterTomBttn;
    private List<String>classSpinnerList;
    private ColorStateList oneWayColorList, roundWayColorList;
    private  Button dayButton, nightButton, bothButton;
    /**
     * Sent unchanged to BusTicketInfo on search; the day, night and both handlers replace it with
     * "day", "night" or "both".
     */
    private String shift = "Day";
    /**
     * Created once together with busArrayList, shown before the route download and before each
     * ticket search, and passed to BusTicketInfo.
     */
    private QPayProgressDialog qPayProgressDialog;
    private BusFragment busFragment;
    /**
     * Raw list of route entries as read from the JSON, shared by both station dialogs' adapters;
     * null means the download has not been started for this instance.
     */
    private ArrayList busArrayList = null;
    /**
     * Rebuilt each time a station dialog opens; the query listeners filter through this field, so
     * they act on the most recently built adapter.
     */
    private BusRouteAdapter busRouteAdapter;
    private TextView chat_text;
    /**
     * Filled only by the date picker callback; monthValue keeps the zero-based month that the
     * picker reports.
     */
    private int yearDate,day,monthValue;
    private QPayCustomerDatabase QPayCustomerDatabase;



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BusMainActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        Utility.hideSoftkey(getActivity());
        dayButton = (Button) view.findViewById(R.id.btn_day);
        nightButton = (Button) view.findViewById(R.id.btn_night);
        bothButton = (Button) view.findViewById(R.id.btn_both);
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
        reverse = (ImageView) view.findViewById(R.id.reverse);
        fromTextView = (TextView) view.findViewById(R.id.tvFrom);
        toTextView = (TextView) view.findViewById(R.id.tvTo);
        shortFormDistrictName=view.findViewById(R.id.shortFormDistrictName);
        shortFormDistrictNameTo=view.findViewById(R.id.shortFormDistrictNameTo);
        todayBttn=view.findViewById(R.id.todayBttn);
        tomorrowBttn=view.findViewById(R.id.tomorrowBttn);
        dayAfterTomBttn=view.findViewById(R.id.dayAfterTomorrowBttn);
        // The title view belongs to the activity toolbar, not to this layout; onResume writes to
        // it, and onViewCreated runs before onResume, so it is set by then.
        title =  ((BusMainActivity)getActivity()).getToolbar().findViewById(R.id.title);

        // viewLayout stays hidden but still serves as the anchor view for the snackbars shown by
        // the count and search checks.
        viewLayout.setVisibility(View.GONE);
        calendar = Calendar.getInstance();

        // load the bus routes only once per fragment instance
        if (busArrayList == null) {
            busArrayList = new ArrayList();
            // Must exist before busRouteSearch runs, because that method shows it at once.
            qPayProgressDialog = new QPayProgressDialog(getContext());

            busRouteSearch();
        }

        // Builds the departure dialog once per view creation; the departure date button only shows
        // it.
        departureDatePicker();
        fromLayout = (TextView) view.findViewById(R.id.fromFlight);
        toLayout = (TextView) view.findViewById(R.id.toFlight);

        // A full turn about the icon's own centre, 500 ms at constant speed, played on the reverse
        // icon when the two stations are swapped.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Must come after all the lookups above, since it dereferences each bound view.
        initializeListener();


    }

      /**
       * Expects a body shaped like {"data":[{"Routes":[...]}]} and reads only the first element of
       * "data". The dialog is dismissed before parsing starts. A body that fails to parse leaves
       * the list as it was, and a message is shown to the user.
       */
      private void busRouteSearch() {

        qPayProgressDialog.show();
        // Results come back asynchronously through one of the two callbacks below; each one
        // dismisses the dialog first.
        new BusRouteSearch(new BusSearchInterface() {
            @Override
            public void onFail(String message) {
                qPayProgressDialog.dismiss();
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccessData(String busSector) {
                qPayProgressDialog.dismiss();

                // The raw body is handed to BusUtils before parsing, so it is passed on even when
                // parsing below fails.
                BusUtils.setBusRoutes(busSector);

                try {
                    JSONObject jsonObject = new JSONObject(busSector);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty "data" array makes this throw, which lands in the catch and shows
                    // the load error.
                    JSONObject arrayObject = jsonArray.getJSONObject(0);
                    JSONArray busStationList = arrayObject.getJSONArray("Routes");
                    // Entries are appended to the same list object the adapters hold; for example
                    // a "Routes" array of three entries adds three items.
                    for (int i = 0; i < busStationList.length(); ++i) {
                        busArrayList.add(busStationList.get(i));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Unable to load bus routes", Toast.LENGTH_LONG).show();
                }



            }
        });

    }

    /**
     * The class spinner registration here lasts only until its first tap, when setClassSpinnerData
     * replaces it.
     */
    private void initializeListener() {
        adultDecrementTextView.setOnClickListener(this);
        adultIncrementTextView.setOnClickListener(this);
        childrenDecrementTextView.setOnClickListener(this);
        childrenIncrementTextView.setOnClickListener(this);
        departureDatePickerButton.setOnClickListener(this);
        searchFlightButton.setOnClickListener(this);
        classSpinner.setOnClickListener(this);
        shortFormDistrictName.setOnClickListener(this);
        shortFormDistrictNameTo.setOnClickListener(this);
        reverse.setOnClickListener(this);
        dayButton.setOnClickListener(this);
        nightButton.setOnClickListener(this);
        bothButton.setOnClickListener(this);
        todayBttn.setOnClickListener(this);
        tomorrowBttn.setOnClickListener(this);
        dayAfterTomBttn.setOnClickListener(this);

        // Only the third quick-date button gets a computed label; the today and tomorrow buttons
        // keep the text from the layout.
        dayAfterTomBttn.setText(FlightsUtils.getDayAfterTomorrowForBttn());


    }

     public void callsearchFlights()
    {
        // Rejects the search when the departure text is empty or still "Select Date", when either
        // station field is empty, or when the adult count is empty or "0". The child count is not
        // checked, so zero children passes.
        if (TextUtils.isEmpty(departureTextView.getText().toString())
                || departureTextView.getText().toString().equals("Select Date")
                || departureTextView.getText().toString().isEmpty()  ||(shortFormDistrictName.getText().length() < 1)
                || (shortFormDistrictNameTo.getText().length() < 1)
                || adultNumberTextView.getText().toString().equals("0")
                || adultNumberTextView.getText().toString().isEmpty()
                || adultNumberTextView.getText().toString().length() < 1) {
            Utils.customSnackBar(viewLayout, "All fields are required");
        } else {
            qPayProgressDialog.show();

            // Sends the station texts, the departure text exactly as displayed, shift and the
            // progress dialog, with this fragment as the callback that receives
            // passTicketModelArray or onFail.
            new BusTicketInfo(shortFormDistrictName.getText().toString(), shortFormDistrictNameTo.getText().toString(),departureTextView.getText().toString(),shift,qPayProgressDialog,this);
        }
    }



    public void adultIncrement() {
        // Starts from 1 when the text is not a number, so unreadable text becomes "2". The cap is
        // checked after adding: "4" becomes "5", while "5" gives 6, which shows the snackbar and
        // leaves the text unchanged.
        int total = 1;
        try {
            total = Integer.parseInt(adultNumberTextView.getText().toString());
        } catch (NumberFormatException e) {
        }
        total += 1;
        if (total > 5) {
            Utils.customSnackBar(viewLayout, "Can not take more than 5 Seats");
        } else {
            adultNumberTextView.setText(String.valueOf(total));
        }
    }

    public void adultDecrement() {
        // Counts of 1 or less, and unreadable text, all become "0"; for example "3" becomes "2"
        // and "1" becomes "0".
        int total = 0;
        try {
            total = Integer.parseInt(adultNumberTextView.getText().toString());
        } catch (NumberFormatException e) {
        }
        if (total > 1) {
            adultNumberTextView.setText(String.valueOf(total - 1));
        } else {
            adultNumberTextView.setText("0");


        }
    }

    public void childrenIncrement() {
        // Follows the same rule as adults, with its own independent cap of 5 seats.
        int total = 1;
        try {
            total = Integer.parseInt(childrenNumberTextView.getText().toString());
        } catch (NumberFormatException e) {
        }


        total += 1;
        if (total > 5) {
            Utils.customSnackBar(viewLayout, "Can not take more than 5 Seats");
        }
        else
        {

            childrenNumberTextView.setText(String.valueOf(total));
        }
    }

    public void childrenDecrement() {
        // Follows the same floor rule as adults: any value of 1 or less, or unreadable text,
        // becomes "0".
        int total = 0;
        try {
            total = Integer.parseInt(childrenNumberTextView.getText().toString());
        } catch (NumberFormatException e) {
        }
        if (total > 1) {
            childrenNumberTextView.setText(String.valueOf(total - 1));
        } else {
            childrenNumberTextView.setText("0");

        }
    }

    public void departureDatePicker() {
        // Captures the current moment once; it supplies the initial selection and the earliest
        // date that can be picked.
        Calendar calendar1 = Calendar.getInstance();

        departurePicker = new DatePickerDialog(getContext(), R.style.DialogTheme,
                (view, year1, month, dayOfMonth) -> {
                    // The picker reports zero-based months, hence the +1; the text has no zero
                    // padding, so a date in March shows "-3-" rather than "-03-".
                    departureTextView.setText(year1 + "-" + (month + 1) + "-" + dayOfMonth);
                     day = dayOfMonth;
                     yearDate = year1;
                     monthValue = month;
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH),
                calendar1.get(Calendar.DAY_OF_MONTH));
        // The minimum is the current time, so days before today cannot be picked.
        departurePicker.getDatePicker().setMinDate(calendar1.getTime().getTime());


    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each shift button gives itself the pressed background and white text, resets the
            // other two to a transparent background with tertiary text, and records its value in
            // shift.
            case R.id.btn_day: {
                dayButton.setBackgroundResource(R.drawable.pressed_button_border_bg);
                dayButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                nightButton.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                nightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_thirtary_text));
                bothButton.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                bothButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_thirtary_text));
                shift = "day";
                break;
            }

            case R.id.btn_night: {
                nightButton.setBackgroundResource(R.drawable.pressed_button_border_bg);
                nightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                dayButton.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                dayButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_thirtary_text));
                bothButton.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                bothButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_thirtary_text));
                shift = "night";
                break;

            }

            case R.id.btn_both: {
                bothButton.setBackgroundResource(R.drawable.pressed_button_border_bg);
                bothButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                nightButton.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                nightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_thirtary_text));
                dayButton.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                dayButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_thirtary_text));
                shift = "both";

                break;
            }


            // The quick-date buttons overwrite only the displayed text from FlightsUtils; day,
            // monthValue and yearDate are set only by the picker.
            case R.id.todayBttn:
            {
                departureTextView.setText(FlightsUtils.getCurrentDate());

                break;
            }
            case R.id.tomorrowBttn:
            {
                departureTextView.setText(FlightsUtils.getTomorrowDate());

                break;
            }
            case R.id.dayAfterTomorrowBttn:
            {
                departureTextView.setText(FlightsUtils.getDayAfterTomorrow());

                break;
            }


            case R.id.button_one_way:

                oneWayTrip();
                break;
            case R.id.search_flights:
                callsearchFlights();
                break;
            case R.id.shortFormDistrictName:
                // A new dialog, layout and adapter are built on every tap, so filter text and
                // scroll position from an earlier opening are not kept.
                Dialog popupDestination = new Dialog(getActivity(), -1);
                popupDestination.setContentView(R.layout.dialog_full_screen);
                RecyclerView recyclerView = popupDestination.findViewById(R.id.districtRecyclerView);
                SearchView searchDestination= popupDestination.findViewById(R.id.searchView);
                searchDestination.setIconifiedByDefault(true);
                searchDestination.setFocusable(true);
                // Clearing the iconified state expands the search field as soon as the dialog
                // shows, instead of showing only the search icon.
                searchDestination.setIconified(false);
                EditText searchEditText =  popupDestination.findViewById(R.id.search_src_text);
                searchEditText.setTextColor(getResources().getColor(R.color.white));
                searchEditText.setHintTextColor(getResources().getColor(android.R.color.white));
                ImageView closeButtonImage=(ImageView)popupDestination.findViewById(R.id.search_close_btn);
                closeButtonImage.setImageResource(R.drawable.ic_action_cancel);
                ImageView searchButtonIcon=(ImageView)popupDestination.findViewById(R.id.search_button);
                searchButtonIcon.setImageResource(R.drawable.ic_search_black_24dp);
                // hide the magnifier hint icon inside the search field
                try {
                    // Reads the private field by name; if it cannot be found or read, the
                    // exception is printed and the hint icon stays visible.
                    Field field = SearchView.class.getDeclaredField("mSearchHintIcon");
                    field.setAccessible(true);
                    Drawable searchIcon = (Drawable) field.get(searchDestination);
                    // Zero bounds make the drawable occupy no space, so it draws nothing.
                    searchIcon.setBounds(0, 0, 0, 0);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // A tap on a route writes the station into the origin field, closes the dialog and
                // hides the keyboard.
                BusRouteAdapter.OnBusRouteClickListener onBusRouteClickListener = new BusRouteAdapter.OnBusRouteClickListener() {
                    @Override
                    public void onBusRouteClickListener(String station) {
                        shortFormDistrictName.setText(station);
                        popupDestination.dismiss();
                        Utility.hideSoftkey(getActivity());
                    }
                };
                // Built over the shared route list, so it shows whatever the download has added so
                // far; that is nothing if the download failed or has not finished.
                busRouteAdapter = new BusRouteAdapter(busArrayList,getContext(),onBusRouteClickListener);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(busRouteAdapter);

                popupDestination.show();
                ImageView backArrowIcon=(ImageView) popupDestination.findViewById(R.id.backArrowImageView);
                backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupDestination.dismiss();
                    }
                });

                // Both typing and submitting run the same filter. onQueryTextChange returns true
                // to mark the change as handled, while onQueryTextSubmit returns false so the
                // SearchView still performs its default submit action.
                searchDestination.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        busRouteAdapter.getFilter().filter(query);

                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        busRouteAdapter.getFilter().filter(newText);
                        return true;
                    }

                });

                break;
            case R.id.shortFormDistrictNameTo:
                // Same dialog flow as the origin field, except that the chosen station goes into
                // the destination field.
                Dialog popupNumberOfStations = new Dialog(getActivity(), -1);
                popupNumberOfStations.setContentView(R.layout.dialog_full_screen);
                RecyclerView numberOfStationsRecyclerView = popupNumberOfStations.findViewById(R.id.districtRecyclerView);
                SearchView searchNumberOfStations= popupNumberOfStations.findViewById(R.id.searchView);
                searchNumberOfStations.setIconifiedByDefault(true);
                searchNumberOfStations.setFocusable(true);
                searchNumberOfStations.setIconified(false);
                // These three lookups go through the SearchView rather than the dialog, but they
                // target the same internal views as the origin branch.
                EditText searchNumberOfStationsEditText =  searchNumberOfStations.findViewById(R.id.search_src_text);
                searchNumberOfStationsEditText.setTextColor(getResources().getColor(R.color.white));
                searchNumberOfStationsEditText.setHintTextColor(getResources().getColor(android.R.color.white));
                ImageView closeNumberOfStationsButtonImage=(ImageView)searchNumberOfStations.findViewById(R.id.search_close_btn);
                closeNumberOfStationsButtonImage.setImageResource(R.drawable.ic_action_cancel);
                ImageView searchNumberOfStationsButtonIcon=(ImageView)searchNumberOfStations.findViewById(R.id.search_button);
                searchNumberOfStationsButtonIcon.setImageResource(R.drawable.ic_search_black_24dp);
                // hide the magnifier hint icon inside the search field
                try {
                    Field field = SearchView.class.getDeclaredField("mSearchHintIcon");
                    field.setAccessible(true);
                    Drawable searchIcon = (Drawable) field.get(searchNumberOfStations);
                    searchIcon.setBounds(0, 0, 0, 0);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                BusRouteAdapter.OnBusRouteClickListener onNumberStationsRouteClickListener = new BusRouteAdapter.OnBusRouteClickListener() {
                    @Override
                    public void onBusRouteClickListener(String station) {
                        shortFormDistrictNameTo.setText(station);
                        Utility.hideSoftkey(getActivity());
                        popupNumberOfStations.dismiss();
                    }
                };
                busRouteAdapter = new BusRouteAdapter(busArrayList,getContext(),onNumberStationsRouteClickListener);
                numberOfStationsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                numberOfStationsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                numberOfStationsRecyclerView.setAdapter(busRouteAdapter);

                popupNumberOfStations.show();
                ImageView backArrowImg=(ImageView) popupNumberOfStations.findViewById(R.id.backArrowImageView);
                backArrowImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupNumberOfStations.dismiss();
                    }
                });

                searchNumberOfStations.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        busRouteAdapter.getFilter().filter(query);

                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        busRouteAdapter.getFilter().filter(newText);
                        return true;
                    }

                });

                break;


            case R.id.reverse:
                // swap the "from" and "to" selections
                try {
                    // The swap runs when at least one station field has text; with "A" as origin
                    // and an empty destination, the origin becomes empty and the destination "A".
                    if (!TextUtils.isEmpty(shortFormDistrictName.getText().toString())
                            || !TextUtils.isEmpty(shortFormDistrictNameTo.getText())) {

                        reverse.startAnimation(rotateAnimation);

                        // Swaps three pairs in turn (the visible labels, the codes, then the
                        // station fields), reusing the local from as the temporary value; an
                        // exception at any step stops the swap where it stands without any
                        // message.
                        String from = fromLayout.getText().toString();
                        fromLayout.setText(toLayout.getText().toString());
                        toLayout.setText(from);

                        from = code_from;
                        code_from = code_to;
                        code_to = from;

                        from=shortFormDistrictName.getText().toString();
                        shortFormDistrictName.setText(shortFormDistrictNameTo.getText().toString());
                        shortFormDistrictNameTo.setText(from);

                    }
                } catch (Exception e) {
                }
                break;
            case R.id.activity_main_departure_date_picker_id:
                // The dialog was built by departureDatePicker during onViewCreated, so it exists
                // by the time the button can be tapped.
                departurePicker.show();
                break;

            case R.id.activity_main_adults_increment_btn_id:
                adultIncrement();

                break;
            case R.id.activity_main_adults_decrement_btn_id:
                adultDecrement();
                break;
            case R.id.activity_main_children_increment_btn_id:
                childrenIncrement();
                break;
            case R.id.activity_main_children_decrement_btn_id:
                childrenDecrement();
                break;

            case R.id.activity_main_class_spinner_id:
                // setClassSpinnerData installs its own listener on classSpinner, which replaces
                // this fragment as the click handler, and opens the popup through it.
                setClassSpinnerData();
                break;
            default:
                break;
        }
    }

    public void oneWayTrip() {
        // Records a one-way trip ("1" in trip) and hides the arrival date row and viewLayout.
        flightTrip = Utils.FlightTrip.ONE_WAY_TRIP;
        viewLayout.setVisibility(View.VISIBLE);
        viewLayout.setVisibility(View.GONE);
        arrivalLayout.setVisibility(View.GONE);
        trip = "1";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is only inflated here, and all binding happens in onViewCreated. attachToRoot
        // is false because the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_bus_main, container, false);


        return view;
    }


    /**
     * Failure path of the ticket search started by callsearchFlights; it only shows the message as
     * a toast.
     */
    @Override
    public void onFail(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from SelectTicketFragment restores this screen's
        // title.
        title.setText("Search Bus");
        if(getView() == null){
            return;
        }

        // The root view must be focusable in touch mode and hold focus, or it will not receive key
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acting only on key release gives one finish per back press; returning true
                // consumes the event, so the back key closes the activity instead of popping the
                // back stack.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    getActivity().finish();

                    return true;
                }

                return false;
            }
        } );

    }


    public void setClassSpinnerData() {
        // Loads the class options from resources; the list is kept in a field because the popup
        // listener reads it on later taps.
        String[] classSpinnerData = getResources().getStringArray(R.array.class_spinner_data);
        classSpinnerList = new ArrayList(Arrays.asList(classSpinnerData));
        // Replaces this fragment as the click handler for classSpinner; later taps open the popup
        // directly and do not reload the array.
        classSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty option array closes the screen through the activity's back handling
                // instead of opening an empty popup.
                if (classSpinnerList.size() > 0) {
                    DatePickerPopWin.Builder component2 = new DatePickerPopWin.Builder(getContext(), new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int index, String selected) {
                            // The picked option is kept in selectedItem and also shown in the
                            // class field.
                            selectedItem = selected;
                            setClassSpinnerData.setText(selected);
                        }
                    });
                    component2.textConfirm("DONE")
                            .textCancel("CANCEL")
                            .btnTextSize(16)
                            .viewTextSize(20)
                            .setValues(classSpinnerList)
                            .build()
                            .showPopWin(getActivity());
                } else {
                    getActivity().onBackPressed();

                }
            }
        });
        // Triggers the newly installed listener at once, so the first tap, which only installed
        // it, still opens the popup.
        classSpinner.performClick();

    }

    @Override
    public void passTicketModelArray(ArrayList<TripInfoModel> modelArrayList) {

        Bundle bundle = new Bundle();
        // The list travels as a Serializable under the key "arrayList", so every TripInfoModel in
        // it must be serializable for the bundle to be saved.
        bundle.putSerializable("arrayList", modelArrayList);
        Fragment fragment = new SelectTicketFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Adding the transaction to the back stack keeps this fragment instance. Going back
        // rebuilds its view through onViewCreated, where the non-null busArrayList stops the
        // routes from being downloaded again.
        transaction.replace(R.id.main_container, fragment).addToBackStack(TAG);
        transaction.commit();

    }
}
