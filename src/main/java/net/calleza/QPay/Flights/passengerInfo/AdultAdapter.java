/*
 * Builds one passenger-entry row per adult for a RecyclerView, each with a gender spinner and
 * first, middle and last name fields. Each row position keeps its own PassengerDetailsModel in the
 * passengers list. onBindViewHolder creates any missing models, hands each new one to
 * BookFlightActivity through setPassenger, and attaches fresh listeners that write the row's edits
 * into that position's model. After every bind the whole list goes to the activity through adulst,
 * so the activity holds the same objects the fields keep updating.
 */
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
 * Adapter showing one passenger_info row per adult. Each row position keeps one PassengerDetailsModel
 * that the row's spinner and text fields write into as the user edits.
 */
public class AdultAdapter extends RecyclerView.Adapter<AdultAdapter.AdultHolder> {

    /**
     * Fixed at construction and returned by getItemCount; passengers grows toward this size only
     * as rows get bound.
     */
    private int noOfAdults;

    /**
     * Serves both as the Context for the spinner's choices and as the receiver of every model this
     * adapter creates.
     */
    private BookFlightActivity detailsInfoActivity;

    /**
     * Indexed by adapter position. An entry is never replaced once added, so typed values stay
     * with the position even when its view is recycled.
     */
    ArrayList<PassengerDetailsModel> passengers = new ArrayList<>();

    public class AdultHolder extends RecyclerView.ViewHolder {
        public Spinner gender_adult;
        public EditText first_name, middle_name, last_name;
        /**
         * Kept on the holder so the next bind can detach the watchers added by the previous one.
         * Otherwise a recycled view would also keep writing into the model of its old position.
         */
        TextWatcher firstWatcher, middleWatcher, lastWatcher;


        public AdultHolder(View view) {
            super(view);
            gender_adult = view.findViewById(R.id.gender_adult);
            first_name = view.findViewById(R.id.first_name);
            middle_name = view.findViewById(R.id.middle_name);
            last_name = view.findViewById(R.id.last_name);


            // The enclosing adapter's activity field supplies the Context, so holders can only be
            // built after the constructor has set it; choices come from R.array.gender.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(detailsInfoActivity, R.array.gender, android.R.layout.simple_spinner_item);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            gender_adult.setAdapter(adapter);

        }
    }


    public AdultAdapter(int noOfAdults, BookFlightActivity detailsInfoActivity) {
        this.noOfAdults = noOfAdults;
        this.detailsInfoActivity = detailsInfoActivity;
    }

    @Override
    public AdultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.passenger_info, parent, false);
        return new AdultHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdultHolder holder, int position) {
        // A loop, not a single add: if position 3 is bound first while the list is empty, models
        // for 0, 1, 2 and 3 are created, so get(position) below stays in range.
        while (passengers.size() <= position) {
            PassengerDetailsModel added = new PassengerDetailsModel();
            // Handed to the activity once, when the row position first gets its passenger.
            detailsInfoActivity.setPassenger(added);
            passengers.add(added);
        }
        PassengerDetailsModel passenger = passengers.get(position);

        // A spinner holds only one item-selected listener, so setting a new one replaces the one
        // bound to the row's previous position.
        holder.gender_adult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                passenger.setGender(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Detach this holder's earlier watcher before adding the new one, so each field has one
        // active watcher tied to the current position.
        holder.first_name.removeTextChangedListener(holder.firstWatcher);
        holder.first_name.addTextChangedListener(holder.firstWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches store the field's current text, so an empty field stores "".
                if (s.toString().length() > 0) {
                    passenger.setName_first(s.toString());
                } else {
                    passenger.setName_first("");
                }
            }
        });


        holder.middle_name.removeTextChangedListener(holder.middleWatcher);
        holder.middle_name.addTextChangedListener(holder.middleWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Unlike the first and last names, an emptied middle name is stored as a single
                // space rather than "".
                if (s.toString().length() > 0) {
                    passenger.setName_middle(s.toString());
                } else {
                    passenger.setName_middle(" ");
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });


        holder.last_name.removeTextChangedListener(holder.lastWatcher);
        holder.last_name.addTextChangedListener(holder.lastWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    passenger.setName_second(s.toString());
                } else {
                    passenger.setName_second("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                s.toString().trim();
            }

        });

        // Every adult row tags its model with type 2, rewritten on each bind.
        passenger.setType(2);
        // The list holds one entry per row position and is passed whole to the activity, alongside
        // the single current passenger.
        detailsInfoActivity.adulst(passengers);
    }

    @Override
    public int getItemCount() {
        // Row count comes only from the constructor argument, not from the size of passengers.
        return noOfAdults;
    }
}
