/*
 * Lists the ATMs near the device. First the device's last known location is stored in LatLngPref,
 * when location permission is given and a fix exists. Then NearbyAtmsAsync is asked for entries of
 * type "atm", which reads those stored coordinates. If permission is denied or no fix is known,
 * the request uses whatever coordinates were stored before. Tapping a row opens
 * ATMNearByItemMapActivity for that entry. The Nearby Banks link swaps in WithdrawalBankFragment.
 */
package net.calleza.QPay.NearByAtms;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.Utility;

/**
 * Lists the ATMs near the device's location, nearest first as the server sends them. Tapping one
 * shows it on the map; Nearby Banks switches to the bank branches.
 */
public class NearbyAtmsFragment extends Fragment {

    /**
     * Either permission is enough; both are requested together in one dialog.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private RecyclerView atmRecyclerView;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearby_atm_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        atmRecyclerView = (RecyclerView) view.findViewById(R.id.atm_list);
        emptyText = (TextView) view.findViewById(R.id.no_atm_text);
        atmRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This layout is shared with the bank list, so the empty message is set here rather than
        // in the layout.
        emptyText.setText("No ATM found near you.");
        // Bank branches are listed by WithdrawalBankFragment, opened in this fragment's place.
        TextView nearbyBanksText = (TextView) view.findViewById(R.id.nearby_banks);
        nearbyBanksText.setText("Nearby Banks");
        // Added to the back stack, so Back returns to this ATM list, whose view, and with it the
        // location and ATM request, is then created again.
        nearbyBanksText.setOnClickListener(v -> getFragmentManager().beginTransaction()
                .replace(getId(), new WithdrawalBankFragment()).addToBackStack(null).commit());

        // As the nearby shops do, the device's last location is stored first; the answer to the permission request
        // comes back to onRequestPermissionsResult.
        if (Utility.hasExternalStoragePermission(getContext(), LOCATION)) {
            atmLocation();
        } else {
            requestPermissions(LOCATION, 115);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code and results are ignored: atmLocation checks the permissions again
        // itself, so a denial still lists ATMs, with the coordinates stored earlier.
        atmLocation();
    }

    /** Stores the device's last location (when allowed and known), then lists the ATMs near the stored one. */
    private void atmLocation() {
        if (!Utility.hasExternalStoragePermission(getContext(), LOCATION)) {
            listAtms();
            return;
        }
        // The last location can be null, for example with no recent fix; the stored coordinates
        // are then left as they were.
        LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                LatLngPref.setLat(String.valueOf(location.getLatitude()));
                LatLngPref.setLng(String.valueOf(location.getLongitude()));
            }
            // Called only after the store, so the request reads the new coordinates; calling it
            // outside this listener would send the old ones.
            listAtms();
        });
    }

    private void listAtms() {
        new NearbyAtmsAsync(getActivity(), "atm", new NearbyAtmsAsync.NearbyAtmsCallback() {
            @Override
            public void onSuccess(final ArrayList<Atms> atmsList) {
                emptyText.setVisibility(atmsList.isEmpty() ? View.VISIBLE : View.GONE);
                // The adapter receives this fragment, whose setPicassoImage it can call for the
                // row images.
                atmRecyclerView.setAdapter(new Atmsadapteratm(NearbyAtmsFragment.this, atmsList));
                // The tapped position indexes straight into atmsList, the same list given to the
                // adapter.
                atmRecyclerView.addOnChildAttachStateChangeListener(new AtmTapListener(atmRecyclerView, position -> {
                    Intent intent = new Intent(getActivity(), ATMNearByItemMapActivity.class);
                    intent.putExtra("mylist", atmsList.get(position));
                    intent.putExtra("withdraw", "atm");
                    intent.putExtra("category_name", "ATM");
                    // The list length travels as a string, for example "12" for twelve ATMs.
                    intent.putExtra("size", String.valueOf(atmsList.size()));
                    startActivity(intent);
                }));
            }

            @Override
            public void onFailed() {
                // On failure the message shows, and any list already on screen stays.
                emptyText.setVisibility(View.VISIBLE);
            }
        }).execute();
    }

    /**
     * The ATM icon stands in while the image loads and when it fails.
     */
    public void setPicassoImage(String url, ImageView imageView) {
        Picasso.get().load(url)
                .placeholder(R.drawable.ic_atm_default_icon)
                .error(R.drawable.ic_atm_default_icon)
                .noFade()
                .into(imageView);
    }
}
