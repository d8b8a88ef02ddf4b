/*
 * Looks up a Palsnet bill by username and opens the summary screen for it. A search click with
 * non-empty input hides the keyboard and runs LoopNetworkCheckPayment. On success the returned
 * LoopNet is put under "loop" and PalsnetDetailsFragment replaces this screen, in a transaction
 * recorded under TAG. On failure the message appears in a custom non-cancelable dialog. The back
 * key and the toolbar arrow pop the back stack by the name "fragment", inclusive.
 */
package net.calleza.QPay.Billpayment.parbhuTv.palsnet;

import android.app.Dialog;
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
import net.calleza.QPay.Billpayment.loopnet.LoopNet;
import net.calleza.QPay.Billpayment.loopnet.LoopNetworkCheckPayment;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

public class PalsnetFragment extends Fragment implements View.OnClickListener {
    /**
     * This is the simple class name. It names the back stack entry added in onSuccess, and
     * PalsnetDetailsFragment pops by it to return here.
     */
    public static String TAG = PalsnetFragment.class.getSimpleName();
    private AppCompatEditText userNameEditText;
    private AppCompatButton searchBttn;

    public PalsnetFragment() {

    }

    @Override
    public void onClick(View v) {
        String username = userNameEditText.getText().toString();
        // Blank input skips the request and marks the field instead.
        if (username != null && !username.isEmpty()) {
            Utility.hideSoftkey(getActivity());
            // The request uses the activity, the typed username and this callback. It starts only
            // when execute() is called below.
            LoopNetworkCheckPayment loopNetworkCheckPayment = new LoopNetworkCheckPayment(
                    getActivity(), username, new GeneralCallback.TechMindsCallback<LoopNet>() {

                @Override
                public void onFailed(String s) {
                    // The server's failure text is shown unchanged in the error dialog.
                    showError(s);
                }

                @Override
                public void onNoInternetConnection() {

                }

                @Override
                public void onSuccess(LoopNet responseModel) {
                    // The reply can arrive after this fragment is gone. Without this check
                    // getActivity() would return null.
                    if (!isAdded()) return;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("loop", responseModel);
                    Fragment fragment = new PalsnetDetailsFragment();
                    fragment.setArguments(bundle);
                    // Replacing inside internet_fragment and recording the transaction under TAG
                    // lets a pop from the details screen restore this one. The reply may come
                    // while the app is in the background, after the state is saved.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.internet_fragment, fragment).addToBackStack(TAG).commitAllowingStateLoss();

                }
            });

            loopNetworkCheckPayment.execute();
        } else {
            userNameEditText.setError("Enter username");
            userNameEditText.requestFocus();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loop_network, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused for the key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // This pops every entry above and including the one named "fragment".
                    // Returning true stops the activity from also handling the key.
                    getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userNameEditText = view.findViewById(R.id.userNameEditText);
        searchBttn = view.findViewById(R.id.searchBttn);
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener((v) -> {
            getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
        searchBttn.setOnClickListener(this);
    }

    /**
     * Builds an AlertDialog from a custom layout. It is non-cancelable, so only a tap on
     * proceed_txt closes it.
     */
    public void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View dialogLayout = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView dialogMsg = dialogLayout.findViewById(R.id.dialog_msg);
        TextView titleTv = dialogLayout.findViewById(R.id.title);
        titleTv.setText("Failed!");
        dialogMsg.setText(message);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        // A transparent window background lets the layout's own background show as the dialog's
        // edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView proceedtxt = dialogLayout.findViewById(R.id.proceed_txt);
        proceedtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The size is applied after show(). Copying the current attributes first keeps every other
        // window setting and overrides only the width, height and gravity.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Converts 300 and 320 dp to pixels. At a density of 2.0 this gives a dialog of 600 by 640
        // px.
        float px300 = 300 * (getResources().getDisplayMetrics().density);
        float px320 = 320 * (getResources().getDisplayMetrics().density);
        lp.width = (int) px300;
        lp.height = (int) px320;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }
}
