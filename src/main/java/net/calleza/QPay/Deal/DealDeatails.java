/*
 * Shows one deal, chosen by position from a list passed in the launching intent. onCreate first
 * fills the views from that entry, then starts GetPost, which requests the same deal and its
 * reviews from a web service and shows them from onPostExecute. The map image is fetched by
 * DownloadImage only after the map view has been measured. Tapping the rating label opens a dialog
 * whose send button runs PostDealReview; on success it empties the review list and runs GetPost
 * again. The share menu item saves a PNG of the window and offers it through a chooser.
 */
package net.calleza.QPay.Deal;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.TextSliderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import net.calleza.QPay.CheckInternetConnection.Networkavailable;
import net.calleza.QPay.CustumClasses.ChildCarouselAnimation;
import net.calleza.QPay.CustumClasses.FontTextViewRegular;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for three views: the direction layout, the map image and the rate-now
 * label, all handled in onClick below.
 */
public class DealDeatails extends AppCompatActivity implements View.OnClickListener {
    private SliderLayout carouselView;
    private String TAG = "jordan";
    private double lat, lon;
    private Networkavailable networkavailable = new Networkavailable();
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * app_id and cust_id are read from the local customer database in onCreate and are sent with
     * the deal request and the review post. dealId comes from the chosen intent entry.
     */
    private String app_id, cust_id, monFriOpenTime, friSatOpenTime, dealId, getlat, getlng, call;
    String address = "";
    String websiteUrl;
    private Toolbar toolbar;
    RecyclerView reviewRecycler;
    private ImageView map_view;
    /**
     * Set in onGlobalLayout just before DownloadImage is constructed, because its mapUrl
     * initializer reads them at that moment.
     */
    private int viewWidth, viewHeight;
    /**
     * The entry picked from the intent list. It supplies the first view values, the map and
     * direction coordinates, and the title.
     */
    private GetdealData getdealData;
    private ArrayList<GetdealData> image_valid = new ArrayList<>();
    private Button phone;
    private MaterialRatingBar dealRating, yourRatingBar;


    private TextView name, website, description, addressTextview, kmTextview;
    TextView rateNow, specialView, specialTodayView, addressLabel;
    private TextView deal_valid, deal_description;
    private TextView distance;

    private LinearLayout mainContainer;
    String dealTitle;
    LinearLayout progressLayout, locationLayout, makeCallLayout, webLayout;
    String dealDesc;
    String phoneNumber;
    String estbName = "";
    String dealSpecial = "";
    /**
     * Strings from the deal response that are parsed to floats in GetPost.onPostExecute. If rating
     * is still "" there, the parse throws, so neither rating bar is set.
     */
    String rating = "", yourRating = "";


    /**
     * On a write failure the exception is only logged, and null is returned. The quality argument
     * has no effect for PNG.
     */
    private static File saveBitmap(final Bitmap mBitmap, String strFileName) {
        // Files go in a Screenshots folder at the root of external storage, which is created first
        // if it does not exist.
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";
        File dir = new File(mPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File imageFile = new File(dir, strFileName);

        try {
            // FileOutputStream truncates an existing file, so each share overwrites the image
            // saved by the previous share.
            FileOutputStream fout = new FileOutputStream(imageFile);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imageFile;
    }

    private Bitmap screenShot(View view) {
        // The bitmap matches the view's current size. A view with zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void setOpeningTime() {
        ((FontTextViewRegular) findViewById(R.id.mon_fri_open_textview)).setText(monFriOpenTime);
        ((FontTextViewRegular) findViewById(R.id.fri_sat_open_textview)).setText(friSatOpenTime);
    }

    public void call() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + call));
        //check permission
        if (ContextCompat.checkSelfPermission(DealDeatails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // If CALL_PHONE has not been granted, the method returns without asking for it and no
            // call is placed.
            return;
        } else {
            startActivity(callIntent);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getDirectionLayout:
            case R.id.map_view:
                // The start point is the stored location and the end point is the deal's
                // coordinates, parsed to double and joined back into the text. For example,
                // "25.20" becomes 25.2. A coordinate that is not a number throws
                // NumberFormatException here, and this method has no catch.
                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + lat + "," + lon + "&daddr=" + Double.parseDouble(getdealData.getLocLat()) + "," + Double.parseDouble(getdealData.getLocLng())));
                // Names the Maps app activity directly. If that activity is absent, startActivity
                // throws ActivityNotFoundException.
                navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(navigation);
                break;
            case R.id.rate_now:
                // Passes the rating bar's value at tap time. The dialog shows this number and
                // PostDealReview sends it.
                rateApp(yourRatingBar.getRating(), "deal");
                break;
        }
    }

    /**
     * Loads the deal and its reviews. doInBackground sets the activity's string fields and adds to
     * its reviews list; onPostExecute then copies those fields into the views.
     */
    public class GetPost extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the thread that calls execute(). In onCreate this shows the progress layout
            // again, after onCreate has hidden it.
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            NetworkAPI jsonparse = new NetworkAPI();
            JSONObject jsonObject = new JSONObject();
            try {
                // The request carries both IDs, the stored location and the deal ID. The keys here
                // are snake_case, while PostDealReview uses camelCase keys.
                jsonObject.put("app_id", app_id);
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("lng", lon);
                jsonObject.put("lat", lat);
                jsonObject.put("deal_id", dealId);
                String jsonresult = jsonparse.sendHTTPData("https://api.payments.example/Service.svc/getdealwithid", jsonObject);
                JSONObject jsonObject2 = new JSONObject(jsonresult).getJSONObject("GetDealWithIDResult");
                JSONArray nearByDeals = jsonObject2.getJSONArray("nearByDeals");
                JSONArray review = jsonObject2.getJSONArray("dealReview");
                // only the first entry describes this deal
                JSONObject blogData = nearByDeals.getJSONObject(0);
                // monFriOpenTime is built from the response's sun_thu_open and sun_thu_close, and
                // friSatOpenTime from its fri_sat pair. For example, "09:00" and "22:00" give
                // "09:00 - 22:00".
                String fri_sat_close = blogData.getString("sun_thu_close");
                String fri_sat_open = blogData.getString("sun_thu_open");
                String mon_fri_close = blogData.getString("fri_sat_close");
                String mon_fri_open = blogData.getString("fri_sat_open");
                address = blogData.getString("address");
                monFriOpenTime = fri_sat_open + " - " + fri_sat_close;
                friSatOpenTime = mon_fri_open + " - " + mon_fri_close;
                rating = blogData.getString("rating");
                dealSpecial = blogData.getString("dealSpecial");
                phoneNumber = blogData.getString("locPhone");
                websiteUrl = blogData.getString("website");
                yourRating = blogData.getString("yourRating");
                getlat = blogData.getString("locLat");
                getlng = blogData.getString("locLng");
                // Each review is appended to the activity's list, so running GetPost again on the
                // same list would add every review a second time.
                for (int j = 0; j < review.length(); j++) {
                    JSONObject reviewData = review.getJSONObject(j);
                    ReviewModel reviewModel = new ReviewModel();

                    String date = reviewData.getString("Date");
                    String imageUrl = reviewData.getString("ImageUrl");
                    String name = reviewData.getString("Name");
                    // This local rating is a double that shadows the String field. The value
                    // returned below is still the field.
                    double rating = reviewData.getDouble("Rating");
                    String reviews = reviewData.getString("Review");

                    reviewModel.setDate(date);
                    reviewModel.setImageUrl(imageUrl);
                    reviewModel.setName(name);
                    reviewModel.setRating(rating);
                    reviewModel.setReview(reviews);

                    DealDeatails.this.reviews.add(reviewModel);
                }

            } catch (JSONException javaJsonError) {
                javaJsonError.printStackTrace();
            } catch (NullPointerException npE) {
                npE.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the rating field. If the request failed before assigning it, this is the
            // earlier value, "" at first.
            return rating;
        }


        @Override
        protected void onPostExecute(String rating) {
            super.onPostExecute(rating);
            try {
                mainContainer.setVisibility(View.VISIBLE);
                setOpeningTime();
                progressLayout.setVisibility(View.GONE);
                // An empty string hides the section. A null value throws instead, and the catch
                // below then skips every later step of this block.
                if (address.isEmpty()) {
                    locationLayout.setVisibility(View.GONE);
                }

                if (websiteUrl.isEmpty()) {
                    webLayout.setVisibility(View.GONE);
                }
                if (phoneNumber.isEmpty()) {
                    makeCallLayout.setVisibility(View.GONE);
                }
                addressLabel.setText(address);
                specialView.setText(dealSpecial);
                website.setText(websiteUrl);
                ((FontTextViewRegular) findViewById(R.id.phone_num_text_view)).setText(phoneNumber);
                // Builds a new adapter over the current reviews list each time, so a list that
                // PostDealReview replaced is shown after a reload.
                reviewRecycler.setAdapter(new ReviewAdapter(DealDeatails.this, reviews));
                // A rating string such as "4.5" becomes 4.5f. Text that is not a number throws, so
                // yourRatingBar is then left unset as well.
                dealRating.setRating(Float.parseFloat(rating));
                yourRatingBar.setRating(Float.parseFloat(yourRating));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.iteam_deal_details);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            toolbar = findViewById(R.id.toolbar);
            progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
            name = (TextView) findViewById(R.id.details_name);
            website = (TextView) findViewById(R.id.details_web);
            description = (TextView) findViewById(R.id.details_description_name);
            carouselView = (SliderLayout) findViewById(R.id.slider);
            map_view = (ImageView) findViewById(R.id.map_view);
            map_view.setVisibility(View.VISIBLE);
            mainContainer = (LinearLayout) findViewById(R.id.main_container);
            // Kept invisible until the intent values fill it a few steps below.
            mainContainer.setVisibility(View.INVISIBLE);
            rateNow = (TextView) findViewById(R.id.rate_now);
            specialView = (TextView) findViewById(R.id.special);
            specialTodayView = (TextView) findViewById(R.id.special_today);
            addressLabel = (TextView) findViewById(R.id.address);
            locationLayout = (LinearLayout) findViewById(R.id.location_visibility);
            makeCallLayout = (LinearLayout) findViewById(R.id.make_call_layout);
            webLayout = (LinearLayout) findViewById(R.id.web);
            reviewRecycler = findViewById(R.id.recycle_review);
            addressTextview = findViewById(R.id.address_textview);
            kmTextview = findViewById(R.id.km_textview);
            reviewRecycler.setHasFixedSize(true);
            reviewRecycler.setLayoutManager(new LinearLayoutManager(this));
            rateNow.setOnClickListener(this);
            dealRating = findViewById(R.id.deal_rating);
            yourRatingBar = findViewById(R.id.library_normal_ratingbar);


            QPayCustomerDatabase = new QPayCustomerDatabase(this);
            // The database is opened before the customer and app IDs are read from it.
            QPayCustomerDatabase.getReadableDatabase();
            cust_id = QPayCustomerDatabase.getCustomerID();
            app_id = QPayCustomerDatabase.getKeyAppId();
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            Intent intent = getIntent();
            // Without a position extra the first entry is used. A missing "details" list throws a
            // NullPointerException, and the outer catch then skips all remaining setup.
            int position = intent.getIntExtra("position", 0);
            ArrayList<GetdealData> getdealData = (ArrayList<GetdealData>) getIntent().getSerializableExtra("details");

            this.getdealData = getdealData.get(position);

            dealId = this.getdealData.getDealId();


            monFriOpenTime = this.getdealData.getMon_fri_opening_time();
            friSatOpenTime = this.getdealData.getFri_sat_opening_time();
            dealSpecial = this.getdealData.getDealSpecial();
            phoneNumber = this.getdealData.getLocPhone();
            websiteUrl = this.getdealData.getWebsite();
            getlat = this.getdealData.getLocLat();
            getlng = this.getdealData.getLocLng();
            address = this.getdealData.getAddress();
            try {
                // The intent entry is shown at once, without waiting for the network. GetPost
                // later overwrites the same views with the server's values.
                mainContainer.setVisibility(View.VISIBLE);
                setOpeningTime();
                progressLayout.setVisibility(View.GONE);
                if (websiteUrl.isEmpty()) {
                    webLayout.setVisibility(View.GONE);
                }
                if (phoneNumber.isEmpty()) {
                    makeCallLayout.setVisibility(View.GONE);
                }
                website.setText(websiteUrl);
                ((FontTextViewRegular) findViewById(R.id.phone_num_text_view)).setText(phoneNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These coordinates are the start point of the directions link and are sent with the
            // deal request.
            lat = Double.parseDouble(LatLngPref.getLat());
            lon = Double.parseDouble(LatLngPref.getLng());

            // GetPost starts after the intent values above are copied into the same fields. Its
            // doInBackground writes those fields on a worker thread. Its onPostExecute runs on the
            // main thread only after onCreate has returned, and shows whatever the fields hold at
            // that time.
            new GetPost().execute();
            // A null address or distance is shown as a single space. A distance of "3.2" is shown
            // as "3.2 KM".
            addressTextview.setText((this.getdealData.getAddress() != null) ? this.getdealData.getAddress() : " ");
            kmTextview.setText((this.getdealData.getDistance() != null) ? this.getdealData.getDistance() + " KM" : " ");

            // Each of the eight image URLs that is non-empty becomes one slide, in order from 1 to
            // 8. A null URL throws, and the outer catch then skips the rest of onCreate.
            if (!this.getdealData.getImgUrl1().isEmpty()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(this.getdealData.getImgUrl1());

                carouselView.addSlider(textSliderView);
            }
            if (!this.getdealData.getImgUrl2().isEmpty()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(this.getdealData.getImgUrl2());

                carouselView.addSlider(textSliderView);
            }
            if (!this.getdealData.getImgUrl3().isEmpty()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(this.getdealData.getImgUrl3());

                carouselView.addSlider(textSliderView);
            }
            if (!this.getdealData.getImgUrl4().isEmpty()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(this.getdealData.getImgUrl4());

                carouselView.addSlider(textSliderView);
            }
            if (!this.getdealData.getImgUrl5().isEmpty()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(this.getdealData.getImgUrl5());

                carouselView.addSlider(textSliderView);
            }
            if (!this.getdealData.getImgUrl6().isEmpty()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(this.getdealData.getImgUrl6());

                carouselView.addSlider(textSliderView);
            }
            if (!this.getdealData.getImgUrl7().isEmpty()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(this.getdealData.getImgUrl7());

                carouselView.addSlider(textSliderView);
            }
            if (!this.getdealData.getImgUrl8().isEmpty()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(this.getdealData.getImgUrl8());

                carouselView.addSlider(textSliderView);
            }

            carouselView.setCustomAnimation(new ChildCarouselAnimation());
            // The slider is given its animation first and then starts cycling through the slides
            // on its own.
            carouselView.startAutoCycle();

            // Upper-cases only the first character, so "cafe" becomes "Cafe". An empty name throws
            // StringIndexOutOfBoundsException, and the outer catch then skips the remaining setup.
            name.setText((this.getdealData.getEstbName()).substring(0, 1).toUpperCase() + (this.getdealData.getEstbName()).substring(1));
            estbName = this.getdealData.getEstbName();
            dealDesc = this.getdealData.getDealDesc();
            dealTitle = this.getdealData.getEstbName();


            ViewTreeObserver vto = map_view.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call. Without this, every later
                        // layout pass would start another map download.
                        map_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        viewWidth = map_view.getWidth();
                        viewHeight = map_view.getHeight();

                        // the static map is requested at the measured size of the view
                        new DownloadImage().execute();

                    }
                });


            }
            website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = websiteUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
            // Direction taps are handled by this activity's onClick, in the same branch as the map
            // image.
            findViewById(R.id.getDirectionLayout).setOnClickListener(this);
            LinearLayout makeCall = (LinearLayout) findViewById(R.id.make_call_layout);
            makeCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The number is read from the text view, which GetPost may already have
                    // updated. ACTION_DIAL only opens the dialer, so it needs no call permission.
                    String phoneNumber = ((FontTextViewRegular) findViewById(R.id.phone_num_text_view)).getText().toString();
                    // Uri.fromParts encodes the number as the tel scheme-specific part, so
                    // characters such as '#' are kept as part of the number.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                    startActivity(intent);

                }
            });
            map_view.setOnClickListener(this);

            website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(website.getText().toString()); // text without a scheme is opened as http
                    if (uri.getScheme() == null) {
                        uri = Uri.parse("http://" + website.getText().toString());
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            // The toolbar's own title TextView shows the name, capitalised in the same way as the
            // header.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            TextView title = toolbar.findViewById(R.id.title);
            title.setText((this.getdealData.getEstbName()).substring(0, 1).toUpperCase() + (this.getdealData.getEstbName()).substring(1));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share item; the up arrow is handled through android.R.id.home below.
        getMenuInflater().inflate(R.menu.deat_deatilas_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Execution then continues past the share check, since the id cannot match, and the
            // event goes to super.
            super.onBackPressed();
        }

        if (item.getItemId() == R.id.share) {

            // The root view is captured, so the image covers the whole window, not only the main
            // container.
            View view = ((LinearLayout) findViewById(R.id.main_container)).getRootView();

            Bitmap bitmap = screenShot(view);
            File imagePath = saveBitmap(bitmap, "mantis_image.png");
            if (imagePath == null) {
                // When the save fails, the event is consumed and nothing is shared.
                return true;
            }


            // The authority is the package name plus a fixed suffix. It must match a FileProvider
            // declared for this app, otherwise getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(DealDeatails.this, getApplicationContext().getPackageName() + ".my.package.name.provider", new File(imagePath.getAbsolutePath()));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, dealTitle);
            // The text holds the title, a blank line and then the description. The saved image is
            // attached as the stream.
            intent.putExtra(Intent.EXTRA_TEXT, dealTitle + "\n" + "\n" + dealDesc);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/png");
            // Lets the app picked in the chooser read the content URI without storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "share via"));

        }

        return super.onOptionsItemSelected(item);
    }

    public void rateApp(float rating, String rateType) {
        // rateType is accepted but not read in the method. The dialog always posts a review of
        // this deal.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DealDeatails.this, R.style.Custom_Dialog);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.custum_dialog_rate_app, null);

        TextView current_rate = (TextView) dialogView.findViewById(R.id.current_rate);
        EditText review = (EditText) dialogView.findViewById(R.id.review);
        TextView thanks = (TextView) dialogView.findViewById(R.id.ok);
        current_rate.setText(String.valueOf(rating));
        alertDialogBuilder.setView(dialogView);
        final Dialog rateTheApp = alertDialogBuilder.create();
        // Asks for the keyboard to be shown when the dialog opens, so the review field can be
        // typed into at once.
        rateTheApp.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        review.requestFocus();
        rateTheApp.setCanceledOnTouchOutside(true);
        rateTheApp.setCancelable(true);
        WindowManager.LayoutParams params = rateTheApp.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        rateTheApp.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the rating captured when the dialog opened, not any later value of the
                // bar, together with the typed review, and then closes the dialog.
                new PostDealReview(rating, review.getText().toString()).execute();
                rateTheApp.dismiss();
            }
        });

        // The "not" button only closes the dialog and sends nothing.
        dialogView.findViewById(R.id.not).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateTheApp.dismiss();
            }
        });
        rateTheApp.setCanceledOnTouchOutside(true);
        rateTheApp.show();
    }

    /**
     * Fetches a static map image centred on the deal, with one red marker at the same point, and
     * puts it in map_view.
     */
    class DownloadImage extends AsyncTask<String, String, Bitmap> {
        /**
         * Built once, when the task object is created. For example, a measured view of 400 by 200
         * pixels requests size=400x200 at zoom 18.
         */
        String mapUrl = "http://maps.google.com/maps/api/staticmap?center=" + getdealData.getLocLat() + "," + getdealData.getLocLng() + "&zoom=18&size=" + viewWidth + "x" + viewHeight + "&sensor=true&markers=color:red%7Clabel:R%7C"
                + getdealData.getLocLat() + "," + getdealData.getLocLng() + "&key=YOUR_MAPS_API_KEY";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                URL url = new URL(mapUrl);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.connect();
                // try-with-resources closes the stream, and the finally block also disconnects
                // when decoding throws.
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any network or decode failure ends here. The null result leaves map_view unchanged.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {

                map_view.setImageBitmap(result);
            }
        }
    }

    /**
     * Posts the user's rating and review text, and reloads the deal when the server reports
     * success.
     */
    public class PostDealReview extends AsyncTask<String, String, String> {
        float rating;
        String review;

        public PostDealReview(float rating, String review) {
            this.rating = rating;
            this.review = review;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            NetworkAPI jsonparse = new NetworkAPI();
            JSONObject jsonObject = new JSONObject();
            String jsonresult = "";
            try {
                jsonObject.put("appId", app_id);
                jsonObject.put("custId", cust_id);
                jsonObject.put("dealId", dealId);
                jsonObject.put("review", review);
                jsonObject.put("rating", rating);
                // Here the location comes from the application object, while GetPost uses the
                // stored LatLngPref values.
                jsonObject.put("lat", ((CustomerApplication) getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getApplication()).getLng());
                jsonresult = jsonparse.sendHTTPData("https://api.payments.example/Service.svc/PostDealReview", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns "" if the post failed. onPostExecute then cannot parse it, so no reload
            // happens.
            return jsonresult;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress layout is hidden before parsing, so it goes away even when the response
            // is not valid.
            progressLayout.setVisibility(View.GONE);
            try {
                // The reload runs only when GetDealReviewResult.success is true. Anything else,
                // including a parse error, leaves the shown reviews as they are.
                if (new JSONObject(s).getJSONObject("GetDealReviewResult").getBoolean("success")) {
                    // A new empty list is assigned before the reload. Otherwise GetPost would
                    // append every review again to the old list.
                    reviews = new ArrayList<>();
                    new GetPost().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * GetPost fills this list on its worker thread, and the review adapter shows it.
     * PostDealReview replaces it with a new list before each reload.
     */
    ArrayList<ReviewModel> reviews = new ArrayList<>();
}
