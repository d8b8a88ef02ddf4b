/*
 * Looks up a Sky Net account by username and moves to the plan-selection screen with the result.
 * onClick rejects an empty username, hides the keyboard and runs SkyNetCheckPayment; on success
 * the result is put under "data" and SkySelectFragment replaces the internet_fragment container on
 * a back-stack entry named TAG, and on failure a fixed-size error dialog shows the message. Both
 * the hardware back key and the toolbar back action pop the back stack down to and including the
 * entry named "fragment".
 */
package net.calleza.QPay.Billpayment.skynet;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import net.calleza.QPay.Billpayment.skynet.model.SkyNet;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

public class SkyFragment extends Fragment implements View.OnClickListener
{
    /**
     * Name of the back-stack entry added on success; SkySelectFragment pops to it inclusively,
     * which removes the selection screen and returns here.
     */
    public static String TAG = SkyFragment.class.getSimpleName();
    private AppCompatEditText userNameEditText;
    private AppCompatButton searchSky;
    private AppCompatTextView titleTextView;

    public SkyFragment()
    {
    }

    /**
     * Both parameters are ignored and the arguments bundle stays empty.
     */
    public static SkyFragment newInstance(String param1, String param2)
    {
        SkyFragment fragment = new SkyFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.searchSky)
        {
            // The text is not trimmed, so a username of only spaces passes the empty check.
            String userName=userNameEditText.getText().toString();
            if(userName.isEmpty())
            {
                userNameEditText.setError("Field shouldn't be empty");
                userNameEditText.requestFocus();
            }
            else
            {
                // The keyboard is hidden before the lookup's progress dialog appears.
                Utility.hideSoftkey(getActivity());
                SkyNetCheckPayment skyNetCheckPayment=new SkyNetCheckPayment(userName, getActivity(), new GeneralCallback.TechMindsCallback<SkyNet>() {
                    @Override
                    public void onSuccess(SkyNet result)
                    {
                        Bundle bundle=new Bundle();
                        bundle.putParcelable("data",result);
                        Fragment fragment=new SkySelectFragment();
                        fragment.setArguments(bundle);
                        // Adding the transaction under TAG is what lets SkySelectFragment return
                        // here with a single inclusive pop.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.internet_fragment,fragment)
                                .addToBackStack(TAG)
                                .commit();
                    }

                    @Override
                    public void onFailed(String errorMessage)
                    {
                        showError(errorMessage);
                    }

                    // With no connection nothing happens here: no error dialog is shown.
                    @Override
                    public void onNoInternetConnection() {

                    }
                });
                skyNetCheckPayment.execute();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_sky, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and hold focus to receive key events; the listener is set
        // again on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only ACTION_UP is handled, so one back press pops once instead of also acting on
                // ACTION_DOWN.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    getActivity().getSupportFragmentManager().popBackStack("fragment",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        } );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).titleText.setText("Sky Net ");
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener((view1) ->
        {
            getActivity().getSupportFragmentManager().popBackStack("fragment",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });


        // The shared layout's id label is retitled to "Username" for this biller.
        titleTextView=view.findViewById(R.id.userIdTitleTextView);
        titleTextView.setText("Username");

        userNameEditText=view.findViewById(R.id.customerSkyId);
        searchSky=view.findViewById(R.id.searchSky);
        searchSky.setOnClickListener(this);
    }

    /**
     * Builds a non-cancelable dialog from a custom layout; it closes only through the proceed_txt
     * view.
     */
    public void showError(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view1 = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail,null);
        TextView view2 = view1.findViewById(R.id.dialog_msg);
        TextView view4 = view1.findViewById(R.id.title);
        view4.setText("Failed!");
        view2.setText(message);
        builder.setView(view1);
        builder.setCancelable(false);
        final AlertDialog dialog1 = builder.create();
        // A transparent window background leaves only the custom layout visible.
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view1.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
        // Size and gravity are applied after show(), once the window exists.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // Copying the current attributes keeps everything else and changes only width, height and
        // gravity.
        lp.copyFrom(dialog1.getWindow().getAttributes());
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        //dp -> px
        int width = (int) (300 * metrics.density) ;
        // For example, at density 2.0 the dialog becomes 600 by 640 pixels; at 1.5 it is 450 by
        // 480.
        int height = (int) (320 * metrics.density) ;
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(lp);
    }
}
