/*
 * Hosts the support ticket history as a single-column list and opens a detail screen when a ticket
 * is tapped. onCreateView builds a fresh backing list and adapter, attaches them to the
 * RecyclerView, and then starts GetTicketHistoryAsync. That task's callback copies the fetched
 * tickets into the shared list and refreshes the adapter.
 */
package net.calleza.QPay.FragmentCollection.GetSupport.SupportHistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.setting.ContainerActivity;

public class SupportHistoryFragment extends Fragment{

    ArrayList<SupportModel> models;
    private RecyclerView recyclerView;
    private SupportAdapter supportAdapter;
    private SupportModel model;


    /**
     * The callback replaces the contents of models rather than the list itself, because the
     * adapter holds that same reference.
     */
    private void fetchTicketHistory() {
        new GetTicketHistoryAsync(this, new GetTicketHistoryAsync.GetTicketInterface() {
            @Override
            public void onTicketSuccess(List<SupportModel> supportModels) {
                models.clear();
                models.addAll(supportModels);
                supportAdapter.notifyDataSetChanged();
                String s = "Received supportModels size: " + models.size();
            }
        }).execute();
    }





    public SupportHistoryFragment() {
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
        View view = inflater.inflate(R.layout.fragment_support_history, container, false);
        recyclerView = view.findViewById(R.id.supportRecyclerview);
        models = new ArrayList<>();
        supportAdapter = new SupportAdapter(models, new SupportAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(SupportModel model) {
                // The tapped model travels as a Serializable extra under "ticket", the same key
                // Support_Details reads from its arguments.
                Intent intent = new Intent(getContext(), ContainerActivity.class);
                intent.putExtra("fragment_tag", "Ticket Detail");
                intent.putExtra("ticket", model);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(),1));
        recyclerView.setAdapter(supportAdapter);
        // Called only after the adapter and models exist, since the fetch callback uses both.
        fetchTicketHistory();


        return view;
    }
}
