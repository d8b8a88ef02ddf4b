/*
 * Shows the verified card profiles in a list backed by a live cursor and starts the top-up screen
 * for the tapped card. The fragment owns the database helper and the cursor from onViewCreated
 * until onDestroyView, and the adapter reads rows from that cursor while the list is shown. Before
 * starting the activity it stores the tapped row's image address in a static field that
 * TopupCardActivity reads in onCreate, so that write must come before startActivity.
 */
package net.calleza.QPay.Card;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;

/**
 * Lists the verified cards (act_flag 'V') for a top-off. Tapping one opens TopupCardActivity for
 * that profile row, with the card's image in AddManageCardFragment.ulrImage.
 */
public class TopoffselectCard extends Fragment {

    private QPayCustomerDatabase qPayCustomerDatabase;
    private Cursor cursor;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topoff_select_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        // Kept in a field and left open because the adapter keeps reading from it after this
        // method returns.
        cursor = qPayCustomerDatabase.getReadableDatabase()
                .rawQuery(" select * from profile where act_flag  = 'V'  ", null);
        ListView listView = view.findViewById(R.id.topoffCardList);
        final CardListTopoff adapter = new CardListTopoff(getActivity(), cursor, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            Cursor selected = (Cursor) adapter.getItem(position);
            // Written before startActivity so the next screen finds this card's image in the
            // static field when it is created.
            AddManageCardFragment.ulrImage = selected.getString(selected.getColumnIndex("img_id"));
            Intent intent = new Intent(getActivity(), TopupCardActivity.class);
            // The adapter's row id, passed as a string; TopupCardActivity uses it to read the
            // card's last four digits and token.
            intent.putExtra("id", String.valueOf(id));
            startActivity(intent);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed with the view, matching where they were opened in onViewCreated.
        cursor.close();
        qPayCustomerDatabase.close();
    }
}
