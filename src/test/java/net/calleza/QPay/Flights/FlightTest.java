/*
 * Walks the domestic flight flow through its real activities against the stub backend. The flow
 * goes search form, flight choice, hold confirmation, fare breakdown, passenger entry, review,
 * payment, and then the receipt and ticket history. Shared helpers build the search form, choose
 * sectors and dates through their dialogs, and follow each started activity by rebuilding it from
 * the intent the previous screen recorded. The tests cover a wallet-paid round trip, the search
 * and hold refusals, and a saved-card payment whose first PIN the bank rejects. Before payment,
 * each test sets the customer's MPIN and balance on the shared stub State.
 */
package net.calleza.QPay.Flights;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.Flights.details.DetailsInfoActivity;
import net.calleza.QPay.Flights.flightfragment.FlightMainActivity;
import net.calleza.QPay.Flights.flightreceipt.DownloadflightReceipt;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.mpin.Screens;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import stub.BillOperations;
import stub.CardOperations;
import stub.State;
import stub.StubBackend;

/**
 * The very tall screen qualifier lets each RecyclerView lay out all of its rows, so getChildCount
 * and getChildAt can reach every item without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FlightTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** An active customer whose dashboard has run (it stores the ids the travel screens send). */
    public static State.Customer customer(StubBackend backend) {
        State.Customer c = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        // The travel screens read these ids from GeneralPref. Setting them here stands in for the
        // dashboard run that would normally store them.
        GeneralPref.setAppId(c.appId);
        GeneralPref.setCustId(c.encCustId);
        try {   // the manifest lacks Picasso's PicassoProvider, which gives Picasso.get() its context
            // Picasso allows its singleton to be set only once per process. A later call throws
            // IllegalStateException, which is swallowed so every test can call this method.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
        }
        return c;
    }

    /** Clicks the first view under root showing a text that starts with the given one. */
    public static boolean clickText(View root, String text) {
        // Matches by prefix, so a row text such as "Kathmandu (KTM)" would match "Kathmandu".
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            // The search is depth-first in child order. A match whose performClick returns false,
            // because it has no click listener, does not stop it: the caller's loop goes on to the
            // next sibling.
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String snackbar(Activity a) {
        return TestSupport.snackbar(a.getWindow().getDecorView());
    }

    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Peeking first waits without consuming anything. The start is taken only once it exists,
        // then checked against the expected class before the activity is built and set up.
        TestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static void pickSector(Activity a, int field, String name) {
        a.findViewById(field).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(R.id.districtRecyclerView);
        // The sector list fills asynchronously. Clicking before it has rows would find nothing,
        // and the assertTrue would fail.
        TestSupport.waitUntil(() -> rv.getChildCount() > 0);
        assertTrue(clickText(rv, name));
    }

    private static FlightMainActivity searchForm(String from, String to, int adults, int children, boolean round) {
        FlightMainActivity a = Robolectric.buildActivity(FlightMainActivity.class).setup().get();
        Spinner nationality = a.findViewById(R.id.nationalityFlight);
        // A nationality spinner with two entries marks the form as loaded. Picking sectors earlier
        // could race its loading.
        TestSupport.waitUntil(() -> nationality.getAdapter() != null && nationality.getAdapter().getCount() == 2);
        if (round) {
            // Round trip is chosen before the dates, so the return date field can be used.
            a.findViewById(R.id.button_round).performClick();
        }
        pickSector(a, R.id.shortFormDistrictName, from);
        pickSector(a, R.id.shortFormDistrictNameTo, to);
        // The adult and child counts are increments on top of the form's defaults, not totals:
        // searchForm(..., 0, 1, true) means the default adults plus one child.
        for (int i = 0; i < adults; i++) {
            a.findViewById(R.id.activity_main_adults_increment_btn_id).performClick();
        }
        for (int i = 0; i < children; i++) {
            a.findViewById(R.id.activity_main_children_increment_btn_id).performClick();
        }
        Calendar day = Calendar.getInstance();
        // Departure is three days from today. For a round trip the same Calendar is moved two more
        // days, so the return is five days from today.
        day.add(Calendar.DATE, 3);
        pickDate(a, R.id.activity_main_departure_date_picker_id, day);
        if (round) {
            day.add(Calendar.DATE, 2);
            pickDate(a, R.id.activity_main_arrival_date_picker_id, day);
        }
        return a;
    }

    private static void pickDate(Activity a, int field, Calendar day) {
        a.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button is what delivers the chosen date to the form. Updating the
        // picker alone does not.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for dismissal keeps a following ShadowDialog.getLatestDialog call from returning
        // this picker again.
        TestSupport.waitUntil(() -> !d.isShowing());
    }

    private static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    @Test
    public void roundTripSearchHoldPassengersAndPayStep() {
        State.Customer c = customer(backend);
        FlightMainActivity a = searchForm("Kathmandu", "Pokhara", 0, 1, true);
        a.findViewById(R.id.search_flights).performClick();

        SelectFlightActivity select = follow(a, SelectFlightActivity.class);
        RecyclerView list = select.findViewById(R.id.flightRecyclerView);
        // Two outbound flights are listed. After the first is picked, the list is reloaded with
        // the single return flight.
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();   // outbound U4 601
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();   // return U4 602

        ConfirmBookingActivity confirm = follow(select, ConfirmBookingActivity.class);
        assertEquals("U4 601", ((TextView) confirm.findViewById(R.id.payment_flight_id)).getText().toString());
        confirm.findViewById(R.id.confirm_booking).performClick();
        // The hold is confirmed in a dialog before the fare screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBttn).performClick();

        FlightDetailsActivity fare = follow(confirm, FlightDetailsActivity.class);
        // 1 adult + 1 child: 4200 + 3150 + 2 x (1500 + 200)
        assertTrue(((TextView) fare.findViewById(R.id.total_fee)).getText().toString().startsWith("NPR 10750"));
        fare.findViewById(R.id.proceed).performClick();

        BookFlightActivity book = follow(fare, BookFlightActivity.class);
        RecyclerView adults = book.findViewById(R.id.adult_recycle);
        RecyclerView children = book.findViewById(R.id.child_recycle);
        TestSupport.waitUntil(() -> adults.getChildCount() == 1 && children.getChildCount() == 1);
        type(adults.getChildAt(0), R.id.first_name, "Ram");
        book.findViewById(R.id.booked).performClick();
        // Only one adult name is filled in at this point, so booking is refused with this
        // snackbar.
        assertEquals("Please Enter information", snackbar(book));
        type(adults.getChildAt(0), R.id.last_name, "Thapa");
        type(children.getChildAt(0), R.id.first_name, "Hari");
        type(children.getChildAt(0), R.id.last_name, "Thapa");
        book.findViewById(R.id.booked).performClick();

        DetailsInfoActivity review = follow(book, DetailsInfoActivity.class);
        RecyclerView pax = review.findViewById(R.id.passenger_recycle);
        // One row per passenger: one adult and one child.
        TestSupport.waitUntil(() -> pax.getChildCount() == 2);
        assertTrue(((TextView) review.findViewById(R.id.contact_email)).getText().toString().contains(c.email));
        // The review total, 21500, is twice the fare screen's 10750, so that figure is per leg.
        assertEquals("NPR 21500.0", ((TextView) review.findViewById(R.id.payment_total)).getText().toString());
        review.findViewById(R.id.pay).performClick();
        TestSupport.waitUntil(() -> review.getSupportFragmentManager().findFragmentByTag("flight") instanceof BillPayListSheet);
        BillPayListSheet sheet = (BillPayListSheet) review.getSupportFragmentManager().findFragmentByTag("flight");
        assertEquals("21500.0", sheet.getArguments().getString("money"));

        // The sheet's wallet payment with the MPIN (its own screens belong to the pay sheet) issues the tickets.
        c.mpin = "2468";
        c.balance = 30000;
        // The inner payment task is run directly with the amount and MPIN, skipping the sheet's
        // own input screens. The MPIN must match the value just set on the stub customer.
        sheet.new DomesticFlightConfirm("21500.0", "2468").execute();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt) != null);
        // The wallet goes from 30000 to 30000 - 21500 = 8500.
        assertEquals(8500, c.balance, 0.001);
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt).performClick();
        DownloadflightReceipt receipt = follow(review, DownloadflightReceipt.class);
        // Storage permissions are granted before the download, since the receipt PDF is written to
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        receipt.findViewById(R.id.downloadReceipt).performClick();
        // The file name is built from the crrn extra that the receipt screen was started with.
        File pdf = new File(Environment.getExternalStorageDirectory(), "qpay/tickets/qpay_flights_tickets_" + receipt.getIntent().getStringExtra("crrn") + ".pdf");
        TestSupport.waitUntil(() -> pdf.length() > 0);

        // The ticket history lists one ticket per passenger and leg, and downloads a ticket again.
        FlightMainActivity history = Robolectric.buildActivity(FlightMainActivity.class).setup().get();
        shadowOf(history).clickMenuItem(R.id.flightTicketHistory);
        TestSupport.waitUntil(() -> history.findViewById(R.id.flightTickets) != null
                && ((RecyclerView) history.findViewById(R.id.flightTickets)).getChildCount() == 4);
        RecyclerView tickets = history.findViewById(R.id.flightTickets);
        assertEquals("U4 602", ((TextView) tickets.getChildAt(2).findViewById(R.id.flightId)).getText().toString());
        assertEquals("MR Ram Thapa", ((TextView) tickets.getChildAt(0).findViewById(R.id.namePassenger)).getText().toString());
        // The PDF is deleted first, so the later length check proves the history screen wrote it
        // again.
        pdf.delete();
        tickets.getChildAt(0).findViewById(R.id.downloadTicket).performClick();
        TestSupport.waitUntil(() -> pdf.length() > 0);
    }

    @Test
    public void searchChecksAndRefusal() {
        customer(backend);
        // No departure date and no sectors: the form refuses.
        FlightMainActivity empty = Robolectric.buildActivity(FlightMainActivity.class).setup().get();
        Spinner nationality = empty.findViewById(R.id.nationalityFlight);
        TestSupport.waitUntil(() -> nationality.getAdapter() != null);
        empty.findViewById(R.id.search_flights).performClick();
        assertEquals("All fields are required", snackbar(empty));
        // A new customer has no tickets.
        shadowOf(empty).clickMenuItem(R.id.flightTicketHistory);
        // The ticket-history menu on a customer with no tickets shows a toast instead of a list.
        TestSupport.waitUntil(() -> "No History Found!".equals(ShadowToast.getTextOfLatestToast()));
        // Same origin and destination: the server refuses the search.
        FlightMainActivity same = searchForm("Pokhara", "Pokhara", 0, 0, false);
        same.findViewById(R.id.search_flights).performClick();
        // The refused search stays on the form and starts no activity.
        assertEquals("Fail to get response", snackbar(same));
        assertNull(shadowOf(same).getNextStartedActivity());

        // One way, 2 adults: one flight; a second hold of the same search is refused.
        FlightMainActivity oneWay = searchForm("Kathmandu", "Bhairahawa", 1, 0, false);
        oneWay.findViewById(R.id.search_flights).performClick();
        SelectFlightActivity select = follow(oneWay, SelectFlightActivity.class);
        RecyclerView list = select.findViewById(R.id.flightRecyclerView);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        // The same flight is held twice. The first hold reaches the fare screen (14000 for two
        // adults, one way), and the second must close the confirm screen without starting
        // anything.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(0).performClick();
            ConfirmBookingActivity confirm = follow(select, ConfirmBookingActivity.class);
            // One-way holds hide the arrival section.
            assertEquals(View.GONE, confirm.findViewById(R.id.layoutArrival).getVisibility());
            confirm.findViewById(R.id.confirm_booking).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.okBttn).performClick();
            if (i == 0) {
                FlightDetailsActivity fare = follow(confirm, FlightDetailsActivity.class);
                assertTrue(((TextView) fare.findViewById(R.id.total_fee)).getText().toString().startsWith("NPR 14000"));
            } else {
                TestSupport.waitUntil(confirm::isFinishing);
                assertNull(shadowOf(confirm).getNextStartedActivity());
            }
        }
    }

    /**
     * One way, one adult, paid with a saved card: a wrong card PIN is refused by the bank; the right one charges the
     * card's bank account once the status poll settles it, and the tickets are issued.
     */
    @Test
    public void payWithASavedCard() throws Exception {
        State.Customer c = customer(backend);
        c.mpin = "2468";
        String token = "TK" + c.custId;
        // A saved card stored locally in the app database. Its token and last four digits must
        // match the stub's server-side record added next.
        new QPayCustomerDatabase(RuntimeEnvironment.getApplication()).insertProfile(token, "3009", "7891", "V", "Sita Sharma", "https://cards.example/upi.png", "6221 **** **** 7891", "S");
        BillOperations.cards.put(token, new JSONObject().put("custId", c.custId).put("last4", "7891").put("number", "6221181234567891"));
        // The bank balance is read before paying, so the charge can be checked as a difference.
        double bank = CardOperations.bankCard("6221181234567891").getDouble("balance");
        FlightMainActivity a = searchForm("Kathmandu", "Pokhara", 0, 0, false);
        a.findViewById(R.id.search_flights).performClick();
        SelectFlightActivity select = follow(a, SelectFlightActivity.class);
        RecyclerView list = select.findViewById(R.id.flightRecyclerView);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        // The second listed flight. Its 5600 total appears in the success message and in the bank
        // debit.
        list.getChildAt(1).performClick();   // YT 671: NPR 3900 + 1500 + 200
        ConfirmBookingActivity confirm = follow(select, ConfirmBookingActivity.class);
        confirm.findViewById(R.id.confirm_booking).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBttn).performClick();
        FlightDetailsActivity fare = follow(confirm, FlightDetailsActivity.class);
        fare.findViewById(R.id.proceed).performClick();
        BookFlightActivity book = follow(fare, BookFlightActivity.class);
        RecyclerView adults = book.findViewById(R.id.adult_recycle);
        TestSupport.waitUntil(() -> adults.getChildCount() == 1);
        type(adults.getChildAt(0), R.id.first_name, "Ram");
        type(adults.getChildAt(0), R.id.last_name, "Thapa");
        book.findViewById(R.id.booked).performClick();
        DetailsInfoActivity review = follow(book, DetailsInfoActivity.class);
        review.findViewById(R.id.pay).performClick();
        PhoneTest.payWithCard(review, "2580", c.mpin);
        // The first card PIN is refused with this dialog. Proceeding from it returns to the
        // payment flow for the second try.
        Screens.proceed(Screens.dialog("Incorrect card PIN."));
        PhoneTest.payWithCard(review, "3690", c.mpin);
        Dialog done = Screens.dialog("Success");
        assertTrue(Screens.message(done).matches("Ticket issued. NPR 5600.00 paid to domestic flight BK\\d+ with card ending 7891."));
        assertEquals(bank - 5600, CardOperations.bankCard("6221181234567891").getDouble("balance"), 0.001);
        // The wallet balance is asserted at 5000 while the card's bank account bears the 5600.
        assertEquals(5000, c.balance, 0.001);
        Screens.proceed(done);
        follow(review, DownloadflightReceipt.class);
    }
}
