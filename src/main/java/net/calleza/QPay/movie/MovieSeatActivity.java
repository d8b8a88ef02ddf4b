/*
 * Drives seat booking for a stored show: onCreate fetches its ticket types, and each type's seat
 * request returns seat models plus the session id kept in sId. Theatre and auditorium names pick a
 * grid builder whose Seat matrix feeds a HallScheme; its SeatListener sends select and unselect
 * calls under sId and redraws from each reply. Replies refresh seatInfoBuilder, seats, the ticket
 * count and the total in the payment layout. A CountDownTimer started with the seat list bounds
 * the hold; expiry or a confirmed back press with held seats runs UnSelectAllSeatsAPI before
 * finish(). Proceed runs CheckRewardAPI, then opens a BillPayListSheet.
 */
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
import java.lang.reflect.Array;
import android.os.Bundle;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.Utils.Utility;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import java.util.Collections;
import java.util.Comparator;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.SeatListener;
import net.calleza.QPay.movie.api.MovieShowInfoAPI;
import net.calleza.QPay.movie.api.SeatInfoAPI;
import net.calleza.QPay.movie.api.SelectedSeatAPI;

/**
 * Seat-picking screen for one show. The seat hold is timed by setCountDownTimer, and the shown
 * close paths with held seats release them through UnSelectAllSeatsAPI before calling finish().
 *
 * Movie seat screen. Builds the seat grids for the hall layouts, mapping each returned seat
 * model onto a position and status in the grid.
 *
 * Seat selection screen for a movie show: builds the seat map of the chosen
 * cinema hall, connects seat picking and unpicking to the booking calls, and
 * shows the price and ticket details for the chosen show.
 */
public class MovieSeatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created unstarted in onCreate for countDownMillis, started by each seat-list reply, and
     * replaced by a longer timer on the first proceed tap; onDestroy and stopCountDownTime cancel
     * whichever instance the field holds at that moment.
     */
    CountDownTimer countDownTimer;
    /**
     * Session id handed back with the seat list. Every select, unselect and unselect-all request
     * sends it, and onClick passes it in the bundle under "cell_number"; it stays null until a
     * seat-list reply arrives.
     */
    private String sId;

    /**
     * Length of the first hold in milliseconds, set in onCreate to 1000 * 60 * 6 = 360000, that is
     * six minutes.
     */
    long countDownMillis;
    /**
     * Label such as "1 Ticket" or "3 Tickets", rebuilt from seats.size() after every select or
     * unselect reply, shown in ticketsTitle and passed as "total_seats".
     */
    private String numberOfTickets;
    /**
     * Seat count times the unit price as a decimal string, e.g. 2 seats at "300" gives "600".
     * CheckRewardAPI and the bundle's "money" entry read it; it is null until the first successful
     * select.
     */
    private String totalAmount;
    /**
     * Sheet opened by the last proceed tap; the next tap removes it from the fragment manager
     * before showing a fresh one.
     */
    private BillPayListSheet billPayListSheet = null;
    /**
     * Holds the seat labels, ticket count, total and proceed button. Select replies show it, and
     * an unselect reply that leaves no held seat hides it again.
     */
    private RelativeLayout paymentLayout;

    /**
     * Receives the mm:ss countdown from onTick and the expiry text from onFinish.
     */
    private TextView timerTextView;

    /**
     * Set on the first onTick and not cleared anywhere in this class, so stopCountDownTime cancels
     * only once the timer has ticked at least once.
     */
    private boolean isTimeRunning = false;
    /**
     * Time left at the latest tick. onClick adds 30000 ms to it for the replacement timer; it is
     * still 0 if no tick has run yet.
     */
    long remainingMillis;
    /**
     * Seat ids the server reports as held, replaced by each select or unselect reply; its size is
     * both the ticket count and the multiplier for the total.
     */
    private ArrayList<String> seats;
    /**
     * Full seat list from the latest successful select, already sorted into grid order. A select
     * refused after that redraws from it.
     */
    private ArrayList<SeatModel> seatsList;
    /**
     * Seat list from the seat-list reply. It is the same list object the matching hall block then
     * sorts in place, so it is already in grid order when a refused first select redraws from it.
     */
    private ArrayList<SeatModel> previousList;
    /**
     * Show read from GeneralPref. It supplies the show id for every request, the theatre and
     * auditorium names that pick the grid builder, and the date-time used for the labels and the
     * bundle.
     */
    private ShowModel showModel;
    /**
     * Unit price of the standard ticket type as a string. Totals pass it through Integer.parseInt,
     * so a value with a decimal point would throw NumberFormatException.
     */
    private String price;
    /**
     * Price level of the last ticket the onCreate loop handled, standard or premium; it is
     * appended to the date and time line.
     */
    private String commonPricetLevel;
    /**
     * Standard ticket's price level, copied into commonPricetLevel as soon as it is read.
     */
    private String priceLevel;
    /**
     * Unit price of the premium ticket type; the premium branches multiply the held-seat count by
     * it through Integer.parseInt.
     */
    private String premiumPrice;
    /**
     * Premium ticket's price level, copied into commonPricetLevel as soon as it is read.
     */
    private String premiumPriceLevel;
    /**
     * In onFinish, true means seats are held under sId and must be released before the screen
     * closes, while false closes it straight away. audi1 takes its own hasSeat parameter, which
     * shadows this field.
     *
     * Decides whether back asks for confirmation before ending the booking.
     *
     * True while the server reports at least one held seat.
     */
    private boolean hasSeat = false;
    /**
     * Chooses the list a refused select redraws from: true from each seat-list reply until a
     * select succeeds, so previousList is used while seatsList may still be null; after that
     * seatsList is used.
     */
    private boolean isFirstSelectUnavailable = false;
    /**
     * Limits the timer extension in onClick to the first proceed tap; later taps reuse the timer
     * already extended.
     */
    private boolean isAdded = false;
    private String available;
    private String premiumAvailable;
    /**
     * Ticket type id sent with the premium seat-list request and with every select in the premium
     * branches.
     */
    private String premiumTicketTypeId;
    /**
     * Ticket type id sent with the standard seat-list request and with every select in the
     * standard branches.
     */
    private String ticketTypeId;
    /**
     * Shows seatInfoBuilder, the space-separated labels of the seats held from this screen.
     */
    private TextView seatTextView;
    /**
     * Shows the total prefixed with "NPR ".
     */
    private TextView totalTicketsPriceTextView;
    private View view;
    /**
     * Shows numberOfTickets, the singular or plural ticket count.
     */
    private TextView ticketsTitle;
    /**
     * View the HallScheme draws into; each setSeats call passes it again along with the new
     * matrix.
     */
    private ZoomableImageView imageView;
    /**
     * Made visible by the hall blocks built with audi1, audi2, audi3, bsrAtom1, bsrAtom2, qsAudit1
     * and qsAudit1Premium; the two blocks whose names are compared with equalsIgnoreCase show no
     * screen image.
     */
    private AppCompatImageView bottomScreenImageView;
    /**
     * Made visible by the blocks that build with fcubeCube1, fcubeCube2 and fcubeCube3, including
     * the premium block that reuses fcubeCube3.
     */
    private AppCompatImageView topScreenImageView;
    private TextView topHallSceneName;
    private TextView bottomHallSceneName;
    /**
     * Created once per seat-list reply with the initial grid; later select and unselect replies
     * swap its grid through setSeats instead of creating a new scheme.
     */
    private HallScheme scheme;
    /**
     * Id of the last tapped seat, as a string. It is set before each select request so a refused
     * select can mark that seat, and unselect replies redraw with it. It is null before the first
     * tap, which the initial builds tolerate because their false-flag branch never reads it.
     */
    private String seatId;
    /**
     * Labels of the seats held from this screen, each as row plus column plus a space, e.g. "C7 D7
     * ". Select replies append, unselect replies remove through removeUnSelectedSeat, and onClick
     * sends the text as "seats".
     */
    private StringBuilder seatInfoBuilder;
    /**
     * Gets its click listener only inside a successful select reply, so it has no handler before
     * the first seat is held.
     */
    private Button proceedBttn;
    /**
     * Filled with the stored movie name in onCreate; onClick reads the text back for the bundle.
     */
    private TextView movieName;
    /**
     * Shows date, time and commonPricetLevel once the ticket-type reply has been handled.
     */
    private TextView movieTime;

    private BottomSheetDialogFragment bottomSheetDialogFragment;
    private BottomSheetBehavior sheetBehavior;


    /**
     * onCreate wires the views, builds the unstarted timer, then requests the show's ticket types;
     * seat loading, grid building and listener setup all happen in the reply callbacks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theatre);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = findViewById(R.id.title);
        textView.setText("Select Seat");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar arrow goes through onBackPressed, so it gets the same release-and-confirm
        // handling as the system back button.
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
        view = findViewById(R.id.bottom_sheet);
        // LayoutParams heights are in pixels, so this sets the bottom sheet view to 50 px, not 50
        // dp.
        view.getLayoutParams().height = 50;
        // 360000 ms; setCountDownTimer reads it a few lines below.
        countDownMillis = 1000 * 60 * 6;
        sheetBehavior = BottomSheetBehavior.from(view);
        imageView.setZoomByDoubleTap(false);
        // Show stored earlier in GeneralPref. If it is null, getShowId below throws, and the catch
        // at the end of onCreate only prints the stack trace.
        showModel = GeneralPref.getMoviePref(this);

        // Movie name also comes from GeneralPref rather than from showModel.
        movieName.setText(GeneralPref.getMovienamePref(this));
        // Starts empty; only select replies add labels to it.
        seatInfoBuilder = new StringBuilder();
        // Built here but started only when a seat list arrives, so the countdown does not run
        // while ticket types and seats load.
        countDownTimer = setCountDownTimer(countDownMillis);

        try {
            // Fetches the show's ticket types. In the reply, every ticket type except one skipped
            // level starts its own seat-list request.
            new MovieShowInfoAPI(this, showModel.getShowId(), new MovieShowInfoAPI.OnShowInfo() {
                @Override
                public void getShowInfo(ArrayList<Tickets> ticketsList) {
                    // Each ticket is skipped, treated as standard, or sent to the premium else
                    // branch. Every ticket that is not skipped starts its own SeatInfoAPI request,
                    // and each such reply assigns sId, previousList and scheme when it returns.
                    for (Tickets tickets : ticketsList) {
                        // This level gets no seat request and leaves both the standard and the
                        // premium price fields untouched.
                        if (tickets.getPriceLevel().equalsIgnoreCase("Cube 3 Premium")) {
                            continue;
                        }
                        // Levels named here use the standard fields and the standard hall blocks.
                        // equalsIgnoreCase means case differences in the server's level names
                        // still match.
                        if (tickets.getPriceLevel().equalsIgnoreCase("Platinum")
                                || tickets.getPriceLevel().equalsIgnoreCase("Cube 1 GOLD")
                                || tickets.getPriceLevel().equalsIgnoreCase("Cube 2 GOLD")
                                || tickets.getPriceLevel().equalsIgnoreCase("Cube 3 Platinum")
                                || tickets.getPriceLevel().equalsIgnoreCase("East Section")
                                || tickets.getPriceLevel().equalsIgnoreCase("West Section")) {
                            // These five assignments run for each standard ticket, so a later
                            // standard ticket in the same list overwrites them.
                            priceLevel = tickets.getPriceLevel();
                            price = tickets.getPrice();
                            ticketTypeId = tickets.getTicketTypeId();
                            available = tickets.getAvailable();
                            commonPricetLevel = priceLevel;

                            // Seat-list request for the standard ticket type. The lambda receives
                            // the seat models and the session id, and every standard hall block
                            // below runs inside it.
                            new SeatInfoAPI(MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, (seatModels, sessionId) -> {
                                // Stored first, because every select and unselect in the listeners
                                // below reads sId at tap time.
                                sId = sessionId;
                                // Same list object as seatModels, so the in-place sort in the
                                // matching hall block also orders previousList.
                                previousList = seatModels;
                                // The hold countdown starts only now, once the seats are known.
                                countDownTimer.start();
                                // No select has succeeded on this list yet, so a refused tap
                                // redraws from previousList.
                                isFirstSelectUnavailable = true;
                                // The theatre and auditorium pairs tested by these separate if
                                // blocks all differ in auditorium name, so at most one block runs
                                // per reply; a show matching none gets no HallScheme and no seat
                                // listener.
                                if (showModel.getThreaterName().equals("BSR Movies (Gongabu, Kathmandu)")) {
                                    // Auditorium compared with equals, so case and spacing must
                                    // match exactly.
                                    if (showModel.getAuditoriumName().equals("Atmos 1")) {
                                        // Orders seats by row label ignoring case, then by column
                                        // label as a number, so "9" comes before "10", which
                                        // string order would reverse. A non-integer column label
                                        // makes Integer.valueOf throw NumberFormatException. The
                                        // builders read the list in exactly this row-major order.
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    // Integer comparison of the parsed column labels;
                                                    // equal rows fall through to this tie-break.
                                                    return Integer.valueOf(seat1.getColumnLabel()).compareTo(Integer.valueOf(seat2.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Initial grid with the false flag, so no seat is forced
                                        // to UNAVAILABLE; seatId is still null here and that
                                        // branch does not read it. bsrAtom1 needs at least 192
                                        // models.
                                        scheme = new HallScheme(imageView, bsrAtom1(seatModels, seatId, false), MovieSeatActivity.this);
                                        // This hall shows the bottom screen image.
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        // One listener per scheme. selectSeat and unSelectSeat
                                        // each send a single request and change the grid only from
                                        // its reply.
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Stored before the request so both callbacks, and
                                                // later unselect redraws, know which seat was tapped
                                                // last.
                                                seatId = String.valueOf(i);
                                                // Asks the server to hold seat i under sId for the
                                                // standard ticket type; the two callbacks below
                                                // handle refusal and success.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Server refused the tap. Redraws with the true flag
                                                        // so the tapped seat shows UNAVAILABLE, from
                                                        // previousList while no select has succeeded and
                                                        // from seatsList after. hasSeat, seats, the labels
                                                        // and the total are left as they were, so the
                                                        // payment layout still shows the earlier selection.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(bsrAtom1(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(bsrAtom1(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        // The toast is the only message about the refusal;
                                                        // the grid change above is the other visible effect.
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // From now on a refused select redraws from
                                                        // seatsList, which is assigned a few lines below.
                                                        isFirstSelectUnavailable = false;
                                                        // The reply list is sorted with the same comparator
                                                        // as the initial list, so every seat lands on the
                                                        // same grid cell as before.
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
                                                        // Redraws from the sorted reply with the false flag,
                                                        // so every seat shows exactly the status the server
                                                        // sent.
                                                        scheme.setSeats(bsrAtom1(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        // At least the tapped seat is now held, so back and
                                                        // timer expiry must release seats before closing.
                                                        hasSeat = true;
                                                        // Replaces the held-id list wholesale with the
                                                        // server's version rather than adding i to it.
                                                        MovieSeatActivity.this.seats = seats;
                                                        // Kept so a later refused select can redraw from the
                                                        // last known good state.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Appends only the tapped seat's label, and only if
                                                        // the reply marks it "Selected", e.g. row "C",
                                                        // column "7" adds "C7 ". Other held seats were
                                                        // appended by their own taps.
                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Singular for exactly one seat, plural otherwise.
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        // Held-seat count times the standard price, e.g. 4
                                                        // seats at "250" gives "1000".
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        // hasSeat was set true a few lines up, so this block
                                                        // runs after every successful select.
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            // Total is shown with the "NPR " prefix; the raw
                                                            // number stays in totalAmount for the bundle.
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            // Setting the same listener on every success
                                                            // replaces the previous one, so a tap still triggers
                                                            // one onClick.
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                String seatId = String.valueOf(i);
                                                // Asks the server to release seat i under sId; the
                                                // reply carries the full seat list and the ids still
                                                // held.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Writes the field, since the callback's own
                                                        // parameters have other names.
                                                        seats = selectedSeats;
                                                        // Sorted before the label search here; the search
                                                        // goes by id, so the order does not affect which
                                                        // label is removed.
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
                                                        // Finds the released seat in the reply by id and
                                                        // removes its label from seatInfoBuilder.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                // Label built exactly as on select, row plus column
                                                                // plus a space, so the search matches the text that
                                                                // was appended.
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Count can now be zero, which takes the plural
                                                        // branch and reads "0 Tickets".
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Recomputed from the remaining held count, e.g. 2
                                                        // seats left at "250" gives "500"; no seats left
                                                        // gives "0".
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));

                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        // This second setText replaces the unprefixed one
                                                        // just above, so the view ends with the "NPR " form.
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // No seats left hides the payment layout and clears
                                                        // hasSeat, so back and timer expiry then close
                                                        // without calling the release service.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Redraws with the field seatId and the false flag,
                                                        // so the last selected seat is not forced to
                                                        // UNAVAILABLE.
                                                        scheme.setSeats(bsrAtom1(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // Same flow as the block above for the theatre's second
                                // auditorium, with bsrAtom2 as the builder.
                                if (showModel.getThreaterName().equals("BSR Movies (Gongabu, Kathmandu)")) {
                                    if (showModel.getAuditoriumName().equals("Atmos 2")) {
                                        // Same row-then-numeric-column order, which bsrAtom2
                                        // expects.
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
                                        // bsrAtom2 reads 15 seats per row for 12 rows, 180 models,
                                        // with no size check.
                                        scheme = new HallScheme(imageView, bsrAtom2(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Also shows the bottom screen image.
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Last tapped id, kept for the refusal redraw and
                                                // for later unselect redraws.
                                                seatId = String.valueOf(i);
                                                // Select request with the standard ticket type id
                                                // and the session from the seat-list reply.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal redraw: previousList before the first
                                                        // success, seatsList after; the tapped seat is
                                                        // forced UNAVAILABLE.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(bsrAtom2(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(bsrAtom2(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        // Nothing else about the held state changes on
                                                        // refusal.
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Sorted first so the stored seatsList and the
                                                        // redraw both use grid order.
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
                                                        // Set after sorting here; it only matters for the
                                                        // next refusal, so its position in this callback
                                                        // changes nothing.
                                                        isFirstSelectUnavailable = false;
                                                        // Stored before the redraw; a later refusal redraws
                                                        // from it.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        scheme.setSeats(bsrAtom2(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        // The successful reply means at least one seat is
                                                        // held.
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        // Adds the tapped seat's label when the reply shows
                                                        // it as "Selected".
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
                                                        // Standard unit price times held count, e.g. 3 seats
                                                        // at "400" gives "1200".
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            // Proceed becomes active once a select has
                                                            // succeeded.
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                // Shadows the field; the field still names the last
                                                // selected seat.
                                                String seatId = String.valueOf(i);
                                                // Release request for seat i under the current
                                                // session.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Held ids now come from the release reply.
                                                        seats = selectedSeats;
                                                        // Sorted before the label removal and the redraw.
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
                                                        // Label removal keyed on the released seat's id.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Ticket text from the new held count.
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Total from the remaining count and the standard
                                                        // price.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        // Overwritten on the next line by the prefixed text.
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Hides the payment layout and clears hasSeat when
                                                        // the release leaves nothing held.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Redraw with the false flag and the field seatId.
                                                        scheme.setSeats(bsrAtom2(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });

                                    }
                                }
                                // Theatre compared with equals, so both names must match exactly,
                                // including case.
                                if (showModel.getThreaterName().equals("Qs Cinemas (Durbar Marg, Kathmandu)")) {
                                    // This block draws with qsAudit1, which reads 14 seats per row
                                    // for 13 rows, 182 models, with no size check.
                                    if (showModel.getAuditoriumName().equals("Audi 1 Qs Audi")) {
                                        // Initial list put into row-major grid order before
                                        // qsAudit1 reads it.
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
                                        // Initial grid with the false flag; the null seatId is not
                                        // read there.
                                        scheme = new HallScheme(imageView, qsAudit1(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Shows the bottom screen image for this hall.
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Saved before the request so the refusal callback
                                                // can mark this seat.
                                                seatId = String.valueOf(i);
                                                // Standard ticket type id, same as the seat-list
                                                // request that built this grid.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal redraw from the list matching the current
                                                        // state: initial list before any success, last reply
                                                        // after.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(qsAudit1(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(qsAudit1(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        // Refusal leaves the labels, count and total
                                                        // unchanged.
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Reply sorted first so grid cells line up with the
                                                        // initial build.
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
                                                        // Later refusals now use seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        // Saved as the last good list for refusal redraws.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Server statuses drawn as sent.
                                                        scheme.setSeats(qsAudit1(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        // Marks that seats are held for back and expiry
                                                        // handling.
                                                        hasSeat = true;
                                                        // Replaced wholesale by the server's held-id list.
                                                        MovieSeatActivity.this.seats = seats;
                                                        // Only the tapped seat's label is added, and only
                                                        // when its status is "Selected".
                                                        for (int j = 0; j < seatsList.size(); j++) {
                                                            if (seatsList.get(j).getSeatId().equals(String.valueOf(i)) && seatsList.get(j).getSeatStatus().equals("Selected")) {
                                                                seatInfoBuilder.append(seatsList.get(j).getRowLabel() + seatsList.get(j).getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Singular only for one seat.
                                                        if (MovieSeatActivity.this.seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(MovieSeatActivity.this.seats.size() + " Tickets");
                                                        }
                                                        // Held count times the standard price as a string.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(price));
                                                        // Always true here, since hasSeat was set just
                                                        // above.
                                                        if (hasSeat) {
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                            seatTextView.setText(seatInfoBuilder.toString());
                                                            totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                            ticketsTitle.setText(numberOfTickets);
                                                            // Proceed handler attached on each success.
                                                            proceedBttn.setOnClickListener(MovieSeatActivity.this);
                                                        }

                                                    }
                                                }).execute();
                                            }

                                            @Override
                                            public void unSelectSeat(int i) {
                                                // Local id for the label search; the field keeps the
                                                // last selected seat.
                                                String seatId = String.valueOf(i);
                                                // Release request under the current session id.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // In this block the reply is sorted after the labels
                                                        // are removed; the removal goes by id, so it does
                                                        // not depend on order.
                                                        seats = selectedSeats;

                                                        // Looks up the released seat by id to build its
                                                        // label.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                // Deletes the first matching label from
                                                                // seatInfoBuilder; an absent label leaves it
                                                                // unchanged.
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Ticket text from the remaining held count.
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Standard price times remaining count; zero seats
                                                        // gives "0".
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        // Shows the remaining labels, which may be empty.
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Payment layout and hasSeat follow whether any seat
                                                        // is still held.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            // With nothing held, back and expiry close without
                                                            // calling the release service.
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Sorted now, before the redraw, because qsAudit1
                                                        // reads the list in row-major order.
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
                                                        // Redraw with the false flag; the field seatId is
                                                        // not forced to UNAVAILABLE.
                                                        scheme.setSeats(qsAudit1(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // contains rather than equals, so any theatre name that includes
                                // this text matches this block and the next two.
                                if (showModel.getThreaterName().contains("FCube Cinemas (Chabhil, Kathmandu)")) {
                                    // Auditorium compared exactly; fcubeCube1 needs 16 seats per
                                    // row for 13 rows, 208 models, with no size check.
                                    if (showModel.getAuditoriumName().equals("Cube 1")) {
                                        // Row then numeric column order, which fcubeCube1 reads
                                        // row by row.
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
                                        // Initial build; the false flag means seatId is not read.
                                        scheme = new HallScheme(imageView, fcubeCube1(seatModels, seatId, false), MovieSeatActivity.this);
                                        // This hall family shows the top screen image instead of
                                        // the bottom one.
                                        topScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Remembered so a refusal can mark this seat
                                                // UNAVAILABLE.
                                                seatId = String.valueOf(i);
                                                // Select with the standard ticket type.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal redraw from previousList until a select
                                                        // has succeeded, then from seatsList.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(fcubeCube1(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(fcubeCube1(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Sorted before being stored and drawn.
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
                                                        // Refusals after this point use seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        // Last good list, kept for refusal redraws.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Draws the server's statuses as sent.
                                                        scheme.setSeats(fcubeCube1(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        // Adds the tapped seat's label if the server marks
                                                        // it "Selected".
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
                                                        // Standard price times held count, e.g. 2 seats at
                                                        // "350" gives "700".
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
                                                // Local tapped id; the field seatId stays as the
                                                // last selected seat.
                                                String seatId = String.valueOf(i);
                                                // Release request for seat i under sId.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Held ids from the release reply.
                                                        seats = selectedSeats;

                                                        // Removal by id, before the list is sorted in this
                                                        // block.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Ticket text recomputed from the new count.
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Total recomputed with the standard price.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Shows or hides the payment layout and sets hasSeat
                                                        // to match.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Sorted only now, just before fcubeCube1 reads it
                                                        // in grid order.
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
                                                        // Redraw with the false flag using the field seatId.
                                                        scheme.setSeats(fcubeCube1(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // Second auditorium of the theatre matched with contains;
                                // fcubeCube2 reads 14 seats per row for 14 rows, 196 models,
                                // without a size check.
                                if (showModel.getThreaterName().contains("FCube Cinemas (Chabhil, Kathmandu)")) {
                                    // Exact auditorium comparison.
                                    if (showModel.getAuditoriumName().equals("Cube 2")) {
                                        // Same numeric-column order as the other standard blocks.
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
                                        // Initial fcubeCube2 grid with nothing forced to
                                        // UNAVAILABLE.
                                        scheme = new HallScheme(imageView, fcubeCube2(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Top screen image, as for the other fcubeCube layouts.
                                        topScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Stored before the request for the refusal redraw.
                                                seatId = String.valueOf(i);
                                                // Select with the standard ticket type id.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal: redraw with the tapped seat forced
                                                        // UNAVAILABLE, from the list matching the current
                                                        // state.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(fcubeCube2(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(fcubeCube2(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Reply sorted into grid order.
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
                                                        // Later refusals redraw from seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        // Kept as the last good state.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Statuses drawn as the server sent them.
                                                        scheme.setSeats(fcubeCube2(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        // Appends the tapped seat's label only when the
                                                        // server reports it "Selected".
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
                                                        // Held count times the standard price.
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
                                                // Shadows the field for the label search only.
                                                String seatId = String.valueOf(i);
                                                // Release call for seat i.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Field updated from the release reply.
                                                        seats = selectedSeats;

                                                        // Label removal by seat id.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Count text from the new held count.
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Standard-price total for the remaining seats.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // No seats left hides the payment layout and clears
                                                        // hasSeat.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Sorted before the redraw so fcubeCube2 reads it
                                                        // row by row.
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
                                                        // Redraw with the false flag and the last selected
                                                        // id.
                                                        scheme.setSeats(fcubeCube2(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // Third auditorium of the theatre matched with contains, for the
                                // standard ticket type; fcubeCube3 reads 18 seats per row for 11
                                // rows, 198 models.
                                if (showModel.getThreaterName().contains("FCube Cinemas (Chabhil, Kathmandu)")) {
                                    // The premium branch has its own block for this same
                                    // auditorium.
                                    if (showModel.getAuditoriumName().equals("Cube 3")) {
                                        // Same ascending row and column order.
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
                                        // Initial fcubeCube3 grid.
                                        scheme = new HallScheme(imageView, fcubeCube3(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Top screen image for this layout.
                                        topScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Saved for the refusal and unselect redraws.
                                                seatId = String.valueOf(i);
                                                // Select with the standard ticket type id.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal redraw chooses the list by
                                                        // isFirstSelectUnavailable.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(fcubeCube3(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(fcubeCube3(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Reply sorted first.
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
                                                        // Refusals after a success use seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        // Stored as the last good list.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Redraw with server statuses.
                                                        scheme.setSeats(fcubeCube3(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        // Label of the tapped seat when marked "Selected".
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
                                                        // Total from the held count and the standard price.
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
                                                // Local id for the label search.
                                                String seatId = String.valueOf(i);
                                                // Release request under sId.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Held ids now follow the release reply.
                                                        seats = selectedSeats;

                                                        // Removes the released seat's label by id.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Ticket text from the remaining count.
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Standard-price total for the remaining seats.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Payment layout and hasSeat follow the remaining
                                                        // count.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Sorted just before the redraw.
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
                                                        // Redraw with the false flag.
                                                        scheme.setSeats(fcubeCube3(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // contains on the theatre name; this block and the next two share
                                // it and differ by auditorium.
                                if (showModel.getThreaterName().contains("Big Movies (Kamal Pokhari, Kathmandu)")) {
                                    // audi1 checks the list size, so a short list leaves trailing
                                    // cells BUSY instead of throwing.
                                    if (showModel.getAuditoriumName().equals("Audi 1")) {
                                        // Same row and numeric column order that audi1 reads row
                                        // by row.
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
                                        // audi1's third parameter is passed false, so no seat is
                                        // forced UNAVAILABLE in the initial build.
                                        scheme = new HallScheme(imageView, audi1(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Bottom screen image for this hall.
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Saved so the refusal redraw can mark this seat.
                                                seatId = String.valueOf(i);
                                                // Select with the standard ticket type.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal redraw with audi1's true branch, which
                                                        // forces the tapped seat UNAVAILABLE.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(audi1(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(audi1(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Reply sorted into grid order.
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
                                                        // Refusals now use seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        // Last good list.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Redraw with the server's statuses.
                                                        scheme.setSeats(audi1(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        // Only the tapped seat's label is appended, and only
                                                        // if "Selected".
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
                                                        // Held count times the standard price.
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
                                                // Local id for the label search.
                                                String seatId = String.valueOf(i);
                                                // Release request for seat i.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Held ids from the reply.
                                                        seats = selectedSeats;
                                                        // Label removal by id, before the sort in this
                                                        // block.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            // Plain string concatenation; the text matches the
                                                            // String.valueOf form used elsewhere.
                                                            numberOfTickets = seats.size() + " Ticket";
                                                        } else {
                                                            numberOfTickets = seats.size() + " Tickets";
                                                        }
                                                        // Standard-price total of the remaining seats.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Shows or hides the payment layout by the remaining
                                                        // count.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Sorted before audi1 reads it.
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
                                                        // Redraw with the false flag.
                                                        scheme.setSeats(audi1(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // Second auditorium of the same theatre; audi2 also guards on the
                                // list size.
                                if (showModel.getThreaterName().contains("Big Movies (Kamal Pokhari, Kathmandu)")) {
                                    // Exact auditorium comparison.
                                    if (showModel.getAuditoriumName().equals("Audi 2")) {
                                        // Row then numeric column order.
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
                                        // Initial audi2 grid with no seat forced UNAVAILABLE.
                                        scheme = new HallScheme(imageView, audi2(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Bottom screen image for this hall.
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Saved for the refusal redraw.
                                                seatId = String.valueOf(i);
                                                // Standard ticket type id.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal: tapped seat forced UNAVAILABLE through
                                                        // audi2's true branch.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(audi2(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(audi2(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Reply sorted into grid order.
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
                                                        // Refusals now use seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        scheme.setSeats(audi2(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        // Appends the tapped seat's label when "Selected".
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
                                                        // Standard-price total.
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
                                                // Local id for the label search.
                                                String seatId = String.valueOf(i);
                                                // Release request under sId.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Held ids from the reply.
                                                        seats = selectedSeats;
                                                        // Label removal by id.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            // Plain concatenation gives the same text as the
                                                            // String.valueOf form.
                                                            numberOfTickets = seats.size() + " Ticket";
                                                        } else {
                                                            numberOfTickets = seats.size() + " Tickets";
                                                        }
                                                        // Total for the remaining seats.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Payment layout shown only while seats remain.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Sorted before the redraw.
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
                                                        // Redraw with the false flag.
                                                        scheme.setSeats(audi2(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }

                                // Third auditorium of the same theatre, built by audi3, which
                                // guards on the list size.
                                if (showModel.getThreaterName().contains("Big Movies (Kamal Pokhari, Kathmandu)")) {
                                    // Exact auditorium comparison.
                                    if (showModel.getAuditoriumName().equals("Audi 3")) {
                                        // Same ascending sort.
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
                                        // Initial audi3 grid.
                                        scheme = new HallScheme(imageView, audi3(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Bottom screen image.
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Saved for the refusal and unselect redraws.
                                                seatId = String.valueOf(i);
                                                // Select with the standard ticket type.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal redraw with audi3's true branch.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(audi3(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(audi3(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Reply sorted into grid order.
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
                                                        // Refusals now use seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        scheme.setSeats(audi3(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;

                                                        // Tapped seat's label appended when "Selected".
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
                                                        // Standard-price total.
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
                                                // Local id for the label search.
                                                String seatId = String.valueOf(i);
                                                // Release request under sId.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Held ids from the reply.
                                                        seats = selectedSeats;
                                                        // Label removal by id.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = seats.size() + " Ticket";
                                                        } else {
                                                            numberOfTickets = seats.size() + " Tickets";
                                                        }
                                                        // Total for the remaining seats.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Payment layout and hasSeat follow the remaining
                                                        // count.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Sorted before audi3 reads it.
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
                                                        // Redraw with the false flag.
                                                        scheme.setSeats(audi3(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });
                                    }
                                }
                                // equalsIgnoreCase on both names; this block and the next show no
                                // screen image.
                                if (showModel.getThreaterName().equalsIgnoreCase("Mid Town Galleria (Newroad, Pokhara)")) {
                                    // midTownEastHall reads 179 models with no size check.
                                    if (showModel.getAuditoriumName().equalsIgnoreCase("East Hall")) {
                                        // this hall is numbered right to left, so columns sort descending
                                        Collections.sort(seatModels, new Comparator<SeatModel>() {
                                            @Override
                                            public int compare(SeatModel seat1, SeatModel seat2) {
                                                int result = seat1.getRowLabel().compareToIgnoreCase(seat2.getRowLabel());
                                                if (result == 0) {
                                                    // Arguments swapped: seat2's column is compared with
                                                    // seat1's, so within a row 18 sorts before 17 and
                                                    // the first seat column of the grid gets the highest
                                                    // label.
                                                    return Integer.valueOf(seat2.getColumnLabel()).compareTo(Integer.valueOf(seat1.getColumnLabel()));
                                                }
                                                return result;
                                            }
                                        });
                                        // Initial grid from the descending-sorted list.
                                        scheme = new HallScheme(imageView, midTownEastHall(seatModels, seatId, false), MovieSeatActivity.this);

                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Saved for the refusal redraw.
                                                seatId = String.valueOf(i);
                                                // Select with the standard ticket type.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal redraw through midTownEastHall's true
                                                        // branch.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(midTownEastHall(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(midTownEastHall(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Later refusals use seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        // The reply uses the same descending column order as
                                                        // the initial list, so each seat keeps its grid cell
                                                        // between redraws.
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
                                                        // Redraw with the server's statuses.
                                                        scheme.setSeats(midTownEastHall(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        // Stored after the redraw; both come from the same
                                                        // reply.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Tapped seat's label appended when "Selected".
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
                                                        // Standard-price total.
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
                                                // Local id for the label search.
                                                String seatId = String.valueOf(i);
                                                // Release request under sId.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Held ids from the reply.
                                                        seats = selectedSeats;
                                                        // Descending column sort again, matching the initial
                                                        // build.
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
                                                        // Label removal by id.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Ticket text from the remaining count.
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Total for the remaining seats.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Payment layout shown only while seats remain.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }

                                                        // Redraw with the false flag from the
                                                        // descending-sorted list.
                                                        scheme.setSeats(midTownEastHall(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });

                                    }
                                }
                                // Case-insensitive name match for the second hall of the same
                                // theatre.
                                if (showModel.getThreaterName().equalsIgnoreCase("Mid Town Galleria (Newroad, Pokhara)")) {
                                    // Built with midTownWestHall and no screen image.
                                    if (showModel.getAuditoriumName().equalsIgnoreCase("West Hall")) {
                                        // This hall uses the ascending column order, unlike the
                                        // previous one.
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
                                        // Initial midTownWestHall grid.
                                        scheme = new HallScheme(imageView, midTownWestHall(seatModels, seatId, false), MovieSeatActivity.this);

                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Saved for the refusal redraw.
                                                seatId = String.valueOf(i);
                                                // Select with the standard ticket type.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), ticketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal redraw through midTownWestHall's true
                                                        // branch.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(midTownWestHall(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(midTownWestHall(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Later refusals use seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        // Ascending sort, matching the initial build.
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
                                                        // Redraw with the server's statuses.
                                                        scheme.setSeats(midTownWestHall(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        // Stored as the last good list.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Tapped seat's label appended when "Selected".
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
                                                        // Standard-price total.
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
                                                // Local id for the label search.
                                                String seatId = String.valueOf(i);
                                                // Release request under sId.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Held ids from the reply.
                                                        seats = selectedSeats;
                                                        // Ascending sort before the label removal and
                                                        // redraw.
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
                                                        // Label removal by id.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Ticket text from the remaining count.
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Total for the remaining seats.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.price));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Payment layout and hasSeat follow the remaining
                                                        // count.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Redraw with the false flag.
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
                            // These four fields are overwritten by each premium ticket in the
                            // list.
                            premiumPrice = tickets.getPrice();
                            premiumTicketTypeId = tickets.getTicketTypeId();
                            premiumAvailable = tickets.getAvailable();
                            // The premium level also feeds the date and time line if it is the
                            // last ticket handled.
                            commonPricetLevel = premiumPriceLevel;

                            // Premium seat-list request; its reply runs only the two premium hall
                            // blocks below, with premiumTicketTypeId in selects and premiumPrice
                            // in totals.
                            new SeatInfoAPI(MovieSeatActivity.this, showModel.getShowId(), premiumTicketTypeId, (seatModels, sessionId) -> {
                                // Session from the premium reply; it replaces any sId from a
                                // standard reply.
                                sId = sessionId;
                                // Same list object the block below sorts in place.
                                previousList = seatModels;
                                // Countdown starts when the premium seats arrive.
                                countDownTimer.start();
                                // No select has succeeded on this list yet.
                                isFirstSelectUnavailable = true;
                                // Exact theatre comparison, as in the standard block for the same
                                // theatre.
                                if (showModel.getThreaterName().equals("Qs Cinemas (Durbar Marg, Kathmandu)")) {
                                    // Premium auditorium built with qsAudit1Premium, which reads
                                    // 78 models with no size check.
                                    if (showModel.getAuditoriumName().equals("Audi 2 Qs Premium")) {
                                        // Row then numeric column order for the premium grid.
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
                                        // Initial premium grid with nothing forced UNAVAILABLE.
                                        scheme = new HallScheme(imageView, qsAudit1Premium(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Bottom screen image for this hall.
                                        bottomScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Saved for the refusal redraw.
                                                seatId = String.valueOf(i);
                                                // Select sent with the premium ticket type id.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), premiumTicketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal redraw through qsAudit1Premium's true
                                                        // branch.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(qsAudit1Premium(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(qsAudit1Premium(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Reply sorted into grid order.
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
                                                        // Later refusals use seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        // Stored as the last good list.
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Redraw with the server's statuses.
                                                        scheme.setSeats(qsAudit1Premium(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        // Tapped seat's label appended when "Selected".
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
                                                        // Total uses premiumPrice, e.g. 2 seats at "600"
                                                        // gives "1200".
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
                                                // Local id for the label search.
                                                String seatId = String.valueOf(i);
                                                // Release request under sId.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Assigns through MovieSeatActivity.this, the same
                                                        // field the other blocks write as seats.
                                                        MovieSeatActivity.this.seats = selectedSeats;
                                                        // Sorted before the label removal and redraw.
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
                                                        // Label removal by id.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Ticket text from the remaining count.
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Total for the remaining seats at the premium
                                                        // price.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.premiumPrice));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Payment layout and hasSeat follow the remaining
                                                        // count.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Redraw with the false flag.
                                                        scheme.setSeats(qsAudit1Premium(seatModels, MovieSeatActivity.this.seatId, false), MovieSeatActivity.this, imageView);
                                                    }
                                                }).execute();
                                            }
                                        });

                                    }
                                }
                                // Premium counterpart of the standard block for the same
                                // auditorium, matched with contains on the theatre name.
                                if (showModel.getThreaterName().contains("FCube Cinemas (Chabhil, Kathmandu)")) {
                                    // Reuses fcubeCube3; the ticket type id and the price used for
                                    // totals are the main differences from the standard block.
                                    if (showModel.getAuditoriumName().equals("Cube 3")) {
                                        // Same ascending order fcubeCube3 expects.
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
                                        // Initial premium grid for this auditorium.
                                        scheme = new HallScheme(imageView, fcubeCube3(seatModels, seatId, false), MovieSeatActivity.this);
                                        // Top screen image, as in the standard block.
                                        topScreenImageView.setVisibility(View.VISIBLE);
                                        scheme.setSeatListener(new SeatListener() {
                                            @Override
                                            public void selectSeat(int i) {
                                                // Saved for the refusal redraw.
                                                seatId = String.valueOf(i);
                                                // Select sent with the premium ticket type id.
                                                new SelectedSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, showModel.getShowId(), premiumTicketTypeId, new SelectedSeatAPI.OnSeatSelected() {
                                                    @Override
                                                    public void onSeatNotAvailable() {
                                                        // Refusal redraw through fcubeCube3's true branch.
                                                        if (isFirstSelectUnavailable) {
                                                            scheme.setSeats(fcubeCube3(previousList, seatId, true), MovieSeatActivity.this, imageView);
                                                        } else {
                                                            scheme.setSeats(fcubeCube3(seatsList, seatId, true), MovieSeatActivity.this, imageView);
                                                        }
                                                        Toast.makeText(MovieSeatActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSeatSelectedInfo(ArrayList<SeatModel> seatsList, ArrayList<String> seats) {
                                                        // Reply sorted into grid order.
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
                                                        // Drawn before seatsList is stored; both come from
                                                        // the same reply, so the order does not matter.
                                                        scheme.setSeats(fcubeCube3(seatsList, seatId, false), MovieSeatActivity.this, imageView);
                                                        hasSeat = true;
                                                        MovieSeatActivity.this.seats = seats;
                                                        // Later refusals use seatsList.
                                                        isFirstSelectUnavailable = false;
                                                        MovieSeatActivity.this.seatsList = seatsList;
                                                        // Tapped seat's label appended when "Selected".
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
                                                        // Held count times premiumPrice.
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
                                                // Local id for the label search.
                                                String seatId = String.valueOf(i);
                                                // Release request under sId.
                                                new UnSelectSeatAPI(sId, String.valueOf(i), MovieSeatActivity.this, new UnSelectSeatAPI.UnSelecteSeat() {
                                                    @Override
                                                    public void unSelectSeat(ArrayList<SeatModel> seatModels, ArrayList<String> selectedSeats) {
                                                        // Held ids from the reply.
                                                        seats = selectedSeats;
                                                        // Sorted before the label removal and redraw.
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
                                                        // Label removal by id.
                                                        for (SeatModel seatModel : seatModels) {
                                                            if (seatModel.getSeatId().equals(seatId)) {
                                                                removeUnSelectedSeat(seatInfoBuilder, seatModel.getRowLabel() + seatModel.getColumnLabel() + " ");
                                                            }
                                                        }
                                                        // Ticket text from the remaining count.
                                                        if (seats.size() == 1) {
                                                            numberOfTickets = String.valueOf(seats.size() + " Ticket");
                                                        } else {
                                                            numberOfTickets = String.valueOf(seats.size() + " Tickets");
                                                        }
                                                        // Premium-price total for the remaining seats.
                                                        totalAmount = String.valueOf(MovieSeatActivity.this.seats.size() * Integer.parseInt(MovieSeatActivity.this.premiumPrice));
                                                        seatTextView.setText(seatInfoBuilder);
                                                        seatTextView.setText(seatInfoBuilder);
                                                        totalTicketsPriceTextView.setText(totalAmount);
                                                        totalTicketsPriceTextView.setText("NPR " + totalAmount);
                                                        ticketsTitle.setText(numberOfTickets);
                                                        // Payment layout and hasSeat follow the remaining
                                                        // count.
                                                        if (MovieSeatActivity.this.seats.size() > 0) {
                                                            hasSeat = true;
                                                            paymentLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            hasSeat = false;
                                                            paymentLayout.setVisibility(View.GONE);
                                                        }
                                                        // Redraw with the false flag.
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
                    // Runs after the loop has started every seat request, so it does not wait for
                    // any seat list; commonPricetLevel holds the level of the last ticket handled,
                    // standard or premium. Date and time use the same helpers as onClick.
                    movieTime.setText(Utility.formatDate(showModel.getDateTime()) + ", " + Utils.timeConverter(showModel.getDateTime()).toUpperCase() + " | " + commonPricetLevel);

                }
            }).execute();
        } catch (Exception e) {
            // Exceptions thrown while setting up the ticket-type request are printed and nothing
            // else is done.
            e.printStackTrace();
        }

    }

    /**
     * Confirmation path from onBackPressed: releases every seat held under sId and finishes only
     * when the call reports success; on failure the screen stays open with no message.
     */
    private void onUnselectConfirmed(DialogInterface dialog, int which) {
        // execute receives an empty String array, so no extra arguments are passed.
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
     * Routes the toolbar arrow into the same back handling.
     */
    private void onToolbarNavigationClick(View view) {
        onBackPressed();
    }

    /*
     * Counts down the seat hold; when it runs out, held seats are released
     * and the screen is closed.
     */
    private CountDownTimer setCountDownTimer(long millisInFuture) {
        // Ticks every 500 ms so the mm:ss text refreshes at least once per second; the timer is
        // returned unstarted and callers call start().
        return new CountDownTimer(millisInFuture, 500L) {

            @Override
            public void onFinish() {
                // Replaces the countdown first, so it reads as expired behind the dialog.
                timerTextView.setText("Booking Time Expired");
                try {
                    // hasSeat decides whether OK must release seats before closing; with none
                    // held, OK just finishes.
                    if (hasSeat) {
                        // Both sides of the version check build the same themed builder, so the
                        // dialog is identical on every API level.
                        AlertDialog alert = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                ? new AlertDialog.Builder(MovieSeatActivity.this, R.style.AlertDialogTheme)
                                : new AlertDialog.Builder(MovieSeatActivity.this, R.style.AlertDialogTheme))
                                .setTitle("Movie Booking Session").setMessage("Booking Time Expired.")
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, which) ->
                                        new UnSelectAllSeatsAPI(sId, MovieSeatActivity.this, isUnselected -> {
                                            // Finishes only after the release reports success; the
                                            // timer has already ended, so no second expiry dialog
                                            // follows a failed release.
                                            if (isUnselected) {
                                                MovieSeatActivity.this.finish();
                                            }
                                        }).execute(new String[0]))
                                .create();
                        // The button is looked up in the show listener because the dialog creates
                        // its buttons when it is shown.
                        alert.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                            }
                        });
                        alert.show();
                    } else {
                        // No seats held, so there is nothing to release and OK closes the screen
                        // directly.
                        AlertDialog alert = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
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
                    // Exceptions from building or showing the dialog are printed and the screen
                    // stays as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Saved on each tick so onClick can extend the hold from the time actually left.
                remainingMillis = millisUntilFinished;
                // Whole seconds by integer division, e.g. 125400 ms gives 125 seconds, shown as
                // "02:05 mins".
                long seconds = millisUntilFinished / 1000L;
                isTimeRunning = true;
                // %02d pads to two digits, so 65 seconds shows "01:05" and 9 seconds "00:09".
                timerTextView.setText("Remaining Time to Buy tickets\n"
                        + String.format("%02d", Long.valueOf(seconds / 60L)) + ":"
                        + String.format("%02d", Long.valueOf(seconds % 60L)) + " mins");
            }
        };
    }


    /**
     * Builds a 12 by 29 grid: columns 0 and 28 carry row letters A to L, and 279 seat cells take
     * models from seatsList in row-major order while models remain. Row A has 20 seats, rows B, C,
     * K and L 21 each, rows D to J 25 each. With the third parameter true, the model whose id
     * equals seatId is drawn UNAVAILABLE, and seatId must then be non-null.
     */
    public Seat[][] audi1(ArrayList<SeatModel> seatsList, String seatId, boolean hasSeat) {

        System.out.println("Seat size:: " + seatsList.size());

        // 12 * 29 = 348 cells, every one of which is filled below.
        Seat[][] matrix = new Seat[12][29];

        // Left and right label letters each step once per row, so both sides of a row show the
        // same letter.
        char rowFlag = 'A';
        char rowFlag2 = 'A';

        // k numbers every cell, index walks through the seats returned by the backend
        int k = 0;
        // index advances only when a seat cell consumes a model, so the list must already be in
        // the order the cells are visited.
        int index = 0;
        int j = 0;

        if (!hasSeat) {
            for (int i = 0; i < matrix.length; i++) {
                for (j = 0; j < matrix[i].length; j++) {
                    HallSeat seat = new HallSeat();
                    // Every cell first gets a running number as id; seat cells then replace it
                    // with the server's seat id.
                    seat.id = ++k;
                    // Default for interior cells no rule below claims, including those reached
                    // after the list runs out.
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
                    // Interior rules apply only while models remain; once the list is exhausted,
                    // later interior cells keep BUSY, except the row-L cells forced EMPTY after
                    // this block.
                    if(j>0 && j<28 && index < seatsList.size()) {


                        //Gaps in Row A
                        if(j==8 || j==17 || j==18 || j==19 || j==25 || j==26 || j==27){
                            // Row A gaps at columns 8, 17 to 19 and 25 to 27.
                            if(i==0){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }

                        //For Row A
                        if(i==0 && (j==1 || j==2 || j==3 || j==4 || j==5 || j==6 || j==7 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==20 || j==21 || j==22 || j==23 || j==24)){
                            // Status mapping used by every builder: "Normal" is FREE, "Sold" BUSY,
                            // "Selected" CHOSEN, "Reserved" RESERVED, anything else UNAVAILABLE.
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
                            // Server id replaces the running number; a non-numeric seat id throws
                            // NumberFormatException.
                            seat.id = Integer.parseInt(seatsList.get(index).getSeatId());
                            // The model's column label becomes the seat's displayed marker, not
                            // its grid position.
                            seat.selectedSeatMarker = seatsList.get(index).getColumnLabel();
                            ++index;
                        }

                        //For Seat Not Available on Left/Right Side in Rows B to C
                        if(j ==7 || j ==21 || j ==24 || j ==25 || j ==26 || j ==27 ){
                            // Rows B and C leave columns 7, 21 and 24 to 27 empty.
                            if((i ==1 || i ==2)){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }


                        //For Row From B to C
                        if((j==1 || j==2 || j==3 || j==4 || j==5 || j==6 || j==8 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==17 || j==18 || j==19 || j==20 || j==22 || j==23)&& (i>0 && i <3)){
                            // Rows B and C: 21 seats in columns 1 to 6, 8 to 20, 22 and 23.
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
                            // Rows D to J keep only the aisles at columns 7 and 21 empty.
                            if(i>2 && i<10){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }

                        //For Row From D to J
                        if((j==1 || j==2 || j==3 || j==4 || j==5 || j==6 || j==8 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==17 || j==18 || j==19 || j==20 || j==22 || j==23 || j==24 || j==25 || j==26 || j==27)&& (i>2 && i <10)){
                            // Rows D to J: 25 seats each, every column from 1 to 27 except 7 and
                            // 21.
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
                            // Rows K and L use the same gaps as rows B and C.
                            if((i >9 && i < 12)){
                                seat.status = HallScheme.SeatStatus.EMPTY;
                            }
                        }

                        //For Row K to L
                        if((j>0 && j<7 || j==8 || j==9 || j==10 || j==11 || j==12 || j==13 || j==14 || j==15 || j==16 || j==17 || j==18 || j==19 || j==20 || j==22 || j==23)&& (i >9 && i < 12)){
                            // j>0 && j<7 covers columns 1 to 6, so rows K and L get the same 21
                            // seat columns as rows B and C.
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
                        // Outside the list guard, so these four row-L cells are EMPTY even after
                        // the list runs out.
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    matrix[i][j] = seat;
                }
            }
        } else {
            // Same walk and layout as the first branch; each seat rule adds the seatId comparison.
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

                            // The matching seat is drawn UNAVAILABLE whatever its server status,
                            // so a refused tap shows as blocked.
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
                            // Same comparison for rows B and C.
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
                            // Same comparison for rows D to J.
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
                            // Same comparison for rows K and L.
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

        // Returned fully populated; HallScheme receives a seat object for every cell.
        return matrix;
    }

    /**
     * Builds an 11 by 29 grid: columns 0 and 28 carry A to K, and 270 seat cells take models in
     * row-major order while ii is below the list size, 24 in row A, 25 in each of rows B to J and
     * 21 in row K. With selectedSeat true, the model whose id equals selectedSeatId is drawn
     * UNAVAILABLE.
     */
    public Seat[][] audi2(ArrayList<SeatModel> allSeats, String selectedSeatId, boolean selectedSeat) {
        System.out.println("Seat size:: " + allSeats.size());
        int i, j;
        // Array.newInstance with Seat.class yields the same Seat[11][29] as new would; the loops
        // fill every cell.
        Seat[][] seat2 = (Seat[][]) Array.newInstance(Seat.class, 11, 29);
        // Running id for cells that get no server id.
        int seatId = 0;
        // Index of the next unread model.
        int ii = 0;


        int rowCount = 0;
        int rowCount2 = 0;
        if (!selectedSeat) {
            for (i = 0; i < 11; i++) {
                for (j = 0; j < 29; j++) {
                    HallSeat hallSeat = new HallSeat();
                    hallSeat.id = ++seatId;
                    hallSeat.status = HallScheme.SeatStatus.BUSY;
                    if (j == 0) {
                        // 'A' plus the row count cast back to char gives A, B, C and so on; the
                        // right-hand label uses its own counter with the same steps.
                        hallSeat.marker = String.valueOf((char) ('A' + rowCount));
                        ++rowCount;
                        hallSeat.status = HallScheme.SeatStatus.INFO;

                    }
                    if (j == 28) {
                        hallSeat.marker = String.valueOf((char) ('A' + rowCount2));
                        ++rowCount2;
                        hallSeat.status = HallScheme.SeatStatus.INFO;
                    }
                    // Interior rules apply only while models remain; later interior cells keep
                    // BUSY.
                    if (j > 0 && j < 28 && ii < allSeats.size()) {

                        // Row A gaps at columns 9, 19 and 27.
                        if ((i == 0) && ((j == 9) || (j == 19) || (j == 27))) {
                            hallSeat.status = HallScheme.SeatStatus.EMPTY;
                        }
                        // Rows B to J keep the aisles at columns 7 and 21 empty.
                        if ((j == 7 || j == 21) && (i >= 1 && i <= 9)) {
                            hallSeat.status = HallScheme.SeatStatus.EMPTY;
                        }
                        // Row K leaves columns 1 to 4 empty as well as the two aisles.
                        if ((j == 1 || j == 2 || j == 3 || j == 4 || j == 7 || j == 21) && i == 10) {
                            hallSeat.status = HallScheme.SeatStatus.EMPTY;
                        }
                        // Row A: 24 seats, columns 1 to 8, 10 to 18 and 20 to 26.
                        if (i == 0 && (j == 1 || j == 2 || j == 3 || j == 4 || j == 5 || j == 6 || j == 7 || j == 8 || j == 10 || j == 11 || j == 12 || j == 13 || j == 14 || j == 15 || j == 16 || j == 17 || j == 18 || j == 20 || j == 21 || j == 22 || j == 23 || j == 24 || j == 25 || j == 26)) {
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
                            // Server id replaces the running number; a non-numeric id throws
                            // NumberFormatException.
                            hallSeat.id = Integer.parseInt(allSeats.get(ii).getSeatId());
                            hallSeat.selectedSeatMarker = allSeats.get(ii).getColumnLabel();
                            ii++;
                        }
                        // Rows B to J: 25 seats each, every column from 1 to 27 except 7 and 21.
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
                        // Row K: 21 seats in columns 5, 6, 8 to 20 and 22 to 27.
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
            // Same layout walk with the selectedSeatId comparison added to each seat rule.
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
                            // The matching seat is drawn UNAVAILABLE regardless of its server
                            // status; selectedSeatId must be non-null here.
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
                            // Server id stored whether or not the seat was forced UNAVAILABLE.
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
        // Returns one of the two fully populated matrices.
        return seat2;
    }

    /**
     * Builds a 14 by 30 grid: columns 0 and 29 carry A to N, and 338 seat cells take models in
     * row-major order while k is below the list size. Row A has 20 seats, row B 22, rows C to L 26
     * each and rows M and N 18 each. With booleanview true the model whose id equals seatId is
     * drawn UNAVAILABLE.
     */
    public Seat[][] audi3(ArrayList<SeatModel> seatModelArrayList, String seatId, boolean booleanview){
        int id = 0;
        int k=0;
        // rows and cols size both branches' arrays; the right-hand labels sit at cols - 1.
        int rows = 14;
        int cols = 30;
        // Separate letters for the left and right label columns, stepped once per row.
        char f= 'A';
        char l= 'A';
        System.out.println("Seat size:: "+ seatModelArrayList.size());
        if (!booleanview){
            Seat[][] hallSchemeSeat = (Seat[][]) Array.newInstance(Seat.class, rows, cols);
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {


                    HallSeat r = new HallSeat();
                    r.id = ++id;
                    // Default for interior cells no rule claims.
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

                    // Interior rules apply only while models remain.
                    if ((j > 0 && j < cols - 1) && (k < seatModelArrayList.size())) {

                        // Row A gaps at columns 5 to 9 and 18 to 20.
                        if(((j == 5  || j == 6 || j == 7  || j == 8 || j == 9) ||
                                (j == 18 || j == 19 || j == 20)) && i == 0){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }

                        // Row B gaps at columns 6 to 9, 22 and 23.
                        if(((j == 6 || j == 7 || j == 8 || j==9) ||
                                (j == 22 || j==23)) && i == 1){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }

                        // Rows C to L keep the aisles at columns 7 and 22 empty.
                        if(((j==7) ||
                                (j ==22)) && (i>=2 && i <=11)){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }
                        // Rows M and N leave columns 1 to 4, the two aisles and 25 to 28 empty.
                        if(((j==1 || j ==2 || j==3 || j==4) ||
                                (j == 7) ||
                                (j ==22) ||
                                (j== 25 || j==26 || j==27 || j==28)) && (i>=12 && i <=13)){
                            r.status = HallScheme.SeatStatus.EMPTY;
                        }

                        // Row A: 20 seats in columns 1 to 4, 10 to 17 and 21 to 28.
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
                            // Server id replaces the running number.
                            r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                            r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                            k++;


                        }
                        // Row B: 22 seats in columns 1 to 5, 10 to 21 and 24 to 28.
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


                        // Rows C to L: 26 seats each, every column from 1 to 28 except 7 and 22.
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

                        // Rows M and N: 18 seats each in columns 5, 6, 8 to 21, 23 and 24.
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
                    // Outside the list guard, so row N's last four seat columns are EMPTY even
                    // after the list runs out.
                    if(i == 13 &&
                            (j== 25 || j==26 || j==27 || j==28)){
                        r.status = HallScheme.SeatStatus.EMPTY;
                    }


                    hallSchemeSeat[i][j] = r;
                }
            }
            return hallSchemeSeat;
        }else{
            // Separate array for the branch that forces the tapped seat UNAVAILABLE; layout rules
            // are the same.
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

                            // The matching seat is drawn UNAVAILABLE regardless of its server
                            // status; seatId must be non-null here.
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

                            // Same comparison for row B.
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

                            // Same comparison for rows C to L.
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

                            // Same comparison for rows M and N.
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
     * list with fewer than 192 entries throws IndexOutOfBoundsException. Both branches put the
     * two-column aisle at columns 6 and 7.
     */
    public Seat[][] bsrAtom1(ArrayList<SeatModel> seatModelArrayList, String seatId, boolean booleanview){
        // Running id for the label and aisle cells.
        int id = 0;
        // Index of the next unread model.
        int k=0;
        int rows = 12;
        int cols = 20;
        // Allocated before the branch, so both branches fill the same array.
        Seat[][] hallSchemeSeatAtom = (Seat[][]) Array.newInstance(Seat.class, rows, cols);
        char f= 'A';
        char l= 'A';
        if (!booleanview){
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {


                    HallSeat r = new HallSeat();
                    r.id = ++id;
                    // Default marker is the 1-based column; seat cells overwrite it with the
                    // model's column label, so only label and aisle cells keep it.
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
                    if(j > 5 && j < 8) {
                        r.status = HallScheme.SeatStatus.EMPTY;
                    }


                    // The i < rows test always holds inside the loop, so every row uses the same
                    // seat columns.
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

                        // Server id replaces the running number; a non-numeric id throws
                        // NumberFormatException.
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
                    // Same aisle as the other branch, at columns 6 and 7. The seats are columns 1
                    // to 5 and 8 to 18, still 16 per row, so the list is consumed in the same
                    // amount.
                    if(j > 5 && j < 8) {
                        r.status = HallScheme.SeatStatus.EMPTY;
                    }


                    if ((((j > 0 && j < 6) || (j > 7 && j < cols - 1))) && (i < (rows ))) {
                        // seatId must be non-null in this branch; the matching seat is drawn
                        // UNAVAILABLE.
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

                        // Server id stored whether or not the seat was forced UNAVAILABLE.
                        r.id = Integer.parseInt(seatModelArrayList.get(k).getSeatId());
                        r.selectedSeatMarker = seatModelArrayList.get(k).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatModelArrayList.get(k).getSeatStatus());
                        k++;
                    }



                    hallSchemeSeatAtom[i][j] = r;
                }
            }

        }
        // Every cell is a label, aisle or seat, so each gets a status.
        return hallSchemeSeatAtom;
    }

    /**
     * Builds a 12 by 19 grid: columns 0 and 18 carry A to L, columns 7 and 8 are the aisle, and
     * columns 1 to 6 and 9 to 17 hold 15 seats per row, 180 models in all. There is no size check,
     * so a shorter list throws IndexOutOfBoundsException. With isMultiSelect true the model whose
     * id equals seatID is drawn UNAVAILABLE.
     */
    public Seat[][] bsrAtom2(ArrayList<SeatModel> seatList, String seatID, boolean isMultiSelect) {


        // Allocated once and filled by whichever branch runs.
        Seat[][] seatsGrid = (Seat[][]) Array.newInstance(Seat.class, 12, 19);
        char rowMarker = 'A';
        int place = 0;
        char rowMarker1 = 'A';
        int i = 0;
        if (!isMultiSelect) {

            for (int height = 0; height < 12; height++) {
                for (int width = 0; width < 19; width++) {
                    HallSeat seat = new HallSeat();
                    seat.id = ++place;
                    // Default marker is the 1-based column; seat cells replace it with the model's
                    // label.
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
                    // aisle columns
                    if (width > 6 && width < 9) {
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    // Six seats left of the aisle and nine to the right.
                    if ((width > 0 && width < 7) || (width > 8 && width < 18)) {

                        // height is below 12 for every pass of this loop, so this test always
                        // holds.
                        if (height < 12) {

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
                            // Server id replaces the running number.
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
                            // seatID must be non-null here; the matching seat is drawn
                            // UNAVAILABLE.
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
                    }
                    seatsGrid[height][width] = seat;
                }
            }

        }
        // Every cell is a label, aisle or seat, so each gets a status.
        return seatsGrid;
    }

    /**
     * Builds a 13 by 18 grid: columns 0 and 17 carry A to M, and columns 1 to 16 are seats with no
     * gaps, 208 models read in row-major order without a size check. With isMultiSelect true the
     * model whose id equals seatID is drawn UNAVAILABLE.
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
                    // Left label, one letter per row.
                    if (width == 0) {
                        seat.marker = String.valueOf(rowMarker);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker++;
                    }
                    // Right label mirrors the left.
                    if (width == 17) {
                        seat.marker = String.valueOf(rowMarker1);
                        seat.status = HallScheme.SeatStatus.INFO;
                        rowMarker1++;
                    }

                    // Every interior column reads the next model, so a short list throws
                    // IndexOutOfBoundsException.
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

                        // Server id replaces the running number.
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
                        // seatID must be non-null here; the matching seat is drawn UNAVAILABLE.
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
        // Every cell is a label or a seat.
        return seatsGrid;
    }

    /**
     * Builds a 14 by 16 grid: columns 0 and 15 carry A to N, and columns 1 to 14 are seats with no
     * gaps, 196 models read in row-major order without a size check. With isMultiSelect true the
     * model whose id equals seatID is drawn UNAVAILABLE.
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
                    // Overwritten in every cell below, since each is either a label or a seat.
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

                    // Every interior column reads the next model.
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

                        // Server id replaces the running number.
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
                        // seatID must be non-null here.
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
        // Every cell is a label or a seat.
        return seatsGrid;
    }

    /**
     * Builds an 11 by 20 grid: columns 0 and 19 carry A to K, and columns 1 to 18 are seats with
     * no gaps, 198 models read in row-major order without a size check. With isMultiSelect true
     * the model whose id equals seatID is drawn UNAVAILABLE.
     */
    public Seat[][] fcubeCube3(ArrayList<SeatModel> seatList, String seatID, boolean isMultiSelect) {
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
                    // Overwritten in every cell, each being a label or a seat.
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

                    // Every interior column reads the next model.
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

                        // Server id replaces the running number.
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
                        // seatID must be non-null here.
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
        // Every cell is a label or a seat.
        return seatsGrid;
    }

    public Seat[][] midTownEastHall(ArrayList<SeatModel> seatList, String seatID, boolean isMultiSelect) {


        // Allocated once and filled by whichever branch runs.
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
                    // Default marker is the 1-based column; seat cells replace it.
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
                    // && binds tighter than ||, so each line is one row's column range; the four
                    // ranges do not overlap.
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

                        // Server id replaces the running number.
                        seat.id = Integer.parseInt(seatList.get(i).getSeatId());
                        seat.selectedSeatMarker = seatList.get(i).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatList.get(i).getSeatStatus());
                        i++;

                    }
                    // gaps in the last two rows
                    if ((width > 6 && width < 14) && (height == 9)
                            || (width > 0 && width < 13) && (height == 10)) {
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
                    if (width == 0) {
                        // This branch reads rowMarker1 at column 0 and rowMarker at column 19, the
                        // reverse of the first branch; both start at 'A' and step once per row, so
                        // the letters come out the same.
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
                        // seatID must be non-null here; the matching seat is drawn UNAVAILABLE.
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
                    // Same gap cells as the first branch.
                    if ((width > 6 && width < 14) && (height == 9)
                            || (width > 0 && width < 13) && (height == 10)) {
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    seatsGrid[height][width] = seat;
                }
            }
        }

        // Every cell gets a label, seat or gap status.
        return seatsGrid;
    }

    /**
     * Builds an 11 by 27 grid with A to K at columns 0 and 26. The long seat test lists each row's
     * seat column ranges; each matching cell reads the next model with no size check, and the
     * per-row gap rules after it set gaps to EMPTY. With isRightSide true the model whose id
     * equals disSeatID is drawn UNAVAILABLE.
     */
    public Seat[][] midTownWestHall(ArrayList<SeatModel> seatModels, String disSeatID, boolean isRightSide) {
        System.out.println("Sizes:: "+seatModels.size());
        // 11 * 27 = 297 cells.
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
                    // Default marker is the 1-based column; seat cells replace it.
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
                            // Row A example: columns 10 to 17 match, so row A reads 8 models
                            // before row B starts.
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
                        // Server id replaces the running number.
                        seat.id=Integer.parseInt(seatModels.get(modelSeatCounter).getSeatId());
                        seat.selectedSeatMarker = seatModels.get(modelSeatCounter).getColumnLabel();
                        System.out.println("Hall Satus:: "+seatModels.get(modelSeatCounter).getSeatStatus());
                        modelSeatCounter++;
                    }
                    // Gap rules run after the seat test, so they decide the final status of any
                    // cell they name.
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
                    // Row J keeps seats only in columns 6 to 9 and 18 to 21.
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
            for (int row = 0; row < 11; row++) {
                for (int column = 0; column < 27; column++) {
                    HallSeat seat = new HallSeat();
                    seatCounter++;
                    seat.id = seatCounter;
                    seat.selectedSeatMarker = String.valueOf(column + 1);
                    if (column == 0) {
                        // Marker counters swapped relative to the first branch; both step once per
                        // row from 'A', so the letters are the same.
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
                        // disSeatID must be non-null here; the matching seat is drawn UNAVAILABLE.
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
                    if (column > 0 && column < 18 && row == 10
                            || column > 21 && column < 26 && row == 10) { //Row 11
                        seat.status = HallScheme.SeatStatus.EMPTY;
                    }
                    hallSeats[row][column] = seat;
                }
            }
        }
        // One of the two branches has filled the matrix.
        return hallSeats;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views or showing a dialog after the
        // activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a seat chosen, leaving requires confirmation. Only OK releases the seats and
        // finishes the activity, and the dialog has no cancel button of its own.
        if (hasSeat) {
            AlertDialog.Builder builder;
            // Both sides of the version check build the same themed builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            } else {
                builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            }
            AlertDialog alertDialog = builder.setTitle("Cancel Seat Booking")
                    .setMessage("Are you sure you want to end this booking?")
                    .setPositiveButton("OK", (dialog, which) -> {
                        // Release-then-finish is handled by onUnselectConfirmed.
                        onUnselectConfirmed(dialog, which);
                    }).create();
            // Colour set once the dialog has created its buttons.
            alertDialog.setOnShowListener(arg0 -> {

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(Color.BLACK);
            });
            alertDialog.show();
        } else {
            // No seats held, so there is nothing to release and back closes the screen.
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the proceed button is handled; its listener is attached after a successful select,
        // so totalAmount is set by then.
        if(view.getId()==R.id.proceedBttn){
            // Shown and dismissed through the CheckRewardAPI callbacks below.
            QPayProgressDialog progressDialog = new QPayProgressDialog(this);
            // Sends the current total and a fixed code; hideDialog then opens the payment sheet.
            CheckRewardAPI rewardAPI = new CheckRewardAPI(totalAmount, "702", new net.calleza.QPay.CustomerKYC.DialogInterface() {
                @Override
                public void hideDialog() {
                    progressDialog.dismiss();
                    // Same date and time formatting as the movieTime line in onCreate.
                    String date = Utility.formatDate(showModel.getDateTime());
                    String time = Utils.timeConverter(showModel.getDateTime()).toUpperCase();
                    if (!isAdded) {
                        if (countDownTimer != null) countDownTimer.cancel();
                        // The deadline is 30000 ms, that is 30 seconds, after the time left on the
                        // hold (remainingMillis), not after this tap. Any previous timer is cancelled first so two timers
                        // never run at once.
                        countDownTimer = setCountDownTimer(remainingMillis + 30000);
                        countDownTimer.start();
                        isAdded = true;
                    }

                    // Booking details handed to the payment sheet.
                    Bundle bundle = new Bundle();
                    bundle.putString("money", totalAmount);
                    // Same fixed code that goes to CheckRewardAPI.
                    bundle.putString("byt_code", "702");
                    // The seat session id travels under this key.
                    bundle.putString("cell_number", sId);
                    bundle.putString("user_id","");
                    // Labels such as "C7 D7 " from seatInfoBuilder.
                    bundle.putString("seats", seatInfoBuilder.toString());
                    // Text such as "2 Tickets".
                    bundle.putString("total_seats", numberOfTickets);
                    bundle.putString("movieName", movieName.getText().toString());
                    bundle.putString("time", time);
                    bundle.putString("date", date);
                    bundle.putBoolean("isFromMovie", true);
                    // Removes the sheet from an earlier tap so only one is attached.
                    if (billPayListSheet != null) {
                        getSupportFragmentManager().beginTransaction().remove(billPayListSheet).commit();
                    }
                    billPayListSheet = new BillPayListSheet();
                    billPayListSheet.setArguments(bundle);
                    // Shown under the tag "Movie".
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

    /**
     * Builds a 13 by 16 grid: columns 0 and 15 carry A to M, and columns 1 to 14 are seats with no
     * gaps, 182 models read in row-major order without a size check. With choose true the model
     * whose id equals the second parameter, the tapped seat id, is drawn UNAVAILABLE.
     */
    public Seat[][] qsAudit1(ArrayList<SeatModel> seatModelList, String premium, boolean choose) {
        char alphas = 'A';
        // The right-hand row label repeats the left-hand one, so it has its own counter
        char alphasEnd = 'A';
        // Running id for label cells.
        int count = 0;
        // Index of the next unread model.
        int count2 = 0;

        Seat[][] seatsArrayA;

        seatsArrayA = (Seat[][]) Array.newInstance(Seat.class, 13, 16);
        if(!choose){

        for (int i = 0; i < 13; i++) {
            for (int j = 0; j < 16; j++) {
                HallSeat seat = new HallSeat();
                seat.id = ++count;
                // Default marker is the 1-based column; seat cells replace it.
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

                // Every interior column reads the next model.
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

                    // Server id replaces the running number; a non-numeric id throws
                    // NumberFormatException.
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
                        // The tapped id must be non-null here; the matching seat is drawn
                        // UNAVAILABLE.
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

        // Every cell is a label or a seat.
        return seatsArrayA;
    }

    /**
     * Builds a 7 by 14 grid: columns 0 and 13 carry A to G. Row A reads 12 models (columns 1 to
     * 12), rows B to G read 11 each (columns 1 to 11) with column 12 EMPTY, 78 models in all with
     * no size check. With choose true the model whose id equals the tapped id is drawn
     * UNAVAILABLE.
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

                    // Row A uses one more seat column than the other rows.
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

                        // Server id replaces the running number.
                        seat.id = Integer.parseInt(seatModelList.get(count2).getSeatId());
                        seat.selectedSeatMarker = seatModelList.get(count2).getColumnLabel();
                        System.out.println("Hall Satus:: " + seatModelList.get(count2).getSeatStatus());
                        count2++;
                    }

                    // Column 12 in rows B to G is neither label nor seat; this makes it a gap.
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
                        // The tapped id must be non-null here.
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

        // Every cell is a label, seat or gap.
        return seatsArrayP;
    }

    /**
     * Deletes the first occurrence of id from the builder, e.g. "A5 B7 " minus "B7 " leaves "A5 ".
     * An id that is not present leaves the builder unchanged.
     */
    public void removeUnSelectedSeat(StringBuilder selectedSeats, String id) {
        int idIndex = selectedSeats.indexOf(id);
        // Not found: nothing to remove.
        if (idIndex < 0)
            return;
        selectedSeats.delete(idIndex, idIndex + id.length());
    }

    public void stopCountDownTime(){
        // Before the first tick isTimeRunning is false and the call does nothing.
        if(isTimeRunning){
            countDownTimer.cancel();
        }
    }

}
