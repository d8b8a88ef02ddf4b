package net.calleza.QPay.movie;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.HallScheme;
import net.calleza.QPay.Utils.SeatListener;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.Utils.ZoomableImageView;
import net.calleza.QPay.movie.api.MovieShowInfoAPI;
import net.calleza.QPay.movie.api.SeatInfoAPI;
import net.calleza.QPay.movie.api.SelectedSeatAPI;

// Seat selection screen for a movie show: builds the seat map of the chosen
// cinema hall, connects seat picking and unpicking to the booking calls, and
// shows the price and ticket details for the chosen show.
public class MovieSeatActivity extends AppCompatActivity implements View.OnClickListener {

    private ZoomableImageView imageView;
    /**
     * Seat map of the matched hall. It stays null when no theatre and auditorium check matches,
     * and then nothing can be picked.
     */
    private HallScheme scheme;
    /**
     * Ids the server reports as held for this session; its size is both the ticket count and the
     * price multiplier.
     */
    private ArrayList<String> seats;
    /**
     * Shown after each accepted pick; hidden when a release leaves no held seat.
     */
    private RelativeLayout paymentLayout;
    private TextView totalTicketsPriceTextView;
    private TextView seatTextView;
    private TextView ticketsTitle;
    /**
     * Count text such as "1 Ticket" or "3 Tickets".
     */
    private String numberOfTickets;
    private Button proceedBttn;
    /**
     * Digits only, count times unit price, for example "1050" for three seats at 350. The NPR
     * prefix is added only on display.
     */
    private String totalAmount;
    /**
     * True while the server reports at least one held seat.
     */
    private boolean hasSeat = false;
    private BottomSheetBehavior sheetBehavior;
    private ShowModel showModel;
    /**
     * Standard ticket type id, sent with every standard pick.
     */
    private String ticketTypeId;
    /**
     * Session id from the seat-info response; every pick and unpick needs it.
     */
    private String sId;
    /**
     * Last seat tapped for picking, never for unpicking; null until the first pick tap.
     */
    private String seatId;
    /**
     * Held seat labels in tap order, each row plus column plus one space, for example "A5 B12 ".
     */
    private StringBuilder seatInfoBuilder;
    /**
     * Seat list of the latest load before any pick; the redraw source for a refused first pick.
     */
    private ArrayList<SeatModel> previousList;
    /**
     * True from seat load until the first accepted pick; chooses between previousList and
     * seatsList on a refusal.
     */
    private boolean isFirstSelectUnavailable = false;
    private TextView topHallSceneName;
    private TextView bottomHallSceneName;
    private AppCompatImageView topScreenImageView;
    private AppCompatImageView bottomScreenImageView;
    /**
     * Latest whole-hall list from an accepted pick.
     */
    private ArrayList<SeatModel> seatsList;
    /**
     * Level shown in the show line; the last ticket type processed wins.
     */
    private String commonPricetLevel;
    private String priceLevel;
    private String price;
    private String available;
    private String premiumAvailable;
    private String premiumPriceLevel;
    private String premiumPrice;
    private String premiumTicketTypeId;
    private TextView movieName;
    private TextView movieTime;
    private View view;
    CountDownTimer countDownTimer;
    /**
     * Countdown length in milliseconds, six minutes.
     */
    long countDownMillis;
    private TextView timerTextView;

    /**
     * Lays out the screen, then asks for the show's ticket types. Each ticket type that passes the
     * price-level filter starts its own seat-info request, and the seat map and its pick and
     * unpick handlers are built inside that request's callback. Nothing can be picked until such a
     * callback has run.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theatre);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = findViewById(R.id.title);
        textView.setText("Select Seat");
        setSupportActionBar(toolbar);
        // setSupportActionBar just above is what makes this call non-null; moving it after these
        // calls would break them.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Toolbar back taps go to onToolbarNavigationClick rather than default up navigation.
        toolbar.setNavigationOnClickListener(view -> onToolbarNavigationClick(view));
        imageView = findViewById(R.id.zoomable_image);
        movieName = findViewById(R.id.movieName);
        movieTime = findViewById(R.id.movieTime);
        timerTextView = findViewById(R.id.timerTextView);
        seatTextView = findViewById(R.id.seatTextView);
        totalTicketsPriceTextView = findViewById(R.id.totalTicketsPriceTextView);
        ticketsTitle = findViewById(R.id.ticketsTitle);
        proceedBttn = findViewById(R.id.proceedBttn);
        paymentLayout = findViewById(R.id.paymentLayout);
        topHallSceneName = findViewById(R.id.topHallScreenTextView);
        bottomHallSceneName = findViewById(R.id.bottomHallScreenTextView);
        topScreenImageView = findViewById(R.id.topScreenImageView);
        bottomScreenImageView = findViewById(R.id.bottomScreenImageView);
        // Bottom sheet container, sized before BottomSheetBehavior is attached to it.
        view = findViewById(R.id.bottom_sheet);
        // Height is in raw pixels, not dp, so the sheet's physical size varies with screen
        // density.
        view.getLayoutParams().height = 50;
        // 1000 ms × 60 × 6 = 360,000 ms, six minutes, well within int range.
        countDownMillis = 1000 * 60 * 6;
        // Attached after the height change so the behaviour starts from the adjusted layout
        // params.
        sheetBehavior = BottomSheetBehavior.from(view);
        imageView.setZoomByDoubleTap(false);
        // If this returns null, the NullPointerException from getShowId inside the try block is
        // caught below, and nothing loads.
        showModel = GeneralPref.getMoviePref(this);

        // Read outside the try block; only the show-info request is guarded.
        movieName.setText(GeneralPref.getMovienamePref(this));
        // Built up on accepted picks and cut down on releases, never rebuilt from a server list.
        seatInfoBuilder = new StringBuilder();
        // Created here but started only in the seat-info callbacks.
        countDownTimer = setCountDownTimer(countDownMillis);

        try {
            // The ticket types of the show decide which seat-info requests are made; the seat map
            // exists only after one of them answers.
            new MovieShowInfoAPI(this, showModel.getShowId(), new MovieShowInfoAPI.OnShowInfo() {
                @Override
                public void getShowInfo(ArrayList<Tickets> ticketsList) {
                    // Every ticket type that reaches a seat-info request writes the same fields:
                    // sId, previousList, scheme, seatId and the flag. If more than one request is
                    // started, the values left in place come from whichever callback runs last.
                    for (Tickets tickets : ticketsList) {
                        // This price level is skipped before the standard/premium split. It never
                        // starts a seat request and never sets any price field.
                        if (tickets.getPriceLevel().equalsIgnoreCase("Cube 3 Premium")) {
                            continue;
                        }
                        // Standard price levels are matched ignoring case. Any level not listed
                        // here, and not skipped above, takes the premium path below.
                        if (tickets.getPriceLevel().equalsIgnoreCase("Platinum")
                                || tickets.getPriceLevel().equalsIgnoreCase("Cube 1 GOLD")
                                || tickets.getPriceLevel().equalsIgnoreCase("Cube 2 GOLD")
                                || tickets.getPriceLevel().equalsIgnoreCase("Cube 3 Platinum")
                                || tickets.getPriceLevel().equalsIgnoreCase("East Section")
                                || tickets.getPriceLevel().equalsIgnoreCase("West Section")) {
                            // price is later passed to Integer.parseInt. It must be a plain
                            // whole-number string: "350" works, while "350.00" or null throws when
                            // the total is computed.
                            priceLevel = tickets.getPriceLevel();
                            price = tickets.getPrice();
                            ticketTypeId = tickets.getTicketTypeId();
                            available = tickets.getAvailable();
                            // Overwritten by every ticket type in the loop, standard or premium.
                            // The label shown in the show line is the level of the last ticket
                            // type processed.
                            commonPricetLevel = priceLevel;

                            // Seat request for the standard ticket type. The callback delivers the
                            // full seat list and the session id that every later pick and unpick
                            // must send.
                            new SeatInfoAPI(MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, (seatModels, sessionId) -> {
                                // Must be set before the seat map gets a listener. Every pick and
                                // unpick call sends sId, so a tap is only meaningful after this
                                // callback.
                                sId = sessionId;
                                // previousList is the same list object as seatModels, not a copy.
                                // The Collections.sort calls below sort it in place, so
                                // previousList also ends up in row-then-column order.
                                previousList = seatModels;
                                // The countdown starts when seat data arrives, not when the screen
                                // opens. With one seat-info request per ticket type, each response
                                // calls start again.
                                countDownTimer.start();
                                // Reset on every seat load, so the first refused pick after a load
                                // redraws from that load's list.
                                isFirstSelectUnavailable = true;
                                // Hall selection uses exact, case-sensitive theatre and auditorium
                                // names. The blocks are separate ifs, not else-ifs, so every block
                                // is tested. A hall that matches none gets no seat map and no pick
                                // handlers.
                                if (showModel.getThreaterName().equals("BSR Movies (Gongabu, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Atmos 1")) {
                                        // Seats are ordered by row label, then by column number.
                                        // Column labels are parsed as integers so that 10 follows
                                        // 9: row A with columns "1", "10", "9" sorts to A1, A9,
                                        // A10, where text order would give A1, A10, A9.
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                // Row labels are compared as text, ignoring case.
                                                // "a" and "A" are the same row, and "AA" falls
                                                // between "A" and "B".
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    // Integer.valueOf throws NumberFormatException for a
                                                    // column label that is not a plain whole number,
                                                    // such as "5A" or "". That exception would end this
                                                    // sort and the callback.
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // The builder gets the sorted list, the last picked seat
                                        // id (null on this first build, as nothing has been tapped
                                        // yet) and false. true is passed only on the redraw after
                                        // a refused pick.
                                        scheme = new HallScheme(imageView, bsrAtom1(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Which screen marker is made visible depends on the hall:
                                        // the bottom one here, the top one for the Cube halls, and
                                        // neither for the two halls matched ignoring case.
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        // Pick and unpick taps on this hall's map both go to the
                                        // server. The map and the summary change only when the
                                        // server answers.
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Stored before the request. Both the refused-pick
                                                // redraw and later redraws read the field, not the
                                                // tap argument.
                                                seatId = String.valueOf(i);
                                                // The pick is sent with this load's session id and
                                                // the standard ticket type id.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Until a pick has been accepted, seatsList is still
                                                        // null, because only the accepted-pick callback
                                                        // assigns it. A refused first pick therefore has to
                                                        // redraw from the list of the initial load.
                                                        if (isFirstSelectUnavailable) {
                                                            // The same seat id is passed with true, so this
                                                            // redraw is told the pick was refused. The list is
                                                            // the initial one, because no accepted list exists
                                                            // yet.
                                                            scheme.setSeats(bsrAtom1(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            // After at least one accepted pick, the refused-pick
                                                            // redraw uses the latest server list rather than the
                                                            // initial one.
                                                            scheme.setSeats(bsrAtom1(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        // Shown after the redraw, so the map already
                                                        // reflects the refusal when the message appears.
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // From here on, refused picks redraw from seatsList
                                                        // instead of previousList.
                                                        isFirstSelectUnavailable = false;
                                                        // Re-sorted the same way as the first load, so the
                                                        // builder always gets row-then-column order whatever
                                                        // order the server returns.
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Redrawn with false, since this pick went through.
                                                        scheme.setSeats(bsrAtom1(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        // The callback parameters seatsList and seats shadow
                                                        // the fields of the same names. Only the qualified
                                                        // MovieSeatActivity.this form stores them; a bare
                                                        // assignment would change only the parameter.
                                                        MovieSeatActivity.this.seats = seats;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Only the tapped seat is appended, and only when
                                                        // the server reports its status as exactly
                                                        // "Selected" (case-sensitive). Row "A", column "5"
                                                        // appends "A5 ". If the status differs, the count
                                                        // and total still change but no label is added.
                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Singular only for exactly one: 1 gives "1 Ticket",
                                                        // while 0 or 2 and more give "Tickets".
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        // Total is held-seat count times unit price, in
                                                        // whole numbers: three seats at "350" gives "1050".
                                                        // The count comes from the server's held list, not
                                                        // from the labels in seatInfoBuilder.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            // The seat text comes from the locally built labels.
                                                            // The count and total come from the server's list,
                                                            // so the two can differ if a label was not appended.
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            // The currency prefix is added only for display;
                                                            // totalAmount itself holds bare digits.
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            // The proceed button gets this activity as its click
                                                            // listener only after an accepted pick. Until then
                                                            // this screen attaches no handler to it.
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            // Unpick: asks the server to release the seat. The
                                            // map, labels, count and total are rebuilt only from
                                            // the server's answer.
                                            @Override
                                            public void unSelectSeat(int i) {
                                                // This local seatId is the seat being unpicked and
                                                // shadows the field. The label lookup below uses the
                                                // local, but the redraw at the end of the callback
                                                // qualifies the field, which still holds the last
                                                // seat that was picked. Keep the two apart when
                                                // editing.
                                                String seatId = String.valueOf(i);
                                                // The unpick call takes only the session id and seat
                                                // id, with no ticket type.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // No parameter here is named seats, so this bare
                                                        // name is the activity field. The count and total
                                                        // below read this new list.
                                                        seats = selectedSeats;
                                                        // Sorted before the label lookup and the redraw,
                                                        // matching the order used on load and on pick.
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Finds the released seat by the local id to build
                                                        // its label. If the id is not in the returned list,
                                                        // no label is removed.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                // The label is built exactly as on pick, row plus
                                                                // column plus one space ("A5 "). The removal can
                                                                // only match text appended in that same form.
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Same plural rule as on pick; when the last seat is
                                                        // released the text becomes "0 Tickets".
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Recomputed from the remaining held seats: two left
                                                        // at "350" gives "700", none left gives "0".
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));

                                                        seatTextView.setText(seatInfoBuilder);
                                                        // Replaced by the prefixed text on the next call;
                                                        // the prefixed value is what stays visible.
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // The payment area follows the server's held count.
                                                        // It hides when the count reaches zero, even if
                                                        // label text remains in seatInfoBuilder.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Redrawn with the field seatId, the last picked
                                                        // seat, and false, so the released seat is not
                                                        // marked as refused.
                                                        scheme.setSeats(bsrAtom1(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // Second auditorium of the same theatre. Same load, pick and
                                // unpick flow, built with bsrAtom2.
                                if (showModel.getThreaterName().equals("BSR Movies (Gongabu, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Atmos 2")) {
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // bsrAtom2 is used for the initial build and for every
                                        // redraw in this block. Mixing builders between blocks
                                        // would draw another hall's layout.
                                        scheme = new HallScheme(imageView, bsrAtom2(seatModels, seatId, false), MovieSeatActivity.this);
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(bsrAtom2(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(bsrAtom2(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Sorted before the flag is cleared and the list
                                                        // stored; the order of these steps does not change
                                                        // the result.
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        isFirstSelectUnavailable = false;
                                                        // Stored so a later refused pick in this hall
                                                        // redraws from the latest accepted list.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        scheme.setSeats(bsrAtom2(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Bare seats is the field here as well, since the
                                                        // parameter is selectedSeats.
                                                        seats = selectedSeats;
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // The lookup uses the released seat's id, built from
                                                        // the tap argument, not the last picked seat.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // The redraw passes the field seatId, the most
                                                        // recent pick, not the seat just released.
                                                        scheme.setSeats(bsrAtom2(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });

                                    }
                                }
                                // Matched with exact, case-sensitive equals on both theatre and
                                // auditorium names. This block is built with qsAudit1.
                                if (showModel.getThreaterName().equals("Qs Cinemas (Durbar Marg, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Audi 1 Qs Audi")) {
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // The initial map is built from the list as sorted just
                                        // above.
                                        scheme = new HallScheme(imageView, qsAudit1(seatModels, seatId, false), MovieSeatActivity.this);
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(qsAudit1(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(qsAudit1(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Cleared before the redraw; refused picks from now
                                                        // on use this list.
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        scheme.setSeats(qsAudit1(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // In this block the list is sorted only after the
                                                        // text update. The label lookup just below works on
                                                        // the unsorted list, which is fine because it
                                                        // matches by id, not position.
                                                        seats = selectedSeats;

                                                        // A match by id gives the released seat's row and
                                                        // column for the label to cut out.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Sorted here, just before the redraw, so the
                                                        // builder still gets row-then-column order.
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // The field seatId is passed, the last picked seat,
                                                        // with false.
                                                        scheme.setSeats(qsAudit1(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // The theatre name is matched as a case-sensitive substring here
                                // (contains), while the auditorium must match exactly. A longer
                                // theatre name that includes this text also matches.
                                if (showModel.getThreaterName().contains("FCube Cinemas (Chabhil, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Cube 1")) {
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Built with fcubeCube1 from the sorted list; the seat id
                                        // is null on this first build.
                                        scheme = new HallScheme(imageView, fcubeCube1(seatModels, seatId, false), MovieSeatActivity.this);
                                        // The Cube halls show the top screen marker instead of the
                                        // bottom one.
                                        topScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(fcubeCube1(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(fcubeCube1(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Cleared so later refusals redraw from the accepted
                                                        // list stored next.
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        scheme.setSeats(fcubeCube1(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Field assignment, since the parameter is named
                                                        // selectedSeats.
                                                        seats = selectedSeats;

                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Sorted after the summary update and before the
                                                        // redraw; the text steps above do not depend on
                                                        // order.
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Redrawn with the last picked seat id, not the
                                                        // released one.
                                                        scheme.setSeats(fcubeCube1(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // Same substring theatre match; auditorium must be exactly "Cube
                                // 2". Built with fcubeCube2.
                                if (showModel.getThreaterName().contains("FCube Cinemas (Chabhil, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Cube 2")) {
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Initial map for this hall, top screen marker as for the
                                        // other Cube halls.
                                        scheme = new HallScheme(imageView, fcubeCube2(seatModels, seatId, false), MovieSeatActivity.this);
                                        topScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(fcubeCube2(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(fcubeCube2(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Redraw after an accepted pick uses fcubeCube2 with
                                                        // false.
                                                        scheme.setSeats(fcubeCube2(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Field assignment; count and total below use this
                                                        // new list.
                                                        seats = selectedSeats;

                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Released seats are redrawn from the server's list
                                                        // with the last picked id and false.
                                                        scheme.setSeats(fcubeCube2(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // This auditorium is also matched in the premium branch below. A
                                // premium ticket type for this hall builds its own map with the
                                // premium ticket type id.
                                if (showModel.getThreaterName().contains("FCube Cinemas (Chabhil, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Cube 3")) {
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Built with fcubeCube3; the same builder is used in the
                                        // premium branch.
                                        scheme = new HallScheme(imageView, fcubeCube3(seatModels, seatId, false), MovieSeatActivity.this);
                                        topScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(fcubeCube3(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(fcubeCube3(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Cleared before storing the accepted list so
                                                        // refused picks redraw from it.
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        scheme.setSeats(fcubeCube3(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Field assignment; the held list now comes from the
                                                        // unpick response.
                                                        seats = selectedSeats;

                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Redraw with the field seatId and false.
                                                        scheme.setSeats(fcubeCube3(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // Substring theatre match, exact auditorium match; built with
                                // audi1.
                                if (showModel.getThreaterName().contains("Big Movies (Kamal Pokhari, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Audi 1")) {
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Initial map for this auditorium, with the bottom screen
                                        // marker.
                                        scheme = new HallScheme(imageView, audi1(seatModels, seatId, false), MovieSeatActivity.this);
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(audi1(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(audi1(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Redraw uses audi1 with the accepted list and
                                                        // false.
                                                        scheme.setSeats(audi1(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        seats = selectedSeats;
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            // Plain string concatenation gives the same text as
                                                            // the String.valueOf form used in other blocks, for
                                                            // example "2 Tickets".
                                                            numberOfTickets = seats.size() + " Ticket";
                                                        } else {
                                                            numberOfTickets = seats.size() + " Tickets";
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Redraw after release uses audi1, the last picked
                                                        // seat id and false.
                                                        scheme.setSeats(audi1(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // Same theatre, second auditorium; built with audi2.
                                if (showModel.getThreaterName().contains("Big Movies (Kamal Pokhari, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Audi 2")) {
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Initial map, bottom screen marker.
                                        scheme = new HallScheme(imageView, audi2(seatModels, seatId, false), MovieSeatActivity.this);
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(audi2(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(audi2(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Redraw uses audi2 with the accepted list.
                                                        scheme.setSeats(audi2(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }
                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        seats = selectedSeats;
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            // Same plural rule as the other blocks: exactly one
                                                            // gives "Ticket".
                                                            numberOfTickets = seats.size() + " Ticket";
                                                        } else {
                                                            numberOfTickets = seats.size() + " Tickets";
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Released-seat redraw with the last picked seat id.
                                                        scheme.setSeats(audi2(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }

                                // Same theatre, third auditorium; built with audi3.
                                if (showModel.getThreaterName().contains("Big Movies (Kamal Pokhari, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Audi 3")) {
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Initial map, bottom screen marker.
                                        scheme = new HallScheme(imageView, audi3(seatModels, seatId, false), MovieSeatActivity.this);
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(audi3(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(audi3(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Redraw uses audi3 with the accepted list and
                                                        // false.
                                                        scheme.setSeats(audi3(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        seats = selectedSeats;
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            // Same plural rule; zero seats gives "0 Tickets".
                                                            numberOfTickets = seats.size() + " Ticket";
                                                        } else {
                                                            numberOfTickets = seats.size() + " Tickets";
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Released-seat redraw with the field seatId and
                                                        // false.
                                                        scheme.setSeats(audi3(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // Theatre and auditorium are matched ignoring case here, unlike
                                // the other halls. This block is built with midTownEastHall.
                                if (showModel.getThreaterName().equalsIgnoreCase("Mid Town Galleria (Newroad, Pokhara)")) {
                                    if (showModel.getAuditoriumName().equalsIgnoreCase("East Hall")) {
                                        // this hall is numbered right to left, so columns sort descending
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    // Operands swapped: columns sort descending within a
                                                    // row. Row A with columns 1, 2, 10 becomes A10, A2,
                                                    // A1, while rows still sort ascending.
                                                    return Integer.valueOf(seat2.getColumnLabel()).compareTo(Integer.valueOf(seat1.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // No screen marker is made visible for this hall.
                                        scheme = new HallScheme(imageView, midTownEastHall(seatModels, seatId, false), MovieSeatActivity.this);

                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(midTownEastHall(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(midTownEastHall(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Cleared before the re-sort; refused picks then
                                                        // redraw from the list stored below.
                                                        isFirstSelectUnavailable = false;
                                                        // Must stay descending by column like the initial
                                                        // sort, or a redraw would give the builder the
                                                        // opposite order from the first build.
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat2.getColumnLabel()).compareTo(Integer.valueOf(seat1.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Redrawn before the fields are stored; the builder
                                                        // gets the callback's list directly.
                                                        scheme.setSeats(midTownEastHall(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        // Stored after the redraw; the later refused-pick
                                                        // redraw reads it.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        seats = selectedSeats;
                                                        // Also descending by column, for the same reason as
                                                        // the pick callback's sort.
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat2.getColumnLabel()).compareTo(Integer.valueOf(seat1.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }

                                                        // Redrawn from the sorted release response with the
                                                        // last picked seat id and false.
                                                        scheme.setSeats(midTownEastHall(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });

                                    }
                                }
                                // The other hall of the same theatre, also matched ignoring case.
                                if (showModel.getThreaterName().equalsIgnoreCase("Mid Town Galleria (Newroad, Pokhara)")) {
                                    if (showModel.getAuditoriumName().equalsIgnoreCase("West Hall")) {
                                        // This hall sorts columns ascending, unlike its sibling;
                                        // only the East Hall block reverses the column order.
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Built with midTownWestHall; no screen marker is made
                                        // visible.
                                        scheme = new HallScheme(imageView, midTownWestHall(seatModels, seatId, false), MovieSeatActivity.this);

                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(midTownWestHall(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(midTownWestHall(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Cleared before the sort; refused picks from now on
                                                        // redraw from seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Redraw uses midTownWestHall with the
                                                        // ascending-sorted list.
                                                        scheme.setSeats(midTownWestHall(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        seats = selectedSeats;
                                                        // Ascending again, matching the initial build of
                                                        // this hall.
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Redrawn with the last picked seat id and false.
                                                        scheme.setSeats(midTownWestHall(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });

                                    }
                                }
                            }).execute();
                        } else {
                            // every other price level is treated as the premium ticket type
                            premiumPriceLevel = tickets.getPriceLevel();
                            // Premium price, later passed to Integer.parseInt, so it must be a
                            // plain whole-number string.
                            premiumPrice = tickets.getPrice();
                            // Premium ticket type id; premium seat loads and premium picks send
                            // this instead of ticketTypeId.
                            premiumTicketTypeId = tickets.getTicketTypeId();
                            premiumAvailable = tickets.getAvailable();
                            // Overwrites the shown price level with the premium one; the loop
                            // order decides the final label.
                            commonPricetLevel = premiumPriceLevel;

                            // Seat request for the premium ticket type. It shares sId,
                            // previousList and scheme with the standard path.
                            new SeatInfoAPI(MovieSeatActivity.this, showModel.getShowId(), premiumTicketTypeId, (seatModels, sessionId) -> {
                                sId = sessionId;
                                previousList = seatModels;
                                // Starts the countdown again on this response.
                                countDownTimer.start();
                                isFirstSelectUnavailable = true;
                                // Only these two halls have premium seat maps. A premium ticket
                                // type for any other hall loads seat data but builds no map.
                                if (showModel.getThreaterName().equals("Qs Cinemas (Durbar Marg, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Audi 2 Qs Premium")) {
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Built with qsAudit1Premium from the sorted list; the
                                        // seat id is null on this first build.
                                        scheme = new HallScheme(imageView, qsAudit1Premium(seatModels, seatId, false), MovieSeatActivity.this);
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                // Premium picks send premiumTicketTypeId, not the
                                                // standard id.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), premiumTicketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            // A refused first pick redraws from the initial
                                                            // premium load.
                                                            scheme.setSeats(qsAudit1Premium(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(qsAudit1Premium(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Cleared so later refusals redraw from the accepted
                                                        // list.
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        scheme.setSeats(qsAudit1Premium(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        // Premium total uses premiumPrice: two seats at
                                                        // "500" gives "1000".
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(premiumPrice));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Same field the bare name seats refers to in the
                                                        // other blocks.
                                                        MovieSeatActivity.this.seats = selectedSeats;
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Recomputed with the premium unit price from the
                                                        // remaining held seats.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.premiumPrice));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Redraw with the last picked seat id and false.
                                                        scheme.setSeats(qsAudit1Premium(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });

                                    }
                                }
                                // Premium map for the same hall that the standard path can also
                                // build. It uses the same builder but a different ticket type id
                                // on picks.
                                if (showModel.getThreaterName().contains("FCube Cinemas (Chabhil, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Cube 3")) {
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Initial premium map for this hall, built with
                                        // fcubeCube3.
                                        scheme = new HallScheme(imageView, fcubeCube3(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Top screen marker, as in the standard build of this
                                        // hall.
                                        topScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                seatId = String.valueOf(i);
                                                // Premium ticket type id for picks in this hall.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), premiumTicketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(fcubeCube3(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(fcubeCube3(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        Collections.sort(seatsList, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        // Redraw after an accepted premium pick, with false.
                                                        scheme.setSeats(fcubeCube3(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        // Cleared after the redraw here; a later refusal
                                                        // takes the non-first path.
                                                        isFirstSelectUnavailable = false;
                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        // Premium unit price times held count.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(premiumPrice));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Field assignment from the release response.
                                                        seats = selectedSeats;
                                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                                            @Override
                                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                                if (result == 0) {
                                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                                }
                                                                return result;
                                                            }
                                                        });
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Remaining held seats times premium price; zero
                                                        // seats gives "0".
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.premiumPrice));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Redrawn from the release response with the last
                                                        // picked seat id and false.
                                                        scheme.setSeats(fcubeCube3(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                            }).execute();
                        }
                    }
                    // Set right after the loop, from the last price level processed. With an empty
                    // ticket list, commonPricetLevel is still null and string concatenation shows
                    // the text "null".
                    movieTime.setText(Utility.formatDate(showModel.getDateTime()) + ", " + Utils.timeConverter(showModel.getDateTime()).toUpperCase() + " | " + commonPricetLevel);

                }
            }).execute();
        } catch (Exception e) {
            // Exceptions thrown while building or starting the show-info request are only printed;
            // the screen then stays without a seat map or show line.
            e.printStackTrace();
        }

    }
}
