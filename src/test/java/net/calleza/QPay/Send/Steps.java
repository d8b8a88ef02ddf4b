package net.calleza.QPay.Send;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.GeneralPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.State;
import stub.StubBackend;

/** Steps a user takes on the money screens, shared by the send, merchant and history tests. */
public final class Steps {

    private Steps() {
    }

    /** An active customer with this MPIN, whose balance the dashboard has already fetched and stored. */
    public static State.Customer customer(StubBackend backend, String mpin) {
        try {
            // Picasso's content provider is not started under Robolectric: give it its instance.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
        }
        State.Customer c = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        c.mpin = mpin;
        QPayCustomerDatabase db = new QPayCustomerDatabase(RuntimeEnvironment.getApplication());
        GeneralPref.setAppId(db.getKeyAppId());
        GeneralPref.setCustId(db.getCustomerID());
        BalancePref.setAvailableAmount(String.format("%.2f", c.balance));
        return c;
    }

    /** Another active customer of the wallet, with a phone number. */
    public static State.Customer friend(StubBackend backend, String first, String last) {
        State.Customer f = backend.state.newCustomer("friend-device");
        f.phone = "98" + backend.state.code(8);
        f.firstName = first;
        f.lastName = last;
        backend.state.activate(f);
        return f;
    }

    /** Waits until an activity of the given class is started (from anywhere) and opens it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        TestSupport.waitUntil(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Waits for the shown dialog titled title and returns it. */
    public static Dialog dialog(String title) {
        Dialog[] found = new Dialog[1];
        TestSupport.waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                TextView t = shown.get(i).findViewById(R.id.title);
                if (shown.get(i).isShowing() && t != null && title.equals(t.getText().toString())) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a shown dialog holding a view with this id and returns the latest such one. */
    public static Dialog latest(int id) {
        Dialog[] found = new Dialog[1];
        TestSupport.waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestSupport.waitUntil(() -> true);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String error(View root, int id) {
        CharSequence e = ((TextView) root.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Confirms paying from the wallet, then types the MPIN in the MPIN sheet and confirms. */
    public static void payWithMpin(FragmentActivity activity, String mpin) {
        click(latest(R.id.proceed_txt).getWindow().getDecorView(), R.id.proceed_txt);
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MPIN_TAG") != null
                && activity.getSupportFragmentManager().findFragmentByTag("MPIN_TAG").getView() != null);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("MPIN_TAG").getView();
        type(sheet, R.id.mpin_edit_text, mpin);
        click(sheet, R.id.mpin_confirm);
    }
}
