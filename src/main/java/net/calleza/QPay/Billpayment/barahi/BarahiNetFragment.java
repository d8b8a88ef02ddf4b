/*
 * Asks for a username, runs BarahiNetCheckPayment with it, and opens BarahiSelectPackage with the
 * result or shows an error dialog. It reuses the fragment_classtech layout, renaming its title to
 * "Username" and binding the searchClassicTech button. The back key and the host toolbar's
 * navigation button pop the back stack through the entry named "fragment". The host must be
 * InternetPayActivity, whose internet_fragment container receives the next screen.
 */
package net.calleza.QPay.Billpayment.barahi;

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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.classictech.GeneralCallback;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

public class BarahiNetFragment extends Fragment implements View.OnClickListener {
    private AppCompatTextView titleTextView;
    private AppCompatEditText userNameEditText;
    private AppCompatButton searchBttn;
    /**
     * Used as the back-stack name when the package screen is opened.
     */
    public static String TAG = BarahiNetFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classtech, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is needed for the key listener below to receive back key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP only keeps one press from popping twice.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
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
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE));

        titleTextView = view.findViewById(R.id.userIdTitleTextView);
        // Overrides the label text from the shared layout.
        titleTextView.setText("Username");

        userNameEditText = view.findViewById(R.id.customerId);
        searchBttn = view.findViewById(R.id.searchClassicTech);
        searchBttn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchClassicTech) {
            String userName = userNameEditText.getText().toString();
            // Only an empty string is refused; a single space, for example, is not empty and is
            // sent as the user name.
            if (!userName.isEmpty()){
                // The keyboard is hidden before the progress dialog and any result dialog appear.
                Utility.hideSoftkey(getActivity());
                BarahiNetCheckPayment checkPayment = new BarahiNetCheckPayment(userName, getActivity(), new GeneralCallback.TechMindsCallback<BarahiNet>() {
                    @Override
                    public void onNoInternetConnection() {

                    }
                    @Override
                    public void onFailed(String msg) {
                        showError(msg);
                    }
                    @Override
                    public void onSuccess(BarahiNet barahiNet) {
                        // The result goes to the next screen as a Parcelable under "data", and the
                        // transaction is added to the back stack under TAG so back returns to this
                        // screen.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("data",barahiNet);
                        BarahiSelectPackage barahiSelectPackage = new BarahiSelectPackage();
                        barahiSelectPackage.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.internet_fragment,barahiSelectPackage )
                                .addToBackStack(BarahiNetFragment.TAG)
                                .commit();
                    }

                });
                // While the task's non-cancelable progress dialog is up, the button can't be
                // tapped again.
                checkPayment.execute();
            }else {
                userNameEditText.setError("Field shouldn't be empty");
                // Moves focus to the field so the inline error is shown to the user.
                userNameEditText.requestFocus();
            }

        }
    }

    public void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView message_text = (TextView) view.findViewById(R.id.dialog_msg);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("Failed!");
        message_text.setText(message);
        builder.setView(view);
        // The dialog can't be dismissed by back or an outside tap; only the proceed view closes
        // it.
        builder.setCancelable(false);

        final Dialog dialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View continue_txt = view.findViewById(R.id.proceed_txt);
        continue_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The size is set after show() so it replaces the dimensions the dialog applies when it is
        // shown.
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // Both values are the screen density, converting 300 by 320 dp to pixels; at density 2.0
        // the dialog is 600 by 640 pixels.
        float dpWidth = getResources().getDisplayMetrics().density;
        float dpHeight = getResources().getDisplayMetrics().density;
        layoutParams.width = (int) (300 * dpWidth);
        layoutParams.height = (int) (320 * dpHeight);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

    }

}
