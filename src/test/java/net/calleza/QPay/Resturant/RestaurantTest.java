/*
 * Runs the restaurant ordering screens under Robolectric against a shared StubBackend: categories,
 * a restaurant's menu, the cart summary, a delivery location, the order and its payment by wallet
 * or by a saved card. The app moves between screens by starting activities, so each step takes the
 * intent the previous activity started and builds the next activity from it. fragmentView reads
 * the view of the first fragment a screen hosts. Rows in the category list answer only to touch
 * events, which tap sends. Balances are checked on the backend's customer and bank card records,
 * and orders on the backend's stored order JSON.
 */
package net.calleza.QPay.Resturant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import android.app.Dialog;

import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Resturant.addtocart.CartListActivity;
import net.calleza.QPay.Resturant.location.DeliveryLocationActivity;
import net.calleza.QPay.Resturant.resturantPayment.ResturantPaymentFragment;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.mpin.Screens;
import net.calleza.QPay.Resturant.itemList.RestaurantListActivity;
import net.calleza.QPay.Resturant.itemMenu.MenuItemActivity;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.movie.FunSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.BillOperations;
import stub.CardOperations;
import stub.FunOperations;
import stub.State;
import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class RestaurantTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    /** Categories → the restaurants of one → a restaurant's menu from the stand-in. */
    @Test
    public void categoriesRestaurantsMenu() {
        // FunSupport.customer sets up the customer the restaurant screens act for. menu() holds
        // all the checks of this test.
        FunSupport.customer(backend);
        menu();
    }

    /** Two plates to the cart → the order summary (service charge and VAT) → a delivery location → the order → paid from the wallet. */
    @Test
    public void cartOrderDeliveryAndPay() throws Exception {
        State.Customer c = FunSupport.customer(backend);
        // The app's cached balance is set to 5000.00 so the wallet payment is not refused before
        // it reaches the backend.
        BalancePref.setAvailableAmount("5000.00");
        MenuItemActivity menu = menu();
        View menuView = fragmentView(menu);
        RecyclerView items = menuView.findViewById(R.id.menu_list);
        TestSupport.waitUntil(() -> items.getChildCount() > 0);
        items.getChildAt(0).findViewById(R.id.menu_item_add).performClick();
        // Adding the same first item twice gives two plates. The 900.00 subtotal makes each plate
        // 450.00.
        items.getChildAt(0).findViewById(R.id.menu_item_add).performClick();
        menuView.findViewById(R.id.cart_amount).performClick();
        ActivityController<CartListActivity> cart = Robolectric.buildActivity(CartListActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        View summary = fragmentView(cart.get());
        assertEquals("900.00", text(summary, R.id.subtotal));
        assertEquals("Service Charge 10%", text(summary, R.id.servicecharge_percent));
        // 900 plus a 10% service charge of 90 is 990, and 990 plus 13% is 1118.70, the total
        // shown.
        assertEquals("1118.70", text(summary, R.id.total));
        // Without a delivery location the service takes no order.
        summary.findViewById(R.id.proceed).performClick();
        // Waits until the progress dialog of the refused order has closed before the checks run.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(cart.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ResturantPaymentFragment));
        // No payment fragment and no stored order mean the service refused the order without a
        // location.
        assertTrue(FunOperations.orders.isEmpty());

        summary.findViewById(R.id.add_location).performClick();
        DeliveryLocationActivity place = Robolectric.buildActivity(DeliveryLocationActivity.class, shadowOf(cart.get()).getNextStartedActivity()).setup().get();
        place.findViewById(R.id.save_location).performClick();
        // Saving with an empty field keeps the location screen open.
        assertFalse(place.isFinishing());
        ((TextView) place.findViewById(R.id.delivery_location)).setText("Baluwatar, Kathmandu");
        place.findViewById(R.id.save_location).performClick();
        assertTrue(place.isFinishing());
        // Pausing and resuming the cart makes its summary show the location the other screen
        // saved.
        cart.pause().resume();
        assertEquals("Baluwatar, Kathmandu", text(summary, R.id.location));
        summary.findViewById(R.id.proceed).performClick();
        TestSupport.waitUntil(() -> cart.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ResturantPaymentFragment && f.getView() != null));
        // This is the first stored order, and the only one, since the earlier attempt stored none.
        JSONObject order = FunOperations.orders.values().iterator().next();
        assertEquals("Baluwatar, Kathmandu", order.getString("RecipientAddress"));
        View pay = cart.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ResturantPaymentFragment).findFirst().get().getView();
        assertEquals("1118.70", text(pay, R.id.grand_total));
        pay.findViewById(R.id.pay_through_qpay).performClick();
        // The wallet payment asks for confirmation first, and Screens.proceed accepts it.
        Screens.proceed(Screens.dialog("Do you want to Pay from your PayNest Account?"));
        Dialog done = Screens.dialog("Restaurant Payment Success!");
        assertEquals("You have successfully paid your restaurant bill for NPR 1118.70.", Screens.message(done));
        // 5000 − 1118.70 = 3881.30 on the backend customer, compared within 0.001 since it is a
        // double.
        assertEquals(5000 - 1118.70, c.balance, 0.001);
        // The order gets a Stan field once it is paid.
        assertTrue(order.has("Stan"));
    }

    /** The same order paid with a saved card and its PIN: the card's bank account pays, the wallet keeps its money. */
    @Test
    public void payBySavedCard() throws Exception {
        State.Customer c = FunSupport.customer(backend);
        BalancePref.setAvailableAmount("5000.00");
        // The card's token is built from the customer id, so it differs for each customer.
        String token = "TK" + c.custId;
        // Saves the card in the local database, which the payment screen lists. The next line
        // registers the same token with the backend, along with its PIN 7531.
        new QPayCustomerDatabase(RuntimeEnvironment.getApplication()).insertProfile(token, "3006", "3344", "V", "Sita Sharma", "https://cards.example/nabil-visa.png", "4111 **** **** 3344", "C");
        BillOperations.cards.put(token, new JSONObject().put("custId", c.custId).put("last4", "3344").put("pin", "7531").put("number", "4111112222333344"));
        // The bank account's balance before paying, used to measure the debit afterwards.
        double bank = CardOperations.bankCard("4111112222333344").getDouble("balance");
        MenuItemActivity menu = menu();
        View menuView = fragmentView(menu);
        RecyclerView items = menuView.findViewById(R.id.menu_list);
        TestSupport.waitUntil(() -> items.getChildCount() > 0);
        // Only one plate this time. The total is read from the payment screen rather than
        // asserted.
        items.getChildAt(0).findViewById(R.id.menu_item_add).performClick();
        menuView.findViewById(R.id.cart_amount).performClick();
        ActivityController<CartListActivity> cart = Robolectric.buildActivity(CartListActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        View summary = fragmentView(cart.get());
        summary.findViewById(R.id.add_location).performClick();
        DeliveryLocationActivity place = Robolectric.buildActivity(DeliveryLocationActivity.class, shadowOf(cart.get()).getNextStartedActivity()).setup().get();
        ((TextView) place.findViewById(R.id.delivery_location)).setText("Lazimpat, Kathmandu");
        place.findViewById(R.id.save_location).performClick();
        cart.pause().resume();
        summary.findViewById(R.id.proceed).performClick();
        TestSupport.waitUntil(() -> cart.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ResturantPaymentFragment && f.getView() != null));
        View pay = cart.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ResturantPaymentFragment).findFirst().get().getView();
        String total = text(pay, R.id.grand_total);

        ListView cards = pay.findViewById(R.id.payment_restaurant_list);
        TestSupport.waitUntil(() -> cards.getChildCount() == 1);
        // The saved card shows only its last four digits.
        assertEquals(" XXXX - XXXX - XXXX - 3344", text(cards.getChildAt(0), R.id.card_number));
        cards.performItemClick(cards.getChildAt(0), 0, cards.getAdapter().getItemId(0));
        Dialog pin = ShadowDialog.getLatestDialog();
        ((TextView) pin.findViewById(R.id.enter_pin)).setText("753");
        // A three-digit PIN is refused with a snackbar in the PIN dialog, and Screens.settle lets
        // that snackbar appear.
        pin.findViewById(R.id.proceed_pin_enter).performClick();
        Screens.settle();
        assertEquals("Please Insert Valid Pin Number", TestSupport.snackbar(pin.getWindow().getDecorView()));
        ((TextView) pin.findViewById(R.id.enter_pin)).setText("7531");
        pin.findViewById(R.id.proceed_pin_enter).performClick();
        // The app asks for the payment's status every 5 s until the bank has settled it.
        Dialog done = null;
        // Up to 100 rounds of 500 ms looper time give the app's 5-second status polls up to 50 s.
        // The 50 ms real sleep lets work on other threads answer between rounds.
        for (int i = 0; i < 100 && done == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            done = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.title) != null
                    && "Restaurant Payment Success!".equals(((TextView) d.findViewById(R.id.title)).getText().toString())).findFirst().orElse(null);
        }
        assertNotNull(done);
        assertEquals("You have paid NPR " + total + " to Thakali Bhanchha with your card ending 3344.", Screens.message(done));
        // The card's bank account loses exactly the total, while the wallet balance stays at 5000.
        assertEquals(bank - Double.parseDouble(total), CardOperations.bankCard("4111112222333344").getDouble("balance"), 0.001);
        assertEquals(5000, c.balance, 0.001);
        // The paid order carries the location given in this test and a Stan field.
        assertTrue(FunOperations.orders.values().stream().anyMatch(o -> "Lazimpat, Kathmandu".equals(o.optString("RecipientAddress")) && o.has("Stan")));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Categories → the restaurants of one → a restaurant's menu from the stand-in. */
    static MenuItemActivity menu() {
        // Categories, and then restaurants, must each have two entries and laid-out rows before
        // the first row is tapped, since a tap needs the row's position on screen.
        ResturantActivity home = Robolectric.buildActivity(ResturantActivity.class).setup().get();
        RecyclerView categories = home.findViewById(R.id.category_recycle);
        TestSupport.waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2 && categories.getChildCount() > 0);
        tap(categories.getChildAt(0));
        RestaurantListActivity list = Robolectric.buildActivity(RestaurantListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView restaurants = fragmentView(list).findViewById(R.id.recycle_review);
        TestSupport.waitUntil(() -> restaurants.getAdapter() != null && restaurants.getAdapter().getItemCount() == 2 && restaurants.getChildCount() > 0);
        assertEquals("Thakali Bhanchha", ((TextView) restaurants.getChildAt(0).findViewById(R.id.category_item_name)).getText().toString());
        // The first restaurant's layout_click opens its menu, and the menu activity is built from
        // the intent the list activity started.
        restaurants.getChildAt(0).findViewById(R.id.layout_click).performClick();
        MenuItemActivity menu = Robolectric.buildActivity(MenuItemActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView items = fragmentView(menu).findViewById(R.id.menu_list);
        TestSupport.waitUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        return menu;
    }

    static View fragmentView(FragmentActivity a) {
        // Running pending main-looper work commits the fragment transactions, so the first
        // fragment exists and has its view.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** A finger tap on a list row (the lists here take taps through an item touch listener). */
    static void tap(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        // The tap lands at the row's centre in the list's coordinates, which is where the touch
        // listener looks for a child.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN 50 ms later at the same point, a quick press and release. The looper
        // then runs 400 ms so work posted by the listener has run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
