/*
 * First screen of the TechMinds flow, where the user enters a customer id and searches. Empty
 * input is rejected; otherwise the keyboard is hidden and TechmindCheckPayment runs. On success,
 * the result and id go into the arguments of a TechMindSelectPackageFragment, which replaces the
 * R.id.internet_fragment content and is added to the back stack under TAG. Failures show a
 * fixed-size custom dialog with the message. The back key and the toolbar arrow pop the back stack
 * through the entry named "fragment".
 */
package net.calleza.QPay.Billpayment.techminds;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.classictech.GeneralCallback;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

public class TechmindFragment extends Fragment {
    private LinearLayout searchResultLayout;
    private String amount;
    private EditText customerId;
    /**
     * Back stack name for the transaction that opens the package screen; that screen pops to this
     * name inclusively to return here. It is static but not final.
     */
    public static String TAG = TechmindFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classtech, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus to receive the back key in the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Pops every entry down to and including the one named "fragment".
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
        ((InternetPayActivity)getActivity()).getToolbar().setNavigationOnClickListener(v -> {
            getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
        customerId = view.findViewById(R.id.customerId);
        view.findViewById(R.id.searchClassicTech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to "" and is rejected with an error on the field.
                final String customerIdValue = customerId.getText().toString().trim();
                if (customerIdValue == null || customerIdValue.isEmpty()) {
                    customerId.setError("Field shouldn't be empty");
                    customerId.requestFocus();
                    return;
                }
                Utility.hideSoftkey(getActivity());
                // The callback runs on the main thread from TechmindCheckPayment.onPostExecute.
                TechmindCheckPayment checkPayment = new TechmindCheckPayment(getActivity(), customerIdValue, new GeneralCallback.TechMindsCallback<Techmind>() {
                    @Override
                    public void onSuccess(Techmind data) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("packages", data);
                        bundle.putString("userid", customerIdValue);
                        Fragment fragment = new TechMindSelectPackageFragment();
                        fragment.setArguments(bundle);
                        // replace swaps this fragment out of the container, and
                        // addToBackStack(TAG) is what lets the package screen pop back using
                        // TechmindFragment.TAG.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, fragment).addToBackStack(TAG).commit();
                    }

                    @Override
                    public void onFailed(String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onNoInternetConnection() {

                    }
                });
                checkPayment.execute();
            }
        });
    }

    /**
     * Builds a non-cancelable dialog from a custom layout, so it can only be closed through the
     * proceed button.
     */
    public void showError(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View promptsView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg = promptsView.findViewById(R.id.dialog_msg);
        TextView title = promptsView.findViewById(R.id.title);
        title.setText("Failed!");
        dialog_msg.setText(msg);
        builder.setView(promptsView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Gives the window a transparent background so only the layout's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceedBtn = promptsView.findViewById(R.id.proceed_txt);
        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Window attributes are copied and resized after show(). 300 by 320 dp is converted to
        // pixels by screen density, so a density of 3.0 gives 900 by 960 pixels.
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300.0f * density);
        lp.height = (int) (320.0f * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }
}
