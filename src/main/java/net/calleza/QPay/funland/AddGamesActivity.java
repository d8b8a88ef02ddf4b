/*
 * Lets the user add extra games to an existing ticket passed in the "ticket" extra. onCreate takes
 * TicketId and PhaseId from the first entry of that JSON and starts GetAdditionalGameAync with
 * this activity as its callback. onSuccess then fills the list through AddGameAdapter. Pressing
 * the proceed button collects the games whose count is above zero from the adapter and posts them
 * with ConfirmAddOnTicketAsync. On success it opens DetailsAddGamesActivity with the reply as JSON
 * and the original ticket extra. Failures from either task are shown in a fixed-size dialog.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.funland.adapter.AddGameAdapter;
import net.calleza.QPay.funland.model.ConfirmAddOnTicket;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddGamesActivity extends AppCompatActivity implements GetAdditionalGameAync.GetAdditionalGameInterface, View.OnClickListener {
    Toolbar toolbar;
    public TextView title;
    private RecyclerView allGames;
    private AddGameAdapter madapter;
    private QPayProgressDialog progressDialog;
    private QPayProgressDialog qPayProgressDialog;
    private RadioGroup radioButtonGroup;
    private RadioButton phaseDay, phaseEvening;
    /**
     * ticketId and phaseId stay null until onCreate parses the extra. ticketExtra keeps the raw
     * string so it can be forwarded unchanged to the details screen.
     */
    String ticketId = null, phaseId = null, ticketExtra = null;
    private AppCompatButton addGameProceed;
    /**
     * Recomputed on every proceed click before any request is built.
     */
    Boolean hasGamesSelected = false;

    @Override
    public void onBackPressed() {
        // Besides the default back handling, the ticket screen is started explicitly with a slide
        // animation, so going back always opens FunlandTicketActivity.
        super.onBackPressed();
        Intent intent = new Intent(AddGamesActivity.this, FunlandTicketActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right,
                R.anim.right_to_left);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_games);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title = (TextView) findViewById(R.id.title);
        allGames = (RecyclerView) findViewById(R.id.allGames);
        addGameProceed = (AppCompatButton) findViewById(R.id.addGameProceed);
        addGameProceed.setOnClickListener(this);

        title.setText("Add Games");
        // The toolbar up arrow goes through onBackPressed, so it also returns to the ticket
        // screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // init must run before the parse below, because the parse hides radioButtonGroup, which is
        // null until init looks it up.
        init();
        ticketExtra = getIntent().getStringExtra("ticket");

        try {
            // The extra is read as a JSON array and only index 0 is used. For example,
            // [{"TicketId":"T1","PhaseId":"2"}] gives ticketId "T1" and phaseId "2". A null or
            // malformed extra, or a missing key, is caught below, so no games are requested and
            // the list stays empty.
            JSONArray jsonArray = new JSONArray(ticketExtra);
            System.out.println(jsonArray);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            ticketId = jsonObject.getString("TicketId");
            phaseId = jsonObject.getString("PhaseId");

            // Here the phase comes from the ticket, so the day/evening choice is hidden.
            radioButtonGroup.setVisibility(View.GONE);
            new GetAdditionalGameAync(this, getReqParamsForAddGames(ticketId, phaseId), this).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the confirm request. gamesCount holds the array of GameCount/GameType objects built
     * in onClick. phaseId is read from the field rather than a parameter, so onCreate must have
     * set it. If a put throws, the partly filled object is still returned.
     */
    private JSONObject getPostRequestParams(String ticketId, JSONArray array) {
        JSONObject request = null;
        try {
            request = new JSONObject();
            request.put("appId", GeneralPref.getAppId());
            request.put("id", GeneralPref.getCustId());
            request.put("lat", LatLngPref.getLat());
            request.put("lng", LatLngPref.getLng());
            request.put("ticketId", ticketId);
            request.put("gamesCount", array);
            request.put("phaseId", phaseId);
            System.out.println("Request param: " + request);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Builds the request for the game list. It uses the same identity and location fields as the
     * confirm request but has no gamesCount. On a put failure, the partly filled object is
     * returned.
     */
    private JSONObject getReqParamsForAddGames(String ticketId, String phaseId) {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("appId", GeneralPref.getAppId());
            requestParams.put("id", GeneralPref.getCustId());
            requestParams.put("ticketId", ticketId);
            requestParams.put("lat", LatLngPref.getLat());
            requestParams.put("lng", LatLngPref.getLng());
            requestParams.put("phaseId", phaseId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParams;
    }


    @Override
    public void onSuccess(ArrayList<AddGame> additionalGame) {
        allGames.setVisibility(View.VISIBLE);
        setData(additionalGame);

    }

    private void init() {
        phaseDay = (RadioButton) findViewById(R.id.phaseDay);
        phaseEvening = (RadioButton) findViewById(R.id.phaseEvening);
        radioButtonGroup = (RadioGroup) findViewById(R.id.radioButtonGroup);
    }


    /**
     * A new adapter is built on each call, so counts picked earlier are dropped. madapter is what
     * onClick later reads the counts from.
     */
    private void setData(ArrayList<AddGame> additionalGame) {
        madapter = new AddGameAdapter(AddGamesActivity.this, additionalGame);
        allGames.setLayoutManager(new LinearLayoutManager(AddGamesActivity.this));
        allGames.setAdapter(madapter);
    }

    @Override
    public void onFailed(String error) {
        custumdialogfailure("Failed", error);

    }


    /**
     * Shows a non-cancelable dialog with the given header and message, which closes only through
     * its proceed_txt view. Its size is set after show() as 300 by 320 dp converted to pixels. For
     * example, a density of 2.0 gives 600 by 640 px.
     */
    public void custumdialogfailure(String header, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);

        TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(header);
        dialog_msg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        final Dialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * scale);
        lp.height = (int) (320 * scale);
        lp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(lp);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addGameProceed:
                // Until the game list arrives there is no adapter, so the click does nothing.
                if (madapter == null) {
                    break;
                }
                List<AddGame> finalList = madapter.getTicketAddGame();
                // The flag is set as soon as any game has a count above zero. With none, only a
                // toast is shown and no request is sent.
                hasGamesSelected = false;
                for (int i = 0; i < finalList.size(); i++) {
                    if (finalList.get(i).getGameCount() > 0) {
                        hasGamesSelected = true;
                        break;
                    }
                }
                if (hasGamesSelected) {

                    JSONArray arr = new JSONArray();
                    // Each chosen game becomes one entry. For example, Id "5" with count 2 gives
                    // {"GameCount":2,"GameType":"5"}, and games with count 0 are left out.
                    for (AddGame ticket : madapter.getTicketAddGame()) {
                        try {
                            JSONObject obj = new JSONObject();
                            if (ticket.getGameCount() > 0) {
                                obj.put("GameCount", ticket.getGameCount());
                                obj.put("GameType", ticket.getId());
                                arr.put(obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject jsonObject = getPostRequestParams(ticketId, arr);
                    // The confirm task uses this activity as the context for its progress dialog.
                    // Its failure message is shown as the dialog header with an empty body.
                    ConfirmAddOnTicketAsync task = new ConfirmAddOnTicketAsync(AddGamesActivity.this, jsonObject, new ConfirmAddOnTicketAsync.ConfirmAddOnTicketInterface() {
                        @Override
                        public void onFailed(String message) {
                            custumdialogfailure(message, "");
                        }

                        @Override
                        public void onSuccess(ArrayList<ConfirmAddOnTicket> games) {
                            Intent intent = new Intent(AddGamesActivity.this, DetailsAddGamesActivity.class);
                            Gson gson = new Gson();
                            String json = gson.toJson(games);

                            // The reply list is passed on as Gson JSON together with the untouched
                            // ticket extra, and this activity stays open underneath.
                            intent.putExtra("details", gson.toJson(games));
                            intent.putExtra("ticket", ticketExtra);

                            startActivity(intent);

                        }
                    });
                    task.execute();

                } else {
                    Toast.makeText(AddGamesActivity.this, "Please select games", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
