/*
 * Lists the bus trips handed over by the search screen and opens seat selection for the trip the
 * user taps. The trips arrive serialized under "arrayList" and are rendered by TicketsAdapter. Its
 * click callback passes the chosen model to SeatSelectionFragment under "tripsInfoModel" in a
 * back-stack transaction. The back key and toolbar navigation both reset the title to "Search Bus"
 * and pop the back stack.
 */
package net.calleza.QPay.Bus;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Bus.Adapters.TicketsAdapter;
import net.calleza.QPay.Bus.Models.TripInfoModel;
import net.calleza.QPay.Bus.SeatSelection.SeatSelectionFragment;
import net.calleza.QPay.R;

public class SelectTicketFragment extends Fragment {
    /**
     * Used as both the fragment tag and the back-stack entry name of the seat-selection
     * transaction.
     */
    public static String TAG=  SelectTicketFragment.class.getName();
    private TextView title;
    ArrayList<TripInfoModel> trips;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selectbusticket, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Clears every options item so the shared toolbar shows no menu on this screen.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set before the null-view check, so it updates even when no key listener is
        // attached.
        title.setText("Buses");

        if (getView() == null) {
            return;
        }

        // The root view needs focus for its key listener to see the back key. Handling only
        // ACTION_UP makes one press pop once.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {

            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                title.setText("Search Bus");
                getActivity().getSupportFragmentManager().popBackStack();
                return true;

            }
            return false;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        trips = (ArrayList<TripInfoModel>) getArguments().getSerializable("arrayList");

        title = ((BusMainActivity) getActivity()).getToolbar().findViewById(R.id.title);
        ((BusMainActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> {
            title.setText("Search Bus");
            getActivity().getSupportFragmentManager().popBackStack();
        });

        TicketsAdapter.OnClickRecylerItem onClickRecylerItem = (model) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("tripsInfoModel", model);
            Fragment fragment = new SeatSelectionFragment();
            fragment.setArguments(bundle);
            // The list is replaced inside main_container and the change is added to the back
            // stack, so back from seat selection returns to this list.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, fragment, TAG)
                    .addToBackStack(TAG).commit();
        };

        TicketsAdapter ticketsAdapter = new TicketsAdapter(trips, onClickRecylerItem);
        RecyclerView recyclerView = view.findViewById(R.id.rv_tickets);
        recyclerView.setAdapter(ticketsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }
}
