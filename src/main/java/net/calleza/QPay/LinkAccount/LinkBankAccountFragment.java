/*
 * Lets the user link a bank account through three server requests. When the view is created, it
 * fetches the bank list and keeps it. Tapping the bank field opens a full-screen searchable
 * picker, which stores the chosen bank's name and id. Proceed checks both fields and posts the
 * account number with that id. A success callback carrying a message and a transaction id saves
 * the id and opens an OTP dialog. Confirming the OTP posts it with that id. A success dialog then
 * closes the activity, while a failure dialog leaves the form in place.
 */
package net.calleza.QPay.LinkAccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.Utility;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Serves as click listener for the bank field and the Proceed button, and as receiver for the
 * async tasks' callbacks. Those callbacks build dialogs through requireContext(), which throws if
 * they arrive after the fragment is detached.
 */
public class LinkBankAccountFragment extends Fragment implements View.OnClickListener, AccountBankInfoAsync.AccountBankInfoInterface, LinkAccountRegistrationAsync.LinkAccountRegistrationAsyncInterface, LinkAccountVerificationAsync.LinkAccountVerificationAsyncInterface {
    private ProgressBar progressBarMain;
    private Dialog dialogBranch;
    private AppCompatEditText bankNames;
    private AppCompatEditText accountNumber;
    private AppCompatButton proceed;
    private ProgressBar progressBaridType;
    private ProgressBar progressBarBank;
    private ProgressBar progressBarBranch;
    private QPayProgressDialog qPayProgressDialog;
    /**
     * Null until the bank-list callback stores it. The picker's adapter is built from whatever it
     * holds when the field is tapped.
     */
    private ArrayList<Banks> bankPojos;
    private RecyclerView bankNameRecyclerView;
    private Dialog dialog;
    private BankAdapter adapter;
    private String bankName;
    private String branchName;
    /**
     * Holds getId() of the bank picked in the picker, sent as "bankId" on registration. It is null
     * until a bank is picked.
     */
    private String branchID;
    /**
     * Set by the two-string success callback before the OTP dialog opens. The OTP request reads
     * this field, not the argument passed to LinkAccountVerification.
     */
    private String transactionId;
    private QPayProgressDialog progressDialog;


    private boolean isClickable = false;


    /**
     * Body for the bank-list request: customer id, app id and the last stored location. Any
     * exception is printed, and the object comes back with only the keys put before it.
     */
    private JSONObject getParams() {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("id", GeneralPref.getCustId());
            requestData.put("appId", GeneralPref.getAppId());
            requestData.put("lat", LatLngPref.getLat());
            requestData.put("lng", LatLngPref.getLng());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestData;
    }
    /**
     * Pairs the typed OTP with the saved transactionId, so it must run after that field is set. If
     * no transaction id was stored, JSONObject.put with a null value leaves the key out.
     */
    private JSONObject getRequestParamsForLinkAccountVerificationAsync(String otp) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("id", GeneralPref.getCustId());
            requestData.put("appId", GeneralPref.getAppId());
            requestData.put("transactionId",transactionId);
            requestData.put("otp",otp);
            requestData.put("lat", LatLngPref.getLat());
            requestData.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestData;
    }
    /**
     * Reads the account number straight from the field. The Proceed check only guarantees that the
     * two text fields are non-empty, not that a bank id was set.
     */
    private JSONObject getRequestParamsForRegisterBankAccount() {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("id", GeneralPref.getCustId());
            requestData.put("appId", GeneralPref.getAppId());
            requestData.put("accountNo",accountNumber.getText().toString());
            requestData.put("bankId",branchID);
            requestData.put("lat", LatLngPref.getLat());
            requestData.put("lng", LatLngPref.getLng());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestData;
    }
    /**
     * Builds and shows the six-box OTP dialog with the resend and timer areas hidden. Each box
     * moves focus forward once it holds text. From the second box on, a box sends focus back to
     * the previous one when cleared, so typing or deleting walks through the boxes.
     */
    public void LinkAccountVerification(String transactionRef)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_otp, null);
        AppCompatEditText otpOne = dialogView.findViewById(R.id.otpOne);
        AppCompatEditText otpTwo = dialogView.findViewById(R.id.otpTwo);
        AppCompatEditText otpThree = dialogView.findViewById(R.id.otpThree);
        AppCompatEditText otpFour = dialogView.findViewById(R.id.otpFour);
        AppCompatEditText otpFive = dialogView.findViewById(R.id.otpFive);
        AppCompatEditText otpSix = dialogView.findViewById(R.id.otpSix);
        AppCompatButton confirmBttn = dialogView.findViewById(R.id.confirmBttn);
        AppCompatButton cancelBttn = dialogView.findViewById(R.id.cancelBttn);
        RelativeLayout relativeLayout = dialogView.findViewById(R.id.resendOtpRelativeLayout);
        LinearLayout linearLayout = dialogView.findViewById(R.id.otpTimerLayout);
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        // The anonymous listener set further down replaces this one, so the fragment's own onClick
        // never receives this button's clicks.
        confirmBttn.setOnClickListener(this);
        otpOne.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the first box can be typed into at once.
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        otpOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text moves focus on. This box has no backward step because it is the first.
                if (editable.toString().length() > 0)
                    otpTwo.requestFocus();
            }
        });
        otpTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires when the box becomes empty, e.g. after a backspace, and sends focus back
                // one box.
                if (charSequence.length() == 0) {
                    otpOne.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0)
                    otpThree.requestFocus();
            }
        });
        otpThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    otpTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0)
                    otpFour.requestFocus();
            }
        });
        otpFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    otpThree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0)
                    otpFive.requestFocus();
            }
        });
        otpFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    otpFour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0)
                    otpSix.requestFocus();
            }
        });
        otpSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    otpFive.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The last box hides the keyboard instead of moving on. A failure to hide it is
                // only printed.
                if (editable.toString().length() >= 1) {
                    try {
                        InputMethodManager imm = (InputMethodManager) dialogView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
        alertDialog.setView(dialogView);
        // Not cancelable, so a back press or an outside tap does not close it; Cancel is the
        // user's way out.
        alertDialog.setCancelable(false);
        final Dialog dialog = alertDialog.create();
        // Transparent window background, so the layout's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the six boxes in order with no length check; e.g. boxes 1, 2, empty, 4, 5,
                // 6 send "12456". The dialog stays open after sending, and the result comes back
                // through the fragment's callbacks.
                String otpInCompele = otpOne.getText().toString() + otpTwo.getText().toString() + otpThree.getText().toString() + otpFour.getText().toString() + otpFive.getText().toString() + otpSix.getText().toString();
                LinkAccountVerificationAsync linkAccountVerificationAsync = new LinkAccountVerificationAsync(requireContext(), getRequestParamsForLinkAccountVerificationAsync(otpInCompele), LinkBankAccountFragment.this);
                linkAccountVerificationAsync.execute();
            }
        });
        // Cancel only closes the dialog; transactionId stays set.
        cancelBttn.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only gravity changes when they are set
        // back.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        final float scale = getResources().getDisplayMetrics().density;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }
    /**
     * Shows the success dialog. Its OK view closes the dialog and finishes the host activity,
     * ending the flow.
     */
    public void custumdialogSucess(String titlestr, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View dialogView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView msgtxt = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(titlestr);
        msgtxt.setText(message);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LinkBankAccountFragment.this.getActivity().finish();
            }
        });
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        final float scale = getResources().getDisplayMetrics().density;
        // Sizes in dp are converted to pixels with the screen density; e.g. density 2.0 gives 640
        // by 680 pixels.
        layoutParams.width = (int) (320 * scale);
        layoutParams.height = (int) (340 * scale);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }
    /**
     * Shows the failure dialog. Unlike the success dialog, it leaves the activity open so the user
     * can try again.
     */
    public void custumdialogfailure(String titlestr, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View dialogView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView msgtxt = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(titlestr);
        msgtxt.setText(message);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // progressDialog is dismissed only when set and showing. Any error is printed,
                    // and the dialog itself still closes.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    }
                 catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        final float scale = getResources().getDisplayMetrics().density;
        // 300 by 320 dp; at density 3.0 that is 900 by 960 pixels.
        layoutParams.width = (int) (300 * scale);
        layoutParams.height = (int) (320 * scale);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bankNames:
                // Builds a new picker dialog on every tap and replaces the dialog field with it.
                dialog = new Dialog(requireContext(), -1);
                dialog.setContentView(R.layout.dialog_fullscreen_withdraw);
                bankNameRecyclerView = dialog.findViewById(R.id.bankRecyclerView);
                SearchView searchView = (SearchView) dialog.findViewById(R.id.searchView);
                searchView.setIconifiedByDefault(true);
                searchView.setFocusable(true);
                // Iconified by default but expanded at once, so the search box opens ready for
                // typing.
                searchView.setIconified(false);
                // Uses the appcompat SearchView's internal view ids to restyle its text, close
                // icon and search icon.
                EditText searchEditText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
                searchEditText.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
                searchEditText.setHintTextColor(getResources().getColor(R.color.colorPrimarySecond));
                ImageView searchImage = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
                searchImage.setImageResource(R.drawable.ic_action_cancel);
                ImageView mSearchHintIcon = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_button);
                mSearchHintIcon.setImageResource(R.drawable.ic_search_black_24dp);
                // Hide the search hint icon through reflection
                try {
                    // The drawable gets empty bounds so it draws nothing. If the field is missing,
                    // the error is printed and the icon stays.
                    Field mSearchHintIconField = SearchView.class.getDeclaredField("mSearchHintIcon");
                    mSearchHintIconField.setAccessible(true);
                    Drawable mSearchHintIconDrawable = (Drawable) mSearchHintIconField.get(searchView);
                    mSearchHintIconDrawable.setBounds(0, 0, 0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // On a pick, the callback fills the field, clears any error on it, stores the name
                // and id, and closes the picker.
                adapter = new BankAdapter(bankPojos, requireContext(), new BankAdapter.BankDepositeClickListener() {

                    @Override
                    public void onClick(Banks bankPojo) {
                        bankNames.setText(bankPojo.getBankName());
                        bankNames.setError(null);
                        bankName = bankPojo.getBankName();
                        branchID = bankPojo.getId();
                        dialog.dismiss();
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
                bankNameRecyclerView.setLayoutManager(layoutManager);
                bankNameRecyclerView.setItemAnimator(new DefaultItemAnimator());
                bankNameRecyclerView.setAdapter(adapter);
                dialog.show();
                ImageView backBttn = (ImageView) dialog.findViewById(R.id.backArrowImageView);
                backBttn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        // Submit and every text change both run the adapter's filter with the
                        // query. Returning false on submit lets SearchView run its default action,
                        // and true on change marks the change handled.
                        adapter.getFilter().filter(s);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        adapter.getFilter().filter(s);
                        return true;
                    }
                });

                break;
            case R.id.proceed:
                    // Both fields must hold text. The bank field can be filled only through the
                    // picker because it is not focusable.
                    if (bankNames.getText().toString().isEmpty() || accountNumber.getText().toString().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill all the required field", Toast.LENGTH_LONG).show();
                    } else {
                        // Passes the fragment as listener; the result comes back through the
                        // callbacks below.
                        LinkAccountRegistrationAsync linkAccountRegistrationAsync = new LinkAccountRegistrationAsync(requireContext(), getRequestParamsForRegisterBankAccount(), this);
                        linkAccountRegistrationAsync.execute();
                    }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_link_bank_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bankNames = view.findViewById(R.id.bankNames);
        progressBarMain = view.findViewById(R.id.progress_bar_main);
        accountNumber = view.findViewById(R.id.accountNumber);
        proceed = view.findViewById(R.id.proceed);
        proceed.setOnClickListener(this);
        bankNames.setOnClickListener(this);
        // Not focusable, so a tap reaches onClick and opens the picker instead of a keyboard.
        bankNames.setFocusable(false);
        // Fetches the bank list as soon as the view exists, so it can be ready before the picker
        // opens.
        AccountBankInfoAsync accountBankInfoAsync = new AccountBankInfoAsync(requireContext(), getParams(), this);
        accountBankInfoAsync.execute();
    }

    @Override
    public void onFailed(String message) {
        // Shows the message in the failure dialog, which leaves the form in place for another try.
        custumdialogfailure("Link Account Failed",message);
    }

    @Override
    public void onSuccess(ArrayList<Banks> bankPojos) {
        // Replaces the stored list. A picker that is already open keeps the adapter built from the
        // earlier list.
        this.bankPojos = bankPojos;
    }

    @Override
    public void onSuccess(String message,String transactionId) {

        Toast.makeText(requireContext(),message,Toast.LENGTH_LONG).show();
        // Saved before the OTP dialog opens because the verification request reads this field.
        this.transactionId = transactionId;
        LinkAccountVerification(transactionId);
    }

    @Override
    public void onSuccess(String message) {
        // The success dialog's OK view finishes the activity.
        custumdialogSucess("success", message);

    }
}
