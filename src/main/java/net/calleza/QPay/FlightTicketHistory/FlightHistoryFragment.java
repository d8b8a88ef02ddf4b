/*
 * Shows the customer's flight ticket history in a list. Once the view exists it builds a progress
 * dialog and starts FlightticketAPI. That task shows and hides the dialog through DialogInterface
 * and hands parsed tickets back through setListFlight, which attaches a FlightTicketAdapter to the
 * flightTickets RecyclerView.
 */
package net.calleza.QPay.FlightTicketHistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;

public class FlightHistoryFragment extends Fragment implements  DialogInterface, FlightHistoryInterface {


    private QPayProgressDialog qPayProgressDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flight_ticket,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog must exist before the task starts, because onPreExecute calls showDialog
        // straight away.
        qPayProgressDialog=new QPayProgressDialog(getContext());
        new FlightticketAPI(this).execute();


    }

    /**
     * Uses getView(), so it depends on FlightticketAPI having checked that the view still exists
     * before delivering the list.
     */
    private void setAdapter(ArrayList<FlightHistoryModel> arrayList){
        RecyclerView recyclerView=getView().findViewById(R.id.flightTickets);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        FlightTicketAdapter ticketAdapter=new FlightTicketAdapter(arrayList,FlightHistoryFragment.this);
        recyclerView.setAdapter(ticketAdapter);
    }

    @Override
    public void setListFlight(ArrayList<FlightHistoryModel> arrayList) {
        setAdapter(arrayList);
    }


    @Override
    public void showDialog() {
        qPayProgressDialog.show();
    }

    @Override
    public void hideDialog() {
        qPayProgressDialog.dismiss();
    }
}
