/*
 * Lets a user choose a visit date for the theme park, loads the shifts and ticket types offered
 * that day, and requests a booking for the chosen ticket counts. A date button or the picker
 * writes the date into dateEditText and calls getTicketPhaseByDate, which hides the shift and
 * ticket sections and posts the date to the server. On success it fills the horizontal shift list.
 * Tapping a shift records shiftId and the shift name, shows opening times, zeroes that shift's
 * ticket counts and builds a ticket list whose adapter reports the running total. The check button
 * sends the shift, date and non-zero counts, and on success opens TicketDetailsActivity and closes
 * this screen.
 */
package net.calleza.QPay.funland;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.funland.adapter.FunlandShiftAdapter;
import net.calleza.QPay.funland.adapter.FunlandTicketAdapter;
import net.calleza.QPay.funland.model.FunlandPojo;
import net.calleza.QPay.funland.model.GamePackagePojo;
import net.calleza.QPay.funland.model.MenuPojo;
import net.calleza.QPay.funland.model.TicketData;
import net.calleza.QPay.funland.model.TicketPojo;
import net.calleza.QPay.funland.network.CheckAvailabilityAsync;
import net.calleza.QPay.funland.network.GetTicketPhaseAsync;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick switch on the view id serves the three day buttons, the calendar icon and the check
 * button.
 */
public class FunlandActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    /**
     * Formats every date that is sent to the server or written to dateEditText as four-digit year,
     * two-digit month and two-digit day. The US locale keeps the digits ASCII whatever the device
     * language.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private String gameType;
    private String day = "";
    /**
     * Read from the "type" extra in onCreate. The shift-list callback later reads its shifts
     * again.
     */
    private MenuPojo menuPojo;

    private TextView totalAmountTextView;

    private RecyclerView shiftRecyclerview, gameTypeRecyclerView;
    private FunlandShiftAdapter funlandShiftAdapter;

    private List<FunlandPojo> funlandPojos;

    private FunlandTicketAdapter ticketAdapter;

    private AppCompatButton checkAvailabilityBttn, todayBttn, tomorrowBttn, dayAfterTomorrowBttn;

    private AppCompatEditText noOfPeopleEditText, dateEditText;

    private AppCompatImageView datePickerImageView;

    private Calendar calendar;

    private String today, tomorrow, dayAfterTomorrow;

    private String futureDate;

    private int numberOfTicket = 0;

    /**
     * Stays null until a shift is tapped. Each later shift tap overwrites it, whatever the shift's
     * name.
     */
    private String shiftId;//to Perform booking

    /**
     * Becomes 1 once any of the three day buttons is pressed and is never reset here. From then
     * on, picking a calendar date first clears the highlighted shift.
     */
    private int clickedOption = 0;

    private LinearLayout shiftLayout, gameTypeListLayout, packageLayout;

    private AppCompatTextView shiftStartNote, shiftEndNote;

    List<GamePackagePojo> gamePackagePojos;

    /**
     * Set only when a shift named exactly "Day" or "Evening" is tapped; any other name leaves the
     * earlier value in place. It is forwarded as the "shift" extra.
     */
    private String shiftNameForAnotherIntent = "";

    /**
     * Last tapped "Day" or "Evening" package.
     */
    private GamePackagePojo games = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funland_avilabilty);

        if (getIntent() != null){
            // The parcel under the "type" key supplies the game type and shift data used later in
            // the shift callback.
            menuPojo = getIntent().getParcelableExtra("type");
            gameType = menuPojo.getGameType();
        }
        // Must follow setContentView, because initComponents looks up views from that layout.
        initComponents();

    }


    /**
     * Walks every FunlandPojo and its packages in order and returns the ticket list of the first
     * package whose shift name equals shift, or null if none matches. The match is by name, not by
     * shiftId, so two packages with the same name resolve to the first one.
     */
    private List<TicketPojo> getGamePackage(List<FunlandPojo> funlandPojos, String shift){
        for(FunlandPojo funlandPojo : funlandPojos){
            for(GamePackagePojo gamePackagePojo : funlandPojo.getGamePackagePojoList()){
                if (gamePackagePojo.getShift().equals(shift)){
                    return gamePackagePojo.getTicketPojoList();
                }
            }
        }
        return null;
    }

    /**
     * Booking body: app and customer ids and the stored location, plus the shift phase id, the
     * date and an array of {TicketCount, TicketType} objects. If a put throws, the trace is
     * printed and the partly filled object is returned.
     */
    private JSONObject getPostRequestParams(String shiftPhaseId, String selectedDate, JSONArray ticketsCount) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("appId", GeneralPref.getAppId());
            param.put("id", GeneralPref.getCustId());
            param.put("lat", LatLngPref.getLat());
            param.put("lng", LatLngPref.getLng());
            param.put("shiftPhaseId", shiftPhaseId);
            param.put("date", selectedDate);
            param.put("ticketsCount", ticketsCount);

            System.out.println("Request param: " + param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * The same identity and location fields as the booking body plus only the date; it asks which
     * shifts exist on that date.
     */
    private JSONObject getRequestParam(String date){
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("appId", GeneralPref.getAppId());
            param.put("id", GeneralPref.getCustId());
            param.put("lat", LatLngPref.getLat());
            param.put("lng", LatLngPref.getLng());
            param.put("date", date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Everything selectable is hidden before the request, so a shift or tickets from the previous
     * date can't be submitted while the new date loads. The sections reappear only on success; on
     * failure they stay hidden and a dialog explains.
     */
    private void getTicketPhaseByDate(String date) {
        checkAvailabilityBttn.setVisibility(View.GONE);
        shiftLayout.setVisibility(View.GONE);
        gameTypeListLayout.setVisibility(View.GONE);
        totalAmountTextView.setText("");
        new CheckAvailabilityAsync(FunlandActivity.this, getRequestParam(date), "https://api.ticketing.example/Service.svc/" + "getticketphasebydate", new CheckAvailabilityAsync.FunLandPkgCallback() {
            @Override
            public void onSuccess(List<FunlandPojo> funlandPojoList) {
                System.out.println("Json :" + funlandPojoList.toString());
                // Kept so the shift-tap handler can find ticket lists through getGamePackage.
                funlandPojos = funlandPojoList;

                // Only the first FunlandPojo's packages feed the shift list. CheckAvailabilityAsync
                // always delivers exactly one FunlandPojo, so get(0) does not throw.
                gamePackagePojos = funlandPojoList.get(0).getGamePackagePojoList(); // always pick first one

                // Shifts scroll horizontally, one card per package of the first FunlandPojo.
                LinearLayoutManager shiftLayoutManager = new LinearLayoutManager(FunlandActivity.this, RecyclerView.HORIZONTAL, false);
                shiftRecyclerview.setLayoutManager(shiftLayoutManager);
                menuPojo.getShifts();
                System.out.println(menuPojo.getShifts());


                // Runs on every shift tap and rebuilds the ticket section for that shift.
                funlandShiftAdapter = new FunlandShiftAdapter(gamePackagePojos, FunlandActivity.this, gamePackagePojo -> {
                    shiftId = gamePackagePojo.getShiftId();
                    String shift = gamePackagePojo.getShift();
                    System.out.println(shift);
                    // The name test is exact and case-sensitive. Only "Day" and "Evening" update
                    // the opening notes, games, the forwarded shift name and the start and end
                    // times saved in BalancePref.
                    if (shift.equals("Day")) {
                        games = gamePackagePojo;
                        shiftStartNote.setText("Open: " + gamePackagePojo.getShiftStart());
                        shiftEndNote.setText("Close: " + gamePackagePojo.getShiftEnd());
                        shiftNameForAnotherIntent = "Day";
                        BalancePref.setStartTimeForFunland(gamePackagePojo.getShiftStart());
                        BalancePref.setEndTimeForFunland(gamePackagePojo.getShiftEnd());
                    }
                    if (shift.equals("Evening")) {
                        games = gamePackagePojo;
                        shiftStartNote.setText("Open: " + gamePackagePojo.getShiftStart());
                        shiftEndNote.setText("Close: " + gamePackagePojo.getShiftEnd());
                        shiftNameForAnotherIntent = "Evening";
                        BalancePref.setStartTimeForFunland(gamePackagePojo.getShiftStart());
                        BalancePref.setEndTimeForFunland(gamePackagePojo.getShiftEnd());
                    }
                    // The check button reappears only here, so it can be pressed only after a
                    // shift tap has created ticketAdapter below.
                    checkAvailabilityBttn.setVisibility(View.VISIBLE);
                    // Ticket lists are found by shift name across all loaded pojos, not only the
                    // first one used for the shift cards.
                    List<TicketPojo> ticketPojoList = getGamePackage(funlandPojos, gamePackagePojo.getShift());
                    gameTypeListLayout.setVisibility(View.VISIBLE);
                    // The total is cleared along with the counts, so the display starts empty
                    // until the adapter reports a new price.
                    totalAmountTextView.setText("");
                    // for resetting count
                    for (int i = 0; ticketPojoList.size() > i; i++) {
                        ticketPojoList.get(i).setCount(0);
                    }
                    // A new adapter is built on each tap. It reports tooltip taps and price
                    // changes back through this listener.
                    ticketAdapter = new FunlandTicketAdapter(ticketPojoList, FunlandActivity.this, new FunlandTicketAdapter.OnToolTipClickListener() {
                        @Override
                        public void onClickInfo(String string, TextView tvTitle) {
                            // Shows the info text, rendered as HTML, in a balloon centred on the
                            // tapped title. It fades in and dismisses itself after 3000 ms.
                            new Balloon.Builder(FunlandActivity.this)

                                    .setArrowSize(10)
                                    .setArrowOrientation(ArrowOrientation.BOTTOM)
                                    .setArrowPosition(0.2f)
                                    .setWidth(Integer.MIN_VALUE)
                                    .setHeight(65)
                                    .setTextSize(15f)
                                    .setCornerRadius(4f)
                                    .setAlpha(0.9f)
                                    .setText(string)
                                    .setAutoDismissDuration(3000L)
                                    .setTextColor(ContextCompat.getColor(FunlandActivity.this, R.color.white))
                                    .setTextIsHtml(true)
                                    .setBackgroundColor(ContextCompat.getColor(FunlandActivity.this, R.color.colorPrimary))
                                    .setBalloonAnimation(BalloonAnimation.FADE)
                                    .build()
                                    .showAtCenter(tvTitle);
                        }

                        @Override
                        public void onPriceUpdate(String totalPrice) {
                            // The adapter supplies the formatted total, and it is shown as given.
                            totalAmountTextView.setText(totalPrice);
                        }
                    });
                    gameTypeRecyclerView.setLayoutManager(new LinearLayoutManager(FunlandActivity.this));
                    gameTypeRecyclerView.setAdapter(ticketAdapter);
                });
                shiftRecyclerview.setAdapter(funlandShiftAdapter);
                // Clears any highlighted card, so after each reload the user must tap a shift,
                // which is what shows the check button again.
                funlandShiftAdapter.removeSelection();
                funlandShiftAdapter.notifyDataSetChanged();
                // The shift section becomes visible only once its adapter is attached.
                shiftLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(String msg) {
                // On failure the sections hidden at the start of the load stay hidden.
                custumdialogfailure("Failure", msg);
            }
        }).execute();
    }

    private void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        // header layout initialization
        setSupportActionBar(toolbar);
        // setSupportActionBar just above is what makes getSupportActionBar return this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.title);
        mTitle.setText("Theme Park");

        // The toolbar arrow goes through onBackPressed, so it also returns to the menu screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shiftRecyclerview = findViewById(R.id.shiftRecyclerView);

        checkAvailabilityBttn = findViewById(R.id.checkAvailabilityBttn);

        noOfPeopleEditText = findViewById(R.id.noOfPeopleEditText);

        dateEditText = findViewById(R.id.dateEditText);
        todayBttn = findViewById(R.id.todayBttn);
        shiftStartNote = findViewById(R.id.shiftStartNote);
        shiftEndNote = findViewById(R.id.shiftEndNote);
        tomorrowBttn = findViewById(R.id.tomorrowBttn);
        dayAfterTomorrowBttn = findViewById(R.id.dayAfterTomorrowBttn);
        datePickerImageView = findViewById(R.id.datePickerImageView);

        shiftLayout = findViewById(R.id.shiftPhaseLayout);
        gameTypeListLayout = findViewById(R.id.gameTypeListLayout);
        gameTypeListLayout = findViewById(R.id.gameTypeListLayout);
        packageLayout = findViewById(R.id.packageLayout);


        gameTypeRecyclerView = findViewById(R.id.gameTypeRecyclerView);

        totalAmountTextView = findViewById(R.id.totalAmountTextView);

        todayBttn.setOnClickListener(this);
        tomorrowBttn.setOnClickListener(this);
        dayAfterTomorrowBttn.setOnClickListener(this);
        datePickerImageView.setOnClickListener(this);
        checkAvailabilityBttn.setOnClickListener(this);

        // One Calendar is moved forward in place: first today is read, then one day is added for
        // tomorrow, then one more for the day after. Reordering these steps shifts every date.
        calendar = Calendar.getInstance();

        // Uses the device's default locale and only produces the label for the third day button.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM");//sdf stands for simple date format

        SimpleDateFormat only = new SimpleDateFormat("d");

        today = dateFormat.format(calendar.getTime());
        day = only.format(calendar.getTime());

        calendar.add(Calendar.DATE, 1);
        tomorrow = dateFormat.format(calendar.getTime());

        calendar.add(Calendar.DATE, 1);
        dayAfterTomorrow = dateFormat.format(calendar.getTime());
        // The label is taken after the second add, so it matches dayAfterTomorrow.
        String dayAfterTomorrowText = sdf.format(calendar.getTime());

        dayAfterTomorrowBttn.setText(dayAfterTomorrowText);

        // Disabled so the date can come only from the day buttons or the picker. The check button
        // still reads the value it holds.
        dateEditText.setEnabled(false);

    }

    /**
     * Opens a date picker at today. Choosing a date formats it, stores it in futureDate and the
     * date field, and reloads the shifts for it.
     */
    private void showCalendar() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar newCalendar = Calendar.getInstance();
                // DatePicker and Calendar both count months from zero, so month passes through
                // unchanged. The time of day stays at now, but only the date is formatted.
                newCalendar.set(year, month, dayOfMonth);
                dateEditText.setText(dateFormat.format(newCalendar.getTime()));
                futureDate = dateFormat.format(newCalendar.getTime());
                // onDateSet is already called on the main thread, where runOnUiThread runs the
                // block at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The highlighted shift is cleared only once a day button has been used.
                        if (clickedOption == 1 && funlandShiftAdapter != null) {
                            funlandShiftAdapter.removeSelection();
                        }
                        getTicketPhaseByDate(futureDate);
                    }
                });
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Minimum is one second before now, so today stays selectable while earlier days are
        // blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Shows alert_layout as a non-cancelable dialog with a transparent background; proceed_txt
     * closes it. After show(), the window is set to 320 by 340 dp converted with the screen
     * density, e.g. density 2.0 gives 640 by 680 px.
     */
    public void custumdialogSucess(String title, String msg, Activity activity) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        View mView = activity.getLayoutInflater().inflate(R.layout.alert_layout, null);
        TextView dialog_msg = (TextView) mView.findViewById(R.id.dialog_msg);
        TextView mTitle = (TextView) mView.findViewById(R.id.title);
        mTitle.setText(title);
        dialog_msg.setText(msg);
        mBuilder.setView(mView);
        mBuilder.setCancelable(false);


        final Dialog dialog = mBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View Cancel_dialog = mView.findViewById(R.id.proceed_txt);
        Cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });


        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        int dialogWindowWidth = (int) (320 * activity.getResources().getDisplayMetrics().density);
        int dialogWindowHeight = (int) (340 * activity.getResources().getDisplayMetrics().density);
        layoutParams.width = dialogWindowWidth;
        layoutParams.height = dialogWindowHeight;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Same pattern with the failure layout and a 300 by 320 dp window, e.g. density 3.0 gives 900
     * by 960 px.
     */
    public void custumdialogfailure(String title, String msg) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg = (TextView) mView.findViewById(R.id.dialog_msg);
        TextView mTitle = (TextView) mView.findViewById(R.id.title);
        mTitle.setText(title);
        dialog_msg.setText(msg);
        mBuilder.setView(mView);
        mBuilder.setCancelable(false);


        final Dialog dialog = mBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View Cancel_dialog = mView.findViewById(R.id.proceed_txt);
        Cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();


            }
        });


        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        int dialogWindowWidth = (int) (300 * getResources().getDisplayMetrics().density);
        int dialogWindowHeight = (int) (320 * getResources().getDisplayMetrics().density);
        layoutParams.width = dialogWindowWidth;
        layoutParams.height = dialogWindowHeight;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);


    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; the menu is then started with slide animations.
        super.onBackPressed();
        startActivity(new Intent(FunlandActivity.this, FunLandMenuActivity.class));
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dayAfterTomorrowBttn:
                // Each day button marks clickedOption and writes its date into the field the check
                // button reads. It loads that day's shifts, highlights itself in the light colour
                // and resets the other two to the dark one.
                clickedOption = 1;
                dateEditText.setText(dayAfterTomorrow);
                getTicketPhaseByDate(dayAfterTomorrow);

                dayAfterTomorrowBttn.setBackgroundColor(Color.parseColor("#CCE7F6"));
                tomorrowBttn.setBackgroundColor(Color.parseColor("#1489CA"));
                todayBttn.setBackgroundColor(Color.parseColor("#1489CA"));
                // Reset Shift Note
                shiftStartNote.setText("* note");
                shiftEndNote.setText("");
                break;
            case R.id.todayBttn:
                clickedOption = 1;
                dateEditText.setText(today);
                // Reset Shift Note
                shiftStartNote.setText("* note");
                todayBttn.setBackgroundColor(Color.parseColor("#CCE7F6"));
                dayAfterTomorrowBttn.setBackgroundColor(Color.parseColor("#1489CA"));
                tomorrowBttn.setBackgroundColor(Color.parseColor("#1489CA"));
                shiftEndNote.setText("");
                getTicketPhaseByDate(today);
                break;
            case R.id.tomorrowBttn:
                clickedOption = 1;
                dateEditText.setText(tomorrow);
                getTicketPhaseByDate(tomorrow);
                tomorrowBttn.setBackgroundColor(Color.parseColor("#CCE7F6"));
                dayAfterTomorrowBttn.setBackgroundColor(Color.parseColor("#1489CA"));
                todayBttn.setBackgroundColor(Color.parseColor("#1489CA"));
                // Reset Shift Note
                shiftStartNote.setText("* note");
                shiftEndNote.setText("");
                break;
            case R.id.datePickerImageView:
                // Only the notes are reset now; the load waits until a date is chosen. If the
                // picker is dismissed, the previous date and shift list stay.
                showCalendar();
                // Reset Shift Note
                shiftStartNote.setText("* note");
                shiftEndNote.setText("");
                break;
            case R.id.checkAvailabilityBttn:
                // Sums all counts first. For example, counts 2, 0 and 1 give 3, so the request
                // proceeds, and the array gets two entries because zero-count types are left out.
                int countValue = 0;
                for (TicketPojo ticketPojo : ticketAdapter.getTicketPojoList()) {
                    countValue += ticketPojo.getCount();
                }
                // Read from the field rather than from today, tomorrow or futureDate, so every
                // date source feeds the booking the same way.
                final String date = dateEditText.getText().toString();
                if (date != null && !date.isEmpty()) {
                    if (countValue > 0) {// for checking if any tickets has been selected by user
                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (TicketPojo ticketPojo : ticketAdapter.getTicketPojoList()) {
                                JSONObject jsonObject = new JSONObject();
                                if (ticketPojo.getCount() > 0) {
                                    jsonObject.put("TicketCount", ticketPojo.getCount());
                                    jsonObject.put("TicketType", ticketPojo.getId());
                                    jsonArray.put(jsonObject);
                                }
                            }
                            // shiftId comes from the most recent shift tap, which belongs to the
                            // date currently loaded.
                            JSONObject jsonObject = getPostRequestParams(shiftId, dateEditText.getText().toString(), jsonArray);
                            new GetTicketPhaseAsync(FunlandActivity.this, jsonObject, "https://api.ticketing.example/Service.svc/" + "getticketphase", new GetTicketPhaseAsync.TicketCallback() {
                                @Override
                                public void onSuccess(TicketData ticket) {
                                    // The ticket and shift name go to the details screen. This
                                    // screen finishes, so going back from details does not return
                                    // here.
                                    Intent intent = new Intent(FunlandActivity.this, TicketDetailsActivity.class);
                                    intent.putExtra("ticket", ticket);
                                    intent.putExtra("shift",shiftNameForAnotherIntent); // Sending Shift Name to the Ticket Details Page
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onFailed(String message) {
                                    custumdialogfailure("Failure", message);
                                }
                            }).execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No ticket has a positive count, so nothing is sent.
                        Toast.makeText(FunlandActivity.this, "Please select tickets", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dateEditText.requestFocus();
                    // With no date there is no shift list, so the field shows an error instead.
                    dateEditText.setError("Please select date");
                }
                break;
        }
    }
}
