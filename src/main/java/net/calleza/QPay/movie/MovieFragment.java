/*
 * Shows a grid of movies built from a JSON string kept in GeneralPref, and opens
 * MovieDetailActivity for the movie the user taps. Once the view exists, a SearchMovieAPI task is
 * started. setRecycleView then configures the RecyclerView, parses the stored JSON into
 * movieModelArrayList through setMovieData, and hands that list to a MovieAdapter. The grid has
 * two columns in portrait and four otherwise, and GridSpacingItemDecoration puts 5 pixel gaps
 * between items. Parse errors are only logged, so a string that cannot be parsed leaves the grid
 * empty.
 */
package net.calleza.QPay.movie;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.movie.api.SearchMovieAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieFragment extends Fragment {

    /**
     * setMovieData fills this list and MovieAdapter shares it; setRecycleView replaces it with a
     * new empty list before each parse.
     */
    private List<MovieModel> movieModelArrayList;
    private MovieAdapter mAdapter;
    private RelativeLayout relativeLayout;
    private ViewGroup viewGroup;
    private LinearLayout linearLayout;
    private Button btn;

    /**
     * Turns each array element into a MovieModel and appends it to movieModelArrayList, which must
     * already exist. Each element needs a "Name" string and a "MovieInfo" object with the nested
     * keys read below. A missing key throws JSONException, which ends the whole loop, so movies
     * parsed before that element stay in the list and the rest are dropped.
     */
    private void setMovieData(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                StringBuilder stringBuilder = new StringBuilder();
                JSONObject jsonObjectMovieInfo = jsonArray.getJSONObject(i).getJSONObject("MovieInfo");
                String moviename = jsonArray.getJSONObject(i).getString("Name");
                String moviedescription = jsonObjectMovieInfo.getString("Description");
                String movieDirector = jsonObjectMovieInfo.getString("Director");
                String movieDuration = jsonObjectMovieInfo.getString("Duration");
                String movieGenre = jsonObjectMovieInfo.getJSONObject("ExtraDetail").getString("MovieGenre");

                // The landscape image is kept twice: inside the MovieDescription and as the
                // MovieModel image URL.
                String movieLandscape = jsonObjectMovieInfo.getJSONObject("Images").getString("Landscape");
                String movieProrait = jsonObjectMovieInfo.getJSONObject("Images").getString("Portrait");
                String movieLanguage = jsonObjectMovieInfo.getString("Language");

                String movieImdb = jsonObjectMovieInfo.getJSONObject("Ratings").getString("Imdb");
                String movieMetacritic = jsonObjectMovieInfo.getJSONObject("Ratings").getString("Metacritic");
                String movieRottantomato = jsonObjectMovieInfo.getJSONObject("Ratings").getString("RottenTomatoes");

                JSONArray jsonArrayStarts = jsonObjectMovieInfo.getJSONArray("Stars");
                // Joins star names with ", " and leaves no trailing separator, so names A, B and C
                // give "A, B, C". An empty Stars array gives an empty string.
                for (int j = 0; j < jsonArrayStarts.length(); j++) {
                    JSONObject jsonObjectStars = jsonObjectMovieInfo.getJSONArray("Stars").getJSONObject(j);
                    if (j != jsonArrayStarts.length() - 1)
                        stringBuilder.append(jsonObjectStars.getString("Name") + ", ");
                    else
                        stringBuilder.append(jsonObjectStars.getString("Name"));
                }
                MovieDescription movieMockDescription = new MovieDescription(moviedescription, movieDirector, movieDuration, movieGenre, movieLandscape, movieProrait,
                        movieLanguage, movieImdb, movieRottantomato, movieMetacritic, stringBuilder.toString());
                MovieModel infoModel = new MovieModel(moviename, movieLandscape, movieMockDescription);
                movieModelArrayList.add(infoModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Sets per-item pixel offsets so that a grid of spanCount columns gets even gaps. Each item's
     * share of the spacing depends on its column, which is its position modulo spanCount. Integer
     * division rounds each share down.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 5, column 0 gets left 5 and right 2, and column 1
                // gets left 3 and right 5. The outer edges get the full spacing and the inner gap
                // is 2 + 3.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 2 and spacing 5 give column 0 left 0 and right 5 - 2 =
                // 3, and column 1 left 2 and right 0. The outer edges stay flush and the inner gap
                // is 3 + 2.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only rows after the first get a top offset, so the first row sits against the
                // top of the list.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewGroup = container;
        View view = inflater.inflate(R.layout.movie_fragment, container, false);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.movie_root);
        linearLayout = (LinearLayout) view.findViewById(R.id.no_movies);
        btn = view.findViewById(R.id.button);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The search task is started before setRecycleView runs, and the grid is built from
        // whatever JSON GeneralPref holds at that moment.
        new SearchMovieAPI(MovieFragment.this, getContext()).execute();
        setRecycleView();
    }

    /**
     * Needs the fragment's view and activity to be present. It finds the RecyclerView through
     * getView() and reads the orientation and the preferences through getActivity().
     */
    public void setRecycleView(){
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycleView);
        LinearLayoutManager linearLayoutManager;

        // GridLayoutManager is a subclass of LinearLayoutManager, so the variable can hold it. Any
        // orientation other than portrait uses four columns.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            linearLayoutManager = new GridLayoutManager(getActivity(), 2);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // The decoration's span count must match the manager's column count, or the per-column
            // offsets no longer line up.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 5, false));
            recyclerView.setLayoutManager(linearLayoutManager);
        }else {
            linearLayoutManager = new GridLayoutManager(getActivity(), 4);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 5, false));
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        movieModelArrayList = new ArrayList<>();

        String GETSEARCHMOVIE = GeneralPref.getSearchmovie(getActivity());
        try {
            JSONArray jsonArray = new JSONArray(GETSEARCHMOVIE);
            setMovieData(jsonArray);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Tapping a movie first saves its image URL through setMovienamePref. It then opens
        // MovieDetailActivity with the parcelled model under "movie", the name under "name" and
        // the description's landscape image under "url".
        mAdapter = new MovieAdapter(getContext(), movieModelArrayList, new MovieAdapter.onMovieClickListener() {
            @Override
            public void onMoiveItemClickListener(MovieModel movieModel) {
                GeneralPref.setMovienamePref(getContext(), movieModel.getMoiveImageUrl());
                Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
                intent.putExtra("movie", movieModel);
                intent.putExtra("name", movieModel.getMovieName());
                intent.putExtra("url", movieModel.getMovieDescriptionList().getLanscapeImage());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
