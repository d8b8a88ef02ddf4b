/*
 * Drives the settings screen, which has three tappable rows. Reset MPIN posts the app id, customer
 * id and current location through CrediCardPostTxnAsync; a success reply opens OTPDialogFragment,
 * and a failure reply shows the failure dialog with the returned text. Change MPIN opens
 * ChangeMpinDialogFragment straight away, with no request, and the fingerprint row starts
 * FingerPrintActivity. The rows are looked up in onViewCreated, after onCreateView has inflated
 * the layout. Both dialog helpers build a fixed-size, non-cancelable custom dialog, sized in dp
 * and centred.
 */
package net.calleza.QPay.setting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.FingerPrint.FingerPrintActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.creditcard.CrediCardPostTxnAsync;
import net.calleza.QPay.mpin.ChangeMpinDialogFragment;
import net.calleza.QPay.mpin.OTPDialogFragment;

import org.json.JSONObject;

public class SettingFragment extends Fragment {
    private LinearLayout setFingerLayout;
    private LinearLayout changeMPinLayout;
    private LinearLayout resetMpinLayout;


    /**
     * Builds the reset request from the stored preferences. If any put throws, the method returns
     * null instead of a partial object, and that null is what gets handed to the post task.
     */
    private JSONObject postTxn() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());

            String s = "request : " + jsonObject.toString();
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Fills the success layout with the status as its title and msg as its body. Because the
     * dialog is not cancelable, its proceed view is the only way out. Proceed opens a
     * non-cancelable OTPDialogFragment under the tag "CHANGEMPIN" and then dismisses this dialog.
     */
    public void custumdialogSucess(String status, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView msgTxt = view1.findViewById(R.id.dialog_msg);
        TextView statusTxt = view1.findViewById(R.id.title);
        statusTxt.setText(status);
        msgTxt.setText(msg);
        builder.setView(view1);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show, rather than
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceedTxt = view1.findViewById(R.id.proceed_txt);
        proceedTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.setCancelable(true);
                FragmentManager manager = getActivity().getSupportFragmentManager();
                OTPDialogFragment fragment = new OTPDialogFragment();
                fragment.setCancelable(false);
                fragment.show(manager, "CHANGEMPIN");
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // Sizing happens after show(). copyFrom keeps every current window attribute, and only
        // width, height and gravity are then overridden.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
        // Converts dp to pixels, and the cast truncates. At density 2.0, 320 dp becomes 640 px
        // wide and 340 dp becomes 680 px high. At density 2.625, 320 dp gives 840 px.
        int dialogWidth = (int) (320 * getResources().getDisplayMetrics().density);
        int dialogHeight = (int) (340 * getResources().getDisplayMetrics().density);

        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        layoutParams.gravity = Gravity.CENTER;

        alertDialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Has the same structure as the success dialog but uses the fail layout, and proceed only
     * dismisses it. The reset flow calls this with the status text returned by the request.
     */
    public void custumdialogfailure(String status, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView msgTxt = view1.findViewById(R.id.dialog_msg);
        TextView statusTxt = view1.findViewById(R.id.title);
        statusTxt.setText(status);
        msgTxt.setText(msg);
        builder.setView(view1);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceedTxt = view1.findViewById(R.id.proceed_txt);
        proceedTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });


        alertDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
        // This dialog is slightly smaller, at 300 × 320 dp. At density 3.0 that is 900 × 960 px.
        int dialogWidth = (int) (300 * getResources().getDisplayMetrics().density);
        int dialogHeight = (int) (320 * getResources().getDisplayMetrics().density);

        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        layoutParams.gravity = Gravity.CENTER;

        alertDialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public SettingFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot, because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up here, not in onCreateView, so the inflated view already exists. The IDs must
        // exist in fragment_setting, or the setOnClickListener calls below fail.
        resetMpinLayout = view.findViewById(R.id.resetMpinLayout);
        changeMPinLayout = view.findViewById(R.id.changeMpinLayout);
        setFingerLayout = view.findViewById(R.id.setFingerLayout);
        resetMpinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap builds a fresh request body and a fresh task, since an AsyncTask
                // instance can be executed only once.
                new CrediCardPostTxnAsync(getActivity(), postTxn(), "https://prod.payments.example/Service.svc/resetmpin", new CrediCardPostTxnAsync.CreditCardPayInterface() {


                    @Override
                    public void onSuccess(String status) {
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        OTPDialogFragment fragment = new OTPDialogFragment();
                        // Non-cancelable, so back or an outside tap does not close the OTP step.
                        fragment.setCancelable(false);
                        // "CHANGEMPIN" is also the tag used by the change-MPIN dialog and by the
                        // success dialog.
                        fragment.show(manager, "CHANGEMPIN");
                    }


                    @Override
                    public void onTxnFailed(String status) {
                        custumdialogfailure("Fail", status);

                    }

                }).execute();
            }
        });
        changeMPinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike reset, this opens immediately and stays cancelable.
                FragmentManager manager = getActivity().getSupportFragmentManager();
                ChangeMpinDialogFragment fragment = new ChangeMpinDialogFragment();
                fragment.show(manager, "CHANGEMPIN");

            }
        });


        setFingerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fingerprint setup runs in its own activity, not in this fragment's host.
                Intent fingerPrint = new Intent(getActivity(), FingerPrintActivity.class);
                startActivity(fingerPrint);
            }
        });


    }






}
