/*
 * Looks up the five views of one review row once, when the holder is created, so ReviewAdapter's
 * bind step only sets their content. The fields are package-private for that adapter's use.
 */
package net.calleza.QPay.Deal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;

public class ReviewViewHolder extends RecyclerView.ViewHolder {

    ImageView reviewImage;
    TextView nameReview;
    TextView dateReview;
    TextView descriptionReview;
    TextView shareButton;

    public ReviewViewHolder(View itemView) {
        super(itemView);

        reviewImage = (ImageView)itemView.findViewById(R.id.review_image);
        nameReview = (TextView)itemView.findViewById(R.id.name_review);
        dateReview = (TextView)itemView.findViewById(R.id.date_review);
        descriptionReview = (TextView)itemView.findViewById(R.id.description_review);
        // The rate_review view is kept under the name shareButton, and ReviewAdapter writes the
        // rating into it.
        shareButton = (TextView) itemView.findViewById(R.id.rate_review);
    }


}
