package net.calleza.QPay.SalesMerchants;

import static net.calleza.QPay.Send.Steps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.budiyev.android.codescanner.CodeScanner;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.dashboard.DashboardTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.DashboardOperations;
import stub.MoneyOperations;
import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class InternationalPayTest {

    /** A UnionPay merchant's URL QR in stubs/data/money/intmerchants.json (Lhasa Tea House, no fixed amount). */
    private static final String LHASA = "https://qr.95516.com/00010000/62220011";
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void scanAnInternationalUrlQrAndPayFromTheWallet() {
        State.Customer c = customer(backend, "2468");
        DashboardOperations.internationalPayments.put(c.custId, true);
        new ScanPayTest().cameraAllowed();
        net.calleza.QPay.Utils.CustomerApplication.open = true; // a fresh start of the app fetches the profile
        // Dashboard (international payments on) → pay button → the scanner shows the customer's own payment code.
        MainActivity main = DashboardTest.openMain().get();
        TestSupport.waitUntil(GeneralPref::getInternationalPayment);
        click(main.getWindow().getDecorView(), R.id.pay_btnReal);
        ReadMerchantQRActivity scan = follow(main, ReadMerchantQRActivity.class);
        TestSupport.waitUntil(() -> ((ImageView) scan.findViewById(R.id.barcodeImageView)).getDrawable() != null);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.bottomSheetLayout).getVisibility());
        assertEquals(19, MoneyOperations.paymentCodes.get(c.custId).length());

        // The camera reads the merchant's URL QR: the inquiry names the merchant on the amount screen.
        assertTrue(CodeScanner.decode(LHASA));
        // Only the inquiry answers the scan: the URL is not opened in a web view as well.
        TestSupport.waitUntil(() -> org.robolectric.Shadows.shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals(PaymentMerchantProceed.class.getName(), org.robolectric.Shadows.shadowOf(scan).peekNextStartedActivity().getComponent().getClassName());
        PaymentMerchantProceed proceed = follow(scan, PaymentMerchantProceed.class);
        assertEquals("Lhasa Tea House", ((TextView) proceed.findViewById(R.id.merchant_name)).getText().toString());
        assertEquals("Lhasa", ((TextView) proceed.findViewById(R.id.tv_address)).getText().toString());

        // An amount over 20,000 is refused on the amount screen; then 640 goes to the pay sheet.
        org.robolectric.Shadows.shadowOf(proceed).setCurrentFocus(proceed.findViewById(R.id.amount));
        type(proceed.getWindow().getDecorView(), R.id.amount, "25000");
        click(proceed.getWindow().getDecorView(), R.id.confirm_money);
        assertEquals("Enter amount in range 1 to 20000.", TestSupport.snackbar(proceed.getWindow().getDecorView()));
        assertTrue(proceed.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PayMerchantListSheet));
        click(sheet(proceed, "640"), R.id.qpay_row);
        payWithMpin(proceed, "2468");
        Dialog done = latest(R.id.youPaid);
        assertEquals("Lhasa Tea House", ((TextView) done.findViewById(R.id.merchantName)).getText().toString());
        assertEquals("NPR 640.00", ((TextView) done.findViewById(R.id.youPaid)).getText().toString());
        assertEquals(4360, c.balance, 0.001);
        assertEquals("Lhasa Tea House", backend.ledger.of(c).get(0).description);
        assertEquals("Lhasa, CN", backend.ledger.of(c).get(0).detail.optString("address"));
        DashboardOperations.internationalPayments.remove(c.custId);
    }

    /** Types the amount, confirms, and returns the shown pay sheet's view. */
    private static View sheet(PaymentMerchantProceed proceed, String amount) {
        org.robolectric.Shadows.shadowOf(proceed).setCurrentFocus(proceed.findViewById(R.id.amount));
        type(proceed.getWindow().getDecorView(), R.id.amount, amount);
        click(proceed.getWindow().getDecorView(), R.id.confirm_money);
        View[] found = new View[1];
        TestSupport.waitUntil(() -> {
            for (Fragment f : proceed.getSupportFragmentManager().getFragments()) {
                if (f instanceof PayMerchantListSheet && f.isResumed() && f.getView() != null) found[0] = f.getView();
            }
            return found[0] != null;
        });
        return found[0];
    }
}
