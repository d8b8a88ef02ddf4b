/*
 * Bottom-sheet dialog that shows one movie's name, three ratings, director, stars and description,
 * all taken from a MovieModel passed in its arguments. onCreateView inflates the layout, binds and
 * fills the text views, and registers a show listener that opens the sheet fully expanded.
 */
package net.calleza.QPay.movie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import net.calleza.QPay.R;

public class MovieInfoBottomSheet extends BottomSheetDialogFragment {

    private TextView movieName, imdb, rottenTomatoes,
            metacritic, director, stars, description;

    private MovieModel movieModel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottomsheet_movie_info, container, false);
        movieName = (TextView) v.findViewById(R.id.movieNameTextView);
        imdb = (TextView) v.findViewById(R.id.imdbTextView);
        rottenTomatoes = (TextView) v.findViewById(R.id.rottenTomatoesTextView);
        metacritic = (TextView) v.findViewById(R.id.metacriticTextView);
        director = (TextView) v.findViewById(R.id.directorTextView);
        stars = (TextView) v.findViewById(R.id.starsTextView);
        description = (TextView) v.findViewById(R.id.movieDescriptionTextView);

        // The arguments must hold a MovieModel under "movie", because the text setup below uses it
        // directly. Without arguments, movieModel stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            movieModel = bundle.getParcelable("movie");
        }

        movieName.setText(movieModel.getMovieName());
        // The ratings, director, stars and description come from the MovieDescription inside the
        // model, so that description must be set too.
        imdb.setText(movieModel.getMovieDescriptionList().getImdbRating());
        rottenTomatoes.setText(movieModel.getMovieDescriptionList().getRottenRating());
        metacritic.setText(movieModel.getMovieDescriptionList().getMetacriticRating());
        director.setText(movieModel.getMovieDescriptionList().getDirector());
        stars.setText(movieModel.getMovieDescriptionList().getStars());
        description.setText(movieModel.getMovieDescriptionList().getDescription());

        //It is the part that initiate the bottomSheet on Show
        getDialog().setOnShowListener(dialog -> {
            // The listener runs once the dialog is shown, when the material library's
            // design_bottom_sheet container exists. Setting its behaviour to STATE_EXPANDED shows
            // the whole sheet instead of stopping at the peek height.
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(net.calleza.QPay.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        return v;
    }
}
