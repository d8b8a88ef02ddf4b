/*
 * Collects a Subisu username, runs SubisuCheckPayment with it and, on success, swaps in
 * SubisuSelectFragment with the returned Subisu. On failure it shows a fixed-size error dialog.
 * The host must be InternetPayActivity, since its title and toolbar are cast and updated here. The
 * back key and toolbar navigation pop the back stack to the entry named "fragment". The push to
 * the select screen is named with TAG so that screen can pop back here.
 */
package net.calleza.QPay.Billpayment.subisu;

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
import net.calleza.QPay.Billpayment.subisu.model.Subisu;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

public class SubisuFragment extends Fragment implements  View.OnClickListener {

    private AppCompatEditText userNameEditText;
    private AppCompatButton searchSubisu;
    private AppCompatTextView titleTextView;

    /**
     * Used as the back-stack name of the transaction that opens SubisuSelectFragment, which pops
     * by this same name.
     */
    public static String TAG = SubisuFragment.class.getSimpleName();


    public SubisuFragment() {
        // Required empty public constructor
    }


    public static SubisuFragment newInstance(String param1, String param2) {
        SubisuFragment fragment = new SubisuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containner,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subisu, containner, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchSubisu:
                String userName = userNameEditText.getText().toString();

                // Empty input is flagged on the field itself and no request is made.
                // Whitespace-only text counts as non-empty and is sent.
                if (!userName.isEmpty()) {
                    if (!userName.isEmpty()) {
                        Utility.hideSoftkey(getActivity());
                        // These callbacks run from onPostExecute, so they execute on the main
                        // thread and may touch views and fragment transactions directly.
                        new SubisuCheckPayment(userName,getActivity(), new GeneralCallback.TechMindsCallback<Subisu>() {
                            @Override
                            public void onFailed(String error) {
                                showError(error);
                            }

                            @Override
                            public void onSuccess(Subisu Subisu) {
                                Bundle bundle = new Bundle();
                                // The "data" key must match the one SubisuSelectFragment reads in
                                // onViewCreated.
                                bundle.putParcelable("data", Subisu);
                                Fragment fragment = new SubisuSelectFragment();
                                fragment.setArguments(bundle);
                                // Replacing the internet_fragment container and recording the
                                // transaction under TAG lets an inclusive pop of TAG undo exactly
                                // this swap and bring this fragment back.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.internet_fragment, fragment)
                                        .addToBackStack(SubisuFragment.TAG)
                                        .commit();
                            }

                            // SubisuCheckPayment calls only onSuccess and onFailed, so that task
                            // never reaches this method.
                            @Override
                            public void onNoInternetConnection() {

                            }
                        }).execute();
                    }
                } else {
                    userNameEditText.setError("Field shouldn't be empty");
                    userNameEditText.requestFocus();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // receives no key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles each back press once, even though the key
                // delivers both a down and an up event.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Pops every entry down to and including the most recent one named
                        // "fragment". Returning true marks the press as consumed.
                        getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        return true;
                    }

                }
                return false;
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both casts throw ClassCastException if any other activity hosts this fragment.
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).titleText.setText("Subisu");

        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> {
            getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
        titleTextView = view.findViewById(R.id.userIdTitleTextView);
        titleTextView.setText("Username");
        userNameEditText = view.findViewById(R.id.customerSubisuId);
        searchSubisu = view.findViewById(R.id.searchSubisu);
        // The listener is attached only after the field and button are bound, so onClick always
        // finds userNameEditText set.
        searchSubisu.setOnClickListener(this);
    }

    public void showError(String error) {
        // Builds a non-cancelable dialog from a custom layout, so only the proceed_txt view can
        // close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);

        TextView msg = view.findViewById(R.id.dialog_msg);
        TextView title = view.findViewById(R.id.title);


        title.setText("Failed!");
        msg.setText(error);
        builder.setView(view);

        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // A transparent window background leaves only the custom layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });

        // The size is applied after show(), on a copy of the window's current attributes, because
        // the dialog's window layout is settled when it is shown.
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        final float scale = getResources().getDisplayMetrics().density;
        // dp to pixels
        int width = (int) (300f * scale);
        // At density 2.75 this gives 825 by 880 pixels; the int cast drops any fraction.
        int height = (int) (320f * scale);

        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

}
