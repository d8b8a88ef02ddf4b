/*
 * Shows the QR code and details for one ticket, passed in as a JSON array string in the "ticket"
 * extra. Only the first element is used. Its TicketPayload is encoded as a square QR bitmap sized
 * to the shorter side of the screen. Its count and phase fill the text rows, and up to three
 * add-on games fill the game rows when IsAddMoreGames is true. Back returns to the ticket list.
 */
package net.calleza.QPay.funland;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import net.calleza.QPay.CustumClasses.FontTextViewbold;
import net.calleza.QPay.QRcodegenerator.QRCodeEncoder;
import net.calleza.QPay.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowQrActivity extends AppCompatActivity {
    private ImageView create_my_qrcode;
    /**
     * Assigned once in onCreate and then filled from the ticket JSON. These views keep their
     * layout defaults for any field the JSON does not reach.
     */
    public TextView title, Phase1Name, phase1TicketCount1, phase1GameName1, phase1GameCount1, phase1GameName2, phase1GameCount2, phase1GameName3, phase1GameCount3;
    private RadioButton phaseDay, phaseEvening;
    private RadioGroup radioButtonGroup;
    public LinearLayout qrLayout, phase1GameLayout1, phase1GameLayout2, phase1GameLayout3;
    Toolbar toolbar;
    public FontTextViewbold count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qr);
        create_my_qrcode = findViewById(R.id.create_my_qrcode);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title = (TextView) findViewById(R.id.title);
        count = (FontTextViewbold) findViewById(R.id.count);
        qrLayout = (LinearLayout) findViewById(R.id.qrLayout);
        phaseDay = (RadioButton) findViewById(R.id.phaseDay);
        phaseEvening = (RadioButton) findViewById(R.id.phaseEvening);
        radioButtonGroup = (RadioGroup) findViewById(R.id.radioButtonGroup);
        Phase1Name = (TextView) findViewById(R.id.Phase1Name);
        phase1TicketCount1 = (TextView) findViewById(R.id.phase1TicketCount1);
        phase1GameName1 = (TextView) findViewById(R.id.phase1GameName1);
        phase1GameCount1 = (TextView) findViewById(R.id.phase1GameCount1);
        phase1GameName2 = (TextView) findViewById(R.id.phase1GameName2);
        phase1GameCount2 = (TextView) findViewById(R.id.phase1GameCount2);
        phase1GameName3 = (TextView) findViewById(R.id.phase1GameName3);
        phase1GameCount3 = (TextView) findViewById(R.id.phase1GameCount3);
        phase1GameLayout1 = (LinearLayout) findViewById(R.id.phase1GameLayout1);
        phase1GameLayout2 = (LinearLayout) findViewById(R.id.phase1GameLayout2);
        phase1GameLayout3 = (LinearLayout) findViewById(R.id.phase1GameLayout3);
        title.setText("Qr Code");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        String ticket = getIntent().getStringExtra("ticket");
        try {
            JSONArray jArray = new JSONArray(ticket);
            System.out.println(jArray);
            // An empty array throws here. The JSONException is caught, so the screen keeps its
            // layout defaults with no QR code.
            JSONObject jsonObject = jArray.getJSONObject(0);
            // The radio group is hidden before TicketPayload is read. If that key is missing, the
            // group stays hidden while qrLayout is never made visible.
            radioButtonGroup.setVisibility(View.GONE);
            String Payload = jsonObject.getString("TicketPayload");
            qrLayout.setVisibility(View.VISIBLE);
            create(Payload);
            // TicketCount fills two views: the count label, with its prefix, and the phase row.
            count.setText("Ticket Count: " + jsonObject.getString("TicketCount"));
            Phase1Name.setText(jsonObject.getString("Phase"));
            phase1TicketCount1.setText(jsonObject.getString("TicketCount"));
            // When this is false, addGameList is not read at all, even if it is present.
            if (jsonObject.getBoolean("IsAddMoreGames")) {
                JSONArray addGameList = jsonObject.getJSONArray("addGameList");
                // Only indexes 0 to 2 fill a row. With five games, rows 1 to 3 show the first
                // three games and the other two are still fetched but not displayed. A bad entry
                // throws and leaves the rows filled before it as they are.
                for (int i = 0; addGameList.length() > i; i++) {
                    JSONObject Object = addGameList.getJSONObject(i);
                    if (i == 0) {
                        phase1GameLayout1.setVisibility(View.VISIBLE);
                        phase1GameName1.setText(Object.getString("GameName"));
                        phase1GameCount1.setText(Object.getString("GameCount"));
                    }
                    if (i == 1) {
                        phase1GameLayout2.setVisibility(View.VISIBLE);
                        phase1GameName2.setText(Object.getString("GameName"));
                        phase1GameCount2.setText(Object.getString("GameCount"));
                    }
                    if (i == 2) {
                        phase1GameLayout3.setVisibility(View.VISIBLE);
                        phase1GameName3.setText(Object.getString("GameName"));
                        phase1GameCount3.setText(Object.getString("GameCount"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        // The ticket list is started as a new instance, so its onCreate runs again and the history
        // is requested again.
        super.onBackPressed();
        startActivity(new Intent(ShowQrActivity.this, FunlandTicketActivity.class));
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

    /**
     * Uses the smaller screen dimension as the encoder's size, so the QR code fits either
     * orientation. For example, a 1080×2340 display gives 1080.
     */
    private void create(String text) {
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);

        Display display = manager.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = width < height ? width : height;

        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(text,
                null,
                "TEXT_TYPE", //Contents type
                BarcodeFormat.QR_CODE.toString(),
                smallerDimension);
        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            // A null bitmap clears the image instead of leaving an older one in place.
            if (bitmap != null) {
                create_my_qrcode.setImageBitmap(bitmap);
            } else {
                create_my_qrcode.setImageBitmap(null);
            }
        } catch (WriterException e) {
            e.printStackTrace();
            try {
                create_my_qrcode.setImageBitmap(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
