/*
 * Shows a list of nearby deals in a RecyclerView, keeping only entries whose category ends in
 * "Food". onCreate reads the customer and app ids from the local customer database and titles the
 * toolbar from the "category_name" extra. It then starts a GetPost at once, using whatever
 * coordinates LatLngPref already holds, and asks for location permission if needed. Once a last
 * known location arrives, setLocation stores it in LatLngPref and runs GetPost again, so the list
 * can load twice. Each GetPost shows a non-cancelable progress dialog, posts the ids and
 * coordinates in the background, and replaces the adapter when it finishes.
 */
package net.calleza.QPay.Deal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and used only there to read cust_id and app_id, which every GetPost sends
     * with its request.
     */
    private QPayCustomerDatabase QPayCustomerDatabase;

    private String cust_id;
    private String app_id;


    RecyclerView recyclerView;
    NewDealAdapter adapter;
    /**
     * Taken from the launching intent's "category_name" extra and shown only as the toolbar title;
     * it does not affect which deals are kept.
     */
    private String category_name;
    /**
     * Reassigned by every GetPost in onPreExecute; each task also keeps its own reference in
     * dialog, so a later task does not make an earlier one dismiss the wrong dialog.
     */
    private QPayProgressDialog progressDialog;

    private int mToolbarHeight;
    private Toolbar toolbar;
    private LinearLayout mToolbarContainer;
    private FusedLocationProviderClient mFusedLocationClient;



    private ArrayList<GetdealData> getdealDataListFashion = new ArrayList<>();
    /**
     * Replaced wholesale, not appended to, by each finished GetPost with that task's results.
     */
    private ArrayList<GetdealData> getdealDataListFood = new ArrayList<>();
    private ArrayList<GetdealData> getdealDataListEnt = new ArrayList<>();
    private ArrayList<GetdealData> getdealDataListmisc = new ArrayList<>();
    private ArrayList<GetdealData> getdealDatasFeatured = new ArrayList<>();
    private ArrayList<GetdealData> getdealDatasFeaturedFashion = new ArrayList<>();
    private ArrayList<GetdealData> getGetdealDatasFeaturedEnt = new ArrayList<>();



    /**
     * Builds an ACTION_CALL intent for the tel: URI and starts it only when CALL_PHONE is already
     * granted; without the permission nothing happens and no permission request is made.
     */
    public void call(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));

        if (ContextCompat.checkSelfPermission(AllActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

        }else
            startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main_deals);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        QPayCustomerDatabase= new QPayCustomerDatabase(this);
        QPayCustomerDatabase.getReadableDatabase();
        cust_id = QPayCustomerDatabase.getCustomerID();
        app_id = QPayCustomerDatabase.getKeyAppId();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        category_name = getIntent().getStringExtra("category_name");

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView sda=toolbar.findViewById(R.id.title);
        sda.setText(category_name);
        mToolbarHeight = Utility.getToolbarHeight(this);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbar_container);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // This first load runs before any fresh location is known, so it uses the coordinates
        // LatLngPref already holds.
        new GetPost().execute();


        // Below Android M, permissions are granted at install, so setLocation can run directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!Utility.hasExternalStoragePermission(this, perms)) {
                // Request code 116 must match the check in onRequestPermissionsResult, which calls
                // setLocation whatever the user chose; setLocation then re-checks both permissions
                // itself.
                ActivityCompat.requestPermissions(this, perms, 116);
            } else {
                setLocation();
            }
        } else {
            setLocation();
        }


    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, is treated as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 116) {
            setLocation();
        }
    }

    /**
     * Does nothing unless both fine and coarse location are granted. Otherwise it asks the fused
     * provider for the last known location. On success it waits 500 ms on the main thread, then
     * either saves the coordinates to LatLngPref as strings and reloads the deals, or, when no
     * last location exists (null), opens the system location settings screen. Only a success
     * listener is registered, so a failed lookup leads to nothing further.
     */
    @SuppressLint("MissingPermission")
    public void setLocation(){

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(final Location location) {

                            // Reload deals with the new position after a short delay
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (location != null) {
                                        LatLngPref.setLat(String.valueOf(location.getLatitude()));
                                        LatLngPref.setLng(String.valueOf(location.getLongitude()));
                                        new GetPost().execute();
                                    } else {
                                        startActivity( new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                }
                            }, 500);

                        }
                    });
        }

    }

    /**
     * Runs one fetch of nearby deals. onPreExecute and onPostExecute run on the main thread.
     * doInBackground collects results into loaded, and only onPostExecute hands that list to the
     * adapter, so the list shown is always a single task's result.
     */
    public class GetPost extends AsyncTask<String,String,String> {
        private QPayProgressDialog dialog;
        private final ArrayList<GetdealData> loaded = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new QPayProgressDialog(AllActivity.this);
            dialog=progressDialog;
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... args) {
            NetworkAPI service = new NetworkAPI();


            JSONObject postDataParams = new JSONObject();
            String response= null;
            try {
                postDataParams.put("app_id",app_id);
                postDataParams.put("cust_id", cust_id);
                postDataParams.put("lng", LatLngPref.getLng());
                postDataParams.put("lat", LatLngPref.getLat());
                postDataParams.put("rad", "1000");


                String URL = "https://api.payments.example/Service.svc/getnearbydeals";

                response = NetworkAPI.sendHTTPData(URL, postDataParams);


                JSONObject jsonObject = new JSONObject(response);

                jsonObject = jsonObject.getJSONObject("GetNearByDealsResult");
                JSONArray jsonArray = jsonObject.getJSONArray("nearByDeals");

                for (int i = 0; i < jsonArray.length(); i++) {


                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String category = jsonObject1.getString("category");
                    // featureFlag is read before the category test, so an entry without an integer
                    // featureFlag ends the parse even when it is not a Food deal.
                    int featureFlag = jsonObject1.getInt("featureFlag");


                    // Suffix match, for example "Food" and "Street Food" are kept, while "Food
                    // Court" is not.
                    if (category.endsWith("Food")){
                        GetdealData getdealData = new GetdealData();
                        String dealDesc = jsonObject1.getString("dealDesc");
                        String dealId = jsonObject1.getString("dealId");
                        String distance = jsonObject1.getString("distance");
                        String estbName = jsonObject1.getString("estbName");
                        String imgUrl1 = jsonObject1.getString("imgUrl1");
                        String imgUrl2 = jsonObject1.getString("imgUrl2");
                        String imgUrl3 = jsonObject1.getString("imgUrl3");
                        // Image keys four to eight use lowercase "imgurl", unlike "imgUrl1" to
                        // "imgUrl3". getString throws if any of these keys is absent, which
                        // abandons this entry and all later ones.
                        String imgUrl4 = jsonObject1.getString("imgurl4");
                        String imgUrl5 = jsonObject1.getString("imgurl5");
                        String imgUrl6 = jsonObject1.getString("imgurl6");
                        String imgUrl7 = jsonObject1.getString("imgurl7");
                        String imgUrl8 = jsonObject1.getString("imgurl8");
                        String locLat = jsonObject1.getString("locLat");
                        String locLng = jsonObject1.getString("locLng");
                        String locPhone = jsonObject1.getString("locPhone");
                        String website = jsonObject1.getString("website");
                        String disc_rate = jsonObject1.getString("disc_rate");
                        String rating = jsonObject1.getString("rating");
                        getdealData.setRating(rating);
                        getdealData.setDealDesc(dealDesc);
                        getdealData.setDealId(dealId);
                        Decimalformate decimalformate = new Decimalformate();
                        // Distance is stored after passing through Decimalformate.decimalFormate,
                        // not as received.
                        getdealData.setDistance(decimalformate.decimalFormate(distance));
                        getdealData.setEstbName(estbName);
                        getdealData.setImgUrl1(imgUrl1);
                        getdealData.setImgUrl2(imgUrl2);
                        getdealData.setImgUrl3(imgUrl3);
                        getdealData.setLocLat(locLat);
                        getdealData.setLocLng(locLng);
                        getdealData.setLocPhone(locPhone);
                        getdealData.setWebsite(website);
                        getdealData.setFeatureFlag(featureFlag);
                        getdealData.setImgUrl4(imgUrl4);
                        getdealData.setImgUrl5(imgUrl5);
                        getdealData.setImgUrl6(imgUrl6);
                        getdealData.setImgUrl7(imgUrl7);
                        getdealData.setImgUrl8(imgUrl8);
                        getdealData.setDisc_rate(disc_rate);


                        // Appended only after every field has been read, so an entry that throws
                        // partway is never added half-filled.
                        loaded.add(getdealData);
                    }








                }
            } catch (Exception e) {
                e.printStackTrace();
            }
             return response;

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {

                dialog.dismiss();
                dialog.hide();
                // The field now refers to this task's loaded list, so the second run after a
                // location fix replaces the first run's results instead of adding to them.
                getdealDataListFood = loaded;
                adapter = new NewDealAdapter(AllActivity.this, getdealDataListFood);
                recyclerView.setAdapter(adapter);


            }
            catch (Exception e){
                // A failure here, for example from the dialog, is only logged, and the previous
                // adapter stays in place.
                e.printStackTrace();
            }

        }
    }


}
