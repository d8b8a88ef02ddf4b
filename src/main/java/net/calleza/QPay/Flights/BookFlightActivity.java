/*
 * Collects contact and passenger details for a flight booking, checks them and turns them into a
 * JSON booking request. onCreate reads the passenger counts and chosen flights from FlightsUtils,
 * builds the adult and child lists, and prefills the contact fields from the customer database and
 * preferences. The lists used for checking and for the payload are replaced through adulst and
 * child, while setPassenger appends to a separate list that is forwarded to the next screen.
 * Pressing the book button validates, then a background task builds the payload, stores it with
 * FlightsUtils.setFlightPay and opens DetailsInfoActivity.
 */
package net.calleza.QPay.Flights;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Flights.Utility.FlightList;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.Flights.details.DetailsInfoActivity;
import net.calleza.QPay.Flights.details.PassengerDetailsModel;
import net.calleza.QPay.Flights.passengerInfo.AdultAdapter;
import net.calleza.QPay.Flights.passengerInfo.ChildAdapter;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookFlightActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    private TextView chat_text;
    private Toolbar toolbar;
    private  TextView user_first_name, user_last_name,
           user_email, user_phone;
   private String firstName,lastname,email,phone,selectedGender;
   /**
    * Flights chosen earlier, read in onCreate; doInBackground reads their ids, the arrival one
    * only for trip type 2.
    */
   private FlightList flightLists,flightListArrival; private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * Filled one model at a time by setPassenger and sent unchanged as the passenger extra; it is
     * separate from adults and childs, which drive validation and the payload.
     */
    private  ArrayList<PassengerDetailsModel> detailsModelArrayList=new ArrayList<>();
@Override
protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.flight_book_contact);
    // Resizes the layout for the keyboard and shows the keyboard on entry, so the form is resized
    // rather than covered.
    this.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
    );
    QPayCustomerDatabase = new QPayCustomerDatabase(this);
    // Opens the database now; userInfo reads from it below, and onDestroy closes it.
    QPayCustomerDatabase.getReadableDatabase();
     toolbar = findViewById(R.id.toolbar);
     chat_text = toolbar.findViewById(R.id.title);
    chat_text.setText("Passenger Information");
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    int  adultCount= FlightsUtils.getAdults();
    recycleAdult(adultCount);
    // The child count is stored as an int; parseInt reads back its text.
    int  child= Integer.parseInt(""+     FlightsUtils.getChilds());
    recycleChild(child);
    userInfo();
    Button booking = findViewById(R.id.booked);
    booking.setOnClickListener(this);
    setGenderContact();
// Both flights are read once here; for trip type 2 flightListArrival must be non-null, or building
// the payload throws and no next screen opens.
flightLists=     FlightsUtils.getDeparture();
flightListArrival=FlightsUtils.getArrival();
}
    /**
     * Shows the header only for two or more adults, e.g. 3 gives a visible 3 Adult's Information,
     * while 1 sets singular text but hides it; the adapter gets the count and this activity.
     */
    private void recycleAdult(int count) {
        TextView adultInfo = findViewById(R.id.adult_info);
        if (count > 1) {
            adultInfo.setText(count + " Adult's Information");
            adultInfo.setVisibility(View.VISIBLE);
        } else {
            adultInfo.setText(count + " Adult Information");
            adultInfo.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = findViewById(R.id.adult_recycle);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AdultAdapter adultAdapter = new AdultAdapter(count,this);
        recyclerView.setAdapter(adultAdapter);
    }
    /**
     * Same pattern as recycleAdult: the header appears only for two or more children, so a single
     * child gets input rows without a header.
     */
    private void recycleChild(int count) {
        TextView child_info = findViewById(R.id.child_info);
        if (count > 1) {
            child_info.setText(count + " Child Information");
            child_info.setVisibility(View.VISIBLE);
        } else {
            child_info.setText(count + " Child Information");
            child_info.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = findViewById(R.id.child_recycle);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ChildAdapter adultAdapter = new ChildAdapter(count,this);
        recyclerView.setAdapter(adultAdapter);
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
    private void setGenderContact() {
        Spinner spinner = findViewById(R.id.user_gender_contact);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.gender, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String text = adapterView.getItemAtPosition(i).toString();
        // Keeps the latest spinner choice upper-cased; doInBackground reads it, and while it is
        // null that step throws.
        selectedGender=text.toUpperCase();
    }
    private void userInfo() {
        user_first_name = findViewById(R.id.user_first_name);
        user_first_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        user_last_name = findViewById(R.id.user_last_name);
        user_last_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        user_email = findViewById(R.id.user_email);
        user_phone = findViewById(R.id.user_phone);
        // Prefills the contact fields from the stored customer record and preferences; the user
        // can still edit them before booking.
        user_first_name.setText(QPayCustomerDatabase.getFirstName());
        user_last_name.setText(QPayCustomerDatabase.lastName());
        user_phone.setText(QPayCustomerDatabase.getCustomerPhone());
        user_email.setText(GeneralPref.getEmailUser());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
              case R.id.booked:
                  // Adults are checked before children, and only when both pass are the contact
                  // fields read and the task started; the contact fields themselves are not
                  // checked.
                  if (isValidAdult(adults)){
                      if (isValidChild(childs)){
                          firstName = user_first_name.getText().toString();
                          email  = user_email.getText().toString();
                          lastname = user_last_name.getText().toString();
                          phone = user_phone.getText().toString();
                          new DomesticFlightConfirm().execute();
                      }else {
                          Utils.customSnackBar(view,"Please Enter child information");
                      }
                  }else {
                      Utils.customSnackBar(view,"Please Enter information");
                  }
                break;
          }
    }
    /**
     * Returns true only when the list has at least one entry and every entry has a non-empty first
     * and second name; the loop stops at the first failure. An empty list stays false, e.g. before
     * adulst has been called.
     */
    private boolean isValidAdult(ArrayList<PassengerDetailsModel> adults){
        boolean valid=false;
        for (int i=0;i<adults.size();i++){
            if (adults.get(i).getName_first() != null&&!adults.get(i).getName_first().isEmpty()&&adults.get(i).getName_second()!=null&&!adults.get(i).getName_second().isEmpty()){
                valid=true;
            }else {
                valid = false;
                break;
            }
        }
            return valid;
    }
    /**
     * Unlike the adult check, no children counts as valid; otherwise every child needs non-empty
     * first and second names.
     */
    private boolean isValidChild(ArrayList<PassengerDetailsModel> childs){
        boolean valid=false;
        if (childs.size()==0){
            return true;
        }else {
            for (int i=0;i<childs.size();i++){
                if (childs.get(i).getName_first() != null&&!childs.get(i).getName_first().isEmpty()&&childs.get(i).getName_second()!=null&&!childs.get(i).getName_second().isEmpty()){
                    valid=true;
                }else {
                    valid = false;
                    break;
                }
            }
            return valid;
        }
    }
private ArrayList<PassengerDetailsModel> adults=new ArrayList<>();
private ArrayList<PassengerDetailsModel> childs=new ArrayList<>();

/**
 * Replaces the adult list by reference; validation and the payload read whatever list was passed
 * last.
 */
public void           adulst(ArrayList<PassengerDetailsModel> details){
adults=details;
    }

    public void           child(ArrayList<PassengerDetailsModel> details){
    childs=details;
    }
    /**
     * Maps each adult to a JSON object. FirstName joins first and middle names with a space, e.g.
     * Ann and Marie give Ann Marie, while MiddleName repeats the middle name. Gender is M only
     * when the title equals Mr ignoring case; anything else gives F. A failure on one entry, such
     * as a null gender, is caught inside the loop, so that passenger is left out and the rest are
     * still added.
     */
    public JSONArray getAdultsDetails(ArrayList<PassengerDetailsModel> details) {
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<details.size();i++){
            try

            {
                JSONObject object=new JSONObject();
                object.put("Title",details.get(i).getGender().toUpperCase());
                object.put("FirstName",details.get(i).getName_first()+" "+details.get(i).getName_middle());
                object.put("MiddleName",details.get(i).getName_middle());
                object.put("LastName",details.get(i).getName_second());
                object.put("Gender",details.get(i).getGender().equalsIgnoreCase("Mr") ? "M":"F");
                jsonArray.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Same fields and rules as getAdultsDetails, e.g. a title of Mr gives Gender M and any other
     * title gives F.
     */
    public JSONArray getChildsDetails(ArrayList<PassengerDetailsModel>  details) {
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<details.size();i++){
            try {
                JSONObject object=new JSONObject();
                object.put("Title",details.get(i).getGender().toUpperCase());
                object.put("FirstName",details.get(i).getName_first()+" "+details.get(i).getName_middle());
                object.put("MiddleName",details.get(i).getName_middle());
                object.put("LastName",details.get(i).getName_second());
                object.put("Gender",details.get(i).getGender().equalsIgnoreCase("Mr") ? "M":"F");
                jsonArray.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        QPayCustomerDatabase.close();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, leaves the screen through
        // onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    public void  setPassenger(PassengerDetailsModel model) {
        detailsModelArrayList.add(model);
    }


    /**
     * Builds the booking payload off the main thread and, on success, moves to the details screen;
     * it is started only from onClick after validation.
     */
    public class DomesticFlightConfirm extends AsyncTask<String, String, String> {

        @Override

        protected void onPreExecute() {

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... f_url) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", GeneralPref.getAppId());
                jsonObject.put("id", GeneralPref.getCustId());
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                // The counts come from FlightsUtils, not from the sizes of the passenger arrays
                // built next.
                jsonObject.put("adult", FlightsUtils.getAdults());
                jsonObject.put("adultPassanger",getAdultsDetails(adults));
                jsonObject.put("child", FlightsUtils.getChilds());
                jsonObject.put("childPassanger", getChildsDetails(childs));
                jsonObject.put("contactEmail", email);
                // Joins the upper-cased gender item with first and last name, e.g. mr, John and
                // Smith give MR John Smith.
                jsonObject.put("contactPerson", selectedGender.toUpperCase()+" "+ firstName+" "+ lastname);
                jsonObject.put("contactPhone", phone  );
                jsonObject.put("flightIdOut",flightLists.getFlightId());
                // Only trip type 2 adds the return flight id; any other type sends just
                // flightIdOut.
                if (FlightsUtils.getTripType().equals("2")) {
                    jsonObject.put("flightIdIn",flightListArrival.getFlightId());
                }
                String s = "onPostExecute: " + jsonObject;

                // The payload is handed over through FlightsUtils. The return value only marks
                // success; it is null when building the payload fails.
                FlightsUtils.setFlightPay(jsonObject.toString());
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the payload was not built, so the user stays on this screen and
            // nothing opens.
            if (result == null) {
                return;
            }
            // Both trip types take the same steps: open DetailsInfoActivity with the passenger
            // list and finish this screen so back does not return here.
            if (FlightsUtils.getTripType().equals("1")) {
                Bundle bundleObject = new Bundle();
                Intent intent = new Intent(BookFlightActivity.this,DetailsInfoActivity.class);
                bundleObject.putSerializable("passenger", detailsModelArrayList);
                intent.putExtras(bundleObject);
                startActivity(intent);
            finish();
            }
            else {
                Bundle bundleObject = new Bundle();
                Intent intent = new Intent(BookFlightActivity.this,
                        DetailsInfoActivity.class);
                bundleObject.putSerializable("passenger", detailsModelArrayList);
                intent.putExtras(bundleObject);
                startActivity(intent);
                finish();
            }
        }
    }
}
