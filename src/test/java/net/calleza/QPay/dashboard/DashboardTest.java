package net.calleza.QPay.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.calleza.QPay.Intro.WelComeActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void explore() {
        WelComeActivity w = Robolectric.buildActivity(WelComeActivity.class).get();
        State.Customer c = TestSupport.activeCustomer(backend, w);
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        TestSupport.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent i = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
    }
}
