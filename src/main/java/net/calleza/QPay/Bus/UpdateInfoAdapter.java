/*
 * Shows one input row per booked seat for name, age, gender and nationality, and reports the row
 * widgets back to the owning screen. Each bind wraps the holder's widgets in an ObjectModel,
 * stores it at the row's position in models, and passes the whole list to the listener. The screen
 * therefore reads live widget text rather than copied values. Age and gender sections are hidden
 * when the booked ticket does not require passenger type details.
 */
package net.calleza.QPay.Bus;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Bus.Models.BookedTicketModel;
import net.calleza.QPay.Bus.Models.InsertedDataModel;
import net.calleza.QPay.Bus.Models.ObjectModel;
import net.calleza.QPay.R;

public class UpdateInfoAdapter extends RecyclerView.Adapter<UpdateInfoAdapter.InfoViewHolder> {
    private ArrayList<InsertedDataModel> insertedDataModelArrayList;
    private ArrayList<String> seats;
    /**
     * Set in onCreateViewHolder before the holder is built, because the holder's constructor needs
     * it for the spinner adapter.
     */
    private Context mContext;
    private BookedTicketModel bookedTicketModel;
    /**
     * Filled in bind order and passed whole to the listener after every bind. A rebind replaces
     * its row's entry, so index i matches seat i when rows first bind in order.
     */
    ArrayList<ObjectModel> models = new ArrayList<>();


    public interface GetInsertedInformation {
        void insertedInformation(ArrayList<ObjectModel> modelArrayList);

    }

    GetInsertedInformation listener;

    UpdateInfoAdapter(ArrayList<String> seats, BookedTicketModel bookedTicketModel, GetInsertedInformation listener) {
        this.seats = seats;
        this.bookedTicketModel = bookedTicketModel;
        insertedDataModelArrayList = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return seats.size();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
        holder.seatNumber.setText(seats.get(position));
        ObjectModel objectModel = new ObjectModel();
        objectModel.setName(holder.name);
        objectModel.setAge(holder.age);
        objectModel.setMale(holder.male);
        objectModel.setFemale(holder.female);
        objectModel.setNationallity(holder.nationality);
        // Replaces the entry at the row's position if one exists, otherwise appends. For example,
        // binding rows 0, 1 and 2 gives size 3, and rebinding row 1 overwrites index 1.
        if (position < models.size()) {
            models.set(position, objectModel);
        } else {
            models.add(objectModel);
        }
        listener.insertedInformation(models);
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_passengerinfo, parent, false));
    }

    /**
     * An inner class, so its constructor can read the adapter's mContext and bookedTicketModel.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView seatNumber;
        EditText name;
        EditText age;
        RadioButton male;
        RadioButton female;
        Spinner nationality;
        LinearLayout lname;
        LinearLayout lage;
        LinearLayout lgender;
        LinearLayout lnationality;

        public InfoViewHolder(@NonNull View itemView) {
            super(itemView);

            seatNumber = itemView.findViewById(R.id.seat_number);
            name = itemView.findViewById(R.id.name);
            age = itemView.findViewById(R.id.age);
            male = itemView.findViewById(R.id.male);
            female = itemView.findViewById(R.id.female);
            nationality = itemView.findViewById(R.id.nationality_spinner);
            lname = itemView.findViewById(R.id.lname);
            lage = itemView.findViewById(R.id.lage);
            lgender = itemView.findViewById(R.id.lgender);
            lnationality = itemView.findViewById(R.id.lnationality);
            // The order here sets the spinner positions that PickUpInformationFragment maps to
            // price list indices 0, 1 and 2.
            String[] arraySpinner = new String[]{
                    "Nepali",
                    "India",
                    "Others"
            };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arraySpinner);
            nationality.setAdapter(adapter);

            // GONE removes the age and gender sections from the layout, but their widgets are
            // still wrapped and read by the screen.
            if (!bookedTicketModel.isPassengerTypeDetailRequired()){
                lage.setVisibility(View.GONE);
                lgender.setVisibility(View.GONE);
            }
        }
    }


}
