/*
 * Shows one shop on a map. The Shop comes as a Serializable "mylist" extra and must be present,
 * since its name and address are read in onCreate. The map loads asynchronously; onMapReady then
 * adds the shop's marker and moves the camera onto it. The device's own position and its button
 * are enabled only when a location permission was already granted, since nothing here requests it.
 */
package net.calleza.QPay.NearByShop;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.calleza.QPay.R;

/**
 * Shows the one shop passed in the "mylist" extra on a map, centred on its marker, with its name
 * and address above the map.
 */
public class NearbyShopItemMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private Shop shop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_item_map);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar was just called with the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden so only the toolbar's own title view, set just below, shows
        // text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarText = toolbar.findViewById(R.id.title);
        toolbarText.setText("Location");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow acts like the Back key and closes this screen.
                onBackPressed();
            }
        });

        // The shop is kept in a field because onMapReady, which runs later, reads it again.
        shop = (Shop) getIntent().getSerializableExtra("mylist");
        TextView shopName = findViewById(R.id.shop_near_you);
        TextView shopAddress = findViewById(R.id.my_location);
        shopName.setText(shop.getName());
        shopAddress.setText(shop.getAddress());

        // MapFragment is a platform fragment, so it is found through the platform
        // getFragmentManager, not the support one.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread, once the map is ready.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The device's own position is shown only when location permission was already given.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The map throws a SecurityException here without a location permission, which is why
            // the check above comes first.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
        LatLng position = new LatLng(shop.getLat(), shop.getLng());
        // The title and snippet show in the marker's info window when it is tapped.
        googleMap.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker))
                .title(shop.getName())
                .snippet(shop.getAddress()));
        // The camera moves smoothly to zoom level 16, close enough to show the streets around the
        // shop.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(position).zoom(16).build()));
    }
}
