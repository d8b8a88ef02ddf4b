/*
 * Hosts the restaurant list screen. It reads the restaurant id, icon URL, background URL and name
 * from the launching intent and passes them as arguments to a ResturantItemListFragment placed in
 * the fragment container. It also offers image and title helpers that the fragment and the list
 * adapter call by casting their context to this activity, so those callers only work when hosted
 * here. Images load asynchronously through Picasso.
 */
package net.calleza.QPay.Resturant.itemList;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import net.calleza.QPay.R;

public class RestaurantListActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView titleText;
    String restaurantId;
    String restaurantName;
    String iconUrl, backgroundUrl;
    private Target backgroundTarget;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText = toolbar.findViewById(R.id.title);
        // Extras are read before the saved-state check, so these fields are filled on every
        // creation, including after recreation.
        restaurantId = getIntent().getStringExtra("id");//restaurant id
        iconUrl = getIntent().getStringExtra("icon");//icon
        backgroundUrl = getIntent().getStringExtra("background");//background
        restaurantName = getIntent().getStringExtra("name");//restaurant name

        // After recreation the fragment manager restores the existing fragment with its arguments,
        // so a new fragment is only added on first creation.
        if (savedInstanceState != null) return;
        Fragment fragment = new ResturantItemListFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentt_list,fragment );
        Bundle bundle = new Bundle();
        bundle.putString("id",restaurantId);
        bundle.putString("icon",iconUrl);
        bundle.putString("background",backgroundUrl);
        bundle.putString("name",restaurantName);
        fragment.setArguments(bundle);
        transaction.commit();
    }

    /**
     * Every menu item, not just the up arrow enabled in onCreate, is handled as back navigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    public void setBackground(String backgroundUrl, LinearLayout backgroundLayout ){
        if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
            // The target is kept in a field because Picasso holds targets only weakly. A local
            // anonymous target could be garbage-collected before the bitmap arrives, and then the
            // background would never be set.
            backgroundTarget = new Target() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    backgroundLayout.setBackground(new BitmapDrawable(bitmap));
                }

                // On failure, and while loading, the layout keeps whatever background it already
                // has.
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            Picasso.get().load(backgroundUrl).into(backgroundTarget);
        }


    }

    public void setIcon(ImageView imageView, String iconUrl) {//set icon for merchant
        // With a null or empty URL the view is left as it is. Otherwise the default icon shows
        // while loading and replaces the image if the load fails.
        if (iconUrl != null && !iconUrl.isEmpty()) {
            Picasso.get()
                    .load(iconUrl)
                    .error(R.drawable.ic_atm_default_icon)
                    .placeholder(R.drawable.ic_atm_default_icon)
                    .into(imageView);//assign the icon to image view
        }
    }
    public void setTitleToolbar(String menutitle){
        titleText.setText(menutitle);

    }
}
