package net.calleza.QPay.funland;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.movie.FunSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.FunOperations;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class FunlandTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** Packages → buy → today's shifts → two adult tickets priced by the stand-in → the ticket details (pay) screen. */
    @Test
    public void packagesShiftAndTickets() throws Exception {
        FunSupport.customer(backend);
        FunLandMenuActivity menu = Robolectric.buildActivity(FunLandMenuActivity.class).setup().get();
        RecyclerView packages = menu.findViewById(R.id.menuRecyclerView);
        TestSupport.waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 1);
        menu.findViewById(R.id.buyTicketBttn).performClick();
        FunlandActivity buy = Robolectric.buildActivity(FunlandActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        buy.findViewById(R.id.todayBttn).performClick();
        RecyclerView shifts = buy.findViewById(R.id.shiftRecyclerView);
        TestSupport.waitUntil(() -> shifts.getAdapter() != null && shifts.getAdapter().getItemCount() == 2 && shifts.getChildCount() > 0);
        shifts.getChildAt(0).findViewById(R.id.shiftLayout).performClick();
        RecyclerView types = buy.findViewById(R.id.gameTypeRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Open: 10:00 AM", ((TextView) buy.findViewById(R.id.shiftStartNote)).getText().toString());
        buy.findViewById(R.id.checkAvailabilityBttn).performClick();
        assertEquals("Please select tickets", ShadowToast.getTextOfLatestToast());
        View adult = types.getChildAt(0);
        adult.findViewById(R.id.increaseBttn).performClick();
        adult.findViewById(R.id.increaseBttn).performClick();
        buy.findViewById(R.id.checkAvailabilityBttn).performClick();
        TestSupport.waitUntil(() -> {
            Intent next = shadowOf(buy).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(TicketDetailsActivity.class.getName());
        });
        JSONObject phase = FunOperations.gamePhases.values().iterator().next();
        assertEquals(2, phase.getInt("count"));
        assertEquals(2400, phase.getDouble("amount"), 0);
    }
}
