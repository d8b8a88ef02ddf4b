package net.calleza.QPay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stub.StubBackend;

/** Starts the stand-in backend and lets the main looper and the app's background tasks run until a condition holds. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubBackend backend() throws Exception {
        System.setProperty("qpay.unlock.key", "test-unlock-key");
        return StubBackend.start();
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
