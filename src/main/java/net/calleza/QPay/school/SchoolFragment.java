package net.calleza.QPay.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import android.util.Base64;
import java.util.concurrent.Executor;

import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustumClasses.DecimalTextMasking;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FingerPrint.KeyDerivation;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.ValidatorUtils;
import net.calleza.QPay.creditcard.CrediCardPostTxnAsync;
import net.calleza.QPay.school.adapter.SchoolAdapter;

import org.json.JSONObject;

/**
 * Serves as its own click listener for the Proceed button and the school field, and as the
 * SchoolBillerAsync callback that receives the biller list or an error message.
 */
public class SchoolFragment extends Fragment implements View.OnClickListener, SchoolBillerAsync.SchoolInterface {
    private TextView title;
    private SchoolAdapter mAdapter;

    /**
     * Id of the picked school or college. It stays null until a row is chosen in the picker, and
     * schoolCollegeValidation will not go on while it is null.
     */
    private String selectSchoolCollege = null;

    private AppCompatEditText schoolEditText;
    private AppCompatEditText studentNameEditText;
    private AppCompatEditText studentIdEditText;
    private AppCompatEditText studentLevelEditText;
    private AppCompatEditText mobileNumberEditText;
    private AppCompatEditText amountEditText;
    private AppCompatEditText programEditText;
    private AppCompatButton proceedBttn;

    private QPayProgressDialog progressDialog;
    private Activity activity;
    /**
     * Base64 text of the key derived after a fingerprint success. postTxn always sends this field
     * as biometricId, so on the MPIN path it holds whatever an earlier fingerprint success in this
     * fragment left, or null.
     */
    private String alphanumericKey;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;
    /**
     * Set together with selectSchoolCollege by the picker. Its getAppId is sent as schoolId, and
     * its getAppName is shown in the summary.
     */
    private School school;

    /**
     * False until onViewCreated copies the isCollege argument. initComponents and postTxn both
     * read it, so they must run after that copy.
     */
    private boolean isCollege = false;
    private TextView schoolUniversityTitleTextView, studentIdTitleTextView, studentIdHintTextView, classSemesterTextView,
            classSemesterHintTextView;
    private LinearLayout programLayout;
    /**
     * The school picker dialog, kept in a field so that the row click listener and the back arrow
     * can dismiss it.
     */
    private Dialog dialog;
    /**
     * Summary dialog handed in by confirmPayment. The MPIN post callbacks dismiss it after a
     * result, so confirmPayment must have run before the callbacks in showPinPrompt fire.
     */
    private Dialog summaryDialog;
    private RecyclerView recyclerView;

    private static final int MAX_FAILED_ATTEMPTS = 5; // Set the maximum
    // number of failed
    // attempts

    private int failedAttempts = 0; // Track the number of failed attempts

    /**
     * Biller list from SchoolBillerAsync. It is null until onSuccess runs, and each onSuccess
     * replaces it; the picker builds its adapter from whatever this field holds when it opens.
     */
    private ArrayList<School> schools;

    public SchoolFragment() {
        // Required empty public constructor
    }


    /**
     * Builds the body for the biller-list fetch from the app id, the customer id and the stored
     * coordinates. The object is created before any put, so if a put throws, the stack trace is
     * printed and the partly filled object is still returned instead of null.
     */
    private JSONObject getRequestParam() {

        JSONObject jsonRequest = null;

        try {
            jsonRequest = new JSONObject();
            jsonRequest.put("appId", GeneralPref.getAppId());
            jsonRequest.put("id", GeneralPref.getCustId());
            jsonRequest.put("lat", LatLngPref.getLat());
            jsonRequest.put("lng", LatLngPref.getLng());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Binds the form views and wires Proceed and the school field to onClick; tapping the school
     * field opens the picker. The amount field gets a DecimalTextMasking watcher, and every later
     * read of its text strips commas before parsing. For a college, the program row is shown and
     * the labels are rewritten. The list fetch then starts, and its result arrives in onSuccess or
     * onFailed.
     */
    private void initComponents(View view) {


        schoolEditText = view.findViewById(R.id.schoolEditText);
        studentNameEditText = view.findViewById(R.id.studentNameEditText);
        studentIdEditText = view.findViewById(R.id.studentIdEditText);
        studentLevelEditText = view.findViewById(R.id.studentLevelEditText);
        mobileNumberEditText = view.findViewById(R.id.mobileNumberEditText);
        amountEditText = view.findViewById(R.id.amountEditText);
        proceedBttn = view.findViewById(R.id.proceedBttn);
        proceedBttn.setOnClickListener(this);
        schoolEditText.setOnClickListener(this);
        amountEditText.addTextChangedListener(new DecimalTextMasking(amountEditText));
        schoolUniversityTitleTextView = view.findViewById(R.id.schoolUniversityTitleTextView);
        studentIdTitleTextView = view.findViewById(R.id.studentIdTitleTextView);
        studentIdHintTextView = view.findViewById(R.id.studentIdHintTextView);
        classSemesterTextView = view.findViewById(R.id.classSemesterTextView);
        classSemesterHintTextView = view.findViewById(R.id.classSemesterHintTextView);

        programLayout = view.findViewById(R.id.programLayout);
        programEditText = view.findViewById(R.id.programEditText);

        // The school case keeps the labels from the layout; only the college case overrides them
        // here.
        if (isCollege) {
            programLayout.setVisibility(View.VISIBLE);
            schoolUniversityTitleTextView.setText("College/University*");
            schoolEditText.setHint("Select College/University");
            studentIdTitleTextView.setText("Student Id*");
            studentIdHintTextView.setText("Student Roll No. or College Id or Serial No.");
            classSemesterTextView.setText("Year/Semester*");
            classSemesterHintTextView.setText("Enter Year/Semester");
        }

        // Both cases send the same request body; only the endpoint differs, chosen by isCollege.
        if (!isCollege) {
            new SchoolBillerAsync(getActivity(), getRequestParam(), "https://prod.calleza.net/QPay.svc/nchlnpigetschool", this).execute();
        } else {
            new SchoolBillerAsync(getActivity(), getRequestParam(), "https://prod.calleza.net/QPay.svc/nchlnpigetCollege", this).execute();
        }

    }

    /**
     * Gate before posting: the amount text has its commas stripped and is compared with the stored
     * available balance. Example: with a balance of 1500, the text "1,200.50" gives 1200.5, which
     * is at least 1 and no more than the balance, so authentication starts. The text "0.50" fails
     * the at-least-1 test and shows the same Insufficient Balance toast. With biometrics off in
     * GeneralPref the MPIN sheet opens; with it on, the fingerprint prompt opens if the device can
     * authenticate.
     */
    private void confirmPayment(String amountEditTextString, School school, String studentFullNamString, String rollNoString, String classString, String mobileNumberString, String programString, Dialog dialog, View view) {
        summaryDialog = dialog;


        // Double.valueOf throws if the stored balance text is not a number. The amount text is
        // stripped of commas here, the same way onClick does it.
        Double userBalance = Double.valueOf(BalancePref.getAvailableAmount());
        Double enterredAmount = Double.parseDouble(amountEditTextString.replace(",", ""));

        if (userBalance >= enterredAmount && enterredAmount >= 1) {

            if (!GeneralPref.getBiometric()) {
                showPinPrompt(school,studentFullNamString, rollNoString,classString,mobileNumberString,amountEditTextString,programString);
            } else {
                BiometricManager biometricManager = BiometricManager.from(getActivity());
                // Only BIOMETRIC_SUCCESS leads to the fingerprint prompt; every other status goes
                // to the else branch.
                if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                    Executor executor = ContextCompat.getMainExecutor(getActivity());
                    // The prompt is tied to this fragment, and its callbacks run on the main
                    // executor, so they can show dialogs and touch views directly.
                    biometricPrompt = new BiometricPrompt(SchoolFragment.this, executor, new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);

                            // Only the negative button, labelled Use MPIN, falls back to the MPIN
                            // sheet. Other errors, such as a user cancel, end the flow with no
                            // further action here.
                            if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                showPinPrompt(school,studentFullNamString, rollNoString,classString,mobileNumberString,amountEditTextString,programString);
                            }

                        }


                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();

                            // Handle failed attempt
                            failedAttempts++;

                            // failedAttempts is a field, so the count carries across the prompts
                            // opened on this fragment; on the fifth failed read the MPIN sheet
                            // opens and the count restarts at zero. Example: four failures
                            // followed by a success leave the count at 4, since a success does not
                            // reset it, so the next prompt falls back after a single failure.
                            if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
                                // Too many failed attempts, show MPIN page
                                showPinPrompt(school,studentFullNamString, rollNoString,classString,mobileNumberString,amountEditTextString,programString);
                                failedAttempts = 0; // Reset the failed attempts counter

                            }

                        }

                        @RequiresApi(api = Build.VERSION_CODES.O)
                        @Override
                        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);


                            // The key starts out empty. If derivation throws, the checked
                            // exception is rethrown unchecked, so no transaction is posted.
                            byte[] key1 = new byte[0];
                            try {
                                // Derives the key from the device's Settings.Secure.ANDROID_ID
                                // together with the fixed salt bytes and the numeric arguments
                                // shown.
                                key1 = KeyDerivation.deriveKey(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID), "salt".getBytes(), 10000, 256);
                            } catch (NoSuchAlgorithmException e) {
                                throw new RuntimeException(e);
                            } catch (InvalidKeySpecException e) {
                                throw new RuntimeException(e);
                            }

                             // NO_WRAP keeps the Base64 text on one line. The text is stored in
                             // the field and passed to postTxn as the mpin, and postTxn also sends
                             // the field as biometricId.
                             alphanumericKey = Base64.encodeToString(key1, Base64.NO_WRAP);

                            String mPin = alphanumericKey;

                            // Posts with the activity saved in onViewCreated. Either result shows
                            // its own dialog and then closes the summary dialog that was passed
                            // into confirmPayment.
                            CrediCardPostTxnAsync creditPostAsync = new CrediCardPostTxnAsync(activity,
                                    postTxn(amountEditTextString, school.getAppId(), rollNoString, studentFullNamString, mobileNumberString,classString, programString, alphanumericKey),
                                    "https://prod.calleza.net/QPay.svc/nchlnpipostschoolcollegeTxn",
                                    new CrediCardPostTxnAsync.CreditCardPayInterface() {
                                        @Override
                                        public void onSuccess(String msg) {
                                            custumdialogSucess("Success", msg);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onTxnFailed(String msg) {
                                            custumdialogfailure("Fail", msg);
                                            dialog.dismiss();
                                        }
                                    });

                            // Nothing is posted until this call; the summary dialog is only closed
                            // by the result callbacks above.
                            creditPostAsync.execute();
                        }
                    });


                    // Create a prompt info object
                    promptInfo = new BiometricPrompt.PromptInfo.Builder()
                            .setTitle("Fingerprint Authentication")
                            .setSubtitle("Use your fingerprint to authenticate")
                            .setNegativeButtonText("Use MPIN")
                            .build();

                    // Show the prompt
                    biometricPrompt.authenticate(promptInfo);
                } else {
                    // Every listed case and default share one body, so any status other than
                    // success opens the MPIN sheet.
                    switch (biometricManager.canAuthenticate()) {
                        case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                        case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                        case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                        default:
                            showPinPrompt(school,studentFullNamString, rollNoString,classString,mobileNumberString,amountEditTextString,programString);
                            break;
                    }
                }

            }


        } else {
            // Reached both when the amount exceeds the balance and when it is below 1. Nothing
            // else happens, and the summary dialog stays open.
            Toast.makeText(getActivity(), "Insufficient Balance", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Shows a full-screen, non-cancelable summary of the checked entries, switching the titles and
     * showing the program row for a college. Its done button gets a SchoolDialogClickListener
     * holding this fragment, all the entries and this dialog, which are the same values that
     * onPayClick takes.
     */
    private void paySchoolFee(School school, String studentFullName, String rollNo, String className, String mobileNumber, String amount, String program, boolean isCollege) {

        Dialog dialog = new Dialog(getContext(), -1);
        dialog.setContentView(R.layout.dialog_school_details);
        dialog.setCancelable(false);


        AppCompatImageView backImageView = dialog.findViewById(R.id.backImageView);
        TextView schoolNameTextView = dialog.findViewById(R.id.schoolNameTextView);
        TextView studentFullNamTextView = dialog.findViewById(R.id.studentFullNameTextView);
        TextView rollNoTextView = dialog.findViewById(R.id.rollNoTextView);
        TextView classNameTextView = dialog.findViewById(R.id.classNameTextView);
        TextView mobileNumberTextView = dialog.findViewById(R.id.mobileNumberTextView);
        TextView amountTextView = dialog.findViewById(R.id.amountTextView);
        TextView remarksTextView = dialog.findViewById(R.id.remarksTextView);
        TextView schoolNameTitle = dialog.findViewById(R.id.schoolNameTitle);
        TextView rollNoTitle = dialog.findViewById(R.id.studentIdTitle);
        TextView studentClassLevelTxtView = dialog.findViewById(R.id.studentLevelTitle);
        TextView programTextView = dialog.findViewById(R.id.programTextView);
        LinearLayout programLayout = dialog.findViewById(R.id.programLayout);
        // Points the shared title field at this dialog's title view instead of the toolbar title,
        // so later writes to title land here.
        title = dialog.findViewById(R.id.title);


        if (isCollege) {

            title.setText("College/University Payment Summary");
            schoolNameTitle.setText("College/University");
            studentClassLevelTxtView.setText("Year/Semester");
            rollNoTitle.setText("Student Id");
            programTextView.setText(program);
            programLayout.setVisibility(View.VISIBLE);
        }

        // The back arrow only dismisses the dialog; no payment is started.
        backImageView.setOnClickListener(v -> dialog.dismiss());

        Button done = (AppCompatButton) dialog.findViewById(R.id.done);
        schoolNameTextView.setText(school.getAppName());
        studentFullNamTextView.setText(studentFullName);
        rollNoTextView.setText(rollNo);
        classNameTextView.setText(className);
        mobileNumberTextView.setText(mobileNumber);
        amountTextView.setText(amount);
        dialog.show();

        SchoolDialogClickListener schoolDialogClickListener = new SchoolDialogClickListener(this, amount, school, studentFullName, rollNo, className, mobileNumber, program, dialog);

        done.setOnClickListener(schoolDialogClickListener);
        // Because the dialog is not cancelable, back is handled here: the back key dismisses it.
        // Returning true consumes every key event, whether it is back or not.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();

                }
                return true;
            }
        });


    }

    /**
     * Builds the payment body from the identity and location stored in preferences plus the form
     * values; upId is sent as schoolId. For a college the class text is sent twice, as semester
     * and as educationLevel, while a school sends only educationLevel. The mpin comes from the
     * MPIN sheet or the derived key, but biometricId always comes from the alphanumericKey field.
     * Unlike getRequestParam, any failing put makes this return null instead of a partial object.
     */
    private JSONObject postTxn(String amount, String upId, String studentId, String studentName, String cellPhone, String studentClass, String programString, String mPin) {

        JSONObject jsonRequest = new JSONObject();

        try {

            jsonRequest.put("appId", GeneralPref.getAppId());
            jsonRequest.put("id", GeneralPref.getCustId());
            jsonRequest.put("lat", LatLngPref.getLat());
            jsonRequest.put("lng", LatLngPref.getLng());
            jsonRequest.put("amount", amount);
            jsonRequest.put("schoolId", upId);
            jsonRequest.put("studentId", studentId);
            jsonRequest.put("studentName", studentName);
            jsonRequest.put("cellPhone", cellPhone);
            jsonRequest.put("program", programString);

            if (isCollege) {
                jsonRequest.put("semester", studentClass);
            }

            jsonRequest.put("educationLevel", studentClass);


            jsonRequest.put("mpin", mPin);
            jsonRequest.put("biometricId", alphanumericKey);

        } catch (Exception e) {

            return null;
        }
        return jsonRequest;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, setting an error and
     * focus on that field only. The order is: school picked, name not empty and accepted by
     * validateName, roll no., class, program (college only), mobile via validateMobileNumber, then
     * amount of at least 1. Example: an empty name together with a bad mobile shows only the name
     * error. When all checks pass, CheckRewardAPI runs with the comma-stripped amount, and the
     * summary dialog opens only from its hideDialog callback.
     */
    private void schoolCollegeValidation(boolean isCollege, String studentFullNameString, String studentRollNoString, String studentClassString, String mobileNumberString, String amountEditTextString, double enterredAmount, String programString) {

        // The school branch differs from the college branch only in skipping the program check and
        // in passing the fixed text "program/faculty" as the program.
        if (!isCollege) {
            if (selectSchoolCollege != null) {
                if (!studentFullNameString.isEmpty() && ValidatorUtils.validateName(studentFullNameString)) {
                    if (!studentRollNoString.isEmpty()) {
                        if (!studentClassString.isEmpty()) {
                            if (!mobileNumberString.isEmpty() && ValidatorUtils.validateMobileNumber(mobileNumberString)) {
                                // enterredAmount is 0 when the field was empty (see onClick), so
                                // the at-least-1 test also catches an empty amount.
                                if ((enterredAmount != 0 || enterredAmount != 0) && enterredAmount >= 1) {

                                    QPayProgressDialog progressDialog = new QPayProgressDialog(getActivity());

                                    // A new progress dialog is made on each tap. The interface
                                    // passed here shows that dialog from showDialog, and from
                                    // hideDialog dismisses it and moves on to the summary.
                                    CheckRewardAPI checkRewardAPI = new CheckRewardAPI(amountEditTextString.replace(",", ""), "712", new net.calleza.QPay.CustomerKYC.DialogInterface() {
                                        @Override
                                        public void hideDialog() {
                                            progressDialog.dismiss();
                                            // The school summary gets the fixed program text
                                            // instead of the program field, and because isCollege
                                            // is false here, its program row is not made visible.
                                            paySchoolFee(school, studentFullNameString, studentRollNoString, studentClassString, mobileNumberString, amountEditTextString.replace(",", ""),  "program/faculty", isCollege);

                                        }

                                        @Override
                                        public void showDialog() {
                                            progressDialog.show();
                                        }
                                    });

                                    checkRewardAPI.execute();
                                } else {
                                    amountEditText.setError("Required valid amount");
                                    amountEditText.requestFocus();
                                }
                            } else {
                                mobileNumberEditText.setError("Required valid mobile number");
                                mobileNumberEditText.requestFocus();
                            }
                        } else {

                            studentLevelEditText.setError("Student class and section required");
                            studentLevelEditText.requestFocus();
                        }
                    } else {
                        studentIdEditText.setError("Student roll no./id required");
                        studentIdEditText.requestFocus();
                    }
                } else {
                    studentNameEditText.setError("Student full name required");
                    studentNameEditText.requestFocus();
                }
            } else {

                schoolEditText.setError("Select school/college");
                schoolEditText.requestFocus();
            }

        } else {

            // College branch: the same order as above, with the program check placed before the
            // mobile check, and the typed program passed on.
            if (selectSchoolCollege != null) {
                if (!studentFullNameString.isEmpty() && ValidatorUtils.validateName(studentFullNameString)) {
                    if (!studentRollNoString.isEmpty()) {
                        if (!studentClassString.isEmpty()) {
                            if (!programString.isEmpty()) {
                                if (!mobileNumberString.isEmpty() && ValidatorUtils.validateMobileNumber(mobileNumberString)) {
                                    if ((enterredAmount != 0 || enterredAmount != 0) && enterredAmount >= 1) {

                                        QPayProgressDialog progressDialog = new QPayProgressDialog(getActivity());
                                        CheckRewardAPI checkRewardAPI = new CheckRewardAPI(amountEditTextString.replace(",", ""), "712", new net.calleza.QPay.CustomerKYC.DialogInterface() {
                                            @Override
                                            public void hideDialog() {
                                                progressDialog.dismiss();
                                                paySchoolFee(school, studentFullNameString, studentRollNoString, studentClassString, mobileNumberString, amountEditTextString.replace(",", ""),  programString, isCollege);

                                            }

                                            @Override
                                            public void showDialog() {
                                                progressDialog.show();
                                            }
                                        });

                                        checkRewardAPI.execute();
                                    } else {
                                        amountEditText.setError("Required valid amount");
                                        amountEditText.requestFocus();
                                    }
                                } else {
                                    mobileNumberEditText.setError("Required valid mobile number");
                                    mobileNumberEditText.requestFocus();
                                }
                            } else {
                                programEditText.setError("Program is required");
                                programEditText.requestFocus();
                            }
                        } else {

                            studentLevelEditText.setError("Student class and section required");
                            studentLevelEditText.requestFocus();
                        }
                    } else {
                        studentIdEditText.setError("Student roll no./id required");
                        studentIdEditText.requestFocus();
                    }
                } else {
                    studentNameEditText.setError("Student full name required");
                    studentNameEditText.requestFocus();
                }
            } else {

                schoolEditText.setError("Select school/college");
                schoolEditText.requestFocus();
            }

        }
    }

    /**
     * Opens the MPIN bottom sheet. Its onCancelClick callback receives the entered MPIN and posts
     * the payment with it; both results close summaryDialog, which confirmPayment must have set.
     */
    private void showPinPrompt(School school, String studentFullName, String rollNo, String className, String mobileNumber, String amount, String program) {

        MPinBottomSheet mPinBottomSheet = new MPinBottomSheet(new MPinBottomSheet.ConfirmPaymentClickListener() {
            @Override
            public void onCancelClick(String mPin) {

                CrediCardPostTxnAsync creditPostAsync = new CrediCardPostTxnAsync(activity,
                        postTxn(amount, school.getAppId(), rollNo, studentFullName, mobileNumber,className, program, mPin),
                        "https://prod.calleza.net/QPay.svc/nchlnpipostschoolcollegeTxn",
                        new CrediCardPostTxnAsync.CreditCardPayInterface() {

                            @Override
                            public void onSuccess(String msg) {
                                custumdialogSucess("Success", msg);
                                summaryDialog.dismiss();
                            }

                            @Override
                            public void onTxnFailed(String msg) {
                                custumdialogfailure("Fail", msg);
                                summaryDialog.dismiss();
                            }
                        });

                creditPostAsync.execute();

            }
        });
        // getActivity must be non-null here, so the fragment must still be attached when this
        // runs.
        mPinBottomSheet.show(getActivity().getSupportFragmentManager(), "MPIN_TAG");
    }

    /**
     * Success result dialog. It is non-cancelable, so only its proceed view closes it; that view
     * starts MainActivity and calls finishAffinity on the saved activity, which closes that
     * activity and the activities below it in the task that share its affinity.
     */
    public void custumdialogSucess(String title, String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater li = getLayoutInflater();
        View customView = li.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView tvMsg = customView.findViewById(R.id.dialog_msg);
        TextView tvTitle = customView.findViewById(R.id.title);
        tvTitle.setText(title);
        tvMsg.setText(msg);
        alert.setView(customView);
        alert.setCancelable(false);
        final Dialog showDialog = alert.create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialog.dismiss();
                startActivity(new Intent(getActivity(), MainActivity.class));
                activity.finishAffinity();
            }
        });
        showDialog.show();
        // The window size is set after show(), converting dp to px with the screen density.
        // Example: at density 2.0 the dialog is 640 by 680 px.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(showDialog.getWindow().getAttributes());
        final float scale = getResources().getDisplayMetrics().density;
        int px = (int) (320 * scale);
        int px1 = (int) (340 * scale);
        layoutParams.width = px;
        layoutParams.height = px1;

        layoutParams.gravity = Gravity.CENTER;
        showDialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Failure dialog: built the same way as the success one, but with its own layout and a 300 by
     * 320 dp size. Its proceed action only dismisses it, so the user stays on the form.
     */
    public void custumdialogfailure(String title, String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater li = getLayoutInflater();
        View customView = li.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView tvMsg = customView.findViewById(R.id.dialog_msg);
        TextView tvTitle = customView.findViewById(R.id.title);
        tvTitle.setText(title);
        tvMsg.setText(msg);
        alert.setView(customView);
        alert.setCancelable(false);
        final Dialog showDialog = alert.create();
        showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialog.dismiss();
            }
        });
        showDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(showDialog.getWindow().getAttributes());
        final float scale = getResources().getDisplayMetrics().density;
        int px = (int) (300 * scale);
        int px1 = (int) (320 * scale);
        layoutParams.width = px;
        layoutParams.height = px1;

        layoutParams.gravity = Gravity.CENTER;
        showDialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Handles the two views registered in initComponents. The two id checks are separate ifs, but
     * a view has one id, so at most one of them runs.
     */
    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.proceedBttn) {

            String studentFullNameString = studentNameEditText.getText().toString();
            String studentRollNoString = studentIdEditText.getText().toString();
            String studentClassString = studentLevelEditText.getText().toString();
            String mobileNumberString = mobileNumberEditText.getText().toString();
            String amountEditTextString = amountEditText.getText().toString();
            String programString = programEditText.getText().toString();

            // An empty amount stays 0 and then fails validation. Otherwise the commas are removed
            // first, so "2,500.75" parses to 2500.75; text that is still not a number makes
            // parseDouble throw NumberFormatException.
            double enterredAmount = 0;
            if (!amountEditTextString.isEmpty()) {
                enterredAmount = Double.parseDouble(amountEditTextString.replace(",", ""));

            }

            schoolCollegeValidation(isCollege, studentFullNameString, studentRollNoString, studentClassString, mobileNumberString, amountEditTextString, enterredAmount, programString);

        }
        if (v.getId() == R.id.schoolEditText) {

            // Each tap builds a new full-screen picker and a new adapter over the current schools
            // list, so a list that arrives after the picker opens only shows on the next open.
            dialog = new Dialog(getActivity(), -1);
            dialog.setContentView(R.layout.dialog_fullscreen_withdraw);

            recyclerView = dialog.findViewById(R.id.bankRecyclerView);

            SearchView searchView = (SearchView) dialog.findViewById(R.id.searchView);
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);


            // Changes the colours of the SearchView's inner text field and swaps its close and
            // search icons, reaching them through the appcompat view ids.
            EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
            searchPlate.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
            searchPlate.setHintTextColor(getResources().getColor(R.color.colorPrimarySecond));
            ImageView closeIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
            closeIcon.setImageResource(R.drawable.ic_action_cancel);
            ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
            searchButton.setImageResource(R.drawable.ic_search_black_24dp);


            // Hide the search hint icon; the field belongs to SearchView
            try {
                // On any exception, such as this private field not existing in the SearchView in
                // use, the trace is printed and the hint icon keeps its size.
                final Field field = SearchView.class.getDeclaredField("mSearchHintIcon");
                field.setAccessible(true);
                final Drawable drawable = (Drawable) field.get(searchView);
                drawable.setBounds(0, 0, 0, 0);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            // Picking a row sets school and selectSchoolCollege together, shows the name, clears
            // any earlier school error and closes the picker.
            mAdapter = new SchoolAdapter(schools, new SchoolAdapter.SchoolClickListener() {
                @Override
                public void onSchoolClick(School sc) {
                    school = sc;
                    schoolEditText.setText(school.getAppName());
                    selectSchoolCollege = school.getAppId();
                    schoolEditText.setError(null);
                    dialog.dismiss();

                }
            });
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            dialog.show();

            ImageView imageView = dialog.findViewById(R.id.backArrowImageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Both submitting and each text change run the adapter's filter. Returning false on
            // submit leaves SearchView's default submit handling in place, while true on change
            // marks the change as handled.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    mAdapter.getFilter().filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    mAdapter.getFilter().filter(newText);
                    return true;
                }
            });


        }
    }

    /**
     * Only inflates the layout; the views are bound later in onViewCreated through initComponents.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school, container, false);
    }

    /**
     * Failure callback from SchoolBillerAsync: shows the message, and schools keeps its earlier
     * value, which is null on the first load.
     */
    @Override
    public void onFailed(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets up the back handler again on each resume; the root view must be focusable and focused
     * to receive key events. When the back key is released, the handler pops the back stack up to
     * and including the SchoolCollegeFragment.TAG entry, the same action as the toolbar arrow.
     * Only ACTION_UP is checked, so one press pops once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                getFragmentManager().popBackStack(SchoolCollegeFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            }
            return false;
        });
    }

    /**
     * Stores the list for the picker; a picker that is already open is not refreshed.
     */
    @Override
    public void onSuccess(ArrayList<School> schools) {


        this.schools = schools;


    }

    /**
     * Needs a SchoolActivity host and non-null arguments, since both are used without checks. The
     * activity is saved for the post callbacks and for finishAffinity. isCollege must be read
     * before initComponents, which uses it for the labels and the fetch endpoint.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar's navigation arrow pops the back stack through the SchoolCollegeFragment.TAG
        // entry, inclusive.
        title = ((SchoolActivity) getActivity()).getToolbar().findViewById(R.id.title);
        ((SchoolActivity) getActivity()).getToolbar()
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getFragmentManager().popBackStack(SchoolCollegeFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                });
        activity = getActivity();

        isCollege = getArguments().getBoolean("isCollege");

        if (isCollege) {
            title.setText("College/University Payment");

        } else {
            title.setText("School Payment");
        }

        initComponents(view);

    }

    /**
     * Public entry to the payment step. It takes the values held by the summary dialog's listener
     * and passes them unchanged to confirmPayment.
     */
    public void onPayClick(String amountEditTextString,
                           School school,
                           String studentFullName,
                           String rollNo,
                           String className,
                           String mobileNumber,
                           String programString,
                           Dialog dialog,
                           View view) {
        confirmPayment(amountEditTextString, school,
                studentFullName, rollNo, className, mobileNumber, programString, dialog, view);
    }


}
