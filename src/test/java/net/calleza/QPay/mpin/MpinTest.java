/*
 * Tests setting, changing and resetting the MPIN and setting up biometric sign-in. Each test uses
 * a customer record from the StubBackend and reads its mpin, otp and biometric fields after the
 * steps. Screens' helpers open the dashboard, the drawer, forms and dialogs. turn() rotates a
 * screen held in an ActivityController, so a test can check what survives the screen being made
 * anew while a request is under way. Checks made on the phone are asserted before any server
 * reply, and after refused steps the record is checked to be unchanged.
 */
package net.calleza.QPay.mpin;

import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.hardware.biometrics.BiometricManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import net.calleza.QPay.FingerPrint.FingerPrintActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.setting.ContainerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MpinTest {

    /**
     * Shared by every test and set once before any of them runs.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Returns the field's error text, or null when the field shows none, so a missing error fails
     * assertEquals instead of throwing.
     */
    private static String error(View root, int id) {
        CharSequence error = ((EditText) root.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Turns the phone to landscape: the screen is made anew. */
    private static void turn(ActivityController<?> screen) {
        // Copies the current configuration so that only the orientation changes.
        Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
    }

    /** Fills the set-MPIN form and taps Set. */
    private static void setMpin(View form, String pin, String confirm) {
        type(form, R.id.newMPinEditText, pin);
        type(form, R.id.confirmNewMPinEditText, confirm);
        click(form, R.id.setMpinBttn);
    }

    @Test
    public void setMpinFromTheDashboardNotice() {
        // A customer without an MPIN makes the dashboard show the add-MPIN notice, and proceeding
        // opens the MPIN form.
        State.Customer c = customer(backend, null);
        MainActivity main = launch();
        proceed(dialog("Please add your 4 digit mpin to make transaction more secure."));
        View form = shown(main, "MPIN");
        String pin = backend.state.code(4);

        // Empty fields are refused on the phone with a field error.
        setMpin(form, "", "");
        assertEquals("New Mpin Shouldn't be empty", error(form, R.id.newMPinEditText));
        // A three-digit pin gets the same error as an empty one.
        setMpin(form, pin.substring(1), pin);
        assertEquals("New Mpin Shouldn't be empty", error(form, R.id.newMPinEditText));
        // A five-digit confirmation is refused on the confirm field.
        setMpin(form, pin, pin + "1");
        assertEquals("Confirm New Mpin Shouldn't be empty", error(form, R.id.confirmNewMPinEditText));
        // Two valid but different pins only show a toast, and none of these refusals sets an MPIN.
        setMpin(form, pin, other(pin));
        assertEquals("New Mpin & Confirm not matched", ShadowToast.getTextOfLatestToast());
        assertNull(c.mpin);

        setMpin(form, pin, pin);
        Dialog success = dialog("Success");
        assertEquals("Your MPIN has been set successfully.", message(success));
        assertEquals(pin, c.mpin);
        proceed(success);
        // Success removes the MPIN form from the screen.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MPIN"));
    }

    @Test
    public void changeMpinFromSettings() {
        State.Customer c = customer(backend, backend.state.code(4));
        // pin, made by other(old), is the new MPIN this test changes to.
        String old = c.mpin, pin = other(old);
        MainActivity main = launch();
        drawer(main, ACCOUNT, SETTINGS);
        ContainerActivity settings = follow(main, ContainerActivity.class);
        assertEquals("Settings", settings.title.getText().toString());
        click(settings.findViewById(R.id.setting_fragment_container), R.id.changeMpinLayout);
        View form = shown(settings, "CHANGEMPIN");

        click(form, R.id.changeMpinBttn);
        assertEquals("Current Mpin Shouldn't be empty", error(form, R.id.usedMPinEditText));
        // A wrong current MPIN together with a mismatched confirmation: the phone's mismatch toast
        // comes first.
        type(form, R.id.usedMPinEditText, other(pin));
        type(form, R.id.newMPinEditText, pin);
        type(form, R.id.confirmNewMPinEditText, old);
        click(form, R.id.changeMpinBttn);
        assertEquals("New Mpin & Confirm not matched", ShadowToast.getTextOfLatestToast());
        type(form, R.id.confirmNewMPinEditText, pin);
        // With matching new pins, the current MPIN is checked and refused, and old stays stored.
        click(form, R.id.changeMpinBttn);
        Dialog fail = dialog("Fail");
        assertEquals("Current MPIN is incorrect", message(fail));
        assertEquals(old, c.mpin);
        proceed(fail);

        // The fields keep their text, so only the current MPIN is typed again.
        type(form, R.id.usedMPinEditText, old);
        click(form, R.id.changeMpinBttn);
        Dialog success = dialog("Success");
        assertEquals("Your MPIN has been changed successfully.", message(success));
        assertEquals(pin, c.mpin);
        proceed(success);
        // After success the settings screen closes.
        assertTrue(settings.isFinishing());

        // Turned while a change is sent: the form made anew stays open.
        drawer(main, ACCOUNT, SETTINGS);
        // Built through a controller so that turn() can rotate it; this round changes the MPIN
        // back to old.
        ActivityController<ContainerActivity> turned = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        click(turned.get().findViewById(R.id.setting_fragment_container), R.id.changeMpinLayout);
        form = shown(turned.get(), "CHANGEMPIN");
        type(form, R.id.usedMPinEditText, pin);
        type(form, R.id.newMPinEditText, old);
        type(form, R.id.confirmNewMPinEditText, old);
        // Tapped with performClick and rotated at once. The test then waits for the stored MPIN to
        // return to old and for the recreated screen to show the form.
        form.findViewById(R.id.changeMpinBttn).performClick();
        turn(turned);
        await(() -> old.equals(c.mpin));
        shown(turned.get(), "CHANGEMPIN");
    }

    @Test
    public void resetMpinWithTheOtpTheServerSent() {
        State.Customer c = customer(backend, backend.state.code(4));
        MainActivity main = launch();
        drawer(main, ACCOUNT, SETTINGS);
        ContainerActivity settings = follow(main, ContainerActivity.class);
        click(settings.findViewById(R.id.setting_fragment_container), R.id.resetMpinLayout);
        View otpForm = shown(settings, "CHANGEMPIN");
        // Opening reset has already given the customer an OTP.
        String otp = c.otp;
        assertNotNull(otp);
        int[] boxes = {R.id.otpOne, R.id.otpTwo, R.id.otpThree, R.id.otpFour, R.id.otpFive, R.id.otpSix};

        // A resend right away is refused. Once the main looper's clock moves on 2 minutes, a
        // resend gives the customer a new OTP.
        click(otpForm, R.id.resendOTP);
        assertEquals("Please wait for 2 mins", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        click(otpForm, R.id.resendOTP);
        await(() -> ("An OTP has been sent to " + c.phone).equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(otp, c.otp);
        otp = c.otp;

        // Filling five of the six boxes is refused on the phone as not valid.
        for (int i = 0; i < 5; i++) {
            type(otpForm, boxes[i], otp.substring(i, i + 1));
        }
        click(otpForm, R.id.confirmBttn);
        assertEquals("Not a valid OTP", ShadowToast.getTextOfLatestToast());
        // The sixth box gets the last digit plus one, wrapping 9 to 0 (a 7 becomes 8). The OTP is
        // then complete but wrong, and the server answers Invalid OTP.
        type(otpForm, boxes[5], String.valueOf((char) ('0' + (otp.charAt(5) - '0' + 1) % 10)));
        click(otpForm, R.id.confirmBttn);
        Dialog fail = dialog("Fail");
        assertEquals("Invalid OTP", message(fail));
        proceed(fail);

        // Correcting only the sixth box completes the right OTP; success then opens the set-MPIN
        // form.
        type(otpForm, boxes[5], otp.substring(5));
        click(otpForm, R.id.confirmBttn);
        proceed(dialog("Success"));
        View form = shown(settings, "MPIN");
        String pin = other(c.mpin);
        setMpin(form, pin, pin);
        assertEquals("Your MPIN has been set successfully.", message(dialog("Success")));
        assertEquals(pin, c.mpin);
        // The used OTP is cleared from the customer record.
        assertNull(c.otp);
    }

    /** Opens the biometric setup from Settings on a device with an enrolled fingerprint. */
    private static FingerPrintActivity biometricSetup() {
        MainActivity main = launch();
        // Gives the device a fixed ANDROID_ID for the setup flow.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a7e31d04b68");
        ShadowBiometricManager biometrics = Shadow.extract(main.getSystemService(BiometricManager.class));
        // The shadow reports that biometrics can authenticate, so the device counts as able to use
        // them.
        biometrics.setCanAuthenticate(true);
        drawer(main, ACCOUNT, SETTINGS);
        ContainerActivity settings = follow(main, ContainerActivity.class);
        click(settings.findViewById(R.id.setting_fragment_container), R.id.setFingerLayout);
        return follow(settings, FingerPrintActivity.class);
    }

    private static void enterMpin(FingerPrintActivity screen, String mpin) {
        View sheet = shown(screen, "MPIN_TAG");
        type(sheet, R.id.mpin_edit_text, mpin);
        click(sheet, R.id.mpin_confirm);
    }

    @Test
    public void biometricSetupChecksTheMpinThenTheFingerprint() {
        State.Customer c = customer(backend, backend.state.code(4));
        FingerPrintActivity screen = biometricSetup();
        View sheet = shown(screen, "MPIN_TAG");
        // Three digits fail the sheet's length check.
        enterMpin(screen, c.mpin.substring(1));
        assertEquals("Enter your 4 digit MPIN", error(sheet, R.id.mpin_edit_text));

        enterMpin(screen, c.mpin);
        // The right MPIN leads to the biometric prompt, and nothing is stored until the prompt
        // succeeds.
        await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        assertFalse(c.biometric);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Dialog success = dialog("Success");
        assertEquals("Biometric authentication has been set up.", message(success));
        // Success stores the flag. Once the dialog is dismissed, MainActivity starts and the setup
        // screen finishes.
        assertTrue(c.biometric);
        proceed(success);
        assertNotNull(follow(screen, MainActivity.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void biometricSetupAsksToSetAMissingMpinAndRefusesAWrongOne() {
        State.Customer c = customer(backend, null);
        FingerPrintActivity screen = biometricSetup();
        // With no MPIN set, any four digits bring the not-set dialog, and tapping its message
        // opens the set-MPIN form.
        enterMpin(screen, "1234");
        Dialog notSet = dialog("You have not set your MPIN yet.");
        notSet.findViewById(R.id.dialog_msg).performClick();
        String pin = backend.state.code(4);
        setMpin(shown(screen, "MPIN"), pin, pin);
        proceed(dialog("Success"));
        assertEquals(pin, c.mpin);
        // Setting the MPIN here finishes the setup screen without any biometric prompt being
        // answered.
        assertTrue(screen.isFinishing());

        // Turned while the MPIN sheet shows: the screen made anew asks for it again.
        ActivityController<FingerPrintActivity> again = Robolectric.buildActivity(FingerPrintActivity.class).setup();
        turn(again);
        // A wrong MPIN on the recreated screen only shows the Invalid MPIN toast; no prompt starts
        // and biometric stays off.
        enterMpin(again.get(), other(pin));
        await(() -> "Invalid MPIN".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertFalse(c.biometric);

        // Turned while a new MPIN is sent: the form made anew stays open.
        c.mpin = null;
        // The MPIN was cleared on the record just before, so this new screen again reports it as
        // not set.
        ActivityController<FingerPrintActivity> turned = Robolectric.buildActivity(FingerPrintActivity.class).setup();
        enterMpin(turned.get(), "1234");
        dialog("You have not set your MPIN yet.").findViewById(R.id.dialog_msg).performClick();
        View form = shown(turned.get(), "MPIN");
        type(form, R.id.newMPinEditText, pin);
        type(form, R.id.confirmNewMPinEditText, pin);
        // As in changeMpinFromSettings, the screen is rotated right after the tap. The test then
        // waits for pin to be stored and for the form to show on the new screen.
        form.findViewById(R.id.setMpinBttn).performClick();
        turn(turned);
        await(() -> pin.equals(c.mpin));
        shown(turned.get(), "MPIN");
    }
}
