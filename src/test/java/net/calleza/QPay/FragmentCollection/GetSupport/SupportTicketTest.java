/*
 * Raises a support ticket through Contact us and checks both what reaches the stub backend and
 * what the history and detail screens show. Setup opens the dashboard, taps "Contact Us" and opens
 * the Get support form through open(), which waits until the service spinner and the form's other
 * loading are done. The stub records each uploaded image in KycOperations.images, keyed by an id,
 * as an array holding the customer id and then the bytes. Tickets are stored in
 * KycOperations.tickets as a list per customer id. The image URL's id query parameter links a
 * ticket back to its stored picture.
 */
package net.calleza.QPay.FragmentCollection.GetSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.CustomerKYC.KycTest;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.Steps;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;
import net.calleza.QPay.setting.ContainerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.KycOperations;
import stub.State;
import stub.StubBackend;

/** Support ticket: raised from Contact us with a picture, then seen in the ticket history and its detail. */
@RunWith(RobolectricTestRunner.class)
public class SupportTicketTest {

    private static StubBackend backend;
    private State.Customer customer;
    private MainActivity main;
    private GetSupport support;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Runs before each test, so every test starts with a newly created customer and an open
     * support form.
     */
    @Before
    public void openSupport() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        customer = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        customer.mpin = "1234";
        main = DashboardTest.openMain().get();
        DrawerTest.tapMenu(main, "Contact Us");
        support = open();
    }

    /** Contact us → Get support: the form with its services loaded. */
    private GetSupport open() {
        main.findViewById(R.id.getSupportLayout).performClick();
        GetSupport form = Steps.follow(main, GetSupport.class);
        // Five spinner entries, and KycTest.loaded, mark the form as ready. Choosing a service
        // earlier could be undone when the list loads.
        TestSupport.waitUntil(() -> ((Spinner) form.findViewById(R.id.selectService)).getCount() == 5 && KycTest.loaded(form));
        return form;
    }

    private void pickService(int position) {
        // The main looper clock is advanced on both sides of the selection, so work posted on the
        // main thread around it runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((Spinner) support.findViewById(R.id.selectService)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void ticketWithPictureIsRaisedAndShowsInHistoryAndDetail() throws Exception {
        // Position 2 is the service the backend stores as "Bill payment".
        pickService(2);
        ((EditText) support.findViewById(R.id.serviceDescription)).setText("NEA bill paid twice");
        KycTest.pickImage(support, support.findViewById(R.id.frameLayout), "receipt");
        // The wait ends only once an image belonging to this customer is stored and the form has
        // finished loading. Submitting earlier could send a ticket without its picture.
        TestSupport.waitUntil(() -> KycOperations.images.values().stream().anyMatch(i -> i[0].equals(customer.custId)) && KycTest.loaded(support));
        support.findViewById(R.id.proceedBtn).performClick();

        Dialog done = Steps.dialog("Done");
        // The first ticket stored for this customer is the one this submission raised, since the
        // customer is new.
        JSONObject ticket = KycOperations.tickets.get(customer.custId).get(0);
        assertEquals("Your ticket " + ticket.getString("TicketId") + " has been raised. We will get back to you soon.", Steps.message(done));
        assertEquals("Bill payment", ticket.getString("ServiceName"));
        assertTrue(ticket.getString("ImageUrl").startsWith("https://api.service.example/Service.svc/kycdoc?id="));
        done.findViewById(R.id.proceed_txt).performClick();
        // Confirming the success dialog closes the form.
        assertTrue(support.isFinishing());

        // Re-opened from Contact us because the earlier form has finished.
        GetSupport again = open();
        again.findViewById(R.id.historySuport).performClick();
        Intent history = shadowOf(again).getNextStartedActivity();
        // History and detail are fragments hosted by ContainerActivity, chosen by the fragment_tag
        // extra.
        assertEquals("Ticket Support History", history.getStringExtra("fragment_tag"));
        ContainerActivity list = Robolectric.buildActivity(ContainerActivity.class, history).setup().get();
        RecyclerView rows = list.findViewById(R.id.supportRecyclerview);
        TestSupport.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals(ticket.getString("TicketId"), ((TextView) rows.getChildAt(0).findViewById(R.id.ticketID)).getText().toString());
        assertEquals("NEA bill paid twice", ((TextView) rows.getChildAt(0).findViewById(R.id.description)).getText().toString());

        rows.getChildAt(0).performClick();
        // Tapping a history row starts a ContainerActivity for the detail. It is rebuilt from that
        // recorded intent.
        ContainerActivity detail = Robolectric.buildActivity(ContainerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Open", ((TextView) detail.findViewById(R.id.statusText)).getText().toString());
        assertEquals("Bill payment", ((TextView) detail.findViewById(R.id.serviceNameText)).getText().toString());
        assertEquals(ticket.getString("TicketId"), ((TextView) detail.findViewById(R.id.ticketIdText)).getText().toString());

        // The picture uploaded with the ticket shows once loaded (the clock moves on, as Picasso hands over its results in batches).
        byte[] uploaded = (byte[]) KycOperations.images.get(Uri.parse(ticket.getString("ImageUrl")).getQueryParameter("id"))[1];
        Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        ImageView picture = detail.findViewById(R.id.TicketImageText);
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            // Each poll advances the clock so Picasso's batched results reach the ImageView.
            // Matching width and height shows the uploaded picture, not a placeholder, is
            // displayed.
            return shown.getWidth() == sent.getWidth() && shown.getHeight() == sent.getHeight();
        });
    }

    @Test
    public void ticketNeedsAServiceADescriptionAndAPicture() {
        support.findViewById(R.id.proceedBtn).performClick();
        // With no service chosen, the first check fails before the description or image are looked
        // at.
        assertEquals("Please select a service", ShadowToast.getTextOfLatestToast());

        pickService(4);
        EditText description = support.findViewById(R.id.serviceDescription);
        description.setText("abc");
        support.findViewById(R.id.proceedBtn).performClick();
        // A three-letter description is refused with a field error. The longer one that follows
        // passes this check.
        assertEquals("Please describe the problem you are facing.", description.getError().toString());

        description.setText("KYC photo rejected");
        support.findViewById(R.id.proceedBtn).performClick();
        assertEquals("Please upload an image.", ((TextInputLayout) support.findViewById(R.id.imageerror)).getError().toString());
        // No ticket map entry exists for the customer: neither refused attempt reached the
        // backend.
        assertEquals(null, KycOperations.tickets.get(customer.custId));
    }
}
