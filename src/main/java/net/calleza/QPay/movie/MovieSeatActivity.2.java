package net.calleza.QPay.movie;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Array;
import java.util.ArrayList;
import net.calleza.QPay.Utils.HallScheme;
import net.calleza.QPay.Utils.Seat;

public class MovieSeatActivity extends AppCompatActivity implements View.OnClickListener {

    private ArrayList<String> seats;

    /**
     * Builds an 11 by 29 grid for a fixed hall shape: rows A to K, a label cell at each end of
     * every row, and seats in columns 1 to 27. allSeats is read in order, row by row and left to
     * right, so it must list seats in that order. The layout takes 270 seats (24 in the first row,
     * 25 in each of the next nine, 21 in the last) and ignores any entries beyond that. When
     * selectedSeat is true, the seat whose id equals selectedSeatId is shown as UNAVAILABLE
     * whatever its status; selectedSeatId is read only in that case.
     */
    public Seat[][] audi2(ArrayList<SeatModel> allSeats, String selectedSeatId, boolean selectedSeat) {
        System.out.println("Seat size:: " + allSeats.size());
        int i, j;
        Seat[][] seat2 = (Seat[][]) Array.newInstance(Seat.class, 11, 29);
        int seatId = 0;
        int ii = 0;


        int rowCount = 0;
        int rowCount2 = 0;
        if (!selectedSeat) {
            for (i = 0; i < 11; i++) {
                for (j = 0; j < 29; j++) {
                    HallSeat hallSeat = new HallSeat();
                    // Running id for cells that are not seats, from 1 up to 319 (11 x 29). Real
                    // seats overwrite it below.
                    hallSeat.id = ++seatId;
                    hallSeat.status = HallScheme.SeatStatus.BUSY;
                    if (j == 0) {
                        // Both end cells of a row carry the same letter, from 'A' for row 0 up to
                        // 'K' for row 10.
                        hallSeat.marker = String.valueOf((char) ('A' + rowCount));
                        ++rowCount;
                        hallSeat.status = HallScheme.SeatStatus.INFO;

                    }
                    if (j == 28) {
                        hallSeat.marker = String.valueOf((char) ('A' + rowCount2));
                        ++rowCount2;
                        hallSeat.status = HallScheme.SeatStatus.INFO;
                    }
                    // This size check guards every read of allSeats below. Each cell reads at most
                    // one entry, because the three seat blocks cover different rows. Once the list
                    // runs out, every remaining inner cell, aisle positions included, keeps the
                    // BUSY default and its running id.
                    if (j > 0 && j < 28 && ii < allSeats.size()) {

                        // Aisle gaps in row 0 are at columns 9, 19 and 27. These cells take no
                        // entry from allSeats.
                        if ((i == 0) && ((j == 9) || (j == 19) || (j == 27))) {
                            hallSeat.status = HallScheme.SeatStatus.EMPTY;
                        }
                        // Rows 1 to 9 have aisles at columns 7 and 21.
                        if ((j == 7 || j == 21) && (i >= 1 && i <= 9)) {
                            hallSeat.status = HallScheme.SeatStatus.EMPTY;
                        }
                        // Row 10 starts later: columns 1 to 4 are blank, plus the same aisles at 7
                        // and 21.
                        if ((j == 1 || j == 2 || j == 3 || j == 4 || j == 7 || j == 21) && i == 10) {
                            hallSeat.status = HallScheme.SeatStatus.EMPTY;
                        }
                        // Row 0 seats are every inner column except the gaps above, 24 in all.
                        if (i == 0 && (j == 1 || j == 2 || j == 3 || j == 4 || j == 5 || j == 6 || j == 7 || j == 8 || j == 10 || j == 11 || j == 12 || j == 13 || j == 14 || j == 15 || j == 16 || j == 17 || j == 18 || j == 20 || j == 21 || j == 22 || j == 23 || j == 24 || j == 25 || j == 26)) {
                            // Status strings are matched exactly, case included, and any other
                            // value shows as UNAVAILABLE. A null status throws
                            // NullPointerException.
                            if (allSeats.get(ii).getSeatStatus().equals("Normal")) {
                                hallSeat.status = HallScheme.SeatStatus.FREE;
                            } else if (allSeats.get(ii).getSeatStatus().equals("Sold")) {
                                hallSeat.status = HallScheme.SeatStatus.BUSY;
                            } else if (allSeats.get(ii).getSeatStatus().equals("Selected")) {
                                hallSeat.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (allSeats.get(ii).getSeatStatus().equals("Reserved")) {
                                hallSeat.status = HallScheme.SeatStatus.RESERVED;
                            } else {
                                hallSeat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            // Replaces the running grid id with the seat's own id. A non-numeric
                            // id throws NumberFormatException.
                            hallSeat.id = Integer.parseInt(allSeats.get(ii).getSeatId());
                            hallSeat.selectedSeatMarker = allSeats.get(ii).getColumnLabel();
                            ii++;
                        }
                        // Rows 1 to 9 hold 25 seats each.
                        if (i >= 1 && i <= 9 && (j == 1 || j == 2 || j == 3 || j == 4 || j == 5 || j == 6 || j == 8 || j == 9 || j == 10 || j == 11 || j == 12 || j == 13 || j == 14 || j == 15 || j == 16 || j == 17 || j == 18 || j == 19 || j == 20 || j == 22 || j == 23 || j == 24 || j == 25 || j == 26 || j == 27)) {
                            if (allSeats.get(ii).getSeatStatus().equals("Normal")) {
                                hallSeat.status = HallScheme.SeatStatus.FREE;
                            } else if (allSeats.get(ii).getSeatStatus().equals("Sold")) {
                                hallSeat.status = HallScheme.SeatStatus.BUSY;
                            } else if (allSeats.get(ii).getSeatStatus().equals("Selected")) {
                                hallSeat.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (allSeats.get(ii).getSeatStatus().equals("Reserved")) {
                                hallSeat.status = HallScheme.SeatStatus.RESERVED;
                            } else {
                                hallSeat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            hallSeat.id = Integer.parseInt(allSeats.get(ii).getSeatId());
                            hallSeat.selectedSeatMarker = allSeats.get(ii).getColumnLabel();
                            ii++;
                        }
                        // Row 10 holds 21 seats, starting at column 5.
                        if (i == 10 && (j == 5 || j == 6 || j == 8 || j == 9 || j == 10 || j == 11 || j == 12 || j == 13 || j == 14 || j == 15 || j == 16 || j == 17 || j == 18 || j == 19 || j == 20 || j == 22 || j == 23 || j == 24 || j == 25 || j == 26 || j == 27)) {
                            if (allSeats.get(ii).getSeatStatus().equals("Normal")) {
                                hallSeat.status = HallScheme.SeatStatus.FREE;
                            } else if (allSeats.get(ii).getSeatStatus().equals("Sold")) {
                                hallSeat.status = HallScheme.SeatStatus.BUSY;
                            } else if (allSeats.get(ii).getSeatStatus().equals("Selected")) {
                                hallSeat.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (allSeats.get(ii).getSeatStatus().equals("Reserved")) {
                                hallSeat.status = HallScheme.SeatStatus.RESERVED;
                            } else {
                                hallSeat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            hallSeat.id = Integer.parseInt(allSeats.get(ii).getSeatId());
                            hallSeat.selectedSeatMarker = allSeats.get(ii).getColumnLabel();
                            ii++;
                        }

                    }
                    seat2[i][j] = hallSeat;
                }
            }
        } else {
            rowCount = 0;
            rowCount2 = 0;
            seatId = 0;
            ii = 0;
            for (i = 0; i < 11; i++) {
                for (j = 0; j < 29; j++) {
                    HallSeat hallSeat = new HallSeat();
                    hallSeat.id = ++seatId;
                    hallSeat.status = HallScheme.SeatStatus.BUSY;
                    if (j == 0) {
                        hallSeat.marker = String.valueOf((char) ('A' + rowCount));
                        ++rowCount;
                        hallSeat.status = HallScheme.SeatStatus.INFO;

                    }
                    if (j == 28) {
                        hallSeat.marker = String.valueOf((char) ('A' + rowCount2));
                        ++rowCount2;
                        hallSeat.status = HallScheme.SeatStatus.INFO;
                    }
                    if (j > 0 && j < 28 && ii < allSeats.size()) {

                        if ((i == 0) && ((j == 9) || (j == 19) || (j == 27))) {
                            hallSeat.status = HallScheme.SeatStatus.EMPTY;
                        }
                        if ((j == 7 || j == 21) && (i >= 1 && i <= 9)) {
                            hallSeat.status = HallScheme.SeatStatus.EMPTY;
                        }
                        if ((j == 1 || j == 2 || j == 3 || j == 4 || j == 7 || j == 21) && i == 10) {
                            hallSeat.status = HallScheme.SeatStatus.EMPTY;
                        }
                        if (i == 0 && (j == 1 || j == 2 || j == 3 || j == 4 || j == 5 || j == 6 || j == 7 || j == 8 || j == 10 || j == 11 || j == 12 || j == 13 || j == 14 || j == 15 || j == 16 || j == 17 || j == 18 || j == 20 || j == 21 || j == 22 || j == 23 || j == 24 || j == 25 || j == 26)) {
                            // The seat matching selectedSeatId is forced to UNAVAILABLE whatever
                            // its reported status. A null selectedSeatId throws
                            // NullPointerException here.
                            if (!selectedSeatId.equals(allSeats.get(ii).getSeatId())) {
                                if (allSeats.get(ii).getSeatStatus().equals("Normal")) {
                                    hallSeat.status = HallScheme.SeatStatus.FREE;
                                } else if (allSeats.get(ii).getSeatStatus().equals("Sold")) {
                                    hallSeat.status = HallScheme.SeatStatus.BUSY;
                                } else if (allSeats.get(ii).getSeatStatus().equals("Selected")) {
                                    hallSeat.status = HallScheme.SeatStatus.CHOSEN;
                                } else if (allSeats.get(ii).getSeatStatus().equals("Reserved")) {
                                    hallSeat.status = HallScheme.SeatStatus.RESERVED;
                                } else {
                                    hallSeat.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }
                            } else {
                                hallSeat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            hallSeat.id = Integer.parseInt(allSeats.get(ii).getSeatId());
                            hallSeat.selectedSeatMarker = allSeats.get(ii).getColumnLabel();
                            ii++;
                        }
                        if (i >= 1 && i <= 9 && (j == 1 || j == 2 || j == 3 || j == 4 || j == 5 || j == 6 || j == 8 || j == 9 || j == 10 || j == 11 || j == 12 || j == 13 || j == 14 || j == 15 || j == 16 || j == 17 || j == 18 || j == 19 || j == 20 || j == 22 || j == 23 || j == 24 || j == 25 || j == 26 || j == 27)) {
                            if (!selectedSeatId.equals(allSeats.get(ii).getSeatId())) {
                                if (allSeats.get(ii).getSeatStatus().equals("Normal")) {
                                    hallSeat.status = HallScheme.SeatStatus.FREE;
                                } else if (allSeats.get(ii).getSeatStatus().equals("Sold")) {
                                    hallSeat.status = HallScheme.SeatStatus.BUSY;
                                } else if (allSeats.get(ii).getSeatStatus().equals("Selected")) {
                                    hallSeat.status = HallScheme.SeatStatus.CHOSEN;
                                } else if (allSeats.get(ii).getSeatStatus().equals("Reserved")) {
                                    hallSeat.status = HallScheme.SeatStatus.RESERVED;
                                } else {
                                    hallSeat.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }
                            } else {
                                hallSeat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            hallSeat.id = Integer.parseInt(allSeats.get(ii).getSeatId());
                            hallSeat.selectedSeatMarker = allSeats.get(ii).getColumnLabel();
                            ii++;
                        }
                        if (i == 10 && (j == 5 || j == 6 || j == 8 || j == 9 || j == 10 || j == 11 || j == 12 || j == 13 || j == 14 || j == 15 || j == 16 || j == 17 || j == 18 || j == 19 || j == 20 || j == 22 || j == 23 || j == 24 || j == 25 || j == 26 || j == 27)) {
                            if (!selectedSeatId.equals(allSeats.get(ii).getSeatId())) {
                                if (allSeats.get(ii).getSeatStatus().equals("Normal")) {
                                    hallSeat.status = HallScheme.SeatStatus.FREE;
                                } else if (allSeats.get(ii).getSeatStatus().equals("Sold")) {
                                    hallSeat.status = HallScheme.SeatStatus.BUSY;
                                } else if (allSeats.get(ii).getSeatStatus().equals("Selected")) {
                                    hallSeat.status = HallScheme.SeatStatus.CHOSEN;
                                } else if (allSeats.get(ii).getSeatStatus().equals("Reserved")) {
                                    hallSeat.status = HallScheme.SeatStatus.RESERVED;
                                } else {
                                    hallSeat.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }
                            } else {
                                hallSeat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            hallSeat.id = Integer.parseInt(allSeats.get(ii).getSeatId());
                            hallSeat.selectedSeatMarker = allSeats.get(ii).getColumnLabel();
                            ii++;
                        }

                    }
                    seat2[i][j] = hallSeat;
                }
            }

        }
        return seat2;
    }


}
