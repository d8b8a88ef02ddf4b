/*
 * Lists the bank branches near the coordinates stored in LatLngPref by NearbyAtmsFragment; it does
 * not read the device location itself. It uses the ATM list layout, asks NearbyAtmsAsync for
 * entries of type "bank", and hides the Nearby Banks link. A tapped row opens
 * ATMNearByItemMapActivity with that branch and the "bank" category.
 */
package net.calleza.QPay.NearByAtms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.R;

/**
 * Lists the bank branches near the saved location, nearest first as the server sends them.
 * Tapping one shows it on the map.
 */
public class WithdrawalBankFragment extends Fragment {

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
        emptyText.setText("No bank found near you.");
        // The layout is shared with the ATM list, whose link would otherwise lead back here.
        view.findViewById(R.id.nearby_banks).setVisibility(View.GONE);

        // Started on each view creation, so the list is fetched again whenever the view is
        // rebuilt.
        new NearbyAtmsAsync(getActivity(), "bank", new NearbyAtmsAsync.NearbyAtmsCallback() {
            @Override
            public void onSuccess(final ArrayList<Atms> atmsList) {
                // An empty list, meaning the reply had no "bank" entries, shows the message
                // instead of rows.
                emptyText.setVisibility(atmsList.isEmpty() ? View.VISIBLE : View.GONE);
                atmRecyclerView.setAdapter(new BankAdapter(WithdrawalBankFragment.this, atmsList));
                // The position indexes straight into atmsList, the list this adapter shows.
                atmRecyclerView.addOnChildAttachStateChangeListener(new AtmTapListener(atmRecyclerView, position -> {
                    Intent intent = new Intent(getActivity(), ATMNearByItemMapActivity.class);
                    intent.putExtra("mylist", atmsList.get(position));
                    intent.putExtra("withdraw", "bank");
                    intent.putExtra("category_name", "Bank");
                    // Sent as a string, for example "5" for five branches.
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
     * BankAdapter passes every logo URL, empty ones too; an empty one shows the placeholder, since
     * Picasso rejects an empty path.
     */
    public void setPicassoImage(String url, ImageView imageView) {
        Picasso.get().load(url == null || url.isEmpty() ? null : url)
                .placeholder(R.drawable.header_placeholder)
                .error(R.drawable.header_placeholder)
                .noFade()
                .into(imageView);
    }
}
