package net.calleza.QPay.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import net.calleza.QPay.Intro.WelComeActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void firstRunFetchesCustomerIdThenAsksForThePhone() {
        int before = backend.state.customers.size();
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class).setup().get();

        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof CheckPhoneFragment);

        assertEquals(before + 1, backend.state.customers.size());
        QPayCustomerDatabase db = new QPayCustomerDatabase(activity);
        assertEquals(1, db.checkHasCustData());
        assertEquals("I", db.getRegFlag());
        assertFalse(activity.isFinishing());
    }
}
