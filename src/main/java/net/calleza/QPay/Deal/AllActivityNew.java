/*
 * Shows a list of deals passed in by the launching Intent, and can refresh it with nearby deals
 * from a web service. onCreate reads the customer and app ids from the local customer database,
 * takes the title from the "category_name" extra, and binds the "mylist" parcelable list to a
 * NewDealAdapter in a RecyclerView. setLocation reads the last known location into LatLngPref,
 * then starts GetPost. GetPost posts the ids and coordinates, parses each returned deal into
 * GetdealData, and on the UI thread appends them to that same list, sorts it and rebinds the
 * adapter.
 */
package net.calleza.QPay.Deal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllActivityNew extends AppCompatActivity {

    private ArrayList<GetdealData> getdealDataListFashion = new ArrayList<>();
    private ArrayList<GetdealData> getdealDataListFood = new ArrayList<>();
    private ArrayList<GetdealData> getdealDataListEnt = new ArrayList<>();
    private ArrayList<GetdealData> getdealDataListmisc = new ArrayList<>();
    private ArrayList<GetdealData> getdealDatasFeatured = new ArrayList<>();
    private ArrayList<GetdealData> getdealDatasFeaturedFashion = new ArrayList<>();
    private ArrayList<GetdealData> getGetdealDatasFeaturedEnt = new ArrayList<>();
    private String cust_id;
    private Toolbar toolbar;
    private String app_id;
    private FusedLocationProviderClient mFusedLocationClient;
    private String category_name;
    private QPayCustomerDatabase QPayCustomerDatabase;
    LinearLayout progressLayout;

    RecyclerView recyclerView;

    NewDealAdapter dealAdapter;

    private int mToolbarHeight;
    private LinearLayout mToolbarContainer;

    /**
     * ACTION_DIAL with a tel: Uri only opens the dialer with the number filled in, so no call is
     * placed without the user.
     */
    public void call(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        startActivity(callIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main_deals);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        setSupportActionBar(toolbar);

        QPayCustomerDatabase = new QPayCustomerDatabase(this);
        // Opens or creates the database before the ids are read from it.
        QPayCustomerDatabase.getReadableDatabase();
        // cust_id and app_id are read once here and sent later by GetPost, so GetPost must not run
        // before onCreate.
        cust_id = QPayCustomerDatabase.getCustomerID();
        app_id = QPayCustomerDatabase.getKeyAppId();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        category_name = getIntent().getStringExtra("category_name");

        // The default title is hidden so that only the custom title TextView inside the toolbar
        // shows category_name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.title);

        mTitle.setText(category_name);

        mToolbarHeight = Utility.getToolbarHeight (this);
        mToolbarContainer = (LinearLayout) findViewById (R.id.toolbar_container);
        recyclerView = findViewById(R.id.recycler_view);
        TextView headerText = findViewById(R.id.header_text);
        headerText.setText("Spend NPR 1000 get NPR 200 off on these locations.");
        // The adapter and GetPost share this list object, so fetched deals are appended to the
        // caller's list rather than replacing it.
        getdealDataListFood = getIntent().getParcelableArrayListExtra("mylist");
        dealAdapter = new NewDealAdapter(this,getdealDataListFood);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(dealAdapter);
    }

    /**
     * Every menu item, including the home/up arrow, is treated as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    public class GetPost extends AsyncTask<String, String, String> {

        /**
         * Filled on the background thread and only handed to the shared list in onPostExecute on
         * the UI thread, so the adapter's list is never changed off the main thread.
         */
        private final ArrayList<GetdealData> fetchedDeals = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request; onPostExecute hides it again.
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject jsonBody = new JSONObject();
            // Holds the raw response text and becomes the task result; it stays null if sending
            // fails before assignment.
            String jwtToken = null;

            try {
                jsonBody.put("app_id", app_id);
                jsonBody.put("cust_id", cust_id);
                // Coordinates come from LatLngPref, which setLocation fills just before it starts
                // this task.
                jsonBody.put("lng", LatLngPref.getLng());
                jsonBody.put("lat", LatLngPref.getLat());
                jsonBody.put("rad", "1000");
                jwtToken = networkAPI.sendHTTPData("https://api.deals.example/Service.svc/getnearbydeals", jsonBody);
                JSONObject authKeyObj;
                // Expected response shape is an object whose "GetNearByDealsResult" object holds
                // the "nearByDeals" array.
                authKeyObj = new JSONObject(jwtToken);
                authKeyObj = authKeyObj.getJSONObject("GetNearByDealsResult");
                JSONArray getNearByDeal_array = null;
                getNearByDeal_array = authKeyObj.getJSONArray("nearByDeals");
                for (int j = 0; j < getNearByDeal_array.length(); j++) {
                    JSONObject getNearByDeals_jsonobj = getNearByDeal_array.getJSONObject(j);
                    GetdealData getdealData = new GetdealData();
                    // getString throws if a key is missing, jumping to the catch; deals parsed
                    // before that stay in fetchedDeals and the rest are dropped. For example, if
                    // the third of five deals lacks "website", only two are shown.
                    String dealDesc = getNearByDeals_jsonobj.getString("dealDesc");
                    String dealId = getNearByDeals_jsonobj.getString("dealId");
                    String distance = getNearByDeals_jsonobj.getString("distance");
                    String estbName = getNearByDeals_jsonobj.getString("estbName");
                    String imgUrl1 = getNearByDeals_jsonobj.getString("imgUrl1");
                    String imgUrl2 = getNearByDeals_jsonobj.getString("imgUrl2");
                    String imgUrl3 = getNearByDeals_jsonobj.getString("imgUrl3");
                    // Keys 4 to 8 are spelled "imgurl" with a lowercase u while 1 to 3 use
                    // "imgUrl"; each must match the service's key exactly or parsing stops here.
                    String imgUrl4 = getNearByDeals_jsonobj.getString("imgurl4");
                    String imgUrl5 = getNearByDeals_jsonobj.getString("imgurl5");
                    String imgUrl6 = getNearByDeals_jsonobj.getString("imgurl6");
                    String imgUrl7 = getNearByDeals_jsonobj.getString("imgurl7");
                    String imgUrl8 = getNearByDeals_jsonobj.getString("imgurl8");
                    String locLat = getNearByDeals_jsonobj.getString("locLat");
                    String locLng = getNearByDeals_jsonobj.getString("locLng");
                    String locPhone = getNearByDeals_jsonobj.getString("locPhone");
                    String website = getNearByDeals_jsonobj.getString("website");
                    String disc_rate = getNearByDeals_jsonobj.getString("disc_rate");
                    String rating = getNearByDeals_jsonobj.getString("rating");
                    String sun_thu_close = getNearByDeals_jsonobj.getString("sun_thu_close");
                    String sun_thu_Open = getNearByDeals_jsonobj.getString("sun_thu_open");
                    String fri_sat_close = getNearByDeals_jsonobj.getString("fri_sat_close");
                    String fri_sat_open = getNearByDeals_jsonobj.getString("fri_sat_open");
                    String address = getNearByDeals_jsonobj.getString("address");
                    String dealSpecial = getNearByDeals_jsonobj.getString("dealSpecial");
                    // The sun_thu pair is stored through setMon_fri_opening_time; for example open
                    // "10:00" and close "20:00" give "10:00 - 20:00".
                    String mon_fri_opening_time = sun_thu_Open + " - " + sun_thu_close;
                    String fri_sat_opening_time = fri_sat_open + " - " + fri_sat_close;
                    getdealData.setAddress(address);
                    getdealData.setDealSpecial(dealSpecial);
                    getdealData.setMon_fri_opening_time(mon_fri_opening_time);
                    getdealData.setFri_sat_opening_time(fri_sat_opening_time);
                    getdealData.setRating(rating);
                    getdealData.setDealDesc(dealDesc);
                    getdealData.setDealId(dealId);
                    Decimalformate decimalformate = new Decimalformate();
                    // The distance string is passed through Decimalformate before it is stored.
                    getdealData.setDistance(decimalformate.decimalFormate(distance));
                    getdealData.setEstbName(estbName);
                    getdealData.setImgUrl1(imgUrl1);
                    getdealData.setImgUrl2(imgUrl2);
                    getdealData.setImgUrl3(imgUrl3);
                    getdealData.setLocLat(locLat);
                    getdealData.setLocLng(locLng);
                    getdealData.setLocPhone(locPhone);
                    getdealData.setWebsite(website);
                    getdealData.setImgUrl4(imgUrl4);
                    getdealData.setImgUrl5(imgUrl5);
                    getdealData.setImgUrl6(imgUrl6);
                    getdealData.setImgUrl7(imgUrl7);
                    getdealData.setImgUrl8(imgUrl8);
                    getdealData.setDisc_rate(disc_rate);
                    fetchedDeals.add(getdealData);
                }
            } catch (Exception e) {
                // Any network or parse failure is only logged; the task still finishes and
                // onPostExecute shows whatever was parsed.
                e.printStackTrace();
            }
            return jwtToken;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                // Hidden first so the progress view goes away even if a later step throws.
                progressLayout.setVisibility(View.GONE);
                getdealDataListFood.addAll(fetchedDeals);
                String size = String.valueOf(getdealDataListFood.size());
                if (null != getdealDataListFood) {
                    // featured deals first
                    Collections.sort(getdealDataListFood, new Comparator<GetdealData>() {
                        @Override
                        public int compare(GetdealData paramT1, GetdealData paramT2) {
                            return Integer.compare(paramT2.getFeatureFlag(), paramT1.getFeatureFlag());
                        }
                    });
                    // A new adapter over the same list is attached, together with a fresh layout
                    // manager, instead of notifying the old one.
                    dealAdapter = new NewDealAdapter(AllActivityNew.this, getdealDataListFood);
                    recyclerView.setAdapter(dealAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(AllActivityNew.this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setLocation() {
        // Both fine and coarse permission must already be granted; otherwise the method does
        // nothing and asks for no permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // getLastLocation can report success with a null Location when no fix is cached, which
            // the else branch handles.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(final Location location) {
                    // The lookup result is acted on after a 500 ms delay through a Handler on the
                    // listener's thread, which for Tasks listeners is the main thread by default.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (location != null) {
                                LatLngPref.setLat(String.valueOf(location.getLatitude()));
                                LatLngPref.setLng(String.valueOf(location.getLongitude()));
                                // A fresh GetPost is needed on each call because an AsyncTask
                                // instance can be executed only once.
                                new GetPost().execute();
                            } else {
                                // no last location: open the location settings
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Only the settings screen is opened here; no deals are fetched in
                                // this branch.
                                startActivity(intent);
                            }
                        }
                    }, 500);
                }
            });
        }
    }
}
