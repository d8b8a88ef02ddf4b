/*
 * Shows ReviewModel entries in review_list_item rows held by ReviewViewHolder. Each bind sets the
 * rating, the reviewer image, the review text, the name and a reformatted date.
 */
package net.calleza.QPay.Deal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.calleza.QPay.R;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewViewHolder> {

    Context context;
    ArrayList<ReviewModel> reviews;

    public ReviewAdapter(Context context , ArrayList<ReviewModel> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {

        try{
            // The rating goes to the rate_review text view, held as shareButton. String.valueOf
            // prints a double such as 4.5 as "4.5" and 4 as "4.0".
            holder.shareButton.setText(String.valueOf(reviews.get(position).getRating()));
        }catch (Exception e){
            e.printStackTrace();
        }


        // getImageUrl must not be null here, since isEmpty is called on it outside any try.
        if(!reviews.get(position).getImageUrl().isEmpty())
            Picasso.get().load(reviews.get(position).getImageUrl())
                    .placeholder(R.drawable.header_placeholder)
                    .error(R.drawable.header_placeholder)
                    .into(holder.reviewImage);
        else {
            // Cancelling first stops a pending load started for this holder's previous row from
            // later replacing the placeholder.
            Picasso.get().cancelRequest(holder.reviewImage);
            holder.reviewImage.setImageResource(R.drawable.header_placeholder);
        }
        holder.descriptionReview.setText(reviews.get(position).getReview());
        holder.nameReview.setText(reviews.get(position).getName());
        String dateString = reviews.get(position).getDate();
        // hh is the 12-hour clock field, and input must match this pattern. The output pattern
        // "MMM dd, yyyy" gives a short month name, a two-digit day and the year in the default
        // locale.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date newDate = null;
        try {
            newDate = spf.parse(dateString);
            spf = new SimpleDateFormat("MMM dd, yyyy");
            String date = spf.format(newDate);
            holder.dateReview.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.review_list_item, parent, false);


        return new ReviewViewHolder(view);
    }
}
