/*
 * Collects a broker payment on one screen: a stock broker picked from a searchable list, client
 * name, client id, mobile number and an amount. When the view is created, the broker list is
 * requested, and `onSuccess` stores it for the picker dialog. Proceed checks the fields in a fixed
 * order and then shows a summary dialog. Its done button authorises the payment by biometric
 * prompt or MPIN sheet, and `postTxn` builds the request from the form values. The `broker`,
 * `brokerId`, `alphanumericKey` and `dialogSummary` fields carry state between those callbacks, so
 * the picker must set the broker before proceed can pass.
 */
package net.calleza.QPay.share.broker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import net.calleza.QPay.CustumClasses.DecimalTextMasking;
import net.calleza.QPay.FingerPrint.KeyDerivation;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.ValidatorUtils;
import net.calleza.QPay.creditcard.CrediCardPostTxnAsync;
import net.calleza.QPay.share.ShareActivity;
import net.calleza.QPay.share.adapter.BrokerAdapter;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the broker field and proceed button, and as the `BrokerAsync`
 * callback that receives the broker list or an error message.
 */
public class BrokerFragment extends Fragment implements View.OnClickListener, BrokerAsync.BrokerInterface {

    private TextView title;
    private AppCompatEditText brokerEditText;
    private AppCompatEditText fullNameEditText;
    private AppCompatEditText clientIdEditText;
    private AppCompatEditText mobileNumberEditText;
    private AppCompatEditText amountEditText;
    private AppCompatButton proceedBttn;
    /**
     * `dialog` is the broker picker and `dialogSummary` the confirmation screen; the transaction
     * callbacks dismiss `dialogSummary`, so it must be assigned before any payment request is
     * sent.
     */
    private Dialog dialog, dialogSummary;
    private RecyclerView recyclerView;
    private BrokerAdapter adapter;
    /**
     * Stays null until `onSuccess` runs; the picker hands whatever this holds at that moment to
     * the adapter.
     */
    private ArrayList<Broker> brokers;
    Broker broker;
    /**
     * Set together with `broker` when a row is picked; proceed tests this one to decide whether a
     * broker was chosen, while the summary and requests read from `broker`.
     */
    private String brokerId = null;
    /**
     * Counts rejected fingerprints on this fragment instance; it is reset only when it reaches the
     * limit below, not on success.
     */
    int failedAttempts = 0;
    /**
     * After this many rejected fingerprints, e.g. the fifth, the flow switches to the MPIN sheet
     * and the counter returns to zero.
     */
    private static final int MAX_FAILED_ATTEMPTS = 5;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;
    /**
     * Holds the Base64 form of the key derived after a successful fingerprint; `postTxn` puts it
     * in every request, MPIN ones included, so it carries whatever the last biometric success left
     * here.
     */
    String alphanumericKey;
    @Override
    public void onSuccess(ArrayList<Broker> brokers) {
        // Replaces the list wholesale; an adapter already built from the earlier value keeps that
        // earlier list.
        this.brokers = brokers;
    }

    @Override
    public void onFailed(String message) {
        // Reports a failed broker-list request as a short toast; `brokers` is left unchanged.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        title.setText("Broker Payment");
        // The view can be gone when the fragment resumes, and the key listener below needs a view.
        if (getView() == null) {
            return;
        }
        // The root view must be focusable in touch mode and hold focus, or it would receive no key
        // events and the back key would bypass the listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Acts on the key release only, so one back press pops once rather than on both down
            // and up events.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                title.setText("Shares");
                // Pops through the entry named "broker" inclusively, removing this screen, and
                // restores the toolbar title the shares screen uses.
                getFragmentManager().popBackStack("broker", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            }
            return false;
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broker, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a `ShareActivity`, since its toolbar supplies the title view; the same
        // title is reset in `onResume` when returning to this screen.
        title = ((ShareActivity) getActivity()).getToolbar().findViewById(R.id.title);
        title.setText("Broker Payment");
        intiComponents(view);
        ((ShareActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow pops the same back-stack entry as the hardware back key
                // in `onResume`.
                getFragmentManager().popBackStack("broker", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        // Starts the broker-list request; its result arrives in `onSuccess` or `onFailed` on this
        // fragment.
        new BrokerAsync(getActivity(), getRequestParam(), "https://api.example/Service.svc/nchlnpigetbrokerbiller", this).execute();
    }

    private JSONObject getRequestParam() {
        // The object is created before any `put`, so an exception in a later `put` returns it with
        // only the earlier keys filled.
        JSONObject request = null;
        try {
            request = new JSONObject();
            request.put("appId", GeneralPref.getAppId());
            request.put("id", GeneralPref.getCustId());
            request.put("lat", LatLngPref.getLat());
            request.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    private void intiComponents(View view) {
        brokerEditText = (AppCompatEditText) view.findViewById(R.id.stockBrokerEditText);
        fullNameEditText = (AppCompatEditText) view.findViewById(R.id.clientNameEditText);
        clientIdEditText = (AppCompatEditText) view.findViewById(R.id.clientIdEditText);
        mobileNumberEditText = (AppCompatEditText) view.findViewById(R.id.mobileNumberEditText);
        amountEditText = (AppCompatEditText) view.findViewById(R.id.amountEditText);
        proceedBttn = (AppCompatButton) view.findViewById(R.id.proceedBttn);
        // Both the broker field and the proceed button route to `onClick`, which tells them apart
        // by view id.
        proceedBttn.setOnClickListener(this);
        brokerEditText.setOnClickListener(this);
        // Commas in this field are stripped before parsing, both at proceed and in
        // `showPinPrompt`, so the masked text and the sent amount differ only by those separators.
        amountEditText.addTextChangedListener(new DecimalTextMasking(amountEditText));
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The broker field opens a full-screen picker dialog instead of taking typed input.
        if (v.getId() == R.id.stockBrokerEditText) {
            dialog = new Dialog(getActivity(), -1);
            dialog.setContentView(R.layout.dialog_fullscreen_withdraw);
            recyclerView = (RecyclerView) dialog.findViewById(R.id.bankRecyclerView);
            SearchView searchView = (SearchView) dialog.findViewById(R.id.searchView);
            // Iconified by default, then de-iconified at once, so the search box opens expanded
            // and ready for typing.
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
            editText.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
            editText.setHintTextColor(getResources().getColor(R.color.colorPrimarySecond));
            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            closeButton.setImageResource(R.drawable.ic_action_cancel);
            ImageView searchViewIcon = (ImageView) searchView.findViewById(R.id.search_button);
            searchViewIcon.setImageResource(R.drawable.ic_search_black_24dp);
            try {
                // Reads the private hint-icon field of `SearchView` by reflection and gives the
                // drawable zero bounds so it draws nothing; if the field is absent the exception
                // is printed and the search still works.
                Field searchPlateField = SearchView.class.getDeclaredField("mSearchHintIcon");
                searchPlateField.setAccessible(true);
                Drawable searchPlateIcon = (Drawable) searchPlateField.get(searchView);
                searchPlateIcon.setBounds(0, 0, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new adapter is built on each open from the current `brokers` list, so a list that
            // arrives later shows up the next time the picker opens.
            adapter = new BrokerAdapter(brokers, new BrokerAdapter.BrokerListener() {
                @Override
                public void onBrokerSelected(Broker selectedBroker) {
                    // Stores the whole broker for the summary and the requests, its id for the
                    // proceed check, and clears the "Select Stock Broker" error left by an earlier
                    // failed proceed.
                    broker = selectedBroker;
                    brokerEditText.setText(broker.getBrokerName());
                    brokerId = broker.getBrokerId();
                    brokerEditText.setError(null);
                    dialog.dismiss();
                }
            });
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            dialog.show();
            ImageView backArrowImageView = (ImageView) dialog.findViewById(R.id.backArrowImageView);
            backArrowImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Both submit and each keystroke run the adapter's filter; submit returns false so the
            // search view still does its default handling.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    adapter.getFilter().filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    adapter.getFilter().filter(newText);
                    return true;
                }
            });
        }
        if (v.getId() == R.id.proceedBttn) {
            String fullName = fullNameEditText.getText().toString();
            String clientId = clientIdEditText.getText().toString();
            String mobileNumber = mobileNumberEditText.getText().toString();
            // Commas are removed before parsing, e.g. "1,250.00" becomes "1250.00" and parses to
            // 1250.0; an empty field leaves the amount at 0.
            String amount = amountEditText.getText().toString().replace(",", "");
            double amountParam = 0;
            if (!amount.isEmpty())
                amountParam = Double.parseDouble(amount.replace(",", ""));

            // Checks run in form order and stop at the first failure, which gets an error message
            // and focus; the summary dialog is built only when all of them pass.
            if (brokerId != null) {
                if (!fullName.isEmpty() && ValidatorUtils.validateName(fullName)) {
                    // A client id needs at least two characters; "7" is rejected and "AB" passes.
                    if (!clientId.isEmpty() && clientId.length() > 1) {
                        if (!mobileNumber.isEmpty() && ValidatorUtils.validateMobileNumber(mobileNumber)) {
                            // Amounts below 100 fail, including 0 from an empty field: 99.50 is
                            // rejected, 100.00 passes.
                            if (amountParam != 0 && amountParam >= 100) {
                                dialogSummary = new Dialog(getActivity(), -1);
                                dialogSummary.setContentView(R.layout.dialog_broker);
                                // Not cancelable by touch outside; leaving it goes through the
                                // back image or the key listener below.
                                dialogSummary.setCancelable(false);
                                TextView stockBrokerTextView = (TextView) dialogSummary.findViewById(R.id.stockBrokerTextView);
                                TextView clientIdTextView = (TextView) dialogSummary.findViewById(R.id.clientIdTextView);
                                TextView clientNameTextView = (TextView) dialogSummary.findViewById(R.id.clientNameTextView);
                                TextView mobileNumberTextView = (TextView) dialogSummary.findViewById(R.id.mobileNumberTextView);
                                TextView amountTextView = (TextView) dialogSummary.findViewById(R.id.amountTextView);
                                Button doneBttn = (AppCompatButton) dialogSummary.findViewById(R.id.doneBttn);
                                AppCompatImageView backImageView = dialogSummary.findViewById(R.id.backImageView);
                                backImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogSummary.dismiss();
                                    }
                                });
                                // The summary shows the comma-free amount string, e.g. "1250.00",
                                // not the masked text the user typed.
                                stockBrokerTextView.setText(broker.getBrokerName());
                                clientNameTextView.setText(fullName);
                                clientIdTextView.setText(clientId);
                                mobileNumberTextView.setText(mobileNumber);
                                amountTextView.setText(amount);
                                doneBttn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A false biometric preference goes straight to the MPIN
                                        // sheet without querying the device.
                                        if (!GeneralPref.getBiometric()) {
                                            showPinPrompt();
                                        } else {
                                            BiometricManager biometricManager = BiometricManager.from(getActivity());
                                            // The no-enrolment, hardware-unavailable and
                                            // no-hardware results fall through to the same MPIN
                                            // fallback.
                                            switch (biometricManager.canAuthenticate()) {
                                                case BiometricManager.BIOMETRIC_SUCCESS:
                                                    Executor executor = ContextCompat.getMainExecutor(getActivity());
                                                    biometricPrompt = new BiometricPrompt(BrokerFragment.this, executor, new BiometricPrompt.AuthenticationCallback() {
                                                        @Override
                                                        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                                                            super.onAuthenticationError(errorCode, errString);
                                                            // Only the negative button, labelled "Use MPIN"
                                                            // below, switches to the PIN sheet; other errors
                                                            // just close the prompt.
                                                            if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                                                showPinPrompt();
                                                            }
                                                        }

                                                        @Override
                                                        public void onAuthenticationFailed() {
                                                            super.onAuthenticationFailed();
                                                            // Each rejected fingerprint counts here; the prompt
                                                            // itself stays open for another try until the limit
                                                            // hands over to the MPIN sheet.
                                                            failedAttempts++;
                                                            if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
                                                                showPinPrompt();
                                                                failedAttempts = 0;
                                                            }
                                                        }

                                                        @RequiresApi(api = Build.VERSION_CODES.O)
                                                        @Override
                                                        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                                                            super.onAuthenticationSucceeded(result);
                                                            // Derives a 256-bit key from the device's
                                                            // `ANDROID_ID` with the fixed salt and 10000
                                                            // iterations through `KeyDerivation`; the same
                                                            // device gives the same key each time.
                                                            String password = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                                                            byte[] salt = "salt".getBytes();
                                                            int iterationCount = 10000;
                                                            int keyLength = 256;

                                                            byte[] derivedKey = null;
                                                            try {
                                                                derivedKey = KeyDerivation.deriveKey(password, salt, iterationCount, keyLength);
                                                            } catch (NoSuchAlgorithmException e) {
                                                                // Key-derivation setup failures are rethrown
                                                                // unchecked, so no payment request is sent in that
                                                                // case.
                                                                throw new RuntimeException(e);
                                                            } catch (InvalidKeySpecException e) {
                                                                throw new RuntimeException(e);
                                                            }

                                                             // NO_WRAP keeps the Base64 text on one line. The
                                                             // value is stored in the field and also passed as
                                                             // the `mPin` argument, so the request carries it
                                                             // under both "mpin" and "biometricId".
                                                             alphanumericKey = Base64.encodeToString(derivedKey, Base64.NO_WRAP);
                                                            String biometric = alphanumericKey;
                                                            // Posts the transaction; success and failure each
                                                            // show their result dialog and close the summary,
                                                            // the same as the MPIN path in `showPinPrompt`.
                                                            new CrediCardPostTxnAsync(getActivity(), postTxn(amount, broker.getBrokerId(), mobileNumber, fullName, clientId, alphanumericKey), "https://api.example/Service.svc/nchlnpipostbrokertxn", new CrediCardPostTxnAsync.CreditCardPayInterface() {
                                                                @Override
                                                                public void onSuccess(String message) {
                                                                    custumdialogSucess("Success", message);
                                                                    dialogSummary.dismiss();

                                                                }

                                                                @Override
                                                                public void onTxnFailed(String message) {
                                                                    custumdialogfailure("Failure", message);
                                                                    dialogSummary.dismiss();
                                                                }
                                                            }).execute();
                                                        }
                                                    });
                                                    // The negative button text is required by the prompt
                                                    // builder when device credentials are not allowed;
                                                    // pressing it arrives as `ERROR_NEGATIVE_BUTTON`
                                                    // above.
                                                    promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                                            .setTitle("Fingerprint Authentication")
                                                            .setSubtitle("Use your fingerprint to authenticate")
                                                            .setNegativeButtonText("Use MPIN")
                                                            .build();
                                                    biometricPrompt.authenticate(promptInfo);
                                                    break;
                                                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                                                    // No fingerprints registered/enrolled.
                                                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                                                    // The biometric device is unavailable.
                                                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                                                    showPinPrompt();
                                                    break;
                                            }
                                        }
                                    }
                                });
                                // Returns true for every key, so the dialog consumes all key
                                // events; the back key closes the summary and leaves the filled
                                // form underneath.
                                dialogSummary.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface arg0, int keyCode,
                                                         KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialogSummary.dismiss();
                                        }
                                        return true;
                                    }
                                });
                                dialogSummary.show();
                            } else {
                                // Reached both for an empty amount, parsed as 0, and for any value
                                // under 100.
                                amountEditText.setError("Amount must be greater than or equal to 100.00");
                                amountEditText.requestFocus();
                            }
                        } else {
                            mobileNumberEditText.setError("Required valid mobile number");
                            mobileNumberEditText.requestFocus();
                        }
                    } else {
                        clientIdEditText.setError("Required valid client id");
                        clientIdEditText.requestFocus();
                    }
                } else {
                    fullNameEditText.setError("Full name required");
                    fullNameEditText.requestFocus();
                }
            } else {
                brokerEditText.setError("Select Stock Broker");
                brokerEditText.requestFocus();
            }
        }
    }

    /**
     * Rereads the form fields when called rather than using the values shown in the summary, and
     * uses the `broker` field set by the picker. The MPIN typed into the bottom sheet becomes the
     * "mpin" value of the request.
     */
    final void showPinPrompt() {
        String fullName = fullNameEditText.getText().toString();
        String clientId = clientIdEditText.getText().toString();
        String mobileNumber = mobileNumberEditText.getText().toString();
        String amount = amountEditText.getText().toString().replace(",", "");
        // The request is built and sent inside the sheet's callback, after the PIN is entered; the
        // sheet is shown on the activity's fragment manager under "MPIN_TAG".
        new MPinBottomSheet(mPin -> new CrediCardPostTxnAsync(getActivity(), postTxn(amount, broker.getBrokerId(), mobileNumber, fullName, clientId, mPin), "https://api.example/Service.svc/nchlnpipostbrokertxn", new CrediCardPostTxnAsync.CreditCardPayInterface() {
            @Override
            public void onSuccess(String message) {
                custumdialogSucess("Success", message);
                dialogSummary.dismiss();

            }

            @Override
            public void onTxnFailed(String message) {
                custumdialogfailure("Failure", message);
                dialogSummary.dismiss();
            }
        }).execute()).show(getActivity().getSupportFragmentManager(), "MPIN_TAG");
    }

    /**
     * Sends `amount` as the comma-free string, not as a number, with the app, customer and
     * location values also used by `getRequestParam`.
     */
    final JSONObject postTxn(String amount, String brokerId, String mobileNumber, String clientName, String clientId, String mPin) {
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("appId", GeneralPref.getAppId());
            requestJsonObject.put("id", GeneralPref.getCustId());
            requestJsonObject.put("lat", LatLngPref.getLat());
            requestJsonObject.put("lng", LatLngPref.getLng());
            requestJsonObject.put("amount", amount);
            requestJsonObject.put("brokerId", brokerId);
            requestJsonObject.put("mobileNumber", mobileNumber);
            requestJsonObject.put("clientName", clientName);
            requestJsonObject.put("clientId", clientId);
            requestJsonObject.put("mpin", mPin);
            // Read from the field, not from a parameter; on the MPIN path before any fingerprint
            // success it is null, and org.json's `put` with a null value removes the key rather
            // than storing null.
            requestJsonObject.put("biometricId", alphanumericKey);
        } catch (Exception e) {
            // Unlike `getRequestParam`, a failed `put` here yields null rather than a partly
            // filled object, and null is what the post task receives.
            return null;
        }
        return requestJsonObject;
    }

    /**
     * Shows the result in a non-cancelable custom dialog with a transparent window background;
     * confirming it ends the host activity.
     */
    public void custumdialogSucess(String title, String message) {
        TextView titletxt, messageTxt, proceedTxt;
        View custumdialogView = null;
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());

        LayoutInflater li = getLayoutInflater();
        custumdialogView = li.inflate(R.layout.custum_dialog_invitefriends, null);

        messageTxt = custumdialogView.findViewById(R.id.dialog_msg);
        titletxt = custumdialogView.findViewById(R.id.title);
        titletxt.setText(title);
        messageTxt.setText(message);

        alertbox.setView(custumdialogView);
        alertbox.setCancelable(false);
        final Dialog alertDialog = alertbox.create();

        // The transparent background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        proceedTxt = custumdialogView.findViewById(R.id.proceed_txt);
        proceedTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Finishing the activity closes the whole share flow after a successful payment,
                // not just this fragment.
                getActivity().finish();
            }
        });

        alertDialog.show();
        // The size is applied after `show()`, copied over the current window attributes. At
        // density 2.0 the 320 by 340 dp box becomes 640 by 680 pixels.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(alertDialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        wmlp.width = (int) (320 * density);
        wmlp.height = (int) (340 * density);
        wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        alertDialog.getWindow().setAttributes(wmlp);

    }

    /**
     * Same structure as the success dialog but with the failure layout and a smaller box;
     * confirming only closes it, so the user returns to the still-filled form because the summary
     * was already dismissed.
     */
    public void custumdialogfailure(String title, String message) {
        TextView titletxt, messageTxt, proceedTxt;
        View custumdialogView = null;

        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());

        LayoutInflater li = getLayoutInflater();
        custumdialogView = li.inflate(R.layout.custum_dialog_invitefriends_fail, null);

        messageTxt = custumdialogView.findViewById(R.id.dialog_msg);
        titletxt = custumdialogView.findViewById(R.id.title);
        titletxt.setText(title);
        messageTxt.setText(message);

        alertbox.setView(custumdialogView);
        alertbox.setCancelable(false);
        final Dialog alertDialog = alertbox.create();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        proceedTxt = custumdialogView.findViewById(R.id.proceed_txt);
        proceedTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the success dialog, this leaves the activity running so the payment can
                // be retried.
                alertDialog.dismiss();
            }

        });

        alertDialog.show();
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(alertDialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // 300 by 320 dp; at density 3.0 that is 900 by 960 pixels.
        wmlp.width = (int) (300 * density);
        wmlp.height = (int) (320 * density);
        wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        alertDialog.getWindow().setAttributes(wmlp);

    }
}
