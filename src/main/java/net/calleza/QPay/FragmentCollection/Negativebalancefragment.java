/*
 * Shows the negative-balance screen with one button. The button swaps the container for
 * AddManageCardFragment and records through BalancePref that this path was taken. The activity
 * title is set in onCreate, when the fragment is already attached to its host.
 */
package net.calleza.QPay.FragmentCollection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.Card.AddManageCardFragment;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;

public class Negativebalancefragment extends Fragment implements View.OnClickListener{

    Button gotoPayButton;

    public Negativebalancefragment() {
       // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().setTitle("Negative Balance");


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.negative_bill, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gotoPayButton=(Button)view.findViewById(R.id.goto_pay);
        gotoPayButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goto_pay:
                try {
                    AddManageCardFragment addmanageFrag = new AddManageCardFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    // Replaces R.id.container without adding to the back stack, so back does not
                    // return to this screen.
                    fragmentManager.beginTransaction()
                            .replace(R.id.container, addmanageFrag)
                            .commit();
                    // commit only schedules the transaction, so this flag is already set when
                    // AddManageCardFragment is created.
                    BalancePref.setNegativeBalanceClick(true);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }

    }
}
