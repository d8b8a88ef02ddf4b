/*
 * Drives the KYC screen end to end under Robolectric against a backend started once for the class.
 * Each test gets a fresh active customer with KYC status "NA", opens the form from the dashboard's
 * card, and fills it through the helpers. Spinner picks idle the main looper, image picks answer
 * the screen's chooser with an in-memory PNG, and waits poll until the screen's own progress
 * dialog has gone. Results are checked on screen and in the records and images KycOperations
 * keeps, which are looked up by the customer's id.
 */
package net.calleza.QPay.CustomerKYC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.Steps;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import stub.KycOperations;
import stub.State;
import stub.StubBackend;

/** KYC: the form loads states, districts and VDCs, uploads the ID and photo, submits, and shows the record. */
@RunWith(RobolectricTestRunner.class)
public class KycTest {

    /**
     * Started once for the class and shared by both tests; each test still works on its own
     * customer from activeCustomer.
     */
    private static StubBackend backend;
    private State.Customer customer;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Runs before each test. The Picasso provider is registered so Picasso, which takes its
     * context from that provider, can load images on the screens. Status "NA" is the one under
     * which the dashboard shows the card that openForm waits for.
     */
    @Before
    public void activeCustomer() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        customer = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        customer.mpin = "1234";
        customer.kycStatus = "NA";
        CustomerApplication.open = true;
    }

    /** The user picks an image in the device's picker: the picker returns its content URI to the screen. */
    public static void pickImage(FragmentActivity activity, View slot, String name) throws Exception {
        // A blank 40 by 30 RGB image encoded as PNG in memory gives the screen real image bytes to
        // read.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // The supplier builds a new stream on each call, so the screen can open the URI more than
        // once; name keeps the URIs of the three slots apart.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        slot.performClick();
        // Clicking the slot must start a chooser for a result; the assertion fails if the slot
        // started anything else.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivering RESULT_OK with the URI as data runs the screen's result handling as if the
        // user had chosen that image.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Picks a spinner item once the spinner has laid out its latest items; it reports the pick on the next frame. */
    static void pick(Spinner spinner, int position) {
        // The first idle lets the spinner lay out items its adapter has just received, so the
        // position refers to the latest items. The second idle lets the selection listener, posted
        // for the next frame, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The screen's requests are answered: its progress dialog has gone. */
    public static boolean loaded(Activity screen) {
        // Only showing QPayProgressDialogs whose context unwraps to this screen count, so a dialog
        // still up on another activity such as the dashboard does not hold the wait. True once
        // none is left.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d instanceof QPayProgressDialog
                && ((ContextWrapper) d.getContext()).getBaseContext() == screen);
    }

    /** Opens the KYC form from the dashboard's card and waits for the states. */
    private BillPayActivity openForm(MainActivity main) {
        // The dashboard loads the customer before it shows the card, so the test polls for it
        // before tapping.
        TestSupport.waitUntil(() -> main.findViewById(R.id.kycAlertLayout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.fillKycLayout).performClick();
        // Robolectric does not launch started activities itself, so the intent the card started is
        // built into a new BillPayActivity.
        BillPayActivity kyc = Robolectric.buildActivity(BillPayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Four entries in the state spinner mean the states request has answered; fill then picks
        // position 2 from them.
        TestSupport.waitUntil(() -> ((Spinner) kyc.findViewById(R.id.stateSpinner)).getCount() == 4);
        return kyc;
    }

    /** Fills the whole form with valid entries, state Bagmati, district dist, VDC vdc. */
    private void fill(BillPayActivity kyc, int dist, String vdc) throws Exception {
        Spinner state = kyc.findViewById(R.id.stateSpinner), district = kyc.findViewById(R.id.districtSpinner);
        // Choosing a state starts the district request, so the district is only picked after four
        // districts have arrived and the progress dialog has gone.
        pick(state, 2);
        TestSupport.waitUntil(() -> district.getCount() == 4 && loaded(kyc));
        // dist 1 gives Kathmandu and dist 2 gives Lalitpur, as the District values stored by the
        // two tests show.
        pick(district, dist);
        // Pairs of view id and text, set in one loop; vdc is the only entry that varies between
        // the tests.
        Object[][] fields = {{R.id.customerName, "Sita Sharma"}, {R.id.dateOfBirth, "1995-04-12"}, {R.id.occupation, "Teacher"},
                {R.id.fatherName, "Hari Sharma"}, {R.id.motherName, "Gita Sharma"}, {R.id.grandFatherName, "Ram Sharma"},
                {R.id.vdcMunicipality, vdc}, {R.id.wardNo, "4"}, {R.id.identification, "27-01-75-01234"},
                {R.id.idIssuedFrom, "Kathmandu"}, {R.id.idIssuedDate, "2070-05-01"}, {R.id.emailId, "sita@example.com"},
                {R.id.address, "Maharajgunj, Kathmandu"}};
        for (Object[] f : fields) {
            ((EditText) kyc.findViewById((Integer) f[0])).setText((String) f[1]);
        }
        ((RadioGroup) kyc.findViewById(R.id.dobTypeGroup)).check(R.id.dobAd);
        ((RadioGroup) kyc.findViewById(R.id.genderGroup)).check(R.id.female);
        ((RadioGroup) kyc.findViewById(R.id.issuedDateTypeGroup)).check(R.id.issuedBs);
        // Position 1 of the ID type spinner is the type the record view later shows as
        // Citizenship.
        pick(kyc.findViewById(R.id.typeOfIdSpinner), 1);
        // Each of the three slots goes through pickImage with its own name, so each gets a
        // distinct content URI.
        pickImage(kyc, kyc.findViewById(R.id.idFrontImage), "front");
        pickImage(kyc, kyc.findViewById(R.id.idBackImage), "back");
        pickImage(kyc, kyc.findViewById(R.id.photoImage), "photo");
        // The uploads are done when the stand-in holds the three images and the progress dialog has gone.
        TestSupport.waitUntil(() -> KycOperations.images.values().stream().filter(i -> i[0].equals(customer.custId)).count() == 3 && loaded(kyc));
    }

    @Test
    public void submittedKycIsUnderReviewOnTheDashboardAndShownAgainFromTheMenu() throws Exception {
        // The controller is kept so the dashboard can be paused and resumed after submission,
        // which refreshes its card.
        ActivityController<MainActivity> controller = DashboardTest.openMain();
        MainActivity main = controller.get();
        BillPayActivity kyc = openForm(main);
        // Before any submission the status line asks for the details.
        assertEquals("Please fill in your KYC details.", ((TextView) kyc.findViewById(R.id.kycStatusText)).getText().toString());
        fill(kyc, 1, "Budhanilkantha");

        kyc.findViewById(R.id.submitKyc).performClick();
        Dialog done = Steps.dialog("KYC Successfully Submitted!");
        assertEquals("Your KYC details have been received and will be verified soon.", Steps.message(done));
        // A successful submission moves the customer's status in the backend state from "NA" to
        // "I".
        assertEquals("I", customer.kycStatus);
        assertEquals("Budhanilkantha", KycOperations.records.get(customer.custId).getString("VdcMunicipality"));
        assertEquals("Kathmandu", KycOperations.records.get(customer.custId).getString("District"));
        assertTrue(KycOperations.records.get(customer.custId).getString("PhotoUrl").startsWith("https://api.service.example/"));
        // Tapping proceed on the success dialog finishes the form.
        done.findViewById(R.id.proceed_txt).performClick();
        assertTrue(kyc.isFinishing());

        // Back on the dashboard the card is gone: the KYC is in review.
        controller.pause().resume();
        // The card is polled because it only changes after the requests made on resume have
        // answered; the stored preference follows the same status.
        TestSupport.waitUntil(() -> main.findViewById(R.id.kycAlertLayout).getVisibility() == View.GONE);
        assertEquals("I", GeneralPref.getKYC());

        // The menu's KYC item shows the record the stand-in holds, no longer for submission.
        DrawerTest.tapMenu(main, "KYC(Know your customer)");
        // The menu item starts a BillPayActivity again, now filled from the stored record and with
        // the submit button hidden.
        BillPayActivity view = Robolectric.buildActivity(BillPayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> "Sita Sharma".equals(((EditText) view.findViewById(R.id.customerName)).getText().toString()));
        assertEquals("Your KYC details have been submitted.", ((TextView) view.findViewById(R.id.kycStatusText)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.submitKyc).getVisibility());
        assertEquals("Budhanilkantha", ((EditText) view.findViewById(R.id.vdcMunicipality)).getText().toString());
        assertEquals(R.id.female, ((RadioGroup) view.findViewById(R.id.genderGroup)).getCheckedRadioButtonId());
        // The state spinner comes back at position 2, the one fill picked.
        TestSupport.waitUntil(() -> ((Spinner) view.findViewById(R.id.stateSpinner)).getSelectedItemPosition() == 2);
        // The ID type submitted shows as chosen.
        Spinner idType = view.findViewById(R.id.typeOfIdSpinner);
        // The selected view is null until the spinner has laid itself out, so the check waits for
        // it before reading the item's text.
        TestSupport.waitUntil(() -> idType.getSelectedView() != null
                && "Citizenship".equals(((TextView) idType.getSelectedView().findViewById(R.id.itemName)).getText().toString()));
    }

    @Test
    public void formChecksItsFieldsAndTheServerRefusesAVdcOutsideTheDistrict() throws Exception {
        // The dashboard controller is not kept, since this test never returns to the dashboard.
        BillPayActivity kyc = openForm(DashboardTest.openMain().get());
        EditText name = kyc.findViewById(R.id.customerName), email = kyc.findViewById(R.id.emailId);
        // Submitting the empty form shows the name error, the first field checked here.
        kyc.findViewById(R.id.submitKyc).performClick();
        assertEquals("Enter your full name", name.getError().toString());

        // District 2 is Lalitpur while the VDC stays Budhanilkantha, which sets up the refusal
        // below.
        fill(kyc, 2, "Budhanilkantha");
        email.setText("sita@");
        kyc.findViewById(R.id.submitKyc).performClick();
        assertEquals("Enter Valid Email", email.getError().toString());

        // Budhanilkantha is not in Lalitpur: the stand-in refuses and the form stays.
        email.setText("sita@example.com");
        kyc.findViewById(R.id.submitKyc).performClick();
        Dialog refused = Steps.dialog("KYC Submission Failed!");
        assertEquals("Please choose a VDC/Municipality of the selected district.", Steps.message(refused));
        // A refused submission leaves the status at "NA".
        assertEquals("NA", customer.kycStatus);
        refused.findViewById(R.id.proceed_txt).performClick();
        // Closing the failure dialog keeps the form and its entries, so the VDC can be corrected
        // in place.
        assertFalse(kyc.isFinishing());

        // Godawari is: the second try goes through.
        ((EditText) kyc.findViewById(R.id.vdcMunicipality)).setText("Godawari");
        kyc.findViewById(R.id.submitKyc).performClick();
        Steps.dialog("KYC Successfully Submitted!");
        assertEquals("Lalitpur", KycOperations.records.get(customer.custId).getString("District"));
        // The record also carries the id of the chosen VDC, compared here as a string.
        assertEquals("30202", KycOperations.records.get(customer.custId).getString("VdcMunicipalityId"));
    }
}
