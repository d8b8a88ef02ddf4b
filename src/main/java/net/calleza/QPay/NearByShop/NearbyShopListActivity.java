package net.calleza.QPay.NearByShop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.Faq.FaqFragment;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Tags;

/**
 * Lists the nearby shops of one category, handed over in the "mylist" extra together with
 * "category_name" and "size" (the count, as text). The rows come from ShopListAdapter, which
 * loads pictures and asks for the call permission through this activity.
 */
public class NearbyShopListActivity extends AppCompatActivity {
    private ArrayList<Shop> shops;
    private String phoneCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_shop_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("category_name"));
        TextView shopNearYou = findViewById(R.id.shop_near_you);
        shopNearYou.setText(getIntent().getStringExtra("size"));

        shops = (ArrayList<Shop>) getIntent().getSerializableExtra("mylist");
        if (shops == null) {
            shops = new ArrayList<>();
        }
        RecyclerView recyclerView = findViewById(R.id.shop_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ShopListAdapter(this, shops));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is the only item, and it goes back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads a shop's picture; a shop without one shows the store icon.
     */
    public void setPicassoImage(String url, ImageView imageView) {
        if (url != null && !url.isEmpty()) {
            Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.ic_store)
                    .error(R.drawable.ic_store)
                    .noFade()
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.ic_store);
        }
    }

    /**
     * Keeps the number and asks for CALL_PHONE; the call is placed once the permission is given.
     */
    public void requestCallPermission(String number) {
        phoneCall = number;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, Tags.CALL_SHOP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Tags.CALL_SHOP) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneCall));
                startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Go to setting and give phone permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Row tap and long-press callbacks; the same contract as FaqFragment.ClickListener.
     */
    public interface ClickListener extends FaqFragment.ClickListener {
    }

    /**
     * Turns taps and long presses on RecyclerView rows into ClickListener calls; FaqFragment's
     * touch listener does the work.
     */
    public static class RecyclerTouchListener extends FaqFragment.RecyclerTouchListener {
        public RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
            super(context, recyclerView, clickListener);
        }
    }
}
