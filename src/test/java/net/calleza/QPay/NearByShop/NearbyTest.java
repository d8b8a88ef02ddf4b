/*
 * Robolectric tests of the nearby shop, ATM and taxi screens. Each test sets the device position
 * through the qpay.location system property, opens the dashboard, and reaches the screens from the
 * drawer's Nearby Shop entry, its bottom bar tabs or the dashboard's ATM button. The PlayServices
 * stub keeps the map each screen receives, so marker titles, positions and camera targets can be
 * checked, and list rows are read as "title | distance" strings after a forced layout. Before each
 * test the Picasso provider is set up, a customer is made active and location is granted;
 * afterwards the property is cleared so the default fix applies again.
 */
package net.calleza.QPay.NearByShop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.NearByAtms.ATMNearByItemMapActivity;
import net.calleza.QPay.NearByTaxi.NearTaxiActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.dashboard.DashboardTest;
import net.calleza.QPay.dashboard.DrawerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.PlayServices;
import stub.StubBackend;

/**
 * Nearby shops by category, ATMs and taxis: from the drawer's Nearby Shop and its bottom bar, with the
 * device's fix given by the Play services stand-in (default: central Kathmandu; Thamel; Pokhara; Biratnagar).
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /**
     * Latitude,longitude strings written to qpay.location; PlayServices.DEFAULT_FIX serves as the
     * default position.
     */
    private static final String THAMEL = "27.7150,85.3100", POKHARA = "28.2096,83.9856", BIRATNAGAR = "26.4525,87.2718";
    /**
     * Granted before each test and denied in the taxi test to reach the settings path.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Before
    public void activeCustomerWhoAllowsLocation() {
        // Registers Picasso's content provider in the test app so screens that load images through
        // Picasso can run.
        Robolectric.setupContentProvider(PicassoProvider.class);
        TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication()).mpin = "1234";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    @After
    public void defaultFix() {
        // Clearing the property keeps one test's position from leaking into the next.
        System.clearProperty("qpay.location");
    }

    /** Launcher → drawer → Nearby Shop, with the device at latLng; waits for the shop search to end. */
    private static MainActivity nearbyShops(String latLng) {
        // Set before the dashboard opens so the shop search uses this position.
        System.setProperty("qpay.location", latLng);
        MainActivity main = DashboardTest.openMain().get();
        DrawerTest.tapMenu(main, "Nearby Shop");
        // The search counts as finished once the food count is no longer 0 or the no-shop dialog
        // shows.
        TestSupport.waitUntil(() -> !"0".equals(text(main, R.id.food_array)) || noShop() != null);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The "No Shop Found!" dialog, while it shows. */
    private static Dialog noShop() {
        // Only the latest dialog is checked, so a no-shop dialog covered by a newer one is not
        // found.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d == null ? null : d.findViewById(R.id.title);
        return title != null && d.isShowing() && "No Shop Found!".equals(title.getText().toString()) ? d : null;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes only the next started intent and asserts its type, so the wanted activity must be
        // the first one started since the last call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        // Idles the main looper one second so the new screen's posted work runs before it is
        // inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next;
    }

    /** Taps a tab of the nearby screen's bottom bar. */
    private static void tab(MainActivity main, int position) {
        // The nearby screen is the fragment held in R.id.fragment of the main activity.
        View nearby = main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        ((AHBottomNavigation) nearby.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
    }

    /** The rows of a list as "text of id1 | text of id2". */
    private static List<String> rows(RecyclerView list, int id1, int id2) {
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // measure(0, 0) is UNSPECIFIED both ways, letting the list size itself before the layout
        // at 1080x1920.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows that do not fit the layout are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(id1)).getText() + " | " + ((TextView) row.findViewById(id2)).getText());
        }
        return rows;
    }

    private static List<String> shops(MainActivity main, int category) {
        main.findViewById(category).performClick();
        NearbyShopListActivity list = next(main, NearbyShopListActivity.class);
        return rows(list.findViewById(R.id.shop_recycler), R.id.item_title, R.id.item_distance);
    }

    /** The map the stand-in handed to a screen's map fragment. */
    private static PlayServices.Map map(Activity activity) {
        // The map fragment is a framework fragment, hence getFragmentManager; its shadow holds the
        // map the stub handed to it.
        PlayServices.ShadowMapFragment fragment = Shadow.extract(activity.getFragmentManager().findFragmentById(R.id.map));
        return fragment.map;
    }

    private static String marker(MarkerOptions m) {
        // A marker titled A at 27.71,85.315 gives "A 27.71,85.315", doubles printed as Java prints
        // them, without trailing zeros.
        return m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude;
    }

    @Test
    public void shopsOfACategoryNearestFirstWithTheirDistanceOneOnItsMap() {
        MainActivity main = nearbyShops(PlayServices.DEFAULT_FIX);
        // Category counts at the default fix, in the order food, fashion, entertainment, others.
        assertEquals(Arrays.asList("2", "1", "1", "1"), Arrays.asList(text(main, R.id.food_array),
                text(main, R.id.fashion_array), text(main, R.id.entraint_array), text(main, R.id.others_array)));
        main.findViewById(R.id.food).performClick();
        NearbyShopListActivity list = next(main, NearbyShopListActivity.class);
        RecyclerView food = list.findViewById(R.id.shop_recycler);
        // Nearest first: 0.83 comes before 1.17.
        assertEquals(Arrays.asList("BHOJAN GRIHA | 0.83", "HIMALAYAN JAVA COFFEE | 1.17"), rows(food, R.id.item_title, R.id.item_distance));

        // The row's menu: View on map shows that shop's marker, the camera on it.
        food.getChildAt(1).findViewById(R.id.overflow).performClick();
        // The overflow opens a popup whose content is either a ListView or a group with one as
        // first child; both are handled.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = menu instanceof ListView ? (ListView) menu : (ListView) ((ViewGroup) menu).getChildAt(0);
        assertEquals("View on map", ((MenuItem) items.getAdapter().getItem(1)).getTitle().toString());
        // Item 1 is View on map, chosen for the second row, so the map screen shows that shop.
        items.performItemClick(null, 1, 1);
        PlayServices.Map shopMap = map(next(list, NearbyShopItemMapActivity.class));
        assertEquals("Himalayan Java Coffee 27.7154,85.3123", marker(shopMap.markers.get(0)));
        assertEquals(new LatLng(27.7154, 85.3123), shopMap.camera.target);

        // From the other position the order flips, so the sorting follows the device fix.
        assertEquals(Arrays.asList("HIMALAYAN JAVA COFFEE | 0.23", "BHOJAN GRIHA | 2"), shops(nearbyShops(THAMEL), R.id.food));

        // In Pokhara no fashion shop is near.
        MainActivity pokhara = nearbyShops(POKHARA);
        assertEquals("1", text(pokhara, R.id.food_array));
        pokhara.findViewById(R.id.fashion).performClick();
        // With no fashion shop near, the main screen shows a snackbar instead of opening the list.
        assertEquals("There are no nearby shops found around you.", TestSupport.snackbar(pokhara.getWindow().getDecorView()));
    }

    @Test
    public void atmsNearestFirstFromTheFixOneOnItsMap() {
        // Straight from the dashboard's ATM button, before any other screen stored a position.
        MainActivity main = DashboardTest.openMain().get();
        main.findViewById(R.id.atm).performClick();
        // With no position stored yet, the ATM distances are measured from the default fix,
        // nearest first.
        BillPayActivity atms = next(main, BillPayActivity.class);
        RecyclerView list = atms.findViewById(R.id.atm_list);
        assertEquals(Arrays.asList("Nabil Bank | 1.19 Km away from you", "Himalayan Bank | 1.29 Km away from you",
                "Global IME Bank | 1.37 Km away from you"), rows(list, R.id.bank_name, R.id.distance));
        list.getChildAt(0).performClick();
        PlayServices.Map atmMap = map(next(atms, ATMNearByItemMapActivity.class));
        assertEquals("Nabil Bank 27.71,85.315", marker(atmMap.markers.get(0)));
        // The camera target is checked apart from the marker because the two points differ.
        assertEquals(new LatLng(27.7172, 85.324), atmMap.camera.target);

        // Tab 3 first starts MainActivity, and that activity then starts the ATM list, hence the
        // two next calls.
        tab(main = nearbyShops(THAMEL), 3);
        BillPayActivity thamel = next(next(main, MainActivity.class), BillPayActivity.class);
        assertEquals(Arrays.asList("Himalayan Bank | 0.15 Km away from you", "Nabil Bank | 0.74 Km away from you",
                "Global IME Bank | 1.62 Km away from you"), rows(thamel.findViewById(R.id.atm_list), R.id.bank_name, R.id.distance));

        // Far from every shop and ATM: the shop screen says so, and the dashboard's ATM button finds none either.
        main = nearbyShops(BIRATNAGAR);
        // Dismisses the no-shop dialog before using the dashboard.
        noShop().findViewById(R.id.proceed_txt).performClick();
        main.findViewById(R.id.atm).performClick();
        BillPayActivity far = next(main, BillPayActivity.class);
        // Waits for the adapter so the empty-state text is set before it is read.
        TestSupport.waitUntil(() -> ((RecyclerView) far.findViewById(R.id.atm_list)).getAdapter() != null);
        assertEquals(View.VISIBLE, far.findViewById(R.id.no_atm_text).getVisibility());
        assertEquals("No ATM found near you.", text(far, R.id.no_atm_text));
    }

    @Test
    public void taxisNearbyListedAndMarked() {
        MainActivity main = nearbyShops(PlayServices.DEFAULT_FIX);
        // Tab 4 opens the taxi screen.
        tab(main, 4);
        NearTaxiActivity taxis = next(main, NearTaxiActivity.class);
        PlayServices.Map taxiMap = map(taxis);
        // Taxis arrive asynchronously, so the wait ends once three markers are placed.
        TestSupport.waitUntil(() -> taxiMap.markers.size() == 3);
        assertEquals("3", text(taxis, R.id.taxi_near_you));
        List<LatLng> marked = new ArrayList<>();
        taxiMap.markers.forEach(m -> marked.add(m.getPosition()));
        // Positions are compared in the order the screen added the markers.
        assertEquals(Arrays.asList(new LatLng(27.715, 85.318), new LatLng(27.701, 85.33), new LatLng(27.6966, 85.3591)), marked);
        assertEquals("Sajha Taxi 12 | 0.64", rows(taxis.findViewById(R.id.recycler_view), R.id.item_title, R.id.item_distance).get(0));

        tab(main = nearbyShops(THAMEL), 4);
        NearTaxiActivity thamel = next(main, NearTaxiActivity.class);
        // The taxi count updates asynchronously, so it is waited for before the markers are
        // counted.
        TestSupport.waitUntil(() -> "2".equals(text(thamel, R.id.taxi_near_you)));
        assertEquals(2, map(thamel).markers.size());

        // Location refused: the taxi screen sends the user to the app's settings.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        tab(main, 4);
        NearTaxiActivity refused = next(main, NearTaxiActivity.class);
        // With location denied, the screen asks for permission with request code 111.
        assertEquals(111, shadowOf(refused).getLastRequestedPermission().requestCode);
        // Answers that request as if the user refused both permissions.
        refused.onRequestPermissionsResult(111, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(refused).getNextStartedActivity().getAction());
        assertEquals("Go to setting and give location permission.", ShadowToast.getTextOfLatestToast());
        // No taxi is marked when location is refused.
        assertEquals(0, map(refused).markers.size());
    }
}
