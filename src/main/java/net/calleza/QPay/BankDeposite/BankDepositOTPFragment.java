/*
 * Runs the final step of a bank deposit. It shows the chosen account, runs a five-minute
 * countdown, checks the typed OTP against the one passed in the fragment arguments, and sends the
 * confirmation to the server. onCreate reads the app and customer ids from the local database
 * before onViewCreated and RqdOtp use them, and onViewCreated reads the row id, Crrn, Stan, Otp
 * and amount from the arguments. A matching OTP starts RqdOtp. Its result either cancels the
 * timer, starts Ackclass and shows a success dialog, or cancels the timer and shows a failure
 * dialog. Both dialogs and the timer's end lead to AccountListingFragment.
 */
package net.calleza.QPay.BankDeposite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Withdrawal.WithDrawablActivity;

import org.json.JSONObject;

public class BankDepositOTPFragment extends Fragment implements View.OnClickListener {
    String bankName, branchName, accountId, cardImageUrl, accountNumber, holderName, customerId, amount;
    /**
     * Transaction identifiers and the expected OTP come from the arguments, and rowId selects the
     * account row in the local database.
     */
    String crrn, stan, otp, appId, rowId;
    /**
     * Started in onViewCreated and cancelled in onDestroyView or when a confirmation result
     * arrives, because its callbacks write to this fragment's views and replace the fragment.
     */
    MyCountDownTimer countDownTimer;
    QPayCustomerDatabase customerDatabase;
    TextView timeRemainingView;
    EditText otpInput;
    Button sendOtpButton;
    ProgressBar counterProgress;
    QPayProgressDialog progressDialog;

    /**
     * After a 100 ms delay, sends a synthetic touch down and up at (0,0) so the field reacts as if
     * tapped, then puts the cursor after any existing text; the Handler posts on the calling
     * thread's looper.
     */
    public static void setKeyboardFocus(final EditText editText) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        0, 0, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        0, 0, 0));
                editText.setSelection(editText.getText().length());
            }
        }, 100);
    }

    /**
     * Shows a non-cancellable dialog, so back and outside taps do nothing; its proceed button is
     * the only exit, dismissing it and replacing the container with AccountListingFragment.
     */
    public void custumdialogSucess(String titless, String messages) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        final TextView messagetextview = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        final TextView titlestext = (TextView) dialogLayout.findViewById(R.id.title);
        titlestext.setText(titless);
        messagetextview.setText(messages);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final android.app.Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().replace(R.id.fragment, new AccountListingFragment()).commit();
            }
        });
        dialog.show();

        // The size is set on the shown window: 300 by 320 dp is multiplied by the screen density,
        // for example 900 by 960 px at density 3, and the dialog is centred.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        float dpWidth = 300;
        float dpHeight = 320;
        float scale = getResources().getDisplayMetrics().density;
        int width = (int) (dpWidth * scale);
        int height = (int) (dpHeight * scale);

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);


    }

    /**
     * Same flow as the success dialog but with the failure layout; proceed also leads to
     * AccountListingFragment.
     */
    public void custumdialogfailure(String titless, String messages) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView messagetextview = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        final TextView titlestext = (TextView) dialogLayout.findViewById(R.id.title);
        titlestext.setText(titless);
        messagetextview.setText(messages);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final android.app.Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().replace(R.id.fragment, new AccountListingFragment()).commit();
            }
        });
        dialog.show();

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        float dpWidth = 300;
        float dpHeight = 320;
        float scale = getResources().getDisplayMetrics().density;
        int width = (int) (dpWidth * scale);
        int height = (int) (dpHeight * scale);

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);


    }

    @Override
    public void onClick(View v) {
        // The typed text must equal the OTP from the arguments exactly, with no trimming;
        // otherwise the field shows an error and no request is sent.
        if (v.getId() == R.id.send_otp) {
            String getOtp = otpInput.getText().toString();
            if (otp.equals(getOtp)) {
                new RqdOtp(getOtp).execute();
            } else {
                otpInput.setError("Invalid OTP");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the app and customer ids here means they are set before onViewCreated runs and
        // before any RqdOtp request.
        customerDatabase = new QPayCustomerDatabase(getActivity());
        customerDatabase.getReadableDatabase();
        customerDatabase.getWritableDatabase();
        appId = customerDatabase.getKeyAppId();
        customerId = customerDatabase.getCustomerID();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deposit_with_otp, container, false);
    }

    @Override
    public void onDestroyView() {
        // Null check covers a view destroyed before onViewCreated created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((WithDrawablActivity) getActivity()).setTitleToolbar("Bank OTP");
        // Arguments must be present, and the keys are case-sensitive, so the caller must use
        // exactly _id, Crrn, Stan, Otp and amount.
        rowId = getArguments().getString("_id");
        crrn = getArguments().getString("Crrn");
        stan = getArguments().getString("Stan");
        otp = getArguments().getString("Otp");
        amount = getArguments().getString("amount");
        otpInput = (EditText) view.findViewById(R.id.get_otp);
        sendOtpButton = (Button) view.findViewById(R.id.send_otp);
        timeRemainingView = (TextView) view.findViewById(R.id.time_remaining_textview);

        setKeyboardFocus(otpInput);

        // Initial label for 300000 ms: 5 whole minutes and 300 - 300 = 0 leftover seconds, shown
        // as 05:00 before the first tick.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(300000);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(300000) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(300000));
        String hms = String.format("%02d:%02d", minutes, seconds);
        timeRemainingView.setText(hms);

        counterProgress = (ProgressBar) view.findViewById(R.id.counter);
        counterProgress.setProgress(0);
        // Counts down 300000 ms, ticking about once a second.
        countDownTimer = new MyCountDownTimer(300000, 1000);
        countDownTimer.start();

        ImageView cardLogo = (ImageView) view.findViewById(R.id.account_logo);
        TextView cardBank = (TextView) view.findViewById(R.id.account_bank_name);
        TextView cardHolder = (TextView) view.findViewById(R.id.acc_holder_name);
        TextView cardNo = (TextView) view.findViewById(R.id.account_number);
        TextView cardBranch = (TextView) view.findViewById(R.id.acc_branch);

        // Every account detail shown below is read from the local row named by rowId; accountId is
        // later sent as bankAccId.
        cardImageUrl = customerDatabase.getImage(rowId);
        branchName = customerDatabase.getAccountBranch(rowId);
        bankName = customerDatabase.getAccountBank(rowId);
        holderName = customerDatabase.getAccountHolder(rowId);
        accountNumber = customerDatabase.getAccountNumber(rowId);
        accountId = customerDatabase.getKeyAccountId(rowId);
        Picasso.get()
                .load(cardImageUrl)
                .placeholder(R.drawable.ic_sct_card)
                .error(R.drawable.ic_sct_card)
                .noFade()
                .into(cardLogo);

        cardBank.setText(bankName);
        cardBranch.setText(branchName);
        cardHolder.setText(holderName);
        int lenght = 4;
        // Masks all but the last four characters. Math.max stops the start index from going
        // negative, so a short number such as 123 is shown whole after the mask.
        cardNo.setText("XXXX-XXXX-XXXX-" + accountNumber.substring(Math.max(accountNumber.length() - lenght, 0)));
        sendOtpButton.setOnClickListener(this);
    }

    /**
     * Vibrates for one second; called only after a successful confirmation.
     */
    public void vibration() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(1000);
    }

    /**
     * Non-static inner class, so its callbacks reach the fragment's views and fragment manager.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the screen moves to the account list and nothing is sent to the
            // server.
            timeRemainingView.setText("00:00");
            counterProgress.setProgress(100);
            getFragmentManager().beginTransaction().replace(R.id.fragment, new AccountListingFragment()).commit();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // progress grows with the elapsed share of the five minutes
            int progress = (int) ((300000 - millisUntilFinished) * 100 / (300000));
            // For example, with 120000 ms left, (300000 - 120000) * 100 / 300000 = 60.
            counterProgress.setProgress(progress);
            // Splits the remaining time into whole minutes and leftover seconds: 125000 ms gives 2
            // minutes and 125 - 120 = 5 seconds, shown as 02:05.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
            String position = String.format("%02d:%02d", minutes, seconds);
            timeRemainingView.setText(position);
        }
    }

    /**
     * Posts app id, terminal id, stan and crrn to the acknowledgement endpoint; it is started only
     * after a successful confirmation, and a request error is only printed.
     */
    public class Ackclass extends AsyncTask<String, String, String> {
        /**
         * These fields hide the fragment's own appId, stan and crrn and take their values from the
         * constructor.
         */
        String appId, termId, stan, crrn;

        public Ackclass(String attr1, String attr2, String attr3, String attr4) {
            this.appId = attr1;
            this.termId = attr2;
            this.stan = attr3;
            this.crrn = attr4;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject postObject = new JSONObject();
            String response = null;
            try {
                postObject.put("app_id", appId);
                postObject.put("term_id", termId);
                postObject.put("stan", stan);
                postObject.put("crrn", crrn);
                response = networkAPI.sendHTTPData("https://api.paywallet.example/PayWallet.svc/appackcon", postObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    /**
     * Sends the deposit confirmation with the typed OTP and shows a progress dialog until the
     * result is handled.
     */
    public class RqdOtp extends AsyncTask<String, String, String> {
        String otp;

        public RqdOtp(String otp) {
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject postObject = new JSONObject();
            // Starts empty, so a failed request returns an empty string; parsing that in
            // onPostExecute throws and leads to the failure dialog.
            String response = "";
            try {
                postObject.put(Tags.APPID_S, appId);
                // The customer id is sent as the terminal id.
                postObject.put(Tags.TERMID_S, customerId);
                postObject.put("crrn", crrn);
                postObject.put("stan", stan);
                postObject.put("otp", otp);
                postObject.put("bankAccId", accountId);
                // Coordinates are read from the app's CustomerApplication instance at send time.
                postObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                postObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                response = networkAPI.sendHTTPData("https://api.paywallet.example/PayWallet.svc/ConfirmBankDeposit", postObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first, so the progress dialog is gone whichever branch below runs,
            // including the exception path.
            progressDialog.dismiss();
            try {
                JSONObject responseObject = new JSONObject(s);
                // Expects a ConfirmBankDepositResult object holding a boolean success; a missing
                // key or non-JSON reply throws and is handled as a failure.
                responseObject = responseObject.getJSONObject("ConfirmBankDepositResult");
                boolean res = responseObject.getBoolean("success");
                if (res) {
                    // The timer is cancelled in every outcome so it cannot replace the fragment
                    // while the result dialog is open.
                    countDownTimer.cancel();
                    // The acknowledgement is sent in the background and its result is not awaited
                    // before the success dialog appears.
                    new Ackclass(appId, customerId, stan, crrn).execute();
                    vibration();
                    custumdialogSucess("Bank Deposit Initiated!", "Bank Deposit for amount NPR " + amount + " has been initiated. We will notify once it is completed. Thank you for using PayWallet");
                } else {
                    countDownTimer.cancel();
                    custumdialogfailure("Deposit Failure!", "Your amount NPR " + amount + " is failed to deposit in " + bankName + " " + branchName + " branch.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                countDownTimer.cancel();
                custumdialogfailure("Deposit Failure!", "Your amount NPR " + amount + " is failed to deposit in " + bankName + " " + branchName + " branch.");
            }
        }
    }
}
