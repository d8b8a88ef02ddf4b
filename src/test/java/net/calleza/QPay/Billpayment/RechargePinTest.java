package net.calleza.QPay.Billpayment;

import static net.calleza.QPay.Billpayment.PhoneTest.*;
import static net.calleza.QPay.mpin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;
import net.calleza.QPay.RechargePin.RechargePin;
import net.calleza.QPay.TestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.BillOperations;
import stub.State;

/** The recharge PINs the service keeps for the customer: list, delete one, delete all (B4). */
@RunWith(RobolectricTestRunner.class)
public class RechargePinTest {

    /** Nothing in the app hosts the RechargePin screen yet: a screen with a toolbar menu, as MainActivity has. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            Toolbar toolbar = new Toolbar(this);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.fragment);
            root.addView(toolbar);
            root.addView(content);
            setContentView(root);
            setSupportActionBar(toolbar);
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    static JSONObject pin(String code, String amount) throws Exception {
        return new JSONObject().put("Date", "2026-12-01 10:00:00").put("Amount", amount).put("BillPayCode", code)
                .put("PinNo", backend.state.code(16)).put("SerialNo", backend.state.code(10)).put("Crrn", "8" + backend.state.code(11)).put("Stan", backend.state.code(6));
    }

    @Test
    public void listDeleteOneAndDeleteAll() throws Exception {
        State.Customer c = customer(0);
        List<JSONObject> pins = new CopyOnWriteArrayList<>(List.of(pin("612", "100.00"), pin("609", "250.00"), pin("612", "500.00")));
        BillOperations.pins.put(c.custId, pins);
        // Frames come at once, so the toolbar menu is made before the list arrives, as on a device.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new RechargePin()).commitNow();
        RechargePin screen = fragment(host, RechargePin.class);
        RecyclerView list = screen.getView().findViewById(R.id.recharge_recycle);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals(pins.get(1).getString("PinNo"), ((TextView) row.itemView.findViewById(R.id.pinNo)).getText().toString());
        row.itemView.findViewById(R.id.delete).performClick();
        proceed(ShadowDialog.getLatestDialog());
        TestSupport.waitUntil(() -> pins.size() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("500.00", pins.get(1).getString("Amount"));

        shadowOf(host).clickMenuItem(R.id.notification_delet);
        assertEquals("Do you want to delete all Recharge Pin ?", message(ShadowDialog.getLatestDialog()));
        proceed(ShadowDialog.getLatestDialog());
        TestSupport.waitUntil(() -> pins.isEmpty() && list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.recharge_layout).getVisibility());
    }
}
