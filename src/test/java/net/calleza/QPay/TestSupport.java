package net.calleza.QPay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;

import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.GeneralPref;

import org.robolectric.shadows.ShadowView;

import java.util.function.BooleanSupplier;

import stub.State;
import stub.StubBackend;

/** Starts the stand-in backend and lets the main looper and the app's background tasks run until a condition holds. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubBackend backend() throws Exception {
        endlessAnimationsWaitForDrawing();
        System.setProperty("qpay.unlock.key", "test-unlock-key");
        return StubBackend.start();
    }

    /**
     * An active customer, known to the stand-in backend and stored on this device the way activation stores it,
     * so that the launcher goes straight to the dashboard.
     */
    public static State.Customer activeCustomer(StubBackend backend, Context context) {
        endlessAnimationsWaitForDrawing();
        forgetSnackbars();
        State.Customer c = backend.state.newCustomer("test-device");
        c.phone = "98" + backend.state.code(8);
        c.firstName = "Sita";
        c.lastName = "Sharma";
        c.email = "sita@example.com";
        c.balance = 5000;
        backend.state.activate(c);
        // The device side, as SplashFragment, RegisterUserFragment and EnterVerificationCodeFragment store it.
        QPayCustomerDatabase db = new QPayCustomerDatabase(context);
        db.insertCutid(c.custId, c.appId, "1", "1");
        db.createRegFlag("I");
        db.updateCust_phone(c.phone);
        db.updateFLname(" " + DatabaseUtils.sqlEscapeString(c.firstName) + " ", " " + DatabaseUtils.sqlEscapeString(c.lastName) + " ");
        db.updateFlagPin(" '0' ");
        db.updateCtypecode(" \"" + State.CURRENCY_TYPE + "\"", " \"" + State.CURRENCY_CODE + "\"");
        GeneralPref.setEmailUser(c.email);
        db.updateFlag(" 'A' ");
        db.updateCust_id(" " + DatabaseUtils.sqlEscapeString(c.encCustId) + " ");
        return c;
    }

    /**
     * View animations advance only as views are drawn, as on a device. Robolectric's own animation runner would
     * step a repeating animation (the dashboard's pay button) for ever inside every looper idle.
     */
    private static void endlessAnimationsWaitForDrawing() {
        ShadowView.setUseRealViewAnimations(true);
    }

    /**
     * Material's snackbar queue is one for the whole JVM: a snackbar that an earlier test left showing would make the
     * next one wait for it to leave, which it never does once that test's messages are gone. A new queue starts here.
     */
    private static void forgetSnackbars() {
        try {
            java.lang.reflect.Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The text of the snackbar shown in root, once it shows. The clock moves on meanwhile, so that a snackbar still
     * on its way out (also one from an earlier test) leaves first, as the snackbar queue waits for it.
     */
    public static String snackbar(android.view.View root) {
        android.widget.TextView[] text = new android.widget.TextView[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return (text[0] = root.findViewById(com.google.android.material.R.id.snackbar_text)) != null;
        });
        return text[0].getText().toString();
    }
}
