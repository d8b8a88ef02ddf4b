/*
 * Exercises the side menu's info screens against a backend shared by the class. Contact Us and
 * About Us show server content and start dial and browser intents, FAQ categories open their
 * question lists, and Invite Friends sends an SMS invitation. Each test starts from a fresh active
 * customer and dashboard set up in openMain. The SMS tests first install a fake telephony service
 * through smsService, so SmsManager can split and send messages while Robolectric's SmsManager
 * shadow records what was sent.
 */
package net.calleza.QPay.Faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IInterface;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.ExpandableListView.ExpandedMenuModel;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.Steps;
import net.calleza.QPay.dashboard.SendMoneyActivity;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;
import net.calleza.QPay.Intro.WelComeActivity;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.duonavigation.views.DuoMenuView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import stub.State;
import stub.StubBackend;

/** Contact, about and FAQ screens, and inviting a friend, reached from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    private static StubBackend backend;
    private State.Customer customer;
    private MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Runs before each test, so every test has its own customer and dashboard. The Picasso
     * provider lets image loading on the dashboard find its context.
     */
    @Before
    public void openMain() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        customer = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        main = DashboardTest.openMain().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the latest dialog has no view with this id, so a poll made before the
     * expected dialog replaces an earlier one keeps waiting instead of failing.
     */
    private static String dialogText(int id) {
        TextView view = ShadowDialog.getLatestDialog().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** A device with SMS: the telephony "isms" service Robolectric leaves out (divideMessage asks it for the subscription). */
    @SuppressWarnings("unchecked")
    private static void smsService() throws Exception {
        // ISms is a hidden platform interface, so it is loaded by name and implemented with a
        // dynamic proxy.
        Class<?> iSms = Class.forName("com.android.internal.telephony.ISms");
        ShadowServiceManager.setServiceAvailability("isms", true);
        Binder binder = new Binder();
        // asBinder returns the one Binder. Every other method returns 1 when it returns an int,
        // false when it returns a boolean, and null otherwise, so a subscription query gets id 1.
        Object sms = Proxy.newProxyInstance(iSms.getClassLoader(), new Class<?>[]{iSms}, (p, m, a) -> m.getName().equals("asBinder") ? binder
                : m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null);
        // The proxy is registered under "isms", the same name the service was made available
        // under.
        ShadowServiceManager.addBinderService("isms", (Class<? extends IInterface>) iSms, (IInterface) sms);
    }

    @Test
    public void contactAndAboutShowTheServersContent() {
        DrawerTest.tapMenu(main, "Contact Us");
        // Contact details arrive by request, so the test waits for the phone text.
        TestSupport.waitUntil(() -> text(R.id.phone).length() > 0);
        // Each number is followed by a newline, the last one included.
        assertEquals("01-4412345\n9801234567\n", text(R.id.phone));
        assertEquals("support@qpay.example", text(R.id.email));
        assertEquals("https://www.qpay.example", text(R.id.url));
        main.findViewById(R.id.contact_us_call_phone).performClick();
        // The call button offers the two numbers in a dialog; tapping the second dials it.
        RecyclerView phones = ShadowDialog.getLatestDialog().findViewById(R.id.select_phone_recycle);
        assertEquals(2, phones.getAdapter().getItemCount());
        TestSupport.waitUntil(() -> phones.getChildCount() == 2);
        phones.getChildAt(1).findViewById(R.id.contact_item).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9801234567", dial.getData().toString());

        DrawerTest.tapMenu(main, "About Us");
        TestSupport.waitUntil(() -> text(R.id.About).startsWith("QPay is a mobile wallet"));
        // The terms link starts an intent for the terms page.
        main.findViewById(R.id.about_us_terms_of_use_id).performClick();
        assertEquals("https://www.qpay.example/terms", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void faqCategoryOpensItsQuestions() {
        DrawerTest.tapMenu(main, "FAQ");
        RecyclerView categories = main.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> categories.getChildCount() == 2);
        // Each row holds the category name, the id extra it opens with, the first question shown
        // and how many questions are listed.
        String[][] expected = {{"Wallet", "1", "How do I load money?", "2"}, {"Security", "2", "I forgot my MPIN.", "1"}};
        for (int row = 0; row < 2; row++) {
            View category = categories.getChildAt(row);
            assertEquals(expected[row][0], ((TextView) category.findViewById(R.id.text_question)).getText().toString());
            // The tap goes to the list as a down and an up event 50 ms apart, at a point 5 px
            // inside the row. getX and getY are in the list's coordinates, which is what the
            // list's dispatchTouchEvent takes.
            long t = SystemClock.uptimeMillis();
            float x = category.getX() + 5, y = category.getY() + 5;
            categories.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            categories.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(expected[row][1], open.getStringExtra("id"));

            // The category's intent is built as FaqDetails, titled "About " plus the category
            // name.
            FaqDetails details = Robolectric.buildActivity(FaqDetails.class, open).setup().get();
            assertEquals("About " + expected[row][0], ((TextView) details.findViewById(R.id.title)).getText().toString());
            RecyclerView questions = details.findViewById(R.id.recycler_view);
            // Only text entries (format_type 1) are listed: Wallet's video entry is left out.
            int count = Integer.parseInt(expected[row][3]);
            TestSupport.waitUntil(() -> questions.getChildCount() == count);
            assertEquals(expected[row][2], ((TextView) questions.getChildAt(0).findViewById(R.id.question)).getText().toString());
        }
    }

    @Test
    public void inviteSendsTheSmsOnceAndRefusesRepeatsAndMembers() throws Exception {
        // The permission is granted up front, so the invite sends without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        smsService();
        DrawerTest.tapMenu(main, "Invite Friends");
        EditText phone = main.findViewById(R.id.phone);
        View send = main.findViewById(R.id.send);

        // A five-digit number is refused with an error on the field.
        phone.setText("98419");
        send.performClick();
        assertEquals("Enter valid number", phone.getError().toString());

        phone.setText("9841999001");
        send.performClick();
        TestSupport.waitUntil(() -> "Message Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialogText(R.id.dialog_msg).contains("9841999001 successfully invited"));
        // The shadow records the last multipart send; its parts, joined back together, start with
        // the customer's full name.
        assertEquals("9841999001", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts())
                .startsWith(customer.firstName + " " + customer.lastName + " has invited you"));
        // The field is cleared after a successful invite.
        assertEquals("", phone.getText().toString());

        // Inviting the same number again is answered with an Already invited dialog.
        phone.setText("9841999001");
        send.performClick();
        TestSupport.waitUntil(() -> "Already invited".equals(dialogText(R.id.title)));
        assertEquals("You have already invited 9841999001.", dialogText(R.id.dialog_msg));

        // The customer's own number already belongs to a member, so it is refused as registered.
        phone.setText(customer.phone);
        send.performClick();
        TestSupport.waitUntil(() -> "Already register".equals(dialogText(R.id.title)));
        assertEquals(customer.phone + " is already registered with QPay.", dialogText(R.id.dialog_msg));
    }

    @Test
    public void inviteFromASendMoneyLookupThatFindsNoUser() throws Exception {
        // SEND_SMS is not granted here, so the invite has to ask for it.
        smsService();
        main.findViewById(R.id.send_money).performClick();
        SendMoneyActivity send = Steps.follow(main, SendMoneyActivity.class);
        // The lookup button sits in the fragment hosted in R.id.fragment.
        Steps.click(send.getSupportFragmentManager().findFragmentById(R.id.fragment).getView(), R.id.lookup_buttton);
        View lookup = Steps.latest(R.id.hint).getWindow().getDecorView();
        Steps.type(lookup, R.id.hint, "9841999002");
        Steps.click(lookup, R.id.ok);
        // The not-found dialog offers an invite; proceed opens the invite screen with the number
        // filled in.
        Dialog notFound = Steps.latest(R.id.cancel_txt);
        assertTrue(Steps.message(notFound).contains("9841999002 was not found"));
        notFound.findViewById(R.id.proceed_txt).performClick();

        BillPayActivity invite = Steps.follow(send, BillPayActivity.class);
        assertEquals("9841999002", ((EditText) invite.findViewById(R.id.phone)).getText().toString());
        invite.findViewById(R.id.send).performClick();
        // The SMS goes out once the permission that the invite asks for is granted.
        net.calleza.QPay.mpin.Screens.await(() -> shadowOf(invite).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(invite).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // Robolectric does not answer a permission request by itself, so the result is delivered
        // by hand with the request's own code and permissions.
        invite.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.waitUntil(() -> "Message Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialogText(R.id.dialog_msg).contains("9841999002 successfully invited"));
        assertEquals("9841999002", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
    }
}
