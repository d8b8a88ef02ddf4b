/*
 * Reads a JSON array of add-on ticket entries from the launching intent and turns each one into a
 * ConfirmAddOnTicket with its game lines. It then shows the first entry's games and total. The
 * proceed button checks the stored balance and a minimum amount, asks for an MPIN through a bottom
 * sheet, and sends the payment with AddOnbillpaymentAsync. On success a dialog leads on to
 * FunlandTicketActivity, and on failure a dialog only closes itself. Going back reopens
 * AddGamesActivity and hands it the "ticket" extra this screen received.
 */
package net.calleza.QPay.funland;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.funland.adapter.ConfirmTicketAdapter;
import net.calleza.QPay.funland.model.ConfirmAddOnTicket;
import net.calleza.QPay.funland.model.TicketData;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsAddGamesActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView ticketRecyclerView;
    private ConfirmTicketAdapter adapter;
    private Toolbar toolbar;
    private QPayProgressDialog progressDialog, qPayProgressDialog;
    private AppCompatButton proceedBttn;
    private TextView totalTextView;
    /**
     * Filled only by init from the "details" extra. Every later use reads index 0, so the rest of
     * the code needs at least one parsed entry.
     */
    ArrayList<ConfirmAddOnTicket> ticketList = new ArrayList<>();
    private TicketData ticketData;
    /**
     * Raw "ticket" extra, kept as received so onBackPressed can pass it back to AddGamesActivity.
     */
    String ticketInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_add_games);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setText("Ticket Details");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        init();
    }

    /**
     * Shows the payment result in a dialog that cannot be cancelled, with only the message placed
     * on screen. Tapping the proceed text is the one way out: it opens FunlandTicketActivity and
     * finishes this activity.
     */
    public void custumdialogSucess(String title, String message, String ticketInfo) {
        int layout = R.layout.custum_dialog_invitefriends;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(layout, null);
        TextView msg = (TextView) convertView.findViewById(R.id.dialog_msg);
        TextView Title = (TextView) convertView.findViewById(R.id.title);
        msg.setText(message);
        builder.setView(convertView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        // The transparent window background replaces the default dialog frame, so only the
        // inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView proceedtextview = convertView.findViewById(R.id.proceed_txt);
        proceedtextview.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(DetailsAddGamesActivity.this, FunlandTicketActivity.class);
            startActivity(intent);
            finish();
        });

        // Size and gravity are applied after show(). copyFrom keeps the window's other attributes
        // and changes only width, height and gravity.
        dialog.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        int dimesion = 320;
        int height = 340;

        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp and scaled by screen density: at density 2.0 the dialog is 640 by 680
        // pixels, and at 3.0 it is 960 by 1020.
        layoutParams.width = (int) (dimesion * density);
        layoutParams.height = (int) (height * density);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Builds the add-on payment request from the first entry's ticket id and total, the entered
     * MPIN, the stored app and customer ids and the stored location. A failure while putting a
     * value is only logged, so the returned object may lack the later keys.
     */
    private JSONObject getReqParamsForAddOnBillPayment(String mPin) {
        JSONObject reqObject = new JSONObject();
        try {
            reqObject.put("appId", GeneralPref.getAppId());
            reqObject.put("id", GeneralPref.getCustId());
            reqObject.put("ticketId", ticketList.get(0).getTicketId());
            reqObject.put("amount", ticketList.get(0).getTotalAmount());
            reqObject.put("mpin", mPin);
            reqObject.put("lat", LatLngPref.getLat());
            reqObject.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqObject;
    }

    /**
     * Failure dialog: the title text is shown, and it cannot be cancelled from outside, so the
     * proceed text is the way to close it.
     */
    public void custumdialogfailure(String title, String message) {
        int layout = R.layout.custum_dialog_invitefriends_fail;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(layout, null);
        TextView msg = (TextView) convertView.findViewById(R.id.dialog_msg);
        TextView Title = (TextView) convertView.findViewById(R.id.title);
        Title.setText(title);
        msg.setText(message);
        builder.setView(convertView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView proceedtextview = convertView.findViewById(R.id.proceed_txt);
        proceedtextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes progressDialog if it is showing. Any error while closing it is only
                // logged, so the result dialog still gets dismissed.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        dialog.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        int dimesion = 300;
        int height = 320;

        float density = getResources().getDisplayMetrics().density;
        // 300 by 320 dp scaled by density, so at density 3.0 this dialog is 900 by 960 pixels.
        layoutParams.width = (int) (dimesion * density);
        layoutParams.height = (int) (height * density);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Sets up the views and parses the "details" extra. It expects an array of objects, each with
     * TicketId, TotalAmount and a gameTickets array. Each game item has Game,
     * TotalGameTicketCount, GameId and TotalGameTicketCost, and all are read as strings.
     */
    public void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setText("Ticket Details");

        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });

        ticketRecyclerView = findViewById(R.id.recyclerViewTickets);
        totalTextView = findViewById(R.id.totalAmountTextView);
        proceedBttn = findViewById(R.id.proceedBttn);

        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("details");
        ticketInfo = intent.getStringExtra("ticket");

        JSONArray detailsArray;
        try {
            detailsArray = new JSONArray(stringExtra);
            // An entry is added to ticketList only after all its games are read. A missing key
            // stops parsing at that point, while earlier complete entries stay in the list.
            for (int i = 0; i < detailsArray.length(); i++) {
                ConfirmAddOnTicket confirmAddOnTicket = new ConfirmAddOnTicket();
                JSONObject jsonObject = detailsArray.getJSONObject(i);
                String ticketId = jsonObject.getString("TicketId");
                String totalAmount = jsonObject.getString("TotalAmount");
                confirmAddOnTicket.setTicketId(ticketId);
                confirmAddOnTicket.setTotalAmount(totalAmount);
                JSONArray gameTickets = jsonObject.getJSONArray("gameTickets");

                ArrayList<ConfirmAddOnTicket.GameTickets> gameList = new ArrayList<>();
                for (int j = 0; j < gameTickets.length(); j++) {
                    ConfirmAddOnTicket.GameTickets ticket = new ConfirmAddOnTicket.GameTickets();
                    JSONObject ticketObject = gameTickets.getJSONObject(j);

                    ticket.setGame(ticketObject.getString("Game"));
                    ticket.setTotalGameTicketCount(ticketObject.getString("TotalGameTicketCount"));
                    ticket.setGameId(ticketObject.getString("GameId"));
                    ticket.setTotalGameTicketCost(ticketObject.getString("TotalGameTicketCost"));
                    gameList.add(ticket);
                }
                confirmAddOnTicket.setGameTickets(gameList);
                ticketList.add(confirmAddOnTicket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first entry is displayed: its game lines feed the adapter, and its TotalAmount
        // string is shown with an "NPR" prefix.
        adapter = new ConfirmTicketAdapter(ticketList.get(0).getGameTickets());
        ticketRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ticketRecyclerView.setAdapter(adapter);
        totalTextView.setText("NPR " + ticketList.get(0).getTotalAmount());
        proceedBttn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The super call finishes this activity. The AddGamesActivity started afterwards gets the
        // original ticket extra, and the custom animation replaces the default transition.
        super.onBackPressed();

        Intent intent = new Intent(this, AddGamesActivity.class);
        intent.putExtra("ticket",ticketInfo);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.proceedBttn) {
            // Both amounts are parsed from strings, and a non-numeric value makes the parse throw
            // NumberFormatException. Payment is blocked when the balance is below the total or the
            // total is under 50. For example, balance 100 with total 120, or balance 500 with
            // total 40, both show the toast. Balance 200 with total 120 opens the MPIN sheet.
            if ((Double.valueOf(BalancePref.getAvailableAmount())) < (Double.parseDouble(ticketList.get(0).getTotalAmount())) ||
                    (Double.parseDouble(ticketList.get(0).getTotalAmount())) < 50) {
                Toast.makeText( this, "Insufficient Balance", Toast.LENGTH_SHORT).show();
            } else {
                // The request is built inside the sheet's callback, only once an MPIN has been
                // entered, so that PIN goes straight into the payload.
                new MPinBottomSheet(mPin -> {
                    new AddOnbillpaymentAsync(this, getReqParamsForAddOnBillPayment(mPin), new AddOnbillpaymentAsync.AddOnbillpaymentInterface() {
                        @Override
                        public void onFailed(String message) {
                            // The server message becomes the failure dialog's title, and the body
                            // text is left empty.
                            custumdialogfailure(message, "");
                        }

                        @Override
                        public void onSuccess(String message) {
                            custumdialogSucess("", message,ticketInfo);
                        }
                    }).execute();
                }).show(getSupportFragmentManager(), "MPIN_TAG");
            }
        }
    }
}
