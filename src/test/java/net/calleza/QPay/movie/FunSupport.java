package net.calleza.QPay.movie;

import android.content.Context;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.GeneralPref;

import org.robolectric.RuntimeEnvironment;

import stub.State;
import stub.StubBackend;

/** Shared steps of the entertainment, commerce and chat tests. */
public final class FunSupport {

    private FunSupport() {
    }

    /** An active customer whose ids the dashboard has copied into GeneralPref (MainActivityFragment.onCreate). */
    public static State.Customer customer(StubBackend backend) {
        Context context = RuntimeEnvironment.getApplication();
        State.Customer c = TestSupport.activeCustomer(backend, context);
        QPayCustomerDatabase db = new QPayCustomerDatabase(context);
        GeneralPref.setAppId(db.getKeyAppId());
        GeneralPref.setCustId(db.getCustomerID());
        // Picasso's content provider is not started under Robolectric: give it its instance.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        } catch (IllegalStateException alreadySet) {
        }
        return c;
    }
}
