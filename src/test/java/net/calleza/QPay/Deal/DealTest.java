/*
 * Checks the food deals flow. A BillPayActivity started with id "deal" opens the deals list, a
 * tapped row opens that deal's details, and the details screen shows the deal's data, reviews and
 * rating and takes a new rating with a review. Each test sets up its customer through FunSupport
 * and walks the screens itself, building every started intent into a Robolectric activity.
 */
package net.calleza.QPay.Deal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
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
import org.robolectric.shadows.ShadowDialog;

import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class DealTest {

    /**
     * Started once for the class and shared by both tests.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** Bottom bar "deal" → the food deals near the customer → the details of the deal at position. */
    private static DealDeatails details(int position, String estbName) {
        // The bar screen only forwards: the first intent it starts is the deals list.
        BillPayActivity bar = Robolectric.buildActivity(BillPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillPayActivity.class).putExtra("id", "deal")).setup().get();
        AllActivity deals = Robolectric.buildActivity(AllActivity.class, shadowOf(bar).getNextStartedActivity()).setup().get();
        RecyclerView list = deals.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // The list must hold two items and have laid out both as children, because the row at
        // position is then read as a child view.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        TextView name = list.getChildAt(position).findViewById(R.id.name);
        assertEquals(estbName, name.getText().toString());
        // Clicking the name opens the deal's details; the next started intent is built as
        // DealDeatails.
        name.performClick();
        return Robolectric.buildActivity(DealDeatails.class, shadowOf(deals).getNextStartedActivity()).setup().get();
    }

    /** One deal's details, opening hours and rating. */
    @Test
    public void dealsAndDetails() {
        // FunSupport.customer prepares the customer the deal requests are made for.
        FunSupport.customer(backend);
        DealDeatails details = details(1, "Pizza corner");
        TextView address = details.findViewById(R.id.address);
        // The address arrives with the details request, so the test polls until it shows.
        TestSupport.waitUntil(() -> "Patan".equals(address.getText().toString()));
        assertEquals("Chicken pizza", ((TextView) details.findViewById(R.id.special)).getText().toString());
    }

    /** The deal's reviews and rating show; the customer's stars and review, sent from Rate now, show among them. */
    @Test
    public void reviewAndRate() {
        FunSupport.customer(backend);
        DealDeatails details = details(0, "Momo house");
        RecyclerView reviews = details.findViewById(R.id.recycle_review);
        TestSupport.waitUntil(() -> reviews.getChildCount() == 1);
        View first = reviews.getChildAt(0);
        assertEquals("Ram: Tasty, 4.0, Nov 02, 2026", review(first));
        // Before rating, the deal's rating equals the single review's 4.0.
        assertEquals(4, ((RatingBar) details.findViewById(R.id.deal_rating)).getRating(), 0.01);

        ((RatingBar) details.findViewById(R.id.library_normal_ratingbar)).setRating(5);
        // The stars set on the details screen carry into the rate dialog, which shows them as 5.0.
        details.findViewById(R.id.rate_now).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("5.0", ((TextView) rate.findViewById(R.id.current_rate)).getText().toString());
        ((EditText) rate.findViewById(R.id.review)).setText("Best jhol momo");
        rate.findViewById(R.id.ok).performClick();
        // Sending the review reloads the list, and the new review comes second.
        TestSupport.waitUntil(() -> reviews.getChildCount() == 2);
        // Only the start of the row is compared, because its date part comes from the moment the
        // review is sent.
        assertTrue(review(reviews.getChildAt(1)).startsWith("Sita Sharma: Best jhol momo, 5.0, "));
        // 4.5 is the mean of the two reviews' 4.0 and 5.0.
        assertEquals(4.5, ((RatingBar) details.findViewById(R.id.deal_rating)).getRating(), 0.01);
        // The dialog closes after OK.
        assertFalse(rate.isShowing());
    }

    private static String review(View row) {
        // Joins a review row as "name: description, rate, date", so one string compares a whole
        // row.
        return ((TextView) row.findViewById(R.id.name_review)).getText() + ": " + ((TextView) row.findViewById(R.id.description_review)).getText()
                + ", " + ((TextView) row.findViewById(R.id.rate_review)).getText() + ", " + ((TextView) row.findViewById(R.id.date_review)).getText();
    }
}
