/*
 * Binds a flat list of ShowModel rows in which ItemType tells theatre-header rows apart from
 * showtime rows. Rows are shown only when the theatre name equals one of four fixed names; all
 * other rows collapse to GONE. A showtime row is greyed and disabled when the show has started or
 * starts in under 30 minutes. Tapping an enabled row saves that ShowModel through GeneralPref and
 * then opens MovieSeatActivity. Every holder is marked non-recyclable when it is bound.
 */
package net.calleza.QPay.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;

public class MovieShowTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor keeps the caller's list by reference, so removeList empties the caller's
     * list too. A null list makes getItemCount report 0.
     */
    private List<ShowModel> showModelArrayList;
    private Context context;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;

    public MovieShowTimeAdapter(List<ShowModel> showModelArrayList, Context context) {
        this.showModelArrayList = showModelArrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return showModelArrayList == null ? 0 : showModelArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return showModelArrayList.get(position).getId();
    }

    /**
     * ONE_ITEM rows map to TYPE_ONE and TWO_ITEM rows to TYPE_TWO. Any other type maps to -1, for
     * which onCreateViewHolder has no layout.
     */
    @Override
    public int getItemViewType(int position) {
        ShowModel showModel = showModelArrayList.get(position);

        if (showModel.getType() == ShowModel.ItemType.ONE_ITEM) {
            return TYPE_ONE;
        } else if (showModel.getType() == ShowModel.ItemType.TWO_ITEM) {
            return TYPE_TWO;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_ONE:
                MovieHeaderCustomView movieHeaderCustomView = (MovieHeaderCustomView) holder;
                // Marked non-recyclable so this holder is not reused for another row, which means
                // the visibility set here is not carried over.
                movieHeaderCustomView.setIsRecyclable(false);
                // Headers are shown only for the four theatre names listed. The last name is
                // compared ignoring case; the other three must match exactly.
                if (showModelArrayList.get(position).getThreaterName().equals("BSR Movies (Gongabu, Kathmandu)")
                        || showModelArrayList.get(position).getThreaterName().equals("Qs Cinemas (Durbar Marg, Kathmandu)")
                        ||showModelArrayList.get(position).getThreaterName().equals("FCube Cinemas (Chabhil, Kathmandu)")
                        ||showModelArrayList.get(position).getThreaterName().equalsIgnoreCase("Big Movies (Kamal Pokhari, Kathmandu)")) {
                    movieHeaderCustomView.layoutHeader.setVisibility(View.VISIBLE);
                    movieHeaderCustomView.headerTextView.setText(showModelArrayList.get(position).getThreaterName());
                } else {
                    movieHeaderCustomView.layoutHeader.setVisibility(View.GONE);
                }
                break;
            case TYPE_TWO:
                MovieShowTimeCustomView movieShowTimeCustomView = (MovieShowTimeCustomView) holder;
                // Marked non-recyclable so that the grey colours and the disabled state set below
                // are not carried over to another row.
                movieShowTimeCustomView.setIsRecyclable(false);
                if (showModelArrayList.get(position).getThreaterName().equals("BSR Movies (Gongabu, Kathmandu)")
                        || showModelArrayList.get(position).getThreaterName().equals("Qs Cinemas (Durbar Marg, Kathmandu)")
                        ||showModelArrayList.get(position).getThreaterName().equals("FCube Cinemas (Chabhil, Kathmandu)")
                        ||showModelArrayList.get(position).getThreaterName().equalsIgnoreCase("Big Movies (Kamal Pokhari, Kathmandu)"))
                {
                    movieShowTimeCustomView.layoutFooter.setVisibility(View.VISIBLE);
                    // The raw date-time string is upper-cased and then passed to
                    // Utils.timeConverter to produce the time text shown.
                    movieShowTimeCustomView.theatreTime.setText(Utils.timeConverter(showModelArrayList.get(position).getDateTime().toUpperCase()));
                    movieShowTimeCustomView.atomName.setText(showModelArrayList.get(position).getAuditoriumName());
                    try {
                        // Parsed in the device's default time zone. A string that does not match
                        // yyyy-MM-dd'T'HH:mm:ss throws, and the catch below leaves the footer as
                        // the layout defines it.
                        Date dateString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(showModelArrayList.get(position).getDateTime());

                        System.out.println("Date:: "+dateString.toString());
                        Calendar convertedCal = Calendar.getInstance();
                        convertedCal.setTime(dateString);

                        Calendar cal = Calendar.getInstance();
                         long diff =  convertedCal.getTimeInMillis() - cal.getTimeInMillis();

                        System.out.println("-----------------------------");
                        System.out.println("Movie Time in mils"+convertedCal.getTimeInMillis());
                        System.out.println("current Time in mils"+cal.getTimeInMillis());
                        // Minutes are truncated toward zero, so a show 29 minutes 59 seconds away
                        // gives 29 and one 45 minutes ago gives -45.
                        long diffInMins = TimeUnit.MILLISECONDS.toMinutes(diff);
                        System.out.println("Difference:: "+diffInMins);
                        System.out.println("-----------------------------");

                        // A past show already gives a negative diffInMins, so both checks amount
                        // to fewer than 30 whole minutes left. A show 20 minutes away is disabled;
                        // one 30 minutes away stays enabled.
                        if (convertedCal.getTime().before(cal.getTime()) || diffInMins < 30) {
                            movieShowTimeCustomView.layoutFooter.setClickable(false);
                            movieShowTimeCustomView.layoutFooter.setEnabled(false);
                            // Below Android 6.0 the Resources getters are used, because
                            // Context.getColor needs API 23 and Context.getDrawable needs API 21.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                movieShowTimeCustomView.atomName.setTextColor(context.getResources().getColor(R.color.gray300));
                                movieShowTimeCustomView.theatreTime.setTextColor(context.getResources().getColor(R.color.gray300));
                                movieShowTimeCustomView.layoutFooter.setBackground(context.getResources().getDrawable(R.drawable.round_rectangular_gray));
                            } else {
                                movieShowTimeCustomView.atomName.setTextColor(context.getColor(R.color.gray300));
                                movieShowTimeCustomView.theatreTime.setTextColor(context.getColor(R.color.gray300));
                                movieShowTimeCustomView.layoutFooter.setBackground(context.getDrawable(R.drawable.round_rectangular_gray));
                            }
                        } else {
                            movieShowTimeCustomView.layoutFooter.setEnabled(true);
                            movieShowTimeCustomView.layoutFooter.setClickable(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // The listener is attached in both branches, but a disabled footer does not
                    // deliver touches to it.
                    movieShowTimeCustomView.layoutFooter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen ShowModel is stored in GeneralPref, not in the Intent, so
                            // MovieSeatActivity receives no extras.
                            GeneralPref.setMoviePref(context, showModelArrayList.get(position));
                            Intent intent = new Intent(context, MovieSeatActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }else {
                    movieShowTimeCustomView.layoutFooter.setVisibility(View.GONE);
                }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        // Each view type gets its own layout and holder class, and onBindViewHolder casts the
        // holder according to its type.
        switch (viewType) {
            case TYPE_ONE:
                view = inflater.inflate(R.layout.item_header_movie, parent, false);
                return new MovieHeaderCustomView(view);
            case TYPE_TWO:
                view = inflater.inflate(R.layout.item_footer_movie, parent, false);
                return new MovieShowTimeCustomView(view);
        }

        return null;
    }

    public void removeList() {
        this.showModelArrayList.clear();
    }

    /**
     * Holder for a showtime row: the time, the auditorium name, and the footer layout that is
     * tapped to book.
     */
    public class MovieShowTimeCustomView extends RecyclerView.ViewHolder {

        private TextView theatreTime;
        private TextView atomName;
        private LinearLayout layoutFooter;
        public MovieShowTimeCustomView(@NonNull View itemView) {
            super(itemView);
            theatreTime = itemView.findViewById(R.id.theatreTime);
            atomName = itemView.findViewById(R.id.atomName);
            layoutFooter = itemView.findViewById(R.id.layoutFooter);
        }
    }

    /**
     * Holder for a theatre-header row, whose whole layout is hidden for theatres outside the fixed
     * list.
     */
    public class MovieHeaderCustomView extends RecyclerView.ViewHolder {

        private TextView headerTextView;
        private LinearLayout layoutHeader;
        public MovieHeaderCustomView(@NonNull View itemView) {
            super(itemView);
            headerTextView = itemView.findViewById(R.id.theatreName);
            layoutHeader = itemView.findViewById(R.id.layoutHeader);
        }
    }
}
