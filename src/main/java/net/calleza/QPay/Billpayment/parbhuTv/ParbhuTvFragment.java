/*
 * Entry screen for a TV payment lookup. The user types a cash id and a phone number, and the
 * details button starts PrabhuCheckPaymentAPI with both values, this fragment and the progress
 * layout. onViewCreated binds the views, focuses the cash-id field with the soft keyboard, clears
 * errors as the user types and wires the toolbar. onResume makes the root view catch the back key.
 * loadParbhuTvDetails, dialogFailure, setClickable and setClickableFalse are public and are not
 * called inside this class: they swap in the details screen, show an error dialog, and turn the
 * input and button on or off.
 */
package net.calleza.QPay.Billpayment.parbhuTv;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

public class ParbhuTvFragment extends Fragment {
    EditText cashIdEditText,phoneEditText;
    TextInputLayout phoneInputLayout,cashIdInputLayout;
    private AppCompatButton getDetailsTv;
    private ProgressBar progressBar;
    private LinearLayout mProgressBarLayout;
    public ParbhuTvFragment() {
        // Required empty public constructor
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.parbhu_pay_main, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events. This is redone on
        // every resume because focus may have moved to a field.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one back press pops once, because each press
                // sends both a down event and an up event.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    // This pops the back stack through the entry named fragment, inclusive, just
                    // as the toolbar navigation does, and returning true consumes the key.
                    getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                else {return false;}
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInputLayout=(TextInputLayout) view.findViewById(R.id.inputLayoutPhone);
        cashIdEditText=(EditText)view.findViewById(R.id.cashId);
        // Focusing the field and calling showSoftInput opens the keyboard on the cash id.
        // SHOW_IMPLICIT is only a request, and the system may ignore it.
        cashIdEditText.requestFocus();
        cashIdEditText.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(cashIdEditText, InputMethodManager.SHOW_IMPLICIT);
        phoneEditText=(EditText)view.findViewById(R.id.phone);
        mProgressBarLayout=(LinearLayout)view.findViewById(R.id.progressBarTvLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // This must come after the cash-id field, the phone field and phoneInputLayout are bound,
        // because the watchers use all three.
        addTextChange();
        getDetailsTv=(AppCompatButton) view.findViewById(R.id.getDetailsTv);
        getDetailsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on every tap, whether or not validation passes.
                new Utility().hideSoftkey(getActivity());
                if (isValid()) {
                    // Both values are sent untrimmed. Only the cash id is required, so the phone
                    // can be empty.
                    new PrabhuCheckPaymentAPI(cashIdEditText.getText().toString(), phoneEditText.getText().toString(), ParbhuTvFragment.this, mProgressBarLayout).execute();
                }
            }
        });
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE));


    }
    /**
     * The cash-id error is cleared on the EditText itself, where isValid sets it. The phone error
     * is cleared on phoneInputLayout instead.
     */
    private void addTextChange() {
        cashIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                cashIdEditText.setError(null);
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneInputLayout.setError(null);
            }
        });
    }

    /**
     * Builds a dialog from a custom layout with setCancelable(false), so only the proceed button
     * closes it.
     */
    public void dialogFailure(String title, String errorMessage) {
        AlertDialog.Builder alerBuilder = new AlertDialog.Builder(getContext());
        final View inflate_view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg = (TextView) inflate_view.findViewById(R.id.dialog_msg);
        TextView title_text = (TextView) inflate_view.findViewById(R.id.title);
        title_text.setText(title);
        dialog_msg.setText(errorMessage);
        alerBuilder.setView(inflate_view);
        alerBuilder.setCancelable(false);
        final Dialog dialog = alerBuilder.create();
        // A transparent window background lets the custom layout show without the default dialog
        // frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        (inflate_view.findViewById(R.id.proceed_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                dialog.dismiss();

            }
        });
        dialog.show();
        // The size is applied after show(), copying the shown window's attributes so that only
        // width, height and gravity change. For example, at density 2.0 the dialog is 600 by 640
        // pixels.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float width_dp = 300 * metrics.density;
        float height_dp = 320 * metrics.density;
        // The int casts truncate: at density 1.33 the values 399.0 and 425.6 become 399 by 425.
        int width = (int) (width_dp);
        int height = (int) (height_dp);

        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Only the cash id is checked. Any non-empty text passes, even spaces alone, and a failure
     * puts the error on the EditText.
     */
    public boolean isValid() {
        if (cashIdEditText.getText().toString()!=null && !cashIdEditText.getText().toString().isEmpty()) {
            return true;
        }
        else {
            cashIdEditText.setError("Enter Cas Id");
            return false;
        }
    }

    /**
     * replace puts the details screen into internet_fragment without addToBackStack, so this
     * transaction adds no back-stack entry. The cash id is read from the field when this method is
     * called.
     */
    public void loadParbhuTvDetails(String tvcheck,String tvtype) {
        Fragment gblCheckPayment = new PrabhuTvDetailsFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.internet_fragment, gblCheckPayment);
        Bundle bundle = new Bundle();
        // The first argument is stored under prabhutv and the second under phone, and those are
        // the keys the details screen receives.
        bundle.putString("prabhutv",tvcheck);
        bundle.putString("phone",tvtype);
        bundle.putString("cashId",cashIdEditText.getText().toString());
        gblCheckPayment.setArguments(bundle);
        fragmentTransaction.commit();
    }

    /**
     * Turns the button and the cash-id field back on and applies the colour filter to the progress
     * bar. Neither toggle touches the phone field.
     */
    public void setClickable(){
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFCC0000, PorterDuff.Mode.SRC_ATOP);
        getDetailsTv.setClickable(true);
        cashIdEditText.setEnabled(true);
        getDetailsTv.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryDark));
    }

    /**
     * The opposite of setClickable: it disables the button and the cash-id field and switches the
     * button to colorLightPrimary.
     */
    public void setClickableFalse(){
        getDetailsTv.setClickable(false);
        cashIdEditText.setEnabled(false);
        getDetailsTv.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorLightPrimary));
    }
}
