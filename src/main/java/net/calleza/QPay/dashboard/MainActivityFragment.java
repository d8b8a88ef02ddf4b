/*
 * Shows the wallet dashboard: the balance, service tiles, promotion banners, a bottom navigation
 * bar and KYC and MPIN prompts, and keeps them in step with the server. onCreate reads the
 * customer and app ids from the local customer database, and onViewCreated binds the views, which
 * onClick routes to the service activities. The CheckStatus task posts those ids and the saved
 * location to the status endpoint and stores the balance and reward points. It can also swap in a
 * locked-account fragment. CheckStatusBg runs only while CustomerApplication.open is set,
 * refreshes the profile and banners, then chains CheckStatus.
 */
package net.calleza.QPay.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.TextSliderView;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.skyfishjy.library.RippleBackground;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Billpayment.EntertaintActivity;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.KhanepaniActivity;
import net.calleza.QPay.Billpayment.LoadFundActivity;
import net.calleza.QPay.Billpayment.phonepay.PhonePayActivity;
import net.calleza.QPay.Billpayment.utility.UtilitybillPay;
import net.calleza.QPay.CustumClasses.ChildCarouselAnimation;
import net.calleza.QPay.Deal.GetdealData;
import net.calleza.QPay.FingerPrint.FingerPrintActivity;
import net.calleza.QPay.Flights.flightfragment.FlightMainActivity;
import net.calleza.QPay.FragmentCollection.Negativebalancefragment;
import net.calleza.QPay.HCE.Card.CardActivity;
import net.calleza.QPay.History.TransactionHistoryActivity;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.MyCodeBottomSheet;
import net.calleza.QPay.R;
import net.calleza.QPay.Register.SuspendedUserFragment;
import net.calleza.QPay.Register.Unauthorizeuser;
import net.calleza.QPay.SalesMerchants.ReadMerchantQRActivity;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Withdrawal.WithDrawablActivity;
import net.calleza.QPay.creditcard.CreditCardActivity;
import net.calleza.QPay.datapack.DataPackActivity;
import net.calleza.QPay.duonavigation.views.DuoMenuView;
import net.calleza.QPay.funland.FunLandMenuActivity;
import net.calleza.QPay.movie.MovieActivity;
import net.calleza.QPay.mpin.SetMpinDialogFragment;
import net.calleza.QPay.newChanges.ScanActivity;
import net.calleza.QPay.school.SchoolActivity;
import net.calleza.QPay.share.ShareActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tile and header view it binds, and as the side-menu
 * listener, whose three callbacks do nothing here.
 */
public class MainActivityFragment extends Fragment implements DuoMenuView.OnMenuClickListener, View.OnClickListener {
    ImageView upiIcon, qpayIcon;
    private BottomNavigationView bottomNavigationView;
    private TextView tv;
    private View view_view;
    private ImageView payBtn, payBtnReal;
    private BottomNavigationView bottomNavigation;
    private static final int REQUEST_CHANGE_DEFAULT = 1001;
    private static final int REQUEST_CODE_CHOOSE_PAYMENT_APP = 1002;
    private TextView balance;
    private FloatingActionButton scanBttn;
    private RecyclerView payBillRecyclerView, bookRecyclerView;
    private LinearLayout shareLinearLayout,
            waterLinearLayout, CITLinearLayout,
            HCELinearLayout, dataPackLinearLayout, creditCardLinearLayout, movieLinearLayout, tvLinearLayout, phoneTopupLinearLayout, busLinearLayout, flightLinearLayout, internetLinearLayout, schoolLinearLayout, insuranceLinearLayout, neaLinearLayout, funLandLinearLayout;
    private FrameLayout progressBar, notificationFramlayout, shimmerContainer;
    ArrayList tabItems = new ArrayList(), secondaryItems = new ArrayList(), tertiaryItems = new ArrayList();
    private QPayCustomerDatabase getQPayCustomerDatabase;
    private LinearLayout collect, loadBalance, withdrawMoney, sendMoney, llmoney, buttonLayout;
    private Calendar calendar;
    private CardView card;
    private RelativeLayout imageRound, cardView, cardContainer;
    /**
     * Filled first from the banner list cached in GeneralPref by promotionImages, then cleared and
     * refilled from the server's adUrl array by CheckStatusBg.
     */
    private SliderAnimated promotionBanners;
    private static String[] bannerurls = new String[3];
    /**
     * Created in onViewCreated; CheckStatusBg appends one empty GetdealData to it after each
     * successful parse, and nothing else reads it here.
     */
    private List<GetdealData> url;
    private ArrayList<String> mTitles = new ArrayList<String>();
    private boolean isLongPress = false;
    private RippleBackground rippleBackground;
    /**
     * Loaded once in onCreate from the local database and sent as the identity fields of both
     * status requests and of the my-code bottom sheet.
     */
    private String inProgress, app_id, cust_id;
    private LinearLayout fillKycLayout;
    private CardView kycAlertRelativeLayout;
    private TextView showHideTextView, rewardPointsTextView;
    private ImageView closeImageView, infoImageView;
    private AppCompatImageView showHidePasswordImageView, showCollectImageView;
    /**
     * Null when the fragment was built with the no-argument constructor, so every use is guarded
     * by a null check.
     */
    private MainActivity.DuoLock duoLock;
    /**
     * Receives the customer name from the background status response, so the host can show it
     * outside this fragment.
     */
    private SetName setName;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NfcAdapter nfcAdapter;

    /**
     * Takes views owned by the host activity. Android recreates fragments through the no-argument
     * constructor, so after recreation these fields stay null; the null checks and the try around
     * the refresh and my-code listeners allow for that.
     */
    @SuppressLint("ValidFragment")
    public MainActivityFragment(ImageView refresh, ImageView myCode, Toolbar toolbar, MainActivity.DuoLock duoLock, SetName setName, ImageView infoImageView) {
        this.myCode = myCode;
        this.refresh = refresh;
        this.toolbar = toolbar;
        this.duoLock = duoLock;
        this.setName = setName;
        this.infoImageView = infoImageView;
    }

    /**
     * Leaves refresh, myCode, toolbar, duoLock and setName null; onViewCreated then looks up
     * infoImageView from the fragment's own layout.
     */
    public MainActivityFragment() {

    }

    /**
     * Callback the host passes in so the customer name fetched by CheckStatusBg can be pushed out
     * of the fragment as soon as it arrives.
     */
    public interface SetName {
        public void setName(String name);
    }

    /**
     * Replaced with a new sheet on each my-code or collect click, so each sheet opens with the
     * current cust_id and app_id.
     */
    private MyCodeBottomSheet myCodeBottomSheet = null;
    /**
     * Header views from the host toolbar; refresh also spins while a CheckStatus request is in
     * flight.
     */
    private ImageView myCode, refresh;
    private Toolbar toolbar;
    private Bitmap userImageBitmap;

    /**
     * Inflates a count badge onto bottom-navigation items from the counts saved in GeneralPref; an
     * item gets a badge only when its count is above zero. bottomNavigationView must already be
     * assigned, which onViewCreated does just before calling this.
     */
    private void bottomNavigation() {
        try {
            // The restaurant count badges item index 0 of the menu view, the first child of the
            // navigation view.
            if (GeneralPref.getRestroCount()>0){
                String id = "check3" + GeneralPref.getRestroCount();
                BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                BottomNavigationItemView v = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(0);
                View badge = LayoutInflater.from(getActivity())
                        .inflate(R.layout.notification_badge, bottomNavigationMenuView, false);
                tv = (TextView) badge.findViewById(R.id.notification_badge);
                tv.setText(String.valueOf(GeneralPref.getRestroCount()));
                v.addView(badge);
            }

            // The chat count badges item index 1; the badge's frame is kept in
            // notificationFramlayout.
            if (GeneralPref.getChatCount()>0){
                String id = "check1" + GeneralPref.getChatCount();
                BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                BottomNavigationItemView v = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);
                View badge = LayoutInflater.from(getActivity())
                        .inflate(R.layout.notification_badge, bottomNavigationMenuView, false);
                notificationFramlayout = (FrameLayout) badge.findViewById(R.id.notificationFramlayout);
                tv = badge.findViewById(R.id.notification_badge);
                tv.setText(String.valueOf(GeneralPref.getChatCount()));
                v.addView(badge);
            }

            // The ATM count badges item index 2.
            if (GeneralPref.getAtm()>0){
                String id = "check2" + GeneralPref.getAtm();
                BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                BottomNavigationItemView v = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
                View badge = LayoutInflater.from(getActivity())
                        .inflate(R.layout.notification_badge, bottomNavigationMenuView, false);
                tv = (TextView) badge.findViewById(R.id.notification_badge);
                tv.setText(String.valueOf(GeneralPref.getAtm()));
                v.addView(badge);
            }

            String id = "count" + GeneralPref.getRestroCount();
            if (GeneralPref.getRestroCount()>0){
                BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                BottomNavigationItemView v = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(0);
                View badge = LayoutInflater.from(getActivity())
                        .inflate(R.layout.notification_badge, bottomNavigationMenuView, false);
                tv = (TextView) badge.findViewById(R.id.notification_badge);
                tv.setText(String.valueOf(GeneralPref.getRestroCount()));
                v.addView(badge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides the KYC alert card and the info icon. For KYC status "R" or "NA" the card shows only
     * when both saved flags are true, and otherwise the small info icon shows so the card can be
     * reopened. For any other status both are hidden. infoImageView and kycAlertRelativeLayout
     * must be looked up before this runs.
     */
    private void checkKyc() {
        if (GeneralPref.getKYC().equals("R") || GeneralPref.getKYC().equals("NA")) {
            // Both flags are set together by the info icon and cleared together by the close icon,
            // and CheckStatusBg sets the first to match the KYC status.
            if (BalancePref.getHideKycInfo() && BalancePref.getHideKycInfoState()) {
                kycAlertRelativeLayout.setVisibility(View.VISIBLE);
                infoImageView.setVisibility(View.GONE);
            } else {
                kycAlertRelativeLayout.setVisibility(View.GONE);
                infoImageView.setVisibility(View.VISIBLE);
            }
        } else {
            kycAlertRelativeLayout.setVisibility(View.GONE);
            infoImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the service tiles, the KYC views, the reward text and the swipe layout, and sets
     * this fragment as their click listener. It then applies the KYC state and shows the bank
     * notice, so onViewCreated must have assigned infoImageView before calling it.
     */
    private void initComponents(View view) {
        closeImageView = (ImageView) view.findViewById(R.id.closeImageView);
        showHidePasswordImageView = (AppCompatImageView) view.findViewById(R.id.showHidePasswordImageView);
        rewardPointsTextView = (TextView) view.findViewById(R.id.rewardPointsTextView);
        showCollectImageView = (AppCompatImageView) view.findViewById(R.id.showCollectImageView);
        phoneTopupLinearLayout = (LinearLayout) view.findViewById(R.id.phoneTopupLinearLayout);
        dataPackLinearLayout = (LinearLayout) view.findViewById(R.id.dataPackLinearLayout);
        tvLinearLayout = (LinearLayout) view.findViewById(R.id.tvLinearLayout);
        internetLinearLayout = (LinearLayout) view.findViewById(R.id.internetLinearLayout);
        waterLinearLayout = (LinearLayout) view.findViewById(R.id.waterLinearLayout);
        flightLinearLayout = (LinearLayout) view.findViewById(R.id.flightLinearlayout);
        movieLinearLayout = (LinearLayout) view.findViewById(R.id.movieLinearLayout);
        shareLinearLayout = (LinearLayout) view.findViewById(R.id.shareLinearLayout);
        creditCardLinearLayout = (LinearLayout) view.findViewById(R.id.creditCardLinearLayout);
        busLinearLayout = (LinearLayout) view.findViewById(R.id.busLinearLayout);
        schoolLinearLayout = (LinearLayout) view.findViewById(R.id.schoolLinearLayout);
        insuranceLinearLayout = (LinearLayout) view.findViewById(R.id.insuranceLinearLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        neaLinearLayout = (LinearLayout) view.findViewById(R.id.neaLinearLayout);
        kycAlertRelativeLayout = (CardView) view.findViewById(R.id.kycAlertLayout);
        fillKycLayout = (LinearLayout) view.findViewById(R.id.fillKycLayout);
        funLandLinearLayout = (LinearLayout) view.findViewById(R.id.funLandLinearLayout);
        showHidePasswordImageView.setOnClickListener(this);
        showCollectImageView.setOnClickListener(this);
        phoneTopupLinearLayout.setOnClickListener(this);
        dataPackLinearLayout.setOnClickListener(this);
        tvLinearLayout.setOnClickListener(this);
        internetLinearLayout.setOnClickListener(this);
        waterLinearLayout.setOnClickListener(this);
        flightLinearLayout.setOnClickListener(this);
        movieLinearLayout.setOnClickListener(this);
        shareLinearLayout.setOnClickListener(this);
        creditCardLinearLayout.setOnClickListener(this);
        busLinearLayout.setOnClickListener(this);
        schoolLinearLayout.setOnClickListener(this);
        insuranceLinearLayout.setOnClickListener(this);
        neaLinearLayout.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        fillKycLayout.setOnClickListener(this);
        funLandLinearLayout.setOnClickListener(this);
        view.findViewById(R.id.utilityLinearLayout).setOnClickListener(this);
        // Runs only after kycAlertRelativeLayout and fillKycLayout have been looked up above,
        // since checkKyc changes their visibility.
        checkKyc();
        // Every time the view is created, this shows the bank notice dialog, which can only be
        // closed with its proceed button.
        showBankNotice();

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimarySecond));
        // A pull starts a fresh CheckStatus; that task's onPostExecute clears the refreshing
        // indicator on success and in its catch block.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                new CheckStatus().execute();
            }
        });
        // Shows the last saved reward points at once; CheckStatus replaces the text when the
        // server answers.
        rewardPointsTextView.setText(BalancePref.getRewardPoint());
    }

    /**
     * Rebuilds the banner slider from the JSON array of image URLs that CheckStatusBg saved, so
     * banners show before any network reply. A null or empty saved string skips everything. A
     * saved "[]" parses to no elements, so no slides are added but auto-cycling still starts.
     */
    private void promotionImages() {
        if (GeneralPref.getBannerArray() != null && !GeneralPref.getBannerArray().isEmpty()) {
            ArrayList<String> images = new ArrayList<String>();
            try {
                JSONArray jsonArray = new JSONArray(GeneralPref.getBannerArray());
                // Each element is read as a string and becomes one image slide; for a saved array
                // of three URLs, three slides are added in order.
                for (int i = 0; i < jsonArray.length(); i++) {
                    images.add(jsonArray.getString(i));
                    final TextSliderView textSliderView = new TextSliderView(getActivity());
                    textSliderView.image(images.get(i));
                    promotionBanners.addSlider(textSliderView);

                }
                // Auto-cycling and the custom carousel animation are set only after all slides are
                // added.
                promotionBanners.startAutoCycle();
                promotionBanners.setCustomAnimation(new ChildCarouselAnimation());
                // Passing false lets the slider's parent go on intercepting touch events, so the
                // scroll container still receives its gestures while the banners cycle.
                promotionBanners.getParent().requestDisallowInterceptTouchEvent(false);
                promotionBanners.setClickable(false);
                SliderAnimated.SliderCallBack sliderCallBack = new SliderAnimated.SliderCallBack() {
                    @Override
                    public void Click_Pos(int Position) {

                    }

                    @Override
                    public void Click_Page(int Page) {

                    }
                };
                // The static bundle keeps the latest URL list under the key "bundle", the same key
                // CheckStatusBg overwrites.
                bundle.putStringArrayList("bundle", images);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Spins the view around its own centre from 0 to angle degrees. With angle 360, repeatcount
     * 100 and duration 500 ms, it runs up to 101 turns, about 50.5 seconds, unless it is replaced
     * sooner.
     */
    private void rotateImage(float angle, int repeatcount, ImageView imageView, int duration, Boolean cancel) {
        try {
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0, angle,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            rotateAnimation.setDuration(duration);
            rotateAnimation.setFillAfter(true);
            // A repeat count of 0 plays one turn; CheckStatus passes 100 to keep the icon spinning
            // for the whole request.
            rotateAnimation.setRepeatCount(repeatcount);
            imageView.startAnimation(rotateAnimation);
            // With cancel true the new animation is started and stopped at once. It replaces any
            // spin already running on the view, so this stops the refresh icon.
            if (cancel) {
                rotateAnimation.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the fingerprint setup screen only while GeneralPref records no biometric setup.
     */
    private void showBiometric() {
        if (!GeneralPref.getBiometric()) {
            Intent intent = new Intent(getActivity(), FingerPrintActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Static, so it is shared by every instance of this fragment and outlives any one view; it
     * always holds the most recent banner URL list.
     */
    private static Bundle bundle = new Bundle();


    /**
     * Renders the balance according to the saved hide-amount state. When getHideAmountState() is
     * true, the formatted available amount is shown with the filled show icon; otherwise the text
     * is masked as XXX.XX with the hide icon. Either way the opposite value is written through
     * setShowPassword, which onViewCreated reads.
     */
    private void showHidePassword() {
        // onResume calls this after onViewCreated, so on each resume this state decides the
        // balance text, whatever onViewCreated set.
        if (BalancePref.getHideAmountState()) {

            if (balance != null) {
                Decimalformate decimalformate = new Decimalformate();
                balance.setText(decimalformate.decimalFormate(BalancePref.getAvailableAmount()));
            }
            showHidePasswordImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_show_password_filled));
            // This flag is read in onViewCreated, which shows the amount when it is true.
            BalancePref.setShowPassword(false);
        } else {
            balance.setText("XXX.XX");
            showHidePasswordImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hide_password_filled));
            BalancePref.setShowPassword(true);
        }

    }

    /**
     * Shows the set-MPIN dialog only while GeneralPref records no MPIN. The dialog is attached to
     * the activity's fragment manager under the tag "MPIN".
     */
    private void showMPIN() {
        if (!GeneralPref.getMPin()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            SetMpinDialogFragment newFragment = new SetMpinDialogFragment();
            Bundle bundle = new Bundle();
            // The dialog receives isDashboard=true in its arguments.
            bundle.putBoolean("isDashboard", true);
            newFragment.setArguments(bundle);
            // Not cancelable, so back presses and outside taps leave the dialog on screen.
            newFragment.setCancelable(false);
            newFragment.show(fragmentManager, "MPIN");
        }
    }

    /**
     * Wires the bottom navigation bar found in view_view, which onViewCreated assigns before
     * calling this. Each item opens a screen: ATM and restaurants open BillPayActivity with id
     * "atm" or "deal", pay opens the merchant QR reader, and history opens the transaction list.
     * Shifting mode is then turned off by reflection.
     */
    @SuppressLint("RestrictedApi")
    public void buttonBar() {

        // This lookup repeats the one in onViewCreated, so the listener and the badges from
        // bottomNavigation are on the same view.
        bottomNavigationView = (BottomNavigationView) view_view.findViewById(R.id.bottom_navigation);
        // The menu item with id empty is made unclickable, so tapping it opens nothing.
        bottomNavigationView.findViewById(R.id.empty).setClickable(false);
        BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
                = new BottomNavigationView.OnNavigationItemSelectedListener() {

            @SuppressLint("RestrictedApi")
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // An item id not listed here falls through the switch and only returns false.
                switch (item.getItemId()) {
                    case R.id.atm:
                        Intent i = new Intent(getActivity(), BillPayActivity.class);
                        i.putExtra("id", "atm");
                        startActivity(i);

                        break;
                    case R.id.pay:
                        Intent s = new Intent(getActivity(), ReadMerchantQRActivity.class);
                        startActivity(s);
                        break;
                    case R.id.restaurants:

                        try {
                            Intent intent = new Intent(getActivity(), BillPayActivity.class);
                            intent.putExtra("id", "deal");
                            startActivity(intent);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }


                        break;
                    case R.id.history:
                        Intent k = new Intent(getActivity(), TransactionHistoryActivity.class);
                        requireActivity().startActivity(k);
                        break;
                }
                // Returning false tells the navigation view not to mark the tapped item as
                // selected, so the bar stays on its current item after an activity is opened.
                return false;
            }

        };
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The item views are children of the menu view, the navigation view's first child, which
        // the cast here assumes.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        // The loop sits inside the try, so if mShiftingMode cannot be found or set, the items
        // neither have shifting turned off nor are re-checked.
        try {
            Field shiftingMode = bottomNavigationMenuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(bottomNavigationMenuView, false);
            for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
                item.setShifting(false);
                item.setChecked(item.getItemData().isChecked());

            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helper that disables shifting mode on any BottomNavigationView by the same reflection
     * as buttonBar. It then sets the private field back to inaccessible. Missing-field and access
     * errors are ignored without output; a SecurityException is not caught and reaches the caller.
     */
    public static class BottomNavigationViewHelper {
        @SuppressLint("RestrictedApi")

        public static void disableShiftMode(BottomNavigationView view) {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
            try {
                Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
                shiftingMode.setAccessible(true);
                shiftingMode.setBoolean(menuView, false);
                // Access is turned off again after the write; the value already written stays.
                shiftingMode.setAccessible(false);
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);

                    //noinspection RestrictedApi
                    item.setShifting(false);
                    // set once again checked value, so view will be updated

                    //noinspection RestrictedApi
                    item.setChecked(item.getItemData().isChecked());
                }
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * One-time profile sync run only while CustomerApplication.open is set. It posts the ids and
     * location, then saves the name, MPIN, KYC, counts, biometric and payment flags. It rebuilds
     * the badges and banners and chains a CheckStatus run whether or not parsing worked.
     */
    class CheckStatusBg extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI networkAPIObj = new NetworkAPI();
            JSONObject j = new JSONObject();
            // Stays null on failure, which makes the JSON parse in onPostExecute throw, so that
            // whole block is skipped.
            String response = null;
            try {
                j.put("app_id", app_id);
                j.put("cust_id", cust_id);
                j.put("lat", LatLngPref.getLat());
                j.put("lng", LatLngPref.getLng());
                String request = "doInBackground: " + j;
                // Sends app_id, cust_id, lat and lng as one JSON body and returns the raw reply
                // text.
                response = NetworkAPI.sendHTTPData("https://prod.calleza.net/QPay.svc/checkmystatusbg", j);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // adUrl is read before anything is stored, so a reply without that array changes
                // no preferences and no banners.
                JSONObject jObj = new JSONObject(response);
                JSONObject getPRofileResult = jObj.getJSONObject("checkmystatusbgResult");
                // Kept for the banner rebuild below, after the badges are refreshed.
                JSONArray refAdUrl = getPRofileResult.getJSONArray("adUrl");
                GeneralPref.setName(getPRofileResult.getString("cust_name"));
                // Null when the fragment was recreated through the no-argument constructor; the
                // name is still saved in GeneralPref.
                if (setName != null) {
                    setName.setName(getPRofileResult.getString("cust_name"));
                }
                String name = "cust_name: " + GeneralPref.getName();
                // The MPIN flag is stored before the resp_code check, so it is updated even when
                // resp_code is not "00".
                GeneralPref.setMPin(getPRofileResult.getBoolean("is_mpin_set"));
                // Only a resp_code of "00" updates the cashback, KYC, counts, biometric, payment
                // flags and profile image; the badges, banners and rebate below are updated for
                // any resp_code.
                if (getPRofileResult.getString("resp_code").equals("00")) {
                    if (GeneralPref.getMPin()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMPIN();
                            }
                        });

                    }
                    // optString is used for rebate here, so a missing key stores an empty string;
                    // the later getString for rebate throws instead.
                    GeneralPref.setCashback(getPRofileResult.optString("rebate"));
                    GeneralPref.setKYC(getPRofileResult.getString("kyc_status"));

                    // Store whether kyc info will be shown to user in future as well.
                    if (GeneralPref.getKYC().equals("R") || GeneralPref.getKYC().equals("NA")) {
                        BalancePref.setHideKycInfo(true);
                    } else {
                        BalancePref.setHideKycInfo(false);
                    }
                    // Saves the ATM, chat, restaurant and taxi counts, KYC status and bank-deposit
                    // flag in one call; bottomNavigation reads these counts when it runs below.
                    GeneralPref.setPrefCount(getPRofileResult.getInt("atm_count"),
                            getPRofileResult.getString("kyc_status"), getPRofileResult.getInt("newChatMessageCount"),
                            getPRofileResult.getInt("number_of_restro"), getPRofileResult.getInt("taxiCount"),
                            getPRofileResult.getBoolean("allow_bank_deposit"));
                    GeneralPref.setRestroCount(getPRofileResult.getInt("number_of_restro"));
                    GeneralPref.setMPin(getPRofileResult.getBoolean("is_mpin_set"));
                    GeneralPref.setBiometric(getPRofileResult.getBoolean("is_biometric_set"));
                    GeneralPref.setInternationalPayment(getPRofileResult.getBoolean("is_int_txn_enabled"));
                    String KYC = "" + GeneralPref.getRestroCount();

                    String adUrl = "onPostExecute: " + getPRofileResult.getString("image_url");
                    try {
                        // The cast assumes MainActivity hosts this fragment; any other host, or a
                        // detached fragment, throws and is caught, so only the profile image load
                        // is skipped.
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.loadImg(getPRofileResult.getString("image_url"));

                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }

                // Redraws the badges from the counts just saved, each added as a new view on its
                // menu item.
                bottomNavigation();
                GeneralPref.getNoofRestro();
                String l = "check2" + response;
                ArrayList<String> images = new ArrayList<String>();

                JSONArray jarray = new JSONArray();
                // Clears existing slides first so the banner set matches the server list exactly.
                promotionBanners.removeAllSliders();
                // Each URL becomes a slide and is copied into jarray; for an adUrl of two URLs,
                // two slides are added and a two-element JSON array is saved.
                for (int i = 0; i < refAdUrl.length(); i++) {
                    GeneralPref.setBannerArray(null);
                    images.add(refAdUrl.getString(i));
                    final TextSliderView sliderView = new TextSliderView(getActivity());
                    sliderView.image(images.get(i));
                    promotionBanners.addSlider(sliderView);
                    jarray.put(refAdUrl.getString(i));
                }

                bundle.putStringArrayList("bundle", images);
                // Saved as JSON text so promotionImages can rebuild the same slides on the next
                // view creation, before any network reply.
                GeneralPref.setBannerArray(jarray.toString());
                // The page indicator is hidden for banners loaded from the server.
                promotionBanners.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                promotionBanners.startAutoCycle();
                promotionBanners.setCustomAnimation(new ChildCarouselAnimation());
                promotionBanners.getParent().requestDisallowInterceptTouchEvent(false);
                GetdealData getdealData = new GetdealData();

                GeneralPref.setRebate(getPRofileResult.getString("rebate"));
                url.add(getdealData);
                // Reapplies the KYC card and icon, since kyc_status and the hide flag may have
                // just changed.
                checkKyc();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            // Runs even when parsing failed, using whatever MPIN flag is saved, and offers to set
            // one.
            if (!GeneralPref.getMPin()) {
                showMPinNotice("Notice", "Please add your 4 digit mpin to make transaction more secure.");
            }
            // Always chains the balance check, so after this task a CheckStatus also runs, in
            // addition to the one onResume starts.
            new CheckStatus().execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.HCELinearLayout:
                Intent d5 = new Intent(getActivity(), CardActivity.class);
                getActivity().startActivity(d5);
                break;
            case R.id.load_balance:
                Intent k = new Intent(getActivity(), LoadFundActivity.class);
                startActivity(k);
                break;
            case R.id.request_money:
                Intent l = new Intent(getActivity(), WithDrawablActivity.class);
                startActivity(l);
                break;
            case R.id.scanBttn:
                Intent u = new Intent(getActivity(), ScanActivity.class);
                startActivity(u);
                break;
            case R.id.send_money:
                Intent m = new Intent(getActivity(), SendMoneyActivity.class);
                startActivity(m);
                break;
            // The header my-code icon and the collect icon open the same bottom sheet, built with
            // the current ids.
            case R.id.my_code:
            case R.id.showCollectImageView:
                myCodeBottomSheet = new MyCodeBottomSheet(cust_id, app_id);
                myCodeBottomSheet.show(getFragmentManager(), "mycode");
                break;
            case R.id.collect:
                myCodeBottomSheet = new MyCodeBottomSheet(cust_id, app_id);
                myCodeBottomSheet.show(getFragmentManager(), "mycode");
            case R.id.refresh:
                new CheckStatus().execute();
                break;
            case R.id.CITLinearLayout:
                Intent fi = new Intent(getActivity(), EntertaintActivity.class);
                fi.putExtra("isFromEvents", true);
                getActivity().startActivity(fi);
                break;
            // Opens the same screen with the same extra as the CIT tile.
            case R.id.insuranceLinearLayout:
                Intent inp = new Intent(getActivity(), EntertaintActivity.class);
                inp.putExtra("isFromEvents", true);
                getActivity().startActivity(inp);
                break;
            case R.id.creditCardLinearLayout:
                Intent inte = new Intent(getActivity(), CreditCardActivity.class);
                getActivity().startActivity(inte);
                break;
            // Uses the isFromAdapter extra, unlike the two event tiles above.
            case R.id.busLinearLayout:
                Intent in = new Intent(getActivity(), EntertaintActivity.class);
                in.putExtra("isFromAdapter", true);
                getActivity().startActivity(in);
                break;
            case R.id.phoneTopupLinearLayout:
                Intent internt = new Intent(getActivity(), PhonePayActivity.class);
                internt.putExtra("Phone", true);
                getActivity().startActivity(internt);
                break;
            case R.id.neaLinearLayout:
                Intent b = new Intent(getActivity(), BillPayActivity.class);
                b.putExtra("id", "nea");
                getActivity().startActivity(b);
                break;
            case R.id.tvLinearLayout:
                Intent intent = new Intent(getActivity(), InternetPayActivity.class);
                intent.putExtra("tv", true);
                getActivity().startActivity(intent);
                break;
            case R.id.dataPackLinearLayout:
                Intent int8 = new Intent(getActivity(), DataPackActivity.class);
                getActivity().startActivity(int8);
                break;
            case R.id.waterLinearLayout:
                Intent in3 = new Intent(getActivity(), KhanepaniActivity.class);
                in3.putExtra("tv", true);
                getActivity().startActivity(in3);
                break;
            case R.id.internetLinearLayout:
                Intent int3 = new Intent(getActivity(), InternetPayActivity.class);
                getActivity().startActivity(int3);
                break;

            case R.id.movieLinearLayout:
                Intent int7 = new Intent(getActivity(), MovieActivity.class);
                getActivity().startActivity(int7);


                break;
            case R.id.schoolLinearLayout:
                Intent int9 = new Intent(getActivity(), SchoolActivity.class);
                getActivity().startActivity(int9);
                break;
            case R.id.flightLinearlayout:
                Intent int10 = new Intent(getActivity(), FlightMainActivity.class);
                getActivity().startActivity(int10);
                break;
            case R.id.shareLinearLayout:
                Intent int11 = new Intent(getActivity(), ShareActivity.class);
                getActivity().startActivity(int11);
                break;
            case R.id.utilityLinearLayout:
                startActivity(new Intent(getActivity(), UtilitybillPay.class));
                break;
            case R.id.funLandLinearLayout:
                startActivity(new Intent(getActivity(), FunLandMenuActivity.class));
                break;
            // Toggles the saved hide-amount state first, then redraws the balance from the new
            // state.
            case R.id.showHidePasswordImageView:
                if (BalancePref.getHideAmountState()) {
                    BalancePref.setHideAmountSate(false);
                } else {
                    BalancePref.setHideAmountSate(true);
                }
                showHidePassword();
                break;
            // Clears both KYC flags, so later checkKyc calls keep the card hidden and show the
            // info icon until that icon is tapped.
            case R.id.closeImageView:
                kycAlertRelativeLayout.setVisibility(View.GONE);
                infoImageView.setVisibility(View.VISIBLE);
                BalancePref.setHideKycInfo(false);
                BalancePref.setHideKycInfoState(false);
                break;
            case R.id.fillKycLayout:
                Intent intentt = new Intent(getActivity(), BillPayActivity.class);
                intentt.putExtra("id", "kycDetails");
                startActivity(intentt);
                break;
            // Sets both flags, the only way here that both become true together, so checkKyc keeps
            // the card visible afterward.
            case R.id.infoImageView:
                kycAlertRelativeLayout.setVisibility(View.VISIBLE);
                infoImageView.setVisibility(View.GONE);
                BalancePref.setHideKycInfo(true);
                BalancePref.setHideKycInfoState(true);
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getQPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        getQPayCustomerDatabase.getReadableDatabase();
        getQPayCustomerDatabase.getWritableDatabase();
        // cust_id and app_id are the identity fields sent in both status requests and passed to
        // the my-code sheet.
        cust_id = getQPayCustomerDatabase.getCustomerID();
        app_id = getQPayCustomerDatabase.getKeyAppId();
        // The stored name is first and last name joined by one space, as in "A" and "B" giving "A
        // B"; CheckStatusBg later replaces it with cust_name from the server.
        GeneralPref.setName(getQPayCustomerDatabase.getUserNameFirst() + " " + getQPayCustomerDatabase.getUserNameLast());
        GeneralPref.setPhone(getQPayCustomerDatabase.getCustomerPhone());
        setHasOptionsMenu(true);
        GeneralPref.setAppId(app_id);
        GeneralPref.setCustId(cust_id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_activity_fragment, container, false);
        return view;
    }

    /**
     * Every return to the dashboard starts a balance check and redraws the masked or shown
     * balance, the KYC views and the saved reward points. It depends on onViewCreated having
     * looked up balance and rewardPointsTextView first.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The refresh icon spins until this request's onPostExecute stops it.
        new CheckStatus().execute();
        // Runs after onViewCreated's own balance text, so on each resume this decides what the
        // balance shows.
        showHidePassword();
        checkKyc();
        rewardPointsTextView.setText(BalancePref.getRewardPoint());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Writes the ids already saved in onCreate again, so GeneralPref holds them once the view
        // exists.
        GeneralPref.setAppId(app_id);
        GeneralPref.setCustId(cust_id);

        qpayIcon = view.findViewById(R.id.qpay_icon);
        upiIcon = view.findViewById(R.id.upi_icon);
        scanBttn = view.findViewById(R.id.scanBttn);
        payBillRecyclerView = view.findViewById(R.id.payBillRecyclerView);
        bookRecyclerView = view.findViewById(R.id.bookRecyclerView);
        payBtnReal = view.findViewById(R.id.pay_btnReal);
        imageRound = (RelativeLayout) view.findViewById(R.id.imgLinear);
        shimmerContainer = (FrameLayout) view.findViewById(R.id.shimmerLayoutReal);


        loadBalance = (LinearLayout) view.findViewById(R.id.load_balance);
        loadBalance.setOnClickListener(this);
        sendMoney = (LinearLayout) view.findViewById(R.id.send_money);
        sendMoney.setOnClickListener(this);
        withdrawMoney = (LinearLayout) view.findViewById(R.id.request_money);
        CITLinearLayout = (LinearLayout) view.findViewById(R.id.CITLinearLayout);
        withdrawMoney.setOnClickListener(this);
        collect = (LinearLayout) view.findViewById(R.id.collect);
        // Looked up here, before initComponents, because checkKyc inside it changes this icon's
        // visibility.
        infoImageView = (ImageView) view.findViewById(R.id.infoImageView);
        collect.setOnClickListener(this);
        scanBttn.setOnClickListener(this);
        CITLinearLayout.setOnClickListener(this);

        HCELinearLayout = (LinearLayout) view.findViewById(R.id.HCELinearLayout);
        HCELinearLayout.setOnClickListener(this);

        infoImageView.setOnClickListener(this);
        balance = (TextView) view.findViewById(R.id.balance_main);

        Decimalformate decimalformate = new Decimalformate();
        balance.setText(decimalformate.decimalFormate(BalancePref.getAvailableAmount()));
        // Needs balance assigned above, since later calls write to it.
        initComponents(view);
        llmoney = (LinearLayout) view.findViewById(R.id.ll_money);
        promotionBanners = (SliderAnimated) view.findViewById(R.id.sliderDashboard);

        card = (CardView) view.findViewById(R.id.card_ie);
        card.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progressBar);
        // Must come before bottomNavigation, which reads this field to place the badges.
        bottomNavigationView = (BottomNavigationView) view.findViewById(R.id.bottom_navigation);
        bottomNavigation();

        // refresh and myCode are null with the no-argument constructor; the catch lets the rest of
        // the setup go on.
        try {
            refresh.setOnClickListener(this);
            myCode.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // buttonBar reads view_view, so it has to be assigned before that call.
        view_view = view;

        url = new ArrayList<>();

        // Attaches the navigation listener and turns off shifting mode on the bar the badges were
        // just added to.
        buttonBar();

        Animation anim_shine = AnimationUtils.loadAnimation(getContext(), R.anim.shine);
        Animation anim_shine_through = AnimationUtils.loadAnimation(getContext(), R.anim.shine_through);

        AnimationSet animationSet = new AnimationSet(false); //false indication shouldn't share interpolator

        animationSet.addAnimation(anim_shine);
        animationSet.addAnimation(anim_shine_through);
        payBtnReal.startAnimation(animationSet);


        // The profile sync runs only while this application-wide flag is true, and the flag is
        // cleared right after.
        if (CustomerApplication.open) {
            new CheckStatusBg().execute();
        }

        // Cleared after the check, so view recreations that follow do not repeat the background
        // sync unless the flag is set true again elsewhere.
        CustomerApplication.open = false;

        payBtnReal.setOnClickListener(e -> {
            Intent s = new Intent(getActivity(), ReadMerchantQRActivity.class);
            startActivity(s);
        });

        // Loads the screen title strings from resources; onViewCreated ends without reading them.
        mTitles = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.ld_activityScreenTitles)));


        // Shows the banners cached by an earlier CheckStatusBg straight away, without waiting for
        // the network.
        promotionImages();
        // Shows the amount when getShowPassword() is true and masks it otherwise; onResume redraws
        // it right after from the hide-amount state.
        if (BalancePref.getShowPassword()) {
            if (balance != null) {
                Decimalformate decimalformate1 = new Decimalformate();
                balance.setText(decimalformate1.decimalFormate(BalancePref.getAvailableAmount()));
            }
        } else {
            balance.setText("XXX.XX");
        }

    }

    /**
     * Shows the bank notice layout in a dialog that only its proceed button dismisses. After
     * show(), the window is sized to 320 by 340 density-independent units and centred.
     */
    public void showBankNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = getLayoutInflater().inflate(R.layout.banknotice, null);
        TextView text = layout.findViewById(R.id.dialog_msg);
        TextView title = layout.findViewById(R.id.title);
        builder.setView(layout);
        // Not cancelable, so back presses and outside taps do not dismiss it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // A transparent window background means only the inflated layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window attributes are copied and resized after show(), so the new size applies to
        // the window that show() created.
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Sizes scale with screen density: at density 2.0 the dialog is 640 by 680 pixels, and at
        // 1.5 it is 480 by 510.
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (320 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows a two-button prompt with the given title and message; proceed dismisses it and may
     * open fingerprint setup, while cancel only dismisses. Its size and centring match the bank
     * notice.
     */
    public void showBiometricsNotice(String titl, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = getLayoutInflater().inflate(R.layout.dialog_biometrics_notice, null);
        TextView text = layout.findViewById(R.id.text_title);
        TextView title = layout.findViewById(R.id.title);
        title.setText(titl);
        text.setText(msg);
        builder.setView(layout);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens fingerprint setup only if GeneralPref shows no biometric setup yet.
                showBiometric();
            }
        });
        // The second button closes the prompt without opening anything.
        layout.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (320 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows a one-button prompt with the given title and message, asking the user to set an MPIN.
     * Its only button dismisses it and calls showMPIN. CheckStatusBg shows it whenever the saved
     * MPIN flag is false after its reply.
     */
    public void showMPinNotice(String titl, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = getLayoutInflater().inflate(R.layout.dialog_mpin_notice, null);
        TextView text = layout.findViewById(R.id.dialog_msg);
        TextView title = layout.findViewById(R.id.title);
        title.setText(titl);
        text.setText(msg);
        builder.setView(layout);
        // With no cancel button and cancelable off, proceed is the only way to close the prompt.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // showMPIN checks the saved MPIN flag again before opening the dialog.
                showMPIN();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (320 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * The side-menu callbacks are required by the listener interface and take no action here.
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {
    }

    @Override
    public void onFooterClicked() {
    }

    @Override
    public void onHeaderClicked() {
    }

    /**
     * Fetches the balance and account status. It spins the refresh icon while running. A status
     * and resp_code of "00" store the balance, bonus and reward points and redraw them. The NB, UA
     * and S results hide the toolbar, lock the side menu with argument 2, and replace the
     * container with a negative-balance, unauthorized or suspended screen.
     */
    public class CheckStatus extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request and starts a spin of up to about 50
            // seconds on the refresh icon.
            rotateImage(360f, 100, refresh, 500, false);
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("app_id", app_id);
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                String request = "check ip : " + jsonObject;
                NetworkAPI networkAPIObj = new NetworkAPI();
                String result = NetworkAPI.sendHTTPData("https://prod.calleza.net/QPay.svc/checkmystatus", jsonObject);
                String as = "check ip : " + jsonObject;
                return result;
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            // Null is returned after any exception, and onPostExecute handles that as a parse
            // failure.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A zero-repeat rotation started and cancelled at once replaces the long spin from
            // onPreExecute and halts the icon.
            rotateImage(360f, 0, refresh, 500, true);
            try {
                // The indicator is cleared here before parsing; the catch below clears it again
                // for failures.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A null result throws here, which jumps to the catch and leaves every stored
                // balance as it was.
                JSONObject jsonObject = new JSONObject(result);
                String s = "jsonObject : " + jsonObject;
                JSONObject jObj = jsonObject.getJSONObject("checkmystatusResult");
                String statusCode = jObj.getString("status");
                // The status field is checked first; resp_code is only read when status is "00". A
                // status of S is matched in any letter case, while UA must match exactly.
                if (statusCode.equals("00")) {
                    String respCode = jObj.getString("resp_code");
                    if (respCode.equals("00")) {
                        // The server balance is saved raw as the wallet amount and overwritten
                        // just below as the available amount.
                        BalancePref.setAvailableAmount(jObj.getString("avail_bal"));
                        BalancePref.setWalletAmount(jObj.getString("avail_bal"));
                        Decimalformate decimalformate = new Decimalformate();
                        // The stored available amount ends up as its formatted text, which later
                        // displays format again.
                        BalancePref.setAvailableAmount(decimalformate.decimalFormate(jObj.getString("avail_bal")));

                        // The deposit progress and hold amounts are reset to "0.0" on every
                        // successful check.
                        BalancePref.setDepositeProgress("0.0");
                        BalancePref.setHoldAmount("0.0");
                        BalancePref.setBonusAmount(jObj.getString("bonus"));
                        BalancePref.setRewardPoint(jObj.getString("reward_point"));
                        // Uses the same hide-amount state as showHidePassword to choose between
                        // the amount and the mask.
                        if (BalancePref.getHideAmountState()) {
                            if (balance != null) {
                                Decimalformate decimalformate1 = new Decimalformate();
                                balance.setText(decimalformate1.decimalFormate(BalancePref.getAvailableAmount()));
                            }
                        } else {
                            balance.setText("XXXX.XX");
                        }
                        rewardPointsTextView.setText(jObj.getString("reward_point"));

                    } else if (respCode.equals("NB")) {
                        // The toolbar is hidden before the swap so the replacement screen shows
                        // without the dashboard header.
                        if (toolbar != null) toolbar.setVisibility(View.GONE);
                        if (duoLock != null) duoLock.lockNavigation(2);
                        try {
                            // Replacing R.id.container removes this dashboard from the container;
                            // the commit throws if the fragment is already detached, and the catch
                            // just prints it.
                            Fragment checkStatus = new Negativebalancefragment();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, checkStatus).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (respCode.equals("UA")) {
                        // An unauthorized resp_code locks the side menu and replaces the container
                        // the same way as a negative balance, with the unauthorized screen.
                        if (toolbar != null) toolbar.setVisibility(View.GONE);
                        if (duoLock != null) duoLock.lockNavigation(2);

                        try {
                            Fragment checkStatus = new Unauthorizeuser();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, checkStatus).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (respCode.equals("S")) {
                        // A suspended resp_code locks the menu and swaps in the suspended screen,
                        // as a status of S does below.
                        if (duoLock != null) duoLock.lockNavigation(2);
                        if (toolbar != null) toolbar.setVisibility(View.GONE);
                        try {
                            Fragment checkStatus = new SuspendedUserFragment();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, checkStatus).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (statusCode.equalsIgnoreCase("S")) {

                    // A status of S is handled like a resp_code of S, with the same lock and
                    // suspended screen.
                    if (duoLock != null) duoLock.lockNavigation(2);
                    if (toolbar != null) toolbar.setVisibility(View.GONE);
                    try {
                        Fragment checkStatus = new SuspendedUserFragment();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, checkStatus).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (statusCode.equals("UA")) {
                    // A status of UA gets the same lock and unauthorized screen as a resp_code of
                    // UA.
                    if (duoLock != null) duoLock.lockNavigation(2);
                    if (toolbar != null) toolbar.setVisibility(View.GONE);
                    try {
                        Fragment checkStatus = new Unauthorizeuser();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, checkStatus).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception exp) {
                // Any parse or view error lands here; the indicator is cleared again in case the
                // failure came before the check above.
                exp.printStackTrace();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }
}
