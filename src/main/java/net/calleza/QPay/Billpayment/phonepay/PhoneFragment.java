/*
 * Offers two choices on the Direct Recharge tab: recharge the customer's own number, shown in
 * parentheses from GeneralPref, or top up another number. Each tile replaces the top_of_all
 * container and pushes a named back stack entry. It is "fragment" for MyPhoneFragment, which that
 * screen pops by name on back, and "phone" for PhoneTopUpFragment. Back here finishes the
 * activity.
 */
package net.calleza.QPay.Billpayment.phonepay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;

public class PhoneFragment extends Fragment implements View.OnClickListener {


    LinearLayout myPhoneLayout,topUpLayout;
    private TextView myNumber;




    /**
     * Needs getView(), so it is called only from onViewCreated, once the layout exists.
     */
    private void myPhone() {
        myPhoneLayout = getView().findViewById(R.id.myPhone);
        myPhoneLayout.setVisibility(View.VISIBLE);
        myPhoneLayout.setOnClickListener(this);

    }


    private void topUp() {
        topUpLayout = getView().findViewById(R.id.topUp);
        topUpLayout.setOnClickListener(this);
        topUpLayout.setVisibility(View.VISIBLE);

    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topUp:
                getFragmentManager()
                        .beginTransaction().replace(R.id.top_of_all, new PhoneTopUpFragment())
                        .addToBackStack("phone").commit();

                break;
                // The entry name "fragment" must match the name MyPhoneFragment pops with
                // POP_BACK_STACK_INCLUSIVE.
                case R.id.myPhone:
                    getFragmentManager()
                            .beginTransaction().replace(R.id.top_of_all, new MyPhoneFragment())
                            .addToBackStack("fragment").commit();


                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // Back on this screen leaves the whole activity rather than returning to
                        // an earlier fragment.
                        getActivity().finish();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Also replaces the toolbar navigation listener PhonePayActivity set in onCreate with one that
     * finishes the activity, so this fragment must be hosted by PhonePayActivity.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        myNumber = view.findViewById(R.id.my_number);

        myNumber.setText("("+GeneralPref.getPhone()+")");

        topUp();
        myPhone();
        ((PhonePayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> getActivity().finish());



    }


}
