/*
 * Binds a list of MovieModel items to cards that show the movie name and a poster loaded through
 * Picasso. A tap on a card passes that movie to the listener given at construction.
 */
package net.calleza.QPay.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.calleza.QPay.R;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.SearchMovieHolder> {

    private List<MovieModel> movieList;
    private Context context;
    private onMovieClickListener onMovieClickListener;
    public MovieAdapter(Context context, List<MovieModel> movieList, onMovieClickListener mListener) {
        this.context = context;
        this.movieList = movieList;
        this.onMovieClickListener = mListener;
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchMovieHolder holder, int position) {
        MovieModel movieModel = movieList.get(position);
        holder.movieName.setText(movieModel.getMovieName());
        // Every whitespace character becomes %20 so the URL can be loaded. For example, "a b.jpg"
        // becomes "a%20b.jpg". A null URL would throw here.
        String imgUrl = movieModel.getMoiveImageUrl().replaceAll("\\s", "%20");
        // fit() waits until the image view is measured and scales the poster to its bounds. The
        // thumbnail shows while loading and on failure.
        Picasso.get()
                .load(imgUrl)
                .error(R.drawable.movie_thumb)
                .placeholder(R.drawable.movie_thumb)
                .fit()
                .into(holder.imageMovie);
        // The lambda captures the movie bound at this position, so rebinding a recycled card
        // replaces it with the current row's movie.
        holder.movieCardLayout.setOnClickListener(v -> {
            onMovieClickListener.onMoiveItemClickListener(movieModel);
        });
    }

    @NonNull
    @Override
    public SearchMovieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchMovieHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_search, parent, false));
    }

    public class SearchMovieHolder extends RecyclerView.ViewHolder {
        private ImageView imageMovie;
        private CardView movieCardLayout;
        private TextView movieName;

        public SearchMovieHolder(View itemView) {
            super(itemView);
            imageMovie = itemView.findViewById(R.id.imageMovie);
            movieCardLayout = itemView.findViewById(R.id.movieCardLayout);
            movieName = itemView.findViewById(R.id.movieName);
        }
    }

    public interface onMovieClickListener {
        void onMoiveItemClickListener(MovieModel movieModel);
    }
}
