/*
 * Renders bus trip results in a RecyclerView, one row per TripInfoModel, inflated from
 * recylerview_bustickets. onBindViewHolder fills in the operator, shift, price, date, bus type,
 * departure time and journey length. It also chooses between the trip's remote face image and a
 * default image, and calls bindAmenities to format the amenity list into one line. A tap anywhere
 * on the row's container hands the trip to the OnClickRecylerItem the caller passed in.
 */
package net.calleza.QPay.Bus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.Bus.Models.TripInfoModel;
import net.calleza.QPay.R;

public class TicketsAdapter extends RecyclerView.Adapter<TicketsAdapter.TicketsViewHolder> {
    ArrayList<TripInfoModel> tripInfoList;
    private Context context;
    private OnClickRecylerItem onClickRecylerItem;

    public TicketsAdapter(ArrayList<TripInfoModel> tripInfoList, OnClickRecylerItem onClickRecylerItem) {
        this.onClickRecylerItem = onClickRecylerItem;
        this.tripInfoList = tripInfoList;
    }

    @Override
    public int getItemCount() {
        return tripInfoList.size();
    }

    /* Prefix each amenity with a bullet once and strip the list punctuation for display */
    void bindAmenities(final int position, TicketsViewHolder holder) {
        // The bullets are written back into the trip's own amenity list, so a string is prefixed
        // only if it has no bullet yet; without that check every rebind of the same row would add
        // another "• ".
        ArrayList<String> amenities = tripInfoList.get(position).getAmenities();
        for (int i = 0; i < amenities.size(); i++) {
            if (!amenities.get(i).contains("•")) {
                amenities.set(i, "• " + amenities.get(i));
            }
        }
        holder.amenities.setText("");
        // Worked through for ["Wifi", "AC"]: the list prints as "[• Wifi, • AC]", the comma after
        // a letter becomes a space, the brackets go, and the text shown is "• Wifi  • AC". When an
        // amenity ends in a non-letter, its comma stays and the next item's bullet is removed, so
        // ["USB 2", "AC"] shows a comma and no bullet before AC.
        holder.amenities.setText(amenities.toString()
                .replaceAll("(?<=[a-zA-Z]),", " ")
                .replaceAll("(?<=[,][\\s])•", "")
                .replaceAll("(?<=[,][\\s])", "")
                .replace("[", "")
                .replace("]", ""));
    }

    @Override
    public void onBindViewHolder(@NonNull final TicketsViewHolder holder, final int position) {
        holder.busName.setText(tripInfoList.get(position).getOperator());
        // Each branch sets the visibility of both views because holders are recycled: a row that
        // last showed a loaded image must hide it again when the next trip has no face image.
        if (tripInfoList.get(position).getFaceImage() != null && !tripInfoList.get(position).getFaceImage().isEmpty()) {
            Picasso.get().load(tripInfoList.get(position).getFaceImage()).into(holder.busImage);
            holder.busImage.setVisibility(View.VISIBLE);
            holder.defaultImage.setVisibility(View.GONE);
        } else {
            holder.busImage.setVisibility(View.GONE);
            holder.defaultImage.setVisibility(View.VISIBLE);
        }

        holder.shift.setText(tripInfoList.get(position).getShift());
        // The price is a string and may hold the literal text "null" in any letter case, which is
        // handled the same way as a missing price.
        if (tripInfoList.get(position).getTicketPrice() != null && !tripInfoList.get(position).getTicketPrice().equalsIgnoreCase("null")) {
            holder.price.setText("NPR " + tripInfoList.get(position).getTicketPrice());
        } else {
            holder.price.setText("Price not provided");
        }
        // The listener reports the trip at the position this row was bound for, captured as a
        // final parameter.
        holder.recyclerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRecylerItem.onClickRecyclerItem(tripInfoList.get(position));
            }
        });
        holder.dateTextView.setText(tripInfoList.get(position).getDateEn());
        holder.busTypeTextView.setText(tripInfoList.get(position).getBusType());
        holder.depatureTimeTextView.setText(tripInfoList.get(position).getDepartureTime());
        // journeyHour is shown as given, followed by " hrs Journey", so a value of "6" displays as
        // "6 hrs Journey".
        holder.journeyHrsTextView.setText(tripInfoList.get(position).getJourneyHour() + " hrs Journey");
        bindAmenities(position, holder);
    }

    @NonNull
    @Override
    public TicketsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new TicketsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recylerview_bustickets, parent, false));
    }

    public interface OnClickRecylerItem {
        void onClickRecyclerItem(TripInfoModel tripInfoModel);
    }

    class TicketsViewHolder extends RecyclerView.ViewHolder {
        ImageView busImage;
        TextView busName, suspension, shift, price, amenities;
        LinearLayout recyclerItem;
        private TextView dateTextView;
        private AppCompatImageView defaultImage;
        private TextView busTypeTextView;
        private TextView depatureTimeTextView;
        private TextView journeyHrsTextView;

        TicketsViewHolder(@NonNull View itemView) {
            super(itemView);
            busImage = itemView.findViewById(R.id.bus_image);
            busName = itemView.findViewById(R.id.busname);
            suspension = itemView.findViewById(R.id.suspension);
            shift = itemView.findViewById(R.id.shift);
            price = itemView.findViewById(R.id.price);
            recyclerItem = itemView.findViewById(R.id.recycler_item);
            amenities = itemView.findViewById(R.id.aminities);
            dateTextView = itemView.findViewById(R.id.dateTextView);
            this.defaultImage = itemView.findViewById(R.id.defaultImage);
            this.busTypeTextView = itemView.findViewById(R.id.busTypeTextView);
            this.depatureTimeTextView = itemView.findViewById(R.id.depatureTimeTextView);
            this.journeyHrsTextView = itemView.findViewById(R.id.journeyHrsTextView);
        }
    }

}
