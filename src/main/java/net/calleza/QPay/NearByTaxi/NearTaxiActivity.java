/*
 * Shows nearby taxis on a map and in a horizontal list. Each onResume calls Map(), which obtains
 * the fragment's map. onMapReady then requests location permission with code 111 or goes straight
 * to setMap, which reads the last known location or asks for one fresh fix when none is cached. A
 * location is saved in LatLngPref and starts two AsyncTasks: AddressCurrentAddress geocodes it
 * into the my_location label, and TaxiNearby posts it with the customer id, app id and device
 * token and then adds a marker and a list row for each taxi returned. The showDialog flag is true
 * only from onResume until onPause or onStop, so failure dialogs open only while the screen is in
 * front.
 */
package net.calleza.QPay.NearByTaxi;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calleza.QPay.NearByShop.NearbyShopListActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearTaxiActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Filled by TaxiNearby and shared by reference with TaxiAdapter and the row tap handler, which
     * both index into it by list position.
     */
    private ArrayList<Taxi> listTaxi = new ArrayList<>();
    private TaxiAdapter myAdapter;
    private RecyclerView mRecyclerView;
    private String TAG ="devuser";
    /**
     * Number saved by requestCallPermission so callToTaxi can dial it once the code 112 permission
     * result arrives.
     */
    private String phoneCall;
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * Read once in onCreate and sent in every TaxiNearby request body.
     */
    private String custId, app_id, dev_toke ;
    private FrameLayout progressLayout;
    private int taxiCount;
    private TextView taxi_near_you;
    private TextView size;
    private TextView my_location;
    private String address;
    private String city;

    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleMap googleMap;
    /**
     * Set true by setMap once a location permission is held, so Map() on later resumes does not
     * fetch the location again.
     */
    private boolean mapSet = false;
    /**
     * Kept so onDestroy can remove a single-fix request that has not yet delivered.
     */
    private LocationCallback locationCallback;
    private boolean showDialog = true;
    LocationManager locationManager;
    /**
     * Provider states are read only once in onCreate; setMap uses them to choose between opening
     * location settings and requesting a fix.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        taxi_near_you=(TextView)findViewById(R.id.taxi_near_you);
        my_location=(TextView)findViewById(R.id.my_location);
        size = (TextView) findViewById(R.id.size);
        size.setText("Taxi");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView mTitle = (TextView) toolbar.findViewById(R.id.title);
        mTitle.setText("Nearby Taxi");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        QPayCustomerDatabase=new QPayCustomerDatabase(NearTaxiActivity.this);
        QPayCustomerDatabase.getReadableDatabase();
        custId = QPayCustomerDatabase.getCustomerID();
        app_id = QPayCustomerDatabase.getKeyAppId();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Horizontal, so taxi cards scroll sideways under the map.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this ,LinearLayoutManager.HORIZONTAL, false));
        CustomerApplication lo = (CustomerApplication) this.getApplication();
        dev_toke = lo.getDevtokenVariable();
        progressLayout=(FrameLayout)findViewById(R.id.progressBar);
        // Visible until onMapReady hides it; TaxiNearby shows it again while its request runs.
        progressLayout.setVisibility(View.VISIBLE);

        try {
            // Any exception leaves the flag false, which setMap treats as that provider being off.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}
    }

    /**
     * Requests the map only while none is held; onMapReady stores it, so later onResume calls only
     * run setMap if it has not yet run with permission. Any exception, such as the fragment not
     * being found, is printed and dropped.
     */
    private void Map() {
        try {
            if (googleMap == null) {
                MapFragment mapFragment = (MapFragment) getFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            } else if (!mapSet) {
                setMap(googleMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, goes back before the default handling
        // runs.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dials phoneCall only if CALL_PHONE is granted by now; without it nothing happens.
     */
    private void callToTaxi() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneCall));
        if (ContextCompat.checkSelfPermission(NearTaxiActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    /**
     * Does nothing without fine or coarse location permission, which leaves mapSet false so the
     * next onResume retries through Map().
     */
    private void setMap(final GoogleMap googleMap) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Set before the location arrives, so a later resume does not start a second lookup
            // even if this one fails.
            mapSet = true;
            googleMap.setMyLocationEnabled(true);
            // addOnFailureListener returns the same task, so the success listener below attaches
            // to this getLastLocation call; both listeners are bound to the activity and are
            // dropped when it stops.
            Task<Location> mLastLocation = mFusedLocationClient.getLastLocation().
                    addOnFailureListener(NearTaxiActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // If the last location cannot be read, the system location settings
                            // screen opens.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
            mLastLocation.addOnSuccessListener(NearTaxiActivity.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        // Coordinates are saved before either task starts because TaxiNearby reads
                        // them back from LatLngPref on its background thread.
                        LatLngPref.setLat(String.valueOf(location.getLatitude()));
                        LatLngPref.setLng(String.valueOf(location.getLongitude()));
                        new AddressCurrentAddress(LatLngPref.getLat(),LatLngPref.getLng()).execute();

                        new TaxiNearby(googleMap).execute();
                    } else {
                        // A null location leads to settings only if both providers were off at
                        // onCreate. Otherwise a single fresh location is requested.
                        if(!gpsEnabled && !networkEnabled){
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        } else {
                            requestSingleLocation(googleMap);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the fused provider for exactly one balanced-power fix on the main looper, so the
     * callback runs on the UI thread, where AsyncTask.execute must be called.
     */
    private void requestSingleLocation(final GoogleMap googleMap) {
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setNumUpdates(1);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // Removes itself on the first result as well as relying on setNumUpdates(1); if
                // that result holds no location, neither task starts.
                mFusedLocationClient.removeLocationUpdates(this);
                Location location = result.getLastLocation();
                if (location != null) {
                    LatLngPref.setLat(String.valueOf(location.getLatitude()));
                    LatLngPref.setLng(String.valueOf(location.getLongitude()));
                    new AddressCurrentAddress(LatLngPref.getLat(),LatLngPref.getLng()).execute();
                    new TaxiNearby(googleMap).execute();
                }
            }
        };
        mFusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // 111 is the code used in onMapReady. A grant of either the ACCESS_FINE_LOCATION or the
        // ACCESS_COARSE_LOCATION entry sets up the map. On denial the user is sent to this app's
        // settings page.
        if (requestCode == 111) {
            if ((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                setMap(googleMap);
            } else {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                Toast.makeText(getApplicationContext(), "Go to setting and give location permission.", Toast.LENGTH_LONG).show();
            }
        }
        // Code 112 comes from requestCallPermission: a grant dials the number it stored, and a
        // denial opens this app's settings page with a toast.
        if (requestCode ==112) {
            if ((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                callToTaxi();
            } else {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                Toast.makeText(getApplicationContext(), "Go to setting and give "+"phone permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs once per location fix. It shows the progress overlay, posts the coordinates on a
     * background thread, and places markers on the given map and fills the list on the UI thread.
     */
    public class TaxiNearby extends AsyncTask<String,String,String>{
        GoogleMap map;

        public TaxiNearby(GoogleMap googleMap) {
            map =googleMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The body carries app_id, cust_id, dev_token, lat and lng; lat and lng are the
            // strings stored in LatLngPref.
            JSONObject postDataParams=new JSONObject();
            String response = null;
            NetworkAPI sh=new NetworkAPI();
            try {
                postDataParams.put("app_id",app_id);
                postDataParams.put("cust_id", custId);
                postDataParams.put("dev_token",dev_toke);
                postDataParams.put("lat", LatLngPref.getLat());
                postDataParams.put("lng",LatLngPref.getLng());
                response = sh.sendHTTPData("https://api.payments.example/Service.svc/getnearbytaxis",postDataParams);

            } catch(Exception e){
                // Any failure returns null, which onPostExecute cannot parse and so treats as no
                // taxis found.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressLayout.setVisibility(View.GONE);
            try {
                // A null or malformed response, or a missing key, throws into the catch below and
                // shows its dialog.
                JSONObject jsonObject = new JSONObject(response).getJSONObject("GetNearByTaxisResult");
                String status=jsonObject.getString("status");
                // taxiDetails is read before status is checked, so a reply without that array
                // takes the catch path even when status is not "00".
                JSONArray jsonArray=jsonObject.getJSONArray("taxiDetails");
                // "00" is the only status treated as success; an empty taxiDetails array then
                // gives no markers, an empty list and a count of 0, with no dialog.
                if (status.equals("00")) {
                for(int i =0; i < jsonArray.length(); i++) {
                    Taxi taxi = new Taxi();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String cell_phone = jsonObject1.getString("cell_phone");
                    String distance = jsonObject1.getString("distance");
                    double loc_lat = jsonObject1.getDouble("loc_lat");
                    double loc_lng = jsonObject1.getDouble("loc_lng");
                    String merch_name = jsonObject1.getString("merch_name");
                    taxi.setCell_phone(cell_phone);
                    Decimalformate decimalformate= new Decimalformate();
                    // Distance is stored as the string decimalFormate returns, and TaxiAdapter
                    // shows it unchanged.
                    taxi.setDistance(decimalformate.decimalFormate(distance));
                    taxi.setLoc_lat(loc_lat);
                    taxi.setLoc_lng(loc_lng);
                    taxi.setMerch_name(merch_name);
                    listTaxi.add(taxi);
                    // listTaxi.get(i) is the taxi just added only while listTaxi was empty when
                    // the loop began.
                    createMarker(map,  listTaxi.get(i).getLoc_lat(), listTaxi.get(i).getLoc_lng());
                    // Every pass re-targets the first entry of listTaxi at zoom 12, so the camera
                    // ends on that entry rather than on the last taxi added.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(listTaxi.get(0).getLoc_lat(), listTaxi.get(0).getLoc_lng())).zoom(12).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
                    // The adapter shares listTaxi rather than a copy.
                    myAdapter = new TaxiAdapter(listTaxi,NearTaxiActivity.this);
                    taxiCount=listTaxi.size();
                    // The empty-string prefix turns the int count into text; passing a bare int to
                    // setText would be read as a resource id.
                    taxi_near_you.setText(""+taxiCount);
                    String taxi = "taxi near you : "+taxiCount;
                    mRecyclerView.setAdapter(myAdapter);
                    // Taps reuse NearbyShopListActivity's touch listener; a tap zooms the camera
                    // to that taxi at level 18, closer than the overview's 12.
                    mRecyclerView.addOnItemTouchListener(
                            new NearbyShopListActivity.RecyclerTouchListener(NearTaxiActivity.this, mRecyclerView, new NearbyShopListActivity.ClickListener() {
                                @Override
                                public void onClick(View view, int position) {
                                    CameraPosition cameraPosition =  new CameraPosition.Builder()
                                            .target(new LatLng(listTaxi.get(position).getLoc_lat(), listTaxi.get(position).getLoc_lng())).zoom(18).build();
                                  String taxi =  "taxi : "+listTaxi.get(position).getLoc_lat() + " lng : "+listTaxi.get(position).getLoc_lng()+" taxi namme : "+listTaxi.get(position).getMerch_name();
                                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }

                                @Override
                                public void onLongClick(View view, int position) {

                                }
                            }));
                } else if (showDialog){
                    dialogFailure("No Taxi Found!","Taxi not found near by you.");
                }
            } catch (Exception e){
                e.printStackTrace();
                if (showDialog) {
                    dialogFailure("No Taxi Found!", "There are no taxi found around you..");
                }
            }

        }
    }

    /**
     * anchor(0.5f, 0.5f) centres the marker icon on the coordinate instead of the default
     * bottom-centre.
     */
    protected void createMarker(GoogleMap googleMap,double latitude, double longitude) {
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng latLng=new LatLng(latitude,longitude);
        markerOptions.position(latLng).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_map_marker));
        googleMap.addMarker(markerOptions);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map stops Map() from requesting it again on later resumes.
        this.googleMap = googleMap;
        progressLayout.setVisibility(View.GONE);
        // From API 23, location is a runtime permission, so it is requested with code 111 unless
        // Utility.hasExternalStoragePermission returns true for these two permissions; older
        // versions go straight to setMap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!Utility.hasExternalStoragePermission(NearTaxiActivity.this, permissions)) {
                ActivityCompat.requestPermissions(NearTaxiActivity.this, permissions, 111);
            } else {
                setMap(googleMap);
            }
        } else {
            setMap(googleMap);
        }
    }

    /**
     * Called by TaxiAdapter when CALL_PHONE is missing; the number waits in phoneCall until
     * onRequestPermissionsResult gets code 112.
     */
    public void requestCallPermission(String number){
        phoneCall = number;
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        ActivityCompat.requestPermissions(NearTaxiActivity.this, permissions, 112);
    }

    /**
     * The dialog cannot be cancelled, so only the OK text closes it, and that also leaves the
     * activity through onBackPressed.
     */
    public void dialogFailure(String title, String msg) {
        AlertDialog.Builder dialogBuilder;
        View proceed;
        final Dialog failureMsgDialog;
        dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        TextView title_txt = (TextView) view.findViewById(R.id.title);
        TextView proceed_txt = (TextView) view.findViewById(R.id.proceed_txt);
        proceed_txt.setText("OK");
        title_txt.setText(title);
        dialog_msg.setText(msg);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        failureMsgDialog = dialogBuilder.create();
        failureMsgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        proceed = view.findViewById(R.id.proceed_txt);
        proceed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                failureMsgDialog.dismiss();
                onBackPressed();
            }

        });
        failureMsgDialog.show();

        // The size is applied after show(), as 320 by 340 dp scaled by screen density; at density
        // 2.0 that is 640 by 680 pixels, centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(failureMsgDialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (320*density);
        int height = (int) (340*density);
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        failureMsgDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables dialogs and reruns Map(), which retries the setup when permission was missing
        // before.
        showDialog = true;
        Map();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Task results that arrive after this no longer open failure dialogs.
        showDialog = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        showDialog = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showDialog = false;
        // Cancels a pending single-fix request so its callback cannot run after destroy.
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Runs on AddressCurrentAddress's background thread because Geocoder lookups block. It joins
     * the first match's first address line and its locality with a comma, also storing them in
     * address and city; a null locality gives text like "line,null". No match makes get(0) throw,
     * which, like any Geocoder error, returns null.
     */
    public String getAdress(double lat, double lng){
        try {
                List<Address> addresses = new Geocoder(this,Locale.getDefault()).getFromLocation(lat,lng, 1);
                address = addresses.get(0).getAddressLine(0);
                city = addresses.get(0).getLocality();
                return address + "," +city;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The coordinates arrive as the strings saved in LatLngPref and are parsed in the background;
     * a null result leaves my_location empty, since setText(null) shows empty text.
     */
    public class AddressCurrentAddress extends AsyncTask<String, String, String> {
        String latitude,longitude;
        public AddressCurrentAddress(String latAddress, String longAddress) {
            this.latitude = latAddress;
            this.longitude = longAddress;
        }

        @Override
        protected String doInBackground(String... strings) {
            return getAdress(Double.valueOf(latitude), Double.valueOf(longitude));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            my_location.setText(s);
        }
    }
}
