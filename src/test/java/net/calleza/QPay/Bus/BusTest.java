/*
 * Robolectric tests of the bus booking flow in BusMainActivity against the stub backend. Stations
 * are picked, Kathmandu - Pokhara is searched, seats are held through the book dialog, passengers
 * are entered, the hold is paid from the wallet, and tickets are listed in the booking history and
 * downloaded as a PDF. Other cases cancel a hold, book a seat another screen already holds, and
 * download two seeded bookings in a row. The helpers poll with TestSupport.waitUntil because
 * screens, lists and dialogs fill in after background calls. State is shared through the static
 * backend and the static TravelOperations.busHolds map, which the tests both read and seed
 * directly.
 */
package net.calleza.QPay.Bus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Bus.SeatSelection.SeatSelectionFragment;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Flights.FlightTest;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stub.State;
import stub.StubBackend;
import stub.TravelOperations;

/**
 * The very tall window lets the lists lay out many rows at once; seat() and the trip and passenger
 * checks only see rows attached to their RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class BusTest {

    /**
     * Created once for the class and shared by every test in it.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * The fragment BusMainActivity currently shows in its main container, or null if none.
     */
    private static Fragment shown(BusMainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Opens the station picker behind the given field and clicks the named station, failing the
     * test if it is absent.
     */
    private static void pickStation(BusMainActivity a, int field, String name) {
        // Until the station list has arrived the picker is empty: close it and open it again.
        RecyclerView[] rv = new RecyclerView[1];
        // Each pass either finds rows and stops, or dismisses the empty picker from the previous
        // pass and opens a fresh one; the first pass has nothing to dismiss.
        TestSupport.waitUntil(() -> {
            if (rv[0] != null && rv[0].getChildCount() > 0) {
                return true;
            }
            if (rv[0] != null) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            a.findViewById(field).performClick();
            rv[0] = ShadowDialog.getLatestDialog().findViewById(R.id.districtRecyclerView);
            return false;
        });
        assertTrue(FlightTest.clickText(rv[0], name));
    }

    /** Searches Kathmandu - Pokhara for tomorrow, both shifts, and opens the seat map of the first trip. */
    private static SeatSelectionFragment seatMap(BusMainActivity a) {
        pickStation(a, R.id.shortFormDistrictName, "Kathmandu");
        pickStation(a, R.id.shortFormDistrictNameTo, "Pokhara");
        a.findViewById(R.id.tomorrowBttn).performClick();
        a.findViewById(R.id.btn_both).performClick();
        a.findViewById(R.id.search_flights).performClick();
        TestSupport.waitUntil(() -> shown(a) instanceof SelectTicketFragment);
        RecyclerView trips = a.findViewById(R.id.rv_tickets);
        // Exactly two trips are expected for this route and date.
        TestSupport.waitUntil(() -> trips.getChildCount() == 2);
        trips.getChildAt(0).findViewById(R.id.recycler_item).performClick();
        // The seat list view exists only once the seat map fragment is shown, hence the null check
        // before the cast.
        TestSupport.waitUntil(() -> shown(a) instanceof SeatSelectionFragment && a.findViewById(R.id.lst_items) != null
                && ((RecyclerView) a.findViewById(R.id.lst_items)).getChildCount() > 0);
        return (SeatSelectionFragment) shown(a);
    }

    /**
     * Clicks the seat whose label equals name and returns its image. Rows with no seat_number view
     * are skipped, and a label missing from the attached rows fails the test with an
     * AssertionError.
     */
    private static ImageView seat(BusMainActivity a, String name) {
        RecyclerView seats = a.findViewById(R.id.lst_items);
        for (int i = 0; i < seats.getChildCount(); i++) {
            View row = seats.getChildAt(i);
            TextView number = row.findViewById(R.id.seat_number);
            if (number != null && number.getText().toString().equals(name)) {
                row.findViewById(R.id.img_seat).performClick();
                return row.findViewById(R.id.img_seat);
            }
        }
        throw new AssertionError("no free seat " + name);
    }

    /**
     * Selects each seat, presses book and returns the new dialog that carries a proceed button.
     */
    private static Dialog book(BusMainActivity a, String... seats) {
        for (String s : seats) {
            seat(a, s);
        }
        // Remembered so the wait below ignores any dialog already open, such as the last station
        // picker.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_book).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.btn_proceed) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The customer's last hold in the iteration order of busHolds, or null when none matches.
     */
    private static TravelOperations.BusHold hold(String custId) {
        return TravelOperations.busHolds.values().stream().filter(h -> h.custId.equals(custId)).reduce((x, y) -> y).orElse(null);
    }

    @Test
    public void holdSeatsPassengerInfoPayStepHistoryAndTicket() throws Exception {
        State.Customer c = FlightTest.customer(backend);
        BusMainActivity a = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        seatMap(a);
        // Booking with no seat selected is refused with a toast.
        a.findViewById(R.id.btn_book).performClick();
        assertEquals("Please Select a seat ", ShadowToast.getTextOfLatestToast());
        // A selected seat stays green when its row is bound again, as on scrolling back to it.
        ImageView a1 = seat(a, "A1");
        RecyclerView seats = a.findViewById(R.id.lst_items);
        // Rebinding every row with a payload, then waiting for layout, checks that binding keeps
        // the green tint on the selected A1 seat.
        seats.getAdapter().notifyItemRangeChanged(0, seats.getAdapter().getItemCount(), "scrolled back");
        TestSupport.waitUntil(() -> !seats.isLayoutRequested());
        assertEquals(new PorterDuffColorFilter(a.getColor(R.color.green500), PorterDuff.Mode.SRC_ATOP),
                a1.getColorFilter());
        Dialog ticket = book(a, "B1");
        TravelOperations.BusHold h = hold(c.custId);
        // A1 from before and B1 chosen in book end up in a single hold, in the order picked.
        assertEquals(Arrays.asList("A1", "B1"), h.seats);
        assertEquals(h.ticketSrlNo, ((TextView) ticket.findViewById(R.id.ticket_serial_number)).getText().toString());
        ticket.findViewById(R.id.btn_proceed).performClick();

        TestSupport.waitUntil(() -> shown(a) instanceof PickUpInformationFragment);
        RecyclerView pax = a.findViewById(R.id.recycle_view);
        // One passenger row per held seat.
        TestSupport.waitUntil(() -> pax.getChildCount() == 2);
        ((EditText) pax.getChildAt(0).findViewById(R.id.name)).setText("Sita Sharma");
        ((EditText) pax.getChildAt(1).findViewById(R.id.name)).setText("Gita Sharma");
        ((EditText) a.findViewById(R.id.email)).setText(c.email);
        ((EditText) a.findViewById(R.id.contact)).setText("12345");
        a.findViewById(R.id.proceed).performClick();
        assertEquals("Invalid contact number", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.contact)).setText(c.phone);
        a.findViewById(R.id.proceed).performClick();
        // Valid details bring up the BillPayListSheet; by then the hold carries the total and the
        // first passenger's name.
        TestSupport.waitUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BillPayListSheet));
        assertEquals(3000.0, h.grandTotal, 0.001);
        assertEquals("Sita Sharma", h.name);

        // The pay sheet's wallet payment (bill code 102) takes the total and turns the hold into a booking.
        c.mpin = backend.state.code(4);
        // Sets the app's stored available amount, which is separate from c.balance, the balance
        // the stub debits.
        BalancePref.setAvailableAmount("5000.00");
        PhoneTest.payFromWallet(a, c.mpin);
        // A stan on the hold marks the payment as done.
        TestSupport.waitUntil(() -> h.stan != null);
        // The 3000 total has come off the stub customer's balance.
        assertEquals(2000.0, c.balance, 0.001);
        // A fresh activity opens the booking history from its menu.
        BusMainActivity again = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        shadowOf(again).clickMenuItem(R.id.busBookingHistory);
        TestSupport.waitUntil(() -> shown(again) instanceof BusHistoryFragment);
        RecyclerView history = again.findViewById(R.id.busHistoryRecyclerView);
        TestSupport.waitUntil(() -> history.getChildCount() == 1);
        assertTrue(((TextView) history.getChildAt(0).findViewById(R.id.ticketSrlNoTextView)).getText().toString().contains(h.ticketSrlNo));
        history.getChildAt(0).findViewById(R.id.downloadTicket).performClick();
        File pdf = new File(Environment.getExternalStorageDirectory(), "qpay/tickets/bus_ticket.pdf");
        TestSupport.waitUntil(() -> pdf.length() > 0);
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text without
        // decoding errors.
        String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%PDF") && text.contains("A1, B1") && text.contains("Sita Sharma"));
    }

    @Test
    public void cancelHoldAndTakenSeat() {
        State.Customer c = FlightTest.customer(backend);
        BusMainActivity a = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        seatMap(a);
        Dialog ticket = book(a, "C2");
        String srl = hold(c.custId).ticketSrlNo;
        ticket.findViewById(R.id.btn_cancel).performClick();
        // Cancelling removes the hold from the shared map and then clears the selected-seat text.
        TestSupport.waitUntil(() -> !TravelOperations.busHolds.containsKey(srl));
        TestSupport.waitUntil(() -> ((TextView) a.findViewById(R.id.txt_seat_selected)).getText().length() == 0);
        // A seat held meanwhile from another screen is refused when booked here.
        BusMainActivity other = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        // A second screen holds D2 while the first screen's seat map, loaded earlier, still offers
        // it, so booking D2 there is refused with a toast.
        seatMap(other);
        book(other, "D2");
        seat(a, "D2");
        a.findViewById(R.id.btn_book).performClick();
        TestSupport.waitUntil(() -> "Seat D2 is not available".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Two earlier bookings: each ticket downloaded from the history makes its file, not only the first of the session. */
    @Test
    public void everyTicketDownloadMakesItsFile() throws Exception {
        State.Customer c = FlightTest.customer(backend);
        // Each pair is a trip id and the one seat booked on it.
        for (String[] b : new String[][]{{"BS01-0-2030-1-10", "A3"}, {"BS03-3-2030-1-12", "D4"}}) {
            TravelOperations.BusHold h = new TravelOperations.BusHold();
            // Each seeded hold gets a serial, customer, passenger, and the stan the first test
            // waits for as the sign of payment.
            h.ticketSrlNo = "T" + backend.state.code(8);
            h.tripId = b[0];
            h.custId = c.custId;
            h.seats.add(b[1]);
            h.name = "Sita Sharma";
            h.stan = backend.state.code(6);
            h.crrn = backend.state.code(12);
            h.transactionDate = "2030-01-01 10:00:00";
            TravelOperations.busHolds.put(h.ticketSrlNo, h);
        }
        BusMainActivity a = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.busBookingHistory);
        TestSupport.waitUntil(() -> a.findViewById(R.id.busHistoryRecyclerView) != null
                && ((RecyclerView) a.findViewById(R.id.busHistoryRecyclerView)).getChildCount() == 2);
        RecyclerView history = a.findViewById(R.id.busHistoryRecyclerView);
        File pdf = new File(Environment.getExternalStorageDirectory(), "qpay/tickets/bus_ticket.pdf");
        for (int i = 0; i < 2; i++) {
            // Deleting first means a non-empty file naming this seat can only come from this
            // click.
            pdf.delete();
            history.getChildAt(i).findViewById(R.id.downloadTicket).performClick();
            String seat = i == 0 ? "Seats A3" : "Seats D4";
            TestSupport.waitUntil(() -> pdf.length() > 0 && text(pdf).contains(seat) && ShadowToast.showedToast("Download Successful "));
            // Cleared so the next pass needs its own success toast, not this one.
            ShadowToast.reset();
            Thread.sleep(300);   // the user taps the next download a moment later
        }
    }

    /**
     * Reads the ticket as ISO-8859-1 text; a missing or unreadable file gives an empty string, so
     * the polling wait keeps trying instead of throwing.
     */
    private static String text(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
