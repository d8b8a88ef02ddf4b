/*
 * Fragment that lists the customer's bus booking history and downloads a ticket PDF for a tapped
 * entry. onViewCreated creates an empty list, shows a progress dialog and sends the history
 * request, with this fragment as the callback. onSuccessData or onFail then closes the dialog. On
 * success each "data" entry becomes a BusHistory and the adapter is attached. The back key and the
 * toolbar navigation button both pop the back stack, including this fragment's entry.
 */
package net.calleza.QPay.Bus;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.Bus.Adapters.BusHistoryAdapter;
import net.calleza.QPay.Bus.Models.BusHistory;
import net.calleza.QPay.Bus.SeatSelection.DownloadPdf;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusHistoryFragment extends Fragment implements BusSearchInterface{

    /**
     * Used as the back-stack name passed to popBackStack by both back handlers.
     */
    public static String TAG = BusHistoryFragment.class.getName();
    private RecyclerView busRecyclerView;
    /**
     * Created in onViewCreated before the request is sent, so onSuccessData always has a list to
     * fill.
     */
    private List<BusHistory> busHistoryList;
    private BusHistoryAdapter mAdapter;
    /**
     * Shown in onViewCreated and dismissed by whichever callback runs.
     */
    private QPayProgressDialog qPayProgressDialog;
    public BusHistoryFragment(){

    }

    /**
     * If a put throws, the partly filled object is still returned and sent.
     */
    private JSONObject getRequestParam()
    {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the items already in the menu, so none of them show while this screen is
        // visible.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_bus_history,container,false);
        return v;
    }

    @Override
    public void onFail(String str) {
        qPayProgressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no view there is nothing to attach the key listener to.
        if(getView() == null){
            return;
        }

        // The root view must be focusable and focused, or the OnKeyListener never receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(( v,  keyCode,  event)-> {
            // Reacting only to ACTION_UP makes one press pop once; the down event returns false
            // and passes on.
            if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
            {
                // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the entry named TAG is popped as well.
                getFragmentManager().popBackStack(TAG,1);
                return true;

            }

            return false;
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onSuccessData(String str) {

        try{
            // The dialog is closed before parsing, so it goes away even if the response fails to
            // parse.
            qPayProgressDialog.dismiss();
            JSONObject busDataListObject = new JSONObject(str);
            JSONArray dataArray = busDataListObject.getJSONArray("data");
            String message = busDataListObject.getString("message");
            String status = busDataListObject.getString("status");
            boolean success = busDataListObject.getBoolean("success");

            // For any other status no rows are added, but the adapter below is still set, so an
            // empty list is shown.
            if(status.equalsIgnoreCase("00")){
                for(int i=0; i<dataArray.length(); i++){
                // Each entry has its own try, so one bad entry does not stop the others.
                try{

                BusHistory busHistory = new BusHistory();

                JSONObject busDataObj = dataArray.getJSONObject(i);

                // Every key below must be present. An entry missing one is skipped and the rest
                // are still listed.
                String crrn = busDataObj.getString("Crrn");
                String from = busDataObj.getString("From");
                int seatCount = busDataObj.getInt("SeatCount");
                String shift = busDataObj.getString("Shift");
                String stan = busDataObj.getString("Stan");
                String to = busDataObj.getString("To");
                String transactionDate = busDataObj.getString("TransactionDate");
                String tripDate = busDataObj.getString("TripDate");
                String ticketSrlNo = busDataObj.getString("TicketSrlNo");
                String tripId = busDataObj.getString("TripId");

                busHistory.setCrrn(crrn);
                busHistory.setStan(stan);
                busHistory.setFrom(from);
                busHistory.setTo(to);
                busHistory.setSeatCount(seatCount);
                busHistory.setShift(shift);
                busHistory.setTransactionDate(transactionDate);
                busHistory.setTripDate(tripDate);
                busHistory.setTripId(tripId);
                busHistory.setTicketSrlNo(ticketSrlNo);

                // Rows keep the order of the server's "data" array.
                busHistoryList.add(busHistory);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            }

            // The click callback gets the tapped BusHistory. Its stan and crrn, with the stored
            // customer and app ids, start the PDF download.
            mAdapter = new BusHistoryAdapter(busHistoryList, getActivity(), busHistory -> {

                DownloadPdf downloadPdf = new DownloadPdf(busHistory.getStan(),busHistory.getCrrn(),GeneralPref.getCustId(),GeneralPref.getAppId(),getContext());
                downloadPdf.execute();
            });
            // The layout manager and adapter are set only after the data has arrived.
            busRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            busRecyclerView.setAdapter(mAdapter);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BusMainActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack(TAG,1);
            }
        });
        // Each new view starts from a fresh list, so a recreated view does not keep earlier rows.
        busHistoryList = new ArrayList<>();
        busRecyclerView = (RecyclerView)view.findViewById(R.id.busHistoryRecyclerView);
        qPayProgressDialog = new QPayProgressDialog(getContext());
        qPayProgressDialog.show();
        // The request is sent again every time the view is created.
        new BusNetworking("https://api.example/Service.svc/GetBusBookingHistory",getRequestParam(),true,this).execute();

    }


}
