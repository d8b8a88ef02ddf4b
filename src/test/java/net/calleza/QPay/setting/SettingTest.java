package net.calleza.QPay.setting;

import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Billpayment.LoadFundActivity;
import net.calleza.QPay.FingerPrint.FingerPrintActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.MyCode.MyCodeActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.duonavigation.views.DuoMenuView;
import net.calleza.QPay.mpin.ChangeMpinDialogFragment;
import net.calleza.QPay.mpin.OTPDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    private static String prompt(Activity screen) {
        return ((TextView) screen.findViewById(R.id.promptview)).getText().toString();
    }

    /** Types a passcode on the pad shown on screen. */
    private static void passcode(Activity screen, String code) {
        keys(screen.findViewById(R.id.set_passcode), code);
    }

    private static Switch lockSwitch(Activity screen) {
        return screen.findViewById(R.id.enable_local_acess);
    }

    @Test
    public void passcodeSetInSettingsLocksTheAppUntilEntered() {
        customer(backend, "1357");
        MainActivity main = launch();
        drawer(main, ACCOUNT, PASSCODE);
        BillPayActivity screen = follow(main, BillPayActivity.class);
        assertFalse(lockSwitch(screen).isChecked());
        lockSwitch(screen).performClick();
        settle();
        String code = backend.state.code(4);

        assertEquals("Enter New Passcode", prompt(screen));
        passcode(screen, code);
        assertEquals("Confirm New Passcode", prompt(screen));
        passcode(screen, other(code));
        assertEquals("Passcodes did not match. Enter New Passcode", prompt(screen));
        passcode(screen, code);
        passcode(screen, code);
        assertEquals("Passcode saved", ShadowToast.getTextOfLatestToast());
        QPayCustomerDatabase db = new QPayCustomerDatabase(main);
        assertEquals(code, db.getPin());
        assertEquals("1", db.getFlagPin());
        assertTrue(lockSwitch(screen).isChecked());

        ((DuoMenuView) main.findViewById(R.id.duo_menu)).getChildAt(2).performClick();
        settle();
        assertEquals("Enable Passcode", prompt(main));
        passcode(main, other(code));
        assertFalse(main.isFinishing());
        passcode(main, code);
        assertTrue(main.isFinishing());
    }

    @Test
    public void passcodeChangeAndSwitchingNeedTheCurrentOne() {
        customer(backend, "1357");
        MainActivity main = launch();
        QPayCustomerDatabase db = new QPayCustomerDatabase(main);
        String old = backend.state.code(4), code = other(old);
        db.updatePin_l("'" + old + "'");
        db.updateFlagPin("'1'");
        drawer(main, ACCOUNT, PASSCODE);
        BillPayActivity screen = follow(main, BillPayActivity.class);

        click(screen.findViewById(R.id.bill_payment_container), R.id.reset_pass);
        assertEquals("Enter Old Passcode", prompt(screen));
        passcode(screen, code);
        assertEquals("Enter Old Passcode", prompt(screen));
        passcode(screen, old);
        passcode(screen, old);
        assertEquals("Choose a passcode other than the old one", prompt(screen));
        passcode(screen, code);
        passcode(screen, code);
        assertEquals(code, db.getPin());
        assertEquals("1", db.getFlagPin());

        lockSwitch(screen).performClick();
        settle();
        passcode(screen, old);
        assertEquals("1", db.getFlagPin());
        passcode(screen, code);
        assertEquals("Passcode disabled", ShadowToast.getTextOfLatestToast());
        assertEquals("0", db.getFlagPin());
        assertFalse(lockSwitch(screen).isChecked());

        lockSwitch(screen).performClick();
        settle();
        passcode(screen, code);
        assertEquals("Passcode enabled", ShadowToast.getTextOfLatestToast());
        assertEquals("1", db.getFlagPin());
    }

    /** The user finds the row by its name and taps where it shows on the screen. */
    private static void tapRow(ContainerActivity settings, int id, String name) {
        settle();
        ViewGroup row = settings.findViewById(id);
        assertEquals(name, ((TextView) row.getChildAt(0)).getText().toString());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        settings.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        settings.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void settingsRowsShowTheirNamesAndOpenTheirScreens() {
        State.Customer c = customer(backend, "1357");
        MainActivity main = launch();
        drawer(main, ACCOUNT, SETTINGS);
        ContainerActivity settings = follow(main, ContainerActivity.class);
        tapRow(settings, R.id.changeMpinLayout, "Change MPIN");
        shown(settings, "CHANGEMPIN");
        DialogFragment change = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("CHANGEMPIN");
        assertTrue(change instanceof ChangeMpinDialogFragment);
        change.dismiss();
        settle();

        tapRow(settings, R.id.resetMpinLayout, "Reset MPIN");
        await(() -> settings.getSupportFragmentManager().findFragmentByTag("CHANGEMPIN") instanceof OTPDialogFragment);
        assertNotNull(c.otp);
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("CHANGEMPIN")).dismiss();
        settle();

        tapRow(settings, R.id.setFingerLayout, "Biometric Setup");
        assertNotNull(follow(settings, FingerPrintActivity.class));
    }

    /** Reads the QR code shown in image, once drawn, and checks it is the stand-in's payment code of c. */
    private static void assertCodeOf(State.Customer c, ImageView image) throws Exception {
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        byte[] payload = Base64.getDecoder().decode(text);
        String tlv = new String(payload, StandardCharsets.ISO_8859_1);
        assertTrue(tlv.startsWith("\u0085\u0005CPV01"));
        assertTrue(tlv.contains((c.lastName + "/" + c.firstName).toUpperCase()));
        assertTrue(new BigInteger(1, payload).toString(16).contains("6200" + String.format("%012d", Long.parseLong(c.custId)) + "d"));
    }

    @Test
    public void myQrCodeCarriesTheCodeTheServerIssued() throws Exception {
        State.Customer c = customer(backend, "1357");
        MainActivity main = launch();
        click(main.getWindow().getDecorView(), R.id.my_code);
        assertCodeOf(c, shown(main, "mycode").findViewById(R.id.qr_code_image));

        ((DuoMenuView) main.findViewById(R.id.duo_menu)).getChildAt(0).performClick();
        MyCodeActivity code = follow(main, MyCodeActivity.class);
        assertCodeOf(c, code.findViewById(R.id.create_my_qrcode));

        click(main.getWindow().getDecorView(), R.id.load_balance);
        LoadFundActivity load = follow(main, LoadFundActivity.class);
        RecyclerView list = load.findViewById(R.id.loadFundRecyclerView);
        list.scrollToPosition(5);
        await(() -> list.findViewHolderForAdapterPosition(5) != null);
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        BillPayActivity topUp = follow(load, BillPayActivity.class);
        assertEquals("Merchant TopUp", ((TextView) topUp.findViewById(R.id.title)).getText().toString());
        assertCodeOf(c, topUp.findViewById(R.id.create_my_qrcode));
    }
}
