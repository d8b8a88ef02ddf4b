/*
 * Reads the customer and app ids from the local customer database, posts them on a background task
 * and refills the shared categories list from the reply. The grid's tap listener indexes that same
 * list, so the list must match what the adapter shows. A new adapter, given the screen width, is
 * set on every successful parse. Icons go straight into ImageViews, while backgrounds load through
 * targets kept in a map.
 */
package net.calleza.QPay.Resturant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.NearByShop.NearbyShopListActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Resturant.itemList.RestaurantListActivity;
import net.calleza.QPay.Resturant.maincatrgory.RestaurantCategoryDapter;
import net.calleza.QPay.Resturant.maincatrgory.ResturantCategoryModel;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry screen of the restaurant feature: a two-column grid of food categories loaded from the
 * server. Tapping a category opens RestaurantListActivity with its id, icon, background and name.
 * RestaurantCategoryDapter loads the tile pictures through setIcon and setBackground.
 */
public class ResturantActivity extends AppCompatActivity {
    RecyclerView categoryRecycler;
    LinearLayout noCategoryLayout;
    QPayProgressDialog progressDialog;
    /**
     * Shared by the tap listener and the adapter. onPostExecute clears and refills it in place, so
     * both see the same rows.
     */
    ArrayList<ResturantCategoryModel> categories = new ArrayList<>();
    // Picasso holds targets weakly, so each tile's pending background target is kept here.
    final Map<LinearLayout, Target> backgroundTargets = new HashMap<>();
    String customerId;
    String appId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resturant);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Restaurants");

        QPayCustomerDatabase customerDatabase = new QPayCustomerDatabase(this);
        // The handle returned here is discarded; only the values from the getters below are kept.
        customerDatabase.getReadableDatabase();
        customerId = customerDatabase.getCustomerID();
        appId = customerDatabase.getKeyAppId();

        noCategoryLayout = findViewById(R.id.no_category);
        categoryRecycler = findViewById(R.id.category_recycle);
        categoryRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // The position reported by the shared touch listener indexes categories. For example, a
        // tap on the third tile opens categories.get(2).
        categoryRecycler.addOnItemTouchListener(new NearbyShopListActivity.RecyclerTouchListener(this, categoryRecycler, new NearbyShopListActivity.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                ResturantCategoryModel category = categories.get(position);
                Intent intent = new Intent(ResturantActivity.this, RestaurantListActivity.class);
                // Changing any of these four extra keys needs the same change where
                // RestaurantListActivity reads them.
                intent.putExtra("id", category.getId());
                intent.putExtra("icon", category.getIcon());
                intent.putExtra("background", category.getBackgroundImage());
                intent.putExtra("name", category.getCategory());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // Started after the touch listener is in place. Until the task finishes, categories is
        // empty and the grid has no adapter.
        new ResturantCategory(customerId, appId).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is the only item, and it goes back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called for each tile. The decoded bitmap is wrapped in a BitmapDrawable and set as the
     * layout's background.
     */
    public void setBackground(String backgroundUrl, LinearLayout backgroundLayout) {
        // A missing URL or a failed load leaves the tile's own background.
        if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    backgroundLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Keyed by layout, so a tile that is bound again replaces its earlier entry instead of
            // adding another one.
            backgroundTargets.put(backgroundLayout, target);
            Picasso.get().load(backgroundUrl).into(target);
        }
    }

    /**
     * With a URL, the default icon shows while loading and stays if the load fails. With no URL,
     * the ImageView is left as it is.
     */
    public void setIcon(ImageView imageView, String iconUrl) {
        if (iconUrl != null && !iconUrl.isEmpty()) {
            Picasso.get()
                    .load(iconUrl)
                    .error(R.drawable.ic_atm_default_icon)
                    .placeholder(R.drawable.ic_atm_default_icon)
                    .into(imageView);
        }
    }

    /**
     * Posts customer id and app id, then fills the grid from the response's "data" array. Any
     * failure shows the empty view.
     */
    public class ResturantCategory extends AsyncTask<String, String, String> {
        String customerId;
        String appId;

        public ResturantCategory(String customerId, String appId) {
            this.customerId = customerId;
            this.appId = appId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so that onPostExecute can dismiss it.
            progressDialog = new QPayProgressDialog(ResturantActivity.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The body holds only the two ids. The string returned by NetworkAPI.sendHTTPData
            // becomes the argument of onPostExecute.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Tags.CUST_ID, customerId);
                jsonObject.put(Tags.APPID_S, appId);
                return NetworkAPI.sendHTTPData(Constants.GET_CATEGORY, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception while building or sending yields null, which fails to parse in
            // onPostExecute and ends in the empty view.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the dialog closes on success and on failure alike.
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(s);
                // A reply whose success flag is false counts as zero categories, not as an error.
                JSONArray jsonArray = jsonObject.getBoolean(Tags.SUCESS) ? jsonObject.getJSONArray("data") : new JSONArray();
                // Clearing happens only after the reply has parsed and its success flag has been
                // read, so an unparseable reply leaves the earlier rows in place.
                categories.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject category = jsonArray.getJSONObject(i);
                    ResturantCategoryModel model = new ResturantCategoryModel();
                    // getString throws if any of the five keys is missing. That stops the loop
                    // part-way and lands in the catch below.
                    model.setId(category.getString(Tags.ID_S));
                    model.setCategory(category.getString(Tags.CATRGORY_S));
                    model.setIcon(category.getString(Tags.ICON));
                    model.setNoOfRestro(category.getString(Tags.NO_OF_RESTRO));
                    model.setBackgroundImage(category.getString(Tags.BACKGROUND_IMAGE));
                    categories.add(model);
                }
                // For example, a successful reply with an empty data array gives zero rows: the
                // empty view shows and an adapter with no items is still set.
                noCategoryLayout.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
                categoryRecycler.setAdapter(new RestaurantCategoryDapter(ResturantActivity.this, categories,
                        getResources().getDisplayMetrics().widthPixels));
            } catch (Exception e) {
                e.printStackTrace();
                // Any error shows the empty view and does not replace the adapter.
                noCategoryLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
