/*
 * Shows nearby shops grouped into four categories, along with the user's balance and a bottom tab
 * bar leading to other screens. When the view is created it binds the views and builds the tab
 * bar. Once location permission is held, it asks the fused location client for the last known
 * position. That position is saved to LatLngPref, and the NearByShop task posts it to the server
 * with the stored customer and app ids. The reply is sorted into four per-category lists whose
 * sizes fill the count labels, and tapping a category passes its list to NearbyShopListActivity;
 * an error code or any parse failure shows a dialog that swaps in MainFragmentNotCall.
 */
package net.calleza.QPay.NearByShop;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

import net.calleza.QPay.Chat.ChatActivity;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FragmentCollection.MainFragment;
import net.calleza.QPay.FragmentCollection.MainFragmentNotCall;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.NearByTaxi.NearTaxiActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Resturant.ResturantActivity;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyShopFragment extends Fragment implements View.OnClickListener {

    /**
     * Both ids are loaded once in onCreate from the local customer database and are sent with
     * every shop request.
     */
    String customerId,appId;
    QPayCustomerDatabase customerDatabase;
    TextView balanceText,foodCountText,fashionCountText,miscCountText,entertainmentCountText;
    /**
     * Created in shopLocation just before the last-location query, so it stays null until that
     * method runs.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Shared by the task's onPreExecute, which creates and shows it, and onPostExecute, which
     * dismisses it on both the success path and the error path.
     */
    QPayProgressDialog progressDialog;
    SharedPreferences preferences;
    /**
     * The same name is passed as a literal when the preferences are opened in onViewCreated.
     */
    public static final String MY_PREFS_NAME = "Mybalance";
    AHBottomNavigation bottomNavigation;
    /**
     * These lists are filled only by NearByShop.onPostExecute and read by onClick. Each stays
     * empty until a response arrives, so a tap before then shows the snackbar instead of opening
     * the list.
     */
    ArrayList<Shop> fashionShops = new ArrayList<>();
    ArrayList<Shop> foodShops = new ArrayList<>();
    ArrayList<Shop> entertainmentShops = new ArrayList<>();
    ArrayList<Shop> miscShops = new ArrayList<>();
    LinearLayout foodLayout,
            fashionLayout,
            entertainmentLayout,
            miscLayout ;

    /**
     * Builds the five-tab bar. Tab positions follow the order of the addItem calls, not the
     * variable names: position 0 is home, 1 chat, 2 restaurant, 3 ATM and 4 taxi. Both the badge
     * indexes and onTabSelected depend on that order.
     */
    public void buttonBar(View v) {
        bottomNavigation = (AHBottomNavigation) v.findViewById(R.id.bottom_navigation);
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.tab_0, R.drawable.ic_action_footer_home_tab, R.color.colorPrimary);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.tab_3, R.drawable.ic_action_chat_tab, R.color.colorPrimary);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.tab_2, R.drawable.ic_action_button_car, R.color.colorPrimary);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.tab_4, R.drawable.ic_nearby_atm_tab, R.color.colorPrimary);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem(R.string.tab_5, R.drawable.ic_action_restaurant_tab, R.color.colorPrimary);

        // Add items
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        // Adding item5 third puts the restaurant tab at position 2, and adding item3 last puts the
        // car tab at position 4. Reordering these calls shifts every badge index and branch below.
        bottomNavigation.addItem(item5);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item3);
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#cfe1fa"));
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(Color.parseColor("#F63D2B"));
        bottomNavigation.setInactiveColor(Color.parseColor("#cfe1fa"));
        bottomNavigation.setCurrentItem(0);
        bottomNavigation.setForceTint(false);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setColored(true);
        // Badge counts come from GeneralPref. An exception while reading them is logged and leaves
        // the later badges unset, but the rest of the bar setup still runs.
        try {
            if (GeneralPref.getChatCount() > 0) {
                bottomNavigation.setNotification(String.valueOf(GeneralPref.getChatCount()), 1);
            }
            // The taxi badge goes on position 4 and the ATM badge on position 3, matching the
            // addItem order above.
            if (GeneralPref.getTaxi() > 0)
                bottomNavigation.setNotification(String.valueOf(GeneralPref.getTaxi()), 4);
            if (GeneralPref.getAtm() > 0)
                bottomNavigation.setNotification(String.valueOf(GeneralPref.getAtm()), 3);
            // The restaurant badge, like the other badges, appears for any count above 0.
            if (GeneralPref.getNoofRestro() > 0)
                bottomNavigation.setNotification(String.valueOf(GeneralPref.getNoofRestro()), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));
        // Set listeners
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {


            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    Bundle bndlAnimation =
                            ActivityOptions.makeCustomAnimation(getContext(), R.anim.animation_one_activity,
                                    R.anim.animation_two_activity).toBundle();
                    getActivity().startActivity(intent, bndlAnimation);
                } else if (position == 1) {
                    // Only the chat branch catches a NullPointerException, so a failure there is
                    // logged instead of propagating.
                    try {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        Bundle bndlAnimation =
                                ActivityOptions.makeCustomAnimation(getContext(), R.anim.animation_one_activity,
                                        R.anim.animation_two_activity).toBundle();
                        getActivity().startActivity(intent, bndlAnimation);
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    }
                } else if (position == 2) {
                    Intent intent = new Intent(getActivity(), ResturantActivity.class);
                    Bundle bndlAnimation =
                            ActivityOptions.makeCustomAnimation(getContext(), R.anim.animation_one_activity,
                                    R.anim.animation_two_activity).toBundle();
                    startActivity(intent, bndlAnimation);
                } else if (position == 3) {
                    // The ATM tab also opens MainActivity, but adds the integer extra Check set to
                    // 7, which is what separates it from the home tab's plain intent.
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("Check", 7);
                    Bundle bndlAnimation =
                            ActivityOptions.makeCustomAnimation(getActivity(), R.anim.animation_one_activity,
                                    R.anim.animation_two_activity).toBundle();
                    getActivity().startActivity(intent, bndlAnimation);
                } else if (position == 4) {
                    Intent intent = new Intent(getActivity(), NearTaxiActivity.class);
                    Bundle bndlAnimation =
                            ActivityOptions.makeCustomAnimation(getActivity(), R.anim.animation_one_activity,
                                    R.anim.animation_two_activity).toBundle();
                    startActivity(intent, bndlAnimation);
                }
                return true;
            }
        });
    }

    /**
     * Shows a non-cancelable dialog with the given title and message and a single OK button.
     * Pressing OK dismisses it and replaces the fragment container's content with
     * MainFragmentNotCall, so the user leaves this screen after any failure.
     */
    public void dialogFailure(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView dialog_title = (TextView) dialogView.findViewById(R.id.title);
        TextView btn = (TextView) dialogView.findViewById(R.id.proceed_txt);
        btn.setText("OK");
        dialog_title.setText(title);
        dialog_msg.setText(msg);
        builder.setView(dialogView);
        // With cancelable turned off, back presses and outside taps do not close the dialog, so OK
        // is the only way out.
        builder.setCancelable(false);
        final Dialog ad = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                getFragmentManager().beginTransaction().replace(R.id.fragment, new MainFragmentNotCall()).commit();
            }
        });
        ad.show();
        // The window size is set after show(). The current attributes are copied, and only width,
        // height and gravity are overridden.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(ad.getWindow().getAttributes());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sizes are given in dp and scaled by display density. At a density of 2.0 the dialog is
        // 640 by 680 pixels; at 3.0 it is 960 by 1020.
        int width = (int) (320 * metrics.density);
        layoutParams.width = width;
        int height = (int) (340 * metrics.density);
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        ad.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.food:
                if (foodShops.size() > 0) {
                    Intent myList = new Intent(getActivity(), NearbyShopListActivity.class);
                    // The ArrayList goes in through the Serializable overload of putExtra, so each
                    // Shop in it must be serializable when the intent is written.
                    myList.putExtra("mylist", foodShops);
                    myList.putExtra("category_name", "Food");
                    myList.putExtra("size", String.valueOf(foodShops.size()));
                    startActivity(myList);
                } else
                    new Utility().showSnackbar(view, "There are no nearby shops found around you.");
                break;
            case R.id.fashion:
                if (fashionShops.size() > 0) {
                    Intent myList = new Intent(getActivity(), NearbyShopListActivity.class);
                    myList.putExtra("mylist", fashionShops);
                    myList.putExtra("category_name", "Fashion");
                    myList.putExtra("size", String.valueOf(fashionShops.size()));
                    startActivity(myList);
                } else
                    new Utility().showSnackbar(view, "There are no nearby shops found around you.");
                break;
            case R.id.ent:
                if (entertainmentShops.size() > 0) {
                    Intent myList = new Intent(getActivity(), NearbyShopListActivity.class);
                    myList.putExtra("mylist", entertainmentShops);
                    myList.putExtra("category_name", "Entertainment");
                    myList.putExtra("size", String.valueOf(entertainmentShops.size()));
                    startActivity(myList);
                } else
                    new Utility().showSnackbar(view, "There are no nearby shops found around you.");
                break;
            case R.id.misc:
                if (miscShops.size() > 0) {
                    Intent myList = new Intent(getActivity(), NearbyShopListActivity.class);
                    myList.putExtra("mylist", miscShops);
                    myList.putExtra("category_name", "Miscellaneous");
                    myList.putExtra("size", String.valueOf(miscShops.size()));
                    startActivity(myList);
                } else
                    new Utility().showSnackbar(view, "There are no nearby shops found around you.");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the customer id and app id before any view exists, so they are ready when the shop
        // request is built. getReadableDatabase is called first to open the database.
        super.onCreate(savedInstanceState);
        customerDatabase = new QPayCustomerDatabase(getContext());
        customerDatabase.getReadableDatabase();
        customerId = customerDatabase.getCustomerID();
        appId = customerDatabase.getKeyAppId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearby_shop, container, false);
    }

    double latitude, longitude;

    @Override
    public void onResume() {
        // Runs on every resume. The root view takes focus so that it receives key events. A back
        // key is acted on only at ACTION_UP, so one press triggers once: it replaces this fragment
        // with MainFragment carrying the argument id 1 and resets the activity title. Other keys
        // and the down event return false and pass on.
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment f = new MainFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment, f);
                    Bundle b=new Bundle();
                    b.putInt("id",1);
                    f.setArguments(b);
                    ft.commit();
                    getActivity().setTitle("PayApp");
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        // The host must be MainActivity, because the activity is cast directly to set the toolbar
        // text and icons.
        super.onViewCreated(v, savedInstanceState);
        ((MainActivity) getActivity()).setToolbar_text("Nearby Shop");
        ((MainActivity) getActivity()).showHomeLogo(true);
        ((MainActivity) getActivity()).setRightIcon(false);
        foodLayout = v.findViewById(R.id.food);
        fashionLayout = v.findViewById(R.id.fashion);
        entertainmentLayout = v.findViewById(R.id.ent);
        miscLayout = v.findViewById(R.id.misc);
        balanceText = (TextView) v.findViewById(R.id.balance_shop);
        foodCountText = (TextView) v.findViewById(R.id.food_array);
        entertainmentCountText = (TextView) v.findViewById(R.id.entraint_array);
        miscCountText = (TextView) v.findViewById(R.id.others_array);
        fashionCountText = (TextView) v.findViewById(R.id.fashion_array);
        preferences = getActivity().getSharedPreferences("Mybalance", Context.MODE_PRIVATE);
        // The balance label is filled from the cached amount in BalancePref, not from this
        // screen's request.
        balanceText.setText(new Decimalformate().decimalFormate(BalancePref.getAvailableAmount()));
        latitude = ((CustomerApplication) getActivity().getApplication()).getLat();
        longitude = ((CustomerApplication) getActivity().getApplication()).getLng();
        buttonBar(v);
        foodLayout.setOnClickListener(this);
        fashionLayout.setOnClickListener(this);
        entertainmentLayout.setOnClickListener(this);
        miscLayout.setOnClickListener(this);
        // On Android 6.0 and later, location permission is checked at run time. If it is not yet
        // held, only the request with code 115 is made here and shopLocation is not called. Below
        // 6.0 the lookup starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission={Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!Utility.hasExternalStoragePermission(getContext(), permission)) {
                ActivityCompat.requestPermissions(getActivity(), permission,115);
            } else {
                shopLocation();
            }
        } else {
            shopLocation();
        }
    }

    /**
     * Fetches only when both fine and coarse location are granted; otherwise it returns without
     * doing anything. A null last location also ends the chain silently, so no progress dialog,
     * request or count update follows.
     */
    public void shopLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null.
                    if (location != null) {
                        // Coordinates are stored as strings in LatLngPref, and doInBackground
                        // reads them back for the request body. That is why they are written
                        // before the task is executed.
                        LatLngPref.setLat(String.valueOf(location.getLatitude()));
                        LatLngPref.setLng(String.valueOf(location.getLongitude()));
                        new NearByShop().execute();
                    }
                }
            });
        }
    }

    /**
     * Runs the nearby-shops request off the main thread. onPreExecute and onPostExecute run on the
     * UI thread and handle the progress dialog from show to dismiss.
     */
    public class NearByShop extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            // If building or sending the request throws, the exception is logged and data stays
            // empty. The JSON parse in onPostExecute then fails and shows the failure dialog.
            String data = "";

            NetworkAPI api = new NetworkAPI();
            try {
                // The body carries the app id, the customer id, and the latitude and longitude
                // saved by shopLocation.
                JSONObject mapObj = new JSONObject();
                mapObj.put("app_id", appId);
                mapObj.put("cust_id", customerId);
                mapObj.put("lat", LatLngPref.getLat());
                mapObj.put("lng", LatLngPref.getLng());


                data = NetworkAPI.sendHTTPData("https://prod.shoppay.example/Pay.svc/terminalnearby", mapObj);


            } catch (Exception e) {

                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String results) {
            // Expects a TerminalNearbyResult object holding status, resp_code and, when resp_code
            // is 00, a terminalsNearby array. Any missing key or malformed text throws into the
            // catch below.
            super.onPostExecute(results);
            try {
                Utility.isBuild(results);
                progressDialog.dismiss();

                String status = null, respCode = null;
                JSONObject object1 = null;
                JSONArray categoryArray = null;
                // The outer object is replaced by its TerminalNearbyResult child, so later reads
                // are taken from that inner object.
                JSONObject object = new JSONObject(results);
                object = object.getJSONObject("TerminalNearbyResult");
                status = object.getString("status");
                respCode = object.getString("resp_code");

               // Any resp_code other than 00 goes straight to the failure dialog without touching
               // the lists or the count labels.
               if (respCode.equals("00")) {
                    categoryArray = object.getJSONArray("terminalsNearby");

                    // Each entry must carry every field read below, because getString and
                    // getDouble throw on a missing key. One bad entry abandons the rest of the
                    // loop and the count update.
                    for (int i = 0; i < categoryArray.length(); i++) {

                        object1 = categoryArray.getJSONObject(i);

                        String category = object1.getString("category");
                        String markerPhone = object1.getString("cell_phone");
                        double markerLat = object1.getDouble("lat");
                        double markerLng = object1.getDouble("lng");
                        String markerName = object1.getString("name");
                        // The rad value is passed through Decimalformate before it is stored, so
                        // the list screen receives it already formatted.
                        String markerRad = new Decimalformate().decimalFormate(object1.getString("rad"));
                        String markerUrl = object1.getString("imgUrl");
                        String markerAddress = object1.getString("address");
                        // Category matching is exact and case-sensitive. An entry whose category
                        // is not Food, Fashion, Entertainment or Miscellaneous is parsed but added
                        // to no list.
                        if (category.equals("Food")) {
                            Shop shop = new Shop();
                            shop.setCategory(category);
                            shop.setCell_phone(markerPhone);
                            shop.setLat(markerLat);
                            shop.setLng(markerLng);
                            shop.setName(markerName);
                            shop.setRad(markerRad);
                            shop.setAddress(markerAddress);
                            shop.setUrl(markerUrl);
                            foodShops.add(shop);
                        } else if (category.equals("Fashion")) {
                            Shop shop = new Shop();
                            shop.setCategory(category);
                            shop.setCell_phone(markerPhone);
                            shop.setLat(markerLat);
                            shop.setLng(markerLng);
                            shop.setName(markerName);
                            shop.setRad(markerRad);
                            shop.setAddress(markerAddress);
                            shop.setUrl(markerUrl);
                            fashionShops.add(shop);
                        } else if (category.equals("Entertainment")) {
                            Shop shop = new Shop();
                            shop.setCategory(category);
                            shop.setCell_phone(markerPhone);
                            shop.setLat(markerLat);
                            shop.setLng(markerLng);
                            shop.setName(markerName);
                            shop.setRad(markerRad);
                            shop.setAddress(markerAddress);
                            shop.setUrl(markerUrl);
                            entertainmentShops.add(shop);
                        } else if (category.equals("Miscellaneous")) {
                            Shop shop = new Shop();
                            shop.setCategory(category);
                            shop.setCell_phone(markerPhone);
                            shop.setLat(markerLat);
                            shop.setLng(markerLng);
                            shop.setName(markerName);
                            shop.setRad(markerRad);
                            shop.setAddress(markerAddress);
                            shop.setUrl(markerUrl);
                            miscShops.add(shop);

                        }
                    }

                    // Counts are written only after the whole array has been processed, and each
                    // label shows the size of its list as it stands at that point.
                    foodCountText.setText(String.valueOf(foodShops.size()));
                    fashionCountText.setText(String.valueOf(fashionShops.size()));
                    miscCountText.setText(String.valueOf(miscShops.size()));
                    entertainmentCountText.setText(String.valueOf(entertainmentShops.size()));


                } else
                    dialogFailure("No Shop Found!", "There are no nearby shops found around you.");
            } catch (Exception e) {
                e.printStackTrace();
                // Dismissing here also covers failures thrown before the earlier dismiss was
                // reached, so the progress dialog does not stay on screen.
                progressDialog.dismiss();
                dialogFailure("No Shop Found!", "There are no nearby shops found around you.");
            }

        }
    }

}
