package net.calleza.QPay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;

import java.util.function.BooleanSupplier;

import stub.State;
import stub.StubBackend;

/** Starts the stand-in backend and lets the main looper and the app's background tasks run until a condition holds. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubBackend backend() throws Exception {
        System.setProperty("qpay.unlock.key", "test-unlock-key");
        return StubBackend.start();
    }

    /**
     * An active customer, known to the stand-in backend and stored on this device the way activation stores it,
     * so that the launcher goes straight to the dashboard.
     */
    public static State.Customer activeCustomer(StubBackend backend, Context context) {
        State.Customer c = backend.state.newCustomer("test-device");
        c.phone = "98" + backend.state.code(8);
        c.firstName = "Sita";
        c.lastName = "Sharma";
        c.email = "sita@example.com";
        c.status = "A";
        c.encCustId = "E" + c.custId;
        c.balance = 5000;
        QPayCustomerDatabase db = new QPayCustomerDatabase(context);
        db.insertCutid(c.encCustId, c.appId, "1", "1");
        db.createRegFlag("A");
        return c;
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
}
