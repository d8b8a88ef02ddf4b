package net.calleza.QPay.mpin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.calleza.QPay.Intro.WelComeActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.duonavigation.views.DuoMenuView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.State;
import stub.StubBackend;

/** Steps a user takes on the account screens, shared by the MPIN and settings tests. */
public final class Screens {

    /** Drawer group "Account" and its items. */
    public static final int ACCOUNT = 7, PASSCODE = 2, SETTINGS = 3;

    private Screens() {
    }

    /** An active customer whose MPIN at the stand-in is mpin (null: none set). */
    public static State.Customer customer(StubBackend backend, String mpin) {
        State.Customer c = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
        c.mpin = mpin;
        return c;
    }

    /**
     * Opens the app from the launcher; it goes on to the dashboard. Frames are drawn only when the clock is moved
     * on, since the dashboard's pay button glows without end and would keep the looper busy for ever. Each test
     * is a fresh start of the app, so the dashboard fetches the profile again.
     */
    public static MainActivity launch() {
        ShadowChoreographer.setPaused(true);
        CustomerApplication.open = true;
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        return follow(welcome, MainActivity.class);
    }

    /** Opens the activity of the given type that the activity from started, skipping starts of other screens. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        assertNotNull(type.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper, moving the clock on frame by frame, and the app's background tasks until condition
     * holds. (With frames drawn only as the clock moves on, a pending layout pass holds back the looper's other
     * messages until the clock is moved.)
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /** Lets the screen take in the last step (one frame). */
    public static void settle() {
        await(() -> true);
    }

    /** Taps an item of a drawer group. */
    public static void drawer(MainActivity main, int group, int child) {
        ExpandableListView list = ((DuoMenuView) main.findViewById(R.id.duo_menu)).getListView();
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        settle();
    }

    /** Waits for the shown dialog with this title or message (the latest such one) and returns it. */
    public static Dialog dialog(String text) {
        Dialog[] found = new Dialog[1];
        await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                TextView t = shown.get(i).findViewById(R.id.title), m = shown.get(i).findViewById(R.id.dialog_msg);
                if (shown.get(i).isShowing() && (t != null && text.equals(t.getText().toString()) || m != null && text.equals(m.getText().toString()))) {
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

    /** Taps the dialog's proceed button. */
    public static void proceed(Dialog dialog) {
        dialog.findViewById(R.id.proceed_txt).performClick();
        settle();
    }

    /** Waits for the fragment shown under tag and returns its view. */
    public static View shown(FragmentActivity activity, String tag) {
        await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Types digits on a keypad view (the passcode pad). */
    public static void keys(View pad, String digits) {
        for (char d : digits.toCharArray()) {
            pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + d - '0'));
        }
        settle();
    }

    /** A four-digit MPIN other than the given one. */
    public static String other(String pin) {
        return pin.substring(0, 3) + (char) ('0' + (pin.charAt(3) - '0' + 1) % 10);
    }
}
