package net.calleza.QPay.Flights.passengerInfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Flights.BookFlightActivity;
import net.calleza.QPay.Flights.details.PassengerDetailsModel;
import net.calleza.QPay.R;

/**
 * Adapter showing one passenger_info row per child. Each position gets one PassengerDetailsModel
 * of type 1 (child), made on its first bind and handed to the activity; the row's spinner and text
 * fields write into the model of the position the row currently shows.
 */
public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ChildHolder> {

    private int noOfChilds;

    private BookFlightActivity bookFlightActivity;

    private PassengerDetailsModel[] models;

    ArrayList<PassengerDetailsModel> passengers = new ArrayList<>();

    public class ChildHolder extends RecyclerView.ViewHolder {
        public Spinner gender_child;
        public EditText first_name, middle_name, last_name;
        PassengerDetailsModel passenger;

        public ChildHolder(View view) {
            super(view);
            gender_child = view.findViewById(R.id.gender_adult);
            first_name = view.findViewById(R.id.first_name);
            middle_name = view.findViewById(R.id.middle_name);
            last_name = view.findViewById(R.id.last_name);

            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(bookFlightActivity, R.array.gender, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gender_child.setAdapter(adapter);

            gender_child.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (passenger != null) {
                        passenger.setGender(parent.getItemAtPosition(position).toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            first_name.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (passenger != null) {
                        passenger.setName_first(s.toString());
                    }
                }
            });

            middle_name.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // As for adults, an empty middle name is stored as a single space.
                    if (passenger != null) {
                        passenger.setName_middle(s.length() > 0 ? s.toString() : " ");
                    }
                }
            });

            last_name.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (passenger != null) {
                        passenger.setName_second(s.toString());
                    }
                }
            });
        }
    }

    /**
     * noOfChilds alone fixes how many rows are shown; zero shows none.
     */
    public ChildAdapter(int noOfChilds, BookFlightActivity bookFlightActivity) {
        this.noOfChilds = noOfChilds;
        this.bookFlightActivity = bookFlightActivity;
        this.models = new PassengerDetailsModel[noOfChilds];
    }

    @Override
    public ChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.passenger_info, parent, false);
        return new ChildHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChildHolder holder, int position) {
        PassengerDetailsModel passenger = models[position];
        if (passenger == null) {
            // First bind of this position: the child joins the activity's passenger lists once.
            passenger = new PassengerDetailsModel();
            passenger.setType(1);
            models[position] = passenger;
            bookFlightActivity.setPassenger(passenger);
            passengers.add(passenger);
            bookFlightActivity.child(passengers);
        }
        // Detach the row from its old model while the fields are refilled from the new one.
        holder.passenger = null;
        holder.first_name.setText(passenger.getName_first() == null ? "" : passenger.getName_first());
        holder.middle_name.setText(passenger.getName_middle());
        holder.last_name.setText(passenger.getName_second() == null ? "" : passenger.getName_second());
        if (passenger.getGender() == null) {
            // A new child takes the title the row's spinner shows.
            Object title = holder.gender_child.getSelectedItem();
            if (title != null) {
                passenger.setGender(title.toString());
            }
        } else {
            ArrayAdapter<?> adapter = (ArrayAdapter<?>) holder.gender_child.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).toString().equals(passenger.getGender())) {
                    holder.gender_child.setSelection(i);
                    break;
                }
            }
        }
        holder.passenger = passenger;
    }

    @Override
    public int getItemCount() {
        return noOfChilds;
    }
}
