/*
 * Shows one saved quick-pay entry and lets the user pick an amount from a fixed list before moving
 * on to the bill payment list screen. onCreate reads a row id from the launching intent, loads the
 * saved number, service code and user id for it from QPayCustomerDatabase, chooses the logo and
 * label by the code, then calls seteclAmount. seteclAmount loads the amount array for that code
 * and makes the amount text open a wheel picker, whose choice is kept in money. The confirm
 * button's onClick sends money, the saved entry, balance and the application's coordinates to
 * BillpayList. Back, toolbar navigation and any options item all start MainActivity.
 */
package net.calleza.QPay.Billpayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.Utility;

/**
 * The activity is its own click listener, but only the confirm button is registered with it; the
 * amount text gets separate anonymous listeners in seteclAmount.
 */
public class QuickPayActivity extends AppCompatActivity implements View.OnClickListener{


    TextView amountText, phoneText, titleText, providerText;
    ImageView payOptionImage;
    Button confirmButton;
    Toolbar toolbar;
    /**
     * bytCode picks both the provider display in onCreate and the amount array in seteclAmount;
     * userId is shown in the id field for code "306" and sent to BillpayList for every code.
     */
    String bytCode = "", userId=  "";
    /**
     * Empty until a picker value is chosen. onClick requires more than one character, so "50"
     * (length 2) is accepted while "" or a single character such as "5" brings up the snackbar
     * instead.
     */
    String money = "";
    /**
     * Copied from CustomerApplication near the end of onCreate. If an exception stops onCreate
     * earlier, they keep the field default of 0.0.
     */
    double lat, lng;
    /**
     * Rebuilt from a string array each time seteclAmount runs and handed to the picker as its
     * wheel values.
     */
    List<String> amountList;
    /**
     * phone holds the "_id" extra used as the lookup key for all three database reads; cellNumber
     * is the stored number shown in phoneText.
     */
    String phone, cellNumber, balance;

    QPayCustomerDatabase customerDatabase;


    /**
     * After the default back handling, a new MainActivity is started, so leaving this screen
     * always opens the main screen instead of just revealing the previous one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(QuickPayActivity.this, MainActivity.class));
    }

    /**
     * Only the confirm id is handled; any other view that reached this listener would be ignored.
     */
    @Override
    public void onClick(View view) {

        if (view.getId()==R.id.confirm){
            try {

                // The length check is the only validation of the amount; the picker supplies
                // values from the resource array, so money holds one of those strings or stays
                // empty.
                if (money.length() > 1) {
                    // lat and lng go as double extras under "lat" and "lon"; the other extras are
                    // Strings. Each value is read when the button is tapped, so the latest picker
                    // choice is the one sent.
                    Intent intent = new Intent(QuickPayActivity.this, BillpayList.class);
                    intent.putExtra("money", money);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("cell_number", cellNumber);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lon", lng);
                    intent.putExtra("byt_code", bytCode);
                    intent.putExtra("balance", balance);

                    startActivity(intent);

                }else {

                    // The snackbar is anchored to amountText so it appears over this screen's
                    // layout.
                    new Utility().showSnackbar(amountText, "Enter valid amount.");
                }

            } catch (NullPointerException e){

                e.printStackTrace();
            }

            catch (Exception e){

                e.printStackTrace();
            }
        }
    }

    /**
     * Steps run in a set order: layout and toolbar, database lookups, provider display,
     * coordinates, then seteclAmount. One try block covers them all, so an exception at any step
     * skips everything after it, such as the confirm listener or the amount picker.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.quick_pay_bill);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            // getSupportActionBar is read only after setSupportActionBar has installed the
            // toolbar, which is what makes the up arrow appear on it.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            titleText = (TextView) toolbar.findViewById(R.id.title);
            titleText.setText("Quick Pay");
            // Toolbar navigation starts MainActivity without the default back handling, so, unlike
            // onBackPressed, this activity is not finished here.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(QuickPayActivity.this, MainActivity.class));
                }
            });



            customerDatabase = new QPayCustomerDatabase(QuickPayActivity.this);
            // Opens the database before the quick-entry lookups that follow.
            customerDatabase.getReadableDatabase();

            payOptionImage = (ImageView) findViewById(R.id.pay_option_image);
            providerText = (TextView) findViewById(R.id.provider);
            phoneText = (TextView) findViewById(R.id.phone);
            amountText = (TextView) findViewById(R.id.amount_pay);
            confirmButton = (Button) findViewById(R.id.confirm);
            // The row id comes from the launching intent; every lookup below uses it as its key.
            phone = getIntent().getStringExtra("_id");
            // The number, code and id are all looked up by the same row id, so they describe
            // one saved entry.
            cellNumber = customerDatabase.getQuickNumber(phone);
            bytCode = customerDatabase.getQuickCode(phone);

            userId = customerDatabase.getQuickId(phone);

            // The confirm listener is set before the provider switch, so it is already in place if
            // a later step throws.
            confirmButton.setOnClickListener(this);

            // cellNumber is shown as returned by the lookup; for code "306" this row is hidden
            // below.
            phoneText.setText(cellNumber);

            // A code that matches no case leaves the layout's default image and label, and
            // seteclAmount will also set no picker for it.
            switch (bytCode){

                case "201" :

                    payOptionImage.setImageResource(R.drawable.ncell);
                    providerText.setText("Ncell Recharge");

                    break;

                // Codes "203" and "205" share the same logo and differ only in the label.
                case "203" :

                    payOptionImage.setImageResource(R.drawable.nct_logo);
                    providerText.setText("NTC Prepaid");

                    break;

                case "205" :
                    payOptionImage.setImageResource(R.drawable.nct_logo);
                    providerText.setText("NTC Postpaid");

                    break;

                // The adsl drawable is shared by codes "204", "304" and "305".
                case "204" :

                    payOptionImage.setImageResource(R.drawable.adsl);
                    providerText.setText("ADSL Landline Recharge");

                    break;
                case "206" :

                    payOptionImage.setImageResource(R.drawable.utl);
                    providerText.setText("UTL Recharge");

                    break;
                case "301" :

                    providerText.setText("Subisu internet bill pay");
                    payOptionImage.setImageResource(R.drawable.subisu);


                    break;

                case "304" :

                    providerText.setText("ADSL unlimited bill pay");
                    payOptionImage.setImageResource(R.drawable.adsl);


                    break;
                case "305" :

                    providerText.setText("ADSL volume bill pay");
                    payOptionImage.setImageResource(R.drawable.adsl);


                    break;
                case "306" :

                    // DishHome is paid by customer id instead of phone number
                    LinearLayout layqu = (LinearLayout) findViewById(R.id.phone_layout);
                    // Hides the phone row and shows the DishHome row instead, prefilled with the
                    // userId from the same saved entry.
                    layqu.setVisibility(View.GONE);
                    LinearLayout dishhome = (LinearLayout) findViewById(R.id.dishome);
                    dishhome.setVisibility(View.VISIBLE);
                    EditText id = (EditText) findViewById(R.id.id);

                    id.setText(userId);

                    providerText.setText("DishHome bill pay");
                    payOptionImage.setImageResource(R.drawable.dishhome);


                    break;
            }


            // The cast requires the application object to be a CustomerApplication; a
            // ClassCastException here would be caught below and leave lat and lng at 0.0.
            lat = ((CustomerApplication) getApplication()).getLat();
            lng = ((CustomerApplication) getApplication()).getLng();

            // Must run after bytCode and amountText are assigned, because it switches on the first
            // and attaches a listener to the second.
            seteclAmount();

        } catch (Exception e){

            e.printStackTrace();
        }
    }


    /**
     * Every menu item, including the home arrow, goes through onBackPressed, so it finishes this
     * screen and opens MainActivity before the default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each case loads a string array for bytCode, copies it into amountList and sets a listener on
     * amountText that opens the wheel picker with those values. With an unknown code no listener
     * is set, money stays empty and confirm only shows the snackbar.
     */
    public void seteclAmount(){

        String[] bytarray;
        switch (bytCode){

            case "201" :

                 // Arrays.asList gives a fixed-size view of the array; it is copied into an
                 // ArrayList before it is handed to the picker.
                 bytarray = getResources().getStringArray(R.array.ncell_recharge_amount);
                amountList = new ArrayList<String>(Arrays.asList(bytarray));

                amountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A new picker is built on every tap, so it always shows the current
                        // amountList.
                        new DatePickerPopWin.Builder(QuickPayActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int wheelOfArrays, String time) {
                                // Only the picked string is kept; the index argument is ignored.
                                // Each new pick overwrites money, so the last choice before
                                // confirm is the one sent.
                                money = time;
                                amountText.setText(money);
                            }
                        }).textConfirm("DONE") //text of confirm button
                                .textCancel("CANCEL") //text of cancel button
                                .btnTextSize(16) // button text size
                                .viewTextSize(25) // pick view text size
                                .setValues(amountList)
                                .build()
                                .showPopWin(QuickPayActivity.this);

                    }
                });

                break;

            case "203" :

                // Same flow as the "201" case, using the ntc_prepaid array.
                bytarray = getResources().getStringArray(R.array.ntc_prepaid);
                amountList = new ArrayList<String>(Arrays.asList(bytarray));

                amountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DatePickerPopWin.Builder(QuickPayActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int wheelOfArrays, String time) {
                                money = time;
                                amountText.setText(money);
                            }
                        }).textConfirm("DONE") //text of confirm button
                                .textCancel("CANCEL") //text of cancel button
                                .btnTextSize(16) // button text size
                                .viewTextSize(25) // pick view text size
                                .setValues(amountList)
                                .build()
                                .showPopWin(QuickPayActivity.this);
                    }
                });

                break;

            case "205" :

                // Same flow, using the ntc_postpaid array.
                bytarray = getResources().getStringArray(R.array.ntc_postpaid);
                amountList = new ArrayList<String>(Arrays.asList(bytarray));

                amountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DatePickerPopWin.Builder(QuickPayActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int wheelOfArrays, String time) {
                                money = time;
                                amountText.setText(money);
                            }
                        }).textConfirm("DONE") //text of confirm button
                                .textCancel("CANCEL") //text of cancel button
                                .btnTextSize(16) // button text size
                                .viewTextSize(25) // pick view text size
                                .setValues(amountList)
                                .build()
                                .showPopWin(QuickPayActivity.this);
                    }
                });

                break;

            case "204" :

                // Same flow, using the landline array.
                bytarray = getResources().getStringArray(R.array.landline);
                amountList = new ArrayList<String>(Arrays.asList(bytarray));

                amountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DatePickerPopWin.Builder(QuickPayActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int wheelOfArrays, String time) {
                                money = time;
                                amountText.setText(money);
                            }
                        }).textConfirm("DONE") //text of confirm button
                                .textCancel("CANCEL") //text of cancel button
                                .btnTextSize(16) // button text size
                                .viewTextSize(25) // pick view text size
                                .setValues(amountList)
                                .build()
                                .showPopWin(QuickPayActivity.this);
                    }
                });

                break;
            case "206" :

                // Same flow, using the utl array.
                bytarray = getResources().getStringArray(R.array.utl);
                amountList = new ArrayList<String>(Arrays.asList(bytarray));

                amountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DatePickerPopWin.Builder(QuickPayActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int wheelOfArrays, String time) {
                                money = time;
                                amountText.setText(money);
                            }
                        }).textConfirm("DONE") //text of confirm button
                                .textCancel("CANCEL") //text of cancel button
                                .btnTextSize(16) // button text size
                                .viewTextSize(25) // pick view text size
                                .setValues(amountList)
                                .build()
                                .showPopWin(QuickPayActivity.this);
                    }
                });

                break;
            case "301" :

                // Same flow, using the sobisu array.
                bytarray = getResources().getStringArray(R.array.sobisu);
                amountList = new ArrayList<String>(Arrays.asList(bytarray));

                amountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DatePickerPopWin.Builder(QuickPayActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int wheelOfArrays, String time) {
                                money = time;
                                amountText.setText(money);
                            }
                        }).textConfirm("DONE") //text of confirm button
                                .textCancel("CANCEL") //text of cancel button
                                .btnTextSize(16) // button text size
                                .viewTextSize(25) // pick view text size
                                .setValues(amountList)
                                .build()
                                .showPopWin(QuickPayActivity.this);
                    }
                });

                break;

            case "304" :

                // Same flow, using the adsl_unlimited array.
                bytarray = getResources().getStringArray(R.array.adsl_unlimited);
                amountList = new ArrayList<String>(Arrays.asList(bytarray));

                amountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DatePickerPopWin.Builder(QuickPayActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int wheelOfArrays, String time) {
                                money = time;
                                amountText.setText(money);
                            }
                        }).textConfirm("DONE") //text of confirm button
                                .textCancel("CANCEL") //text of cancel button
                                .btnTextSize(16) // button text size
                                .viewTextSize(25) // pick view text size
                                .setValues(amountList)
                                .build()
                                .showPopWin(QuickPayActivity.this);
                    }
                });

                break;
            case "305" :

                // Same flow, using the adsl_volume array.
                bytarray = getResources().getStringArray(R.array.adsl_volume);
                amountList = new ArrayList<String>(Arrays.asList(bytarray));

                amountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DatePickerPopWin.Builder(QuickPayActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int wheelOfArrays, String time) {
                                money = time;
                                amountText.setText(money);
                            }
                        }).textConfirm("DONE") //text of confirm button
                                .textCancel("CANCEL") //text of cancel button
                                .btnTextSize(16) // button text size
                                .viewTextSize(25) // pick view text size
                                .setValues(amountList)
                                .build()
                                .showPopWin(QuickPayActivity.this);
                    }
                });

                break;

            case "306" :

                // DishHome amounts come from the dishome array; the picker flow is the same as in
                // the other cases.
                bytarray = getResources().getStringArray(R.array.dishome);
                amountList = new ArrayList<String>(Arrays.asList(bytarray));

                amountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DatePickerPopWin.Builder(QuickPayActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int wheelOfArrays, String time) {
                                // The shown amount and the value sent on confirm are always the
                                // same string because both are set here together.
                                money = time;
                                amountText.setText(money);
                            }
                        }).textConfirm("DONE") //text of confirm button
                                .textCancel("CANCEL") //text of cancel button
                                .btnTextSize(16) // button text size
                                .viewTextSize(25) // pick view text size
                                .setValues(amountList)
                                .build()
                                .showPopWin(QuickPayActivity.this);
                    }
                });

                break;
        }

    }
}
