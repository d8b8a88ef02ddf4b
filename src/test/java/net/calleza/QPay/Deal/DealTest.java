package net.calleza.QPay.Deal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.movie.FunSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class DealTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** Bottom bar "deal" → the food deals near the customer → one deal's details, opening hours and rating. */
    @Test
    public void dealsAndDetails() {
        FunSupport.customer(backend);
        BillPayActivity bar = Robolectric.buildActivity(BillPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillPayActivity.class).putExtra("id", "deal")).setup().get();
        AllActivity deals = Robolectric.buildActivity(AllActivity.class, shadowOf(bar).getNextStartedActivity()).setup().get();
        RecyclerView list = deals.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        TextView name = list.getChildAt(1).findViewById(R.id.name);
        assertEquals("Pizza corner", name.getText().toString());
        name.performClick();
        DealDeatails details = Robolectric.buildActivity(DealDeatails.class, shadowOf(deals).getNextStartedActivity()).setup().get();
        TextView address = details.findViewById(R.id.address);
        TestSupport.waitUntil(() -> "Patan".equals(address.getText().toString()));
        assertEquals("Chicken pizza", ((TextView) details.findViewById(R.id.special)).getText().toString());
    }
}
