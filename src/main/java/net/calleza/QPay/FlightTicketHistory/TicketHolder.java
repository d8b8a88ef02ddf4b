/*
 * Binds one flight-history record into a list row: the constructor looks up every label, image and
 * button once, and departureDetails copies the record's values into them each time the row is
 * bound. Binding also attaches a download handler that starts a GeneratePDF task for that record's
 * stan and crrn. It then asks Picasso to load a logo named after the airline code into the logo
 * view.
 */
package net.calleza.QPay.FlightTicketHistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.Flights.flightreceipt.GeneratePDF;
import net.calleza.QPay.R;

public class TicketHolder extends RecyclerView.ViewHolder {
  private   TextView airLinesName;
     private  TextView  departureDate;
     private  TextView departureTime;
     private  TextView  departureFrom;
    private  TextView  arrivalDate;
     private  TextView  arrivalTime;
     private  TextView  arrivalFrom;
    private  TextView  type_class;
    private  TextView  flightId;
    private TextView  totalAmount;
     private  ImageView  logoAirlines;
    private   TextView  type_flight;
    private  TextView namePassenger;
     private  TextView  typePassenger;
     private  TextView pnrPassenger;
     private  TextView ticket;
     private  TextView pnr;
    private  ImageButton downloadTicketBttn;
    /**
     * Looks up each child view once, so binding only sets values; every id must exist in the row
     * layout, or the matching field stays null and the setText call on it in departureDetails
     * throws.
     */
    public TicketHolder(@NonNull View itemView) {
        super(itemView);
        airLinesName=itemView.findViewById(R.id.airLinesName);
         departureDate     =   itemView.findViewById(R.id.departureDate);
            departureTime   = itemView.findViewById(R.id.departureTime);
         departureFrom=itemView.findViewById(R.id.departureFrom)  ;
         arrivalDate=itemView.findViewById(R.id.arrivalDate)    ;
         arrivalTime=itemView.findViewById(R.id.arrivalTime)  ;
         arrivalFrom  =itemView.findViewById(R.id.arrivalFrom);
         type_class=itemView.findViewById(R.id.type_class);
         flightId=itemView.findViewById(R.id.flightId);
         totalAmount=itemView.findViewById(R.id.totalAmount);
         logoAirlines=itemView.findViewById(R.id.logoAirlines);
         type_flight=itemView.findViewById(R.id.type_flight) ;
         namePassenger=itemView.findViewById(R.id.namePassenger);
         typePassenger=itemView.findViewById(R.id.typePassenger);
         pnrPassenger=itemView.findViewById(R.id.pnrPassenger);
         ticket=itemView.findViewById(R.id.ticket);  pnr=itemView.findViewById(R.id.pnr);
        downloadTicketBttn=itemView.findViewById(R.id.downloadTicket);
    }
    @SuppressLint("SetTextI18n")
    public void       departureDetails(FlightHistoryModel flight,Context context){
        airLinesName.setText(flight.getAirlineName());
        departureDate.setText(flight.getFlightDate());
        departureTime.setText(flight.getFlightTime());
        departureFrom.setText(flight.getDeparture());
        arrivalDate.setText(flight.getFlightDate());
        arrivalTime.setText(flight.getArrivalTime());
        arrivalFrom.setText(flight.getArrival());
        type_class.setText(flight.getClassCode());
        flightId.setText(flight.getFlightNumber());
        // Currency and fare are joined as plain text with a space, e.g. currency USD and fare
        // 120.50 show as USD 120.50; no number formatting or rounding happens.
        totalAmount.setText(flight.getCurrency()+" "+flight.getFare());
        type_flight.setText(flight.getRefundable());
        namePassenger.setText(flight.getName());
        typePassenger.setText(flight.getPaxType());
        pnrPassenger.setText(flight.getPnrNo());
        ticket.setText(flight.getTicketNumber());
        pnr.setText(flight.getPnrNo());
        // The listener captures this record and context, so a tap starts GeneratePDF for the
        // record bound last, not for one the row showed earlier.
        downloadTicketBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GeneratePDF(context,flight.stan,flight.crrn).execute(new String[0]) ;
            }
        });
        // Picasso loads the logo in the background; the flights drawable shows while loading and
        // also stays in place if the load fails, e.g. for an unknown airline code.
        Picasso.get().load("https://storage.example/airlines/"+flight.getAirlineCode()+".png").placeholder(R.drawable.flights)
                .error(R.drawable.flights).into(logoAirlines);
    }
}
