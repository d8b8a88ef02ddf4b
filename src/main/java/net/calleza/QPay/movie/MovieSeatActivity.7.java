package net.calleza.QPay.movie;
import android.os.CountDownTimer;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Array;
import java.util.ArrayList;
import net.calleza.QPay.Utils.HallScheme;
import net.calleza.QPay.Utils.Seat;

public class MovieSeatActivity extends AppCompatActivity implements View.OnClickListener {
    private boolean isTimeRunning =false;

    /**
     * Builds the 13 x 16 hall grid. Columns 0 and 15 hold row labels, and columns 1 to 14 each
     * take the next SeatModel in list order. The list must therefore hold at least 13 * 14 = 182
     * entries, or get() throws IndexOutOfBoundsException.
     */
    public Seat[][] qsAudit1(ArrayList<SeatModel> seatModelList, String premium, boolean choose) {
        char alphas = 'A';
        // The right-hand row label repeats the left-hand one, so it has its own counter
        char alphasEnd = 'A';
        int count = 0;
        int count2 = 0;

        Seat[][] seatsArrayA;

        seatsArrayA = (Seat[][]) Array.newInstance(Seat.class, 13, 16);
        if(!choose){

        for (int i = 0; i < 13; i++) {
            for (int j = 0; j < 16; j++) {
                HallSeat seat = new HallSeat();
                // Running position id, 1 to 208. It stays only on the label cells, because real
                // seats overwrite it with their parsed seat id.
                seat.id = ++count;
                seat.selectedSeatMarker = String.valueOf(j + 1);

                // Row labels run 'A' to 'M' across the 13 rows.
                if (j == 0) {
                    seat.marker = String.valueOf(alphas);
                    seat.status = HallScheme.SeatStatus.INFO;
                    alphas++;
                }
                if (j == 15) {
                    seat.marker = String.valueOf(alphasEnd);
                    seat.status = HallScheme.SeatStatus.INFO;
                    alphasEnd++;
                }

                // count2 advances only here, so list order must match row-major order of the seat
                // columns.
                if ((j > 0 && j < 15)) {

                    if (seatModelList.get(count2).getSeatStatus().equals("Normal")) {
                        seat.status = HallScheme.SeatStatus.FREE;
                    }else if(seatModelList.get(count2).getSeatStatus().equals("Sold")){
                        seat.status = HallScheme.SeatStatus.BUSY;
                    }else if(seatModelList.get(count2).getSeatStatus().equals("Selected")){
                        seat.status = HallScheme.SeatStatus.CHOSEN;
                    }else if(seatModelList.get(count2).getSeatStatus().equals("Reserved")){
                        seat.status = HallScheme.SeatStatus.RESERVED;
                    }else{
                        seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                    }

                    // A non-numeric seat id throws NumberFormatException.
                    seat.id = Integer.parseInt(seatModelList.get(count2).getSeatId());
                    seat.selectedSeatMarker = seatModelList.get(count2).getColumnLabel();
                    System.out.println("Hall Satus:: " + seatModelList.get(count2).getSeatStatus());
                    count2++;
                }
                seatsArrayA[i][j] = seat;
            }

        }

        }else {
            for (int i = 0; i < 13; i++) {
                for (int j = 0; j < 16; j++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++count;
                    seat.selectedSeatMarker = String.valueOf(j + 1);

                    if (j == 0) {
                        seat.marker = String.valueOf(alphas);
                        seat.status = HallScheme.SeatStatus.INFO;
                        alphas++;
                    }
                    if (j == 15) {
                        seat.marker = String.valueOf(alphasEnd);
                        seat.status = HallScheme.SeatStatus.INFO;
                        alphasEnd++;
                    }

                    if ((j > 0 && j < 15)) {
                        // With choose set, the seat whose id equals premium is always shown
                        // UNAVAILABLE, whatever its status. premium must then be non-null.
                        if(!premium.equals(seatModelList.get(count2).getSeatId())) {
                            if (seatModelList.get(count2).getSeatStatus().equals("Normal"))
                                seat.status = HallScheme.SeatStatus.FREE;
                            else if (seatModelList.get(count2).getSeatStatus().equals("Sold"))
                                seat.status = HallScheme.SeatStatus.BUSY;
                            else if(seatModelList.get(count2).getSeatStatus().equals("Selected"))
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            else if(seatModelList.get(count2).getSeatStatus().equals("Reserved")){
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            }else
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;

                        }else{
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        seat.id = Integer.parseInt(seatModelList.get(count2).getSeatId());
                        seat.selectedSeatMarker = seatModelList.get(count2).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatModelList.get(count2).getSeatStatus());
                        count2++;
                    }
                    seatsArrayA[i][j] = seat;
                }

            }
        }

        return seatsArrayA;
    }

    /**
     * Builds the 7 x 14 premium grid. Row 0 takes seats in columns 1 to 12, and rows 1 to 6 take
     * them in columns 1 to 11. That needs 12 + 6 * 11 = 78 list entries.
     */
    public Seat[][] qsAudit1Premium(ArrayList<SeatModel> seatModelList, String premium, boolean choose) {
        char alphasP = 'A';
        // The right-hand row label repeats the left-hand one, so it has its own counter
        char alphasPEnd = 'A';
        int count = 0;
        int count2 = 0;

        Seat[][] seatsArrayP;

        seatsArrayP = (Seat[][]) Array.newInstance(Seat.class, 7, 14);
        if(!choose){
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 14; j++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++count;
                    seat.selectedSeatMarker = String.valueOf(j + 1);

                    if (j == 0) {
                        seat.marker = String.valueOf(alphasP);
                        seat.status = HallScheme.SeatStatus.INFO;
                        alphasP++;
                    }
                    if (j == 13) {
                        seat.marker = String.valueOf(alphasPEnd);
                        seat.status = HallScheme.SeatStatus.INFO;
                        alphasPEnd++;
                    }

                    // In rows after the first, column 12 consumes no entry, so count2 stays
                    // aligned with the list.
                    if (((j > 0 && j < 13) && i ==0) || ((j > 0 && j < 12) && i > 0)) {

                        if (seatModelList.get(count2).getSeatStatus().equals("Normal")) {
                            seat.status = HallScheme.SeatStatus.FREE;
                        }else if(seatModelList.get(count2).getSeatStatus().equals("Sold")){
                            seat.status = HallScheme.SeatStatus.BUSY;
                        }else if(seatModelList.get(count2).getSeatStatus().equals("Selected")){
                            seat.status = HallScheme.SeatStatus.CHOSEN;
                        }else if(seatModelList.get(count2).getSeatStatus().equals("Reserved")){
                            seat.status = HallScheme.SeatStatus.RESERVED;
                        }else{
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        seat.id = Integer.parseInt(seatModelList.get(count2).getSeatId());
                        seat.selectedSeatMarker = seatModelList.get(count2).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatModelList.get(count2).getSeatStatus());
                        count2++;
                    }

                    // Column 12 in rows 1 to 6 is a gap cell. In row 0 the same column is a real
                    // seat.
                    if(j == 12 && i > 0){
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    seatsArrayP[i][j] = seat;
                }
            }
        }else{
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 14; j++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++count;
                    seat.selectedSeatMarker = String.valueOf(j + 1);

                    if (j == 0) {
                        seat.marker = String.valueOf(alphasP);
                        seat.status = HallScheme.SeatStatus.INFO;
                        alphasP++;
                    }
                    if (j == 13) {
                        seat.marker = String.valueOf(alphasPEnd);
                        seat.status = HallScheme.SeatStatus.INFO;
                        alphasPEnd++;
                    }

                    if (((j > 0 && j < 13) && i ==0) || ((j > 0 && j < 12) && i > 0)) {
                        // A seat matching premium is forced UNAVAILABLE, as in qsAudit1.
                        if(!premium.equals(seatModelList.get(count2).getSeatId())) {
                            if (seatModelList.get(count2).getSeatStatus().equals("Normal"))
                                seat.status = HallScheme.SeatStatus.FREE;
                            else if (seatModelList.get(count2).getSeatStatus().equals("Sold"))
                                seat.status = HallScheme.SeatStatus.BUSY;
                            else if(seatModelList.get(count2).getSeatStatus().equals("Selected"))
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            else if(seatModelList.get(count2).getSeatStatus().equals("Reserved")){
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            }else
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;

                        }else{
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        seat.id = Integer.parseInt(seatModelList.get(count2).getSeatId());
                        seat.selectedSeatMarker = seatModelList.get(count2).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatModelList.get(count2).getSeatStatus());
                        count2++;
                    }
                    if(j == 12 && i > 0){
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    seatsArrayP[i][j] = seat;
                }
            }
        }

        return seatsArrayP;
    }

    /**
     * Deletes only the first occurrence of id. If id is not present, the builder is left
     * unchanged.
     */
    public void removeUnSelectedSeat(StringBuilder selectedSeats, String id) {
        int idIndex = selectedSeats.indexOf(id);
        if (idIndex < 0)
            return;
        selectedSeats.delete(idIndex, idIndex + id.length());
    }

    CountDownTimer countDownTimer;
    private ArrayList<String> seats;

    public void stopCountDownTime(){
        // countDownTimer is cancelled only while the flag is set, so an unstarted timer is never
        // touched.
        if(isTimeRunning){
            countDownTimer.cancel();
        }
    }
}
