/*
 * Collects a six-digit one-time code in six separate input boxes and posts it, with the app id,
 * customer id and location, to the MPIN OTP verification endpoint. On success it opens
 * SetMpinDialogFragment with the token the server returns. A two-minute countdown starts when the
 * view is created. Until the countdown finishes, the resend link only shows a wait toast; after it
 * finishes, a tap posts the same identity fields without the code to the reset endpoint and
 * restarts the countdown on success. Text watchers move focus forward as each box fills and back
 * as it empties, and both network calls report failures through a shared failure dialog.
 */
package net.calleza.QPay.mpin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.TimeUnit;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.creditcard.CrediCardPostTxnAsync;

import org.json.JSONObject;

/**
 * Fields are filled in onViewCreated, so onClick and the timer callbacks rely on that having run;
 * the confirm button is routed to this class's onClick while the other views get their own
 * listeners.
 */
public class OTPDialogFragment extends DialogFragment implements View.OnClickListener{
    private Activity activity;
    private AppCompatEditText otpOne,otpTwo,otpThree,otpFour,otpFive,otpSix;
    private AppCompatButton confirmBttn,cancelBttn;
    private LinearLayout timerLayout;
    private AppCompatTextView resendOtpTextView,timerTextView;
    /**
     * Rebuilt from the six boxes on every confirm press.
     */
    private String otp = "";
    /**
     * Gate for the resend link: false from creation until the countdown finishes, and set false
     * again after a successful resend.
     */
    private boolean isClickable = false;
    /**
     * Minutes and seconds, each zero-padded to two digits.
     */
    private static final String FORMAT = "%02d:%02d";
    private CountDownTimer otpTimer;

    private void countDownTimer(){
        // Cancelling first keeps only one timer alive, so a resend cannot leave an older timer to
        // finish early and reopen the resend link.
        if (otpTimer != null)
            otpTimer.cancel();
        // 2*60000 ms is 120000 ms, two minutes, with a tick every 1000 ms.
        otpTimer = new CountDownTimer(2*60000, 1000) {

            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Minutes are total minutes minus whole hours, and seconds are total seconds minus
                // whole minutes; with 95000 ms left that is 1 - 0 and 95 - 60, shown as "01:35".
                timerTextView.setText(String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                // Unlocks resend, hides the countdown and tints the link with the primary color to
                // show it is active.
                isClickable = true;
                timerLayout.setVisibility(View.GONE);
                resendOtpTextView.setClickable(true);
                // The fragment may already be detached when the timer ends, so the color is only
                // applied while an activity exists.
                if (getActivity()!=null)
                    resendOtpTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
            }
        }.start();
    }

    public OTPDialogFragment(){

    }

    /**
     * Builds the verify request from the stored app and customer ids, the saved coordinates and
     * the entered code; returns null if any put throws, and that null is then passed on as the
     * request body.
     */
    private JSONObject postTxn(String otp) {
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("appId", GeneralPref.getAppId());
            mainJson.put("id", GeneralPref.getCustId());
            mainJson.put("lat", LatLngPref.getLat());
            mainJson.put("lng", LatLngPref.getLng());
            mainJson.put("otp", otp);
            final String onCreate = "request : " + mainJson.toString();
        } catch (Exception e) {
            return null;
        }
        return mainJson;
    }

    /**
     * Same identity and location fields as the verify request but without an otp key; used for the
     * resend request.
     */
    private JSONObject postTxn() {
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("appId", GeneralPref.getAppId());
            mainJson.put("id", GeneralPref.getCustId());
            mainJson.put("lat", LatLngPref.getLat());
            mainJson.put("lng", LatLngPref.getLng());
            final String onCreate = "request : " + mainJson.toString();
        } catch (Exception e) {
            return null;
        }
        return mainJson;
    }

    /**
     * Holds the builder of the most recent success dialog.
     */
    AlertDialog.Builder dialogSucess;
    /**
     * Shows a non-cancelable success popup whose proceed view closes this OTP dialog and the
     * popup, then opens SetMpinDialogFragment with the server token and isDashboard false through
     * the activity's fragment manager.
     */
    public void custumdialogSucess(String title, String msg, final String token) {
        dialogSucess = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView text = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView text1 = (TextView) dialogView.findViewById(R.id.title);
        text1.setText(title);
        text.setText(msg);
        dialogSucess.setView(dialogView);
        dialogSucess.setCancelable(false);
        final Dialog dialog = dialogSucess.create();
        // A transparent window background lets the inflated layout's own shape form the dialog
        // edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(v -> {
                dismiss();
                dialogSucess.setCancelable(true);
                dialog.dismiss();

            FragmentManager fm = getActivity().getSupportFragmentManager();
            SetMpinDialogFragment setMpinDialogFragment = new SetMpinDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("token",token);
            bundle.putBoolean("isDashboard",false);
            setMpinDialogFragment.setArguments(bundle);
            setMpinDialogFragment.show(fm,"MPIN");


        });
        dialog.show();
        // Size is set after show(): 320 by 340 dp scaled by density, so at a density of 2.0 the
        // window is 640 by 680 px, centered.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        float width = (320 * getResources().getDisplayMetrics().density);
        float height = (340 * getResources().getDisplayMetrics().density);
        params.width = (int) width;
        params.height = (int) height;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Holds the builder of the most recent failure dialog.
     */
    AlertDialog.Builder dialogString;
    /**
     * Shows a non-cancelable failure popup that closes only through its proceed view, leaving this
     * OTP dialog open so the user can retry; sized 300 by 320 dp, e.g. 900 by 960 px at density
     * 3.0.
     */
    public void custumdialogfailure(String title, String msg) {

        dialogString = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView text = dialogView.findViewById(R.id.dialog_msg);
        TextView text1 =  dialogView.findViewById(R.id.title);
        text1.setText(title);
        text.setText(msg);
        dialogString.setView(dialogView);
        dialogString.setCancelable(false);
        final Dialog dialog = dialogString.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(v -> {
                dialog.dismiss();
        });
        dialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        float width = (300 * getResources().getDisplayMetrics().density);
        float height = (320 * getResources().getDisplayMetrics().density);
        params.width = (int) width;
        params.height = (int) height;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered with this listener.
        switch (view.getId()) {
            case R.id.confirmBttn:
                // Empty boxes add nothing, so the joined length reveals missing digits: boxes
                // "1","2","","4","5","6" give "12456", five characters, which fails the length
                // check.
                otp = otpOne.getText().toString()+otpTwo.getText().toString()+otpThree.getText().toString()+
                        otpFour.getText().toString()+otpFive.getText().toString()+otpSix.getText().toString();
                if (otp.isEmpty()|| otp == null || !(otp.length() == 6))
                    Toast.makeText(activity,"Not a valid OTP",Toast.LENGTH_SHORT).show();
                else{
                    JSONObject object = postTxn(otp);
                    // The callback fires on the main thread after the request finishes; success
                    // receives the message and the token from the response, and failure receives
                    // the server message or a generic one.
                    OTPVerifyAsync otpVerifyAsync = new OTPVerifyAsync(getActivity(), object, "https://api.example/service.svc/verifympinotp", new OTPVerifyAsync.OTPInterface() {
                        @Override
                        public void onSuccess(String message,String mlienToken) {
                            custumdialogSucess("Success",message,mlienToken);
                        }
                        @Override
                        public void onTxnFailed(String errorMessage) {
                            custumdialogfailure("Fail",errorMessage);
                        }
                    });
                    otpVerifyAsync.execute();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so onTick and onFinish no longer write to views that are being torn
        // down.
        if (otpTimer != null)
            otpTimer.cancel();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_otp,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached for the toasts; it is the activity attached when the view was created.
        this.activity = getActivity();
        otpOne = (AppCompatEditText)view.findViewById(R.id.otpOne);
        otpTwo = (AppCompatEditText) view.findViewById(R.id.otpTwo);
        otpThree = (AppCompatEditText)view.findViewById(R.id.otpThree);
        otpFour = (AppCompatEditText) view.findViewById(R.id.otpFour);
        otpFive = (AppCompatEditText) view.findViewById(R.id.otpFive);
        otpSix = (AppCompatEditText)view.findViewById(R.id.otpSix);
        confirmBttn = (AppCompatButton)view.findViewById(R.id.confirmBttn);
        cancelBttn = (AppCompatButton)view.findViewById(R.id.cancelBttn);
        resendOtpTextView = (AppCompatTextView)view.findViewById(R.id.resendOTP);
        timerTextView = (AppCompatTextView)view.findViewById(R.id.otpTimerTextView);
        timerLayout = (LinearLayout)view.findViewById(R.id.otpTimerLayout);
        // Starts black to look inactive; onFinish switches it to the primary color.
        resendOtpTextView.setTextColor(Color.BLACK);
        resendOtpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the countdown ends, or while a resent code's countdown runs, taps only
                // show the wait message.
                if (isClickable){
                    CrediCardPostTxnAsync crediCardPostTxnAsync =
                            new CrediCardPostTxnAsync(getActivity(), postTxn(), "https://api.example/service.svc/resetmpin", new CrediCardPostTxnAsync.CreditCardPayInterface() {
                                @Override
                                public void onSuccess(String msg) {
                                    // Relocks resend and restarts the two-minute countdown,
                                    // showing its layout again because onFinish hid it.
                                    isClickable = false;
                                    Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                                    countDownTimer();
                                    timerLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onTxnFailed(String errorMessage) {
                                    custumdialogfailure("Fail",errorMessage);
                                }
                            });
                    crediCardPostTxnAsync.execute();
                }else {
                    Toast.makeText(getActivity(),"Please wait for 2 mins",Toast.LENGTH_LONG).show();
                }
            }
        });
        cancelBttn.setOnClickListener(button -> {
            dismiss();
        });
        confirmBttn.setOnClickListener(this);
        // Started here so the resend wait for the first code begins as soon as the dialog shows.
        countDownTimer();
        otpOne.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        otpOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character in a box moves focus to the next box; the first box has no
                // previous box to return to.
                if(s.toString().length()>0)
                {
                    otpTwo.requestFocus();
                }
            }
        });
        otpTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When a box becomes empty, such as after a backspace, focus moves back to the
                // previous box.
                if(s.length()==0)
                {
                    otpOne.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()>0)
                {
                    otpThree.requestFocus();
                }
            }
        });
        otpThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()==0)
                {
                    otpTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()>0)
                {
                    otpFour.requestFocus();
                }
            }
        });
        otpFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()==0)
                {
                    otpThree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()>0)
                {
                    otpFive.requestFocus();
                }

                // Runs on every change to the fourth box, whether it was filled or cleared.
                Utility.hideSoftkey(getActivity());
            }
        });
        otpFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()==0)
                {
                    otpFour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()>0)
                {
                    otpSix.requestFocus();
                }
            }
        });
        otpSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()==0)
                {
                    otpFive.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last box has no next box, so filling it closes the keyboard instead; a
                // failure there is only printed.
                if(s.toString().length()>=1)
                {
                    try {
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
