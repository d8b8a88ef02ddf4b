/*
 * Holds the views of one flight row, so FlightListAdapter can set them directly instead of looking
 * them up on every bind.
 */
package net.calleza.QPay.Flights.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;

public class FlightViewHolder extends RecyclerView.ViewHolder {
    public TextView air_line_name;
    public TextView toFrom;
    public TextView amount;
    public TextView details;
    public TextView time;
    public TextView type_class;
    public TextView isRefund;
    public TextView date;
    public TextView type_flight;
    public ImageView airlineLogo;
    /**
     * Several of these are read from ids whose names differ from the field, such as
     * fromTimeTextview or timeDiffFlight, so check the layout ids when renaming.
     */
    public TextView fromTimeTextView, toTimeTextView, fromCityNameTextView, toCityNameTextView, baggageLimitTextView, flightTotalTimeTextView, cashbackTextView,
            cashbackTitleTextView;

    public FlightViewHolder(View itemView) {
        super(itemView);

        // Every lookup happens once, when the holder is created. A missing id leaves the field
        // null, and the adapter's setText on it would then throw.
        air_line_name = itemView.findViewById(R.id.air_line_name);
        toFrom = itemView.findViewById(R.id.toFrom);
        details = itemView.findViewById(R.id.details);
        amount = itemView.findViewById(R.id.amount);
        isRefund = itemView.findViewById(R.id.isRefund);
        type_flight = itemView.findViewById(R.id.type_flight);
        date = itemView.findViewById(R.id.date);
        type_class = itemView.findViewById(R.id.type_class);
        time = itemView.findViewById(R.id.time);
        airlineLogo = itemView.findViewById(R.id.airlineLogo);
        fromTimeTextView = itemView.findViewById(R.id.fromTimeTextview);
        toTimeTextView = itemView.findViewById(R.id.toTimeTextview);
        fromCityNameTextView = itemView.findViewById(R.id.fromCityNameTimeTextview);
        toCityNameTextView = itemView.findViewById(R.id.toCityNameTimeTextview);
        baggageLimitTextView = itemView.findViewById(R.id.baggageLimit);
        flightTotalTimeTextView = itemView.findViewById(R.id.timeDiffFlight);
        cashbackTextView = itemView.findViewById(R.id.cashback);
        cashbackTitleTextView = itemView.findViewById(R.id.cashbackTitle);
    }

}
