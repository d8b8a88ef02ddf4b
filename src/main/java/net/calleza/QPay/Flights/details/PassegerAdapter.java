/*
 * Lists the passengers of a booking, one row per PassengerDetailsModel, showing a title-plus-name
 * line and a passenger type label. The list is kept as given and read on every bind; nothing here
 * changes it.
 */
package net.calleza.QPay.Flights.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class PassegerAdapter extends RecyclerView.Adapter<PassegerAdapter.Passennger> {
    ArrayList<PassengerDetailsModel> passengers;

    public PassegerAdapter(ArrayList<PassengerDetailsModel> passengers) {
        this.passengers = passengers;
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    @Override
    public void onBindViewHolder(Passennger holder, int position) {


        // getName_middle already turns null, "null" and a single space into an empty string, so
        // this test catches all of those and avoids a doubled space. Gender "Mr", first name "A",
        // no middle name and last name "B" show as "Mr A B".
        if(passengers.get(position).getName_middle().equalsIgnoreCase(""))
        {
            holder.iteam_passenger_name.setText(passengers.get(position).getGender()+" "+passengers.get(position).getName_first()+" "+passengers.get(position).getName_second());

        }else
        {
            holder.iteam_passenger_name.setText(passengers.get(position).getGender()+" "+passengers.get(position).getName_first()+" "+passengers.get(position).getName_middle()+" "+passengers.get(position).getName_second());

        }


        // Type 1 shows "Child" and 2 shows "Adults". Other values clear the type view's
        // text.
        switch (passengers.get(position).getType())
        {
            case 1:
                holder.item_passenger_type.setText("Child");
                break;
            case 2:
                holder.item_passenger_type.setText("Adults");
                break;
            default:
                holder.item_passenger_type.setText("");
                break;
        }

    }

    @Override
    public Passennger onCreateViewHolder(ViewGroup parent, int viewType) {

        // Row views come from passenger_info_item with attachToRoot false, because RecyclerView
        // attaches them itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.passenger_info_item,parent,false);


         return new Passennger(view);
    }

    /**
     * Caches the two text views of a row, so binding sets them without a lookup.
     */
    public class  Passennger extends RecyclerView.ViewHolder
    {

        public TextView iteam_passenger_name;
        public TextView item_passenger_type;
        public Passennger(View itemView) {
            super(itemView);
            iteam_passenger_name=itemView.findViewById(R.id.iteam_passenger_name);
            item_passenger_type=itemView.findViewById(R.id.item_passenger_type);
        }
    }
}
