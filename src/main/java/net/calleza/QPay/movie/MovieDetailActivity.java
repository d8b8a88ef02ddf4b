/*
 * Shows one movie's show times, grouped by theatre, for today, tomorrow or the day after. onCreate
 * reads the movie from the launching intent and fills the header. It then scans the cached search
 * JSON from GeneralPref for every movie whose "Name" equals the passed name and builds a flat list
 * in which each theatre with a show on the chosen date is followed by those shows. initComponents
 * binds the views, labels and highlights the three date tiles, and wires their click listeners,
 * each of which repeats that scan for its own day offset, swaps in a new adapter and grid layout
 * and toggles the empty view. sortMovieTime orders each list before it reaches
 * MovieShowTimeAdapter, and the fields showModelList and adapter are replaced, never edited, on
 * every tile click.
 */
package net.calleza.QPay.movie;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in fields so that the tile listeners registered in initComponents can replace
 * the list and adapter long after onCreate has returned.
 */
public class MovieDetailActivity extends AppCompatActivity {
    private RecyclerView movieShowTimeRecyclerview;
    /**
     * Reassigned on every tile click; the span lookups read this field rather than a captured
     * local, so they always query the newest adapter.
     */
    private MovieShowTimeAdapter adapter;
    private ImageView bannerImage;
    /**
     * Day-of-month and three-letter weekday labels for the three date tiles; the selected tile's
     * pair is drawn in colorPrimarySecond and the others in colorText or colorSecondaryText.
     */
    private TextView movieName, currentShowTextView, currentShowDay, tomorrowShowTextView, tomorrowShowDay,
            dayAfterTomorrowShowTextView, dayAfterTomorrowShowDay, movieTimeGenreTextView;
    private Intent intent;
    /**
     * Both come from the launching intent; name is also the key compared against each movie's
     * "Name" in the cached JSON, by exact, case-sensitive equality.
     */
    private String name, url;
    /**
     * layoutNoMovie is made visible only when the list built for the selected date is empty;
     * tapping movieInfoLayout opens the info bottom sheet.
     */
    private LinearLayout movieInfoLayout, layoutNoMovie;

    private Toolbar mToolbar;
    /**
     * Tappable date tiles for the current date, one day ahead and two days ahead.
     */
    private RelativeLayout currentShowLayout, tomorrowShowLayout, dayAfterTomorrowShowLayout;
    private int spacing = 2;
    /**
     * Flat list handed to the adapter: a theatre entry typed ONE_ITEM, then that theatre's
     * matching shows typed TWO_ITEM, repeated per theatre; each tile click assigns a fresh list.
     */
    private List<ShowModel> showModelList;
    private List<ShowModel> tomorrowModelList;
    private List<ShowModel> dayAfterTomorrowModelList;
    /**
     * Parcelable from the "movie" extra; it supplies duration and genre here and is passed
     * unchanged to the info bottom sheet.
     */
    private MovieModel movieModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_show);
        intent = getIntent();
        // The intent must carry extras with a "movie" parcelable, because the duration and genre
        // line below dereferences movieModel without a null check.
        movieModel = intent.getExtras().getParcelable("movie");
        name = intent.getStringExtra("name");
        url = intent.getStringExtra("url");
        // Must run after name is read, since initComponents copies name into the toolbar title.
        initComponents();
        if (!TextUtils.isEmpty(url)) {
            // Each whitespace character is percent-encoded, so "poster one.jpg" becomes
            // "poster%20one.jpg"; the movie_thumb drawable shows while loading and if loading
            // fails.
            String correctUrl = url.replaceAll("\\s", "%20");
            Picasso.get().load(correctUrl).fit().placeholder(R.drawable.movie_thumb).error(R.drawable.movie_thumb).
                    into(bannerImage);
        }
        movieName.setText(name);
        // Text is the duration followed by the genre in parentheses, so getter values "120 min"
        // and "Drama" give "120 min (Drama)".
        movieTimeGenreTextView.setText(movieModel.getMovieDescriptionList().getDuration()+" ("+movieModel.getMovieDescriptionList().getMovieGenre()+")");
        GeneralPref.setMovienamePref(this,name);
        // The current date is the filter for the initial list, matching the tile that
        // initComponents highlights as selected.
        Calendar c = Calendar.getInstance();
        c.setTime(c.getTime());
        System.out.println("times:: " + c.getTime());

        showModelList = new ArrayList<>();
        tomorrowModelList = new ArrayList<>();
        dayAfterTomorrowModelList = new ArrayList<>();
        try {
            // Expected shape: an array of movies with "Name" and "Theatres"; each theatre has
            // "Name" and "Shows"; each show has "DateTime", "AuditoriumName" and "ShowId". A
            // missing key or malformed text throws into the catch below.
            JSONArray jArr = new JSONArray(GeneralPref.getSearchmovie(getApplicationContext()));
            if (!jArr.equals("")) {
                for (int i = 0; i < jArr.length(); i++) {
                    // The loop does not stop at the first match, so two movie entries with the
                    // same name both contribute their theatres to the list.
                    if (jArr.getJSONObject(i).getString("Name").equals(name)) {

                        JSONArray jArr1 = jArr.getJSONObject(i).getJSONArray("Theatres");
                        for (int j = 0; j < jArr1.length(); j++) {
                            // the theatre header is added once, before its first matching show
                            boolean flag = true;
                            // The theatre entry carries only a name and the ONE_ITEM type; it is
                            // added lazily, so a theatre with no show on the filter date
                            // contributes nothing.
                            ShowModel threatList = new ShowModel();
                            threatList.setThreaterName(jArr1.getJSONObject(j).getString("Name"));
                            threatList.setType(ShowModel.ItemType.ONE_ITEM);
                            JSONArray jArr2 = jArr1.getJSONObject(j).getJSONArray("Shows");
                            for (int k = 0; k < jArr2.length(); k++) {
                                JSONObject json = jArr2.getJSONObject(k);
                                // Matching is plain string equality between two formatters, so
                                // Utils.getMovieDate and Utils.getFormateDate must produce
                                // identical text for the same day; the value is recomputed per
                                // show but never changes within the loop.
                                String currentDate = Utils.getMovieDate(c);

                                String datetime = json.getString("DateTime");
                                if (currentDate.equals(Utils.getFormateDate(datetime))) {


                                if (flag) {
                                    showModelList.add(threatList);
                                    flag = false;
                                }

                                // Each show also records its theatre name, which sortMovieTime
                                // relies on to compare only shows that belong to the same theatre.
                                ShowModel showModel = new ShowModel();
                                showModel.setDateTime(json.getString("DateTime"));
                                showModel.setAuditoriumName(json.getString("AuditoriumName"));
                                showModel.setShowId(json.getString("ShowId"));
                                showModel.setThreaterName(jArr1.getJSONObject(j).getString("Name"));
                                showModel.setType(ShowModel.ItemType.TWO_ITEM);
                                showModelList.add(showModel);
                                 }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorting has to happen before the adapter is built because the adapter is given this same
        // list object.
        sortMovieTime(showModelList);
        adapter = new MovieShowTimeAdapter(showModelList, MovieDetailActivity.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MovieDetailActivity.this);
        // Three columns: an entry whose view type is 1 takes the full row and every other entry
        // takes one cell, so up to three one-cell entries share a row.
        GridLayoutManager layoutManager = new GridLayoutManager(MovieDetailActivity.this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Because this reads the adapter field, a lookup created here keeps working after
                // a tile click replaces the adapter.
                if (adapter.getItemViewType(position) == 1) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        movieShowTimeRecyclerview.setLayoutManager(layoutManager);
        movieShowTimeRecyclerview.setAdapter(adapter);
        // The no-movie layout appears both when no show matches the current date and when parsing
        // failed before anything was added.
        if (showModelList.size() > 0) {
            layoutNoMovie.setVisibility(View.GONE);
        }else {
            layoutNoMovie.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Binds views, configures the toolbar and date strip, highlights the current-date tile and
     * registers every click listener; name must already be set because it becomes the toolbar
     * title.
     */
    private void initComponents() {
        movieShowTimeRecyclerview = (RecyclerView) findViewById(R.id.movieShowTimeRecyclerview);
        movieName = (TextView) findViewById(R.id.movieNameDetails);
        bannerImage = (ImageView) findViewById(R.id.bannerImage);
        mToolbar = findViewById(R.id.toolbar);
        currentShowLayout = findViewById(R.id.currentShowLayout);
        tomorrowShowLayout = findViewById(R.id.tomorrowShowLayout);
        dayAfterTomorrowShowLayout = findViewById(R.id.dayAfterTomorrowShowLayout);
        currentShowTextView = findViewById(R.id.currentShowTextView);
        currentShowDay = findViewById(R.id.currentShowDay);
        tomorrowShowTextView = findViewById(R.id.tomorrowShowTextView);
        tomorrowShowDay = findViewById(R.id.tomorrowShowDay);
        dayAfterTomorrowShowTextView = findViewById(R.id.dayAfterTomorrowShowTextView);
        dayAfterTomorrowShowDay = findViewById(R.id.dayAfterTomorrowShowDay);
        layoutNoMovie = findViewById(R.id.layoutNoMovie);
        movieTimeGenreTextView = findViewById(R.id.movieTimeGenreTextView);
        movieInfoLayout = findViewById(R.id.movieInfoLayout);
        // The toolbar serves as the action bar with an up arrow and no default title; the custom
        // R.id.title view shows the movie name instead.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView title = mToolbar.findViewById(R.id.title);
        title.setText(name);
        // Up navigation is routed to onBackPressed, so it behaves exactly like the device back
        // button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        movieInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is built per tap and receives the same MovieModel under the "movie"
                // key, shown with the fragment tag "Movie".
                MovieInfoBottomSheet searchBottomSheet = new MovieInfoBottomSheet();
                Bundle args = new Bundle();
               args.putParcelable("movie", movieModel);
                searchBottomSheet.setArguments(args);
                searchBottomSheet.show(getSupportFragmentManager(), "Movie");
            }
        });

        // One Calendar labels all three tiles, stepped forward one day at a time; each day number
        // is read from Calendar.DAY_OF_MONTH of the date that Utility.addDays returns.
        Calendar c = Calendar.getInstance();
        c.setTime(c.getTime());
        int day = c.get(Calendar.DAY_OF_MONTH);
        currentShowTextView.setText(String.valueOf(day));
        // substring(0, 3) needs a weekday name of at least three characters; a returned "Saturday"
        // is shown as "SAT".
        currentShowDay.setText(Utility.getWeekOfDay(c.getTime()).substring(0, 3).toUpperCase());
        c.setTime(Utility.addDays(c.getTime(), 1));
        day = c.get(Calendar.DAY_OF_MONTH);
        tomorrowShowTextView.setText(String.valueOf(day));

        tomorrowShowDay.setText(Utility.getWeekOfDay(c.getTime()).substring(0, 3).toUpperCase());
        c.setTime(Utility.addDays(c.getTime(), 1));
        day = c.get(Calendar.DAY_OF_MONTH);
        dayAfterTomorrowShowTextView.setText(String.valueOf(day));
        dayAfterTomorrowShowDay.setText(Utility.getWeekOfDay(c.getTime()).substring(0, 3).toUpperCase());
        // The current-date tile starts selected with a white background and both labels in
        // colorPrimarySecond; the two branches apply the same colors through ContextCompat or the
        // older Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            currentShowLayout.setBackgroundColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.white));
            currentShowTextView.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorPrimarySecond));
            currentShowDay.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorPrimarySecond));
        } else {
            currentShowLayout.setBackgroundColor(getResources().getColor(R.color.white));
            currentShowTextView.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
            currentShowDay.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
        }
        // Selecting the current date highlights this tile, resets the other two tiles' colors,
        // then rebuilds the list filtered by the current date.
        currentShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    currentShowLayout.setBackgroundColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.white));
                    currentShowTextView.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorPrimarySecond));
                    currentShowDay.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorPrimarySecond));
                } else {
                    currentShowLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    currentShowTextView.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                    currentShowDay.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dayAfterTomorrowShowLayout.setBackgroundColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.white));
                    dayAfterTomorrowShowTextView.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorText));
                    dayAfterTomorrowShowDay.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorText));
                } else {
                    dayAfterTomorrowShowLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    dayAfterTomorrowShowTextView.setTextColor(getResources().getColor(R.color.colorText));
                    dayAfterTomorrowShowDay.setTextColor(getResources().getColor(R.color.colorText));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tomorrowShowLayout.setBackgroundColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.white));
                    tomorrowShowTextView.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorText));
                    tomorrowShowDay.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorText));
                } else {
                    tomorrowShowLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    tomorrowShowTextView.setTextColor(getResources().getColor(R.color.colorText));
                    tomorrowShowDay.setTextColor(getResources().getColor(R.color.colorSecondaryText));
                }
                try {
                    // A new list is assigned rather than clearing the old one, so the outgoing
                    // adapter keeps its own list until it is replaced below.
                    showModelList = new ArrayList<>();
                    JSONArray jArr = new JSONArray(GeneralPref.getSearchmovie(getApplicationContext()));
                    // The filter date is taken at click time, while the tile labels were fixed in
                    // initComponents, so a click after midnight filters by the new day.
                    Calendar c = Calendar.getInstance();
                    for (int i = 0; i < jArr.length(); i++) {
                        // Same matching and header-then-shows construction as in onCreate,
                        // repeated here for the current date.
                        if (jArr.getJSONObject(i).getString("Name").toString().equals(name)) {
                            JSONArray jArr1 = jArr.getJSONObject(i).getJSONArray("Theatres");
                            for (int j = 0; j < jArr1.length(); j++) {
                                boolean flag = true;
                                ShowModel threatList = new ShowModel();
                                threatList.setThreaterName(jArr1.getJSONObject(j).getString("Name"));
                                threatList.setType(ShowModel.ItemType.ONE_ITEM);
                                JSONArray jArr2 = jArr1.getJSONObject(j).getJSONArray("Shows");
                                for (int k = 0; k < jArr2.length(); k++) {
                                    JSONObject json = jArr2.getJSONObject(k);
                                    String currentDate = Utils.getMovieDate(c);

                                    String datetime = json.getString("DateTime");
                                    if (currentDate.equals(Utils.getFormateDate(datetime))) {


                                        if (flag) {
                                            showModelList.add(threatList);
                                            flag = false;
                                        }

                                        ShowModel showModel = new ShowModel();
                                        showModel.setDateTime(json.getString("DateTime"));
                                        showModel.setAuditoriumName(json.getString("AuditoriumName"));
                                        showModel.setShowId(json.getString("ShowId"));
                                        showModel.setThreaterName(jArr1.getJSONObject(j).getString("Name"));
                                        showModel.setType(ShowModel.ItemType.TWO_ITEM);
                                        showModelList.add(showModel);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // removeList is called on the outgoing adapter before the field is pointed at the
                // new adapter built from the fresh list.
                adapter.removeList();
                sortMovieTime(showModelList);
                adapter = new MovieShowTimeAdapter(showModelList, MovieDetailActivity.this);
                // A new grid manager with the same span rule is attached on every click; its
                // lookup reads the adapter field and so sees the adapter created just above.
                GridLayoutManager layoutManager = new GridLayoutManager(MovieDetailActivity.this, 3);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        if (adapter.getItemViewType(position) == 1) {
                            return layoutManager.getSpanCount();
                        }
                        return 1;
                    }
                });
                movieShowTimeRecyclerview.setLayoutManager(layoutManager);
                movieShowTimeRecyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // The empty view is re-evaluated for each date, so switching from an empty day to
                // a day with shows hides it again.
                if (showModelList.size() > 0) {
                    layoutNoMovie.setVisibility(View.GONE);
                }else {
                    layoutNoMovie.setVisibility(View.VISIBLE);
                }

            }
        });
        // Selecting tomorrow repeats the current-date handler with the filter date moved forward
        // one day and this tile highlighted.
        tomorrowShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tomorrowShowLayout.setBackgroundColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.white));
                    tomorrowShowTextView.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorPrimarySecond));
                    tomorrowShowDay.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorPrimarySecond));
                } else {
                    tomorrowShowLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    tomorrowShowTextView.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                    tomorrowShowDay.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    currentShowLayout.setBackgroundColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.white));
                    currentShowTextView.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorText));
                    currentShowDay.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorSecondaryText));
                } else {
                    currentShowLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    currentShowTextView.setTextColor(getResources().getColor(R.color.colorText));
                    currentShowDay.setTextColor(getResources().getColor(R.color.colorSecondaryText));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dayAfterTomorrowShowLayout.setBackgroundColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.white));
                    dayAfterTomorrowShowTextView.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorText));
                    dayAfterTomorrowShowDay.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorSecondaryText));
                } else {
                    dayAfterTomorrowShowLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    dayAfterTomorrowShowTextView.setTextColor(getResources().getColor(R.color.colorText));
                    dayAfterTomorrowShowDay.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                }
                try {
                    // The outer try also covers the adapter rebuild, so an exception there is
                    // logged instead of escaping the click handler.
                    showModelList = new ArrayList<>();
                    Calendar c = Calendar.getInstance();
                    // Calendar.add rolls over month and year, so one day after 31 December filters
                    // by 1 January of the next year.
                    c.add(Calendar.DATE, 1);
                    try {
                        // The inner catch stops only the scan; the rebuild below still runs with
                        // whatever entries were added before the failure.
                        JSONArray jArr = new JSONArray(GeneralPref.getSearchmovie(getApplicationContext()));

                        for (int i = 0; i < jArr.length(); i++) {
                            if (jArr.getJSONObject(i).getString("Name").toString().equals(name)) {
                                JSONArray jArr1 = jArr.getJSONObject(i).getJSONArray("Theatres");
                                for (int j = 0; j < jArr1.length(); j++) {
                                    boolean flag = true;
                                    ShowModel threatList = new ShowModel();
                                    threatList.setThreaterName(jArr1.getJSONObject(j).getString("Name"));
                                    threatList.setType(ShowModel.ItemType.ONE_ITEM);
                                    JSONArray jArr2 = jArr1.getJSONObject(j).getJSONArray("Shows");
                                    for (int k = 0; k < jArr2.length(); k++) {
                                        JSONObject json = jArr2.getJSONObject(k);
                                        String currentDate = Utils.getMovieDate(c);

                                        String datetime = json.getString("DateTime");
                                        if (currentDate.equals(Utils.getFormateDate(datetime))) {


                                            if (flag) {
                                                showModelList.add(threatList);
                                                flag = false;
                                            }

                                            ShowModel showModel = new ShowModel();
                                            showModel.setDateTime(json.getString("DateTime"));
                                            showModel.setAuditoriumName(json.getString("AuditoriumName"));
                                            showModel.setShowId(json.getString("ShowId"));
                                            showModel.setThreaterName(jArr1.getJSONObject(j).getString("Name"));
                                            showModel.setType(ShowModel.ItemType.TWO_ITEM);
                                            showModelList.add(showModel);
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The rebuild order matches the current-date handler: retire the old adapter,
                    // sort the new list, then attach a new adapter and grid manager.
                    adapter.removeList();
                    sortMovieTime(showModelList);
                    adapter = new MovieShowTimeAdapter(showModelList, MovieDetailActivity.this);
                    GridLayoutManager layoutManager = new GridLayoutManager(MovieDetailActivity.this, 3);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {

                            if (adapter.getItemViewType(position) == 1) {
                                return layoutManager.getSpanCount();
                            }
                            return 1;
                        }
                    });
                    movieShowTimeRecyclerview.setLayoutManager(layoutManager);
                    movieShowTimeRecyclerview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                    // Shows the no-movie layout when no show in the cache falls on tomorrow's
                    // date.
                    if (showModelList.size() > 0) {
                        layoutNoMovie.setVisibility(View.GONE);
                    }else {
                        layoutNoMovie.setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Selecting the day after tomorrow follows the same steps, with the filter date two days
        // ahead and this tile highlighted.
        dayAfterTomorrowShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dayAfterTomorrowShowLayout.setBackgroundColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.white));
                    dayAfterTomorrowShowTextView.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorPrimarySecond));
                    dayAfterTomorrowShowDay.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorPrimarySecond));
                } else {
                    dayAfterTomorrowShowLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    dayAfterTomorrowShowTextView.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                    dayAfterTomorrowShowDay.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    currentShowLayout.setBackgroundColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.white));
                    currentShowTextView.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorText));
                    currentShowDay.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorSecondaryText));
                } else {
                    currentShowLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    currentShowTextView.setTextColor(getResources().getColor(R.color.colorText));
                    currentShowDay.setTextColor(getResources().getColor(R.color.colorSecondaryText));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tomorrowShowLayout.setBackgroundColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.white));
                    tomorrowShowTextView.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorText));
                    tomorrowShowDay.setTextColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorSecondaryText));
                } else {
                    tomorrowShowLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    tomorrowShowTextView.setTextColor(getResources().getColor(R.color.colorText));
                    tomorrowShowDay.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                }
                try {
                    showModelList = new ArrayList<>();
                    Calendar c = Calendar.getInstance();
                    // Two days from the click time, so a click on 30 January filters by 1
                    // February.
                    c.add(Calendar.DATE, 2);
                    try {
                        JSONArray jArr = new JSONArray(GeneralPref.getSearchmovie(getApplicationContext()));

                        for (int i = 0; i < jArr.length(); i++) {
                            if (jArr.getJSONObject(i).getString("Name").toString().equals(name)) {
                                JSONArray jArr1 = jArr.getJSONObject(i).getJSONArray("Theatres");
                                for (int j = 0; j < jArr1.length(); j++) {
                                    boolean flag = true;
                                    ShowModel threatList = new ShowModel();
                                    threatList.setThreaterName(jArr1.getJSONObject(j).getString("Name"));
                                    threatList.setType(ShowModel.ItemType.ONE_ITEM);
                                    JSONArray jArr2 = jArr1.getJSONObject(j).getJSONArray("Shows");
                                    for (int k = 0; k < jArr2.length(); k++) {
                                        JSONObject json = jArr2.getJSONObject(k);
                                        String currentDate = Utils.getMovieDate(c);

                                        String datetime = json.getString("DateTime");
                                        if (currentDate.equals(Utils.getFormateDate(datetime))) {


                                            if (flag) {
                                                showModelList.add(threatList);
                                                flag = false;
                                            }

                                            ShowModel showModel = new ShowModel();
                                            showModel.setDateTime(json.getString("DateTime"));
                                            showModel.setAuditoriumName(json.getString("AuditoriumName"));
                                            showModel.setShowId(json.getString("ShowId"));
                                            showModel.setThreaterName(jArr1.getJSONObject(j).getString("Name"));
                                            showModel.setType(ShowModel.ItemType.TWO_ITEM);
                                            showModelList.add(showModel);
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Retires the previous adapter before the list sorted next is given to its
                    // replacement.
                    adapter.removeList();
                    sortMovieTime(showModelList);
                    adapter = new MovieShowTimeAdapter(showModelList, MovieDetailActivity.this);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MovieDetailActivity.this);
                    GridLayoutManager layoutManager = new GridLayoutManager(MovieDetailActivity.this, 3);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {

                            if (adapter.getItemViewType(position) == 1) {
                                return layoutManager.getSpanCount();
                            }
                            return 1;
                        }
                    });
                    movieShowTimeRecyclerview.setLayoutManager(layoutManager);
                    movieShowTimeRecyclerview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The empty view reflects only the list just built for this date.
                    if (showModelList.size() > 0) {
                        layoutNoMovie.setVisibility(View.GONE);
                    }else {
                        layoutNoMovie.setVisibility(View.VISIBLE);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sorts the given list in place with Collections.sort, which is stable: pairs the comparator
     * reports as 0 keep their relative order.
     */
    private void sortMovieTime(List<ShowModel> list) {
        Collections.sort(list, new Comparator<ShowModel>() {


            @Override
            public int compare(ShowModel t1, ShowModel t2) {
                try {
                    // shows of the same theatre are ordered by their start time
                    if (t1.getThreaterName().equals(t2.getThreaterName())) {
                        // Both DateTime values pass through Utils.timeConverter and are parsed
                        // with "hh:mm a", so "02:15 PM" sorts before "09:30 PM" because 14:15 is
                        // earlier than 21:30; text not in that pattern throws and falls through to
                        // 0.
                        return new SimpleDateFormat("hh:mm a").parse((Utils.timeConverter(t1.getDateTime()))).compareTo(new SimpleDateFormat("hh:mm a").parse(Utils.timeConverter(t2.getDateTime())));
                    }
                } catch (Exception e) {

                }

                // Shows from different theatres, and any pair whose comparison threw, compare as
                // equal and keep their existing order.
                return 0;
            }


        });

    }
}
