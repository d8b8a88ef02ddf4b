/*
 * Shows a list of purchased tickets that a host supplies through TicketHistoryInterface, and
 * starts a ticket download when a row is tapped. setInterface has to be called before the view is
 * created, because onViewCreated reads the list from the interface outside its try block. The list
 * is bound to a RecyclerView through TicketHistoryAdapter only when it is non-empty. Each tap
 * builds a JSON request and runs DownloadFunlandTicketAsync, which shows a toast when the download
 * fails.
 */
package net.calleza.QPay.funland.historyfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.funland.adapter.TicketHistoryAdapter;
import net.calleza.QPay.funland.model.BuyTicketPojo;
import net.calleza.QPay.funland.network.DownloadFunlandTicketAsync;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class HistoryTicketFragment extends Fragment {


    List<BuyTicketPojo> historyTickets;

    private RecyclerView ticketRecyclerView;
    private TicketHistoryAdapter mAdapter;
    TicketHistoryInterface ticketHistoryInterface;
    private LinearLayout no_History;


    /**
     * Builds the download request from the stored app and customer ids plus the tapped ticket id.
     * The object is created before the puts, so if a put throws, the caller still gets the object
     * with whatever keys were added before the failure.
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


    public HistoryTicketFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history_ticket, container, false);
    }


    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ticketRecyclerView = (RecyclerView) view.findViewById(R.id.ticketRecyclerView);

      no_History=(LinearLayout) view.findViewById(R.id.no_History);
        // The interface must already be set here. A null interface throws outside the try, while a
        // null list throws inside it and is swallowed by the empty catch.
        historyTickets = ticketHistoryInterface.getHistoryTicket();
        try {

            // With an empty list nothing is bound, and both no_History and the RecyclerView keep
            // the visibility the layout gives them.
            if (historyTickets.size()>0){
                no_History.setVisibility(View.GONE);
                ticketRecyclerView.setVisibility(View.VISIBLE);
                // The lambda runs once per tap and receives the tapped row's ticket, so each
                // download request carries that row's ticket id.
                mAdapter = new TicketHistoryAdapter(requireContext(), historyTickets, ticketPojo -> {


                        DownloadFunlandTicketAsync async = new DownloadFunlandTicketAsync(requireContext(), getDownalodRequestParam(ticketPojo.getTicketId()), new DownloadFunlandTicketAsync.OnDownloadCallback() {
                            @Override
                            public void onSuccess(String message) {

                            }

                            @Override
                            public void onFailed(String message) {

                                // The callback can arrive after the fragment has been detached,
                                // when getContext returns null, so the toast is skipped in that
                                // case.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        // Every tap starts a new task, so tapping the same row twice starts two
                        // downloads.
                        async.execute();

                });
                ticketRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                ticketRecyclerView.setAdapter(mAdapter);
            }
          
        }

        catch (Exception e)
        {
        }
    }

    public void setInterface(TicketHistoryInterface ticketHistoryInterface) {
        this.ticketHistoryInterface = ticketHistoryInterface;
    }
}
