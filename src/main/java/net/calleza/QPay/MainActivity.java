/*
 * Runs the home screen: a toolbar with the app title and two right-hand icons, a side menu built
 * by setUpMenu, and two fragment slots. onCreate always puts a new MainActivityFragment in
 * R.id.container and hands it the toolbar views, the menu lock and this activity as its name
 * callback. Menu picks go through onOptionClicked. Each pick either starts another activity or
 * calls openScreen, which places a fragment in R.id.fragment, sets its title, shows the home logo
 * and hides the right icons. A lifecycle callback shows R.id.container only while a home fragment
 * is resumed in R.id.fragment, and goHome and onBackPressed get there by placing
 * MainFragmentNotCall.
 */
package net.calleza.QPay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Chat.ChatActivity;
import net.calleza.QPay.DepositHistory.DepositHistoryFragment;
import net.calleza.QPay.ExpenseTracking.ExpenseTracking;
import net.calleza.QPay.ExpandableListView.ExpandableListAdapter;
import net.calleza.QPay.ExpandableListView.ExpandedMenuModel;
import net.calleza.QPay.Faq.FaqFragment;
import net.calleza.QPay.FragmentCollection.AboutUsFragment;
import net.calleza.QPay.FragmentCollection.ContactUsFragment;
import net.calleza.QPay.FragmentCollection.InviteFriends;
import net.calleza.QPay.FragmentCollection.LockNowFragments;
import net.calleza.QPay.FragmentCollection.MainFragment;
import net.calleza.QPay.FragmentCollection.MainFragmentNotCall;
import net.calleza.QPay.FragmentCollection.QuickPinFragment;
import net.calleza.QPay.MyCode.MyCodeActivity;
import net.calleza.QPay.NearByShop.NearbyShopFragment;
import net.calleza.QPay.Notification.NotificationViewer;
import net.calleza.QPay.Receiption.ReceptionFragment;
import net.calleza.QPay.RechargePin.RechargePin;
import net.calleza.QPay.Send.FriendListSetting;
import net.calleza.QPay.TrafficHistory.TrafficHistoryFragment;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.dashboard.MainActivityFragment;
import net.calleza.QPay.duonavigation.views.DuoMenuView;
import net.calleza.QPay.setting.ContainerActivity;

/**
 * Home screen. The dashboard sits in R.id.container; a screen opened from the side menu is placed
 * in R.id.fragment and hides the dashboard until MainFragment or MainFragmentNotCall takes its
 * place again. Extra "Check": 7 opens the nearby ATMs, 8 (chat notification) opens the chat.
 */
public class MainActivity extends AppCompatActivity implements MainActivityFragment.SetName, DuoMenuView.OnMenuClickListener {

    /**
     * Lets the dashboard lock the side menu, e.g. for a blocked account.
     */
    public interface DuoLock {
        void lockNavigation(int mode);
    }

    /**
     * These labels are shown in the menu, matched as switch keys in onOptionClicked and used as
     * toolbar titles. Changing one string therefore changes all three together.
     */
    private static final String HOME = "Home";
    private static final String QUICK_PAY = "Quick Pay";
    private static final String FRIENDS = "QPay Friends";
    private static final String NEARBY_SHOP = "Nearby Shop";
    private static final String INVITE = "Invite Friends";
    private static final String NOTIFICATIONS = "Notifications";
    private static final String HISTORY = "History";
    private static final String ACCOUNT = "Account";
    private static final String HELP = "Help";
    private static final String DEPOSIT_HISTORY = "Deposit History";
    private static final String TRAFFIC_HISTORY = "Traffic History";
    private static final String RECEIPTS = "Receipts";
    private static final String EXPENSE_TRACKING = "Expense Tracking";
    private static final String RECHARGE_PIN = "Recharge Pin";
    private static final String KYC = "KYC(Know your customer)";
    private static final String REDEEM = "Redeem Points";
    private static final String PASSCODE = "Passcode";
    private static final String SETTINGS = "Settings";
    private static final String CONTACT_US = "Contact Us";
    private static final String ABOUT_US = "About Us";
    private static final String FAQ = "FAQ";

    private DrawerLayout drawerLayout;
    /**
     * R.id.container, which holds the dashboard. Only the fragment lifecycle callback below
     * changes its visibility.
     */
    private View container;
    private TextView toolbarText;
    private ImageView homeLogo;
    private ImageView refresh;
    private ImageView myCode;
    private ImageView profileImage;
    private TextView profileName;

    /**
     * Any mode other than 0 closes the side menu and keeps it closed.
     */
    private final DuoLock duoLock = mode -> {
        if (mode == 0) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        homeLogo = (ImageView) findViewById(R.id.home_logo);
        refresh = (ImageView) findViewById(R.id.refresh);
        myCode = (ImageView) findViewById(R.id.my_code);
        container = findViewById(R.id.container);
        // The logo is visible only between openScreen and the next showDashboard, so a tap on it
        // always comes from a menu screen.
        homeLogo.setOnClickListener(v -> goHome());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the menu icon on the toolbar and follows the drawer through the
        // listener. syncState sets its first state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        setUpMenu((DuoMenuView) findViewById(R.id.duo_menu));

        // The dashboard is hidden while a menu screen is shown in R.id.fragment.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // Only fragments in R.id.fragment count. The dashboard in R.id.container and
                // fragments nested inside others are not reported, because the callback is
                // registered non-recursively.
                if (f.getId() == R.id.fragment) {
                    // For example, a resumed FaqFragment hides the dashboard, and a resumed
                    // MainFragment shows it again.
                    container.setVisibility(isHome(f) ? View.VISIBLE : View.GONE);
                }
            }
        }, false);

        // A fresh dashboard every time, so it always gets the toolbar views and callbacks.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new MainActivityFragment(refresh, myCode, toolbar, duoLock, this, null))
                .commit();
        // Starts in dashboard mode, with the app name, no home logo and the right icons shown, the
        // same state showDashboard sets later.
        setToolbar_text(getString(R.string.app_name));
        showHomeLogo(false);
        setRightIcon(true);

        // The extra is acted on only on first creation, so a rotation does not open the target
        // screen a second time.
        if (savedInstanceState == null) {
            // A missing extra reads as 0, which opens nothing.
            int check = getIntent().getIntExtra("Check", 0);
            if (check == 7) {
                Intent intent = new Intent(this, BillPayActivity.class);
                intent.putExtra("id", "atm");
                startActivity(intent);
            } else if (check == 8) {
                startActivity(new Intent(this, ChatActivity.class));
            }
        }
    }

    private void setUpMenu(DuoMenuView menuView) {
        View header = getLayoutInflater().inflate(R.layout.nav_header, null);
        // Kept in fields so that onResume, setName and loadImg can update the header later.
        profileImage = (ImageView) header.findViewById(R.id.profile_image);
        profileName = (TextView) header.findViewById(R.id.profile_name);
        menuView.setHeaderView(header);

        TextView footer = new TextView(this);
        // 16 dp converted to pixels: at a density of 3.0 the padding is 48 px, cast down to int.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setText("Lock Now");
        menuView.setFooterView(footer);

        // Headers 0 to 5 are options themselves; the later ones open a list of sub-items.
        List<ExpandedMenuModel> headers = new ArrayList<>();
        // Sub-item lists are keyed by the same header instances that are added to headers.
        HashMap<ExpandedMenuModel, List<String>> children = new HashMap<>();
        headers.add(menuHeader(HOME, R.drawable.ic_menu_home));
        headers.add(menuHeader(QUICK_PAY, R.drawable.ic_menu_quick_pay));
        headers.add(menuHeader(FRIENDS, R.drawable.ic_menu_friends));
        headers.add(menuHeader(NEARBY_SHOP, R.drawable.ic_menu_nearby_shop));
        headers.add(menuHeader(INVITE, R.drawable.ic_menu_invite));
        headers.add(menuHeader(NOTIFICATIONS, R.drawable.ic_menu_notifications));
        ExpandedMenuModel history = menuHeader(HISTORY, R.drawable.ic_menu_history);
        ExpandedMenuModel account = menuHeader(ACCOUNT, R.drawable.ic_menu_account);
        ExpandedMenuModel help = menuHeader(HELP, R.drawable.ic_menu_help);
        headers.add(history);
        headers.add(account);
        headers.add(help);
        // These sub-item labels are the same constants that onOptionClicked matches.
        children.put(history, Arrays.asList(DEPOSIT_HISTORY, TRAFFIC_HISTORY, RECEIPTS, EXPENSE_TRACKING, RECHARGE_PIN));
        children.put(account, Arrays.asList(KYC, REDEEM, PASSCODE, SETTINGS));
        children.put(help, Arrays.asList(CONTACT_US, ABOUT_US, FAQ));

        menuView.getListView().setAdapter(new ExpandableListAdapter(this, headers, children, menuView.getListView()));
        menuView.setOnMenuClickListener(this);
    }

    private static ExpandedMenuModel menuHeader(String name, int icon) {
        ExpandedMenuModel model = new ExpandedMenuModel();
        model.setIconName(name);
        model.setIconImg(icon);
        return model;
    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // The menu closes first for every option, including those that start another activity.
        drawerLayout.closeDrawer(GravityCompat.START);
        // A header arrives as an ExpandedMenuModel and is matched by its name. Any other object,
        // such as a sub-item string, is matched by its String.valueOf text, and a null becomes
        // "null" and matches nothing. History, Account and Help have no case, so tapping them only
        // closes the menu.
        String option = objectClicked instanceof ExpandedMenuModel
                ? ((ExpandedMenuModel) objectClicked).getIconName() : String.valueOf(objectClicked);
        switch (option) {
            case HOME:
                goHome();
                break;
            case QUICK_PAY:
                openScreen(new QuickPinFragment(), option);
                break;
            case FRIENDS:
                openScreen(new FriendListSetting(), option);
                break;
            case NEARBY_SHOP:
                openScreen(new NearbyShopFragment(), option);
                break;
            case INVITE:
                openScreen(new InviteFriends(), option);
                break;
            case NOTIFICATIONS:
                openScreen(new NotificationViewer(), option);
                break;
            case DEPOSIT_HISTORY:
                openScreen(new DepositHistoryFragment(), option);
                break;
            case TRAFFIC_HISTORY:
                openScreen(new TrafficHistoryFragment(), option);
                break;
            case RECEIPTS:
                openScreen(new ReceptionFragment(), option);
                break;
            case EXPENSE_TRACKING:
                // Opens a separate activity, so R.id.fragment and the toolbar stay as they were
                // behind it.
                startActivity(new Intent(this, ExpenseTracking.class));
                break;
            case RECHARGE_PIN:
                openScreen(new RechargePin(), option);
                break;
            case KYC:
                Intent kyc = new Intent(this, BillPayActivity.class);
                kyc.putExtra("id", "kycDetails");
                startActivity(kyc);
                break;
            case REDEEM:
                // A screen of its own: a redeem's success closes it and the dashboard shows again.
                startActivity(new Intent(this, ContainerActivity.class).putExtra("fragment_tag", option));
                break;
            case PASSCODE:
                // The passcode switches of MyCodeFragment, shown by BillPayActivity like the
                // merchant top-up code but with the lock section.
                Intent passcode = new Intent(this, BillPayActivity.class);
                passcode.putExtra("id", "code");
                passcode.putExtra("flag", "passcode");
                passcode.putExtra("title", option);
                startActivity(passcode);
                break;
            case SETTINGS:
                // Starts ContainerActivity without fragment_tag, unlike Redeem Points, which
                // passes one.
                startActivity(new Intent(this, ContainerActivity.class));
                break;
            case CONTACT_US:
                openScreen(new ContactUsFragment(), option);
                break;
            case ABOUT_US:
                openScreen(new AboutUsFragment(), option);
                break;
            case FAQ:
                openScreen(new FaqFragment(), option);
                break;
        }
    }

    /**
     * The header (name and photo) opens the customer's own QR code.
     */
    @Override
    public void onHeaderClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, MyCodeActivity.class));
    }

    @Override
    public void onFooterClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        // Lock Now is not one of the menu constants, so its title is given here.
        openScreen(new LockNowFragments(), "Lock Now");
    }

    private void openScreen(Fragment fragment, String title) {
        // The toolbar changes at once. The commit runs asynchronously, and the dashboard is hidden
        // only when the lifecycle callback sees the new fragment resume.
        setToolbar_text(title);
        showHomeLogo(true);
        setRightIcon(false);
        // The screen is not added to the back stack, so Back is handled in onBackPressed rather
        // than by the fragment manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    private void goHome() {
        // With R.id.fragment empty, or already holding a home fragment, nothing is replaced,
        // because the dashboard is already showing.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (current != null && !isHome(current)) {
            // When it resumes, MainFragmentNotCall restores the dashboard toolbar without a new
            // status request.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new MainFragmentNotCall()).commit();
        }
    }

    private static boolean isHome(Fragment fragment) {
        // Both classes count as home, and a fragment of any other class in R.id.fragment counts as
        // a menu screen.
        return fragment instanceof MainFragment || fragment instanceof MainFragmentNotCall;
    }

    /**
     * Shows the dashboard's toolbar again; with refresh, the balance and status are checked anew.
     */
    public void showDashboard(boolean refreshStatus) {
        setToolbar_text(getString(R.string.app_name));
        showHomeLogo(false);
        setRightIcon(true);
        Fragment dashboard = getSupportFragmentManager().findFragmentById(R.id.container);
        // A call made with refreshStatus false, or before the dashboard in R.id.container has
        // resumed, only resets the toolbar.
        if (refreshStatus && dashboard instanceof MainActivityFragment && dashboard.isResumed()) {
            ((MainActivityFragment) dashboard).new CheckStatus().execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, then leaves a menu screen for home, and only from the
        // dashboard falls through to the default behaviour.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (current != null && !isHome(current)) {
            goHome();
            return;
        }
        super.onBackPressed();
    }

    /**
     * NearbyShopFragment asks for the location permission with request code 115 through this
     * activity; once granted, its shop search runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Acts only when the nearby-shop screen is still the fragment in R.id.fragment. If the
        // user has left it meanwhile, the result is dropped.
        if (requestCode == 115 && current instanceof NearbyShopFragment) {
            ((NearbyShopFragment) current).shopLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name is reread from GeneralPref on every resume, so a change made on another screen
        // shows on return. setName may then replace it with the name the dashboard fetches.
        profileName.setText(GeneralPref.getName());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // This can run before onCreate has found toolbarText, so a null view is skipped. After
        // that, any setTitle call shows in the custom toolbar text.
        if (toolbarText != null) {
            toolbarText.setText(title);
        }
    }

    public void setToolbar_text(String text) {
        toolbarText.setText(text);
    }

    public void showHomeLogo(boolean show) {
        homeLogo.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The refresh and my-code icons on the right of the toolbar.
     */
    public void setRightIcon(boolean show) {
        // Both icons always share one visibility.
        refresh.setVisibility(show ? View.VISIBLE : View.GONE);
        myCode.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives cust_name from the dashboard's profile fetch.
     */
    @Override
    public void setName(String name) {
        profileName.setText(name);
    }

    /**
     * Shows the customer's photo in the side-menu header.
     */
    public void loadImg(String url) {
        // A null or empty URL leaves the current image in place. Any other URL is loaded into the
        // header image asynchronously by Picasso.
        if (url != null && !url.isEmpty()) {
            Picasso.get().load(url).into(profileImage);
        }
    }

    public boolean hasPermissions(Context context, String[] permissions) {
        // Delegates to the static check, so the permissions are looked up with the context passed
        // in, not with this activity.
        return hasSMSPermission(context, permissions);
    }

    /**
     * True when every permission in the list is granted.
     */
    public static boolean hasSMSPermission(Context context, String[] permissions) {
        // An empty array skips the loop and returns true. Otherwise the first permission not
        // granted ends the check with false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
