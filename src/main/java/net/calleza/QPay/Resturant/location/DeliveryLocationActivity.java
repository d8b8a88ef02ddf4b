package net.calleza.QPay.Resturant.location;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Utility;

/**
 * Edits where an order is delivered. The recipient's name, phone, street address and delivery
 * location are kept in the "deliver" preferences (keys "name", "phone", "streed_address" and
 * "location"), which the checkout and payment screens read when they resume. Name and phone start
 * from the customer's own details until something else has been saved.
 */
public class DeliveryLocationActivity extends AppCompatActivity implements View.OnClickListener {
    EditText nameEdit, phoneEdit, streetAddressEdit, locationEdit;
    SharedPreferences deliverPrefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Delivery Location");

        nameEdit = findViewById(R.id.delivery_name);
        phoneEdit = findViewById(R.id.delivery_phone);
        streetAddressEdit = findViewById(R.id.delivery_street_address);
        locationEdit = findViewById(R.id.delivery_location);
        Button saveButton = findViewById(R.id.save_location);
        saveButton.setOnClickListener(this);

        deliverPrefs = getSharedPreferences("deliver", MODE_PRIVATE);
        QPayCustomerDatabase customerDatabase = new QPayCustomerDatabase(this);
        customerDatabase.getReadableDatabase();
        nameEdit.setText(deliverPrefs.getString("name",
                customerDatabase.getFirstName() + " " + customerDatabase.lastName()));
        phoneEdit.setText(deliverPrefs.getString("phone", customerDatabase.getCustomerPhone()));
        streetAddressEdit.setText(deliverPrefs.getString("streed_address", ""));
        locationEdit.setText(deliverPrefs.getString("location", ""));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_location) {
            String name = nameEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String streetAddress = streetAddressEdit.getText().toString().trim();
            String location = locationEdit.getText().toString().trim();
            // The order needs someone to hand it to, a number to call and a place to bring it.
            if (name.isEmpty() || phone.isEmpty() || location.isEmpty()) {
                Utility.showSnackbar(v, "Enter valid input.");
                return;
            }
            deliverPrefs.edit()
                    .putString("name", name)
                    .putString("phone", phone)
                    .putString("streed_address", streetAddress)
                    .putString("location", location)
                    .apply();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is the only item; it leaves without saving.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
