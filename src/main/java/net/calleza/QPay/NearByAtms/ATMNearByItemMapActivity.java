/*
 * Shows one ATM or bank branch on a Google map, using an Atms object and a "withdraw" type string
 * passed in the launching intent. onCreate reads the extras and asks the map fragment for its map;
 * onMapReady stores the map, creates the fused location client, and either requests location
 * permissions with code 111 or calls setMap directly. setMap runs from onMapReady or from a
 * granted permission result. It fetches the last known location and, 500 ms later, adds the
 * marker, centres the camera on the coordinates held in LatLngPref, and starts a background
 * reverse-geocode whose text fills my_location. With no cached location it asks for the
 * permissions again and opens the system location settings.
 */
package net.calleza.QPay.NearByAtms;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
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

import java.util.List;
import java.util.Locale;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.Utility;

public class ATMNearByItemMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private Toolbar toolbar;
    private GoogleMap googleMap;
    private TextView my_location;
    private String address, city, size, category_name;
    private TextView toolbar_text, shop_near_you;
    private FusedLocationProviderClient mFusedLocationClient;

    String withdraw;
    Atms myList = null;

    /**
     * The map is only requested while none is stored; googleMap is set only in onMapReady, so on a
     * fresh onCreate the request is always made and the result arrives through onMapReady.
     */
    private void initilizeMap() {
        if (googleMap == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * The my-location layer is enabled only when both fine and coarse permissions are held; the
     * marker and camera steps below still run when only one is granted.
     */
    private void setMap(final GoogleMap googleMap) {
        if (
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //Location Permission already granted
            googleMap.setMyLocationEnabled(true);
        }
        // If the last-location task fails, the system location settings screen is opened instead
        // of drawing anything.
        mFusedLocationClient.getLastLocation()
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(i);
                    }
                })
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {

                    @Override
                    public void onSuccess(final Location location) {

                        // The success listener is tied to this activity and runs on the main
                        // thread, so this Handler binds to the main looper and the delayed map
                        // calls also run on the UI thread, 500 ms after the location arrives.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fused provider returns a null location when it has no cached
                                // fix; that case falls through to the permission and settings
                                // branch.
                                if (location != null) {
                                    // The address lookup and the camera both use the coordinates
                                    // stored in LatLngPref, not the fetched location object.
                                    new GetAddressLocation(Double.valueOf(LatLngPref.getLat()),
                                            Double.valueOf(LatLngPref.getLng())).execute();
                                    // A null withdraw string or a null myList throws inside this
                                    // block; the exception is caught and printed, so the camera
                                    // still moves even when no marker is drawn.
                                    try {

                                        // "atm" selects the ATM icon and "bank" selects the bank
                                        // icon; any other value adds no marker.
                                        if (withdraw.equals("atm")) {
                                            createMarker(myList.getLat(), myList.getLng(), myList.getBank_name(), R.drawable.ic_atm_map_marker, googleMap);
                                        } else if (withdraw.equals("bank")) {
                                            createMarker(myList.getLat(), myList.getLng(), myList.getBank_name(), R.drawable.ic_bank_location_marker, googleMap);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The camera is centred at zoom 12 on the stored LatLngPref
                                    // position, so the marker may lie off-centre.
                                    CameraPosition liberty = new CameraPosition.Builder()
                                            .target(new LatLng(Double.valueOf(LatLngPref.getLat()),
                                                    Double.valueOf(LatLngPref.getLng())))
                                            .zoom(12)
                                            .build();
                                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(liberty));
                                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);

                                    if (googleMap == null)
                                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // This reuses request code 111, so onRequestPermissionsResult
                                    // handles the answer, while the location settings screen opens
                                    // at the same time.
                                    String[] permissions = {
                                            Manifest.permission.ACCESS_FINE_LOCATION
                                            , Manifest.permission.ACCESS_COARSE_LOCATION
                                    };
                                    if (!Utility.hasExternalStoragePermission(ATMNearByItemMapActivity.this, permissions)) {
                                        ActivityCompat.requestPermissions(ATMNearByItemMapActivity.this, permissions, 111);
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }, 500);
                    }
                });
    }

    /**
     * An anchor of (0.5, 0.5) puts the centre of the drawable icon on the coordinate, and icon is
     * a drawable resource id turned into a marker bitmap.
     */
    protected void createMarker(double latitude, double longitude, String title, int icon, GoogleMap googleMap) {

        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(icon))
                .title(title));
    }

    /**
     * Runs the Geocoder lookup in doInBackground, off the main thread, and writes the result to
     * my_location in onPostExecute on the main thread; the coordinates come from the constructor,
     * and execute() passes no parameters.
     */
    public class GetAddressLocation extends AsyncTask<String, String, String> {
        double lat = 0, lng = 0;


        public GetAddressLocation(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }


        @Override
        protected String doInBackground(String... strings) {
            return getAdress(lat, lng);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // s is null when getAdress caught an exception.
            my_location.setText(s);

        }
    }

    /**
     * Takes the first Geocoder match and returns its first address line and locality joined by a
     * comma; for example "1 Main Road" and "Townsville" give "1 Main Road,Townsville". An empty
     * result list or a geocoder error is caught, and the method returns null. The method also
     * overwrites the address and city fields, from the background thread when called by
     * GetAddressLocation.
     */
    public String getAdress(double lat, double lng) {
        try {
            Geocoder geocoder;
            List<Address> addresses;
            String location = null;
            geocoder = new Geocoder(this, Locale.getDefault());
            addresses = geocoder.getFromLocation(lat, lng, 1);
            address = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
            // A match with no locality gives the text "null" after the comma, because Java string
            // concatenation turns a null into that text.
            location = address + "," + city;
            return location;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_item_map);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        category_name = getIntent().getStringExtra("category_name");
        size = getIntent().getStringExtra("size");
        // withdraw picks the marker icon in setMap; it is null when the extra is absent.
        withdraw = getIntent().getStringExtra("withdraw");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_text = toolbar.findViewById(R.id.title);
        toolbar_text.setText("Location");
        my_location = findViewById(R.id.my_location);
        shop_near_you = findViewById(R.id.shop_near_you);
        // The Serializable extra "mylist" is cast to Atms; if it is missing, myList stays null and
        // setMap's try block absorbs the failure.
        myList = (Atms) getIntent().getSerializableExtra("mylist");

        // The toolbar's up arrow takes the same path as the hardware back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initilizeMap();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // kept for the permission callback, which sets up this map later
        this.googleMap = googleMap;
        // The client must exist before any setMap call, because setMap reads mFusedLocationClient,
        // and that includes the later call from the permission callback.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Runtime permission prompts exist only from API 23 (M); on older versions permissions are
        // granted at install, so setMap is called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!Utility.hasExternalStoragePermission(this, permissions)) {
                //Request the permission
                ActivityCompat.requestPermissions(this, permissions, 111);
            } else {
                setMap(googleMap);
            }
        } else {
            setMap(googleMap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 111 is the code used by both permission requests. A grant of either fine or coarse
        // location sets up the map.
        if (requestCode == 111) {

            if (grantResults.length > 0
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {

                setMap(googleMap);
            } else {
                // On denial, the app's own details page in system settings is opened as a new task
                // so the user can grant permissions there.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Go to setting and give camera permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
