package net.calleza.QPay.movie;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.HallScheme;
import net.calleza.QPay.Utils.Seat;
import net.calleza.QPay.Utils.ZoomableImageView;

/**
 * Seat-picking screen for one show. The seat hold is timed by setCountDownTimer, and the shown
 * close paths with held seats release them through UnSelectAllSeatsAPI before calling finish().
 */
public class MovieSeatActivity extends AppCompatActivity implements View.OnClickListener {

    CountDownTimer countDownTimer;
    private String sId;

    long countDownMillis;
    private String numberOfTickets;
    private String totalAmount;
    private BillPayListSheet billPayListSheet = null;
    private RelativeLayout paymentLayout;

    private TextView timerTextView;

    private boolean isTimeRunning = false;
    /**
     * Written on every tick with the time left. onFinish does not reset it, so after expiry it
     * keeps the last tick's value.
     */
    long remainingMillis;
    private ArrayList<String> seats;
    private ArrayList<SeatModel> seatsList;
    private ArrayList<SeatModel> previousList;
    private ShowModel showModel;
    private String price;
    private String commonPricetLevel;
    private String priceLevel;
    private String premiumPrice;
    private String premiumPriceLevel;
    /**
     * In onFinish, true means seats are held under sId and must be released before the screen
     * closes, while false closes it straight away. audi1 takes its own hasSeat parameter, which
     * shadows this field.
     */
    private boolean hasSeat = false;
    private boolean isFirstSelectUnavailable = false;
    private boolean isAdded = false;
    private String available;
    private String premiumAvailable;
    private String premiumTicketTypeId;
    private String ticketTypeId;
    private TextView seatTextView;
    private TextView totalTicketsPriceTextView;
    private View view;
    private TextView ticketsTitle;
    private ZoomableImageView imageView;
    private AppCompatImageView bottomScreenImageView;
    private AppCompatImageView topScreenImageView;
    private TextView topHallSceneName;
    private TextView bottomHallSceneName;
    private HallScheme scheme;
    private String seatId;
    private StringBuilder seatInfoBuilder;
    private Button proceedBttn;
    private TextView movieName;
    private TextView movieTime;

    private BottomSheetDialogFragment bottomSheetDialogFragment;
    private BottomSheetBehavior sheetBehavior;

    /**
     * Dialog click handler that releases every seat held under sId. It closes the screen only when
     * the release reports success; otherwise the screen stays open.
     */
    private void onUnselectConfirmed(DialogInterface dialog, int which) {
        new UnSelectAllSeatsAPI(sId, this, new UnSelectAllSeatsAPI.OnUnSelecteAllSeats() {
            @Override
            public void unSelectSeats(boolean isUnselected) {
                if (isUnselected) {
                    MovieSeatActivity.this.finish();
                }
            }
        }).execute(new String[0]);
    }

    /**
     * The signature fits a View click listener, so this can be passed as a method reference. It
     * defers to the normal back handling.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /*
     * Counts down the seat hold; when it runs out, held seats are released
     * and the screen is closed.
     */
    private CountDownTimer setCountDownTimer(long millisInFuture) {
        // Ticks every 500 ms, half the displayed unit, so the mm:ss readout updates at least once
        // per displayed second.
        return new CountDownTimer(millisInFuture, 500L) {

            @Override
            public void onFinish() {
                // Set before the dialog is built, so the label reads expired even if showing the
                // dialog fails below.
                timerTextView.setText("Booking Time Expired");
                // Any exception while building or showing the dialog is only printed, so expiry
                // cannot crash the screen.
                try {
                    // Held seats must be released first. The dialog is not cancelable, so OK is
                    // the only way out.
                    if (hasSeat) {
                        AlertDialog alert = (Build.VERSION.SDK_INT >= 21
                                ? new AlertDialog.Builder(MovieSeatActivity.this, R.style.AlertDialogTheme)
                                : new AlertDialog.Builder(MovieSeatActivity.this, R.style.AlertDialogTheme))
                                .setTitle("Movie Booking Session").setMessage("Booking Time Expired.")
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, which) ->
                                        new UnSelectAllSeatsAPI(sId, MovieSeatActivity.this, isUnselected -> {
                                            // Finishes only after the release succeeds. If it
                                            // fails, the dialog is already dismissed and the
                                            // screen stays open.
                                            if (isUnselected) {
                                                MovieSeatActivity.this.finish();
                                            }
                                        }).execute(new String[0]))
                                .create();
                        // getButton returns null until the dialog's views are built on show, so
                        // the colour is set in the show listener rather than after create().
                        alert.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                            }
                        });
                        alert.show();
                    } else {
                        // No seats are held, so OK closes the screen directly.
                        AlertDialog alert = (Build.VERSION.SDK_INT >= 21
                                ? new AlertDialog.Builder(MovieSeatActivity.this, R.style.AlertDialogTheme)
                                : new AlertDialog.Builder(MovieSeatActivity.this, R.style.AlertDialogTheme))
                                .setTitle("Movie Booking Session").setMessage("Booking Time Expired.")
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, which) -> MovieSeatActivity.this.finish())
                                .create();
                        alert.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                            }
                        });
                        alert.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // Integer division truncates: 125400 ms gives 125 s, shown as "02:05".
                long seconds = millisUntilFinished / 1000L;
                // Set on every tick; onFinish leaves it true.
                isTimeRunning = true;
                timerTextView.setText("Remaining Time to Buy tickets\n"
                        + String.format("%02d", Long.valueOf(seconds / 60L)) + ":"
                        + String.format("%02d", Long.valueOf(seconds % 60L)) + " mins");
            }
        };
    }


    /**
     * Builds the seat map for this hall: 12 rows (A to L) by 29 columns. Columns 0 and 28 carry
     * the row letter on both sides, and columns 1 to 27 are seats or gaps. Seats are read from
     * seatsList strictly in row-major order, so the list must arrive in that order. 279 seat
     * positions are consumed in all: A 20, B and C 21 each, D to J 25 each, K and L 21 each. When
     * hasSeat is true, the seat whose id equals seatId is drawn UNAVAILABLE whatever its status.
     */
    public Seat[][] audi1(ArrayList<SeatModel> seatsList, String seatId, boolean hasSeat) {

        System.out.println("Seat size:: " + seatsList.size());

        // Fixed for this hall: 12 rows, and 27 seat or gap columns plus two label columns.
        Seat[][] matrix = new Seat[12][29];

        // Left and right labels advance separately, one letter per row, so both sides read A to L.
        char rowFlag = 'A';
        char rowFlag2 = 'A';

        // k numbers every cell, index walks through the seats returned by the backend
        int k = 0;
        int index = 0;
        int j = 0;

        // With no seat to exclude, every seat mirrors its backend status.
        if (!hasSeat) {
            for (int i = 0; i < matrix.length; i++) {
                for (j = 0; j < matrix[i].length; j++) {
                    HallSeat seat = new HallSeat();
                    // Label and gap cells keep this running number as their id. Seat cells
                    // overwrite it with the backend id.
                    seat.id = ++k;
                    // BUSY is the fallback. Once seatsList is exhausted, the remaining seat cells
                    // and even gap cells stay BUSY, because the gap rules run only inside the
                    // guard below.
                    seat.status = HallScheme.SeatStatus.BUSY;
                    if (j == 0) {
                        seat.marker = String.valueOf(rowFlag);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowFlag++;
                    }
                    if (j == 28){
                        seat.marker = String.valueOf(rowFlag2);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowFlag2++;
                    }
                    // Checked per cell. The row blocks below are mutually exclusive by i, so each
                    // cell reads at most one entry and index never passes the end of the list. A
                    // shorter list leaves later cells BUSY; entries beyond 279 are ignored.
                    if(j>0 && j<28 && index < seatsList.size()) {


                        //Gaps in Row A
                        if(j==8 || j==17 || j==18 || j==19 || j==25 || j==26 || j==27){
                            if(i==0){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }

                        //For Row A
                        if(i==0 && (j==1 || j==2 || j==3 || j==4 || j==5 || j==6 || j==7 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==20 || j==21 || j==22 || j==23 || j==24)){
                            // Case-sensitive match. Any other status string becomes UNAVAILABLE,
                            // and a null status throws.
                            if (seatsList.get(index).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            } else if (seatsList.get(index).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            }
                            else if (seatsList.get(index).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            }
                            else if (seatsList.get(index).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            }
                            else{
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            // A non-numeric id throws NumberFormatException, and the whole map is
                            // not built.
                            seat.id = Integer.parseInt(seatsList.get(index).getSeatId());
                            seat.selectedSeatMarker = seatsList.get(index).getColumnLabel();
                            // Advances only on real seat positions, which keeps the list aligned
                            // with the layout.
                            ++index;
                        }

                        //For Seat Not Available on Left/Right Side in Rows B to C
                        if(j ==7 || j ==21 || j ==24 || j ==25 || j ==26 || j ==27 ){
                            if((i ==1 || i ==2)){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }


                        //For Row From B to C
                        if((j==1 || j==2 || j==3 || j==4 || j==5 || j==6 || j==8 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==17 || j==18 || j==19 || j==20 || j==22 || j==23)&& (i>0 && i <3)){
                            if (seatsList.get(index).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            } else if (seatsList.get(index).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            }
                            else if (seatsList.get(index).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            }
                            else if (seatsList.get(index).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            }
                            else{
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            seat.id = Integer.parseInt(seatsList.get(index).getSeatId());
                            seat.selectedSeatMarker = seatsList.get(index).getColumnLabel();
                            ++index;
                        }

                        //Aisles in Rows D to J
                        if(j==7 || j==21 ){
                            if(i>2 && i<10){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }

                        //For Row From D to J
                        if((j==1 || j==2 || j==3 || j==4 || j==5 || j==6 || j==8 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==17 || j==18 || j==19 || j==20 || j==22 || j==23 || j==24 || j==25 || j==26 || j==27)&& (i>2 && i <10)){
                            if (seatsList.get(index).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            } else if (seatsList.get(index).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            }
                            else if (seatsList.get(index).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            }
                            else if (seatsList.get(index).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            }
                            else{
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            seat.id = Integer.parseInt(seatsList.get(index).getSeatId());
                            seat.selectedSeatMarker = seatsList.get(index).getColumnLabel();
                            ++index;
                        }

                        //For Seat Not Available on Left/Right Side From K to L
                        if(j ==7 || j ==21 || j ==24 || j ==25 || j ==26 || j ==27 ){
                            if((i >9 && i < 12)){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }

                        //For Row K to L
                        if((j>0 && j<7 || j==8 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==17 || j==18 || j==19 || j==20 || j==22 || j==23)&& (i >9 && i < 12)){
                            if (seatsList.get(index).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            }
                            else if (seatsList.get(index).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            }
                            else if (seatsList.get(index).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            }
                            else if (seatsList.get(index).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            }
                            else{
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            seat.id = Integer.parseInt(seatsList.get(index).getSeatId());
                            seat.selectedSeatMarker = seatsList.get(index).getColumnLabel();
                            ++index;
                        }

                    }

                    // For Last Row L
                    if((j ==24 || j ==25 || j ==26 || j ==27) && i ==11 ){
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    matrix[i][j] = seat;
                }
            }
        } else {
            // Same layout and list order as the branch above; only the seatId check differs.
            for (int i = 0; i < matrix.length; i++) {
                for (j = 0; j < matrix[i].length; j++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++k;
                    seat.status = HallScheme.SeatStatus.BUSY;
                    if (j == 0) {
                        seat.marker = String.valueOf(rowFlag);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowFlag++;
                    }
                    if (j == 28){
                        seat.marker = String.valueOf(rowFlag2);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowFlag2++;
                    }
                    if(j>0 && j<28 && index < seatsList.size()) {

                        //Gaps in Row A
                        if(j==8 || j==17 || j==18 || j==19 || j==25 || j==26 || j==27){
                            if(i==0){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }

                        //For Row A, the given seat is shown as unavailable
                        if(i ==0 && (j==1 || j==2 || j==3 || j==4 || j==5 || j==6 || j==7 ||j ==9 || j ==10 || j==11 || j==12 || j==13 || j ==14 || j ==15 || j==16 || j==20 || j==21 || j ==22 || j==23 || j ==24)){

                            // seatId must be non-null here, or this throws. The matching seat is
                            // drawn UNAVAILABLE, hiding its real status, but still consumes its
                            // list entry.
                            if(!seatId.equals(seatsList.get(index).getSeatId())){
                                if (seatsList.get(index).getSeatStatus().equals("Normal")) {
                                    seat.status = HallScheme.SeatStatus.FREE;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Sold")) {
                                    seat.status = HallScheme.SeatStatus.BUSY;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Selected")) {
                                    seat.status = HallScheme.SeatStatus.CHOSEN;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Reserved")) {
                                    seat.status = HallScheme.SeatStatus.RESERVED;
                                }
                                else {
                                    seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }
                            }else{
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            seat.id = Integer.parseInt(seatsList.get(index).getSeatId());
                            seat.selectedSeatMarker = seatsList.get(index).getColumnLabel();
                            ++index;
                        }

                        //For Seat Not Available on Left/Right Side in Rows B to C
                        if(j ==7 || j ==21 || j ==24 || j ==25 || j ==26 || j ==27 ){
                            if((i ==1 || i ==2)){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }

                        //For Row From B to C
                        if((j==1 || j==2 || j==3 || j==4 || j==5 || j==6 || j==8 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==17 || j==18 || j==19 || j==20 || j==22 || j==23)&& (i>0 && i <3)){
                            if(!seatId.equals(seatsList.get(index).getSeatId())) {
                                if (seatsList.get(index).getSeatStatus().equals("Normal")) {
                                    seat.status = HallScheme.SeatStatus.FREE;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Sold")) {
                                    seat.status = HallScheme.SeatStatus.BUSY;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Selected")) {
                                    seat.status = HallScheme.SeatStatus.CHOSEN;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Reserved")) {
                                    seat.status = HallScheme.SeatStatus.RESERVED;
                                }else{
                                    seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }

                            }else{
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            seat.id = Integer.parseInt(seatsList.get(index).getSeatId());
                            seat.selectedSeatMarker = seatsList.get(index).getColumnLabel();
                            ++index;
                        }

                        //Aisles in Rows D to J
                        if(j==7 || j==21 ){
                            if(i>2 && i<10){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }

                        //For Row From D to J
                        if((j==1 || j==2 || j==3 || j==4 || j==5 || j==6 || j==8 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==17 || j==18 || j==19 || j==20 || j==22 || j==23 || j==24 || j==25 || j==26 || j==27)&& (i>2 && i <10)){
                            if(!seatId.equals(seatsList.get(index).getSeatId())) {
                                if (seatsList.get(index).getSeatStatus().equals("Normal")) {
                                    seat.status = HallScheme.SeatStatus.FREE;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Sold")) {
                                    seat.status = HallScheme.SeatStatus.BUSY;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Selected")) {
                                    seat.status = HallScheme.SeatStatus.CHOSEN;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Reserved")) {
                                    seat.status = HallScheme.SeatStatus.RESERVED;
                                }
                                else {
                                    seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }

                            }else{
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            seat.id = Integer.parseInt(seatsList.get(index).getSeatId());
                            seat.selectedSeatMarker = seatsList.get(index).getColumnLabel();
                            ++index;
                        }
                        //For Seat Not Available on Left/Right Side From K to L
                        if(j ==7 || j ==21 || j ==24 || j ==25 || j ==26 || j ==27 ){
                            if((i >9 && i < 12)){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }
                        //For Row K to L
                        if((j>0 && j<7 || j==8 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==17 || j==18 || j==19 || j==20 || j==22 || j==23)&& (i >9 && i < 12)){
                            if(!seatId.equals(seatsList.get(index).getSeatId())){
                                if (seatsList.get(index).getSeatStatus().equals("Normal")) {
                                    seat.status = HallScheme.SeatStatus.FREE;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Sold")) {
                                    seat.status = HallScheme.SeatStatus.BUSY;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Selected")) {
                                    seat.status = HallScheme.SeatStatus.CHOSEN;
                                }
                                else if (seatsList.get(index).getSeatStatus().equals("Reserved")) {
                                    seat.status = HallScheme.SeatStatus.RESERVED;
                                }
                                else{
                                    seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }
                            }
                            else {
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            seat.id = Integer.parseInt(seatsList.get(index).getSeatId());
                            seat.selectedSeatMarker = seatsList.get(index).getColumnLabel();
                            ++index;
                        }
                    }
                    // For Last Row L
                    if((j ==24 || j ==25 || j ==26 || j ==27) && i ==11 ){
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    matrix[i][j] = seat;
                }
            }
        }

        // Every cell has been assigned; none is null.
        return matrix;
    }

}
