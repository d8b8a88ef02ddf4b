/*
 * Runs a CIT payment flow: the user picks a biller from a downloaded list, fills in the form, and
 * pays after entering an MPIN. onViewCreated requests the biller list, and the CITInterface
 * callback stores it in cits for the picker dialog. The Proceed button checks the fields in a
 * fixed order, runs a reward check, and then opens a details dialog. That dialog's done button
 * checks the balance, asks for the MPIN and posts the transaction, then shows a success or failure
 * dialog. The picker sets the shared state cit and selectLoanType, and activity is captured for
 * later async callbacks.
 */
package net.calleza.QPay.cit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustumClasses.DecimalTextMasking;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.ValidatorUtils;
import net.calleza.QPay.cit.adapter.CITAdapter;
import net.calleza.QPay.creditcard.CrediCardPostTxnAsync;

import org.json.JSONObject;

/**
 * One onClick handles both the loan-type field and the Proceed button, and CITBillerAsync reports
 * the biller list back through onSuccess and onFailed.
 */
public class CITFragment extends Fragment implements View.OnClickListener, CITBillerAsync.CITInterface {
    private AppCompatEditText loanTypeEditText;
    private AppCompatEditText citNumberEditText;
    private AppCompatEditText registeredNameEdiText;
    private AppCompatEditText mobileNumberEditText;
    private AppCompatEditText organizaitonNameEditText;
    private AppCompatEditText amountEditText;
    private AppCompatButton proceedBttn;
    private Dialog dialog;
    /**
     * Holds the id of the picked biller and stays null until a row is chosen; Proceed will not go
     * past the first check while it is null.
     */
    private String selectLoanType = null;
    private RecyclerView recyclerView;
    /**
     * Holds the biller list, filled only by onSuccess; a new adapter is built from it each time
     * the picker opens.
     */
    private ArrayList<CIT> cits;
    private CITAdapter mAdapter;
    /**
     * Holds the biller picked in the dialog; payCIT reads its name for display and its id for the
     * request.
     */
    private CIT cit;
    /**
     * Holds the host activity, captured in onViewCreated; onFailed, the transaction post and the
     * success dialog use it later.
     */
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cit, container, false);
    }

    /**
     * Builds the base request of app id, customer id, latitude and longitude. If a put throws, the
     * trace is printed and the object built so far is returned.
     */
    private JSONObject getRequestParam() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Binds the form views and sends clicks on the loan-type field and the Proceed button to this
     * fragment's onClick.
     */
    private void initComponents(View view) {
        loanTypeEditText = view.findViewById(R.id.loanTypeEditText);
        citNumberEditText = view.findViewById(R.id.citNumberEditText);
        registeredNameEdiText = view.findViewById(R.id.registeredNameEdiText);
        mobileNumberEditText = view.findViewById(R.id.mobileNumberEditText);
        organizaitonNameEditText = view.findViewById(R.id.organizaitonNameEditText);
        amountEditText = view.findViewById(R.id.amountEditText);

        proceedBttn = view.findViewById(R.id.proceedBttn);
        proceedBttn.setOnClickListener(this);
        loanTypeEditText.setOnClickListener(this);
        // Adds a text watcher to the amount field; later code strips commas from this field's text
        // before it parses a number.
        amountEditText.addTextChangedListener(new DecimalTextMasking(amountEditText));
    }


    /**
     * Builds the payment request from the same four base keys plus the form values and the MPIN.
     * Unlike getRequestParam, it returns null if any put throws.
     */
    private JSONObject postTxn(String amount, String citId, String citNumber,
    String clientName, String mobileNumber, String organizationName,String mpin) {
        JSONObject params = new JSONObject();
        try {
            params.put("appId", GeneralPref.getAppId());
            params.put("id", GeneralPref.getCustId());
            params.put("lat", LatLngPref.getLat());
            params.put("lng", LatLngPref.getLng());
            params.put("amount", amount);
            params.put("citId", citId);
            params.put("citNumber", citNumber);
            params.put("clientName", clientName);
            params.put("mobileNumber", mobileNumber);
            params.put("organizationName", organizationName);
            params.put("mpin", mpin);
        } catch (Exception ex) {
            return null;
        }
        return params;
    }

    /**
     * Shows the entered details in a dialog that cannot be cancelled, and does nothing else until
     * done is pressed; the back arrow only closes the dialog.
     */
    private void payCIT(CIT cit,String amount, String citNumber,
                        String clientName, String mobileNumber, String organizationName){
        Dialog detailsDialog = new Dialog(getContext(), -1);
        detailsDialog.setContentView(R.layout.dialog_cit_details);
        detailsDialog.setCancelable(false);

        AppCompatImageView backImageView = detailsDialog.findViewById(R.id.backImageView);
        TextView loanTypeTextView = detailsDialog.findViewById(R.id.loanTypeTextView);
        TextView citNumberTextView = detailsDialog.findViewById(R.id.citNumberTextView);
        TextView nameTextView = detailsDialog.findViewById(R.id.nameTextView);
        TextView mobileNumberTextView = detailsDialog.findViewById(R.id.mobileNumberTextView);
        TextView amountTextView = detailsDialog.findViewById(R.id.amountTextView);
        TextView organizationNameTextView = detailsDialog.findViewById(R.id.organizationNameTextView);

        backImageView.setOnClickListener(view -> {
            detailsDialog.dismiss();
        });

        final Button doneButton = detailsDialog.findViewById(R.id.done);

        loanTypeTextView.setText(cit.getCitName());
        citNumberTextView.setText(citNumber);
        nameTextView.setText(clientName);
        mobileNumberTextView.setText(mobileNumber);
        organizationNameTextView.setText(organizationName);
        amountTextView.setText(amount);

        detailsDialog.show();
        doneButton.setOnClickListener(view -> {

            // Checks the balance again when done is pressed: the stored balance must be at least
            // the amount, and the amount must be at least 1. For example, a balance of 500 with an
            // amount of "1,200" gives 1200 > 500, so only the toast is shown.
            Double availableAmount = Double.valueOf(BalancePref.getAvailableAmount());
            Double enteredAmount = Double.parseDouble(amount.replace(",", ""));

            if (availableAmount >= enteredAmount && enteredAmount >= 1.0) {

                // The sheet passes the entered MPIN as s, which becomes the last request field.
                // Both result callbacks show a dialog and then close the details dialog.
                MPinBottomSheet mPin = new MPinBottomSheet(s -> {
                    new CrediCardPostTxnAsync(activity, postTxn( amount, cit.getCitId(), citNumber,
                            clientName,
                            mobileNumber, organizationName,s), "https://payments.example/Service.svc/nchlnpipostcittxn", new CrediCardPostTxnAsync.CreditCardPayInterface() {
                        @Override
                        public void onSuccess(String message) {
                            custumdialogSucess("Success", message);

                            detailsDialog.dismiss();
                        }

                        @Override
                        public void onTxnFailed(String message) {

                            custumdialogfailure("Fail",message);
                            detailsDialog.dismiss();
                        }
                    }).execute();
                });
                mPin.show(getActivity().getSupportFragmentManager(), "MPIN_TAG");

            } else {

                Toast.makeText(getActivity(), "Insufficient Balance", Toast.LENGTH_SHORT).show();
            }
        });

        // Returning true marks every key event as handled, and only the back key dismisses the
        // dialog.
        detailsDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                detailsDialog.dismiss();
            }
            return true;
        });
    }
    /**
     * The cast requires the host to be a CITActivity; its toolbar navigation button finishes that
     * activity.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CITActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        initComponents(view);
        activity = getActivity();
        // Starts the biller-list request; the result arrives in onSuccess or onFailed, and the
        // picker reads cits only when it is opened.
        new CITBillerAsync(getActivity(), getRequestParam(), "https://payments.example/Service.svc/nchlnpigetcitbiller", this).execute();
    }

    /**
     * Shows a success dialog whose proceed button opens MainActivity and calls finishAffinity,
     * which ends this activity and the ones below it in the task. Its size is set after show()
     * from 320×340 dp times the screen density; at density 2.0 that is 640×680 px.
     */
    public void custumdialogSucess(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View customlayout = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView dialogmsg = (TextView) customlayout.findViewById(R.id.dialog_msg);
        TextView txt=(TextView)customlayout.findViewById(R.id.title);
        txt.setText(title);
        dialogmsg.setText(message);
        builder.setView(customlayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customlayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), MainActivity.class));
                activity.finishAffinity();
            }
        });

        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        float dpWidth = 320 * getResources().getDisplayMetrics().density;
        float dpHeight = 340 * getResources().getDisplayMetrics().density;

        layoutParams.width = (int) dpWidth;
        layoutParams.height = (int) dpHeight;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Builds the failure dialog the same way at 300×320 dp, but its proceed button only dismisses
     * it, so the user stays on the filled form.
     */
    public void custumdialogfailure(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View customlayout = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialogmsg = (TextView) customlayout.findViewById(R.id.dialog_msg);
        TextView txt=(TextView)customlayout.findViewById(R.id.title);
        txt.setText(title);
        dialogmsg.setText(message);
        builder.setView(customlayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customlayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        float dpWidth = 300 * getResources().getDisplayMetrics().density;
        float dpHeight = 320 * getResources().getDisplayMetrics().density;

        layoutParams.width = (int) dpWidth;
        layoutParams.height = (int) dpHeight;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

    }

    @Override
    public void onClick(View v) {
        // Each click builds a new full-screen picker dialog and a new adapter over the current
        // cits. Calling setIconified(false) opens the search field already expanded.
        if (v.getId() == R.id.loanTypeEditText) {
            dialog = new Dialog(getActivity(), -1);
            dialog.setContentView(R.layout.dialog_fullscreen_withdraw);
            recyclerView = dialog.findViewById(R.id.bankRecyclerView);
            SearchView searchView = dialog.findViewById(R.id.searchView);
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            try {
                // Hide the search hint icon via SearchView's private field
                Field searchField = SearchView.class.getDeclaredField("mSearchHintIcon");
                searchField.setAccessible(true);
                Drawable searchIcon = (Drawable) searchField.get(searchView);
                // Zero bounds make the hint icon draw nothing; if the field is absent or the read
                // fails, the exception is caught and printed.
                searchIcon.setBounds(0, 0, 0, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            mAdapter = new CITAdapter(cits, new CITAdapter.CITClickListener() {
                @Override
                public void onCITClick(CIT cit) {
                    CITFragment.this.cit = cit;
                    loanTypeEditText.setText(CITFragment.this.cit.getCitName());
                    selectLoanType = CITFragment.this.cit.getCitId();
                    loanTypeEditText.setError(null);
                    dialog.dismiss();
                }
            });
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            dialog.show();
            ImageView backArrowImageView = dialog.findViewById(R.id.backArrowImageView);
            backArrowImageView.setOnClickListener(view -> {
                dialog.dismiss();
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on each keystroke. On submit it filters again but returns false, so
                    // SearchView still runs its default submit handling.
                    mAdapter.getFilter().filter(newText);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    mAdapter.getFilter().filter(query);
                    return false;
                }
            });
        }
        // Checks, in order, the loan type, CIT number, name, mobile number, organization and
        // amount. The first failure sets an error and focus on that field and stops.
        if (v.getId() == R.id.proceedBttn) {
            String citNumber = citNumberEditText.getText().toString();
            String registeredName = registeredNameEdiText.getText().toString();
            String mobileNumber = mobileNumberEditText.getText().toString();
            String organizationName = organizaitonNameEditText.getText().toString();
            // Commas are removed here, so later steps receive an amount such as "1250.00" rather
            // than "1,250.00".
            String amount = amountEditText.getText().toString().replace(",", "");
            double doubleAmount = 0;
            // An empty amount stays 0 and so fails the amount check below instead of throwing on
            // parse.
            if (!amount.isEmpty()) {
                doubleAmount =  Double.parseDouble(amount.replace(",", ""));
            }
            if (selectLoanType != null) {
                if (!citNumber.isEmpty()) {
                    if (registeredName.isEmpty() || !ValidatorUtils.validateName(registeredName)) {
                        registeredNameEdiText.setError("Registered Name is not valid");
                        registeredNameEdiText.requestFocus();
                    } else {
                        if (mobileNumber.isEmpty() || !ValidatorUtils.validateMobileNumber(mobileNumber)) {
                            mobileNumberEditText.setError("Mobile number is not valid");
                            mobileNumberEditText.requestFocus();
                        } else {
                            if (organizationName.isEmpty()) {
                                organizaitonNameEditText.setError("Organization name is not valid");
                                organizaitonNameEditText.requestFocus();
                            } else {
                                // This passes only for amounts of 1 or more; for example, "0.5"
                                // and an empty field both set the error.
                                if (doubleAmount == 0 && doubleAmount == 0 || !(doubleAmount >= 1)) {
                                    amountEditText.setError("Required valid amount");
                                    amountEditText.requestFocus();
                                } else {

                                    QPayProgressDialog progressDialog = new QPayProgressDialog(getActivity());
                                    // progressDialog spans the reward request through showDialog
                                    // and hideDialog. hideDialog also opens the details dialog, so
                                    // the payment step follows only after this request calls it.
                                    new CheckRewardAPI(amount, "708", new net.calleza.QPay.CustomerKYC.DialogInterface() {
                                        @Override
                                        public void hideDialog() {
                                            progressDialog.dismiss();

                                            payCIT(cit, amount, citNumber,
                                                    registeredName, mobileNumber, organizationName);

                                        }

                                        @Override
                                        public void showDialog() {
                                            progressDialog.show();
                                        }
                                    }).execute();
                                }
                            }
                        }
                    }
                } else {
                    citNumberEditText.setError("CIT Number is required");
                    citNumberEditText.requestFocus();
                }
            } else {
                loanTypeEditText.setError("Loan type is required");
                loanTypeEditText.requestFocus();
            }
        }
    }

    /**
     * Only stores the list and does not refresh any view; a picker opened later builds its adapter
     * from it.
     */
    @Override
    public void onSuccess(ArrayList<CIT> citArrayList) {
        this.cits = citArrayList;
    }

    @Override
    public void onFailed(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view can be null here, and the check skips the key setup in that case.
        if (getView() == null) {
            return;
        }
        // Focuses the root view so that it receives key events; a back key on release then
        // finishes the host activity.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }
}
