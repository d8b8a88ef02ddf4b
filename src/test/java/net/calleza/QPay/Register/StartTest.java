/*
 * Drives the start-up flow of WelComeActivity under Robolectric against a shared StubBackend:
 * phone check, registration details, SMS activation, reactivation of an account known from another
 * device, suspended and unauthorised accounts, and the passcode lock with its master code. Each
 * screen is a fragment in R.id.fragment, or in R.id.container on MainActivity, and waitFor blocks
 * until the expected fragment class has a view before the test types into it. Where the app starts
 * an activity, startedActivity takes that intent and the test builds the next activity from it.
 * Toasts are reset before each entry, so a wait on the latest toast sees only one raised by the
 * step just taken. The tests read both the app's local database and the backend's customer records
 * to see what each step stored.
 */
package net.calleza.QPay.Register;

import static net.calleza.QPay.mpin.Screens.keys;
import static net.calleza.QPay.mpin.Screens.other;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import net.calleza.QPay.Intro.WelComeActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.GeneralPref;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StartOperations;
import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Started once in startBackend and shared by every test.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void firstRunRegistersAndActivatesThenOpensTheDashboard() {
        // launch leaves the app on the phone screen, and by then the local database already holds
        // a customer id and app id for this install.
        WelComeActivity activity = launch();
        QPayCustomerDatabase db = new QPayCustomerDatabase(activity);
        // "I" is the flag before activation. It becomes "A" once the code is accepted.
        assertEquals("I", db.getRegFlag());
        // The backend record for this install, found by the ids in the local database. Its fields
        // are checked as each step is sent.
        State.Customer c = backend.state.customer(db.getCustomerID(), db.getKeyAppId());

        View phone = enterPhone(activity, "9841000001", "9841000001", RegisterUserFragment.class);
        fillDetails(phone, "Ram", "Thapa", "ram.thapa@example.com", true);
        View code = waitFor(activity, EnterVerificationCodeFragment.class);
        // The details from the form have reached the backend by the time the code screen shows.
        assertEquals("9841000001", c.phone);
        assertEquals("Thapa", c.lastName);

        // Kept to prove that a resend issues a different code.
        String sent = c.activationCode;
        code.findViewById(R.id.resend).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your resend request for activation code is complete please check your phone for SMS.", ShadowToast.getTextOfLatestToast());
        assertNotEquals(sent, c.activationCode);

        // The whole code goes into the code_first field, and it is the code current after the
        // resend.
        type(code, R.id.code_first, c.activationCode);
        code.findViewById(R.id.submit).performClick();
        Intent main = startedActivity(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After activation the dashboard is started with extra Check equal to 5, and reactivation
        // below expects the same value.
        assertEquals(5, main.getIntExtra("Check", 0));
        assertTrue(activity.isFinishing());
        assertEquals("A", c.status);
        assertEquals("A", db.getRegFlag());
        // After activation the local database holds the backend's encCustId as the customer id, in
        // place of the id it started with.
        assertEquals(c.encCustId, db.getCustomerID());
        assertEquals("9841000001", db.getCustomerPhone());
        assertEquals("ram.thapa@example.com", GeneralPref.getEmailUser());

        // Starting again: a registered user goes straight to the dashboard.
        WelComeActivity again = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // With the flag at "A", the launcher starts MainActivity directly and finishes without
        // showing the phone screen.
        assertEquals(MainActivity.class.getName(), startedActivity(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void phoneNumberChecksAndUnlockKey() {
        WelComeActivity activity = launch();
        // Three refused inputs: two numbers that differ, a nine-digit number, and a number
        // beginning with 8. Each sets the same error on both fields and stays on the phone screen.
        for (String[] wrong : new String[][]{{"9841000002", "9841000003"}, {"984100000", "984100000"}, {"8841000002", "8841000002"}}) {
            View v = enterPhone(activity, wrong[0], wrong[1], null);
            assertEquals("Enter Valid Phone", ((EditText) v.findViewById(R.id.cell_text)).getError().toString());
            assertEquals("Enter Valid Phone", ((EditText) v.findViewById(R.id.cell_text_confirm)).getError().toString());
        }
        assertTrue(fragment(activity) instanceof CheckPhoneFragment);

        // A wrong unlock key: the stand-in refuses the check and the app asks for the number again.
        System.setProperty("qpay.unlock.key", "not-the-key");
        try {
            View v = enterPhone(activity, "9841000002", "9841000002", null);
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Unable to process your request", ShadowToast.getTextOfLatestToast());
            // The phone field is emptied after the refusal, so the user types the number again.
            assertEquals("", ((EditText) v.findViewById(R.id.cell_text)).getText().toString());
            assertTrue(fragment(activity) instanceof CheckPhoneFragment);
        } finally {
            System.setProperty("qpay.unlock.key", "test-unlock-key");
        }
    }

    @Test
    public void registrationDetailChecks() {
        WelComeActivity activity = launch();
        View v = enterPhone(activity, "9841000004", "9841000004", RegisterUserFragment.class);
        // Each call changes one field at a time from otherwise valid values, so each error message
        // belongs to that one field.
        fillDetails(v, "", "Gurung", "hari@example.com", true);
        assertEquals("Enter First Name", ((EditText) v.findViewById(R.id.first_test)).getError().toString());
        fillDetails(v, "Hari", "", "hari@example.com", true);
        assertEquals("Enter Last Name", ((EditText) v.findViewById(R.id.last_test)).getError().toString());
        fillDetails(v, "Hari", "Gurung", "hari.example.com", true);
        assertEquals("Enter Valid Email", ((EditText) v.findViewById(R.id.email)).getError().toString());
        fillDetails(v, "Hari", "Gurung", "hari@example.com", false);
        // With every field valid but the terms box unchecked, only a toast explains the refusal.
        assertEquals("Please accept terms and condition", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(activity) instanceof RegisterUserFragment);
        // No customer with this number exists in the backend after the four refused attempts.
        assertNull(backend.state.registered("9841000004"));
    }

    @Test
    public void activationCodeChecks() {
        WelComeActivity activity = launch();
        QPayCustomerDatabase db = new QPayCustomerDatabase(activity);
        State.Customer c = backend.state.customer(db.getCustomerID(), db.getKeyAppId());
        fillDetails(enterPhone(activity, "9841000005", "9841000005", RegisterUserFragment.class), "Gita", "Rai", "gita@example.com", true);
        View code = waitFor(activity, EnterVerificationCodeFragment.class);

        // A five-digit entry is rejected on the screen, with an error on the TextInputLayout,
        // before any request is made. The codes used below are six digits.
        type(code, R.id.code_first, "12345");
        code.findViewById(R.id.submit).performClick();
        assertEquals("Enter Code", ((TextInputLayout) code.findViewById(R.id.name_first)).getError().toString());

        // Picks a six-digit code that surely differs from the real one: 111111 if the real code
        // happens to be 000000, otherwise 000000.
        type(code, R.id.code_first, c.activationCode.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.submit).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Activation Code.", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the account inactive both in the backend and in the local flag, and
        // the screen stays open.
        assertEquals("I", c.status);
        assertEquals("I", db.getRegFlag());
        assertFalse(activity.isFinishing());

        // Starting again before activating goes back to the phone number.
        WelComeActivity again = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // With the flag still "I", a new launch shows the phone screen again.
        waitFor(again, CheckPhoneFragment.class);
    }

    @Test
    public void reactivationOfAnExistingAccountOnThisDevice() {
        // The number belongs to an active account registered on another device, so entering it
        // here leads to the reactivation code screen instead of the details form.
        State.Customer old = registeredElsewhere("9841000006", "A");
        String oldEnc = old.encCustId;
        WelComeActivity activity = launch();
        QPayCustomerDatabase db = new QPayCustomerDatabase(activity);
        // These are the ids this install got at launch. After reactivation, the backend record
        // made for them should be gone and the app id should move to the old account.
        String newCustId = db.getCustomerID();
        String appId = db.getKeyAppId();

        View code = enterPhone(activity, "9841000006", "9841000006", EnterVerificationCodeReactivationFragment.class);
        String sent = old.activationCode;
        code.findViewById(R.id.resend).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your resend request for activation code is complete please check your phone for SMS.", ShadowToast.getTextOfLatestToast());
        assertNotEquals(sent, old.activationCode);

        // Picks a wrong six-digit code the same way as activationCodeChecks. The reactivation
        // screen reports it with a snackbar, not a toast.
        type(code, R.id.code_first, old.activationCode.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.submit).performClick();
        TestSupport.waitUntil(() -> snackbar(activity) != null);
        assertEquals("Failed to reactivate.", snackbar(activity));

        type(code, R.id.code_first, old.activationCode);
        code.findViewById(R.id.submit).performClick();
        Intent main = startedActivity(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(5, main.getIntExtra("Check", 0));
        assertTrue(activity.isFinishing());
        assertEquals("A", db.getRegFlag());
        // The install now uses the old account's encCustId, and its names and email come from the
        // backend.
        assertEquals(oldEnc, db.getCustomerID());
        assertEquals("Shrestha", db.getUserNameLast().trim());
        assertEquals("Anita", db.getUserNameFirst().trim());
        assertEquals("anita@example.com", GeneralPref.getEmailUser());
        assertEquals(appId, old.appId);
        // The record created for this install's launch ids no longer exists once the old account
        // takes over.
        assertNull(backend.state.customer(newCustId, null));
        // The old record is now found by this install's customer id and app id.
        assertEquals(old, backend.state.customer(db.getCustomerID(), db.getKeyAppId()));
    }

    @Test
    public void suspendedAccountShowsTheSuspendedScreen() {
        // Status "S" makes the phone check show the suspended screen, with the number in its
        // message.
        registeredElsewhere("9841000007", "S");
        WelComeActivity activity = launch();
        View v = enterPhone(activity, "9841000007", "9841000007", SuspendedUserFragment.class);
        assertEquals("The account of 9841000007 is suspended. Please contact customer support.",
                ((TextView) v.findViewById(R.id.suspended_msg)).getText().toString());
        v.findViewById(R.id.call_icon).performClick();
        Intent dial = startedActivity(activity);
        // The call icon starts a dial intent, not a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void unauthorisedAccountRegistersAgainFromTheDashboard() {
        // The activity is only built, not set up, and serves as the context for creating the
        // customer. Status "UA" is set before the launcher runs.
        State.Customer c = TestSupport.activeCustomer(backend, Robolectric.buildActivity(WelComeActivity.class).get());
        c.status = "UA";
        // dashboard sets up a launcher, takes the intent it started and builds MainActivity from
        // it, where the status check puts Unauthorizeuser in R.id.container.
        MainActivity main = dashboard(Robolectric.buildActivity(WelComeActivity.class).setup().get());
        View v = waitFor(main, R.id.container, Unauthorizeuser.class);
        v.findViewById(R.id.register_again).performClick();
        Intent restart = shadowOf(main).getNextStartedActivity();
        // Register-again restarts the launcher, and the new WelComeActivity below is built from
        // that intent.
        assertEquals(WelComeActivity.class.getName(), restart.getComponent().getClassName());

        // Registering again: the phone number is confirmed with a new SMS code and the account is active again.
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class, restart).setup().get();
        // The known number leads to the reactivation code screen. The correct code makes the
        // status "A" again under the same encCustId and app id.
        View code = enterPhone(activity, c.phone, c.phone, EnterVerificationCodeReactivationFragment.class);
        type(code, R.id.code_first, c.activationCode);
        code.findViewById(R.id.submit).performClick();
        assertEquals(MainActivity.class.getName(), startedActivity(activity).getComponent().getClassName());
        assertEquals("A", c.status);
        assertEquals(c, backend.state.customer(c.encCustId, c.appId));
    }

    @Test
    public void suspendedAccountOnTheDashboard() {
        // Same as the unauthorised case but with status "S". The dashboard's message names no
        // number.
        State.Customer c = TestSupport.activeCustomer(backend, Robolectric.buildActivity(WelComeActivity.class).get());
        c.status = "S";
        MainActivity main = dashboard(Robolectric.buildActivity(WelComeActivity.class).setup().get());
        View v = waitFor(main, R.id.container, SuspendedUserFragment.class);
        assertEquals("Your account is suspended. Please contact customer support.",
                ((TextView) v.findViewById(R.id.suspended_msg)).getText().toString());
    }

    @Test
    public void lockedAppAsksForThePasscodeAndFiveWrongOnesBlockItUntilTheMasterCode() {
        State.Customer c = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        QPayCustomerDatabase db = new QPayCustomerDatabase(RuntimeEnvironment.getApplication());
        // Stores the passcode and turns the lock flag on, so the next launch shows
        // SplashFragment's passcode pad instead of going straight to the dashboard.
        db.updatePin_l("'0486'");
        db.updateFlagPin(" '1' ");
        WelComeActivity locked = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        View pad = waitFor(locked, SplashFragment.class).findViewById(R.id.set_passcode);
        keys(pad, "0487");
        // A wrong passcode starts nothing.
        assertNull(shadowOf(locked).peekNextStartedActivity());
        keys(pad, "0486");
        assertEquals(MainActivity.class.getName(), startedActivity(locked).getComponent().getClassName());
        // After a correct unlock getPin_retrive returns null, and the master-code unlock at the
        // end expects the same.
        assertNull(db.getPin_retrive());

        // Five wrong passcodes in a row: the app makes a master code, sends it to the server and blocks.
        WelComeActivity again = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        pad = waitFor(again, SplashFragment.class).findViewById(R.id.set_passcode);
        for (int i = 0; i < 5; i++) {
            // Types 1350, 1351, 1352, 1353 and 1354: five different wrong passcodes in a row.
            keys(pad, "135" + i);
        }
        View block = waitFor(again, BlockFragment.class);
        // The master code is read from the backend's record of what the app sent for this
        // customer.
        TestSupport.waitUntil(() -> StartOperations.masterCodes.containsKey(c.custId));
        String master = StartOperations.masterCodes.get(c.custId);
        // other(master) is typed in place of the master code. It is refused with an error, and
        // nothing is started.
        type(block, R.id.code_master, other(master));
        block.findViewById(R.id.send_master).performClick();
        assertEquals("Please Enter Valid Master Code", ((EditText) block.findViewById(R.id.code_master)).getError().toString());
        assertNull(shadowOf(again).peekNextStartedActivity());

        // Starting again while blocked asks for the master code; it opens the dashboard and clears the lock.
        WelComeActivity blocked = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // The block survives a new launch, which shows BlockFragment straight away.
        block = waitFor(blocked, BlockFragment.class);
        type(block, R.id.code_master, master);
        block.findViewById(R.id.send_master).performClick();
        assertEquals(MainActivity.class.getName(), startedActivity(blocked).getComponent().getClassName());
        // The right master code opens the dashboard and clears both the lock flag and the stored
        // passcode.
        assertNull(db.getFlagPin());
        assertNull(db.getPin_retrive());
    }

    private static MainActivity dashboard(WelComeActivity launcher) {
        // Builds MainActivity from the intent the launcher started, as the platform would when
        // following that intent.
        return Robolectric.buildActivity(MainActivity.class, startedActivity(launcher)).setup().get();
    }

    /** A customer registered and activated on another device, in the given state. */
    private static State.Customer registeredElsewhere(String phone, String status) {
        // The record is activated first and only then given the requested status: "A" for the
        // reactivation test and "S" for the suspended one.
        State.Customer c = backend.state.newCustomer("other-device");
        c.phone = phone;
        c.firstName = "Anita";
        c.lastName = "Shrestha";
        c.email = "anita@example.com";
        backend.state.activate(c);
        c.status = status;
        return c;
    }

    private static WelComeActivity launch() {
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // Waiting for the phone screen makes every test start from the same first step.
        waitFor(activity, CheckPhoneFragment.class);
        return activity;
    }

    private static Fragment fragment(WelComeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static View waitFor(WelComeActivity activity, Class<? extends Fragment> screen) {
        // Launcher screens all live in R.id.fragment. MainActivity's status screens use
        // R.id.container, so the general overload takes the container id.
        return waitFor(activity, R.id.fragment, screen);
    }

    private static View waitFor(AppCompatActivity activity, int container, Class<? extends Fragment> screen) {
        TestSupport.waitUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(container);
            // isInstance also rejects null. The view must exist so the fields the test types into
            // have already been created.
            return screen.isInstance(f) && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentById(container).getView();
    }

    /** Types the number twice and submits; returns the screen that follows (or the phone screen). */
    private static View enterPhone(WelComeActivity activity, String phone, String confirm, Class<? extends Fragment> next) {
        View v = waitFor(activity, CheckPhoneFragment.class);
        // Cleared so a toast left from an earlier step cannot satisfy a wait on the latest toast.
        ShadowToast.reset();
        type(v, R.id.cell_text, phone);
        type(v, R.id.cell_text_confirm, confirm);
        v.findViewById(R.id.phone_submit).performClick();
        // With next null, the phone screen's own view is returned, for the checks that expect to
        // stay there.
        return next == null ? v : waitFor(activity, next);
    }

    private static View fillDetails(View v, String first, String last, String email, boolean terms) {
        type(v, R.id.first_test, first);
        type(v, R.id.last_test, last);
        type(v, R.id.email, email);
        ((CheckBox) v.findViewById(R.id.checkBox1)).setChecked(terms);
        v.findViewById(R.id.btn_test).performClick();
        return v;
    }

    private static void type(View screen, int id, String text) {
        // Every typed field clears the latest toast, so a toast seen after a click belongs to that
        // click.
        ShadowToast.reset();
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Intent startedActivity(AppCompatActivity activity) {
        // peek waits without consuming the intent. getNext then takes it, so a later call does not
        // return the same intent.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String snackbar(WelComeActivity activity) {
        // Runs the main looper 100 ms ahead so a snackbar scheduled by the click has been added to
        // the window. Null means none is shown yet.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
