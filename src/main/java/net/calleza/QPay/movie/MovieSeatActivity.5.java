package net.calleza.QPay.movie;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.HallScheme;
import net.calleza.QPay.Utils.Seat;
import net.calleza.QPay.Utils.Utility;

public class MovieSeatActivity extends AppCompatActivity implements View.OnClickListener {

    private ArrayList<String> seats;
    private String numberOfTickets;
    private String totalAmount;
    private Button proceedBttn;
    private String sId;
    private BillPayListSheet billPayListSheet = null;
    private StringBuilder seatInfoBuilder;
    private ShowModel showModel;
    CountDownTimer countDownTimer;
    private TextView movieName;
    /**
     * Decides whether back asks for confirmation before ending the booking.
     */
    private boolean hasSeat = false;
    /**
     * Set once the hold timer has been started, so it is started at most once per activity
     * instance.
     */
    private boolean isAdded = false;


    /**
     * Start of the seat hold in milliseconds. The timer deadline is computed as an offset from it.
     */
    long holdStartMillis;

    /**
     * Builds the 11 x 27 seat grid for this hall. Columns 0 and 26 hold the row letters, and the
     * middle cells are either seats taken from seatModels or EMPTY gaps. seatModels is consumed
     * strictly in row-major order, one entry per seat cell. It must hold at least 173 entries, the
     * count of seat cells on either side, in that same order, or get() throws
     * IndexOutOfBoundsException. disSeatID is read only when isRightSide is true and must then be
     * non-null.
     */
    public Seat[][] midTownWestHall(ArrayList<SeatModel> seatModels, String disSeatID, boolean isRightSide) {
        System.out.println("Sizes:: "+seatModels.size());
        final Seat[][] hallSeats = new Seat[11][27];
        int seatCounter = 0;
        int modelSeatCounter = 0;
        char seatCharacter = 'A';
        char seatCharacter2 = 'A';

        if (!isRightSide) {
            for (int row = 0; row < 11; row++) {
                for (int column = 0; column < 27; column++) {
                    HallSeat seat = new HallSeat();
                    seatCounter++;
                    seat.id = seatCounter;
                    seat.selectedSeatMarker = String.valueOf(column + 1);
                    if (column == 0) {
                        seat.marker = String.valueOf(seatCharacter);
                        seat.status = HallScheme.SeatStatus.INFO;
                        seatCharacter++;
                    }
                    if (column == 26) {
                        seat.marker = String.valueOf(seatCharacter2);
                        seat.status = HallScheme.SeatStatus.INFO;
                        seatCharacter2++;
                    }
                    // Seats backed by the server's seat list
                    if (column > 9 && column < 18 && row == 0
                            || column > 4 && column < 8 && row == 1
                            || column > 8 && column < 19 && row == 1
                            || column > 19 && column < 23 && row == 1
                            || column > 3 && column < 7 && row == 2
                            || column > 7 && column < 19 && row == 2
                            || column > 20 && column < 24 && row == 2
                            || column > 2 && column < 6 && row == 3
                            || column > 7 && column < 20 && row == 3
                            || column > 20 && column < 24 && row == 3
                            || column > 2 && column < 6 && row == 4
                            || column > 6 && column < 20 && row == 4
                            || column > 21 && column < 24 && row == 4
                            || column > 1 && column < 5 && row == 5
                            || column > 6 && column < 21 && row == 5
                            || column > 21 && column < 25 && row == 5
                            || column > 2 && column < 5 && row == 6
                            || column > 5 && column < 21 && row == 6
                            || column > 22 && column < 26 && row == 6
                            || column > 0 && column < 4 && row == 7
                            || column > 5 && column < 22 && row == 7
                            || column > 22 && column < 26 && row == 7
                            || column > 0 && column < 4 && row == 8
                            || column > 4 && column < 22 && row == 8
                            || column > 23 && column < 26 && row == 8
                            || column > 5 && column < 10 && row == 9
                            || column > 17 && column < 22 && row == 9
                            || column > 4 && column < 9 && row == 10) {
                            // modelSeatCounter advances only inside this block, so inserting or
                            // removing a seat cell in the condition above shifts every later
                            // server entry onto a different cell. Statuses other than the four
                            // listed, including differently cased ones, fall through to
                            // UNAVAILABLE.
                            if (seatModels.get(modelSeatCounter).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            } else if (seatModels.get(modelSeatCounter).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatModels.get(modelSeatCounter).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatModels.get(modelSeatCounter).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            } else {
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                        // Seat cells take their id from the server and throw NumberFormatException
                        // if it is not numeric. Every other cell keeps the running counter row *
                        // 27 + column + 1, so row 1 column 0 has id 28.
                        seat.id=Integer.parseInt(seatModels.get(modelSeatCounter).getSeatId());
                        seat.selectedSeatMarker = seatModels.get(modelSeatCounter).getColumnLabel();
                        System.out.println("Hall Satus:: "+seatModels.get(modelSeatCounter).getSeatStatus());
                        modelSeatCounter++;
                    }
                    // These EMPTY passes run after the server block and would override a seat cell
                    // whose range overlapped them. The ranges are kept disjoint from the seat
                    // ranges on each row.
                    if (column > 0 && column < 9 && row == 0
                            || column > 17 && column < 26 && row == 0) { //Row 1
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 5 && row == 1
                            || column > 6 && column < 9 && row == 1
                            || column > 18 && column < 20 && row == 1
                            || column > 22 && column < 26 && row == 1) {//Row 2
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 4 && row == 2
                            || column > 6 && column < 8 && row == 2
                            || column > 18 && column < 21 && row == 2
                            || column > 23 && column < 26 && row == 2
                    ) {//Row 3
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 3 && row == 3
                            || column > 5 && column < 8 && row == 3
                            || column > 19 && column < 21 && row == 3
                            || column > 23 && column < 26 && row == 3
                    ) {//Row 4
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 3 && row == 4
                            || column > 5 && column < 7 && row == 4
                            || column > 19 && column < 22 && row == 4
                            || column > 23 && column < 26 && row == 4
                    ) {//Row 5
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }

                    if (column > 0 && column < 2 && row == 5
                            || column > 4 && column < 7 && row == 5
                            || column > 20 && column < 22 && row == 5
                            || column > 24 && column < 26 && row == 5
                    ) {//Row 6
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 3 && row == 6
                            || column > 4 && column < 6 && row == 6
                            || column > 20 && column < 23 && row == 6) {//Row 7
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 3 && column < 6 && row == 7
                            || column > 21 && column < 23 && row == 7) {//Row 8
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 3 && column < 5 && row == 8
                            || column > 21 && column < 24 && row == 8) {//Row 9
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 6 && row == 9
                            || column > 9 && column < 18 && row == 9
                            || column > 21 && column < 26 && row == 9
                    ) {//Row 10
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 5 && row == 10
                            || column > 8 && column < 26 && row == 10) { //Row 11
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    hallSeats[row][column] = seat;
                }
            }

        } else {
            // Mirrored layout. Rows 0 to 9 have the same seat cells as the other side, but row 10
            // has its four seats at columns 18 to 21 instead of 5 to 8. The total seat count
            // therefore stays 173.
            for (int row = 0; row < 11; row++) {
                for (int column = 0; column < 27; column++) {
                    HallSeat seat = new HallSeat();
                    seatCounter++;
                    seat.id = seatCounter;
                    seat.selectedSeatMarker = String.valueOf(column + 1);
                    // Both edge columns still get letters A to K for rows 0 to 10, because the two
                    // letter counters advance together.
                    if (column == 0) {
                        seat.marker = String.valueOf(seatCharacter2);
                        seat.status = HallScheme.SeatStatus.INFO;
                        seatCharacter2++;
                    }
                    if (column == 26) {
                        seat.marker = String.valueOf(seatCharacter);
                        seat.status = HallScheme.SeatStatus.INFO;
                        seatCharacter++;
                    }
                    // Seats backed by the server's seat list; the given seat id is shown as unavailable
                    if (column > 9 && column < 18 && row == 0
                            || column > 4 && column < 8 && row == 1
                            || column > 8 && column < 19 && row == 1
                            || column > 19 && column < 23 && row == 1
                            || column > 3 && column < 7 && row == 2
                            || column > 7 && column < 19 && row == 2
                            || column > 20 && column < 24 && row == 2
                            || column > 2 && column < 6 && row == 3
                            || column > 7 && column < 20 && row == 3
                            || column > 20 && column < 24 && row == 3
                            || column > 2 && column < 6 && row == 4
                            || column > 6 && column < 20 && row == 4
                            || column > 21 && column < 24 && row == 4
                            || column > 1 && column < 5 && row == 5
                            || column > 6 && column < 21 && row == 5
                            || column > 21 && column < 25 && row == 5
                            || column > 2 && column < 5 && row == 6
                            || column > 5 && column < 21 && row == 6
                            || column > 22 && column < 26 && row == 6
                            || column > 0 && column < 4 && row == 7
                            || column > 5 && column < 22 && row == 7
                            || column > 22 && column < 26 && row == 7
                            || column > 0 && column < 4 && row == 8
                            || column > 4 && column < 22 && row == 8
                            || column > 23 && column < 26 && row == 8
                            || column > 5 && column < 10 && row == 9
                            || column > 17 && column < 22 && row == 9
                            || column > 17 && column < 22 && row == 10) {
                        // The seat whose id equals disSeatID is forced to UNAVAILABLE whatever its
                        // server status. It still consumes its seatModels entry, so later seats
                        // stay aligned.
                        if (!disSeatID.equals(seatModels.get(modelSeatCounter).getSeatId())) {
                            if (seatModels.get(modelSeatCounter).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            } else if (seatModels.get(modelSeatCounter).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatModels.get(modelSeatCounter).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatModels.get(modelSeatCounter).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            } else {
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                        } else {
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }
                        seat.id=Integer.parseInt(seatModels.get(modelSeatCounter).getSeatId());
                        seat.selectedSeatMarker = seatModels.get(modelSeatCounter).getColumnLabel();
                        System.out.println("Hall Satus:: "+seatModels.get(modelSeatCounter).getSeatStatus());
                        modelSeatCounter++;
                    }
                    if (column > 0 && column < 10 && row == 0
                            || column > 17 && column < 26 && row == 0) { //Row 1
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 5 && row == 1
                            || column > 6 && column < 9 && row == 1
                            || column > 18 && column < 20 && row == 1
                            || column > 22 && column < 26 && row == 1) {//Row 2
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 4 && row == 2
                            || column > 6 && column < 8 && row == 2
                            || column > 18 && column < 21 && row == 2
                            || column > 23 && column < 26 && row == 2
                    ) {//Row 3
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 3 && row == 3
                            || column > 5 && column < 8 && row == 3
                            || column > 19 && column < 21 && row == 3
                            || column > 23 && column < 26 && row == 3
                    ) {//Row 4
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 3 && row == 4
                            || column > 5 && column < 7 && row == 4
                            || column > 19 && column < 22 && row == 4
                            || column > 23 && column < 26 && row == 4
                    ) {//Row 5
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }

                    if (column > 0 && column < 2 && row == 5
                            || column > 4 && column < 7 && row == 5
                            || column > 20 && column < 22 && row == 5
                            || column > 24 && column < 26 && row == 5
                    ) {//Row 6
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 3 && row == 6
                            || column > 4 && column < 6 && row == 6
                            || column > 20 && column < 23 && row == 6) {//Row 7
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 3 && column < 6 && row == 7
                            || column > 21 && column < 23 && row == 7) {//Row 8
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 3 && column < 5 && row == 8
                            || column > 21 && column < 24 && row == 8) {//Row 9
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if (column > 0 && column < 6 && row == 9
                            || column > 9 && column < 18 && row == 9
                            || column > 21 && column < 26 && row == 9
                    ) {//Row 10
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    // Columns 1 to 17 and 22 to 25 are blank here, leaving only the four seats at
                    // 18 to 21 on the last row.
                    if (column > 0 && column < 18 && row == 10
                            || column > 21 && column < 26 && row == 10) { //Row 11
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    hallSeats[row][column] = seat;
                }
            }
        }
        return hallSeats;
    }


    @Override
    public void onBackPressed() {
        // With a seat chosen, leaving requires confirmation. Only OK finishes the activity, and
        // the dialog has no cancel button of its own.
        if (hasSeat) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            } else {
                builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            }
            AlertDialog alertDialog = builder.setTitle("Cancel Seat Booking")
                    .setMessage("Are you sure you want to end this booking?")
                    .setPositiveButton("OK", (dialog, which) -> {
                        finish();
                    }).create();
            // The button colour is set in the show listener because AlertDialog creates its
            // buttons only when shown, and getButton returns null before that.
            alertDialog.setOnShowListener(arg0 -> {

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(Color.BLACK);
            });
            alertDialog.show();
        } else {
            // Without a chosen seat, back leaves immediately with no prompt.
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.proceedBttn){
            QPayProgressDialog progressDialog = new QPayProgressDialog(this);
            // The payment sheet opens only from hideDialog, after the reward check reports
            // completion. The code "702" passed here is also sent to the sheet as byt_code, and
            // the two should stay in step.
            CheckRewardAPI rewardAPI = new CheckRewardAPI(totalAmount, "702", new net.calleza.QPay.CustomerKYC.DialogInterface() {
                @Override
                public void hideDialog() {
                    progressDialog.dismiss();
                    // Date and time are both derived from the same show timestamp, formatted
                    // separately for the sheet.
                    String date = Utility.formatDate(showModel.getDateTime());
                    String time = Utils.timeConverter(showModel.getDateTime()).toUpperCase();
                    // The hold timer is started only on the first successful proceed. Later taps
                    // reuse the running timer, so the deadline is not pushed back by retrying.
                    if (!isAdded) {
                        if (countDownTimer != null) countDownTimer.cancel();
                        // The deadline is 30000 ms, that is 30 seconds, after holdStartMillis, not
                        // after this tap. Any previous timer is cancelled first so two timers
                        // never run at once.
                        countDownTimer = setCountDownTimer(holdStartMillis + 30000);
                        countDownTimer.start();
                        isAdded = true;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("money", totalAmount);
                    bundle.putString("byt_code", "702");
                    bundle.putString("cell_number", sId);
                    bundle.putString("user_id","");
                    // seatInfoBuilder and showModel must be set before the proceed button is
                    // tapped, or this callback throws NullPointerException.
                    bundle.putString("seats", seatInfoBuilder.toString());
                    bundle.putString("total_seats", numberOfTickets);
                    bundle.putString("movieName", movieName.getText().toString());
                    bundle.putString("time", time);
                    bundle.putString("date", date);
                    bundle.putBoolean("isFromMovie", true);
                    // A sheet left from an earlier tap is removed before a new one is shown, so
                    // repeated taps do not stack payment sheets.
                    if (billPayListSheet != null) {
                        getSupportFragmentManager().beginTransaction().remove(billPayListSheet).commit();
                    }
                    billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    billPayListSheet.show(getSupportFragmentManager(), "Movie");
                }

                @Override
                public void showDialog() {
                    progressDialog.show();
                }
            });
            rewardAPI.execute();
        }
    }
}
