package net.calleza.QPay.movie;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Array;
import java.util.ArrayList;
import net.calleza.QPay.Utils.HallScheme;
import net.calleza.QPay.Utils.Seat;

/**
 * Builds fixed seat maps for several halls as Seat grids. In every map, column 0 and the last
 * column hold row letters, and the columns between are filled from seatList, read in row-major
 * order.
 */
public class MovieSeatActivity extends AppCompatActivity implements View.OnClickListener {
    private ArrayList<String> seats;

    /**
     * Builds a grid of 12 rows by 19 columns. Seat cells are columns 1-6 and 9-17, so each row
     * takes 15 entries and seatList needs at least 12*15 = 180. Fewer entries throw
     * IndexOutOfBoundsException; extra entries are ignored. With isMultiSelect, seatID must be
     * non-null and the seat with that id is shown as UNAVAILABLE. Otherwise seatID is never read.
     */
    public Seat[][] bsrAtom2(ArrayList<SeatModel> seatList, String seatID, boolean isMultiSelect) {


        // Same as new Seat[12][19]. Every cell is assigned below, so the returned grid has no null
        // cells.
        Seat[][] seatsGrid = (Seat[][]) Array.newInstance(Seat.class, 12, 19);
        char rowMarker = 'A';
        int place = 0;
        char rowMarker1 = 'A';
        // Index into seatList. It advances only on seat cells, so the list order must match the
        // layout cell by cell.
        int i = 0;
        // Both branches build the same layout and differ only in how seatID is handled.
        if (!isMultiSelect) {

            for (int height = 0; height < 12; height++) {
                for (int width = 0; width < 19; width++) {
                    HallSeat seat = new HallSeat();
                    // Positional id, 1-based over the whole grid, so cell (row 2, column 0) gets
                    // 2*19+0+1 = 39. Only label and aisle cells keep this id; seat cells replace
                    // it with the parsed seat id.
                    seat.id = ++place;
                    // Label and aisle cells keep this column number as their marker text. Seat
                    // cells overwrite it with the column label from the list.
                    seat.selectedSeatMarker = String.valueOf(width + 1);
                    // Both edge columns label the same row, so the two counters advance in step.
                    // Rows 0-11 read A to L on each side.
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;


                    }
                    if (width == 18) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;

                    }
                    // aisle columns
                    if (width > 6 && width < 9) {
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    // Columns 7 and 8 are skipped here, so aisle cells consume no list entries.
                    if ((width > 0 && width < 7) || (width > 8 && width < 18)) {

                        // Always true inside this loop.
                        if (height < 12) {

                            // Matching is exact and case-sensitive. Any other text, including an
                            // unrecognised status name, falls through to UNAVAILABLE. A null
                            // status throws NullPointerException.
                            if (seatList.get(i).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            } else if (seatList.get(i).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatList.get(i).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatList.get(i).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            } else {
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            // Seat ids must be numeric strings. Anything else throws
                            // NumberFormatException and aborts the whole grid.
                            seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                            seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                            System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                            i++;

                        }


                    }
                    seatsGrid[height][width] = seat;
                }
            }

        } else {

            for (int height = 0; height < 12; height++) {
                for (int width = 0; width < 19; width++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++place;
                    seat.selectedSeatMarker = String.valueOf(width + 1);
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;


                    }
                    if (width == 18) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;

                    }
                    if (width > 6 && width < 9) {
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    if ((width > 0 && width < 7) || (width > 8 && width < 18)) {
                        if (height < 12) {
                            // seatID is compared as a string before parsing, so "07" does not
                            // match "7" even though both parse to 7.
                            if (!seatID.equals(seatList.get(i).getSeatId())) {
                                if (seatList.get(i).getSeatStatus().equals("Normal")) {
                                    seat.status = HallScheme.SeatStatus.FREE;
                                } else if (seatList.get(i).getSeatStatus().equals("Sold")) {
                                    seat.status = HallScheme.SeatStatus.BUSY;
                                } else if (seatList.get(i).getSeatStatus().equals("Selected")) {
                                    seat.status = HallScheme.SeatStatus.CHOSEN;
                                } else if (seatList.get(i).getSeatStatus().equals("Reserved")) {
                                    seat.status = HallScheme.SeatStatus.RESERVED;
                                } else {
                                    seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                                }
                            } else {
                                // The seat matching seatID is forced to UNAVAILABLE whatever its
                                // listed status.
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                            seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                            seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                            System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                            i++;
                        }
                    }
                    seatsGrid[height][width] = seat;
                }
            }

        }
        return seatsGrid;
    }

    /**
     * Builds a grid of 13 rows by 18 columns with no aisle. Columns 1-16 are seats, so seatList
     * needs at least 13*16 = 208 entries. Rows are labelled A to M. Label cells get no
     * selectedSeatMarker in this layout.
     */
    public Seat[][] fcubeCube1(ArrayList<SeatModel> seatList, String seatID, boolean isMultiSelect) {
        Seat[][] seatsGrid = (Seat[][]) Array.newInstance(Seat.class, 13, 18);
        char rowMarker = 'A';
        int place = 0;
        char rowMarker1 = 'A';
        int i = 0;
        if (!isMultiSelect) {


            for (int height = 0; height < 13; height++) {
                for (int width = 0; width < 18; width++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++place;
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;
                    }
                    if (width == 17) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;
                    }

                    // Every non-edge column is a seat, so each row advances i by 16.
                    if (width > 0 && width < 17) {
                        if (seatList.get(i).getSeatStatus().equals("Normal")) {
                            seat.status = HallScheme.SeatStatus.FREE;
                        } else if (seatList.get(i).getSeatStatus().equals("Sold")) {
                            seat.status = HallScheme.SeatStatus.BUSY;
                        } else if (seatList.get(i).getSeatStatus().equals("Selected")) {
                            seat.status = HallScheme.SeatStatus.CHOSEN;
                        } else if (seatList.get(i).getSeatStatus().equals("Reserved")) {
                            seat.status = HallScheme.SeatStatus.RESERVED;
                        } else {
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                        seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                        i++;


                    }
                    seatsGrid[height][width] = seat;
                }
            }

        } else {
            for (int height = 0; height < 13; height++) {
                for (int width = 0; width < 18; width++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++place;
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;
                    }
                    if (width == 17) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;
                    }

                    if (width > 0 && width < 17) {
                        if (!seatID.equals(seatList.get(i).getSeatId())) {
                            if (seatList.get(i).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            } else if (seatList.get(i).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatList.get(i).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatList.get(i).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            } else {
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                        } else {
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }
                        seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                        seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                        i++;
                    }
                    seatsGrid[height][width] = seat;
                }
            }

        }
        return seatsGrid;
    }

    /**
     * Builds a grid of 14 rows by 16 columns. Columns 1-14 are seats, so seatList needs at least
     * 14*14 = 196 entries. Rows are labelled A to N.
     */
    public Seat[][] fcubeCube2(ArrayList<SeatModel> seatList, String seatID, boolean isMultiSelect) {


        Seat[][] seatsGrid = (Seat[][]) Array.newInstance(Seat.class, 14, 16);
        char rowMarker = 'A';
        int place = 0;
        char rowMarker1 = 'A';
        int i = 0;

        if (!isMultiSelect) {


            for (int height = 0; height < 14; height++) {
                for (int width = 0; width < 16; width++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++place;
                    // Default status only. Every cell is then overwritten, either as INFO or from
                    // the list, so BUSY never survives this step in this layout.
                    seat.status = HallScheme.SeatStatus.BUSY;
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;
                    }
                    if (width == 15) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;
                    }

                    // Each row advances i by 14.
                    if (width > 0 && width < 15) {
                        if (seatList.get(i).getSeatStatus().equals("Normal")) {
                            seat.status = HallScheme.SeatStatus.FREE;
                        } else if (seatList.get(i).getSeatStatus().equals("Sold")) {
                            seat.status = HallScheme.SeatStatus.BUSY;
                        } else if (seatList.get(i).getSeatStatus().equals("Selected")) {
                            seat.status = HallScheme.SeatStatus.CHOSEN;
                        } else if (seatList.get(i).getSeatStatus().equals("Reserved")) {
                            seat.status = HallScheme.SeatStatus.RESERVED;
                        } else {
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                        seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                        i++;


                    }
                    seatsGrid[height][width] = seat;
                }
            }

        } else {

            for (int height = 0; height < 14; height++) {
                for (int width = 0; width < 16; width++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++place;
                    seat.status = HallScheme.SeatStatus.BUSY;
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;
                    }
                    if (width == 15) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;
                    }

                    if (width > 0 && width < 15) {
                        if (!seatID.equals(seatList.get(i).getSeatId())) {
                            if (seatList.get(i).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            } else if (seatList.get(i).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatList.get(i).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatList.get(i).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            } else {
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                        } else {
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }
                        seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                        seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                        i++;
                    }
                    seatsGrid[height][width] = seat;
                }
            }
        }
        return seatsGrid;
    }

    /**
     * Builds a grid of 11 rows by 20 columns. Columns 1-18 are seats, so seatList needs at least
     * 11*18 = 198 entries. Rows are labelled A to K.
     */
    public Seat[][] fcubeCube3(ArrayList<SeatModel> seatList, String seatID, boolean isMultiSelect) {
        // This count must be at least 198, or the loop below throws IndexOutOfBoundsException.
        System.out.println("Seat size:: " + seatList.size());

        Seat[][] seatsGrid = (Seat[][]) Array.newInstance(Seat.class, 11, 20);
        char rowMarker = 'A';
        int place = 0;
        char rowMarker1 = 'A';
        int i = 0;

        if (!isMultiSelect) {


            for (int height = 0; height < 11; height++) {
                for (int width = 0; width < 20; width++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++place;
                    // Default status only. Edge cells become INFO and columns 1-18 take their
                    // status from the list, so BUSY is always replaced.
                    seat.status = HallScheme.SeatStatus.BUSY;
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;
                    }
                    if (width == 19) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;
                    }

                    if (width > 0 && width < 19) {
                        if (seatList.get(i).getSeatStatus().equals("Normal")) {
                            seat.status = HallScheme.SeatStatus.FREE;
                        } else if (seatList.get(i).getSeatStatus().equals("Sold")) {
                            seat.status = HallScheme.SeatStatus.BUSY;
                        } else if (seatList.get(i).getSeatStatus().equals("Selected")) {
                            seat.status = HallScheme.SeatStatus.CHOSEN;
                        } else if (seatList.get(i).getSeatStatus().equals("Reserved")) {
                            seat.status = HallScheme.SeatStatus.RESERVED;
                        } else {
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                        seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                        i++;


                    }
                    seatsGrid[height][width] = seat;
                }
            }

        } else {


            for (int height = 0; height < 11; height++) {
                for (int width = 0; width < 20; width++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++place;
                    seat.status = HallScheme.SeatStatus.BUSY;
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;
                    }
                    if (width == 19) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;
                    }

                    if (width > 0 && width < 19) {
                        if (!seatID.equals(seatList.get(i).getSeatId())) {
                            if (seatList.get(i).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            } else if (seatList.get(i).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatList.get(i).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatList.get(i).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            } else {
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                        } else {
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                        seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                        i++;
                    }
                    seatsGrid[height][width] = seat;
                }
            }

        }
        return seatsGrid;
    }

    /**
     * Builds a grid of 11 rows by 20 columns with a shortened back. Rows 0-8 hold 18 seats each
     * (162). Row 9 holds columns 1-6 and 14-18 (11). Row 10 holds columns 13-18 (6). So seatList
     * needs at least 162+11+6 = 179 entries. Rows are labelled A to K.
     */
    public Seat[][] midTownEastHall(ArrayList<SeatModel> seatList, String seatID, boolean isMultiSelect) {


        Seat[][] seatsGrid = (Seat[][]) Array.newInstance(Seat.class, 11, 20);
        if (!isMultiSelect) {


            char rowMarker = 'A';
            int place = 0;
            char rowMarker1 = 'A';
            int i = 0;
            for (int height = 0; height < 11; height++) {
                for (int width = 0; width < 20; width++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++place;
                    seat.selectedSeatMarker = String.valueOf(width + 1);
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;
                    }
                    if (width == 19) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;
                    }
                    // Within columns 1-18 these ranges must stay the exact complement of the gap
                    // ranges below. A cell in both would consume a list entry and then be shown
                    // EMPTY. A cell in neither would keep no list status and shift nothing.
                    if ((width > 0 && width < 19) && (height < 9)
                            || (width > 0 && width < 7) && (height == 9)
                            || (width > 12 && width < 19) && (height == 10)
                            || (width > 13 && width < 19) && (height == 9)) {
                        if (seatList.get(i).getSeatStatus().equals("Normal")) {
                            seat.status = HallScheme.SeatStatus.FREE;
                        } else if (seatList.get(i).getSeatStatus().equals("Sold")) {
                            seat.status = HallScheme.SeatStatus.BUSY;
                        } else if (seatList.get(i).getSeatStatus().equals("Selected")) {
                            seat.status = HallScheme.SeatStatus.CHOSEN;
                        } else if (seatList.get(i).getSeatStatus().equals("Reserved")) {
                            seat.status = HallScheme.SeatStatus.RESERVED;
                        } else {
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                        seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                        i++;

                    }
                    // gaps in the last two rows
                    if ((width > 6 && width < 14) && (height == 9)
                            || (width > 0 && width < 13) && (height == 10)) {
                        // This runs after the list step, so it would override a listed status. As
                        // written, row 9 columns 7-13 and row 10 columns 1-12 do not overlap the
                        // seat ranges above.
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    seatsGrid[height][width] = seat;
                }
            }

        } else {
            char rowMarker = 'A';
            int place = 0;
            char rowMarker1 = 'A';
            int i = 0;
            for (int height = 0; height < 11; height++) {
                for (int width = 0; width < 20; width++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++place;
                    seat.selectedSeatMarker = String.valueOf(width + 1);
                    // rowMarker and rowMarker1 are swapped here compared with the single-select
                    // branch. Both start at 'A' and advance once per row, so the labels come out
                    // identical.
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;
                    }
                    if (width == 19) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;

                    }
                    if ((width > 0 && width < 19) && (height < 9)
                            || (width > 0 && width < 7) && (height == 9)
                            || (width > 12 && width < 19) && (height == 10)
                            || (width > 13 && width < 19) && (height == 9)) {
                        // As in the other layouts, seatID must be non-null here, and only an exact
                        // string match marks the seat UNAVAILABLE.
                        if (!seatID.equals(seatList.get(i).getSeatId())) {
                            if (seatList.get(i).getSeatStatus().equals("Normal")) {
                                seat.status = HallScheme.SeatStatus.FREE;
                            } else if (seatList.get(i).getSeatStatus().equals("Sold")) {
                                seat.status = HallScheme.SeatStatus.BUSY;
                            } else if (seatList.get(i).getSeatStatus().equals("Selected")) {
                                seat.status = HallScheme.SeatStatus.CHOSEN;
                            } else if (seatList.get(i).getSeatStatus().equals("Reserved")) {
                                seat.status = HallScheme.SeatStatus.RESERVED;
                            } else {
                                seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                            }
                        } else {
                            seat.status = HallScheme.SeatStatus.UNAVAILABLE;
                        }

                        seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                        seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                        i++;
                    }
                    if ((width > 6 && width < 14) && (height == 9)
                            || (width > 0 && width < 13) && (height == 10)) {
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    seatsGrid[height][width] = seat;
                }
            }
        }

        return seatsGrid;
    }
}
