/*
 * Exercises MainActivity's dashboard against a StubBackend: the balance and its three refresh
 * routes, the profile fetch that fills GeneralPref, the banner slider, the KYC card and notices,
 * every tile and bottom-bar item, and the block screens for problem accounts. Each test reaches
 * MainActivity through openMain, which starts WelComeActivity first, so MainActivity is built from
 * the intent the welcome screen starts. activeCustomer builds a fresh customer before each test,
 * and tests change its fields before opening to steer what the backend replies.
 * DashboardOperations holds static service data that tests fill in, and clearServiceData empties
 * its nearbyCounts after each test.
 */
package net.calleza.QPay.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Billpayment.EntertaintActivity;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.KhanepaniActivity;
import net.calleza.QPay.Billpayment.LoadFundActivity;
import net.calleza.QPay.Billpayment.phonepay.PhonePayActivity;
import net.calleza.QPay.Flights.flightfragment.FlightMainActivity;
import net.calleza.QPay.FragmentCollection.Negativebalancefragment;
import net.calleza.QPay.HCE.Card.CardActivity;
import net.calleza.QPay.History.TransactionHistoryActivity;
import net.calleza.QPay.Intro.WelComeActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Register.SuspendedUserFragment;
import net.calleza.QPay.Register.Unauthorizeuser;
import net.calleza.QPay.SalesMerchants.ReadMerchantQRActivity;
import net.calleza.QPay.TestSupport;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Withdrawal.WithDrawablActivity;
import net.calleza.QPay.creditcard.CreditCardActivity;
import net.calleza.QPay.datapack.DataPackActivity;
import net.calleza.QPay.funland.FunLandMenuActivity;
import net.calleza.QPay.movie.MovieActivity;
import net.calleza.QPay.newChanges.ScanActivity;
import net.calleza.QPay.school.SchoolActivity;
import net.calleza.QPay.share.ShareActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.DashboardOperations;
import stub.State;
import stub.StubBackend;

/** The dashboard: balance and status, profile, show/hide, KYC card, bank notice, tiles and bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Built once per class; tests also change its state directly, for example by removing a
     * customer.
     */
    private static StubBackend backend;
    /**
     * Replaced before each test by activeCustomer; fields set on it before openMain shape the
     * dashboard's first load.
     */
    private State.Customer customer;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.backend();
    }

    @Before
    public void activeCustomer() {
        // Picasso sets itself up through PicassoProvider, so registering it lets the dashboard's
        // image loads run under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        customer = TestSupport.activeCustomer(backend, RuntimeEnvironment.getApplication());
    }

    @After
    public void clearServiceData() {
        // nearbyCounts is static, so without this a count put in by one test would still be there
        // in the next.
        DashboardOperations.nearbyCounts.clear();
    }

    /** Launcher → MainActivity, as the user starts the app. */
    public static ActivityController<MainActivity> openMain() {
        Activity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // The wait ends once the welcome screen has started its next activity, and that intent is
        // then used as is to build and set up MainActivity.
        TestSupport.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
    }

    /**
     * Returns the first dialog in the shown list that is still showing and has a dialog_msg text
     * containing message, or null when none matches, so callers can pass just part of the text.
     */
    static Dialog dialogShowing(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(R.id.dialog_msg);
            if (d.isShowing() && msg != null && msg.getText().toString().contains(message)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void balanceShowsAndRefreshesOnResumeToolbarAndSwipe() throws Exception {
        customer.balance = 5000;
        customer.rewardPoint = 120;
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        TextView balance = main.findViewById(R.id.balance_main);
        TestSupport.waitUntil(() -> "5000.00".equals(BalancePref.getAvailableAmount()));
        // The figure starts masked: the pref already holds 5000.00 while the view shows one or
        // more X, a dot and two X.
        assertTrue(balance.getText().toString().matches("X+\\.XX"));
        assertEquals("120", ((TextView) main.findViewById(R.id.rewardPointsTextView)).getText().toString());

        // The bank notice greets the user; proceed closes it.
        Dialog notice = dialogShowing("Bank");
        notice.findViewById(R.id.proceed_txt).performClick();
        assertTrue(!notice.isShowing());

        // The first toggle reveals the stored figure, and the toggle at the end of the test hides
        // it again.
        main.findViewById(R.id.showHidePasswordImageView).performClick();
        assertEquals("5000.00", balance.getText().toString());

        customer.balance = 4200;
        // Each refresh route is checked the same way: change the backend balance, trigger the
        // route, then wait for the new figure, so 3900.5 must show as 3900.50.
        main.findViewById(R.id.refresh).performClick();
        TestSupport.waitUntil(() -> "4200.00".equals(balance.getText().toString()));

        customer.balance = 3900.5;
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        swipe(swipe);
        // Both conditions are needed, because the figure can update before the spinner stops.
        TestSupport.waitUntil(() -> "3900.50".equals(balance.getText().toString()) && !swipe.isRefreshing());

        customer.balance = 3000;
        controller.pause().resume();
        TestSupport.waitUntil(() -> "3000.00".equals(balance.getText().toString()));

        main.findViewById(R.id.showHidePasswordImageView).performClick();
        assertEquals("XXX.XX", balance.getText().toString());
    }

    /** What a pull on the list does: SwipeRefreshLayout tells its listener. */
    private static void swipe(SwipeRefreshLayout swipe) throws Exception {
        // Reflection reads the private mListener field and calls onRefresh on it directly, which
        // is the callback a real pull ends in; this relies on the library keeping that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void profileFetchStoresNameFlagsKycBannersAndShowsTheKycCard() throws Exception {
        CustomerApplication.open = true;
        // The NA status is read back from GeneralPref.getKYC below, and the KYC card checked at
        // the end of the test is visible with it.
        customer.kycStatus = "NA";
        customer.biometric = true;
        // These per-customer and per-service entries come back as the international-payment flag,
        // the restro count of 3 and the profile image.
        DashboardOperations.internationalPayments.put(customer.custId, true);
        DashboardOperations.nearbyCounts.put("restro", 3);
        DashboardOperations.profileImages.put(customer.custId, "https://cdn.example/sita.png");
        MainActivity main = openMain().get();

        // The KYC pref changing marks the profile fetch as done, so the name and flags are read
        // only after it.
        TestSupport.waitUntil(() -> "NA".equals(GeneralPref.getKYC()));
        assertEquals("Sita Sharma", GeneralPref.getName());
        assertEquals("Sita Sharma", ((TextView) main.findViewById(R.id.profile_name)).getText().toString());
        // The banners and cashback rates of the service's data (stubs/data/dashboard).
        assertEquals("https://cdn.payments.example/banners/nearby-shops.png", new JSONArray(GeneralPref.getBannerArray()).getString(1));
        ViewPager slides = (ViewPager) ((SliderAnimated) main.findViewById(R.id.sliderDashboard)).getChildAt(0);
        // The slider's first child is its ViewPager, and its three pages match the banner array
        // the fetch stored.
        assertEquals(3, slides.getAdapter().getCount());
        // The first banner's picture (the stand-in's blue placeholder) shows on its slide.
        ImageView banner = (ImageView) slides.getChildAt(0);
        TestSupport.waitUntil(() -> {
            // The main looper is idled in 200 ms steps inside the condition, so queued image work
            // can post its result before each check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return banner.getDrawable() instanceof BitmapDrawable;
        });
        // Sampling pixel (160, 80) of the bitmap confirms that the decoded picture reached the
        // slide, not just any drawable.
        assertEquals(0xFF1E88E5, ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(160, 80));
        // The rebate is stored as a raw JSON string, so key order and formatting must match
        // exactly.
        assertEquals("{\"312\":\"1%\",\"402\":\"2%\",\"404\":\"1%\"}", GeneralPref.getRebate());
        // Nothing in this test sets the bank-deposit flag, so its true value comes from the
        // backend's reply.
        assertTrue(GeneralPref.getBiometric() && GeneralPref.getInternationalPayment() && GeneralPref.getBankDeposite());
        assertEquals(3, GeneralPref.getRestroCount());

        // No MPIN yet: the notice leads to setting one.
        Dialog mpinNotice = dialogShowing("4 digit mpin");
        mpinNotice.findViewById(R.id.proceed_txt).performClick();
        // The MPIN fragment is added only after the click is processed, hence the wait on its tag.
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MPIN") != null);

        // KYC not verified: the card shows; close hides it behind the info icon, which brings it back.
        View card = main.findViewById(R.id.kycAlertLayout);
        View info = main.findViewById(R.id.infoImageView);
        assertEquals(View.VISIBLE, card.getVisibility());
        main.findViewById(R.id.closeImageView).performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        // Fill KYC leads to BillPayActivity with the id extra kycDetails, the same target as the
        // side menu's KYC item in DrawerTest.
        main.findViewById(R.id.fillKycLayout).performClick();
        Intent kyc = shadowOf(main).getNextStartedActivity();
        assertEquals(BillPayActivity.class.getName(), kyc.getComponent().getClassName());
        assertEquals("kycDetails", kyc.getStringExtra("id"));
    }

    @Test
    public void bannersCachedByAnEarlierRunAreReplacedByTheFreshOnes() {
        // A one-banner array, as an earlier run might have left it; after the fetch the pref must
        // differ from it and the slider must hold three pages.
        String cached = "[\"https://cdn.payments.example/banners/movie-tickets.png\"]";
        GeneralPref.setBannerArray(cached);
        CustomerApplication.open = true;
        MainActivity main = openMain().get();
        TestSupport.waitUntil(() -> GeneralPref.getBannerArray() != null && !cached.equals(GeneralPref.getBannerArray()));
        ViewPager slides = (ViewPager) ((SliderAnimated) main.findViewById(R.id.sliderDashboard)).getChildAt(0);
        assertEquals(3, slides.getAdapter().getCount());
    }

    @Test
    public void everyTileAndBottomBarItemOpensItsScreen() {
        customer.mpin = "1234";
        MainActivity main = openMain().get();
        // Each row gives the view id, the expected activity class, and an optional extra key with
        // its expected value, where a null key skips the extra check; neaLinearLayout, for
        // example, must start BillPayActivity with id "nea".
        Object[][] items = {
                {R.id.load_balance, LoadFundActivity.class, null, null},
                {R.id.send_money, SendMoneyActivity.class, null, null},
                {R.id.request_money, WithDrawablActivity.class, null, null},
                {R.id.scanBttn, ScanActivity.class, null, null},
                {R.id.pay_btnReal, ReadMerchantQRActivity.class, null, null},
                {R.id.HCELinearLayout, CardActivity.class, null, null},
                {R.id.CITLinearLayout, EntertaintActivity.class, "isFromEvents", true},
                {R.id.insuranceLinearLayout, EntertaintActivity.class, "isFromEvents", true},
                {R.id.busLinearLayout, EntertaintActivity.class, "isFromAdapter", true},
                {R.id.creditCardLinearLayout, CreditCardActivity.class, null, null},
                {R.id.phoneTopupLinearLayout, PhonePayActivity.class, "Phone", true},
                {R.id.neaLinearLayout, BillPayActivity.class, "id", "nea"},
                {R.id.tvLinearLayout, InternetPayActivity.class, "tv", true},
                {R.id.internetLinearLayout, InternetPayActivity.class, null, null},
                {R.id.dataPackLinearLayout, DataPackActivity.class, null, null},
                {R.id.waterLinearLayout, KhanepaniActivity.class, "tv", true},
                {R.id.movieLinearLayout, MovieActivity.class, null, null},
                {R.id.schoolLinearLayout, SchoolActivity.class, null, null},
                {R.id.flightLinearlayout, FlightMainActivity.class, null, null},
                {R.id.shareLinearLayout, ShareActivity.class, null, null},
                {R.id.funLandLinearLayout, FunLandMenuActivity.class, null, null},
                {R.id.atm, BillPayActivity.class, "id", "atm"},
                {R.id.pay, ReadMerchantQRActivity.class, null, null},
                {R.id.restaurants, BillPayActivity.class, "id", "deal"},
                {R.id.history, TransactionHistoryActivity.class, null, null},
        };
        List<String> crashed = new ArrayList<>();
        for (Object[] item : items) {
            main.findViewById((Integer) item[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each row sees only the
            // intent its own click started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            if (item[2] != null) {
                assertEquals(item[3], intent.getExtras().get((String) item[2]));
            }
            // Each target is built from the very intent the dashboard sent, and failures are
            // collected rather than thrown, so one broken screen does not hide the others.
            try {
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) item[1];
                Robolectric.buildActivity(cls, intent).setup();
            } catch (Throwable e) {
                crashed.add(((Class<?>) item[1]).getSimpleName() + ": " + e);
            }
        }
        // Comparing against an empty list makes the failure message name every screen that threw,
        // together with its exception.
        assertEquals("screens that crash on open", new ArrayList<String>(), crashed);

        // The code icons open the customer's QR sheet; collect also checks the balance again.
        main.findViewById(R.id.my_code).performClick();
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("mycode") != null);
    }

    @Test
    public void negativeUnauthorisedAndSuspendedAccountsGetTheirBlockScreen() {
        // Each row holds a status, a balance and the fragment expected in the container: status A
        // with a negative balance, then statuses UA and S with a positive one.
        Object[][] cases = {{"A", -150.0, Negativebalancefragment.class}, {"UA", 10.0, Unauthorizeuser.class}, {"S", 10.0, SuspendedUserFragment.class}};
        for (Object[] c : cases) {
            customer.status = (String) c[0];
            customer.balance = (Double) c[1];
            MainActivity main = openMain().get();
            // A new MainActivity is opened for each case; its block fragment must fill the
            // container, with the toolbar gone and the drawer locked shut.
            TestSupport.waitUntil(() -> ((Class<?>) c[2]).isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
            assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
            assertEquals(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(androidx.core.view.GravityCompat.START));
        }
    }

    @Test
    public void aFailedStatusReplyLeavesTheDashboardAsItWas() throws Exception {
        // With the customer removed, the status request fails, and the dashboard must keep its own
        // fragment, a 0.00 balance and the visible toolbar.
        backend.state.customers.remove(customer.custId);
        MainActivity main = openMain().get();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        swipe(swipe);
        TestSupport.waitUntil(() -> !swipe.isRefreshing());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof MainActivityFragment);
        assertEquals("0.00", BalancePref.getAvailableAmount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
    }
}
