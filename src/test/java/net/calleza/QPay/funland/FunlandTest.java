/*
 * Drives the theme park screens end to end under Robolectric against the StubBackend. Static
 * helpers walk from the package menu through the day, the shift and the ticket count to the pay
 * screen. The tests then pay with the MPIN and check the wallet, the stored tickets, the ticket
 * screen, the QR, the added games and the history PDF. customer() sets both the StubBackend's
 * customer record and the app's BalancePref, so checks made on either side see the same balance;
 * each test calls it before opening any screen. next() and page() let a test go on only once a
 * screen has been started or a pager page has its view.
 */
package net.calleza.QPay.funland;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.movie.FunSupport;
import net.calleza.QPay.mpin.Screens;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stub.FunOperations;
import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class FunlandTest {

    /**
     * Shared by every test in the class and set once in startBackend before any of them runs.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Gives the active customer a fresh 4-digit MPIN and puts the same balance in the
     * StubBackend's record and in BalancePref, which the pay button checks; 1200.5 would be stored
     * as "1200.50". The format uses the default locale, so this must run before a test changes the
     * locale.
     */
    static State.Customer customer(double balance) {
        State.Customer c = FunSupport.customer(backend);
        c.mpin = backend.state.code(4);
        c.balance = balance;
        BalancePref.setAvailableAmount(String.format("%.2f", balance));
        return c;
    }

    /** Packages → buy → the day's shifts → adult tickets (+ taps) → the ticket details (pay) screen. */
    static TicketDetailsActivity choose(int dayButton, int adults) {
        FunlandActivity buy = buy();
        buy.findViewById(dayButton).performClick();
        RecyclerView shifts = buy.findViewById(R.id.shiftRecyclerView);
        // The chosen day must list exactly two shifts and have drawn at least one row before the
        // first shift can be tapped.
        TestSupport.waitUntil(() -> shifts.getAdapter() != null && shifts.getAdapter().getItemCount() == 2 && shifts.getChildCount() > 0);
        shifts.getChildAt(0).findViewById(R.id.shiftLayout).performClick();
        RecyclerView types = buy.findViewById(R.id.gameTypeRecyclerView);
        // Runs the posted main-thread work so the shift note and the ticket-type list reflect the
        // tap before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Open: 10:00 AM", ((TextView) buy.findViewById(R.id.shiftStartNote)).getText().toString());
        buy.findViewById(R.id.checkAvailabilityBttn).performClick();
        // With no ticket counted, Check availability only shows a toast and starts nothing.
        assertEquals("Please select tickets", ShadowToast.getTextOfLatestToast());
        // Each tap raises the count on the first ticket-type row by one; these tests treat that
        // row as adult tickets.
        for (int i = 0; i < adults; i++) {
            types.getChildAt(0).findViewById(R.id.increaseBttn).performClick();
        }
        buy.findViewById(R.id.checkAvailabilityBttn).performClick();
        // The second check starts TicketDetailsActivity. Robolectric only records the started
        // intent, so the screen is built from it here.
        return Robolectric.buildActivity(TicketDetailsActivity.class, next(buy, TicketDetailsActivity.class)).setup().get();
    }

    /** Packages → buy: the theme park's date, shift and ticket screen. */
    static FunlandActivity buy() {
        FunLandMenuActivity menu = Robolectric.buildActivity(FunLandMenuActivity.class).setup().get();
        RecyclerView packages = menu.findViewById(R.id.menuRecyclerView);
        // The menu must load exactly one package before the buy button is tapped.
        TestSupport.waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 1);
        menu.findViewById(R.id.buyTicketBttn).performClick();
        return Robolectric.buildActivity(FunlandActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** The theme park screen's message dialog shows its title and message, and OK closes it. */
    @Test
    public void messageDialog() {
        customer(1000);
        FunlandActivity buy = buy();
        // Called directly on the screen, so only the dialog's own behaviour is tested.
        buy.custumdialogSucess("Theme Park", "The park opens at 10:00 AM.", buy);
        android.app.Dialog d = Screens.dialog("Theme Park");
        assertEquals("The park opens at 10:00 AM.", Screens.message(d));
        Screens.proceed(d);
        assertFalse(d.isShowing());
    }

    /**
     * Goes through the started intents until one names the wanted activity class, then returns it.
     * getNextStartedActivity removes each intent it returns, so intents for other activities found
     * along the way are dropped. The one-element array carries the match out of the lambda, which
     * can only read effectively final locals. The (found[0] = i) != null term only stores the
     * intent, because i is already known to be non-null at that point.
     */
    static Intent next(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        TestSupport.waitUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()) && (found[0] = i) != null;
        });
        return found[0];
    }

    /** Taps the pay button, enters the MPIN and waits for the result dialog with this title. */
    static android.app.Dialog pay(FragmentActivity screen, String mpin, String title) {
        screen.findViewById(R.id.proceedBttn).performClick();
        // The MPIN sheet is found by its MPIN_TAG fragment tag once the pay button has opened it.
        View pin = Screens.shown(screen, "MPIN_TAG");
        Screens.type(pin, R.id.mpin_edit_text, mpin);
        Screens.click(pin, R.id.mpin_confirm);
        return Screens.dialog(title);
    }

    /** Tomorrow's and today's tickets paid with the MPIN; the ticket screen, its QR, games added, the history and its PDF. */
    @Test
    public void payTicketsThenQrGamesAndHistory() throws Exception {
        // 5000 covers both purchases. One adult ticket costs 1200 (5000 to 3800), two cost 2400
        // (3800 to 1400), and the games take 300 more.
        State.Customer c = customer(5000);
        TicketDetailsActivity later = choose(R.id.tomorrowBttn, 1);
        // A wrong MPIN fails, and the balance must stay at 5000.
        assertEquals("Invalid MPIN. Please try again.", Screens.message(pay(later, Screens.other(c.mpin), "Failure")));
        assertEquals(5000, c.balance, 0);
        Screens.proceed(Screens.dialog("Failure"));
        // On the same screen, the right MPIN books the ticket, and the 1200 charge takes the
        // balance to 3800.
        android.app.Dialog booked = pay(later, c.mpin, "Success");
        assertTrue(Screens.message(booked).contains("is booked for"));
        Screens.proceed(booked);
        assertEquals(3800, c.balance, 0);
        TicketDetailsActivity today = choose(R.id.todayBttn, 2);
        Screens.proceed(pay(today, c.mpin, "Success"));
        assertEquals(1400, c.balance, 0);
        // Both purchases are stored for the customer in order, so index 0 is tomorrow's ticket and
        // index 1 is today's.
        List<JSONObject> bought = FunOperations.funlandTickets.get(c.custId);
        assertEquals(2, bought.size());
        String ticketId = bought.get(1).getString("TicketId");

        // Paying today's ticket opens the ticket screen, a pager with the ticket tab and the
        // history tab.
        FunlandTicketActivity tickets = Robolectric.buildActivity(FunlandTicketActivity.class, next(today, FunlandTicketActivity.class)).setup().get();
        ViewPager pager = tickets.findViewById(R.id.viewpager);
        TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        View ticketTab = page(pager, 0), historyTab = page(pager, 1);
        RecyclerView current = ticketTab.findViewById(R.id.ticketRecyclerViewForCurrent), upcoming = ticketTab.findViewById(R.id.ticketRecyclerViewForUpcoming);
        // Today's ticket is the only current row and tomorrow's the only upcoming row; the current
        // row shows a count of 2 adults.
        TestSupport.waitUntil(() -> current.getChildCount() == 1 && upcoming.getAdapter() != null);
        assertEquals(1, upcoming.getAdapter().getItemCount());
        assertEquals("2", ((TextView) current.getChildAt(0).findViewById(R.id.ticketCount)).getText().toString());
        assertEquals(ticketId, ((TextView) current.getChildAt(0).findViewById(R.id.ticketIdTextView)).getText().toString());

        current.getChildAt(0).findViewById(R.id.showQr).performClick();
        ShowQrActivity qr = Robolectric.buildActivity(ShowQrActivity.class, next(tickets, ShowQrActivity.class)).setup().get();
        // The QR screen must have drawn an image and must show the same count of 2.
        assertNotNull(((ImageView) qr.findViewById(R.id.create_my_qrcode)).getDrawable());
        assertEquals("Ticket Count: 2", ((TextView) qr.findViewById(R.id.count)).getText().toString());

        current.getChildAt(0).findViewById(R.id.addGames).performClick();
        AddGamesActivity add = Robolectric.buildActivity(AddGamesActivity.class, next(tickets, AddGamesActivity.class)).setup().get();
        RecyclerView games = add.findViewById(R.id.allGames);
        // The add-games list has two games. Proceeding with none selected only shows a toast.
        TestSupport.waitUntil(() -> games.getChildCount() == 2);
        add.findViewById(R.id.addGameProceed).performClick();
        assertEquals("Please select games", ShadowToast.getTextOfLatestToast());
        // One tap on the first game gives a total of NPR 300; the last assertion shows that game
        // is Go Kart.
        games.getChildAt(0).findViewById(R.id.increaseBttn).performClick();
        add.findViewById(R.id.addGameProceed).performClick();
        DetailsAddGamesActivity confirm = Robolectric.buildActivity(DetailsAddGamesActivity.class, next(add, DetailsAddGamesActivity.class)).setup().get();
        assertEquals("NPR 300", ((TextView) confirm.findViewById(R.id.totalAmountTextView)).getText().toString());
        confirm.findViewById(R.id.proceedBttn).performClick();
        View pin = Screens.shown(confirm, "MPIN_TAG");
        Screens.type(pin, R.id.mpin_edit_text, c.mpin);
        Screens.click(pin, R.id.mpin_confirm);
        // The result dialog's title is its own message. Paying 300 takes the balance from 1400 to
        // 1100 and stores the game on today's ticket.
        assertEquals("NPR 300.00 paid for the games on ticket " + ticketId + ".", Screens.message(Screens.dialog("NPR 300.00 paid for the games on ticket " + ticketId + ".")));
        assertEquals(1100, c.balance, 0);
        assertEquals("Go Kart", bought.get(1).getJSONArray("games").getJSONObject(0).getString("GameName"));

        ((com.google.android.material.tabs.TabLayout) tickets.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView history = historyTab.findViewById(R.id.ticketRecyclerView);
        // The history tab lists both tickets with tomorrow's first. Tapping that row writes a PDF
        // into qpay/tickets on external storage.
        TestSupport.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2 && history.getChildCount() > 0);
        assertEquals(bought.get(0).getString("TicketId"), ((TextView) history.getChildAt(0).findViewById(R.id.ticketIdTextView)).getText().toString());
        history.getChildAt(0).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "qpay/tickets");
        // Exactly one non-empty file must exist before its text is searched for tomorrow's ticket
        // id.
        TestSupport.waitUntil(() -> folder.listFiles() != null && folder.listFiles().length == 1 && folder.listFiles()[0].length() > 0);
        assertTrue(new String(Files.readAllBytes(folder.listFiles()[0].toPath())).contains(bought.get(0).getString("TicketId")));
    }

    /** The pay button checks the balance the app knows before asking for the MPIN. */
    @Test
    public void ticketsDearerThanTheBalanceAreRefused() {
        // 1000 is below the 1200 that one adult ticket costs, so the pay button refuses before any
        // MPIN sheet is added and the balance stays the same.
        State.Customer c = customer(1000);
        TicketDetailsActivity details = choose(R.id.todayBttn, 1);
        details.findViewById(R.id.proceedBttn).performClick();
        assertEquals("Insufficient Balance", ShadowToast.getTextOfLatestToast());
        assertNull(details.getSupportFragmentManager().findFragmentByTag("MPIN_TAG"));
        assertEquals(1000, c.balance, 0);
    }

    /** With the phone set to Nepali, which writes non-Latin digits, today's ticket is bought and shows on the ticket screen. */
    @Test
    public void todaysTicketShowsInNepali() throws Exception {
        // customer() runs while the earlier locale is still the default, so the switch does not
        // affect its formatted balance.
        State.Customer c = customer(5000);
        java.util.Locale before = java.util.Locale.getDefault();
        // Locale.setDefault changes the whole JVM, so the finally block restores the earlier
        // locale for the tests that follow.
        java.util.Locale.setDefault(new java.util.Locale("ne", "NP"));
        try {
            TicketDetailsActivity today = choose(R.id.todayBttn, 1);
            Screens.proceed(pay(today, c.mpin, "Success"));
            String ticketId = FunOperations.funlandTickets.get(c.custId).get(0).getString("TicketId");
            FunlandTicketActivity tickets = Robolectric.buildActivity(FunlandTicketActivity.class, next(today, FunlandTicketActivity.class)).setup().get();
            ViewPager pager = tickets.findViewById(R.id.viewpager);
            TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
            View ticketTab = page(pager, 0);
            RecyclerView current = ticketTab.findViewById(R.id.ticketRecyclerViewForCurrent);
            View available = ticketTab.findViewById(R.id.availableTicket);
            // Stops waiting when a ticket row appears or the available-ticket view is hidden, so a
            // screen that ends with no row fails the next assertion instead of waiting on.
            TestSupport.waitUntil(() -> current.getChildCount() == 1 || available.getVisibility() == View.GONE);
            assertEquals(1, current.getChildCount());
            assertEquals(ticketId, ((TextView) current.getChildAt(0).findViewById(R.id.ticketIdTextView)).getText().toString());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /**
     * Waits until the adapter's fragment at position i has a view and returns that view; here i is
     * 0 for the ticket tab and 1 for history.
     */
    static View page(ViewPager pager, int i) {
        TestSupport.waitUntil(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }
}
