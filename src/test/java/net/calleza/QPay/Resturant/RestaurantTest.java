package net.calleza.QPay.Resturant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;
import net.calleza.QPay.Resturant.itemList.RestaurantListActivity;
import net.calleza.QPay.Resturant.itemMenu.MenuItemActivity;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.movie.FunSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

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
        FunSupport.customer(backend);
        ResturantActivity home = Robolectric.buildActivity(ResturantActivity.class).setup().get();
        RecyclerView categories = home.findViewById(R.id.category_recycle);
        TestSupport.waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2 && categories.getChildCount() > 0);
        tap(categories.getChildAt(0));
        RestaurantListActivity list = Robolectric.buildActivity(RestaurantListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView restaurants = fragmentView(list).findViewById(R.id.recycle_review);
        TestSupport.waitUntil(() -> restaurants.getAdapter() != null && restaurants.getAdapter().getItemCount() == 2 && restaurants.getChildCount() > 0);
        assertEquals("Thakali Bhanchha", ((TextView) restaurants.getChildAt(0).findViewById(R.id.category_item_name)).getText().toString());
        restaurants.getChildAt(0).findViewById(R.id.layout_click).performClick();
        MenuItemActivity menu = Robolectric.buildActivity(MenuItemActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView items = fragmentView(menu).findViewById(R.id.menu_list);
        TestSupport.waitUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
    }

    static View fragmentView(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** A finger tap on a list row (the lists here take taps through an item touch listener). */
    static void tap(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
