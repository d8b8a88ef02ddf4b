package net.calleza.QPay.SalesMerchants;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.budiyev.android.codescanner.CodeScanner;

import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.newChanges.ScanActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {

    /** A terminal in stubs/data/money/merchants.json; its QR code carries this id. */
    private static final String COFFEE = "QPT4KTM00000000000001001";
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Before
    public void cameraAllowed() {
        // A Gradle build merges this entry in from play-services-basement's manifest; the Maven build does not.
        android.content.pm.ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        if (app.metaData == null) app.metaData = new android.os.Bundle();
        app.metaData.putInt("com.google.android.gms.version", com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Opens a Scan & Pay screen (the dashboard's pay button or its new scanner) and lets the camera read text. */
    private static Activity scan(Class<? extends Activity> screen, String text) {
        Activity scan = Robolectric.buildActivity(screen).setup().get();
        assertTrue(CodeScanner.decode(text));
        TestSupport.waitUntil(() -> true);
        return scan;
    }

    /** Types the amount and confirms; returns the pay sheet's view. */
    private static View amount(PaymentMerchantProceed proceed, String amount) {
        type(proceed.getWindow().getDecorView(), R.id.amount, amount);
        click(proceed.getWindow().getDecorView(), R.id.confirm_money);
        Fragment[] sheet = new Fragment[1];
        TestSupport.waitUntil(() -> {
            for (Fragment f : proceed.getSupportFragmentManager().getFragments()) {
                if (f instanceof PayMerchantListSheet && f.getView() != null) sheet[0] = f;
            }
            return sheet[0] != null;
        });
        return sheet[0].getView();
    }

    @Test
    public void scanATerminalAndPayFromTheWallet() {
        State.Customer c = customer(backend, "2468");
        PaymentMerchantProceed proceed = follow(scan(ReadMerchantQRActivity.class, COFFEE), PaymentMerchantProceed.class);
        assertEquals("Himalayan Java Coffee", ((TextView) proceed.findViewById(R.id.merchant_name)).getText().toString());

        click(proceed.getWindow().getDecorView(), R.id.confirm_money);
        TestSupport.waitUntil(() -> proceed.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Enter amount in range 1 to 20000.",
                ((TextView) proceed.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        View sheet = amount(proceed, "320");
        click(sheet, R.id.qpay_row);
        payWithMpin(proceed, "2468");
        Dialog done = latest(R.id.youPaid);
        assertEquals("Himalayan Java Coffee", ((TextView) done.findViewById(R.id.merchantName)).getText().toString());
        assertEquals("NPR 320.00", ((TextView) done.findViewById(R.id.youPaid)).getText().toString());
        assertEquals(4680, c.balance, 0.001);
        assertEquals("Himalayan Java Coffee", backend.ledger.of(c).get(0).description);
    }

    @Test
    public void unknownCodesWrongMpinAndShortBalance() {
        State.Customer c = customer(backend, "1111");
        scan(ReadMerchantQRActivity.class, "QPay-Payment Simplified");
        assertEquals("You seem to have scanned QPay logo. Please scan proper QRcode.", message(dialog("Invalid QRcode!")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        scan(ScanActivity.class, c.encCustId);
        assertEquals("You seem to have scanned your own QRcode. Please scan proper QRcode.", message(dialog("Not Found!")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        scan(ScanActivity.class, "QPT4XXX00000000000009999");
        assertEquals("You seem to have scanned invalid QRcode. Please scan proper QRcode.", message(dialog("Invalid QRcode!")));

        PaymentMerchantProceed proceed = follow(scan(ScanActivity.class, COFFEE), PaymentMerchantProceed.class);
        click(amount(proceed, "6000"), R.id.qpay_row);
        assertTrue(message(dialog("Payment Failure!")).startsWith("Insufficient PayApp balance"));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();

        proceed = follow(scan(ReadMerchantQRActivity.class, COFFEE), PaymentMerchantProceed.class);
        click(amount(proceed, "100"), R.id.qpay_row);
        payWithMpin(proceed, "1112");
        assertEquals("Invalid MPIN", message(dialog("Payment Failure!")));
        latest(R.id.proceed_txt).findViewById(R.id.proceed_txt).performClick();
        assertEquals(5000, c.balance, 0.001);
    }
}
