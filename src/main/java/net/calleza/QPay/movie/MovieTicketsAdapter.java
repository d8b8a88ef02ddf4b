/*
 * Shows each MovieTickets entry as one row of item_tickets_movie, with its ticket count, date and
 * time, theatre and movie title. Tapping a row's download icon passes that ticket's stan and crrn
 * to the DownloadMovieTicket callback given to the constructor. The adapter keeps the list
 * reference it was given and reads it on every bind and click, so it does no fetching or saving
 * itself.
 */
package net.calleza.QPay.movie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class MovieTicketsAdapter extends RecyclerView.Adapter<MovieTicketsAdapter.MovieHolder>
{

    private byte [] pdfAsBytes;
    private int counter;
    ArrayList<MovieTickets> movieTickets;
    MovieTicketsFragment fragment;
    private DownloadMovieTicket downloadMovieTicket;

    public MovieTicketsAdapter(ArrayList<MovieTickets> movieTickets,
                               MovieTicketsFragment fragment, DownloadMovieTicket downloadMovieTicket)
    {
        this.movieTickets = movieTickets;
        this.fragment = fragment;
        this.downloadMovieTicket = downloadMovieTicket;
    }

    @Override
    public int getItemCount() {
        return movieTickets.size();
    }

    /**
     * Fills the holder's four text views from the ticket at this position and sets a new click
     * listener on each bind, replacing the one left from the row's last use.
     */
    @Override
    public void onBindViewHolder(@NonNull MovieHolder holder, final int position)
    {
        holder.noOfTickets.setText(movieTickets.get(position).getNoOfTicket());
        holder.dateTime.setText(movieTickets.get(position).getDateTime());
        holder.theater.setText(movieTickets.get(position).getTheatre());
        holder.movie.setText(movieTickets.get(position).getMovie());
        // The position is fixed when the row is bound, so a click reads whatever entry sits at
        // that index in the list at click time.
        holder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                downloadMovieTicket.downloadMovieDilaog(movieTickets.get(position).getStan(),
                        movieTickets.get(position).getCrrn()
                );
            }
        });
    }

    @NonNull
    @Override
    public MovieHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.item_tickets_movie, viewGroup, false);
        return new MovieHolder(view);
    }

    /**
     * Receives the stan and crrn of the tapped ticket; the fragment's implementation starts a
     * details request with them.
     */
    public interface  DownloadMovieTicket
    {
        void downloadMovieDilaog(String sctan, String crrn);
    }

    /**
     * Looks up the row's views once when the row is created, so binding only sets text and
     * listeners.
     */
    public class MovieHolder extends RecyclerView.ViewHolder
    {
       private ImageView downloadImage;
       private TextView dateTime;
       private TextView noOfTickets;
       private TextView theater;
       private TextView movie;

        public MovieHolder(@NonNull View itemView) {
            super(itemView);
            downloadImage = itemView.findViewById(R.id.iv_download);
            dateTime = itemView.findViewById(R.id.date_time);
            noOfTickets = itemView.findViewById(R.id.number_of_tickets);
            theater = itemView.findViewById(R.id.theatre);
            movie = itemView.findViewById(R.id.movieTitle);
        }
    }
}
