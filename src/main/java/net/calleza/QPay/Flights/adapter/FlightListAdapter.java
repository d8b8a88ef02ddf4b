/*
 * Binds a list of FlightList results into rows of the departure_fragment_view layout. bindData
 * first fills the fields common to every row, then type_flight picks how the route is labelled.
 * Type 1 labels the row DEPARTURE with departure-to-arrival city codes from AppCache. Type 2
 * labels it ARRIVAL, swaps those codes and shows AppCache's arrival date. Whole-row taps and taps
 * on the details view are forwarded to the OnFlightListListener with the row's model.
 */
package net.calleza.QPay.Flights.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.Flights.Interface.OnFlightListListener;
import net.calleza.QPay.Flights.Utility.FlightList;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

public class FlightListAdapter extends RecyclerView.Adapter<FlightViewHolder> {
    private OnFlightListListener onFlightListListener;
    private ArrayList<FlightList> flightList;
    private Context context;
    /**
     * Set once at construction and shared by every row; only 1 and 2 have a case in bindData.
     */
    private int type_flight;

    public FlightListAdapter(Context context,OnFlightListListener onFlightListListener,ArrayList<FlightList> flightList,int type_flight) {
        this.context=context;
        this.onFlightListListener=onFlightListListener;
        this.flightList=flightList;
        this.type_flight=type_flight;
    }

    public void bindData( FlightList model, FlightViewHolder holder) {

        holder.air_line_name.setText(model.getAirlineName());
        holder.toFrom.setText(model.getDeparture());
        // Amounts are shown as given, prefixed with "NPR", without number formatting.
        holder.amount.setText("NPR "+model.getTotalAmount());
        // getRefundable is a string. Only "true", in any letter case, reads as refundable;
        // anything else, null included, shows Non-Refundable.
        holder.isRefund.setText(Boolean.parseBoolean(model.getRefundable())?"Refundable":"Non-Refundable");
        holder.date.setText(model.getFlightDate());
        holder.time.setText(Utility.timeFormatter(model.getDepartureTime()));
        holder.type_class.setText(model.getFlightClass());
        holder.baggageLimitTextView.setText("Baggage Limit " + model.getFreeBaggage());

        // fit() scales the logo to the ImageView's size. The departure icon shows while loading
        // and if the load fails.
        Picasso.get()
                .load(model.getAirlineLogo())
                .fit()
                .error(R.drawable.ic_departure)
                .placeholder(R.drawable.ic_departure)
                .into(holder.airlineLogo);


        // Any other type_flight value leaves these views with whatever text the layout or an
        // earlier bind put there.
        switch (type_flight) {
            case 1:
                holder.type_flight.setText("DEPARTURE");
                holder.fromTimeTextView.setText(Utility.timeFormatter(model.getDepartureTime()));
                holder.toTimeTextView.setText(Utility.timeFormatter(model.getArrivalTime()));
                holder.fromCityNameTextView.setText(AppCache.getDepatureCityNameCode());
                holder.toCityNameTextView.setText(AppCache.getArrivalCityNameCode());
                holder.cashbackTitleTextView.setText("Cashback");
                holder.cashbackTextView.setText("NPR " + model.getCashback());
                // calculateTimeDiff gets the raw departure and arrival times, not the formatted
                // ones shown beside it.
                holder.flightTotalTimeTextView.setText(FlightsUtils.calculateTimeDiff(model.getDepartureTime(), model.getArrivalTime()));
                break;
            case 2:

                holder.type_flight.setText("ARRIVAL");
                holder.fromTimeTextView.setText(Utility.timeFormatter(model.getDepartureTime()));
                holder.toTimeTextView.setText(Utility.timeFormatter(model.getArrivalTime()));
                holder.fromCityNameTextView.setText(AppCache.getArrivalCityNameCode());
                holder.toCityNameTextView.setText(AppCache.getDepatureCityNameCode());
                // Overrides the flight date set above, so these rows show the cached arrival date
                // instead of the model's date.
                holder.date.setText(AppCache.getArrivalDate());
                holder.cashbackTitleTextView.setText("Cashback");
                holder.cashbackTextView.setText("NPR " + model.getCashback());
                holder.flightTotalTimeTextView.setText(FlightsUtils.calculateTimeDiff(model.getDepartureTime(), model.getArrivalTime()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return flightList.size();
    }

    @Override
    public void onBindViewHolder(FlightViewHolder holder, int position) {
        final FlightList model = flightList.get(position);
        bindData(model,holder);

        // Listeners are set on each bind and capture this row's model. They replace the listeners
        // of any earlier row that the recycled holder showed.
        holder.itemView.setOnClickListener(v -> onFlightListListener.onFlightClicked(model));

        holder.details.setOnClickListener(v -> onFlightListListener.onFlightDetails(model));
    }

    @Override
    public FlightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attachToRoot false, because RecyclerView attaches
        // the view itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.departure_fragment_view,parent,false);
        return new FlightViewHolder(view);
    }
}
