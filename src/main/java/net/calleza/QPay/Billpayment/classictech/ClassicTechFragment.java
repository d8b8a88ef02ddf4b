/*
 * Entry screen for ClassicTech bill payment: takes a user id, runs ClassicTechCheckPayment, and on
 * success replaces the internet_fragment container with ClassicTechSelectPackage, passing the
 * packages, user id and session id as arguments. Failures show a modal dialog through showError.
 * The back key and the toolbar arrow both pop the back stack to the entry named "fragment".
 */
package net.calleza.QPay.Billpayment.classictech;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

public class ClassicTechFragment extends Fragment {
    /**
     * Back-stack name for the transaction that opens the package screen; ClassicTechSelectPackage
     * pops to it to come back here.
     */
    public static String TAG = ClassicTechFragment.class.getSimpleName();
    private EditText customerId;
    private String amount;
    private LinearLayout searchResultLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classtech, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus in touch mode lets the root view receive the back key in the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key release is handled and consumed; the press and other keys fall through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Inclusive pop removes the entry named "fragment" and all entries above it.
                    getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        customerId = view.findViewById(R.id.customerId);
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(view1 -> {
            getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
        view.findViewById(R.id.searchClassicTech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty.
                final String userId = customerId.getText().toString().trim();
                if(userId == null || userId.isEmpty()) {
                    customerId.setError("Enter User Id");
                    // Marks the field and moves focus to it; no request is sent.
                    customerId.requestFocus();
                    return;
                }
                // The keyboard is hidden before the progress dialog appears.
                Utility.hideSoftkey(getActivity());
                ClassicTechCheckPayment classicTechCheckPayment = new ClassicTechCheckPayment(userId, ClassicTechFragment.this, new GeneralCallback.ClassicCallback<ArrayList<ClassicTech>>() {
                    @Override
                    public void onSuccess(ArrayList<ClassicTech> packages, String sessionId) {
                        Bundle bundle = new Bundle();
                        // The keys packages, userid and sessionId must match what
                        // ClassicTechSelectPackage reads in onViewCreated.
                        bundle.putParcelableArrayList("packages", packages);
                        bundle.putString("userid", userId);
                        bundle.putString("sessionId", sessionId);
                        Fragment fragment = new ClassicTechSelectPackage();
                        fragment.setArguments(bundle);
                        // Added under TAG so the package screen's back handling can pop back to
                        // this fragment.
                        getFragmentManager().beginTransaction().replace(R.id.internet_fragment, fragment).addToBackStack(TAG).commit();
                    }

                    @Override
                    public void onFailed(String message) {
                        showError(message);
                    }

                    @Override
                    public void onNoInternetConnection() {

                    }
                });
                classicTechCheckPayment.execute();
            }
        });
    }

    /**
     * Builds a non-cancelable dialog from a custom layout, so only the proceed button closes it.
     */
    public void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View customView = getLayoutInflater().inflate( R.layout.custum_dialog_invitefriends_fail, null );
        final TextView dialogueMsg = customView.findViewById(R.id.dialog_msg);
        final TextView dialogTitle = customView.findViewById(R.id.title);
        dialogTitle.setText("Failed!");
        dialogueMsg.setText(message);
        builder.setView( customView);
        builder.setCancelable( false );
        final Dialog dialog = builder.create();
        // A transparent window background means only the custom layout is drawn, without the
        // default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customView.findViewById( R.id.proceed_txt ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );

        dialog.show();

        // The size is set after show() from dp values: with a density of 2.0, 300 by 320 dp become
        // 600 by 640 pixels, centered.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        params.width = (int) (300 * density);
        params.height = (int) (320 * density);
        params.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(params);

    }

}
