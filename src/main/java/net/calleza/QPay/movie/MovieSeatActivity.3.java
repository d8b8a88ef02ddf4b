package net.calleza.QPay.movie;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Array;
import java.util.ArrayList;
import net.calleza.QPay.Utils.HallScheme;
import net.calleza.QPay.Utils.Seat;

/**
 * Movie seat screen. Builds the seat grids for the hall layouts, mapping each returned seat
 * model onto a position and status in the grid.
 */
public class MovieSeatActivity extends AppCompatActivity implements View.OnClickListener {
    private ArrayList<String> seats;

    /**
     * Builds the 14 by 30 grid for this hall. Columns 0 and 29 are row-label cells. Models are
     * taken one per seat cell in row-major order, so the list order must match this walk: 20 seats
     * in row 0, 22 in row 1, 26 in each of rows 2 to 11 and 18 in each of rows 12 and 13, 338 in
     * all. With booleanview, seatId must be non-null, because it is compared against every seat
     * model.
     */
    public Seat[][] audi3(ArrayList<SeatModel> seatModelArrayList, String seatId, boolean booleanview){
        int id = 0;
        int k=0;
        int rows = 14;
        int cols = 30;
        char f= 'A';
        char l= 'A';
        System.out.println("Seat size:: "+ seatModelArrayList.size());
        if (!booleanview){
            Seat[][] hallSchemeSeat = (Seat[][]) Array.newInstance(Seat.class, rows, cols);
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {


                    HallSeat r = new HallSeat();
                    r.id = ++id;
                    // Any cell not overwritten below stays BUSY. This includes inner cells reached
                    // after the model list is exhausted.
                    r.status = HallScheme.SeatStatus.BUSY;

                    // f and l both start at 'A' and each advances once per row, so both edge cells
                    // of a row carry the same letter, A for row 0 through N for row 13.
                    if(j== 0){
                        r.marker = String.valueOf(f);
                        r.status = HallScheme.SeatStatus.INFO;
                        f++;
                    }

                    if(j== cols-1){
                        r.marker = String.valueOf(l);
                        r.status = HallScheme.SeatStatus.INFO;
                        l++;
                    }

                    // The size check runs once per cell, before any seat block. Only one seat
                    // block can match a given cell, so k advances at most once per cell. After the
                    // list runs out, every remaining inner cell keeps the default BUSY status, gap
                    // cells included, since the EMPTY marking also sits inside this check.
                    if ((j > 0 && j < cols - 1) && (k < seatModelArrayList.size())) {

                        // Gap cells for each row. For every row, these gap columns and the seat
                        // columns below must cover 1 to 28 exactly once. A missed column stays
                        // BUSY, and an extra one shifts every later model onto the wrong cell. For
                        // example, row 0 has 8 gaps and 20 seats, which makes 28.
                        if(((j == 5  || j == 6 || j == 7  || j == 8 || j == 9) ||
                                (j == 18 || j == 19 || j == 20)) && i == 0){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }

                        if(((j == 6 || j == 7 || j == 8 || j==9) ||
                                (j == 22 || j==23)) && i == 1){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }

                        if(((j==7) ||
                                (j ==22)) && (i>=2 && i <=11)){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }
                        if(((j==1 || j ==2 || j==3 || j==4) ||
                                (j == 7) ||
                                (j ==22) ||
                                (j== 25 || j==26 || j==27 || j==28)) && (i>=12 && i <=13)){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }

                        // Each matching cell consumes the next model. The status strings are
                        // matched exactly and case-sensitively, and any value other than the four
                        // listed shows as UNAVAILABLE.
                        if(i==0 &&
                                (j== 1 || j ==2 || j== 3 || j==4 || j == 10 || j==  11 || j==12 || j == 13 ||
                                        j==14 || j == 15 || j == 16 || j == 17 || j == 21 || j == 22 || j==23 ||
                                        j==24 || j== 25 || j==26 || j==27 || j==28)){
                            if (seatModelArrayList.get(k).getSeatStatus().equals("Normal")) {
                                r.status = HallScheme.SeatStatus.FREE;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Sold")) {
                                r.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Selected")) {
                                r.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Reserved")) {
                                r.status = HallScheme.SeatStatus.RESERVED;
                            }
                            else {
                                r.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            // The positional id is replaced by the model's seat id.
                            // Integer.parseInt throws NumberFormatException if that id is not
                            // numeric. Cells not bound to a model keep the positional id, which is
                            // row * 30 + column + 1, so row 1, column 3 gets 34.
                            r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                            r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                            k++;


                        }
                        if(i==1 &&
                                (j== 1 || j ==2 || j== 3 || j==4 || j== 5 ||  j == 10 || j==  11 || j==12 || j == 13 ||
                                        j==14 || j == 15 || j == 16 || j == 17 || j==  18 || j==19 || j == 20 || j ==21 || j==24 ||
                                        j== 25 || j==26 || j==27 || j==28)){
                            if (seatModelArrayList.get(k).getSeatStatus().equals("Normal")) {
                                r.status = HallScheme.SeatStatus.FREE;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Sold")) {
                                r.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Selected")) {
                                r.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Reserved")) {
                                r.status = HallScheme.SeatStatus.RESERVED;
                            }
                            else {
                                r.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                            r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                            k++;
                        }


                        if((i>=2 && i<=11) &&
                                (j== 1 || j == 2 || j== 3 || j==4 || j== 5 ||  j == 6 || j ==8 ||  j == 9 || j==  10 || j==11 ||
                                        j==12 || j == 13 || j == 14 || j == 15 || j == 16 || j==17 || j==18 ||
                                        j==19 || j == 20 || j== 21 || j==23 || j==24 || j== 25 || j==26 || j==27 || j==28)){
                            if (seatModelArrayList.get(k).getSeatStatus().equals("Normal")) {
                                r.status = HallScheme.SeatStatus.FREE;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Sold")) {
                                r.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Selected")) {
                                r.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Reserved")) {
                                r.status = HallScheme.SeatStatus.RESERVED;
                            }
                            else {
                                r.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                            r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                            k++;
                        }

                        if ((i==12 || i ==13) &&
                                (j== 5 || j == 6 || j== 8 || j==9 || j== 10 || j ==  11 || j==  12 || j==13 ||
                                        j==14 || j == 15 || j == 16 || j == 17 || j==18 || j==19 ||
                                        j==20 || j== 21|| j==23 || j==24)){
                            if (seatModelArrayList.get(k).getSeatStatus().equals("Normal")) {
                                r.status = HallScheme.SeatStatus.FREE;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Sold")) {
                                r.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Selected")) {
                                r.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Reserved")) {
                                r.status = HallScheme.SeatStatus.RESERVED;
                            }
                            else {
                                r.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }

                            r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                            r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                            k++;
                        }


                    }
                    // This sits outside the size check, so row 13, columns 25 to 28 are EMPTY even
                    // when the list ran out before reaching them. Within the check, the earlier
                    // gap block already marks them EMPTY.
                    if(i == 13 &&
                            (j== 25 || j==26 || j==27 || j==28)){
                        r.status = HallScheme.SeatStatus.EMPTY;
                    }


                    hallSchemeSeat[i][j] = r;
                }
            }
            return hallSchemeSeat;
        }else{
            // Same layout and model order as the other branch. The only difference is that the
            // model whose id equals seatId is forced to UNAVAILABLE.
            Seat[][] hallSchemeSeatSnd = (Seat[][]) Array.newInstance(Seat.class, rows, cols);
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {


                    HallSeat r = new HallSeat();
                    r.id = ++id;
                    r.status = HallScheme.SeatStatus.BUSY;

                    if(j== 0){
                        r.marker = String.valueOf(f);
                        r.status = HallScheme.SeatStatus.INFO;
                        f++;
                    }

                    if(j== cols-1){
                        r.marker = String.valueOf(l);
                        r.status = HallScheme.SeatStatus.INFO;
                        l++;
                    }

                    if ((j > 0 && j < cols - 1) && (k < seatModelArrayList.size())) {

                        if(((j == 5  || j == 6 || j == 7  || j == 8 || j == 9) ||
                                (j == 18 || j == 19 || j == 20)) && i == 0){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }

                        if(((j == 6 || j == 7 || j == 8 || j==9) ||
                                (j == 22 || j==23)) && i == 1){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }

                        if(((j==7) ||
                                (j ==22)) && (i>=2 && i <=11)){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }
                        if(((j==1 || j ==2 || j==3 || j==4) ||
                                (j == 7) ||
                                (j ==22) ||
                                (j== 25 || j==26 || j==27 || j==28)) && (i>=12 && i <=13)){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }

                        // the seat matching seatId is shown as unavailable
                        if(i==0 &&
                                (j== 1 || j ==2 || j== 3 || j==4 || j == 10 || j==  11 || j==12 || j == 13 ||
                                        j==14 || j == 15 || j == 16 || j == 17 || j == 21 || j == 22 || j==23 ||
                                        j==24 || j== 25 || j==26 || j==27 || j==28)){

                            // A model whose id equals seatId shows as UNAVAILABLE whatever its
                            // status. Its id and column label are still copied and k still
                            // advances, so the seats after it stay aligned with their models.
                            if(!seatId.equals(seatModelArrayList.get(k).getSeatId())) {
                                if (seatModelArrayList.get(k).getSeatStatus().equals("Normal")) {
                                    r.status = HallScheme.SeatStatus.FREE;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Sold")) {
                                    r.status = HallScheme.SeatStatus.BUSY;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Selected")) {
                                    r.status = HallScheme.SeatStatus.CHOSEN;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Reserved")) {
                                    r.status = HallScheme.SeatStatus.RESERVED;
                                }
                                else {
                                    r.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }
                            }else{
                                r.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                            r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                            k++;


                        }
                        if(i==1 &&
                                (j== 1 || j ==2 || j== 3 || j==4 || j== 5 ||  j == 10 || j==  11 || j==12 || j == 13 ||
                                        j==14 || j == 15 || j == 16 || j == 17 || j==  18 || j==19 || j == 20 || j ==21 || j==24 ||
                                        j== 25 || j==26 || j==27 || j==28)){

                            if(!seatId.equals(seatModelArrayList.get(k).getSeatId())) {
                                if (seatModelArrayList.get(k).getSeatStatus().equals("Normal")) {
                                    r.status = HallScheme.SeatStatus.FREE;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Sold")) {
                                    r.status = HallScheme.SeatStatus.BUSY;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Selected")) {
                                    r.status = HallScheme.SeatStatus.CHOSEN;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Reserved")) {
                                    r.status = HallScheme.SeatStatus.RESERVED;
                                }
                                else {
                                    r.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }
                            }else{
                                r.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                            r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                            k++;
                        }


                        if((i>=2 && i<=11) &&
                                (j== 1 || j == 2 || j== 3 || j==4 || j== 5 ||  j == 6 || j ==8 ||  j == 9 || j==  10 || j==11 ||
                                        j==12 || j == 13 || j == 14 || j == 15 || j == 16 || j==17 || j==18 ||
                                        j==19 || j == 20 || j== 21 || j==23 || j==24 || j== 25 || j==26 || j==27 || j==28)){

                            if(!seatId.equals(seatModelArrayList.get(k).getSeatId())) {
                                if (seatModelArrayList.get(k).getSeatStatus().equals("Normal")) {
                                    r.status = HallScheme.SeatStatus.FREE;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Sold")) {
                                    r.status = HallScheme.SeatStatus.BUSY;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Selected")) {
                                    r.status = HallScheme.SeatStatus.CHOSEN;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Reserved")) {
                                    r.status = HallScheme.SeatStatus.RESERVED;
                                }
                                else {
                                    r.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }
                            }else{
                                r.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                            r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                            k++;
                        }

                        if ((i==12 || i ==13) &&
                                (j== 5 || j == 6 || j== 8 || j==9 || j== 10 || j ==  11 || j==  12 || j==13 ||
                                        j==14 || j == 15 || j == 16 || j == 17 || j==18 || j==19 ||
                                        j==20 || j== 21|| j==23 || j==24)){

                            if(!seatId.equals(seatModelArrayList.get(k).getSeatId())) {
                                if (seatModelArrayList.get(k).getSeatStatus().equals("Normal")) {
                                    r.status = HallScheme.SeatStatus.FREE;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Sold")) {
                                    r.status = HallScheme.SeatStatus.BUSY;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Selected")) {
                                    r.status = HallScheme.SeatStatus.CHOSEN;
                                } else if (seatModelArrayList.get(k).getSeatStatus().equals("Reserved")) {
                                    r.status = HallScheme.SeatStatus.RESERVED;
                                }
                                else {
                                    r.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }
                            }else{
                                r.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                            r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                            k++;
                        }


                    }
                    if(i == 13 &&
                            (j== 25 || j==26 || j==27 || j==28)){
                        r.status = HallScheme.SeatStatus.EMPTY;
                    }


                    hallSchemeSeatSnd[i][j] = r;
                }
            }
            return hallSchemeSeatSnd;
        }
    }
    /**
     * Builds the 12 by 20 grid for this hall. Columns 0 and 19 are row-label cells, and every row
     * has 16 seats, so 192 models are read in row-major order. There is no size check here, so a
     * list with fewer than 192 entries throws IndexOutOfBoundsException. The two-column aisle
     * differs between branches: columns 6 and 7 without booleanview, and columns 7 and 8 with it.
     */
    public Seat[][] bsrAtom1(ArrayList<SeatModel> seatModelArrayList, String seatId, boolean booleanview){
        int id = 0;
        int k=0;
        int rows = 12;
        int cols = 20;
        // One array serves both branches, since exactly one of them fills it before the single
        // return.
        Seat[][] hallSchemeSeatAtom = (Seat[][]) Array.newInstance(Seat.class, rows, cols);
        char f= 'A';
        char l= 'A';
        if (!booleanview){
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {


                    HallSeat r = new HallSeat();
                    r.id = ++id;
                    // This is the default column label, 1-based, so column 6 gets "7". Seat cells
                    // overwrite it with the model's label, so it remains only on the edge and
                    // aisle cells.
                    r.selectedSeatMarker = String.valueOf(j + 1);
                    if(j== 0){
                        r.marker = String.valueOf(f);
                        r.status = HallScheme.SeatStatus.INFO;
                        f++;
                    }

                    if(j== cols-1){
                        r.marker = String.valueOf(l);
                        r.status = HallScheme.SeatStatus.INFO;
                        l++;
                    }
                    // Aisle at columns 6 and 7. The seats are columns 1 to 5 and 8 to 18, which is
                    // 5 + 11 = 16 per row.
                    if(j > 5 && j < 8) {
                        r.status = HallScheme.SeatStatus.EMPTY;
                    }


                    // i < rows always holds inside the loop, so only the column decides whether a
                    // cell consumes a model.
                    if ((((j > 0 && j < 6) || (j > 7 && j < cols - 1))) && (i < (rows ))) {
                        if (seatModelArrayList.get(k).getSeatStatus().equals("Normal")) {
                            r.status = HallScheme.SeatStatus.FREE;
                        } else if (seatModelArrayList.get(k).getSeatStatus().equals("Sold")) {
                            r.status = HallScheme.SeatStatus.BUSY;
                        } else if (seatModelArrayList.get(k).getSeatStatus().equals("Selected")) {
                            r.status = HallScheme.SeatStatus.CHOSEN;
                        } else if (seatModelArrayList.get(k).getSeatStatus().equals("Reserved")) {
                            r.status = HallScheme.SeatStatus.RESERVED;
                        }
                        else {
                            r.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        // The positional id is replaced by the parsed model id. A non-numeric id
                        // throws NumberFormatException.
                        r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                        r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatModelArrayList.get(k).getSeatStatus());
                        k++;
                    }


                    hallSchemeSeatAtom[i][j] = r;
                }
            }
        }else {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {


                    HallSeat r = new HallSeat();
                    r.id = ++id;
                    r.selectedSeatMarker = String.valueOf(j + 1);
                    if(j== 0){
                        r.marker = String.valueOf(f);
                        r.status = HallScheme.SeatStatus.INFO;
                        f++;
                    }

                    if(j== cols-1){
                        r.marker = String.valueOf(l);
                        r.status = HallScheme.SeatStatus.INFO;
                        l++;
                    }
                    // Here the aisle is one column further right, at columns 7 and 8. The seats
                    // are columns 1 to 6 and 9 to 18, still 16 per row, so the list is consumed in
                    // the same amount.
                    if(j > 6 && j < 9) {
                        r.status = HallScheme.SeatStatus.EMPTY;
                    }


                    // This must stay the complement of the aisle test above. Otherwise an aisle
                    // cell consumes a model, or a seat cell is skipped, and every later model
                    // lands on the wrong cell.
                    if ((((j > 0 && j < 7) || (j > 8 && j < cols - 1))) && (i < (rows ))) {
                        // The model whose id equals seatId shows as UNAVAILABLE whatever its
                        // status, while k still advances past it. seatId must be non-null here.
                        if (!seatId.equals(seatModelArrayList.get(k).getSeatId())){
                            if (seatModelArrayList.get(k).getSeatStatus().equals("Normal")) {
                                r.status = HallScheme.SeatStatus.FREE;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Sold")) {
                                r.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Selected")) {
                                r.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatModelArrayList.get(k).getSeatStatus().equals("Reserved")) {
                                r.status = HallScheme.SeatStatus.RESERVED;
                            }
                            else {
                                r.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                        }else {
                            r.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        // The model id replaces the positional id. A non-numeric id throws
                        // NumberFormatException.
                        r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                        r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatModelArrayList.get(k).getSeatStatus());
                        k++;
                    }



                    hallSchemeSeatAtom[i][j] = r;
                }
            }

        }
        return hallSchemeSeatAtom;
    }
}
