/*
 * Search screen where the user enters a username and looks up the bill. Search runs
 * LoopNetworkCheckPayment. On success, this fragment's container is replaced by
 * LoopNetworkDetailsFragment carrying the result, and the transaction is recorded under TAG. On
 * failure, a dialog shows the message. The hardware back key and the toolbar navigation both pop
 * the back stack up to and including the entry named "fragment", which leaves this flow.
 */
package net.calleza.QPay.Billpayment.loopnet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.classictech.GeneralCallback;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

public class LoopNetworkFragment extends Fragment implements View.OnClickListener {
    /**
     * This is the back stack name that the details screen pops back to, so it must match the name
     * given in addToBackStack below.
     */
    public static String TAG = LoopNetworkFragment.class.getSimpleName();
    private AppCompatEditText userNameEditText;
    private AppCompatButton searchBttn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loop_network, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view needs focus to receive the back key. Setting it in onResume restores it after
        // returning from the details screen.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles each back press once, though the key sends both
                // a down and an up event.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userNameEditText = (AppCompatEditText) view.findViewById(R.id.userNameEditText);
        searchBttn = (AppCompatButton)view.findViewById(R.id.searchBttn);
        ((InternetPayActivity)getActivity()).getToolbar().setNavigationOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE));
        searchBttn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String username = userNameEditText.getText().toString();
        // getText().toString() gives a string, so in practice the empty check is what stops a
        // blank search. Spaces alone are not trimmed and do pass.
        if(username != null && !username.isEmpty()){
            Utility.hideSoftkey(getActivity());
            LoopNetworkCheckPayment loopNetworkCheckPayment = new LoopNetworkCheckPayment(getActivity(), username, new GeneralCallback.TechMindsCallback<LoopNet>() {
                @Override
                public void onNoInternetConnection() {

                }

                @Override
                public void onFailed(String message) {
                    showError(message);
                }

                @Override
                public void onSuccess(LoopNet loopNet) {
                    // The reply can arrive after the user has left. If this fragment is detached,
                    // the method returns before touching the activity.
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("loop", loopNet);
                    LoopNetworkDetailsFragment loopNetworkDetailsFragment = new LoopNetworkDetailsFragment();
                    loopNetworkDetailsFragment.setArguments(bundle);
                    // Recorded under TAG so that back from the details screen returns to this
                    // search screen. The reply may come while the app is in the background.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, loopNetworkDetailsFragment).addToBackStack(LoopNetworkFragment.TAG).commitAllowingStateLoss();
                }
            });
            loopNetworkCheckPayment.execute();
        }else{
            // The error appears on the field and focus moves there, and no request is sent.
            userNameEditText.setError("Enter username");
            userNameEditText.requestFocus();
        }
    }

    /**
     * Builds a dialog from a custom layout with the title "Failed!" and the given message. It
     * cannot be cancelled, so only proceed_txt closes it.
     */
    public void showError(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView textView = (TextView) dialogView.findViewById(R.id.title);
        textView.setText("Failed!");
        dialog_msg.setText(message);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        final AlertDialog alert = dialogBuilder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        // The size is applied after show(), working from a copy of the window's current
        // attributes.
        alert.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp, converted to pixels. At density 2.0 that gives 600 by 640 pixels,
        // centred on the screen.
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
    }
}
