/*
 * Shows a list of deal offers, one row per DealOffer, each with a title and an auto-cycling image
 * slider. RecyclerView calls onCreateViewHolder to inflate item_deal_offer, and the holder looks
 * up the title view and the slider once. onBindViewHolder then fills a holder for one position
 * from the shared offer list. It sets the title, configures the slider and rebuilds the slides
 * from the offer's image URLs.
 */
package net.calleza.QPay.Deal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.glide.slider.library.SliderTypes.TextSliderView;

import java.util.List;

import net.calleza.QPay.CustumClasses.ChildCarouselAnimation;
import net.calleza.QPay.Deal.DealOffer;
import net.calleza.QPay.R;
import net.calleza.QPay.dashboard.SliderAnimated;

public class DealOfferAdapter extends RecyclerView.Adapter<DealOfferAdapter.DealOfferViewHolder> {
    private List<DealOffer> dealOffers;
    private Context context;

    public DealOfferAdapter(Context context, List<DealOffer> dealOffers) {
        this.context = context;
        this.dealOffers = dealOffers;
    }

    @Override
    public int getItemCount() {
        return dealOffers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DealOfferViewHolder holder, int position) {
        DealOffer offer = dealOffers.get(position);
        holder.titleTextView.setText(offer.getTitle());

        // Slider setup is repeated on every bind, because a holder may come back recycled from
        // another position.
        holder.sliderAnimated.startAutoCycle();
        holder.sliderAnimated.setClickable(false);
        holder.sliderAnimated.sliderGet(() -> {
        });
        holder.sliderAnimated.setCustomAnimation(new ChildCarouselAnimation());

        // Clears slides left from a previous binding of this recycled holder; without this the old
        // offer's images would stay in the slider ahead of the new ones.
        holder.sliderAnimated.removeAllSliders();
        // Adds one TextSliderView per image URL, in list order. An offer with no URLs leaves the
        // slider empty.
        for (String imgUrl : offer.getUrls()) {
            TextSliderView textSliderView = new TextSliderView(context);
            textSliderView.image(imgUrl);

            holder.sliderAnimated.addSlider(textSliderView);

        }
    }

    @NonNull
    @Override
    public DealOfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DealOfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal_offer, parent, false));
    }

    public class DealOfferViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private SliderAnimated sliderAnimated;
        public DealOfferViewHolder(@NonNull View itemView) {
            super(itemView);

            titleTextView=itemView.findViewById(R.id.titleTextView);
            sliderAnimated=itemView.findViewById(R.id.sliderOffer);
        }
    }
}
