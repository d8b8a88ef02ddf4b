/*
 * Fetches the customer's ticket history for today when the view is created and shows it in two
 * RecyclerViews, one for current tickets and one for upcoming tickets. onViewCreated looks up the
 * views and then calls getTickets. getTickets runs GetTicketHistoryInfoByDateAsync, and its
 * success callback stores both returned lists and calls init. init splits allTickets by
 * getUnCommingTicket, binds the current tickets with working show-QR and add-games actions, and
 * binds the server's upcoming list with no-op actions. Either list being non-empty hides the
 * no-history layout. A failed fetch changes nothing on screen.
 */
package net.calleza.QPay.funland.historyfragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.calleza.QPay.History.historyInterface.OnLoadMoreListener;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.funland.AddGamesActivity;
import net.calleza.QPay.funland.GetTicketHistoryInfoByDateAsync;
import net.calleza.QPay.funland.ShowQrActivity;
import net.calleza.QPay.funland.TicketByDate;
import net.calleza.QPay.funland.TicketHistoryByDateAdapter;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class TicketFragment extends Fragment {

    /**
     * Filled by init when it splits allTickets. The upcoming section is bound from
     * upcomingTickets, not from this list.
     */
    List<TicketByDate> upcomingTicketList = new ArrayList<>();
    List<TicketByDate> currentTicketList = new ArrayList<>();

    List<TicketByDate> upcomingTickets;
    TestAdapter testAdapter;

    /**
     * Set by the load-more listener when a fetch returns fewer than 20 tickets, which stops
     * further progress rows from being appended.
     */
    boolean isAllDataLoaded = false;


    private RecyclerView ticketRecyclerView;
    private RecyclerView ticketRecyclerViewForUpcoming;
    private RecyclerView ticketRecyclerViewForCurrent;
    private TicketHistoryByDateAdapter mAdapterForUpcomming;
    private TicketHistoryByDateAdapter mAdapterForCurrent;
    private LinearLayout upcomingLayout;
    private LinearLayout availableTicket;
    TicketHistoryInterface ticketHistoryInterface;
    private LinearLayout no_History;

    /**
     * Builds a download request from the stored app and customer ids plus a ticket id. Since the
     * object exists before the puts, a failing put still returns it, partly filled.
     */
    private JSONObject getDownalodRequestParam(String ticketId) {

        JSONObject param = null;
        try {

            param = new JSONObject();
            param.put("appId",GeneralPref.getAppId());
            param.put("id",GeneralPref.getCustId());
            param.put("ticketId",ticketId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }


    /**
     * Sends the app id, the customer id, the stored location and today's date. The date is
     * formatted as yyyy-MM-dd with Latin digits in the device's default time zone.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private JSONObject getRequestParamForGetTiketByDate() {

        JSONObject param = null;
        try {

            param = new JSONObject();
            param.put("appId",GeneralPref.getAppId());
            param.put("id",GeneralPref.getCustId());
            param.put("lat",LatLngPref.getLat());
            param.put("lng",LatLngPref.getLng());

            Date todayDate = Calendar.getInstance().getTime();
            String currentDate = new SimpleDateFormat("yyyy-MM-dd",Locale.US)
                    .format(todayDate);
            param.put("ticketDate", currentDate);




        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    List<TicketByDate> allTickets;
    private ExpandableListView ExpandList;
    private int lastExpandedPosition = -1;

    public TicketFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ticket, container, false);
    }


    /**
     * An anonymous subclass of the empty OnLoadMoreListenerImpl. It adds a progress row to
     * allTickets when another page may exist.
     */
    OnLoadMoreListener onLoadMoreListener=new OnLoadMoreListenerImpl(){


        @Override
        public void onLoadMore() {

            // Fewer than 20 tickets is taken to mean that the last page has arrived. For example,
            // 15 tickets set the flag, while 20 tickets leave it false and allow a progress row to
            // be added.
            if (allTickets.size() < 20) {
                isAllDataLoaded = true;
            }

            if (testAdapter!=null){

                if (!isAllDataLoaded) {
                    // The null entry is rendered by TestAdapter as a spinner row rather than a
                    // ticket.
                    allTickets.add(null);
                    testAdapter.notifyDataSetChanged();

                }

            }

        }
    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getTickets() {

        // The result replaces allTickets and upcomingTickets, then init builds the lists.
        // If the callback arrives after the view has been destroyed, the lists are not built.
        GetTicketHistoryInfoByDateAsync getTicketHistoryInfoByDateAsync=new GetTicketHistoryInfoByDateAsync(this, getRequestParamForGetTiketByDate(), "https://prod.service.example/Api.svc/getTicketHistoryInfoByDate", new GetTicketHistoryInfoByDateAsync.GetTicketHistoryInfoByDateAsyncCallback() {
            @Override
            public void onSuccess(ArrayList<TicketByDate> tickets, ArrayList<TicketByDate> upcoming) {
                allTickets = tickets;
                upcomingTickets = upcoming;
                View view = getView();
                if (view == null) {
                    return;
                }
                init(view);

            }

            @Override
            public void onFailed(String message) {

            }
        });

        getTicketHistoryInfoByDateAsync.execute();
    }




    /**
     * Sorts tickets into upcoming and current by getUnCommingTicket. Both target lists are fields
     * and are cleared at the start of each call to init.
     */
    private void init(View view) {
        // Any exception in the split or in the upcoming section, such as a null list from the
        // callback, is printed and the rest of init is skipped.
        try {
            upcomingTicketList.clear();
            currentTicketList.clear();
            for (int i = 0; allTickets.size() > i; i++) {
                allTickets.get(i).getUnCommingTicket();
                if (allTickets.get(i).getUnCommingTicket()) {
                    upcomingTicketList.add(allTickets.get(i));
                } else {
                    TicketByDate ticketByDate = allTickets.get(i);
                    currentTicketList.add(ticketByDate);

                }
            }
            // A failure while binding the current section is caught here, so the upcoming section
            // below still gets its chance to be bound.
            try {

                if (new ArrayList<>(currentTicketList).size() > 0) {
                    availableTicket.setVisibility(View.VISIBLE);
                    no_History.setVisibility(View.GONE);

                    // The "Current" label is passed to the adapter together with the two actions.
                    // Each action serializes the selected tickets with Gson and passes them to the
                    // next activity under the "ticket" extra.
                    mAdapterForCurrent = new TicketHistoryByDateAdapter(requireContext(), currentTicketList, new TicketHistoryByDateAdapter.ShowQr() {
                        @Override
                        public void onshowQr(List<TicketByDate> ticketHistoryByDates) {
                            Intent intent = new Intent(requireContext(), ShowQrActivity.class);
                            String ticket = new Gson().toJson(ticketHistoryByDates);
                            intent.putExtra("ticket", ticket);
                            startActivity(intent);
                        }
                    }, new TicketHistoryByDateAdapter.AddGames() {
                        @Override
                        public void addGame(List<TicketByDate> ticketHistoryByDates) {

                            Intent intent = new Intent(requireContext(), AddGamesActivity.class);
                            String ticket = new Gson().toJson(ticketHistoryByDates);
                            intent.putExtra("ticket", ticket);
                            startActivity(intent);

                        }
                    }, "Current");
                    ticketRecyclerViewForCurrent.setLayoutManager(new LinearLayoutManager(requireContext()));
                    ticketRecyclerViewForCurrent.setAdapter(mAdapterForCurrent);
                } else {
                    // no_History is left as it is here, so it stays hidden if an earlier bind hid
                    // it, or if the upcoming section below hides it.
                    availableTicket.setVisibility(View.GONE);

                }
            }
        catch (Exception e){
            e.printStackTrace();
            }
            // Uses the upcoming list returned by the server, not upcomingTicketList from the split
            // above.
            if (!upcomingTickets.isEmpty()) {
                upcomingLayout.setVisibility(View.VISIBLE);
                no_History.setVisibility(View.GONE);

                // Reassigns mAdapterForCurrent, so after init that field holds the upcoming
                // adapter whenever there are upcoming tickets.
                mAdapterForCurrent = new TicketHistoryByDateAdapter(requireContext(), upcomingTickets, new TicketHistoryByDateAdapter.ShowQr() {
                    @Override
                    public void onshowQr(List<TicketByDate> ticketHistoryByDates) {

                    }
                }, new TicketHistoryByDateAdapter.AddGames() {
                    @Override
                    public void addGame(List<TicketByDate> ticketHistoryByDates) {

                    }
                }, "Upcoming");
                ticketRecyclerViewForUpcoming.setLayoutManager(new LinearLayoutManager(requireContext()));
                ticketRecyclerViewForUpcoming.setAdapter(mAdapterForCurrent);
            }

        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Requires API level O because getTickets and its request builder are annotated that way.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ticketRecyclerViewForUpcoming = (RecyclerView) view.findViewById(R.id.ticketRecyclerViewForUpcoming);
        ticketRecyclerViewForCurrent = (RecyclerView) view.findViewById(R.id.ticketRecyclerViewForCurrent);


        upcomingLayout = (LinearLayout) view.findViewById(R.id.upcomingLayout);
        availableTicket = (LinearLayout) view.findViewById(R.id.availableTicket);
        no_History = (LinearLayout) view.findViewById(R.id.no_History);

        // Runs each time the view is created. The ticket lists outlive the view and are rebuilt
        // on every re-fetch.
        getTickets();
    }

    public void setInterface(TicketHistoryInterface ticketHistoryInterface) {
        this.ticketHistoryInterface = ticketHistoryInterface;
    }

   /**
    * An empty abstract base, used only as the type of the anonymous load-more listener above.
    */
   abstract class OnLoadMoreListenerImpl implements OnLoadMoreListener{


    }




}
