/*
 * Tests movie seat booking under Robolectric. seats() walks from the movie list through a movie's
 * details and tomorrow's show to a drawn seat map, and tap() turns a row and column into a touch
 * on that map. Held and released seats are read from FunOperations.sessions and sales from
 * FunOperations.soldSeats. Both tests share that static map, so a test that needs its own session
 * picks it by customer id. The paid ticket is then checked under My Tickets, in its details dialog
 * and in the PDF written once storage permission is granted.
 */
package net.calleza.QPay.movie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Dialog;
import android.os.Environment;

import com.google.android.material.tabs.TabLayout;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.PhoneTest;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.ZoomableImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import net.calleza.QPay.mpin.Screens;
import stub.State;

import java.time.Duration;

import stub.FunOperations;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    /**
     * Shared by both tests and set once before either runs.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** Now showing → details with today's and tomorrow's show times → seat map; holding a seat, a sold seat refused, releasing it. */
    @Test
    public void pickAndHoldSeats() {
        FunSupport.customer(backend);
        MovieSeatActivity seat = seats();
        ZoomableImageView map = seat.findViewById(R.id.zoomable_image);
        // Takes the first session in the map; seats() returns only once a session exists.
        FunOperations.SeatSession session = FunOperations.sessions.values().iterator().next();
        // Row 3, column 5 shows as D5 and is held under the key 53; one seat costs 350.
        tap(map, 3, 5);
        TestSupport.waitUntil(() -> session.held.size() == 1);
        TestSupport.waitUntil(() -> ((TextView) seat.findViewById(R.id.totalTicketsPriceTextView)).getText().toString().contains("350"));
        assertEquals("D5 ", ((TextView) seat.findViewById(R.id.seatTextView)).getText().toString());
        assertTrue(session.held.contains("53"));
        // Someone else takes the next seat after the map was drawn: the stand-in refuses it.
        FunOperations.SeatSession other = new FunOperations.SeatSession("other", "0", session.showId, session.ticketTypeId);
        // Key 52 is the seat that the next tap, at row 3 and column 4, asks for.
        other.held.add("52");
        FunOperations.sessions.put(other.id, other);
        tap(map, 3, 4);
        TestSupport.waitUntil(() -> "Something went wrong. Please Try Again!".equals(ShadowToast.getTextOfLatestToast()));
        // The refused seat is not added, so the session still holds only D5.
        assertEquals(1, session.held.size());
        // Tapping the held seat again releases it.
        tap(map, 3, 5);
        TestSupport.waitUntil(() -> session.held.isEmpty());
    }

    /** Two held seats paid from the wallet in the pay sheet (a wrong MPIN first); the ticket under "My Tickets", its details and PDF. */
    @Test
    public void payHeldSeatsThenMyTicketAndPdf() throws Exception {
        State.Customer c = FunSupport.customer(backend);
        c.mpin = backend.state.code(4);
        BalancePref.setAvailableAmount("5000.00");
        MovieSeatActivity seat = seats();
        ZoomableImageView map = seat.findViewById(R.id.zoomable_image);
        // Filters by customer id because the static map may still hold sessions from the other
        // test, such as the extra session it adds.
        FunOperations.SeatSession session = FunOperations.sessions.values().stream().filter(x -> x.custId.equals(c.custId)).findFirst().get();
        // Two seats at 350 each bring the total to 350 and then 700. The seat text lists them in
        // tap order, each followed by a space.
        tap(map, 2, 5);
        TestSupport.waitUntil(() -> ((TextView) seat.findViewById(R.id.totalTicketsPriceTextView)).getText().toString().contains("350"));
        tap(map, 2, 4);
        TestSupport.waitUntil(() -> ((TextView) seat.findViewById(R.id.totalTicketsPriceTextView)).getText().toString().contains("700"));
        assertEquals("C5 C4 ", ((TextView) seat.findViewById(R.id.seatTextView)).getText().toString());
        seat.findViewById(R.id.proceedBttn).performClick();
        // The wallet payment asks for the MPIN, and a wrong one fails the payment.
        PhoneTest.payFromWallet(seat, Screens.other(c.mpin));
        Dialog fail = Screens.dialog("Bill Payment Failure!");
        assertEquals("Invalid MPIN. Please try again.", Screens.message(fail));
        Screens.proceed(fail);
        // The pay sheet is dismissed and must be gone from the fragment manager before proceed is
        // tapped again, so the second try opens a new sheet.
        PhoneTest.fragment(seat, BillPayListSheet.class).dismiss();
        TestSupport.waitUntil(() -> seat.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BillPayListSheet));
        seat.findViewById(R.id.proceedBttn).performClick();
        PhoneTest.payFromWallet(seat, c.mpin);
        Screens.dialog("Bill Payment Success!");
        // The two seats cost 700. Afterwards both are sold for the show and the hold session is
        // removed.
        assertEquals(4300, c.balance, 0);
        assertTrue(FunOperations.soldSeats.get(session.showId).containsAll(java.util.List.of("36", "37")));
        assertFalse(FunOperations.sessions.containsKey(session.id));

        MovieActivity movies = Robolectric.buildActivity(MovieActivity.class).setup().get();
        ((TabLayout) movies.findViewById(R.id.movie_tab_layout)).getTabAt(1).select();
        // Tab 1 is My Tickets; idling lets its fragment attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = movies.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MovieTicketsFragment)
                .findFirst().get().getView().findViewById(R.id.recycleView);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        // The single ticket row counts the 2 seats.
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.number_of_tickets)).getText().toString());
        list.getChildAt(0).findViewById(R.id.iv_download).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.seatsTextView) != null);
        Dialog ticket = ShadowDialog.getLatestDialog();
        // The details list the seats sorted as C4 C5, although they were held as C5 and then C4.
        assertEquals("C4 C5", ((TextView) ticket.findViewById(R.id.seatsTextView)).getText().toString());
        assertEquals("NPR 700.00", ((TextView) ticket.findViewById(R.id.priceTextView)).getText().toString());
        ticket.findViewById(R.id.downloadBttn).performClick();
        // The first download asks for storage and saves the ticket once it is allowed.
        File pdf = new File(Environment.getExternalStorageDirectory(), "qpay/movie_tickets/movie_tickets1.pdf");
        Screens.await(() -> shadowOf(movies).getLastRequestedPermission() != null);
        // Nothing is written until permission is granted.
        assertFalse(pdf.exists());
        ShadowActivity.PermissionsRequest asked = shadowOf(movies).getLastRequestedPermission();
        // Permission is granted in the shadow application, and the result is delivered by hand
        // with two GRANTED values for the requested permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        movies.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestSupport.waitUntil(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).contains("Seats C4 C5"));
    }

    /** The launcher's movie screen → a movie → tomorrow's show → its seat map, drawn. */
    private static MovieSeatActivity seats() {
        MovieActivity movies = Robolectric.buildActivity(MovieActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = movies.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleView);
        // The movie grid must hold two movies and have drawn a row; the first movie is Kabaddi 4.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2 && grid.getChildCount() > 0);
        assertEquals("Kabaddi 4", ((TextView) grid.getChildAt(0).findViewById(R.id.movieName)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.movieCardLayout).performClick();
        // Robolectric only records the started intent, so the details screen is built from it.
        Intent detail = shadowOf(movies).getNextStartedActivity();
        MovieDetailActivity details = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        RecyclerView shows = details.findViewById(R.id.movieShowTimeRecyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows.getAdapter().getItemCount() > 0);
        // Tomorrow's shows are all far enough ahead to book, whatever the hour the test runs.
        details.findViewById(R.id.tomorrowShowLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View slot = null;
        // slot is overwritten on each match, so the last enabled, visible show footer in the list
        // is the one tapped.
        for (int i = 0; i < shows.getChildCount(); i++) {
            View f = shows.getChildAt(i).findViewById(R.id.layoutFooter);
            if (f != null && f.isEnabled() && f.getVisibility() == View.VISIBLE) {
                slot = f;
            }
        }
        assertNotNull("a show tomorrow", slot);
        slot.performClick();
        MovieSeatActivity seat = Robolectric.buildActivity(MovieSeatActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ZoomableImageView map = seat.findViewById(R.id.zoomable_image);
        // The seat screen is ready once a seat session exists and the map has a drawable, whose
        // image matrix tap() needs.
        TestSupport.waitUntil(() -> FunOperations.sessions.size() > 0);
        TestSupport.waitUntil(() -> map.getDrawable() != null);
        return seat;
    }

    /** Taps the seat cell at row/column of the drawn map (cells 48 px with 8 px gaps, as HallScheme draws). */
    private static void tap(ZoomableImageView map, int row, int column) {
        // Cell centre in image pixels: column 5 gives 8 + 280 + 24 = 312 and row 3 gives 8 + 168 +
        // 24 = 200. mapPoints then turns this point into view coordinates through the current
        // zoom.
        float[] p = {8 + column * 56 + 24, 8 + row * 56 + 24};
        map.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make up the tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        // Moves the main looper on by 500 ms so posted and delayed work from the touch runs before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
